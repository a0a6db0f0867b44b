/*
 * A labelled single-line text field drawn on the game canvas that can hand editing over to the
 * platform's native TextBox. configure() stores the editor's title, constraints, command labels
 * and size limit and arms it. After that, FIRE or a pointer event builds a TextBox from the
 * current caption and makes it current. commandAction() copies the result back on OK, restores the
 * game canvas and calls the container's onEnter(). Layout uses working copies that resetState()
 * refreshes from the configured fields, and paint() draws the box and label before passing fieldX
 * and textX to the superclass to draw text and cursor.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

public final class EditableTextItem extends MultiTapTextField implements CommandListener {
	private TextBox textBox;
	private GameMidlet owner;
	/**
	 * Set by configure() and cleared by resetState(); while false, neither FIRE nor a pointer
	 * event opens the native editor.
	 */
	private boolean pendingEdit = false;
	private int maxChars;
	private String title;
	private int constraints;
	private String okCommandLabel;
	private String cancelCommandLabel;
	public int labelGap = 0;
	/**
	 * Configured gap between the label line and the value line in the stacked layout; resetState()
	 * copies it into valueOffset, which getTotalHeight() and paint() read.
	 */
	public int labelOffset = 0;
	public int valueOffset = 0;
	/**
	 * Configured default for inlineEditable, the working flag that isStacked() reads.
	 */
	public boolean editable = false;
	/**
	 * Field initializers copy the value only once, at construction. Later changes to editable,
	 * fieldOffset, trailPadding, maxHeight or globalMargin take effect only after resetState().
	 */
	public boolean inlineEditable = editable;
	/**
	 * Configured default for maxDisplayHeight, which getFieldWidth() uses as an upper bound on the
	 * field's width.
	 */
	public int maxHeight = 0;
	public int fieldOffset = 0;
	public int currentFieldOffset = fieldOffset;
	public int trailPadding = 0;
	public int trailPaddingSaved = trailPadding;
	public int maxDisplayHeight = maxHeight;
	/**
	 * Static, so every instance shares one value; globalMarginSaved is the working copy that
	 * paint() uses as the text's inner left margin.
	 */
	public static int globalMargin = 5;
	public static int globalMarginSaved = globalMargin;

	public final void resetState() {
		// The superclass is reset first, then the native editor is disarmed, so configure() must
		// run again before FIRE or a pointer can open it.
		super.resetState();
		clearPending();
		// restore the working layout values from their configured defaults
		this.currentMarginTop = this.marginTop;
		this.currentMarginBottom = this.marginBottom;
		this.valueOffset = this.labelOffset;
		this.inlineEditable = this.editable;
		this.maxDisplayHeight = this.maxHeight;
		// globalMarginSaved is static, so resetting any one item updates the margin for all items.
		globalMarginSaved = globalMargin;
		this.currentFieldOffset = this.fieldOffset;
		this.trailPaddingSaved = this.trailPadding;
	}

	public final int getSpan() {
		// Two rows when the label sits above the value, otherwise one.
		return this.isStacked() ? 2 : 1;
	}

	/**
	 * Sum of the content lines plus vertical margins, paddings, one extra pixel and
	 * trailPaddingSaved. Stacked items add a label line (the renderer's baseline once a renderer
	 * exists, else lineHeight) and valueOffset. For example, lineHeight 16, no renderer, margins
	 * 2+2, paddings 1+1, trail 0 and valueOffset 3 give 32+4+2+1+0+3 = 42.
	 */
	public final int getTotalHeight() {
		if (this.isStacked()) {
			return this.renderer == null ? GameScreen.lineHeight * 2 + this.currentMarginTop + this.currentMarginBottom + this.currentPaddingTop + this.currentPaddingBottom + 1 + this.trailPaddingSaved + this.valueOffset : this.renderer.getBaseline() + GameScreen.lineHeight + this.currentMarginTop + this.currentMarginBottom + this.currentPaddingTop + this.currentPaddingBottom + 1 + this.trailPaddingSaved + this.valueOffset;
		}
		// A labelled, non-stacked row is one line tall, measured by the renderer's baseline once a
		// renderer exists.
		if (this.currentLabel != null && this.currentLabel.length() > 0) {
			return this.renderer == null ? GameScreen.lineHeight + this.currentMarginTop + this.currentMarginBottom + this.currentPaddingTop + this.currentPaddingBottom + 1 + this.trailPaddingSaved : this.renderer.getBaseline() + this.currentMarginTop + this.currentMarginBottom + this.currentPaddingTop + this.currentPaddingBottom + 1 + this.trailPaddingSaved;
		}
		return GameScreen.lineHeight + this.currentMarginTop + this.currentMarginBottom + this.currentPaddingTop + this.currentPaddingBottom + 1 + this.trailPaddingSaved;
	}

	public final int getAvailableWidth() {
		// The renderer is created lazily with bodyFont because the width can be asked for before
		// the first paint.
		if (this.renderer == null) {
			this.renderer = new FontRenderer(GameScreen.graphics, GameMidlet.bodyFont);
		}
		if (this.isStacked()) {
			// Stacked: whichever is wider, the field or the label above it.
			return this.getFieldWidth() > this.renderer.measureWidth(this.currentLabel) ? this.getFieldWidth() : this.renderer.measureWidth(this.currentLabel);
		}
		// A container-wide label column width, when set (not -1), replaces this label's own width
		// so fields line up; 5 is the gap between label and field.
		if (this.container.maxItemWidth > -1) {
			return this.getFieldWidth() + this.container.maxItemWidth + 5;
		}
		return this.getFieldWidth() + this.renderer.measureWidth(this.currentLabel) + 5;
	}

	/**
	 * True for the stacked layout: a non-empty label, labelLayout other than 1, and
	 * inlineEditable set.
	 */
	private boolean isStacked() {
		if (!this.hasLabel() || this.labelLayout == 1) {
			return false;
		}
		return this.inlineEditable;
	}

	private boolean hasLabel() {
		if (this.currentLabel == null || this.currentLabel.equals("")) {
			return false;
		}
		return true;
	}

	private int getFieldWidth() {
		// Starts from the screen width minus GameMidlet.unitSize, spacing, horizontal margins and
		// currentFieldOffset. It then subtracts 5 for a side label, the scroll bar width if the
		// container scrolls, and the label column when flag 4 of labelLayout puts the label on the
		// left. Example: screenWidth 240, unitSize 4, spacing 2, zero margins and offset, scroll
		// bar 6 and a 50 px label with flag 4 give 234 - 5 - 6 - 50 = 173. The result is then
		// capped at maxDisplayHeight.
		int available = GameMidlet.screenWidth - (GameMidlet.unitSize + GameMidlet.spacing + this.currentMarginLeft + this.currentMarginRight + currentFieldOffset);
		if (this.labelLayout != 1 && this.hasLabel() && !this.isStacked()) {
			available -= 5;
		}
		if (this.container.scrollable) {
			available -= GameMidlet.scrollBarWidth;
		}
		if (this.renderer == null) {
			this.renderer = new FontRenderer(GameScreen.graphics, GameMidlet.bodyFont);
		}
		if (!this.isStacked() && this.hasLabel() && (this.labelLayout & 4) == 4) {
			if (this.container.maxItemWidth > -1) {
				available -= this.container.maxItemWidth;
			} else {
				available -= this.renderer.measureWidth(this.currentLabel);
			}
		}
		if (maxDisplayHeight < available) {
			return maxDisplayHeight;
		}
		return available;
	}

	/**
	 * Inside this method screenY holds the current y position. fieldX holds the field's
	 * left x. Each shift toward the value line is undone before the next step.
	 */
	public final void paint(Graphics graphics, int scrollY, int top, int bottom) {
		// The item's top on screen: its content position plus top margin, moved by the list top
		// and the scroll amount.
		this.screenY = this.contentY + this.currentMarginTop + top - scrollY;
		final int visibleHeight = bottom - this.screenY;
		// The first clip covers the item's whole box, limited to what is visible above bottom and
		// kept clear of the scroll bar, so the background repaint stays inside it.
		graphics.setClip(0, this.screenY - this.currentMarginTop, Math.min(this.getAvailableWidth(), GameMidlet.screenWidth - (this.container.scrollable ? GameMidlet.scrollBarWidth : 0)), Math.min(this.getTotalHeight() - this.currentMarginTop, visibleHeight));
		BaseScreen.midlet.paintBackground(graphics, this.container.viewTop, this.container.viewBottom);
		int labelLeft = GameMidlet.unitSize;
		if (this.renderer == null) {
			this.renderer = new FontRenderer(graphics, graphics.getFont());
		}
		if (this.selected) {
			graphics.setColor(GameMidlet.colorTable[this.align][GameMidlet.selectedBorderIndex]);
		} else {
			graphics.setColor(GameMidlet.colorTable[this.align][GameMidlet.normalBorderIndex]);
		}
		final int baseline = this.renderer.getBaseline();
		// Stacked: move down to the value line. Label on the left: push the field right past the
		// label column plus the 5 px gap.
		if (this.isStacked()) {
			this.screenY += baseline + this.valueOffset;
		} else if ((this.labelLayout & 4) == 4 && this.hasLabel()) {
			if (this.container.maxItemWidth > -1) {
				labelLeft += this.container.maxItemWidth + 5;
			} else {
				labelLeft += GameMidlet.bodyFont.stringWidth(this.currentLabel) + 5;
			}
		}
		int fieldX = labelLeft + currentFieldOffset;
		graphics.setClip(fieldX, this.container.viewTop, GameMidlet.screenWidth, this.container.viewBottom - this.container.viewTop);
		// Border box of the field, one text line plus the vertical paddings tall.
		BaseScreen.midlet.drawColoredBox(graphics, fieldX, this.screenY + this.trailPaddingSaved, this.getFieldWidth(), GameScreen.lineHeight + this.currentPaddingTop + this.currentPaddingBottom, this.selected,  this.align);
		int labelColor = GameMidlet.colorTable[this.align][GameMidlet.labelIndex];
		if (this.selected) {
			labelColor = GameMidlet.colorTable[this.align][GameMidlet.selectedLabelIndex];
		}
		graphics.setFont(GameMidlet.bodyFont);
		if (this.hasLabel()) {
			// Temporarily moves fieldX and screenY back to the label's position; the lines after
			// the label is drawn restore both before the text is drawn.
			if (!this.isStacked() && (this.labelLayout & 4) == 4) {
				if (this.container.maxItemWidth > -1) {
					fieldX -= this.container.maxItemWidth + 5;
				} else {
					fieldX -= this.renderer.measureWidth(this.currentLabel) + 5;
				}
			}
			if (this.isStacked()) {
				this.screenY -= baseline + this.valueOffset;
			}
			graphics.setFont(GameMidlet.bodyFont);
			// Only labels with flag 4 are drawn here; a flag 1 label is drawn further down as a
			// placeholder inside an empty field.
			if ((this.labelLayout & 4) == 4) {
				graphics.setClip(GameScreen.clipX, GameScreen.clipY, GameScreen.clipWidth, GameScreen.clipHeight);
				GameMidlet.drawStringWithFont(graphics, this.renderer, this.currentLabel, (this.labelLayout & 4) == 4 ? (GameMidlet.unitSize + currentFieldOffset) : (fieldX + this.getFieldWidth()), this.screenY, Graphics.TOP | Graphics.LEFT, labelColor, this.state, this.image);
			}
			if (this.isStacked()) {
				this.screenY += baseline + this.valueOffset;
			} else if ((this.labelLayout & 4) == 4) {
				if (this.container.maxItemWidth > -1) {
					fieldX += this.container.maxItemWidth + 5;
				} else {
					fieldX += this.renderer.measureWidth(this.currentLabel) + 5;
				}
			}
		}
		this.screenY += this.trailPaddingSaved;
		if (this.selected) {
			graphics.setColor(GameMidlet.colorTable[this.align][GameMidlet.selectedTextIndex]);
		} else {
			graphics.setColor(GameMidlet.colorTable[this.align][GameMidlet.textIndex]);
		}
		// horizontal shift that keeps the end of an over-long text visible while editing
		int overflow = 0;
		// Example: field width 100, globalMarginSaved 5 and caption plus cursor 120 px wide. Since
		// 120 > 90, overflow = 120 + 10 - 100 = 30, and the text starts 30 px further left so its
		// end and the cursor stay inside the field. Only the selected item shifts.
		if (this.selected && graphics.getFont().stringWidth(this.caption + this.cursorMarker) > this.getFieldWidth() - 2 * globalMarginSaved) {
			overflow = graphics.getFont().stringWidth(this.caption + this.cursorMarker) + 2 * globalMarginSaved - this.getFieldWidth();
		}
		graphics.setClip(fieldX + this.currentMarginLeft + globalMarginSaved, this.container.viewTop, this.getFieldWidth(), this.container.viewBottom - this.container.viewTop);
		graphics.setFont(GameMidlet.bodyFont);
		if ((this.labelLayout & 0x1) == 0x1 && this.caption.length() == 0 && !super.composing) {
			// Reads super.textX before it is updated below, so the placeholder uses the position
			// from the previous paint.
			GameMidlet.drawStringWithFont(graphics, this.renderer, this.currentLabel, super.textX + 5, this.screenY, Graphics.TOP | Graphics.LEFT, labelColor, this.state, this.image);
		}
		this.screenY += this.currentPaddingTop;
		// The superclass draws caption and cursor from these positions, so they must be set before
		// super.paint().
		super.fieldX = fieldX;
		super.textX = fieldX + globalMarginSaved - overflow + this.currentMarginLeft;
		super.paint(graphics, scrollY, top, bottom);
		// Moves screenY back toward the item's top; paint() recomputes it from contentY on every
		// call anyway.
		if (this.isStacked()) {
			this.screenY -= GameScreen.lineHeight + this.valueOffset;
		}
		this.screenY -= this.trailPaddingSaved;
		graphics.setClip(GameScreen.clipX, GameScreen.clipY, GameScreen.clipWidth, GameScreen.clipHeight);
	}

	/**
	 * Returns the label's pixel width in bodyFont, or 0 when there is no label.
	 */
	public final int getExtraHeight() {
		if (this.currentLabel != null) {
			return GameMidlet.bodyFont.stringWidth(this.currentLabel);
		}
		return 0;
	}

	/**
	 * Builds a native editor with an OK command and a back command, both at priority 1, and routes
	 * both to the listener. Under MIDP the TextBox constructor throws IllegalArgumentException if
	 * maxSize is not positive or the initial text is longer than maxSize.
	 */
	private static TextBox createTextBox(final String title, final String text, final int maxSize, final int constraints, final String backLabel, final int backType, final String okLabel, final int okType, final CommandListener commandListener) {
		final TextBox textBox = new TextBox(title, text, maxSize, constraints);
		final Command command = new Command(backLabel, backType, 1);
		textBox.addCommand(new Command(okLabel, okType, 1));
		textBox.addCommand(command);
		textBox.setCommandListener(commandListener);
		textBox.setMaxSize(maxSize);
		return textBox;
	}

	public final void configure(final String title, final int constraints, final String okCommandLabel, final String cancelCommandLabel, final int maxChars, final GameMidlet owner) {
		// Must run before the native editor can open; the editor stays armed until the next
		// resetState().
		this.title = title;
		this.constraints = constraints;
		this.okCommandLabel = okCommandLabel;
		this.cancelCommandLabel = cancelCommandLabel;
		this.maxChars = maxChars;
		this.pendingEdit = true;
		this.owner = owner;
	}

	private void clearPending() {
		this.pendingEdit = false;
	}

	public final void handleKeyEvent(final int keyCode, final int gameAction) {
		// FIRE opens the native editor and is not passed on. KEY_NUM5 is excluded, so it still
		// reaches the superclass.
		if (gameAction == Canvas.FIRE && keyCode != Canvas.KEY_NUM5 && this.pendingEdit) {
			// A fresh TextBox is built on each open, seeded with the current caption.
			this.textBox = createTextBox(this.title, this.caption, this.maxChars, this.constraints, this.cancelCommandLabel, Command.BACK, this.okCommandLabel, Command.OK, this);
			Display.getDisplay(this.owner).setCurrent(this.textBox);
			return;
		}
		super.handleKeyEvent(keyCode, gameAction);
	}

	public final void onPointerEvent(final int x, final int y) {
		// Touch opens the native editor only while GameScreen.canShow is false; unlike the key
		// path, the event is still passed to the superclass.
		if (!GameScreen.canShow && this.pendingEdit) {
			this.textBox = createTextBox(this.title, this.caption, this.maxChars, this.constraints, this.cancelCommandLabel, Command.BACK, this.okCommandLabel, Command.OK, this);
			Display.getDisplay(this.owner).setCurrent(this.textBox);
		}
		super.onPointerEvent(x, y);
	}

	public final void commandAction(final Command command, final Displayable displayable) {
		// OK replaces the caption with the edited text and puts the cursor after its last
		// character; any other command keeps the old caption. Either way the game canvas comes
		// back, the game thread is woken and the container gets onEnter().
		if (command.getCommandType() == Command.OK) {
			this.caption = this.textBox.getString();
			super.cursorPos = this.caption.length();
		}
		Display.getDisplay(this.owner).setCurrent(GameMidlet.gameCanvas);
		this.owner.wakeGameThread();
		this.container.onEnter();
	}
}
