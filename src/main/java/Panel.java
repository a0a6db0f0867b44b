import javax.microedition.lcdui.Graphics;

/**
 * Lays its items out left to right in one row; each item's width is stored in sizes, whose last
 * entry holds the leftover width.
 */
public class Panel implements Tickable {
    public int baseDelay;
    public int maxDelay;
    public int tickCount;
    public int maxTicks;
    public MarqueeText[] items;
    public int spacing;
    public int alignment;
    public int selectedIndex;
    public boolean focused;
    public int extraFlags;
    public TextRenderer2 callback;
    public int style;
    public TiledImage skin;
    public int focusIndex = 9999;
    public int focusSpan = 0;
    public int highlightedOffset;
    public boolean pendingFocus;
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
    private int maxSize;
    private int fixedSize;
    public boolean highlighted = false;
    private boolean preferSmaller;

    public Panel() {
    	baseDelay = 20;
    	maxDelay = 600;
    	focused = false;
    	pendingFocus = true;
    	maxTicks = 0;
    	tickCount = 0;
    	spacing = -1;
    	alignment = -1;
    	callback = null;
    	style = 0;
    	skin = null;
        this.resetDefaults();
    }

    /**
     * Returns the time of the next tick. Every wrap of tickCount to 0 adds maxDelay, so with the
     * defaults (maxTicks 0) each tick comes 20 + 600 = 620 ms later.
     */
    public final long update() {
        if (tickCount < maxTicks) {
            ++tickCount;
        }
        BaseScreen.mainCanvas.wakeGameThread();
        if (tickCount == 0 || tickCount >= maxTicks) {
            tickCount = 0;
            return System.currentTimeMillis() + (long)baseDelay + (long)maxDelay;
        }
        return System.currentTimeMillis() + (long)baseDelay;
    }

    /**
     * Items must be set. Re-arming pendingFocus lets the next focused paint start a truncated item
     * again.
     */
    public final void refresh() {
        GameMidlet.gameCanvas.removeTask(this);
        int n = 0;
        while (n < this.items.length) {
            this.items[n].hide();
            ++n;
        }
        this.pendingFocus = true;
    }

    public Panel(String string, boolean bl, int n) {
    	baseDelay = 20;
    	maxDelay = 600;
    	focused = false;
    	pendingFocus = true;
    	maxTicks = 0;
    	tickCount = 0;
    	spacing = -1;
    	alignment = -1;
    	callback = null;
    	style = 0;
    	skin = null;
        this.resetDefaults();
        // A plain marquee gets 2 pixels of margin on the panel; a TextBlock gets 2 pixels of
        // padding on itself instead.
        if (!bl) {
            this.items = new MarqueeText[1];
            this.items[0] = new MarqueeText(string);
            this.items[0].setPadding(0, 0, 0, 0);
            this.setMargins(2, 2, 2, 2);
        } else {
            this.items = new MarqueeText[1];
            this.items[0] = new TextBlock(string);
            this.items[0].setPadding(2, 2, 2, 2);
        }
        this.spacing = n;
        this.alignment = 0;
        this.setPadding(4, 0, 4, 4);
    }

    public final void resetDefaults() {
        this.setPadding(0, 0, 0, 0);
        this.setMargins(0, 0, 0, 0);
        this.visible = true;
        this.maxSize = -1;
        this.fixedSize = -1;
        this.selectedIndex = -1;
        // Releases any items already held, so constructors must assign items after this call.
        this.clearItems();
    }

    public final void paint(ItemList itemList, Graphics graphics, int n, int n2, int n3) {
        this.paint(itemList, graphics, n, n2, n3, 0, false, false);
    }

    public final void paint(ItemList itemList, Graphics graphics, int n, int n2, int n3, int n4, boolean bl, boolean bl2) {
        int n5 = this.paddingLeft;
        int n6 = itemList.container.scrollable ? GameMidlet.scrollBarWidth : 0;
        int n7 = GameMidlet.screenWidth - this.paddingRight - n6;
        int n8 = n + this.paddingTop;
        this.focused = itemList.selectedIndex == n3 && itemList.focusable && this.visible;
        graphics.setClip(n5, n8, n7 - n5, GameScreen.contentBottom - GameScreen.contentTop);
        // A fixed size takes precedence over maxSize; when both are negative the height comes from
        // the items.
        int n10 = this.fixedSize < 0 ? this.maxSize : this.fixedSize;
        int n11 = n10 < 0 ? this.computeHeight() : n10;
        // In this mode only the background is painted for n4 0 (never focused) or 1, and items are
        // skipped. Other n4 values fall through and paint items.
        if (bl) {
            if (n4 == 0) {
                itemList.owner.paintItem(graphics, n5, n8, n7 - n5, n11 + this.marginTop + this.marginBottom, false, 0, this.alignment);
                return;
            }
            if (n4 == 1) {
                itemList.owner.paintItem(graphics, n5, n8, n7 - n5, n11 + this.marginTop + this.marginBottom, this.focused, 0, this.alignment);
                return;
            }
        } else {
            boolean bl3 = this.focused;
            // While dragging, a highlighted panel is drawn as if focused.
            if (itemList.dragEnabled && (this.focused || this.highlighted)) {
                bl3 = true;
            }
            itemList.owner.paintItem(graphics, n5, n8, n7 - n5, n11 + this.marginTop + this.marginBottom, bl3, this.extraFlags, this.alignment);
        }
        n10 = this.fixedSize < 0 ? this.maxSize : this.fixedSize;
        // Without a size the caller's bottom n2 is used; otherwise the size is counted from the
        // padded top.
        if (n10 < 0) {
            n10 = n2;
        } else {
            n10 += n8;
        }
        this.paintItems(graphics, n5, n8, n7, n10, n3, bl);
    }

    private void paintItems(Graphics graphics, int n, int n2, int n3, int n4, int n5, boolean bl) {
        int n6 = n2 + this.marginTop;
        int n7 = n + this.marginLeft;
        int n8 = n3 - this.marginRight;
        if (this.items == null || this.sizes == null) {
            return;
        }
        int n9 = 0;
        while (n9 < this.items.length) {
            int n10;
            int n11 = n7;
            int n12 = n8;
            if (this.sizes != null) {
                n12 = this.sizes[n9] + n7;
            }
            // Leftover width is split to offset the items at the focus positions.
            if (this.sizes[this.lastIndex] > 0) {
                n10 = this.sizes[this.lastIndex] / 2;
                if (this.focusIndex == n9) {
                    n11 += n10;
                    n12 += n10;
                }
                if (this.focusIndex + this.focusSpan == n9) {
                    n11 += n10;
                    n12 += n10;
                }
            }
            if (!bl) {
                // Starts the first focused, wrapped, truncated item that is not already scrolling.
                // Clearing pendingFocus stops a restart on later paints until refresh().
                if (this.focused && this.items[n9].wrap && this.items[n9].truncated && !this.items[n9].scrolling && this.pendingFocus && GameScreen.inputEnabled) {
                    this.items[n9].style = this;
                    this.items[n9].show();
                    this.pendingFocus = false;
                }
                this.items[n9].paint(this, graphics, this.focused && GameScreen.inputEnabled, n11, n12, n6, n4, n5);
            } else {
                this.items[n9].paint(this, graphics, this.focused && GameScreen.inputEnabled, n11, n12, n6, n4, n5);
            }
            // Each item's right edge becomes the next item's left edge.
            n7 = n12;
            ++n9;
        }
    }

    /**
     * Returns 0 before layout() has set sizes, and -1 for an empty item array. With preferSmaller,
     * a width above maxSize is capped to maxSize.
     */
    public final int computeHeight() {
        if (this.fixedSize > 0) {
            return this.fixedSize;
        }
        int n = -1;
        int n2 = this.maxSize;
        if (this.items == null || this.sizes == null) {
            return 0;
        }
        int n3 = 0;
        while (n3 < this.items.length) {
            int n4 = this.items[n3].getTotalWidth();
            if (this.preferSmaller) {
                if (n4 > n && n4 < n2) {
                    n = n4;
                } else if (n4 > n2) {
                    n = n2;
                }
            } else if (n4 > n) {
                n = n4;
            }
            ++n3;
        }
        return n;
    }

    public final int getTotalHeight() {
        return this.computeHeight() + this.paddingTop + this.paddingBottom + this.marginTop + this.marginBottom;
    }

    public final void setMargins(int n, int n2, int n3, int n4) {
        this.marginTop = n;
        this.marginBottom = n2;
        this.marginLeft = n3;
        this.marginRight = n4;
    }

    public final void setPadding(int n, int n2, int n3, int n4) {
        this.paddingTop = n;
        this.paddingBottom = n2;
        this.paddingLeft = n3;
        this.paddingRight = n4;
    }

    /**
     * Keeps the given array itself and writes widths into it. Items are sized in sort order, each
     * clipped to what is left. For example, 100 available with measures 60 and 50 gives 60, then
     * 40, leaving 0.
     */
    public final void layout(int n, int[] nArray) {
        this.sizes = nArray;
        this.lastIndex = this.sizes.length - 1;
        int[] nArray2 = this.computeSortOrder();
        int n2 = GameMidlet.screenWidth - this.marginLeft - this.marginRight - this.paddingLeft - this.paddingRight - n;
        int n3 = 0;
        while (n3 < this.items.length) {
            int n5 = nArray2[n3];
            int n6 = this.items[n5].measure(this, n2);
            if (n6 > this.sizes[n5]) {
                this.sizes[n5] = n6;
            }
            if (n2 - this.sizes[n5] < 0) {
                this.sizes[n5] = n2;
            }
            n2 -= this.sizes[n5];
            ++n3;
        }
        // The remainder is negative only when n exceeds the usable width.
        this.sizes[this.lastIndex] = n2;
        this.distributeSpace(nArray2, n2);
    }

    // Item indices ordered by descending extraHeight.
    private int[] computeSortOrder() {
        // Later ranks need a smaller extraHeight, or the same one at a higher index, so equal
        // values keep their index order.
        int[] nArray = new int[this.items.length];
        int n = 0;
        while (n < nArray.length) {
            int n2 = -1;
            int n3 = 0;
            int n4 = 0;
            while (n4 < this.items.length) {
                if (n == 0) {
                    if (n2 < this.items[n4].extraHeight) {
                        n2 = this.items[n4].extraHeight;
                        n3 = n4;
                    }
                } else if (n2 < this.items[n4].extraHeight && (this.items[nArray[n - 1]].extraHeight > this.items[n4].extraHeight || this.items[nArray[n - 1]].extraHeight == this.items[n4].extraHeight && n4 > nArray[n - 1])) {
                    n2 = this.items[n4].extraHeight;
                    n3 = n4;
                }
                ++n4;
            }
            nArray[n] = n3;
            ++n;
        }
        return nArray;
    }

    // Takes back overflowing width, starting from the last entry of the sort order.
    private void distributeSpace(int[] nArray, int n) {
        // Example: a deficit of 30 zeroes a last-ranked 20 and cuts the next 50 to 40. Any deficit
        // left over is stored negative in the last entry.
        if (n < 0) {
            int n3 = -n;
            int n4 = nArray.length - 1;
            while (n4 >= 0) {
                if (this.sizes[nArray[n4]] > 0) {
                    if (this.sizes[nArray[n4]] > n3) {
                        this.sizes[nArray[n4]] -= n3;
                        n3 = 0;
                        n4 = -1;
                    } else {
                        n3 -= this.sizes[nArray[n4]];
                        this.sizes[nArray[n4]] = 0;
                    }
                }
                --n4;
            }
            this.sizes[this.lastIndex] = -n3;
        }
    }

    public final void setDefaultIndex(int n) {
        // Only takes effect while no index has been chosen.
        int n2 = this.selectedIndex == -1 ? n : this.selectedIndex;
        this.selectedIndex = n2;
    }

    public final int getSelectedIndex() {
        // -1 means none was chosen and reads as the first item.
        int n = this.selectedIndex == -1 ? 0 : this.selectedIndex;
        return n;
    }

    public final int getItemCount() {
        // Items are null after clearItems(), so this then returns 0.
        return this.items != null ? this.items.length : 0;
    }

    public final void clearItems() {
        if (this.items != null) {
            int n = 0;
            while (n < this.items.length) {
                this.items[n].release();
                this.items[n] = null;
                ++n;
            }
            this.items = null;
        }
    }
}
