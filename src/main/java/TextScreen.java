/**
 * Wraps either a text block or an image in a one-item panel. The text form sets its margins on
 * every side to a quarter of GameScreen.lineHeight, so a line height of 16 gives 4. The image form
 * starts hidden and sets focusSpan to 999.
 */
public final class TextScreen extends Panel {

    public TextScreen(String text) {
        items = new MarqueeText[1];
        items[0] = new TextBlock(text);
        items[0].setPadding(0, 2, 2, 2);
        items[0].alignFlags = 4;
        setMargins(GameScreen.lineHeight / 4, GameScreen.lineHeight / 4, GameScreen.lineHeight / 4, GameScreen.lineHeight / 4);
        setPadding(0, 0, 4, 4);
        spacing = 0;
        alignment = MIDlet.styleMedium;
    }

    public TextScreen(TiledImage image) {
        items = new MarqueeText[1];
        items[0] = new BoxedItem(image);
        items[0].setPadding(0, 0, 0, 5);
        items[0].alignFlags = 17;
        items[0].extraHeight = 1;
        setMargins(2, 0, 2, 2);
        spacing = 2;
        setPadding(2, 0, 0, 0);
        focusIndex = 0;
        focusSpan = 999;
        visible = false;
        alignment = MIDlet.styleMedium;
    }
}
