/*
 * Shows a vertical list of Panel items inside a container and handles their selection. setItems
 * lays the panels out in groups by spacing. paint draws only the panels that cross the clip band
 * and records the list's screen y in screenY, which is set nowhere else, so a paint must come
 * before key handling reads it. Key and pointer input move selectedIndex and scroll the container
 * whenever an item runs past the content area. Two timed effects run as canvas tasks through
 * update(): a press animation that sweeps a fill edge down the list and ends in onUpdate(), and,
 * when dragEnabled, a swap animation that slides the old and new selected panels using
 * highlightedOffset.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ItemList extends UiComponent implements Tickable
{
    public int itemSpacing;
    public int scrollMargin;
    public boolean dragEnabled;
    public long swipeDuration;
    public boolean autoScroll;
    public boolean focusable;
    public boolean highlightEnabled;
    /**
     * Index of the item that was selected when the key arrived. During a swap animation it is the
     * panel sliding away, and the animation's end sets it back to selectedIndex.
     */
    private int activeIndex;
    /**
     * -1 means the press animation has not started timing; the first update() tick records the
     * start and onUpdate() sets it back to -1.
     */
    private long animStart;
    private long animDuration;
    /**
     * Clip height for the press animation. The sweep ends when animOffset reaches it, plus
     * animToHeight when the highlight strip is drawn.
     */
    private int animFromHeight;
    /**
     * Height of the highlight strip drawn just above the moving edge.
     */
    private int animToHeight;
    /**
     * Distance of the moving fill edge below screenY, computed in update() from the elapsed time.
     */
    private int animOffset;
    public Object lock;
    public GameMidlet owner;
    /**
     * Direction of a scroll deferred by scrollToItem while suspendCount is nonzero. While it is
     * set and suspended, up and down keys are ignored.
     */
    private int pendingDirection;
    private int pendingStart;
    private long selectStartTime;
    public int dragDirection;
    private int pendingTarget;
    /**
     * Nonzero makes scrollToItem record the scroll instead of doing it; resetState sets it to 0.
     */
    private int suspendCount;
    public boolean disabled;
    public boolean wrapAround, showSelection, dirty, busy, interactive;
    public int selectedIndex;
    private Panel[] items;
    /**
     * Counts extra scroll steps taken when up or down could not move the selection because the
     * neighbouring items were hidden. The next real move scrolls them back one by one.
     */
    private int shiftCount;
    private int[] highlightPixels;
    /**
     * One column-width array per distinct spacing value, filled by layoutPanels and shared by
     * every panel with that spacing.
     */
    private int[][] columnWidths;
    /**
     * Scroll bar width, or 0, used by the last layout. paint compares it with the current value to
     * decide whether to lay out again.
     */
    private int reservedWidth;
    private static int highlightColor;

    static {
        // The press animation fills the area below its edge with the canvas background colour.
        highlightColor = GameMidlet.canvasBackground;
    }

    public ItemList(final GameMidlet owner) {
        this.itemSpacing = 2;
        this.scrollMargin = 5;
        this.dragEnabled = false;
        this.autoScroll = true;
        // focusable follows autoScroll here and again in resetState.
        this.focusable = this.autoScroll;
        this.highlightEnabled = true;
        this.activeIndex = 0;
        this.animDuration = 500L;
        this.animStart = -1L;
        this.animOffset = 0;
        this.lock = new Object();
        this.pendingDirection = 0;
        this.pendingStart = 0;
        this.dragDirection = 0;
        this.suspendCount = 0;
        this.disabled = false;
        this.owner = owner;
        // The subclass resetState calls super.resetState itself, so the superclass reset runs
        // twice here. pressed is set only after both resets.
        super.resetState();
        this.resetState();
        super.pressed = true;
    }

    public final void resetState() {
        super.resetState();
        super.visible = true;
        this.suspendCount = 0;
        // Drops each width row and then the array, so the next layout rebuilds every group.
        if (this.columnWidths != null) {
            for (int i = 0; i < this.columnWidths.length; ++i) {
                if (this.columnWidths[i] != null) {
                    this.columnWidths[i] = null;
                }
            }
        }
        this.columnWidths = null;
        this.items = null;
        this.selectedIndex = 0;
        this.shiftCount = 0;
        this.reservedWidth = 0;
        this.focusable = this.autoScroll;
    }

    public final void paint(final Graphics graphics, final int scrollY, final int clipTop, final int clipBottom) {
        // Nothing is drawn when the list is disabled or has no items, and screenY then keeps its
        // last value.
        if (this.items == null || this.items.length == 0 || this.disabled) {
            return;
        }
        // Items are laid out for this reserved width. When it differs from the width used by the
        // last layout, they are laid out again first.
        final int reserved = super.container.scrollable ? GameMidlet.scrollBarWidth : 0;
        if (this.columnWidths != null && reserved != this.reservedWidth) {
            this.layoutPanels();
        }
        final int[] clip = GameScreen.getClip();
        // screenY is the screen y of the first item. Key handling and update() read it back
        // later.
        super.screenY = super.contentY + clipTop + super.currentMarginTop - scrollY;
        int y = super.screenY;
        int index = 0;
        // skip items lying completely above the clip area
        while (index < this.items.length) {
            if (this.items[index] != null) {
                // The first item whose bottom reaches clipTop starts the drawing. Null slots add
                // no height.
                if (y + this.items[index].getTotalHeight() >= clipTop) {
                    break;
                }
                y += this.items[index].getTotalHeight();
            }
            ++index;
        }
        while (index < this.items.length) {
            if (this.items[index] != null) {
                this.items[index].paint(this, graphics, y, clipBottom, index);
                y += this.items[index].getTotalHeight();
                // Setting index to the length ends the loop once an item ends below clipBottom.
                // Example: screenY 100, items 30 high, clip 120 to 200: item 0 ends at 130, so
                // items are drawn at 100, 130, 160 and 190, after which y is 220 and the loop
                // stops.
                if (y > clipBottom) {
                    index = this.items.length;
                }
            }
            ++index;
        }
        // Press animation: highlightPixels fill the strip above a moving edge at screenY +
        // animOffset. Everything below the edge is filled with the background colour, and update()
        // moves the edge down.
        if (super.pressed && super.hovered) {
            // Restricts drawing to the list's own animated band, starting at screenY.
            graphics.setClip(clip[0], super.screenY, clip[2], this.animFromHeight);
            if (this.highlightPixels != null && this.highlightEnabled) {
                graphics.drawRGB(this.highlightPixels, 0, GameMidlet.screenWidth, 0, super.screenY + this.animOffset - this.animToHeight, GameMidlet.screenWidth, this.animToHeight, true);
            }
            graphics.setColor(ItemList.highlightColor);
            // Covers everything from the edge down with the background colour, so the list is
            // hidden beneath the edge as update() moves it down.
            graphics.fillRect(0, super.screenY + this.animOffset, this.getAvailableWidth(), GameMidlet.screenHeight);
        }
        // Puts back the clip that was saved before the animation changed it.
        GameScreen.setClip(clip);
    }

    public final Panel getSelectedItem() {
        return this.items[this.selectedIndex];
    }

    /**
     * Registers the list as a canvas task so update() runs the swap animation. Only the item at
     * activeIndex stays highlighted.
     */
    private void selectItem() {
        GameMidlet.gameCanvas.addTask(this);
        this.selectStartTime = System.currentTimeMillis();
        this.items[this.activeIndex].highlighted = true;
        for (int i = 0; i < this.items.length; ++i) {
            if (i != this.activeIndex) {
                this.items[i].highlighted = false;
            }
        }
    }

    /**
     * Handles one key for the list. Down and up move the selection, scroll tall items in half-view
     * steps, or hand focus to the container at either end. FIRE and -6 mark the selected item for
     * focus and enter it through the container.
     */
    public final void handleKeyEvent(final int keyCode, final int gameAction) {
        if (!super.enabled) {
            return;
        }
        if (!this.isSelectable()) {
            return;
        }
        // A list without items hands the key on as a press from below, which moves the container's
        // focus away.
        if (this.items == null) {
            this.handlePress(Canvas.UP);
            return;
        }
        if (super.container == null) {
            return;
        }
        // While a deferred scroll is waiting, up and down are dropped so the selection cannot move
        // ahead of the pending scroll.
        if ((gameAction == Canvas.DOWN || gameAction == Canvas.UP) && this.suspendCount != 0 && this.pendingDirection != 0) {
            return;
        }
        if (!super.selected) {
            return;
        }
        // Refreshes the current item before the selection may move, and keeps its index so a swap
        // animation knows which panel leaves.
        this.items[this.selectedIndex].refresh();
        this.activeIndex = this.selectedIndex;
        switch (gameAction) {
            case Canvas.FIRE: {
                if (this.items[this.selectedIndex].visible) {
                    // The bounds test comes after items[selectedIndex] has already been read, so
                    // it only guards the assignment.
                    if (this.selectedIndex >= 0 && this.selectedIndex < this.items.length) {
                        this.items[this.selectedIndex].pendingFocus = true;
                    }
                    super.container.onEnter();
                    break;
                }
                break;
            }
            // Key code -6 gets the same handling as FIRE.
            case -6: {
                if (this.items[this.selectedIndex].visible) {
                    if (this.selectedIndex >= 0 && this.selectedIndex < this.items.length) {
                        this.items[this.selectedIndex].pendingFocus = true;
                    }
                    super.container.onEnter();
                    break;
                }
                break;
            }
            case Canvas.UP: {
                // An item taller than the view whose top is above the content area is scrolled
                // into view in steps of at most half the view, and the selection stays. Example:
                // view 200, top hidden by 150: the first press scrolls by -100 and the next by
                // -50.
                final int viewHeight = GameScreen.contentBottom - GameScreen.contentTop;
                if (this.items[this.selectedIndex].getTotalHeight() > viewHeight) {
                    int itemTop = super.contentY - super.container.scrollOffset + super.currentMarginTop + GameScreen.contentTop;
                    for (int i = 0; i < this.selectedIndex; ++i) {
                        itemTop += this.items[i].getTotalHeight();
                    }
                    if (itemTop < GameScreen.contentTop) {
                        final int overflow;
                        if ((overflow = GameScreen.contentTop - itemTop) < viewHeight / 2) {
                            super.container.scrollBy(-overflow);
                            return;
                        }
                        super.container.scrollBy(-(viewHeight / 2));
                        return;
                    }
                }
                if (this.selectedIndex > 0) {
                    final int previous = this.selectedIndex;
                    this.selectedIndex--;
                    // Walks up past hidden items. If it runs off the top, it falls back to
                    // previous, which ends the walk when that item is visible.
                    while (!this.items[this.selectedIndex].visible) {
                        this.selectedIndex--;
                        if (this.selectedIndex < 0) {
                            this.selectedIndex = previous;
                        }
                    }
                    // The selection could not move. The view scrolls up by the height of the item
                    // shiftCount places above, the step is counted, and the container is asked to
                    // move up.
                    if (this.selectedIndex == previous) {
                        if (this.selectedIndex - this.shiftCount > 0) {
                            super.container.scrollBy(-this.items[this.selectedIndex - this.shiftCount].getTotalHeight());
                            ++this.shiftCount;
                        }
                        super.container.moveSelection(Canvas.UP);
                    }
                    else {
                        // The selection moved. Earlier shift steps are scrolled back first, and
                        // then the new item is brought into view.
                        while (this.shiftCount > 0) {
                            super.container.scrollBy(-this.items[this.selectedIndex + this.shiftCount].getTotalHeight());
                            --this.shiftCount;
                        }
                        this.scrollToItem(Canvas.UP);
                    }
                }
                else {
                    super.container.moveSelection(Canvas.UP);
                }
                // A real move with dragEnabled starts the swap animation upward. dragDirection 1
                // tells update() to slide the panels up.
                if (this.activeIndex != this.selectedIndex && this.dragEnabled) {
                    this.selectItem();
                    this.dragDirection = 1;
                    return;
                }
                break;
            }
            case Canvas.DOWN: {
                final int viewHeight = GameScreen.contentBottom - GameScreen.contentTop;
                // Mirror of the up case: a too-tall item whose bottom is below the content area
                // scrolls down by the hidden part, at most half the view.
                if (this.items[this.selectedIndex].getTotalHeight() > viewHeight) {
                    int itemTop = super.contentY - super.container.scrollOffset + super.currentMarginTop + GameScreen.contentTop;
                    for (int j = 0; j < this.selectedIndex; ++j) {
                        itemTop += this.items[j].getTotalHeight();
                    }
                    final int itemBottom;
                    if ((itemBottom = itemTop + this.items[this.selectedIndex].getTotalHeight()) > GameScreen.contentBottom) {
                        final int overflow;
                        if ((overflow = itemBottom - GameScreen.contentBottom) < viewHeight / 2) {
                            super.container.scrollBy(overflow);
                            return;
                        }
                        super.container.scrollBy(viewHeight / 2);
                        return;
                    }
                }
                // With one item, the view scrolls by itemBottom - viewBottom so the item's bottom
                // lines up with the content bottom.
                if (this.items.length == 1) {
                    final int viewTop = GameScreen.contentTop;
                    final int viewBottom = GameScreen.contentBottom;
                    int itemTop = super.contentY - super.container.scrollOffset + super.currentMarginTop + viewTop;
                    final int itemBottom;
                    if ((itemBottom = itemTop + this.items[0].getTotalHeight()) > viewBottom) {
                        super.container.scrollBy(-(viewBottom - itemBottom));
                    }
                }
                if (this.selectedIndex < this.items.length - 1) {
                    // If any item up to and including the selected one reaches contentBottom on
                    // screen, the list scrolls half a view instead of moving. Example: screenY
                    // 150, items 60 high, contentBottom 300, selectedIndex 2: the bottoms are 210,
                    // 270 and 330, so 330 triggers the scroll.
                    int bottom = super.screenY;
                    for (int k = 0; k <= this.selectedIndex; ++k) {
                        bottom += this.items[k].getTotalHeight();
                        if (bottom >= GameScreen.contentBottom) {
                            super.container.scrollBy((GameScreen.contentBottom - GameScreen.contentTop) / 2);
                            return;
                        }
                    }
                    final int previous = this.selectedIndex;
                    this.selectedIndex++;
                    // Walks down past hidden items and falls back to previous if it runs off the
                    // end.
                    while (!this.items[this.selectedIndex].visible) {
                        this.selectedIndex++;
                        if (this.selectedIndex >= this.items.length) {
                            this.selectedIndex = previous;
                        }
                    }
                    if (this.selectedIndex == previous) {
                        // The selection could not move. The view scrolls down by the height of the
                        // item shiftCount places further on, the step is counted, and the
                        // container moves on.
                        if (this.items.length > this.selectedIndex + this.shiftCount) {
                            super.container.scrollBy(this.items[this.selectedIndex + this.shiftCount].getTotalHeight());
                            ++this.shiftCount;
                        }
                        super.container.moveSelection(Canvas.DOWN);
                    }
                    else {
                        while (this.shiftCount > 0) {
                            super.container.scrollBy(this.items[this.selectedIndex - this.shiftCount].getTotalHeight());
                            --this.shiftCount;
                        }
                        this.scrollToItem(Canvas.DOWN);
                    }
                }
                else {
                    // On the last item the same half-view scroll check runs before focus passes
                    // down to the container.
                    int bottom = super.screenY;
                    for (int k = 0; k <= this.selectedIndex; ++k) {
                        bottom += this.items[k].getTotalHeight();
                        if (bottom >= GameScreen.contentBottom) {
                            super.container.scrollBy((GameScreen.contentBottom - GameScreen.contentTop) / 2);
                            return;
                        }
                    }
                    super.container.moveSelection(Canvas.DOWN);
                }
                // dragDirection 2 tells update() to slide the panels downward.
                if (this.activeIndex != this.selectedIndex && this.dragEnabled) {
                    this.selectItem();
                    this.dragDirection = 2;
                    return;
                }
                break;
            }
        }
    }

    /**
     * Height of the selected item, or 0 when there are no items or the index is out of range.
     * scrollToItem stores it for a deferred scroll.
     */
    private int getSelectedHeight() {
        if (this.items == null) {
            return 0;
        }
        if (this.selectedIndex >= 0 && this.selectedIndex < this.items.length) {
            return this.items[this.selectedIndex].getTotalHeight();
        }
        return 0;
    }

    /**
     * The heights of all non-null items plus both margins, or 0 when disabled or without items.
     * Example: items 30 and 40 with margins 5 and 5 give 80.
     */
    public final int getTotalHeight() {
        if (!super.enabled) {
            return 0;
        }
        if (this.items == null) {
            return 0;
        }
        int sum = 0;
        for (int i = 0; i < this.items.length; ++i) {
            if (this.items[i] != null) {
                sum += this.items[i].getTotalHeight();
            }
        }
        return super.currentMarginTop + sum + super.currentMarginBottom;
    }

    public final void clearPressed() {
        super.selected = false;
    }

    public final boolean isSelectable() {
        return super.visible;
    }

    /**
     * Runs when focus arrives at the list from the container. If no item is visible, focus passes
     * on: up when arriving upward or when the list is the container's last entry, otherwise down.
     * If an item is visible, the list becomes selected.
     */
    public final void handlePress(final int direction) {
        if (this.isSelectable() && super.enabled && this.items != null) {
            boolean noneVisible = true;
            for (int i = 0; i < this.items.length; ++i) {
                if (this.items[i].visible) {
                    noneVisible = false;
                }
            }
            if (noneVisible && (direction == Canvas.UP || super.container.items.length - 1 == super.container.selectedIndex)) {
                super.container.moveSelection(Canvas.UP);
                return;
            }
            if (noneVisible) {
                super.container.moveSelection(Canvas.DOWN);
                return;
            }
            super.selected = true;
        }
        else {
            if (direction == Canvas.UP || super.container.items.length - 1 == super.container.selectedIndex) {
                super.container.moveSelection(Canvas.UP);
                return;
            }
            super.container.moveSelection(Canvas.DOWN);
        }
    }

    public final void onPointerEvent(final int x, final int y) {
        if (!super.enabled) {
            return;
        }
        if (!this.isSelectable()) {
            return;
        }
        if (this.items == null) {
            return;
        }
        if (this.items.length == 0) {
            return;
        }
        int consumed = 0;
        int hitIndex = -1;
        // Sums item heights until they cover the tap offset, which gives the tapped item. Example:
        // offset 45 and items 30 high give hitIndex 1. An offset of 0 or less leaves -1, and an
        // offset past the end gives the item count. Both of these are ignored below.
        int offset = y - (super.contentY + super.currentMarginTop);
        while (consumed < offset) {
            if (++hitIndex >= this.items.length) {
                consumed = offset;
            }
            else {
                consumed += this.items[hitIndex].getTotalHeight();
            }
        }
        // Tapping the item that is already selected enters it, just as FIRE does.
        if (this.selectedIndex == hitIndex) {
            this.items[this.selectedIndex].pendingFocus = true;
            super.container.onEnter();
            return;
        }
        if (hitIndex < this.items.length && hitIndex >= 0 && this.items[hitIndex].visible) {
            this.items[this.selectedIndex].refresh();
            this.selectedIndex = hitIndex;
        }
    }

    /**
     * Returns how far the container must scroll to show the selected item, or 0 if that edge is
     * already inside the content area. An item taller than the view gets half a view, and any
     * other item gets exactly the hidden amount: negative for up, positive for down.
     */
    private int computeScrollOffset(final int direction) {
        final int viewTop = GameScreen.contentTop;
        final int viewBottom = GameScreen.contentBottom;
        int itemTop = super.contentY - super.container.scrollOffset + super.currentMarginTop + viewTop;
        int i = 0;
        while (i < this.selectedIndex) {
            itemTop += this.items[i].getTotalHeight();
            ++i;
        }
        final int itemBottom = itemTop + this.items[this.selectedIndex].getTotalHeight();
        if (direction == Canvas.UP) {
            if (itemTop > viewTop) {
                return 0;
            }
            if (this.items[this.selectedIndex].getTotalHeight() > viewBottom - viewTop) {
                // The sign binds to the difference before the division, so this is -(view / 2)
                // rounded toward zero.
                return -(viewBottom - viewTop) / 2;
            }
            return itemTop - viewTop;
        }
        else {
            if (itemBottom < viewBottom) {
                return 0;
            }
            if (this.items[this.selectedIndex].getTotalHeight() > viewBottom - viewTop) {
                return (viewBottom - viewTop) / 2;
            }
            return itemBottom - viewBottom;
        }
    }

    /**
     * Returns the next tick time, 10 ms from now, or 0 after onUpdate has removed the task. The
     * press branch takes precedence over the swap animation.
     */
    public final long update() {
        final long currentTimeMillis = System.currentTimeMillis();
        if (super.pressed && super.hovered) {
            if (this.animStart < 0L) {
                this.animStart = System.currentTimeMillis();
            }
            if (this.highlightEnabled) {
                // The edge moves linearly over animDuration. Example: from 100, to 20, 500 ms, 250
                // ms elapsed gives offset 60, and the sweep ends at 120.
                this.animOffset = (int)((this.animFromHeight + this.animToHeight) * (System.currentTimeMillis() - this.animStart) / this.animDuration);
            }
            else {
                this.animOffset = (int)(this.animFromHeight * (System.currentTimeMillis() - this.animStart) / this.animDuration);
            }
            // Painting and flushing are done under the graphics lock that other drawers also use,
            // so a frame is not mixed with theirs.
            synchronized (GameScreen.graphics) {
                this.paint(GameScreen.graphics, super.container.scrollOffset, super.container.viewTop, super.container.viewBottom);
                GameMidlet.gameCanvas.flushGraphics(0, super.container.viewTop, this.getAvailableWidth(), super.container.viewBottom - super.container.viewTop);
            }
            if ((this.highlightEnabled && this.animOffset >= this.animFromHeight + this.animToHeight) || (!this.highlightEnabled && this.animOffset >= this.animFromHeight)) {
                this.onUpdate();
                return 0L;
            }
        }
        else if (this.dragEnabled) {
            if (this.dragDirection == 2) {
                // Moving down: the old panel shifts down from 0 toward its own height over
                // swipeDuration, and the new panel follows it from above. Example: heights 30,
                // margins 5 and 5, halfway: old 15, new -(40 - 15) = -25.
                this.items[this.activeIndex].highlightedOffset = (int)(this.items[this.activeIndex].getTotalHeight() * (System.currentTimeMillis() - this.selectStartTime) / this.swipeDuration);
                this.items[this.selectedIndex].highlightedOffset = -(this.items[this.selectedIndex].getTotalHeight() + super.currentMarginTop + super.currentMarginBottom - this.items[this.activeIndex].highlightedOffset);
            }
            else if (this.dragDirection == 1) {
                // Moving up: the new panel starts one height plus margins below and moves to 0,
                // while the old panel moves up by the same fraction of its own height.
                this.items[this.selectedIndex].highlightedOffset = this.items[this.selectedIndex].getTotalHeight() + super.currentMarginTop + super.currentMarginBottom - (int)(this.items[this.activeIndex].getTotalHeight() * (System.currentTimeMillis() - this.selectStartTime) / this.swipeDuration);
                this.items[this.activeIndex].highlightedOffset = -(int)(this.items[this.activeIndex].getTotalHeight() * (System.currentTimeMillis() - this.selectStartTime) / this.swipeDuration);
            }
            synchronized (GameScreen.graphics) {
                // The background under the list is repainted first so panels moved by
                // highlightedOffset leave no trail.
                this.owner.paintBackground(GameScreen.graphics, super.screenY, GameScreen.contentBottom);
                this.paint(GameScreen.graphics, super.container.scrollOffset, super.container.viewTop, super.container.viewBottom);
                GameMidlet.gameCanvas.flushGraphics(0, super.container.viewTop, this.getAvailableWidth(), super.container.viewBottom - super.container.viewTop);
            }
            // The down swap ends once the old panel has moved by the new panel's height. The task
            // is then removed and activeIndex catches up with the selection.
            if (this.dragDirection == 2 && this.items[this.activeIndex].highlightedOffset >= this.items[this.selectedIndex].getTotalHeight()) {
                GameMidlet.gameCanvas.removeTask(this);
                this.items[this.activeIndex].highlighted = false;
                this.activeIndex = this.selectedIndex;
                this.dragDirection = 0;
            }
            else if (this.dragDirection == 1 && this.items[this.selectedIndex].highlightedOffset <= 0) {
                GameMidlet.gameCanvas.removeTask(this);
                this.items[this.activeIndex].highlighted = false;
                this.activeIndex = this.selectedIndex;
                this.dragDirection = 0;
            }
        }
        return currentTimeMillis + 10L;
    }

    /**
     * Ends the press animation. It refreshes every item, clears any deferred scroll, unregisters
     * the task, resets the timer for the next press, and marks the selected item for focus.
     */
    public final void onUpdate() {
        if (this.items != null) {
            for (int i = 0; i < this.items.length; ++i) {
                this.items[i].refresh();
            }
        }
        this.pendingDirection = 0;
        this.pendingTarget = 0;
        GameMidlet.gameCanvas.removeTask(this);
        this.animStart = -1L;
        if (this.items != null && this.selectedIndex < this.items.length && this.items[this.selectedIndex] != null) {
            this.items[this.selectedIndex].pendingFocus = true;
        }
        super.pressed = false;
        super.hovered = false;
    }

    /**
     * Scrolls the newly selected item into view, by at most half the view per key. Example: needed
     * 150, half view 100: it scrolls 100. While suspendCount is nonzero, it records the direction
     * and the item height instead of scrolling.
     */
    private void scrollToItem(final int direction) {
        synchronized (this.lock) {
            if (this.suspendCount == 0) {
                this.pendingDirection = 0;
                final int offset = this.computeScrollOffset(direction);
                final int halfView = (GameScreen.contentBottom - GameScreen.contentTop) / 2;
                int delta;
                if (direction == Canvas.DOWN) {
                    delta = Math.min(offset, halfView);
                }
                else {
                    delta = Math.max(offset, -halfView);
                }
                super.container.scrollBy(delta);
            }
            else {
                this.pendingDirection = direction;
                this.pendingStart = this.getSelectedHeight();
                if (this.pendingDirection == Canvas.UP || this.pendingDirection == Canvas.DOWN) {
                    this.pendingTarget = this.pendingStart;
                }
            }
        }
    }

    /**
     * Returns the scroll needed to show item index, after clamping index into range. It is
     * positive when the item's top is above the view and negative when its bottom is below it.
     * Example: itemTop 10 above viewTop gives 10. With no items or no container it returns 0.
     */
    private int computeScrollTo(int index) {
        final int viewTop = GameScreen.contentTop;
        final int viewBottom = GameScreen.contentBottom;
        if (this.items == null) {
            return 0;
        }
        if (this.items.length == 0) {
            return 0;
        }
        if (index >= this.items.length) {
            index = this.items.length - 1;
        }
        if (index < 0) {
            index = 0;
        }
        if (super.container == null) {
            return 0;
        }
        int itemTop = super.contentY - super.container.scrollOffset + super.currentMarginTop + viewTop;
        int itemBottom = 0;
        for (int i = 0; i < index; ++i) {
            if (this.items[i] != null) {
                itemTop += this.items[i].getTotalHeight();
            }
        }
        if (this.items[index] != null) {
            itemBottom = itemTop + this.items[index].getTotalHeight();
        }
        if (itemTop < viewTop) {
            return viewTop - itemTop;
        }
        if (itemBottom > viewBottom) {
            return viewBottom - itemBottom;
        }
        return 0;
    }

    /**
     * Pushes the current align to the new items and lays them out before resetting the
     * selection.
     */
    public final void setItems(final Panel[] items) {
        this.items = items;
        this.setAlign(super.align);
        this.layoutPanels();
        this.selectedIndex = 0;
    }

    /**
     * One width array per distinct spacing value; items with the same spacing share it. Its size,
     * getItemCount() + 1, comes from the first such item. container must be non-null.
     */
    private void layoutPanels() {
        if (this.items == null) {
            return;
        }
        if (this.items.length == 0) {
            return;
        }
        final int[] groups = new int[this.items.length];
        final int last = this.collectSpacings(groups);
        if (last == -1) {
            return;
        }
        // Recorded so that paint can notice when the scroll bar appears or disappears and lay out
        // again.
        this.reservedWidth = super.container.scrollable ? GameMidlet.scrollBarWidth : 0;
        this.columnWidths = new int[last + 1][];
        for (int i = 0; i < this.items.length; ++i) {
            if (this.items[i] != null) {
                for (int k = 0; k < last + 1; ++k) {
                    if (this.items[i].spacing == groups[k]) {
                        if (this.columnWidths[k] == null) {
                            // The group's width array is sized from the first item found with that
                            // spacing.
                            this.columnWidths[k] = new int[this.items[i].getItemCount() + 1];
                        }
                        this.items[i].layout(this.reservedWidth, this.columnWidths[k]);
                        // Setting k past the last group ends the search after the first matching
                        // group.
                        k = last + 1;
                    }
                }
            }
        }
    }

    // Fills groups with the distinct spacing values of the items and returns the last used index.
    private int collectSpacings(final int[] groups) {
        // groups starts filled with -1, and each spacing is appended only if it is not already
        // present. Example: spacings 4, 2, 4 give groups 4, 2, -1, and the method returns 1. Null
        // items are skipped.
        final int[] spacings = new int[this.items.length];
        for (int i = 0; i < this.items.length; ++i) {
            groups[i] = -1;
            if (this.items[i] != null) {
                spacings[i] = this.items[i].spacing;
            }
            else {
                spacings[i] = -1;
            }
        }
        int last = -1;
        for (int j = 0; j < spacings.length; ++j) {
            if (spacings[j] != -1) {
                int found = 0;
                for (int k = 0; k < groups.length; ++k) {
                    if (spacings[j] == groups[k]) {
                        found = 1;
                        k = groups.length;
                    }
                }
                if (found == 0) {
                    groups[++last] = spacings[j];
                }
            }
        }
        return last;
    }

    /**
     * Stores the align and passes it to every non-null panel through setDefaultIndex.
     */
    public final void setAlign(final int align) {
        super.align = align;
        if (this.items != null) {
            for (int i = 0; i < this.items.length; ++i) {
                if (this.items[i] != null) {
                    this.items[i].setDefaultIndex(align);
                }
            }
        }
    }

    public final void selectIndex(final int selectedIndex) {
        this.selectedIndex = selectedIndex;
        this.computeScrollTo(selectedIndex);
    }

    /**
     * Number of item slots, counting null ones, or 0 when no items are set.
     */
    public final int getSpan() {
        if (this.items != null) {
            return this.items.length;
        }
        return 0;
    }
}
