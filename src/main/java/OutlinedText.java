/*
 * Draws a MarqueeText in the bar font with an optional outline. When outlined is set, the text is
 * stamped at offsets one and two pixels around its position in several colours before
 * MarqueeText.paint runs. The caller's clip is saved first and put back before the superclass
 * paint, so that the clip widening used for the outline does not reach it. Every stamp is shifted
 * left by scrollOffset, so the outline follows the scrolling text.
 */
import javax.microedition.lcdui.Graphics;

public final class OutlinedText extends MarqueeText {
	public OutlinedText(final Object o) {
		super(o);
	}
	
	@Override
    public final void paint(final Panel panel, final Graphics graphics, final boolean outlined, final int clipX, final int clipRight, final int y, final int clipHeight, final int mode) {
		graphics.setFont(GameMidlet.barFont);
        final int[] clip = GameScreen.getClip();
        String displayText = null;
        // The FontRenderer constructor also applies the bar font to the graphics.
        final FontRenderer textRenderer = new FontRenderer(graphics, GameMidlet.barFont);
        // With truncated set, the full text is drawn inside the exact clip. Otherwise the text is
        // shortened with ".." to textWidth through truncateText, and the clip is widened by 2
        // pixels on each side so the outer ring at plus or minus 2 is not cut off.
        if (this.truncated) {
            graphics.setClip(clipX, y, clipRight - clipX, clipHeight);
            displayText = this.text.toString();
        }
        else {
            graphics.setClip(clipX - 2, y, clipRight - clipX + 4, clipHeight);
            displayText = GameMidlet.truncateText(this.text.toString(), "..", textRenderer, this.textWidth);
        }
        // Stamps the text eight times at plus or minus 2 for the outer ring and at each
        // neighbouring pixel for the inner ring.
        if (outlined) {
        	// outer ring two pixels around the text
        	GameMidlet.drawStringWithFont(graphics, textRenderer, displayText.toString(), clipX + 2 - this.scrollOffset, y, Graphics.TOP | Graphics.LEFT, 7977039, 0, null);
        	GameMidlet.drawStringWithFont(graphics, textRenderer, displayText.toString(), clipX - 2 - this.scrollOffset, y, Graphics.TOP | Graphics.LEFT, 7977039, 0, null);
        	GameMidlet.drawStringWithFont(graphics, textRenderer, displayText.toString(), clipX - this.scrollOffset, y + 2, Graphics.TOP | Graphics.LEFT, 7977039, 0, null);
        	GameMidlet.drawStringWithFont(graphics, textRenderer, displayText.toString(), clipX - this.scrollOffset, y - 2, Graphics.TOP | Graphics.LEFT, 7977039, 0, null);
        	// inner ring one pixel around the text
        	GameMidlet.drawStringWithFont(graphics, textRenderer, displayText.toString(), clipX + 1 - this.scrollOffset, y, Graphics.TOP | Graphics.LEFT, 6796101, 0, null);
        	GameMidlet.drawStringWithFont(graphics, textRenderer, displayText.toString(), clipX - 1 - this.scrollOffset, y, Graphics.TOP | Graphics.LEFT, 6796101, 0, null);
        	GameMidlet.drawStringWithFont(graphics, textRenderer, displayText.toString(), clipX - this.scrollOffset, y + 1, Graphics.TOP | Graphics.LEFT, 6796101, 0, null);
        	GameMidlet.drawStringWithFont(graphics, textRenderer, displayText.toString(), clipX - this.scrollOffset, y - 1, Graphics.TOP | Graphics.LEFT, 6796101, 0, null);
        	GameMidlet.drawStringWithFont(graphics, textRenderer, displayText.toString(), clipX + 1 - this.scrollOffset, y + 1, Graphics.TOP | Graphics.LEFT, 157791045, 0, null);
        	GameMidlet.drawStringWithFont(graphics, textRenderer, displayText.toString(), clipX - 1 - this.scrollOffset, y - 1, Graphics.TOP | Graphics.LEFT, 6796101, 0, null);
        	GameMidlet.drawStringWithFont(graphics, textRenderer, displayText.toString(), clipX + 1 - this.scrollOffset, y - 1, Graphics.TOP | Graphics.LEFT, 6796101, 0, null);
        	GameMidlet.drawStringWithFont(graphics, textRenderer, displayText.toString(), clipX - 1 - this.scrollOffset, y + 1, Graphics.TOP | Graphics.LEFT, 6796101, 0, null);
        }
        GameScreen.setClip(clip);
        super.paint(panel, graphics, outlined, clipX, clipRight, y, clipHeight, mode);
    }
}
