/*
 * Drives the emulated handset through the quit menu that the right soft key opens on the main
 * menu. The test checks the menu's two rows and takes the second row back to the main menu. It
 * then reopens the quit menu from the main menu's exit entry and confirms that selecting there
 * ends the running MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class NavigationTest {
    @BeforeClass
    public static void start() throws Exception {
        Handset.start();
    }

    @Test
    public void rightSoftKeyOnTheMainMenuOpensTheQuitMenuWhichBacksOrExits() throws Exception {
        Handset.home();
        Handset.press(Handset.RIGHT_SOFT);
        Handset.waitFor("quit menu", () -> Handset.shown(Labels.exit));
        assertEquals(Arrays.asList(Labels.exit, Labels.back), Handset.texts());
        // Row 1 is Labels.back, following the row order asserted just above.
        Handset.selectRow(1);
        Handset.press(Handset.SELECT);
        Handset.waitFor("main menu", () -> Handset.shown("Main"));
        Handset.open(Labels.exit);
        Handset.waitFor("quit menu", () -> Handset.shown(Labels.exit));
        // The MIDlet must still be current here, so the later wait shows that this select is what
        // destroyed it.
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof MIDlet);
        Handset.press(Handset.SELECT);
        Handset.waitFor("MIDlet destroyed", () -> !(MIDletBridge.getCurrentMIDlet() instanceof MIDlet));
    }
}
