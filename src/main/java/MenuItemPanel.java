/**
 * Builds a one-item menu row with an outlined label and keeps the entry's position in its model;
 * the left margin is one twentieth of the screen width.
 */
public final class MenuItemPanel
extends Panel {
    public int index;

    public MenuItemPanel(MenuModel menuModel, String label, int index) {
        this.index = index;
        this.items = new MarqueeText[1];
        this.items[0] = new OutlinedText(label);
        this.items[0].setPadding(0, 0, 0, 0);
        this.items[0].alignFlags = 4;
        int margin = GameMidlet.screenWidth / 20;
        this.setMargins(2, 2, margin, 0);
        this.setPadding(2, 2, 0, 0);
        this.spacing = 0;
        this.alignment = MIDlet.styleSmall;
    }
}
