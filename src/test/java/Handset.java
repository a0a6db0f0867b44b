import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Drives the MIDlet in MicroEmulator's headless host, as a user does: keys through the game
 * canvas, results read from the program's state and from what the host reports.
 */
final class Handset {
    static final int UP = -1, DOWN = -2, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    /** What the host was asked to show, such as platformRequest's URL. */
    static final List<String> messages = new Vector<String>();

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Starts the MIDlet on the given device descriptor and waits for the first panel. */
    static void start(String device) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Message.addListener((level, title, text, cause) -> messages.add(text));
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--device", device, "MIDlet" });
        waitFor("loading", () -> MIDlet.loadProgress == 100 && GameScreen.panel != null && ready());
    }

    static void start() throws Exception {
        start("org/microemu/device/default/two-alpha.xml");
        waitFor("main menu", () -> shown("Main"));
    }

    /** Clears the history and opens the main menu, as the quizzes do after their result. */
    static void home() throws Exception {
        MIDlet.menuManager.clearHistory();
        MIDlet.menuManager.openScreen("mainmenu");
        waitFor("main menu", () -> shown("Main"));
    }

    static boolean ready() {
        return GameScreen.inputEnabled && System.currentTimeMillis() - GameMidlet.startTime > 150;
    }

    /** True once the panel with this page title is shown and takes keys. */
    static boolean shown(String pageTitle) {
        return GameScreen.panel != null && pageTitle.equals(GameScreen.panel.pageTitle) && ready();
    }

    /** True once a panel of this class is shown and takes keys. */
    static boolean shown(Class<?> screen) {
        return screen.isInstance(GameScreen.panel) && ready();
    }

    static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** Presses a key once the canvas takes keys again and the last key's debounce is over. */
    static void press(int keyCode) throws Exception {
        waitFor("input", Handset::ready);
        Thread.sleep(300);
        GameMidlet.gameCanvas.keyPressed(keyCode);
    }

    static void type(String digits) throws Exception {
        for (int i = 0; i < digits.length(); i++) {
            press(digits.charAt(i));
        }
    }

    /** Moves the shared list's selection down to the given row, as the arrow key does. */
    static void selectRow(int row) throws Exception {
        selectRow(MIDlet.itemList, row);
    }

    static void selectRow(ItemList list, int row) throws Exception {
        for (int i = 0; list.selectedIndex < row; i++) {
            if (i > 20) {
                fail("row " + row + " not reached");
            }
            press(DOWN);
        }
    }

    /** Opens the main-menu entry with this label. */
    static void open(String label) throws Exception {
        selectRow(texts().indexOf(label));
        press(SELECT);
    }

    /** The texts of the panels the shared list shows, top to bottom. */
    static List<String> texts() throws Exception {
        return texts(MIDlet.itemList);
    }

    static List<String> texts(ItemList list) throws Exception {
        Field field = ItemList.class.getDeclaredField("items");
        field.setAccessible(true);
        Panel[] panels = (Panel[]) field.get(list);
        List<String> texts = new Vector<String>();
        for (int i = 0; panels != null && i < panels.length; i++) {
            texts.add(String.valueOf(panels[i].items[0].text));
        }
        return texts;
    }

    static boolean messageSeen(String text) {
        return messages.contains(text);
    }
}
