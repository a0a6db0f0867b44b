/*
 * Abstract base for the program's screens: it holds display text lines, a title, a footer and
 * three sets of soft-key labels (plain, message and menu), plus view state flags. Every
 * constructor that takes an owner stores it in the static midlet field. loadLabels fills the
 * title, key labels and footer from a fixed-order array, and setLabels swaps the text lines and
 * re-measures their width. showMessage and refresh both end in onShow. Most lifecycle and input
 * hooks are empty defaults for subclasses to override, while paint and handleKey must be supplied.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseScreen {
   public int tag = 0;
   public BaseScreen parent = null;
   /**
    * Text lines that measureLabels measures; the constructors and setLabels leave it null and
    * hasLabels false when no lines are given.
    */
   public String[] lines;
   public int[] lineCommands = null;
   /**
    * Widest entry of lines plus 10 pixels of padding, set only by measureLabels.
    */
   public int contentWidth;
   public int screenId;
   public int index;
   /**
    * The left and right labels come in plain, message and menu variants; loadLabels fills left
    * from indexes 1 to 3 and right from indexes 4 to 6.
    */
   public String leftKeyLabel = "";
   public String messageLeftKeyLabel = "";
   public String menuLeftKeyLabel = "";
   public String caption = "";
   public String rightKeyLabel = "";
   public String messageRightKeyLabel = "";
   public String menuRightKeyLabel = "";
   public String footer = "";
   public String pageTitle = "";
   public String message = "";
   public boolean visible = true;
   public boolean hasLabels = true;
   public boolean enabled = true;
   public boolean focusable = true;
   public boolean showHeader = true;
   public boolean messageShown = false;
   public boolean needsRepaint = true;
   public int flags;
   public int extraFlags;
   /**
    * Static, so each constructor that takes an owner replaces it for every screen.
    */
   public static GameMidlet midlet;
   /**
    * Vertical band that a ScrollContainer clips to and paints within when this screen is its
    * header.
    */
   public int overlayTop = 0;
   public int overlayBottom = 0;

   public BaseScreen() {
   }

   /**
    * No lines are passed here, so hasLabels is cleared and lines stays null.
    */
   public BaseScreen(GameMidlet owner, int id) {
      this.screenId = id;
      midlet = owner;
      this.hasLabels = false;
   }

   /**
    * hasLabels keeps its default true only when lines is non-null; a null labels array leaves the
    * title, key labels and footer empty.
    */
   public BaseScreen(GameMidlet owner, Image image, String[] lines, String[] labels, int id) {
      this.screenId = id;
      midlet = owner;
      if (lines == null) {
         this.hasLabels = false;
      } else {
         this.lines = lines;
      }

      this.loadLabels(labels);
   }

   /**
    * Index order is title, left, message left, menu left, right, message right, menu right,
    * footer. With fewer than eight entries or a non-String entry, the exception is caught and
    * printed, and fields assigned before the failing index keep their new values.
    */
   public final void loadLabels(Object[] labels) {
      try {
         if (labels == null) {
            return;
         }

         this.pageTitle = (String)labels[0];
         this.leftKeyLabel = (String)labels[1];
         this.messageLeftKeyLabel = (String)labels[2];
         this.menuLeftKeyLabel = (String)labels[3];
         this.rightKeyLabel = (String)labels[4];
         this.messageRightKeyLabel = (String)labels[5];
         this.menuRightKeyLabel = (String)labels[6];
         this.footer = (String)labels[7];
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void refreshMetrics() {
   }

   /**
    * Shows message over the screen with the given soft-key labels, then fires onShow.
    */
   public final void showMessage(String message, String leftKeyLabel, String rightKeyLabel, int index) {
      this.messageShown = true;
      this.message = message;
      this.messageLeftKeyLabel = leftKeyLabel;
      this.messageRightKeyLabel = rightKeyLabel;
      this.index = index;
      this.onShow();
   }

   /**
    * Uses GameMidlet.metrics when it is set and bodyFont otherwise. Example: lines measuring 12
    * and 24 give a contentWidth of 24 + 10 = 34; null or empty lines give 10.
    */
   public final void measureLabels() {
      this.contentWidth = 0;

      for(int i = 0; this.lines != null && i < this.lines.length; ++i) {
         if (GameMidlet.metrics == null) {
            if (GameMidlet.bodyFont.stringWidth(this.lines[i]) > this.contentWidth) {
               this.contentWidth = GameMidlet.bodyFont.stringWidth(this.lines[i]);
            }
         } else if (GameMidlet.metrics.measureWidth(this.lines[i]) > this.contentWidth) {
            this.contentWidth = GameMidlet.metrics.measureWidth(this.lines[i]);
         }
      }

      this.contentWidth += 10;
   }

   /**
    * lines is cleared first and re-measured last, so contentWidth matches the new lines, or is 10
    * when labels is null.
    */
   public final void setLabels(String[] labels) {
      this.lines = null;
      if (labels == null) {
         this.hasLabels = false;
      } else {
         this.hasLabels = true;
         this.lines = labels;
      }

      this.measureLabels();
   }

   public final void refresh() {
      this.onShow();
   }

   public void onShow() {
   }

   public void layoutItems() {
   }

   public void deactivateItems() {
   }

   public void tick() {
   }

   public void pause() {
   }

   public void onSmsSent(boolean sent) {
   }

   public void handleCommand(int commandId) {
   }

   public abstract void paint(Graphics g, int top, int bottom);

   /**
    * Runs layoutItems before clearing messageShown.
    */
   public void stop() {
      this.layoutItems();
      this.messageShown = false;
   }

   public void pointerPressed(int x, int y) {
   }

   public void pointerDragged(int x, int y) {
   }

   /**
    * The default returns its input unchanged; ScrollContainer passes it to the selected item
    * instead.
    */
   public String localize(String fallback) {
      return fallback;
   }

   public void deselect() {
   }

   /**
    * Paints one frame and returns the next frame number; -1 by default.
    */
   public int paintFrame(Graphics g, int frame) {
      return -1;
   }

   public abstract void handleKey(int keyCode, int gameAction);

   public void setFocus(boolean focused) {
   }

   public void onMessage(String command, Object data, Object argument) {
   }

   public Object getData() {
      return null;
   }
}
