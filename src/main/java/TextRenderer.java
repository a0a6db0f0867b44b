import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Lays out and draws the marked-up texts: <b>...</b> bold, <c 0xRRGGBB>...</c> colour, <p> and
 * </p> end the line, and <p center> centres the lines of its paragraph.
 */
public final class TextRenderer {
    /** Milliseconds between frames of the loading view. */
    public static int loadingDelay;

    /**
     * Takes the screen size from the loading view and sets up fonts and line metrics.
     */
    public static void init() {
        GameMidlet.screenWidth = GameMidlet.currentScreen.getWidth();
        GameMidlet.screenHeight = GameMidlet.currentScreen.getHeight();
        GameMidlet.initLayout();
    }

    /**
     * Draws text wrapped to width, keeping unitSize free on the left and right, with its first
     * line top pixels below y and each next line one baseline lower. Words wrap at spaces; a word
     * wider than the line is cut. Returns the number of lines.
     */
    public static int drawText(Graphics g, FontRenderer font, String text, int x, int y, int width, int top, int selectedColor, int color, boolean selected) {
        FontRenderer bold = new FontRenderer(null, GameMidlet.barFont);
        int lineWidth = width - 2 * GameMidlet.unitSize;
        int defaultColor = selected ? selectedColor : color;
        int currentColor = defaultColor;
        boolean isBold = false;
        boolean centered = false;
        boolean spaceBefore = false;
        int lines = 0;
        int used = 0;
        // pieces of the line being built: text, renderer and colour of each
        Vector line = new Vector();
        StringBuffer word = new StringBuffer();
        int i = 0;
        while (i <= text.length()) {
            char c = i < text.length() ? text.charAt(i) : ' ';
            if (c != ' ' && c != '<') {
                word.append(c);
                i++;
                continue;
            }
            String piece = word.toString();
            word.setLength(0);
            FontRenderer renderer = isBold ? bold : font;
            while (piece.length() > 0) {
                int gap = spaceBefore && used > 0 ? renderer.measureWidth(" ") : 0;
                if (used > 0 && used + gap + renderer.measureWidth(piece) > lineWidth) {
                    lines = drawLine(g, line, x, y + top + lines * font.getBaseline(), centered ? lineWidth - used : 0, lines);
                    used = 0;
                    gap = 0;
                }
                int fits = piece.length();
                while (fits > 1 && renderer.measureWidth(piece.substring(0, fits)) > lineWidth) {
                    fits--;
                }
                line.addElement(new Object[] { piece.substring(0, fits), renderer, new Integer(currentColor), new Integer(used + gap) });
                used += gap + renderer.measureWidth(piece.substring(0, fits));
                piece = piece.substring(fits);
                if (piece.length() > 0) {
                    lines = drawLine(g, line, x, y + top + lines * font.getBaseline(), centered ? lineWidth - used : 0, lines);
                    used = 0;
                }
                spaceBefore = false;
            }
            if (c == ' ') {
                spaceBefore = true;
                i++;
                continue;
            }
            int end = text.indexOf('>', i);
            String tag = text.substring(i + 1, end);
            i = end + 1;
            if (tag.equals("b")) {
                isBold = true;
            } else if (tag.equals("/b")) {
                isBold = false;
            } else if (tag.startsWith("c ")) {
                currentColor = Integer.parseInt(tag.substring(tag.indexOf("0x") + 2), 16);
            } else if (tag.equals("/c")) {
                currentColor = defaultColor;
            } else if (tag.startsWith("p") || tag.equals("/p")) {
                if (used > 0) {
                    lines = drawLine(g, line, x, y + top + lines * font.getBaseline(), centered ? lineWidth - used : 0, lines);
                    used = 0;
                }
                centered = tag.equals("p center");
                spaceBefore = false;
            }
        }
        if (used > 0) {
            lines = drawLine(g, line, x, y + top + lines * font.getBaseline(), centered ? lineWidth - used : 0, lines);
        }
        return lines;
    }

    // Draws the pieces of one line, shifted right by half of the free space, then empties it.
    private static int drawLine(Graphics g, Vector line, int x, int lineY, int freeSpace, int lines) {
        for (int i = 0; i < line.size(); i++) {
            Object[] piece = (Object[]) line.elementAt(i);
            g.setColor(((Integer) piece[2]).intValue());
            ((FontRenderer) piece[1]).drawText(g, (String) piece[0], x + GameMidlet.unitSize + freeSpace / 2 + ((Integer) piece[3]).intValue(), lineY + GameMidlet.textBaseline, Graphics.LEFT | GameMidlet.textAnchor);
        }
        line.removeAllElements();
        return lines + 1;
    }
}
