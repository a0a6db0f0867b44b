/*
 * Starts the handset with the rim device description and checks that the keyboard layout choice
 * comes before the main menu. Choosing row 1 sets layoutMode 2 and shows the number-side hint. The
 * right soft key then returns to the choice with row 0 selected. Choosing row 0 sets layoutMode 1,
 * and one more select reaches the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class RimIntroTest {
    @Test
    public void layoutIsChosenBeforeTheMainMenuAndBackReturnsToTheChoice() throws Exception {
        Handset.start("org/microemu/device/default/rim.xml");
        Handset.waitFor("keyboard-layout intro", () -> Handset.shown(SettingsScreen.class));
        assertEquals(Labels.layoutHint, SettingsScreen.hintField.caption);
        assertEquals(Arrays.asList(Labels.qwertyHint, Labels.multiKeyHint), Handset.texts(SettingsScreen.layoutList));
        // Row 1 is the multi-key layout, following the row order asserted above.
        Handset.selectRow(SettingsScreen.layoutList, 1);
        Handset.press(Handset.SELECT);
        Handset.waitFor("soft-key hint", () -> Labels.numSideHint.equals(SettingsScreen.hintField.caption));
        assertEquals(2, GameMidlet.layoutMode);
        // The right soft key goes back to the choice, whose caption shows again.
        Handset.press(Handset.RIGHT_SOFT);
        Handset.waitFor("layout choice", () -> Labels.layoutHint.equals(SettingsScreen.hintField.caption));
        assertTrue(SettingsScreen.hintField.visible);
        // Going back resets the selection to row 0, so the next select chooses the qwerty layout.
        assertEquals(0, SettingsScreen.layoutList.selectedIndex);
        Handset.press(Handset.SELECT);
        Handset.waitFor("soft-key hint", () -> Labels.qwSideHint.equals(SettingsScreen.hintField.caption));
        assertEquals(1, GameMidlet.layoutMode);
        Handset.press(Handset.SELECT);
        Handset.waitFor("main menu", () -> Handset.shown("Main"));
    }
}
