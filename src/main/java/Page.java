import javax.microedition.lcdui.Graphics;

/**
 * A button: its currentLabel centred in a box of its colour row, marked while selected. Select
 * runs the container's onEnter.
 */
public final class Page extends UiComponent {
    public final void paint(Graphics g, int scrollOffset, int top, int bottom) {
        // screenY is kept, as the other items keep it, for the key handling that scrolls.
        screenY = contentY + currentMarginTop + top - scrollOffset;
        int width = getAvailableWidth() - contentX;
        int[] clip = GameScreen.getClip();
        BaseScreen.midlet.drawColoredBox(g, contentX, screenY, width, GameScreen.lineHeight, selected, align);
        g.setFont(GameMidlet.bodyFont);
        g.setColor(GameMidlet.colorTable[align][selected ? GameMidlet.selectedTextIndex : GameMidlet.textIndex]);
        g.drawString(currentLabel, contentX + width / 2, screenY + GameMidlet.textBaseline, Graphics.HCENTER | GameMidlet.textAnchor);
        GameScreen.setClip(clip);
    }
}
