/**
 * The intro panel of a section, opened by the "intropanel" label with the section's command as
 * argument. It shows the section's title and text; select or the left soft key runs the command.
 */
public final class ResultScreen extends ScrollContainer {
    /**
     * Each row holds a section's command, its title and its text.
     */
    private String[][] sections = new String[][]{{"shoeaholic", StringTable.text18, StringTable.text19}, {"celebrityquiz", StringTable.text20, StringTable.text21}, {"competition", StringTable.text22, StringTable.text23}, {"products", StringTable.text24, StringTable.text25}, {"city", StringTable.text26, StringTable.text27}};
    private String section;

    public ResultScreen(MIDlet midlet) {
        super(midlet, 0);
        items = new UiComponent[1];
        slotIds = new int[1];
        items[0] = MIDlet.itemList;
        labels = new String[] { "intropanel" };
        showHeader = false;
    }

    public final void layoutItems() {
        super.layoutItems();
        for (int i = 0; i < sections.length; ++i) {
            if (sections[i][0].equals(section)) {
                MIDlet.itemList.setItems(new Panel[] { new HeaderPanel(sections[i][1]), new TextScreen(sections[i][2]) });
            }
        }
        measureItems();
        selectItem(0);
    }

    public final void onMessage(String command, Object data, Object argument) {
        section = (String) argument;
    }

    public final void onEnter() {
        MIDlet.menuManager.doCommand(section);
    }
}
