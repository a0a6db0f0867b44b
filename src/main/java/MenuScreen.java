/*
 * Shows one of several named menus in a single shared list. The constructor builds the static menu
 * table. Each later activation runs in order: onMessage picks the menu by name and takes an
 * Integer pair holding the list selection and scroll offset. layoutItems then fills the list from
 * that menu and restores both values, and onEnter writes them back into the same array before
 * activating the chosen entry. Number keys and command 0 both end in onEnter. deactivateItems
 * drops the current menu, so a fresh onMessage is needed before the next layout.
 */
import javax.microedition.lcdui.Canvas;

public final class MenuScreen extends ScrollContainer {

    private MenuModel currentMenu;
    /**
     * Selection and scroll position, shared with whoever passed this array to onMessage; the
     * writes in onEnter change that same array.
     */
    private Integer[] savedState;

    /**
     * Table of {name, MenuModel} pairs, rebuilt by every constructor call. findMenu searches it,
     * and the constructor copies its names into labels, so its row order sets the label order.
     */
    public static Object[][] menus = null;

    public MenuScreen(GameMidlet midlet) {
        super(midlet, 0);

        // The only item is the shared list, MIDlet.itemList. Its field initializer has already run
        // here, because Java runs initializers right after the superclass constructor returns.
        items = new UiComponent[1];
        slotIds = new int[1];
        slotIds[0] = 0;
        items[0] = list;

        scrollable = false;
        super.pageTitle = "";
        super.showHeader = false;
        super.rightKeyLabel = Labels.exit;
        super.leftKeyLabel = StringTable.text14;
        super.menuLeftKeyLabel = Labels.okLabel;
        super.menuRightKeyLabel = Labels.back;

        // This must run before labels is sized, because menus stays null until initMenus assigns
        // it.
        initMenus();

        // Five rows give five labels in table order: mainmenu, products, quit, downloads and city.
        labels = new String[menus.length];

        for (int i = 0; i < menus.length; i++) {
            labels[i] = (String) menus[i][0];
        }
    }

    private static void initMenus() {
        // Each entry passes a display label, a target string, an argument and a fourth string that
        // is null for all but two entries. The products and city entries here carry those menu
        // names as arguments, and the downloads and quit entries carry them as targets, matching
        // rows of the table built below.
        MenuModel mainMenu = new MenuModel("mainmenu", new MenuEntry[]{
                new MenuEntry(StringTable.text05, "intropanel", "shoeaholic", null),
                new MenuEntry(StringTable.text06, "intropanel", "celebrityquiz", null),
                new MenuEntry(StringTable.text07, "intropanel", "competition", "COMPSTARTED"),
                new MenuEntry(StringTable.text08, "intropanel", "products", null),
                new MenuEntry(StringTable.text09, "intropanel", "city", null),
                new MenuEntry(StringTable.text10, "downloads", null, null),
                new MenuEntry(StringTable.text11, "tellafriend", null, "SMSSUPPORT"),
                new MenuEntry(Labels.exit, "quit", null, null)}, null);
        mainMenu.menuLeftKeyLabel = Labels.okLabel;
        mainMenu.menuRightKeyLabel = Labels.back;
        mainMenu.leftKeyLabel = Labels.choose;
        mainMenu.rightKeyLabel = Labels.exit;
        mainMenu.pageTitle = "Main";

        MenuModel productsMenu = new MenuModel("products", new MenuEntry[]{
                new MenuEntry(StringTable.text28, "product", StringTable.text28, null),
                new MenuEntry(StringTable.text30, "product", StringTable.text30, null),
                new MenuEntry(StringTable.text32, "product", StringTable.text32, null),
                new MenuEntry(StringTable.text34, "product", StringTable.text34, null),
                new MenuEntry(StringTable.text36, "product", StringTable.text36, null),
                new MenuEntry(StringTable.text38, "product", StringTable.text38, null),
                new MenuEntry(StringTable.text40, "product", StringTable.text40, null)}, null);
        productsMenu.leftKeyLabel = Labels.choose;
        productsMenu.rightKeyLabel = Labels.cancel;
        productsMenu.pageTitle = "Happy Steps";

        MenuModel cityMenu = new MenuModel("city", new MenuEntry[]{
                new MenuEntry("Москва", "store", "moscow", null),
                new MenuEntry("Санкт-Петербург", "store", "spb", null)}, null);
        cityMenu.leftKeyLabel = Labels.choose;
        cityMenu.rightKeyLabel = Labels.cancel;
        cityMenu.pageTitle = StringTable.text09;

        MenuModel downloadsMenu = new MenuModel("downloads", new MenuEntry[]{
                new MenuEntry("Happy Steps участвует в марафоне на шпильках",
                        "request", "http://downloads.example/clips/shoemaratathon.3gp", null),
                new MenuEntry("Happy Steps идет  к психологу",
                        "request", "http://downloads.example/clips/shoepsyc_nomobile.3gp", null)});
        downloadsMenu.leftKeyLabel = Labels.okLabel;
        downloadsMenu.rightKeyLabel = Labels.cancel;
        downloadsMenu.pageTitle = "Downloads";

        MenuModel quitMenu = new MenuModel("quit", new MenuEntry[]{
                new MenuEntry(Labels.exit, "quitnow", null, null),
                new MenuEntry(Labels.back, "back", null, null)}, null);
        quitMenu.pageTitle = Labels.exit;
        quitMenu.leftKeyLabel = Labels.okLabel;
        quitMenu.rightKeyLabel = Labels.back;

        menus = new Object[][]{{mainMenu.name, mainMenu}, {productsMenu.name, productsMenu},
                {quitMenu.name, quitMenu}, {downloadsMenu.name, downloadsMenu},
                {cityMenu.name, cityMenu}};
    }

    /**
     * Returns null for an unknown name, and a null name throws NullPointerException.
     */
    private static MenuModel findMenu(String name) {
        // Linear scan that compares the name with each row's first element and returns the model
        // of the first match.
        for (int i = 0; i < menus.length; i++) {
            if (name.equals(menus[i][0])) {
                return (MenuModel) menus[i][1];
            }
        }
        return null;
    }

    /**
     * Precondition: onMessage must have set currentMenu and savedState. A null currentMenu fails
     * at createItems, and savedState needs at least two entries.
     */
    public void layoutItems() {
        super.layoutItems();
        list.showSelection = true;
        list.wrapAround = true;

        list.setItems(currentMenu.createItems());

        if (currentMenu.optionLabels != null) {
            hasLabels = true;
            super.setLabels(currentMenu.optionLabels);
        } else {
            hasLabels = false;
        }

        // Soft-key labels come from the current menu and override the ones set in the constructor.
        // The main menu, for instance, shows choose on the left and exit on the right.
        super.leftKeyLabel = currentMenu.leftKeyLabel;
        super.rightKeyLabel = currentMenu.rightKeyLabel;
        super.menuLeftKeyLabel = currentMenu.menuLeftKeyLabel;
        super.menuRightKeyLabel = currentMenu.menuRightKeyLabel;

        // The scroll position is restored from slot 1 and the list's selection from slot 0.
        scrollOffset = savedState[1].intValue();
        super.pageTitle = currentMenu.pageTitle;

        // The saved list index is applied last, after item 0 is selected and the items are
        // measured. With a fresh pair from getData it selects entry 0.
        selectItem(0);
        measureItems();
        list.selectIndex(savedState[0].intValue());
        System.out.println("started");
        MIDlet.itemList.busy = false;
    }

    /**
     * Once currentMenu is cleared, layoutItems cannot run again until onMessage names a menu.
     */
    public void deactivateItems() {
        currentMenu = null;
        super.deactivateItems();
    }

    // Remembers selection and scroll position, then activates the selected entry.
    public void onEnter() {
        // Both values are stored before the entry is activated, so they are recorded before
        // control passes to the menu's handler.
        savedState[0] = new Integer(list.selectedIndex);
        savedState[1] = new Integer(scrollOffset);
        currentMenu.onItemSelected(list.getSelectedItem());
    }

    /**
     * Command 0 activates the selected entry, and commands 1 to 3 open fixed screens by name. Any
     * other id is ignored.
     */
    public void handleCommand(int commandId) {
        switch (commandId) {
            case 0:
                onEnter();
                return;
            case 1:
                MIDlet.menuManager.openScreen("search");
                break;
            case 2:
                MIDlet.menuManager.openScreen("status");
                break;
            case 3:
                MIDlet.menuManager.openScreen("tellafriend");
                break;
        }
    }

    // Number keys 1-9 pick the matching entry directly.
    public void handleKey(int keyCode, int gameAction) {
        switch (keyCode) {
            case Canvas.KEY_NUM1:
                selectIfAvailable(1, keyCode, gameAction);
                return;
            case Canvas.KEY_NUM2:
                selectIfAvailable(2, keyCode, gameAction);
                return;
            case Canvas.KEY_NUM3:
                selectIfAvailable(3, keyCode, gameAction);
                return;
            case Canvas.KEY_NUM4:
                selectIfAvailable(4, keyCode, gameAction);
                return;
            case Canvas.KEY_NUM5:
                selectIfAvailable(5, keyCode, gameAction);
                return;
            case Canvas.KEY_NUM6:
                selectIfAvailable(6, keyCode, gameAction);
                return;
            case Canvas.KEY_NUM7:
                selectIfAvailable(7, keyCode, gameAction);
                return;
            case Canvas.KEY_NUM8:
                selectIfAvailable(8, keyCode, gameAction);
                return;
            case Canvas.KEY_NUM9:
                selectIfAvailable(9, keyCode, gameAction);
                return;
            default:
                super.handleKey(keyCode, gameAction);
                return;
        }
    }

    private void selectIfAvailable(int index, int keyCode, int gameAction) {
        // The index is 1-based: KEY_NUM3 gives index 3, which selects entry 2. Keys beyond the last
        // entry fall through to the default key handling rather than being swallowed.
        if (list.getSpan() >= index) {
            // With the two-entry city menu, key 2 selects and enters entry 1, while key 3 is
            // passed on to the superclass.
            list.selectIndex(index - 1);
            onEnter();
        } else {
            super.handleKey(keyCode, gameAction);
        }
    }

    /**
     * command is the menu name. data must be an Integer[] holding the selection and the scroll
     * position, and any other type throws ClassCastException. argument is unused. An unknown name
     * leaves currentMenu null.
     */
    public void onMessage(String command, Object data, Object argument) {
        System.out.println(new StringBuffer().append("display: ").append(command).toString());
        savedState = (Integer[]) data;
        currentMenu = findMenu(command);
    }

    /**
     * Default state for a first visit, with selection 0 and scroll 0. Each call gets its own new
     * array.
     */
    public Object getData() {
        return new Integer[]{new Integer(0), new Integer(0)};
    }

    /**
     * Same object as MIDlet.itemList, so its busy flag and its selection are shared with every
     * other user of that list.
     */
    private ItemList list = MIDlet.itemList;

}
