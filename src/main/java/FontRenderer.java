/*
 * Wraps one lcdui Font so text can be drawn and measured with it. The constructor and setFont
 * store the font and, when a Graphics is given, apply it at once. drawText applies it again before
 * every drawString, so a font set on the shared Graphics in between does not carry over. Height
 * and baseline both come from GameScreen.lineHeight, not from the font.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class FontRenderer
{
    private Font font;

    public FontRenderer(final Graphics graphics, final Font font) {
        this.font = font;
        if (graphics != null) {
            graphics.setFont(this.font);
        }
    }

    public final void drawText(final Graphics graphics, final String text, final int x, final int y, final int anchor) {
        graphics.setFont(this.font);
        graphics.drawString(text, x, y, anchor);
    }

    public final int measureWidth(final String text) {
        return this.font.stringWidth(text);
    }

    public final void setFont(final Graphics graphics, final Font font) {
        this.font = font;
        if (graphics != null) {
            graphics.setFont(this.font);
        }
    }

    public final TiledImage getFontInfo() {
        return null;
    }

    public final String getTypeName() {
        return "GFont";
    }

    public final boolean isCentered() {
        return false;
    }

    public final boolean isWrapped() {
        return false;
    }

    public final int getHeight() {
        return GameScreen.lineHeight;
    }

    public final int getBaseline() {
        return GameScreen.lineHeight;
    }
}
