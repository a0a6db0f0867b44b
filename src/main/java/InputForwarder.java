/**
 * Forwards keys to the game canvas and item choices to GameScreen.
 */
public final class InputForwarder
{
    public final void sendKey(final int keyCode) {
        GameMidlet.gameCanvas.drawMenu(keyCode);
    }
    
    public final void dispatchEvent(final int index) {
        GameScreen.chooseItem(index);
    }
}
