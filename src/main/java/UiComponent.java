import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class UiComponent {
	public ScrollContainer container;

	public boolean defaultVisible = true;
	public boolean defaultEnabled = true;
	public boolean defaultSelected = false;
	public boolean defaultFocused = false;
	/**
	 * Field initialisers run in order, so each current value starts as a copy of its default.
	 */
	public boolean visible = defaultVisible;
	public boolean enabled = defaultEnabled;
	public boolean selected = defaultSelected;
	public boolean focused = defaultFocused;

	// Scroll position within the container
	public int scrollX = 0;
	public int scrollY = 0;

	public int defaultScrollX = scrollX;
	public int defaultScrollY = scrollY;

	public int widthHint = 0;

	public int heightHint = 0;
	public int span = 1;

	public int marginTop = 0;
	public int marginBottom = 0;
	public int marginLeft = 0;
	public int marginRight = 0;

	public int paddingTop = 0;
	public int paddingBottom = 0;

	public int align = widthHint;
	public int currentSpan = span;

	public int currentMarginTop = marginTop;
	public int currentMarginBottom = marginBottom;
	public int currentMarginLeft = marginLeft;

	public int currentMarginRight = marginRight;

	public int currentPaddingTop = paddingTop;
	public int currentPaddingBottom = paddingBottom;
	public String labelDefault = "";

	public String defaultLabel = "DEFAULT";
	public String currentLabel = labelDefault;
	public String caption = defaultLabel;
	public int innerX = 0;

	public int innerY = 0;
	public int defaultScreenY = 0;
	public int defaultLabelLayout = 4;
	public int contentX = innerX;

	public int contentY = innerY;
	public int screenY = defaultScreenY;
	public int labelLayout = defaultLabelLayout;

	public FontRenderer renderer;

	public int state;

	public TiledImage image;
	public boolean pressed = false;

	public boolean hovered = false;

	/**
	 * Restores every current value from its default, and also drops the renderer and the image.
	 */
	public void resetState() {
		visible = defaultVisible;
		enabled = defaultEnabled;
		selected = defaultSelected;
		focused = defaultFocused;
		currentSpan = span;
		scrollX = defaultScrollX;
		scrollY = defaultScrollY;
		currentMarginTop = marginTop;
		currentMarginBottom = marginBottom;
		currentMarginLeft = marginLeft;
		currentMarginRight = marginRight;
		currentPaddingTop = paddingTop;
		currentPaddingBottom = paddingBottom;
		currentLabel = labelDefault;
		contentX = innerX;
		contentY = innerY;
		screenY = defaultScreenY;
		labelLayout = defaultLabelLayout;
		renderer = null;
		image = null;
	}

	public void onUpdate() {
	}

	public abstract void paint(Graphics g, int scrollOffset, int top, int bottom);

	public void setPosition(int x, int y) {
		// x is shifted by currentMarginLeft.
		contentX = x + currentMarginLeft;
		contentY = y;
	}

	public int getSpan() {
		return currentSpan;
	}

	/**
	 * Example: lineHeight 12, span 1, current margins top 2 and bottom 2, no padding, gives 16. A
	 * disabled component takes no height.
	 */
	public int getTotalHeight() {
		if (enabled)
			return GameScreen.lineHeight * getSpan()
					+ currentMarginTop + currentMarginBottom
					+ currentPaddingTop + currentPaddingBottom;
		return 0;
	}

	public int getPreferredHeight() {
		return getTotalHeight();
	}

	/**
	 * Example: screen 176, scrollbar 6, margins left 4 and right 2, gives 164. container must be
	 * set.
	 */
	public int getAvailableWidth() {
		// Reserve space for the scrollbar if this container manages one
		return (container.scrollable ? GameMidlet.screenWidth
				- GameMidlet.scrollBarWidth : GameMidlet.screenWidth)
				- currentMarginLeft - currentMarginRight;
	}

	/**
	 * A component that cannot be selected passes direction on to the container to move the
	 * selection.
	 */
	public void handlePress(int direction) {
		if (isSelectable())
			selected = true;
		else
			container.moveSelection(direction);
	}

	public void clearPressed() {
		selected = false;
	}

	// Key event handler — override in interactive components
	public void handleKeyEvent(int keyCode, int gameAction) {
		switch (gameAction) {
			// Soft1 falls through to the same handling as Select.
			case -6: // Soft1 / option
			case Canvas.FIRE: // Select / Enter
				container.onEnter();
				return;
			case Canvas.UP: // Up
				// While screenY is above viewTop, Up scrolls one line instead of moving the
				// selection.
				if (screenY < container.viewTop && enabled) {
					container.scrollBy(0 - GameScreen.lineHeight);
					return;
				}
				container.moveSelection(Canvas.UP);
				return;
			case Canvas.DOWN: // Down
				// Down scrolls one line while the component's lower edge is below viewBottom.
				if (screenY + getTotalHeight() - currentMarginTop > container.viewBottom && enabled) {
					container.scrollBy(GameScreen.lineHeight);
					return;
				}
				container.moveSelection(Canvas.DOWN);
				break;
			default:
				break;
		}
	}

	public void onPointerEvent(int x, int y) {
	}

	public String setLabel(String text) {
		caption = text;
		return caption;
	}

	public int getExtraHeight() {
		return 0;
	}

	public void setAlign(int align) {
		this.align = align;
	}

	public boolean isSelectable() {
		if (visible && enabled)
			return true;
		else
			return false;
	}

	public void setCaption(String name) {
		this.caption = name;
	}

	public final int getContentY() {
		return contentY;
	}
}
