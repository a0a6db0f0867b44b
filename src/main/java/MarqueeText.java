/*
 * A single line of text that fits its width either by truncating with ".." or by scrolling
 * sideways as a canvas task. measure() must run before paint(), because it fixes textWidth, the
 * truncated copy and the scroll limit. show() registers the object with the game canvas, whose
 * calls to update() advance scrollOffset and return the next due time. hide() unregisters it and
 * resets the offset, and paint() draws the scrolled, truncated or full text to match.
 */
import javax.microedition.lcdui.Graphics;

public class MarqueeText implements Tickable {
	public int insetTop;
	public int insetBottom;
	public int insetLeft;
	public int insetRight;
	/**
	 * Flag 0x1 centres and flag 0x8 right-aligns the text in paint(); otherwise it is
	 * left-aligned.
	 */
	public int alignFlags;
	public Object text;
	public int textWidth;
	public int maxWidth;
	public int lineHeight;
	public boolean wrap;
	public int extraHeight;
	public Panel panel;
	public int fullWidth = 0;
	public int scrollStep = 1;
	public int scrollMode = 1;
	public int scrollPeriod = 5;
	/**
	 * Largest scroll offset, set by measure().
	 */
	private int scrollLimit = 0;
	public int scrollOffset = 0;
	public boolean truncated = false;
	public boolean scrolling = false;
	private String truncatedText;

	/**
	 * Restores defaults, where maxWidth -1 means no cap. It ends with hide(), so construction
	 * already reaches GameMidlet.gameCanvas.
	 */
	public void reset() {
		this.insetTop = 0;
		this.insetBottom = 0;
		this.insetLeft = 0;
		this.insetRight = 0;
		this.alignFlags = 3;
		this.textWidth = 0;
		this.maxWidth = -1;
		this.wrap = true;
		this.scrolling = false;
		this.scrollLimit = 0;
		this.scrollOffset = 0;
		this.truncated = false;
		this.scrollPeriod = 5;
		this.hide();
	}

	public MarqueeText(final Object text) {
		this.reset();
		this.text = text;
	}

	public final void show() {
		GameMidlet.gameCanvas.addTask(this);
		this.scrolling = true;
	}

	// advances the scroll position and returns the time of the next tick
	public final long update() {
		this.scrolling = true;
		final long currentTimeMillis = System.currentTimeMillis();
		// Only scrollPeriod 5 advances the offset; any other value leaves it unchanged.
		switch (this.scrollPeriod) {
			case 5: {
				// Wraps to 0 once the next step would pass scrollLimit, or while input is
				// disabled.
				if (this.scrollOffset > this.scrollLimit - this.scrollStep || !GameScreen.inputEnabled) {
					this.scrollOffset = 0;
					break;
				}
				this.scrollOffset += this.scrollStep;
				break;
			}
			default:
				break;
		}
		if (this.panel != null && GameScreen.inputEnabled) {
			GameMidlet.gameCanvas.ui.wakeGameThread();
		}
		if (!this.panel.focused) {
			this.hide();
		}
		// Ticks every 10 ms mid-scroll and pauses 610 ms at the start and at the end. Example:
		// fullWidth 150 and textWidth 90 give scrollLimit 90. The offset runs 1 to 90 in 10 ms
		// steps, waits at 90, then wraps to 0 and waits again.
		if (this.scrollOffset < this.scrollLimit && this.scrollOffset != 0) {
			return currentTimeMillis + 10L;
		}
		return currentTimeMillis + 10L + 600L;
	}

	public final void hide() {
		GameMidlet.gameCanvas.removeTask(this);
		this.scrolling = false;
		this.scrollOffset = 0;
	}

	/**
	 * textWidth becomes the smallest of the text's full width, the width minus the horizontal
	 * insets, and maxWidth when positive; the return value adds the insets back. Null text returns
	 * 0 and leaves textWidth unchanged.
	 */
	public int measure(final Panel panel, final int width) {
		this.fullWidth = 0;
		final int available = width - this.insetLeft - this.insetRight;
		if (this.text == null) {
			return 0;
		}
		if (panel.renderer == null) {
			panel.renderer = new FontRenderer(GameScreen.graphics, GameMidlet.barFont);
			this.lineHeight = GameScreen.lineHeight;
		} else {
			this.lineHeight = panel.renderer.getBaseline();
		}
		this.fullWidth = panel.renderer.measureWidth(this.text.toString());
		if (this.fullWidth > available) {
			this.textWidth = available;
		} else {
			this.textWidth = this.fullWidth;
		}
		if (this.maxWidth > 0 && this.textWidth > this.maxWidth) {
			this.textWidth = this.maxWidth;
		}
		this.truncated = false;
		// Truncation applies only when wrap is set; without it the text is only clipped.
		if (this.wrap && this.fullWidth > this.textWidth) {
			this.truncated = true;
			this.truncatedText = GameMidlet.truncateText(this.text.toString(), "..", panel.renderer, this.textWidth);
		}
		// Lets the scroll run a third of the visible width past the end, e.g. 150 - 90 + 30 = 90.
		this.scrollLimit = this.fullWidth - this.textWidth + this.textWidth / 3;
		return this.textWidth + this.insetLeft + this.insetRight;
	}

	public void paint(final Panel panel, final Graphics g, final boolean selected, int left, int right, int top, int bottom, final int flags) {
		if (this.text == null) {
			return;
		}
		if (panel.renderer == null) {
			panel.renderer = new FontRenderer(g, g.getFont());
		}
		left += this.insetLeft;
		right -= this.insetRight;
		top += this.insetTop;
		bottom -= this.insetBottom;
		final int clipX = g.getClipX();
		final int clipY = g.getClipY();
		final int clipWidth = g.getClipWidth();
		final int clipHeight = g.getClipHeight();
		int width = right - left;
		if (panel.renderer == null) {
			panel.renderer = new FontRenderer(g, g.getFont());
		}
		g.setClip(left, top, width, bottom - top);
		int height = bottom - top;
		int x = left;
		int y = top;
		// Alignment matters only when the box is wider than the text; e.g. width 100 and textWidth
		// 60 centre the text at left + 20.
		if (width > this.textWidth) {
			if ((this.alignFlags & 0x1) == 0x1) {
				x = left + (width - this.textWidth) / 2;
			} else if ((this.alignFlags & 0x8) == 0x8) {
				x = left + (width - this.textWidth);
			}
		}
		g.setClip(x, y, width, height);
		int color = GameMidlet.colorTable[panel.getSelectedIndex()][GameMidlet.textIndex];
		if (selected) {
			color = GameMidlet.colorTable[panel.getSelectedIndex()][GameMidlet.selectedTextIndex];
		}
		// Only scrollMode 1 draws. While scrolling, the full text is shifted left by scrollOffset
		// inside the clip.
		if (this.scrollMode == 1) {
			if (this.scrolling) {
				GameMidlet.drawStringWithFont(g, panel.renderer, this.text.toString(), x - this.scrollOffset, y, Graphics.TOP | Graphics.LEFT, color,  panel.style, panel.skin);
			} else if (this.truncated) {
				GameMidlet.drawStringWithFont(g, panel.renderer, this.truncatedText, x, y, Graphics.TOP | Graphics.LEFT, color,  panel.style, panel.skin);
			} else {
				GameMidlet.drawStringWithFont(g, panel.renderer, this.text.toString(), x, y, Graphics.TOP | Graphics.LEFT, color,  panel.style, panel.skin);
			}
		}
		// Restores the caller's clip saved above.
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public int getTotalHeight() {
		// lineHeight is set by measure(), so this is current only after a measure.
		return this.insetTop + this.insetBottom + this.lineHeight;
	}

	public final void setPadding(final int top, final int bottom, final int left, final int right) {
		this.insetTop = top;
		this.insetBottom = bottom;
		this.insetLeft = left;
		this.insetRight = right;
	}

	public final void release() {
		// After release, measure() returns 0 and paint() draws nothing until text is set again.
		this.reset();
		this.text = null;
	}
}
