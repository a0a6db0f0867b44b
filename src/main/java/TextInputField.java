/*
 * Implements a multi-line text item that wraps its caption across the available width, optionally
 * beside a tooltip anchored at its bottom right. resetState snapshots the settings into the prev*
 * fields that sizing and painting read. getTotalHeight and paint share GameMidlet.drawText, using
 * either bodyFont with lineHeight or the item's renderer. paint remeasures the container when its
 * scrollable flag differs from the one last recorded. With autoComplete set, a key opens a native
 * TextBox, and commandAction copies the text back and returns to the canvas.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

public final class TextInputField extends UiComponent implements CommandListener {

    public int rows;
    public boolean isRequired;
    public boolean hasError;
    public boolean modified;
    public boolean autoComplete;
    public boolean prevRequired;
    /**
     * Seeded from hasError, then overwritten with container.scrollable by getTotalHeight and
     * paint; paint compares against it to detect a change.
     */
    public boolean prevPortrait;
    public TiledImage tooltip;
    public TiledImage prevTooltip;
    /**
     * Input constraints passed to the TextBox. It is never assigned in this class, so it stays 0,
     * which is TextField.ANY.
     */
    private int constraints;
    private String title;
    /**
     * Maximum TextBox length, 160 by default.
     */
    private int maxChars;
    private String backCommandLabel;
    private String okCommandLabel;
    public int fixedWidth;
    public int prevFixedWidth;
    /**
     * Floor for getTotalHeight; it is 0 here and never raised in this class.
     */
    private int minHeight;
    /**
     * The native editor most recently shown; commandAction reads its text back.
     */
    private TextBox textBox;

    public TextInputField() {
        rows = 4;
        isRequired = false;
        hasError = false;
        modified = false;
        autoComplete = modified;
        tooltip = null;
        prevRequired = isRequired;
        prevPortrait = hasError;
        prevTooltip = tooltip;
        minHeight = 0;
        title = "";
        maxChars = 160;
        fixedWidth = -1;
        prevFixedWidth = fixedWidth;
    }

    /**
     * Copies the current settings into their prev* counterparts. A change to isRequired, hasError,
     * tooltip or fixedWidth only shows after this runs.
     */
    public final void resetState() {
        super.resetState();
        prevRequired = isRequired;
        prevPortrait = hasError;
        prevTooltip = tooltip;
        prevFixedWidth = fixedWidth;
        backCommandLabel = Labels.back;
        okCommandLabel = Labels.search;
    }

    /**
     * Height is wrapped line count times line height plus both vertical margins, never below
     * minHeight. With a tooltip, the caption wraps in the width left beside it, and the taller of
     * caption and tooltip wins. For example, 3 lines × 14 + 2 + 2 = 46 beats a tooltip of 30 + 4.
     */
    public final int getTotalHeight() {
        if (super.renderer == null) {
            GameScreen.graphics.setFont(GameMidlet.bodyFont);
            if (prevTooltip == null) {
                // Recorded so paint can tell when the container's scrollable flag, and with it the
                // width, has changed.
                prevPortrait = super.container.scrollable;
                // drawText runs at y = screenHeight, below the screen, and only its returned line
                // count is used.
                return Math.max(minHeight, GameScreen.lineHeight * GameMidlet.drawText(GameScreen.graphics, super.caption, super.currentMarginLeft, GameMidlet.screenHeight, this.getAvailableWidth(), GameMidlet.screenHeight, 0, GameMidlet.colorTable[super.align][GameMidlet.selectedTextIndex], GameMidlet.colorTable[super.align][GameMidlet.textIndex], true) + super.currentMarginTop + super.currentMarginBottom);
            } else {
                return GameScreen.lineHeight * GameMidlet.drawText(GameScreen.graphics, super.caption, super.currentMarginLeft, GameMidlet.screenHeight, this.getAvailableWidth() - prevTooltip.getAvailableWidth(), GameMidlet.screenHeight, 0, GameMidlet.colorTable[super.align][GameMidlet.selectedTextIndex], GameMidlet.colorTable[super.align][GameMidlet.textIndex], true) + super.currentMarginTop + super.currentMarginBottom > prevTooltip.getTotalHeight() + super.currentMarginTop + super.currentMarginBottom ? Math.max(minHeight, GameScreen.lineHeight * GameMidlet.drawText(GameScreen.graphics, super.caption, super.currentMarginLeft, GameMidlet.screenHeight, this.getAvailableWidth() - prevTooltip.getAvailableWidth(), GameMidlet.screenHeight, 0, GameMidlet.colorTable[super.align][GameMidlet.selectedTextIndex], GameMidlet.colorTable[super.align][GameMidlet.textIndex], true) + super.currentMarginTop + super.currentMarginBottom) : Math.max(minHeight, prevTooltip.getTotalHeight() + super.currentMarginTop + super.currentMarginBottom);
            }
        }
        // With a renderer, the renderer's baseline and drawText replace bodyFont and
        // GameScreen.lineHeight.
        if (prevTooltip == null) {
            prevPortrait = super.container.scrollable;
            return Math.max(minHeight, super.renderer.getBaseline() * GameMidlet.drawText(GameScreen.graphics, super.renderer, super.caption, super.currentMarginLeft, GameMidlet.screenHeight, this.getAvailableWidth(), GameMidlet.screenHeight, 0, GameMidlet.colorTable[super.align][GameMidlet.selectedTextIndex], GameMidlet.colorTable[super.align][GameMidlet.textIndex], true) + super.currentMarginTop + super.currentMarginBottom);
        } else {
            return super.renderer.getBaseline() * GameMidlet.drawText(GameScreen.graphics, super.renderer, super.caption, super.currentMarginLeft, GameMidlet.screenHeight, this.getAvailableWidth() - prevTooltip.getAvailableWidth(), GameMidlet.screenHeight, 0, GameMidlet.colorTable[super.align][GameMidlet.selectedTextIndex], GameMidlet.colorTable[super.align][GameMidlet.textIndex], true) + super.currentMarginTop + super.currentMarginBottom > prevTooltip.getTotalHeight() + super.currentMarginTop + super.currentMarginBottom ? Math.max(minHeight, super.renderer.getBaseline() * GameMidlet.drawText(GameScreen.graphics, super.renderer, super.caption, super.currentMarginLeft, GameMidlet.screenHeight, this.getAvailableWidth() - prevTooltip.getAvailableWidth(), GameMidlet.screenHeight, 0, GameMidlet.colorTable[super.align][GameMidlet.selectedTextIndex], GameMidlet.colorTable[super.align][GameMidlet.textIndex], true) + super.currentMarginTop + super.currentMarginBottom) : Math.max(minHeight, prevTooltip.getTotalHeight() + super.currentMarginTop + super.currentMarginBottom);
        }
    }

    /**
     * Default width is the screen width, less the scroll bar when scrollable, less both horizontal
     * margins. prevFixedWidth overrides it only when it lies between 0 and that default. For
     * example, with screen 176, bar 6 and margins 4 + 4 the default is 162: 100 gives 100, while
     * -1 or 200 give 162.
     */
    public final int getAvailableWidth() {
        return prevFixedWidth > -1 && prevFixedWidth <= (super.container.scrollable ? GameMidlet.screenWidth - GameMidlet.scrollBarWidth : GameMidlet.screenWidth) - super.currentMarginLeft - super.currentMarginRight ? prevFixedWidth : (super.container.scrollable ? GameMidlet.screenWidth - GameMidlet.scrollBarWidth : GameMidlet.screenWidth) - super.currentMarginLeft - super.currentMarginRight;
    }

    public final void paint(Graphics graphics, int scrollOffset, int originY, int extent) {
        // A change in scrollable alters getAvailableWidth, so the container's measureItems runs
        // before this item is drawn.
        if (super.container.scrollable != prevPortrait) {
            prevPortrait = super.container.scrollable;
            super.container.measureItems();
        }

        // screenY is the caption's top: the content position plus the origin and top margin, less
        // the scroll offset.
        super.screenY = super.contentY + originY + super.currentMarginTop - scrollOffset;
        // The overlay starts half a unit in at the top margin and covers the field's full height.
        BaseScreen.midlet.paintOverlay(graphics, GameMidlet.unitSize / 2, super.screenY - super.currentMarginTop, this.getAvailableWidth() - GameMidlet.unitSize, this.getTotalHeight());
        if (super.renderer == null) {
            graphics.setFont(GameMidlet.bodyFont);
            if (prevTooltip == null) {
                // currentSpan keeps drawText's result, the line count getTotalHeight multiplies by
                // line height.
                super.currentSpan = GameMidlet.drawText(graphics, super.caption, super.currentMarginLeft, super.screenY, this.getAvailableWidth(), GameMidlet.screenHeight, 0, GameMidlet.colorTable[super.align][GameMidlet.selectedTextIndex], GameMidlet.colorTable[super.align][GameMidlet.textIndex], super.selected);
            } else {
                // The tooltip is anchored by its bottom-right corner at the right margin and the
                // field's bottom. The caption then wraps in the width left over, less the right
                // margin.
                prevTooltip.draw(graphics, this.getAvailableWidth() - super.currentMarginRight, super.screenY + this.getTotalHeight(), Graphics.RIGHT | Graphics.BOTTOM);
                super.currentSpan = GameMidlet.drawText(graphics, super.caption, super.currentMarginLeft, super.screenY, this.getAvailableWidth() - prevTooltip.getAvailableWidth() - super.currentMarginRight, GameMidlet.screenHeight, 0, GameMidlet.colorTable[super.align][GameMidlet.selectedTextIndex], GameMidlet.colorTable[super.align][GameMidlet.textIndex], super.selected);
            }
        } else if (prevTooltip == null) {
            super.currentSpan = GameMidlet.drawText(graphics, super.renderer, super.caption, super.currentMarginLeft, super.screenY, this.getAvailableWidth(), GameMidlet.screenHeight, 0, GameMidlet.colorTable[super.align][GameMidlet.selectedTextIndex], GameMidlet.colorTable[super.align][GameMidlet.textIndex], super.selected);
        } else {
            prevTooltip.draw(graphics, this.getAvailableWidth() - super.currentMarginRight, super.screenY + this.getTotalHeight(), Graphics.RIGHT | Graphics.BOTTOM);
            super.currentSpan = GameMidlet.drawText(graphics, super.renderer, super.caption, super.currentMarginLeft, super.screenY, this.getAvailableWidth() - prevTooltip.getAvailableWidth() - super.currentMarginRight, GameMidlet.screenHeight, 0, GameMidlet.colorTable[super.align][GameMidlet.selectedTextIndex], GameMidlet.colorTable[super.align][GameMidlet.textIndex], super.selected);
        }
    }

    public final boolean isSelectable() {
        // Selectable when visible, or when prevRequired was set at the last reset, and only while
        // enabled.
        return (super.visible || prevRequired) && super.enabled;
    }

    public final void handleKeyEvent(int keyCode, int gameAction) {
        // Any key other than up/down opens the native text editor
        if (autoComplete && gameAction != Canvas.UP && gameAction != Canvas.DOWN) {
            // The field's title becomes the TextBox title and the caption its content. The Back
            // command gets backCommandLabel and the OK command gets okCommandLabel.
            textBox = createTextBox(title, super.caption, maxChars, constraints, backCommandLabel, Command.BACK, okCommandLabel, Command.OK, this);
            Display display = Display.getDisplay(BaseScreen.midlet);
            // The TextBox replaces the canvas until commandAction sets the canvas back.
            display.setCurrent(textBox);
        } else {
            super.handleKeyEvent(keyCode, gameAction);
        }

    }

    /**
     * Builds the TextBox with OK added before Back, both at priority 1, and with the field as
     * listener; setMaxSize repeats the size given to the constructor.
     */
    private static TextBox createTextBox(String title, String content, int maxSize, int constraints, String backLabel, int backType, String okLabel, int okType, CommandListener listener) {
        TextBox box = new TextBox(title, content, maxSize, constraints);
        Command backCommand = new Command(backLabel, backType, 1);
        box.addCommand(new Command(okLabel, okType, 1));
        box.addCommand(backCommand);
        box.setCommandListener(listener);
        box.setMaxSize(maxSize);
        return box;
    }

    public final void commandAction(Command command, Displayable displayable) {
        // Only the OK command copies the edited text back, so Back discards it. Either
        // way control returns to the game canvas and the game thread is woken.
        if (command.getCommandType() == Command.OK) {
            super.caption = textBox.getString();
        }

        Display display = Display.getDisplay(BaseScreen.midlet);
        display.setCurrent(GameMidlet.gameCanvas);
        BaseScreen.midlet.wakeGameThread();
    }
}
