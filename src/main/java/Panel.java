/*
 * Lays out and paints a horizontal row of text items inside an item list. layout divides the
 * screen width among the items in order of their extraHeight and records the widths in the
 * caller's sizes array, whose last slot ends up holding the leftover width. paint draws the row
 * background through the list's owner, then paintItems places each item left to right at its
 * recorded width. computeHeight takes the tallest item unless a fixed or maximum size is set.
 * update acts as a repeating timer tick, and refresh removes that task, hides the items and
 * re-arms the start of a truncated focused item.
 */
import javax.microedition.lcdui.Graphics;

/**
 * update returns an absolute time in milliseconds, built from the current time plus a delay.
 */
public class Panel implements Tickable {
    /**
     * baseDelay is added on every tick; maxDelay is added on top when the tick counter wraps or is
     * zero.
     */
    public int baseDelay;
    public int maxDelay;
    /**
     * tickCount counts up to maxTicks and is reset to 0 when it reaches it.
     */
    public int tickCount;
    public int maxTicks;
    public MarqueeText[] items;
    public int spacing;
    public int alignment;
    public int selectedIndex;
    public boolean focused;
    public int extraFlags;
    public FontRenderer renderer;
    public int style;
    public TiledImage skin;
    /**
     * The item at focusIndex and the one at focusIndex + focusSpan are shifted by half the
     * leftover width in paintItems; with the default, only an index of 9999 or more is shifted.
     */
    public int focusIndex = 9999;
    public int focusSpan = 0;
    public int highlightedOffset;
    /**
     * Allows one start of a truncated focused item; paintItems clears it after that start and
     * refresh sets it again.
     */
    public boolean pendingFocus;
    /**
     * Widths per item index, set by layout; the slot at lastIndex is overwritten with the leftover
     * width, which paintItems halves for the focus offset.
     */
    private int[] sizes;
    private int lastIndex;
    private int paddingTop;
    private int paddingBottom;
    private int paddingLeft;
    private int paddingRight;
    private int marginTop;
    private int marginBottom;
    private int marginLeft;
    private int marginRight;
    public boolean visible;
    /**
     * -1 means unset for both sizes; fixedSize wins over maxSize wherever both are read.
     */
    private int maxSize;
    private int fixedSize;
    public boolean highlighted = false;
    /**
     * When set, computeHeight caps item heights at maxSize instead of taking the plain maximum.
     */
    private boolean preferSmaller;

    /**
     * resetDefaults leaves items null, so a subclass must assign items after this constructor
     * runs.
     */
    public Panel() {
    	baseDelay = 20;
    	maxDelay = 600;
    	focused = false;
    	pendingFocus = true;
    	maxTicks = 0;
    	tickCount = 0;
    	spacing = -1;
    	alignment = -1;
    	renderer = null;
    	style = 0;
    	skin = null;
        this.resetDefaults();
    }

    /**
     * With the default maxTicks of 0, every call returns now + 620. With maxTicks 3, the first two
     * calls bring tickCount to 1 and 2 and return now + 20, and the third reaches 3, resets to 0
     * and returns now + 620.
     */
    public final long update() {
        if (tickCount < maxTicks) {
            ++tickCount;
        }
        // The game thread is woken on every tick, whichever delay is returned.
        BaseScreen.midlet.wakeGameThread();
        if (tickCount == 0 || tickCount >= maxTicks) {
            tickCount = 0;
            return System.currentTimeMillis() + baseDelay + maxDelay;
        }
        return System.currentTimeMillis() + baseDelay;
    }

    public final void refresh() {
        // Removes this panel's task from the canvas before hiding the items, then re-arms
        // pendingFocus so a later focused paint can start a truncated item again.
        GameMidlet.gameCanvas.removeTask(this);
        int i = 0;
        while (i < this.items.length) {
            this.items[i].hide();
            ++i;
        }
        this.pendingFocus = true;
    }

    public Panel(String text, boolean wrapped, int spacing) {
    	baseDelay = 20;
    	maxDelay = 600;
    	focused = false;
    	pendingFocus = true;
    	maxTicks = 0;
    	tickCount = 0;
    	spacing = -1;
    	alignment = -1;
    	renderer = null;
    	style = 0;
    	skin = null;
        this.resetDefaults();
        // wrapped chooses a TextBlock with item padding of 2 on every side; otherwise a
        // single-line MarqueeText is used, with no item padding and panel margins of 2.
        if (!wrapped) {
            this.items = new MarqueeText[1];
            this.items[0] = new MarqueeText(text);
            this.items[0].setPadding(0, 0, 0, 0);
            this.setMargins(2, 2, 2, 2);
        } else {
            this.items = new MarqueeText[1];
            this.items[0] = new TextBlock(text);
            this.items[0].setPadding(2, 2, 2, 2);
        }
        this.spacing = spacing;
        this.alignment = 0;
        this.setPadding(4, 0, 4, 4);
    }

    /**
     * Also releases and drops any items, so calling this on a built panel leaves it empty.
     */
    public final void resetDefaults() {
        this.setPadding(0, 0, 0, 0);
        this.setMargins(0, 0, 0, 0);
        this.visible = true;
        this.maxSize = -1;
        this.fixedSize = -1;
        this.selectedIndex = -1;
        this.clearItems();
    }

    public final void paint(ItemList itemList, Graphics graphics, int top, int bottom, int index) {
        this.paint(itemList, graphics, top, bottom, index, 0, false, false);
    }

    public final void paint(ItemList itemList, Graphics graphics, int top, int bottom, int index, int backgroundState, boolean staticMode, boolean unused) {
        int left = this.paddingLeft;
        // Width is held back for the scroll bar only when the list's container scrolls.
        int scrollBarSpace = itemList.container.scrollable ? GameMidlet.scrollBarWidth : 0;
        int right = GameMidlet.screenWidth - this.paddingRight - scrollBarSpace;
        int paddedTop = top + this.paddingTop;
        // Focus needs the list's selection on this row, a focusable list and a visible panel.
        this.focused = itemList.selectedIndex == index && itemList.focusable && this.visible;
        // The clip height spans the whole content area from paddedTop, not just this panel's
        // height.
        graphics.setClip(left, paddedTop, right - left, GameScreen.contentBottom - GameScreen.contentTop);
        // Size comes from fixedSize, then maxSize, then the measured item height; for example,
        // fixedSize -1 and maxSize 30 give a height of 30.
        int size = this.fixedSize < 0 ? this.maxSize : this.fixedSize;
        int height = size < 0 ? this.computeHeight() : size;
        // In static mode only the background is painted for backgroundState 0 (never focused) or 1,
        // and items are skipped. Other backgroundState values fall through and paint items.
        if (staticMode) {
            if (backgroundState == 0) {
                // Background height includes the top and bottom margins around the item height.
                itemList.owner.paintItem(graphics, left, paddedTop, right - left, height + this.marginTop + this.marginBottom, false, 0, this.alignment);
                return;
            }
            if (backgroundState == 1) {
                itemList.owner.paintItem(graphics, left, paddedTop, right - left, height + this.marginTop + this.marginBottom, this.focused, 0, this.alignment);
                return;
            }
        } else {
            boolean highlighted = this.focused;
            // While dragging is enabled, a panel flagged as highlighted is drawn highlighted even
            // without focus.
            if (itemList.dragEnabled && (this.focused || this.highlighted)) {
                highlighted = true;
            }
            itemList.owner.paintItem(graphics, left, paddedTop, right - left, height + this.marginTop + this.marginBottom, highlighted, this.extraFlags, this.alignment);
        }
        size = this.fixedSize < 0 ? this.maxSize : this.fixedSize;
        // Without a size the caller's bottom is used; otherwise the size is counted from the padded
        // top.
        if (size < 0) {
            size = bottom;
        } else {
            size += paddedTop;
        }
        this.paintItems(graphics, left, paddedTop, right, size, index, staticMode);
    }

    /**
     * Each item starts where the previous one ended and is sizes[i] wide, measured inside the
     * margin-inset box; itemTop and bottom are shared by all items.
     */
    private void paintItems(Graphics graphics, int boxLeft, int top, int boxRight, int bottom, int index, boolean staticMode) {
        int itemTop = top + this.marginTop;
        int itemLeft = boxLeft + this.marginLeft;
        int itemRight = boxRight - this.marginRight;
        // Nothing is drawn before layout has supplied sizes.
        if (this.items == null || this.sizes == null) {
            return;
        }
        int i = 0;
        while (i < this.items.length) {
            int offset;
            int left = itemLeft;
            int right = itemRight;
            if (this.sizes != null) {
                right = this.sizes[i] + itemLeft;
            }
            // Leftover width is split to offset the items at the focus positions.
            if (this.sizes[this.lastIndex] > 0) {
                // A leftover of 40 gives an offset of 20. Because itemLeft follows the shifted
                // right edge, the item at focusIndex and every item after it move 20 right, and
                // those from focusIndex + focusSpan on move another 20; with focusSpan 0 that item
                // moves 40.
                offset = this.sizes[this.lastIndex] / 2;
                if (this.focusIndex == i) {
                    left += offset;
                    right += offset;
                }
                if (this.focusIndex + this.focusSpan == i) {
                    left += offset;
                    right += offset;
                }
            }
            // Static mode paints the items the same way but never starts a truncated item.
            if (!staticMode) {
                // A focused item that wraps, is cut off and is not already scrolling is given this
                // panel and shown, but only while input is enabled; clearing pendingFocus stops
                // this from repeating on every paint.
                if (this.focused && this.items[i].wrap && this.items[i].truncated && !this.items[i].scrolling && this.pendingFocus && GameScreen.inputEnabled) {
                    this.items[i].panel = this;
                    this.items[i].show();
                    this.pendingFocus = false;
                }
                this.items[i].paint(this, graphics, this.focused && GameScreen.inputEnabled, left, right, itemTop, bottom, index);
            } else {
                this.items[i].paint(this, graphics, this.focused && GameScreen.inputEnabled, left, right, itemTop, bottom, index);
            }
            itemLeft = right;
            ++i;
        }
    }

    /**
     * A positive fixedSize wins; otherwise the result is the tallest item height, 0 before layout
     * or when items is null, and -1 for an empty items array.
     */
    public final int computeHeight() {
        if (this.fixedSize > 0) {
            return this.fixedSize;
        }
        int height = -1;
        int maxHeight = this.maxSize;
        if (this.items == null || this.sizes == null) {
            return 0;
        }
        int i = 0;
        while (i < this.items.length) {
            int itemHeight = this.items[i].getTotalHeight();
            // With maxSize 30 and item heights 20, 40 and 25: 20 is taken, 40 caps the height at
            // 30, and 25 is skipped because it is not above 30, so the result is 30. A height
            // equal to maxSize matches neither branch.
            if (this.preferSmaller) {
                if (itemHeight > height && itemHeight < maxHeight) {
                    height = itemHeight;
                } else if (itemHeight > maxHeight) {
                    height = maxHeight;
                }
            } else if (itemHeight > height) {
                height = itemHeight;
            }
            ++i;
        }
        return height;
    }

    /**
     * The outer height adds padding and margins to the content height; paint uses only the margins
     * when drawing the background.
     */
    public final int getTotalHeight() {
        return this.computeHeight() + this.paddingTop + this.paddingBottom + this.marginTop + this.marginBottom;
    }

    /**
     * Arguments run top, bottom, left, right, the same order as setPadding.
     */
    public final void setMargins(int top, int bottom, int left, int right) {
        this.marginTop = top;
        this.marginBottom = bottom;
        this.marginLeft = left;
        this.marginRight = right;
    }

    public final void setPadding(int top, int bottom, int left, int right) {
        this.paddingTop = top;
        this.paddingBottom = bottom;
        this.paddingLeft = left;
        this.paddingRight = right;
    }

    /**
     * Items are measured in sort order, largest extraHeight first, and each is passed the width
     * still remaining. For example, with a usable width of 100, a sizes array one longer than
     * items holding zeros, and measured widths 60 and 70: the first item gets 60, the second is
     * capped to the remaining 40, and the last slot gets 0.
     */
    public final void layout(int reserved, int[] sizes) {
        this.sizes = sizes;
        this.lastIndex = this.sizes.length - 1;
        int[] order = this.computeSortOrder();
        // Usable width is the screen width minus margins, padding and the caller's reserved width.
        int remaining = GameMidlet.screenWidth - this.marginLeft - this.marginRight - this.paddingLeft - this.paddingRight - reserved;
        int i = 0;
        while (i < this.items.length) {
            int item = order[i];
            int width = this.items[item].measure(this, remaining);
            // A larger value already in sizes is kept, so the caller's entries act as minimum
            // widths.
            if (width > this.sizes[item]) {
                this.sizes[item] = width;
            }
            // An item never takes more than what remains, so later items in the sort order can end
            // up narrower than they measured.
            if (remaining - this.sizes[item] < 0) {
                this.sizes[item] = remaining;
            }
            remaining -= this.sizes[item];
            ++i;
        }
        // The remainder is negative only when reserved exceeds the usable width.
        this.sizes[this.lastIndex] = remaining;
        this.distributeSpace(order, remaining);
    }

    // Item indices ordered by descending extraHeight.
    private int[] computeSortOrder() {
        // Later ranks need a smaller extraHeight, or the same one at a higher index, so equal
        // values keep their index order.
        int[] order = new int[this.items.length];
        int rank = 0;
        while (rank < order.length) {
            int best = -1;
            int bestIndex = 0;
            int i = 0;
            while (i < this.items.length) {
                // The first rank takes the first maximum. If no item beats the starting value of
                // -1 or the previous rank, bestIndex stays 0, so that rank falls back to item 0.
                if (rank == 0) {
                    if (best < this.items[i].extraHeight) {
                        best = this.items[i].extraHeight;
                        bestIndex = i;
                    }
                } else if (best < this.items[i].extraHeight && (this.items[order[rank - 1]].extraHeight > this.items[i].extraHeight || this.items[order[rank - 1]].extraHeight == this.items[i].extraHeight && i > order[rank - 1])) {
                    best = this.items[i].extraHeight;
                    bestIndex = i;
                }
                ++i;
            }
            order[rank] = bestIndex;
            ++rank;
        }
        return order;
    }

    // Takes back overflowing width, starting from the last entry of the sort order.
    private void distributeSpace(int[] order, int remaining) {
        // For remaining -30 and widths 50 and 20 in sort order, working from the end zeroes the
        // 20, leaving a deficit of 10, then cuts the 50 to 40; the last slot is then set to 0.
        if (remaining < 0) {
            int deficit = -remaining;
            int i = order.length - 1;
            while (i >= 0) {
                // Zero or negative widths are skipped and have nothing taken from them.
                if (this.sizes[order[i]] > 0) {
                    if (this.sizes[order[i]] > deficit) {
                        this.sizes[order[i]] -= deficit;
                        deficit = 0;
                        // Setting i to -1 ends the loop once the decrement below runs.
                        i = -1;
                    } else {
                        deficit -= this.sizes[order[i]];
                        this.sizes[order[i]] = 0;
                    }
                }
                --i;
            }
            // Any deficit still left after every width is zeroed is stored negated in the last
            // slot.
            this.sizes[this.lastIndex] = -deficit;
        }
    }

    public final void setDefaultIndex(int index) {
        // The index is set only while it is still unset (-1), so an earlier choice survives.
        this.selectedIndex = this.selectedIndex == -1 ? index : this.selectedIndex;
    }

    public final int getSelectedIndex() {
        // Reports 0 while no index has been set.
        return this.selectedIndex == -1 ? 0 : this.selectedIndex;
    }

    public final int getItemCount() {
        return this.items != null ? this.items.length : 0;
    }

    public final void clearItems() {
        // Each item is released and its slot nulled before the array is dropped; getItemCount then
        // reports 0.
        if (this.items != null) {
            int i = 0;
            while (i < this.items.length) {
                this.items[i].release();
                this.items[i] = null;
                ++i;
            }
            this.items = null;
        }
    }
}
