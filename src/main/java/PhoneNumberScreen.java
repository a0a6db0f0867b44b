/**
 * Screen opened by the command "getphonenumber" that asks for the user's own number. It shows a
 * caption, an editable number field and a done button, all taken from MIDlet's shared items.
 * layoutItems resets their texts and the number, and onEnter acts on the done button.
 */
public final class PhoneNumberScreen extends ScrollContainer {

    private EditableTextItem numberField;
    private Page doneButton;
    private TextInputField captionField;

    public PhoneNumberScreen(MIDlet midlet) {
        super(midlet, 0);
        items = new UiComponent[3];
        slotIds = new int[3];
        numberField = MIDlet.ownNumberField;
        items[1] = numberField;
        slotIds[1] = 1;
        doneButton = MIDlet.doneButton;
        items[2] = doneButton;
        slotIds[2] = 2;
        captionField = MIDlet.captionField;
        items[0] = captionField;
        // Slot ids don't follow item order: the caption at position 0 gets id 4.
        slotIds[0] = 4;
        this.labels = new String[] {
                "getphonenumber"};
        super.showHeader = false;
        super.screenId = 555;
    }

    public final void onEnter() {
        // Only item 2 with a non-empty entry saves and persists the number, then moves on to
        // "competition".
        if (selectedIndex == 2 && !"".equals(numberField.caption)) {
            MIDlet.ownNumber = numberField.caption;
            ((MIDlet) BaseScreen.midlet).saveData();
            MIDlet.menuManager.doCommand("competition");
        }

    }

    public final void layoutItems() {
        captionField.caption = StringTable.text15;
        selectItem(0);
        numberField.currentLabel = StringTable.text16;
        numberField.inputType = 2;
        // The number is cleared on every layout, and its inputType is set to 2.
        numberField.caption = "";
        doneButton.currentLabel = StringTable.text17;
        numberField.inlineEditable = true;
        numberField.maxDisplayHeight = GameMidlet.screenWidth;
        super.rightKeyLabel = Labels.back;
        super.menuLeftKeyLabel = Labels.search;
        super.menuRightKeyLabel = Labels.back;
        this.measureItems();
    }

    public final void handleKey(int keyCode, int gameAction) {
        // A gameAction of -6 is swallowed here instead of reaching ScrollContainer.
        if (gameAction == -6) {
            return;
        }

        super.handleKey(keyCode, gameAction);
    }

    public final void onMessage(String command, Object data, Object argument) {
        // Calls ScrollContainer's layoutItems directly, so this class's text setup and number
        // clearing are skipped.
        super.layoutItems();
    }
}
