/*
 * Image-backed item built on MarqueeText: its text is cast to a TiledImage wherever it is used.
 * measure caps the image width to the room left inside the horizontal insets and stores it in
 * textWidth. getTotalHeight adds the vertical insets. paint clips to the inset box and places the
 * image according to alignFlags. reset clears the insets and restores centered alignment and
 * wrapping.
 */
import javax.microedition.lcdui.Graphics;

public final class BoxedItem extends MarqueeText {
   public BoxedItem(Object text) {
      super(text);
   }

   /**
    * alignFlags 3 sets bits 1 and 2, which paint reads as horizontal and vertical centering.
    */
   public final void reset() {
      this.insetTop = 0;
      this.insetBottom = 0;
      this.insetLeft = 0;
      this.insetRight = 0;
      this.alignFlags = 3;
      this.textWidth = 0;
      this.wrap = true;
   }

   /**
    * Example: maxWidth 100, insets 4 and 6, image 120 give textWidth 90 and a result of 100.
    */
   public final int measure(Panel viewport, int maxWidth) {
      if (this.text != null) {
         this.textWidth = ((TiledImage)this.text).getAvailableWidth();
         if (this.textWidth > maxWidth - this.insetLeft - this.insetRight) {
            this.textWidth = maxWidth - this.insetLeft - this.insetRight;
         }

         return this.textWidth + this.insetLeft + this.insetRight;
      } else {
         return this.insetLeft + this.insetRight;
      }
   }

   /**
    * A null text paints nothing; left/right/top/bottom are edges, and the insets shrink them into
    * x, w, y and h.
    */
   public final void paint(Panel viewport, Graphics g, boolean focused, int left, int right, int top, int bottom, int flags) {
      if (this.text != null) {
         int x = left + this.insetLeft;
         int w = right - this.insetRight;
         int y = top + this.insetTop;
         int h = bottom - this.insetBottom;
         // The caller's clip is saved so it can be restored after drawing; the narrowed clip keeps
         // the image inside the inset box.
         int clipXTmp = g.getClipX();
         int clipYTmp = g.getClipY();
         int clipWTmp = g.getClipWidth();
         int clipHTmp = g.getClipHeight();
         int containerW = w - x;
         synchronized(g) {
            g.setClip(x, y, containerW, h - y);
            int containerH = viewport.computeHeight();
            // Vertical placement only applies when the viewport is taller than this item; bit 2
            // centers and bit 32 bottom-aligns. Example: containerH 100 and image height 40
            // centered give y += 30.
            if (containerH > this.getTotalHeight()) {
               if ((this.alignFlags & 2) == 2) {
                  y += (containerH - ((TiledImage)this.text).getTotalHeight()) / 2;
               } else if ((this.alignFlags & 32) == 32) {
                  y += containerH - ((TiledImage)this.text).getTotalHeight();
               }
            }

            // Bit 1 centers and bit 8 right-aligns within containerW. Example: containerW 90 and
            // textWidth 50 centered give x += 20.
            if (containerW > this.textWidth) {
               if ((this.alignFlags & 1) == 1) {
                  x += (containerW - this.textWidth) / 2;
               } else if ((this.alignFlags & 8) == 8) {
                  x += containerW - this.textWidth;
               }
            }

            ((TiledImage)this.text).draw(g, x, y, Graphics.TOP | Graphics.LEFT);
            g.setClip(clipXTmp, clipYTmp, clipWTmp, clipHTmp);
         }
      }
   }

   /**
    * Vertical extent: insetTop + insetBottom + image height.
    */
   public final int getTotalHeight() {
      return this.text != null ? this.insetTop + this.insetBottom + ((TiledImage)this.text).getTotalHeight() : this.insetTop + this.insetBottom;
   }
}
