/**
 * Two-item ScrollContainer: slot 0 holds a shared TiledImage and slot 1 a shared TextInputField,
 * both taken from static fields of MIDlet. onMessage runs the inherited layoutItems, not this
 * class's override. It then treats its third argument as a key into the first column of partTable.
 * On a match it copies the image named in the second column into the picture, sets the field's
 * caption from the third column, re-measures, wakes the game thread and selects the text item.
 * With no match nothing more changes. The override of layoutItems resets scrolling and sets every
 * key label to Labels.back. gameAction -6 goes to the midlet listener, and other keys use the
 * inherited handling.
 */
public final class ShoePickerScreen extends ScrollContainer {
   private static int imageSlot = 0;
   private static int textSlot = 1;
   private TiledImage picture;
   private TextInputField captionField;
   private String[][] partTable = new String[][]{{StringTable.text28, "heel", StringTable.text29}, {StringTable.text30, "strap", StringTable.text31}, {StringTable.text32, "doubble", StringTable.text33}, {StringTable.text34, "heelCushions", StringTable.text35}, {StringTable.text36, "antiSlip", StringTable.text37}, {StringTable.text38, "footpad", StringTable.text39}, {StringTable.text40, "flipflop", StringTable.text41}};

   public ShoePickerScreen(MIDlet midlet) {
      super(midlet, 0);
      this.items = new UiComponent[2];
      this.slotIds = new int[2];
      this.slotIds[imageSlot] = 0;
      this.slotIds[textSlot] = 1;
      this.picture = MIDlet.picture;
      this.items[imageSlot] = this.picture;
      this.captionField = MIDlet.captionField;
      this.items[textSlot] = this.captionField;
      this.showHeader = false;
      this.labels = new String[]{"product"};
      this.pageTitle = "Happy Soles";
   }

   public final void layoutItems() {
      this.scrollOffset = 0;
      this.leftKeyLabel = Labels.back;
      this.rightKeyLabel = Labels.back;
      this.menuLeftKeyLabel = Labels.back;
      this.menuRightKeyLabel = Labels.back;
   }

   private String[] findPart(String sku) {
      for(int i = 0; i < this.partTable.length; ++i) {
         if (this.partTable[i][0].equals(sku)) {
            return this.partTable[i];
         }
      }

      return null;
   }

   private void selectPart(String sku) {
      String[] part;
      if ((part = this.findPart(sku)) != null) {
         ((TiledImage)this.items[imageSlot]).copyFrom(MIDlet.images.getImage(part[1]));
         this.items[imageSlot].container = this;
         this.captionField.caption = part[2];
         this.measureItems();
         BaseScreen.midlet.wakeGameThread();
         this.selectItem(1);
      }
   }

   public final void handleKey(int keyCode, int gameAction) {
      if (gameAction == -6) {
         BaseScreen.midlet.notifyListener();
      } else {
         super.handleKey(keyCode, gameAction);
      }
   }

   public final void onMessage(String command, Object data, Object sku) {
      super.layoutItems();
      this.selectPart((String)sku);
   }
}
