/**
 * Forwards the drawing of the soft-key menu to the game canvas and menu choices to GameScreen.
 */
public final class InputForwarder
{
    public final void drawMenu(final int top) {
        GameMidlet.gameCanvas.drawMenu(top);
    }
    
    public final void dispatchEvent(final int index) {
        GameScreen.chooseItem(index);
    }
}
