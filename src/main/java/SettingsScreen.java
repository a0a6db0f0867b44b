/*
 * Shows a two-page keyboard-layout setup made of a hint field above a list with two layout
 * choices. On the main page, confirming with the list selected stores layout mode 2 for list row 1
 * and mode 1 otherwise, then switches to the detail page, whose caption describes that mode.
 * Confirming anywhere else starts the game. Action -7 returns from the detail page to the main
 * page; on the main page it calls onShow and notifies the listener. The current page is static, so
 * it carries over between instances and layouts.
 */
import javax.microedition.lcdui.Canvas;

public final class SettingsScreen
extends ScrollContainer {
    public static TextInputField hintField;
    public static ItemList layoutList;
    /**
     * mainPage and detailPage are the two values currentPage takes.
     */
    private static int currentPage = 0;
    private static int mainPage = 0;
    private static int detailPage = 1;

    public SettingsScreen(GameMidlet midlet, int id) {
        super(midlet, id);
        this.items = new UiComponent[2];
        this.slotIds = new int[2];
        this.hasLabels = false;
        this.enabled = true;
        this.showHeader = false;
        // The list and field are static and are replaced by each new instance.
        layoutList = new ItemList(BaseScreen.midlet);
        hintField = new TextInputField();
        this.screenId = GameMidlet.settingsScreenId;
    }

    private void showPage(int page) {
        if (page == mainPage) {
            this.leftKeyLabel = Labels.okLabel;
            this.rightKeyLabel = Labels.yes;
            // Each visit to the main page builds two fresh option panels, one per layout hint.
            Panel qwertyPanel = new Panel(Labels.qwertyHint, false, 0);
            Panel multiKeyPanel = new Panel(Labels.multiKeyHint, false, 0);
            Panel[] panels = new Panel[]{qwertyPanel, multiKeyPanel};
            hintField.caption = Labels.layoutHint;
            hintField.visible = true;
            layoutList.interactive = true;
            layoutList.setItems(panels);
            this.measureItems();
            // Index 1 is the layout list, the second component set in layoutItems.
            this.selectItem(1);
            return;
        }
        this.leftKeyLabel = Labels.okLabel;
        this.rightKeyLabel = Labels.cancel;
        layoutList.interactive = false;
        // Mode 1 gets the qwSideHint caption; any other mode gets numSideHint.
        if (GameMidlet.layoutMode == 1) {
            hintField.caption = Labels.qwSideHint;
        } else {
            hintField.caption = Labels.numSideHint;
        }
        hintField.visible = false;
        this.measureItems();
        this.selectItem(0);
    }

    @Override
    public final void layoutItems() {
        // Components and slot ids are assigned on every layout, so they always point at the
        // current static field and list.
        this.margin = GameScreen.lineHeight / 3;
        this.items[0] = hintField;
        this.items[1] = layoutList;
        this.slotIds[0] = GameMidlet.activeScreenIndex;
        this.slotIds[1] = GameMidlet.pendingScreenIndex;
        super.layoutItems();
        this.scrollOffset = 0;
        // Layout returns to whichever page is current, because currentPage is static.
        this.showPage(currentPage);
    }

    @Override
    public final void handleKey(int keyCode, int gameAction) {
        if (gameAction == -6 || gameAction == Canvas.FIRE) {
            // Only the layout list on the main page moves on to the detail page; every other
            // confirm starts the game.
            if (currentPage == mainPage && this.selectedIndex == 1) {
                currentPage = detailPage;
                this.deactivateItems();
                // Must run before showPage so the caption reflects the new layoutMode.
                SettingsScreen.applyLayoutChoice();
                this.showPage(currentPage);
            } else {
                BaseScreen.midlet.startGame();
            }
        }
        if (gameAction == -7) {
            if (currentPage == mainPage) {
                this.onShow();
                BaseScreen.midlet.notifyListener();
                return;
            }
            currentPage = mainPage;
            this.showPage(currentPage);
            return;
        }
        // Keys that did not return above, including a confirm key after its page change, are also
        // passed to the selected component.
        if (this.selectedIndex > -1) {
            this.items[this.selectedIndex].handleKeyEvent(keyCode, gameAction);
        }
    }

    private static void applyLayoutChoice() {
        // List row 1 maps to mode 2; row 0, or no selection, maps to mode 1.
        if (layoutList.selectedIndex == 1) {
            GameMidlet.layoutMode = 2;
        } else {
            GameMidlet.layoutMode = 1;
        }
    }
}
