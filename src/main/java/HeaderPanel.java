/**
 * Builds a one-item panel around an outlined text label, with margins of a quarter line height on
 * all four sides.
 */
public final class HeaderPanel
extends Panel {
    public HeaderPanel(String text) {
        this.items = new MarqueeText[1];
        this.items[0] = new OutlinedText(text);
        this.items[0].setPadding(0, 2, 2, 2);
        this.items[0].alignFlags = 4;
        this.setMargins(GameScreen.lineHeight / 4, GameScreen.lineHeight / 4, GameScreen.lineHeight / 4, GameScreen.lineHeight / 4);
        this.setPadding(0, 0, 4, 4);
        this.spacing = 5;
    }
}
