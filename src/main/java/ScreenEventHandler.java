/**
 * Screen transition dispatcher.
 */
public final class ScreenEventHandler implements ResultCallback {

	private GameMidlet owner;

	/**
	 * Registers itself as the owner's listener on construction.
	 */
	public ScreenEventHandler(GameMidlet owner) {
		this.owner = owner;
		owner.setListener(this, null);
	}

	public final void consume(int code, Object data) {
		GameScreen gs;
		BaseScreen target;
		boolean transition;

		// Event 2001 goes back; at the top level it quits instead.
		if (code == 2001) {
			// Go back to the parent screen, or quit at the top level
			if (GameScreen.panel.parent == null) {
				owner.quit();
				return;
			}
			if (GameScreen.visible) {
				// Use screen transition
				ScreenTransition st = new ScreenTransition(GameMidlet.gameCanvas, GameMidlet.backTransition[0], GameMidlet.backTransition[1], GameMidlet.backTransition[2]);
				// The transition gets this handler and a {target, null} pair, the shape that code
				// 1000 reads.
				st.start(this, new Object[] { GameScreen.panel.parent, null }, null);
				return;
			}
			target = GameScreen.panel.parent;
			gs = GameMidlet.gameCanvas;
			transition = false;
		} else if (code == 1000) {
			// Args: {target, non-null to use a transition}
			Object[] args = (Object[]) data;
			target = (BaseScreen) args[0];
			gs = GameMidlet.gameCanvas;
			// A non-null second element requests a transition.
			transition = args[1] != null;
		} else
			return;

		gs.showPanel(target, transition);
	}
}
