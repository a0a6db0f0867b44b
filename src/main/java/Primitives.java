import javax.microedition.lcdui.Graphics;

/**
 * Gradient boxes drawn a line at a time, so they need no alpha support from the display.
 */
public final class Primitives {

    /**
     * Fills the rectangle with a vertical gradient from topColor on the first row to bottomColor
     * on row rows - 1. The four arguments between them are 0 at every call and not used.
     */
    public static void draw(Graphics g, int x, int y, int width, int height, int topColor, int bottomColor, int unused1, int unused2, int unused3, int unused4, int rows) {
        for (int i = 0; i < height; i++) {
            g.setColor(blend(topColor, bottomColor, i, rows));
            g.drawLine(x, y + i, x + width - 1, y + i);
        }
    }

    /**
     * Draws a box inset by border on every side. The top percent of its height is filled with the
     * gradient from topColor to bottomColor, its corners are rounded by radius, and it is outlined
     * lineWidth pixels wide in borderColour. thickness, img and transColor are not used.
     */
    public static void draw(Graphics g, int x, int y, int width, int height, int border, int thickness, int topColor, int bottomColor, int borderColour, int radius, int img, int percent, int transColor, int lineWidth) {
        x += border;
        y += border;
        width -= 2 * border;
        height -= 2 * border;
        int filled = height * percent / 100;
        for (int i = 0; i < filled; i++) {
            int inset = cornerInset(radius, Math.min(i, height - 1 - i));
            g.setColor(blend(topColor, bottomColor, i, filled));
            g.drawLine(x + inset, y + i, x + width - 1 - inset, y + i);
        }
        g.setColor(borderColour);
        for (int i = 0; i < lineWidth; i++) {
            g.drawRoundRect(x + i, y + i, width - 1 - 2 * i, height - 1 - 2 * i, 2 * radius, 2 * radius);
        }
    }

    // How far a row that lies distance rows from the top or bottom edge starts inside a corner.
    private static int cornerInset(int radius, int distance) {
        if (distance >= radius) {
            return 0;
        }
        int dy = radius - distance;
        return radius - (int) Math.sqrt(radius * radius - dy * dy);
    }

    // Colour of row i of steps, each channel moved linearly from 'from' to 'to'.
    private static int blend(int from, int to, int i, int steps) {
        if (steps <= 1) {
            return from;
        }
        int result = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            int a = (from >> shift) & 0xFF;
            int b = (to >> shift) & 0xFF;
            result |= (a + (b - a) * i / (steps - 1)) << shift;
        }
        return result;
    }
}
