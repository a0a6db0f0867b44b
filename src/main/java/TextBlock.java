/*
 * Lays out and draws wrapped text inside its insets, using the panel's renderer and colour row and
 * creating that renderer on first use. measure runs the text renderer at an x of -availableWidth,
 * left of the visible area, to count wrapped lines. paint draws the same text clipped to the inset
 * box. Both zero GameMidlet.unitSize around the render call and then restore it.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Text element that wraps its text to the width it is given. measure records the wrapped height,
 * and getTotalHeight reports it.
 */
public final class TextBlock extends MarqueeText {

    private int textHeight;

    public TextBlock(Object owner) {
        super(owner);
    }

    public final void reset() {
        // Clears the insets and measured sizes and turns wrapping on.
        insetTop = 0;
        insetBottom = 0;
        insetLeft = 0;
        insetRight = 0;
        alignFlags = 3;
        textWidth = 0;
        textHeight = 0;
        wrap = true;
    }

    public final int measure(Panel panel, int availableWidth) {
        // maxWidth only caps the width when it is positive.
        textWidth = availableWidth - insetLeft - insetRight;
        if (maxWidth > 0 && textWidth > maxWidth) {
            textWidth = maxWidth;
        }

        int disabledColor = GameMidlet.colorTable[panel.getSelectedIndex()][GameMidlet.selectedTextIndex];
        int noneColor = GameMidlet.colorTable[panel.getSelectedIndex()][GameMidlet.textIndex];
        boolean focused = panel.focused;
        if (panel.renderer == null) {
            panel.renderer = new FontRenderer(GameScreen.graphics, GameScreen.graphics.getFont());
        }

        int savedUnitSize = GameMidlet.unitSize;
        GameMidlet.unitSize = 0;
        // drawText's result times the renderer baseline gives the height: 3 lines at baseline 14
        // give 42.
        textHeight = text == null ? 0 : TextRenderer.drawText(GameScreen.graphics, panel.renderer, text.toString(), -availableWidth, 0, textWidth, insetTop, disabledColor, noneColor, focused) * panel.renderer.getBaseline();
        GameMidlet.unitSize = savedUnitSize;
        // Returns the full width given, not the capped text width.
        return availableWidth;
    }

    public final void paint(Panel panel, Graphics graphics, boolean highlighted, int left, int right, int top, int bottom, int extra) {
        if (text == null) {
            return;
        }

        left += insetLeft;
        right -= insetRight;
        bottom -= insetBottom;
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        int width = right - left;
        // Nothing is drawn once the insets leave no width.
        if (width <= 0) {
            return;
        }

        if (panel.renderer == null) {
            panel.renderer = new FontRenderer(graphics, graphics.getFont());
        }

        // Locking graphics keeps the clip change, the draw and the clip restore together against
        // other code that locks the same Graphics.
        synchronized(graphics) {
            graphics.setClip(left, top, width, bottom - top);
            panel.computeHeight();
            int textX = left;
            int textY = top;
            int disabledColor = GameMidlet.colorTable[panel.getSelectedIndex()][GameMidlet.selectedTextIndex];
            int noneColor = GameMidlet.colorTable[panel.getSelectedIndex()][GameMidlet.textIndex];
            int savedUnitSize = GameMidlet.unitSize;
            GameMidlet.unitSize = 0;
            TextRenderer.drawText(graphics, panel.renderer, text.toString(), textX, textY, width, insetTop, disabledColor, noneColor, highlighted);
            GameMidlet.unitSize = savedUnitSize;
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    public final int getTotalHeight() {
        // Height from the last measure plus both vertical insets; 0 when there is no text.
        return text == null ? 0 : textHeight + insetBottom + insetTop;
    }
}
