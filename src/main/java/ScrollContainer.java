/*
 * Scrolling vertical list of UiComponents shown as a screen. measureItems stacks the enabled items
 * from the top margin with itemGap between them and records contentHeight. paint stores the view
 * bounds, decides whether the content scrolls, draws the items shifted by scrollOffset, and draws
 * a scroll bar whose thumb is scaled by viewHeight / contentHeight. Keys and taps move
 * selectedIndex and adjust scrollOffset in GameScreen.lineHeight steps, using the bounds from the
 * last paint. A tap on the scroll bar only stores pendingScroll, and the next paint applies it.
 * Subclasses must fill items and slotIds before layoutItems runs.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class ScrollContainer extends BaseScreen {
   /**
    * -1 means that no item is selected.
    */
   public int selectedIndex = -1;
   public UiComponent[] items;
   /**
    * A negative value makes measureItems derive it as lineHeight / 4 on first use.
    */
   public int itemGap = -1;
   public int margin = 0;
   public int scrollOffset = 0;
   /**
    * -1 means none; the next paint applies it when the content overflows and then resets it.
    */
   public int pendingScroll = -1;
   public int viewTop = 0;
   public int viewBottom = 0;
   public int viewHeight = 0;
   public int thumbSize = 0;
   public int thumbPos = 0;
   /**
    * Largest getExtraHeight over the items, as computed by computeMaxWidth.
    */
   public int maxItemWidth = -1;
   public ScrollContainer header = null;
   /**
    * Full stacked height, including the top and bottom margins.
    */
   private int contentHeight;
   public String[] labels = null;
   public boolean scrollable = false;
   /**
    * When true, paint keeps scrollOffset and scrollable even when the content fits.
    */
   public boolean keepScroll = false;
   /**
    * Per-item value passed to setAlign; it must be at least as long as items.
    */
   public int[] slotIds;

   public ScrollContainer() {
      super(null, 0);
   }

   public ScrollContainer(GameMidlet owner, int id) {
      super(owner, id);
   }

   /**
    * Containers are set before setAlign runs and measuring comes last. Every entry of items must
    * be non-null.
    */
   public void layoutItems() {
      for(int i = 0; i < this.items.length; ++i) {
         this.items[i].container = this;
      }

      for(int i = 0; i < this.items.length; ++i) {
         this.items[i].setAlign(this.slotIds[i]);
      }

      this.measureItems();
   }

   /**
    * Unlike the other loops, this one skips null entries and does nothing unless
    * GameMidlet.enabledFlag is set.
    */
   public final void tick() {
      if (this.items != null && GameMidlet.enabledFlag) {
         for(int i = 0; i < this.items.length; ++i) {
            if (this.items[i] != null) {
               this.items[i].resetState();
            }
         }
      }
   }

   public void deactivateItems() {
      for(int i = 0; i < this.items.length; ++i) {
         this.items[i].onUpdate();
      }
   }

   public final void onShow() {
      for(int i = 0; i < this.items.length; ++i) {
         this.items[i].clearPressed();
      }
   }

   /**
    * Disabled items still get a position at the running height but add no height. The gap follows
    * every item except the last, whether or not the next item is enabled. Example: margin 4, gap
    * 3, items of 20 and 30 are placed at 4 and 27, giving contentHeight 61.
    */
   public final void measureItems() {
      if (this.itemGap < 0) {
         this.itemGap = GameScreen.lineHeight / 4;
      }

      this.contentHeight = this.margin;
      this.computeMaxWidth();

      for(int i = 0; i < this.items.length; ++i) {
         this.items[i].setPosition(GameMidlet.unitSize, this.contentHeight);
         if (this.items[i].enabled) {
            this.contentHeight = this.contentHeight + this.items[i].getTotalHeight();
            if (i + 1 < this.items.length) {
               this.contentHeight = this.contentHeight + this.itemGap;
            }
         }
      }

      this.contentHeight = this.contentHeight + this.margin;
   }

   public void onEnter() {
   }

   /**
    * Scrolling only happens after a paint has set viewHeight. The view moves up until the item's
    * top is visible, then down while the item starts below the first line and its bottom is past
    * the view, and is finally clamped at 0.
    */
   public final void selectItem(int index) {
      if (this.selectedIndex > -1 && this.selectedIndex < this.items.length) {
         this.items[this.selectedIndex].clearPressed();
      }

      this.selectedIndex = index;
      this.items[this.selectedIndex].handlePress(Canvas.DOWN);
      if (this.viewHeight > 0) {
         while(this.scrollOffset > this.items[this.selectedIndex].contentY) {
            this.scrollOffset -= GameScreen.lineHeight;
         }

         if (this.selectedIndex > 0 && this.canMove(Canvas.UP)) {
            while(this.scrollOffset + GameScreen.lineHeight < this.items[this.selectedIndex].contentY && this.scrollOffset + this.viewHeight < this.items[this.selectedIndex].contentY + this.items[this.selectedIndex].getTotalHeight()) {
               this.scrollOffset += GameScreen.lineHeight;
            }
         }

         if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
         }
      }
   }

   /**
    * DOWN moves to the next index and UP to the previous. canMove only checks that some selectable
    * enabled item lies that way. With none, the view scrolls one line instead.
    */
   public final void moveSelection(int direction) {
      if (direction == Canvas.DOWN) {
         if (this.canMove(Canvas.DOWN)) {
            if (this.selectedIndex >= 0) {
               this.items[this.selectedIndex].clearPressed();
            }

            ++this.selectedIndex;
            if (this.viewHeight != 0) {
               // Scrolls down until the new item's top sits within one line of the view's bottom.
               while(this.scrollOffset + this.viewHeight - GameScreen.lineHeight < this.items[this.selectedIndex].contentY) {
                  this.scrollOffset += GameScreen.lineHeight;
               }
            }

            // Example: lineHeight 10, viewHeight 100, offset 0, item at 85 with height 20: the
            // offset goes to 10, then 20, where 110 >= 105 stops it.
            if (this.items[this.selectedIndex].getTotalHeight() < this.viewHeight) {
               while(this.scrollOffset + this.viewHeight - GameScreen.lineHeight < this.items[this.selectedIndex].contentY + this.items[this.selectedIndex].getTotalHeight()) {
                  this.scrollOffset += GameScreen.lineHeight;
               }
            }

            this.items[this.selectedIndex].handlePress(direction);
            return;
         }

         // With nothing selectable below, the view still scrolls one line while the last enabled
         // item's bottom is hidden.
         if (this.selectedIndex + 1 < this.items.length && this.scrollOffset + this.viewHeight - GameScreen.lineHeight < this.lastItem().getContentY() + this.lastItem().getTotalHeight()) {
            this.scrollOffset += GameScreen.lineHeight;
            return;
         }
      } else if (direction == Canvas.UP) {
         if (this.canMove(Canvas.UP)) {
            this.items[this.selectedIndex].clearPressed();
            --this.selectedIndex;
            // A short item is scrolled until its top shows; a taller one until the last two lines
            // of it are visible.
            if (this.items[this.selectedIndex].getTotalHeight() < this.viewHeight) {
               while(this.scrollOffset > this.items[this.selectedIndex].contentY) {
                  this.scrollOffset -= GameScreen.lineHeight;
               }
            } else {
               while(this.scrollOffset > this.items[this.selectedIndex].contentY + this.items[this.selectedIndex].getTotalHeight() - 2 * GameScreen.lineHeight) {
                  this.scrollOffset -= GameScreen.lineHeight;
               }
            }

            // Offsets below one line snap to the top.
            if (this.scrollOffset < GameScreen.lineHeight) {
               this.scrollOffset = 0;
            }

            this.items[this.selectedIndex].handlePress(direction);
            return;
         }

         // With nothing selectable above, the view scrolls up one line, stopping at 0.
         this.scrollOffset -= GameScreen.lineHeight;
         if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
         }
      }

   }

   // Last enabled item, falling back to the first one.
   private UiComponent lastItem() {
      int i;
      for(i = this.items.length - 1; i != 0; --i) {
         if (this.items[i].enabled) {
            break;
         }
      }

      return this.items[i];
   }

   /**
    * Only items strictly past the current index count; with selectedIndex -1, DOWN scans from
    * index 0.
    */
   private boolean canMove(int direction) {
      if (direction == Canvas.DOWN && this.selectedIndex + 1 < this.items.length) {
         for(int i = this.selectedIndex + 1; i < this.items.length; ++i) {
            if (this.items[i].isSelectable() && this.items[i].enabled) {
               return true;
            }
         }

         return false;
      }

      if (direction == Canvas.UP && this.selectedIndex > 0) {
         for(int i = this.selectedIndex - 1; i >= 0; --i) {
            if (this.items[i].isSelectable() && this.items[i].enabled) {
               return true;
            }
         }

         return false;
      }

      return false;
   }

   public final void refreshMetrics() {
      this.computeMaxWidth();
   }

   public final void computeMaxWidth() {
      this.maxItemWidth = 0;

      for(int i = 0; i < this.items.length; ++i) {
         if (this.maxItemWidth < this.items[i].getExtraHeight()) {
            this.maxItemWidth = this.items[i].getExtraHeight();
         }
      }

   }

   /**
    * The header, if any, is painted first inside its own overlay band, and the caller's clip is
    * restored afterwards.
    */
   public final void paint(Graphics g, int top, int bottom) {
      this.viewTop = top;
      this.viewBottom = bottom;
      this.thumbSize = 0;
      this.viewHeight = bottom - top;
      if (this.header != null) {
         int clipXTmp = g.getClipX();
         int clipYTmp = g.getClipY();
         int clipWTmp = g.getClipWidth();
         int clipHTmp = g.getClipHeight();
         g.setClip(0, this.header.overlayTop, GameMidlet.screenWidth, this.header.overlayBottom - this.header.overlayTop);
         this.header.paint(g, this.header.overlayTop, this.header.overlayBottom);
         g.setClip(clipXTmp, clipYTmp, clipWTmp, clipHTmp);
      }

      // On the first overflow, scrollable is set and the items are re-measured.
      if (this.contentHeight > this.viewHeight) {
         if (!this.scrollable) {
            this.scrollable = true;
            this.measureItems();
         }

         if (this.pendingScroll >= 0) {
            this.scrollOffset = this.pendingScroll;
         }
      } else if (!this.keepScroll) {
         this.scrollOffset = 0;
         this.scrollable = false;
      }

      this.pendingScroll = -1;

      // With the scroll bar on the left, items are shifted right by its width; the matching
      // translate below undoes the shift.
      if (this.scrollable && GameMidlet.scrollBarLeft) {
         g.translate(GameMidlet.scrollBarWidth, 0);
      }

      for(int i = 0; i < this.items.length; ++i) {
         if (this.items[i].enabled && !this.items[i].hovered) {
            this.items[i].paint(g, this.scrollOffset, top, bottom);
         }
      }

      // The selected item is painted again after the rest when it is focused, so it ends up on
      // top.
      if (this.selectedIndex > -1 && this.items[this.selectedIndex].focused) {
         this.items[this.selectedIndex].paint(g, this.scrollOffset, top, bottom);
      }

      if (this.scrollable && GameMidlet.scrollBarLeft) {
         g.translate(-GameMidlet.scrollBarWidth, 0);
      }

      if (this.scrollable) {
         // Example: top 20, viewHeight 100, contentHeight 400, scrollOffset 150 give thumbSize 25
         // and thumbPos 57. A thumb that would pass bottom is pinned to end there.
         this.thumbSize = this.viewHeight * this.viewHeight / this.contentHeight;
         this.thumbPos = top + this.viewHeight * this.scrollOffset / this.contentHeight;
         if (this.thumbPos + this.thumbSize > bottom) {
            this.thumbPos = top + (this.viewHeight - this.thumbSize);
         }

         GameMidlet.drawScrollTrack(g, top, this.viewHeight);
         GameMidlet.drawScrollThumb(g, this.thumbPos, this.thumbSize);
      }

   }

   public final void scrollBy(int delta) {
      this.scrollOffset += delta;
      if (this.scrollOffset < 0) {
         this.scrollOffset = 0;
      } else if (this.scrollOffset > this.contentHeight - this.viewHeight) {
         this.scrollOffset = this.contentHeight - this.viewHeight;
      }

   }

   /**
    * gameAction -7 and -11 go to the midlet listener; other keys go to the selected item and are
    * dropped when nothing is selected.
    */
   public void handleKey(int keyCode, int gameAction) {
      if (gameAction != -7 && gameAction != -11) {
         if (this.selectedIndex > -1) {
            this.items[this.selectedIndex].handleKeyEvent(keyCode, gameAction);
         }
      } else {
         BaseScreen.midlet.notifyListener();
      }

   }

   /**
    * Taps go to the items unless the list scrolls and the tap lands in the right-hand scroll-bar
    * strip.
    */
   public final void pointerPressed(int x, int y) {
      if (!this.scrollable || this.scrollable && x < GameMidlet.screenWidth - GameMidlet.scrollBarWidth) {
         // The tap is converted to content coordinates; for example, viewTop 20, scrollOffset 50
         // and y 60 give 90.
         int tappedLocalY = y - this.viewTop + this.scrollOffset;

         int i;
         for(i = 0; i < this.items.length - 1; ++i) {
            // Stops at the first enabled item whose successor starts below the tap, or at the
            // selected item when its preferred height covers the tap; otherwise i ends at the last
            // index.
            if (this.items[i].enabled && (tappedLocalY < this.items[i + 1].contentY || this.selectedIndex == i && tappedLocalY < this.items[i].contentY + this.items[i].getPreferredHeight())) {
               break;
            }
         }

         if (i < this.items.length) {
            // The tap goes straight to the item when it is unselectable or already selected and
            // any current selection is in its selected state; otherwise the selection moves to the
            // tapped item first.
            if ((!this.items[i].isSelectable() || this.selectedIndex == i) && (this.selectedIndex < 0 || this.items[this.selectedIndex].selected)) {
               this.items[i].onPointerEvent(x, tappedLocalY);
            } else {
               if (this.selectedIndex >= 0) {
                  this.items[this.selectedIndex].clearPressed();
               }

               this.selectedIndex = i;
               this.items[i].handlePress(Canvas.DOWN);
               this.items[i].onPointerEvent(x, tappedLocalY);
            }
         }
      } else {
         // A scroll-bar tap clears the selection and centers the thumb on the tap. Example:
         // viewTop 20, thumbSize 20, y 70, viewHeight 100 and contentHeight 400 give thumbTop 60
         // and pendingScroll 160.
         if (this.selectedIndex >= 0) {
            this.items[this.selectedIndex].clearPressed();
         }

         this.selectedIndex = -1;
         int thumbTop;
         if (y > this.thumbSize / 2 + this.viewTop) {
            thumbTop = y - this.thumbSize / 2;
         } else {
            thumbTop = this.viewTop;
         }

         this.pendingScroll = (thumbTop - this.viewTop) * this.contentHeight / this.viewHeight;
         if (this.pendingScroll + this.viewHeight > this.contentHeight) {
            this.pendingScroll = this.contentHeight - this.viewHeight;
         }

         // A target under one line snaps to the top when the view is currently scrolled.
         if (this.pendingScroll < GameScreen.lineHeight && this.scrollOffset != 0) {
            this.pendingScroll = 0;
         }
      }

   }

   /**
    * Drags in the scroll-bar strip reuse the tap logic, then wake the game thread so the new
    * pendingScroll is painted.
    */
   public final void pointerDragged(int x, int y) {
      if (this.scrollable) {
         if (x > GameMidlet.screenWidth - GameMidlet.scrollBarWidth) {
            this.pointerPressed(x, y);
            BaseScreen.midlet.wakeGameThread();
         }
      }
   }

   /**
    * Requires a selection; the text goes to the selected item's setLabel.
    */
   public final String localize(String text) {
      return this.items[this.selectedIndex].setLabel(text);
   }

   public final void deselect() {
      // Sends key -6 to the selected item, then clears GameScreen.inEvent; a selection is
      // required.
      this.items[this.selectedIndex].handleKeyEvent(-6, -6);
      GameScreen.inEvent = false;
   }
}
