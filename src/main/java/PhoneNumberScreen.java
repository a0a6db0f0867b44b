/**
 * Screen opened by the "getphonenumber" label. Its three components are static instances held by
 * MIDlet, so changes made here show wherever else they are used.
 */
public final class PhoneNumberScreen extends ScrollContainer {

    private EditableTextItem menu;
    private Page detailsScreen;
    private TextInputField competitionScreen;

    public PhoneNumberScreen(MIDlet midlet) {
        super(midlet, 0);
        items = new UiComponent[3];
        slotIds = new int[3];
        menu = MIDlet.ownNumberField;
        items[1] = menu;
        slotIds[1] = 1;
        detailsScreen = MIDlet.doneButton;
        items[2] = detailsScreen;
        slotIds[2] = 2;
        competitionScreen = MIDlet.captionField;
        items[0] = competitionScreen;
        slotIds[0] = 4;
        this.labels = new String[] {
                "getphonenumber"};
        super.showHeader = false;
        super.screenY = 555;
    }

    public final void onEnter() {
        // Only item 2 with a non-empty entry saves and persists the name, then moves on to
        // "competition".
        if (selectedIndex == 2 && !"".equals(((UiComponent) menu).caption)) {
            MIDlet.ownNumber = ((UiComponent) menu).caption;
            ((MIDlet) BaseScreen.mainCanvas).saveData();
            MIDlet.menuManager.doCommand("competition");
        }

    }

    public final void layoutItems() {
        ((UiComponent) competitionScreen).caption = StringTable.text15;
        selectItem(0);
        ((UiComponent) menu).currentLabel = StringTable.text16;
        ((MultiTapTextField) menu).inputType = 2;
        ((UiComponent) menu).caption = "";
        detailsScreen.currentLabel = StringTable.text17;
        menu.inlineEditable = true;
        menu.maxDisplayHeight = GameMidlet.screenWidth;
        super.leftLabel = Labels.back;
        super.hint = Labels.search;
        super.middleLabel = Labels.back;
        this.measureItems();
    }

    public final void handleKey(int keyCode, int gameAction) {
        // Action -6 is swallowed here and never reaches the container.
        if (gameAction == -6) {
            return;
        }

        super.handleKey(keyCode, gameAction);
    }

    public final void onMessage(String command, Object data, Object argument) {
        // Runs the container's layoutItems, not this class's override.
        super.layoutItems();
    }
}
