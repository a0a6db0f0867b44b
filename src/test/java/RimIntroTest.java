import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class RimIntroTest {
    @Test
    public void multiKeyLayoutIsChosenBeforeTheMainMenu() throws Exception {
        Handset.start("org/microemu/device/default/rim.xml");
        Handset.waitFor("keyboard-layout intro", () -> Handset.shown(SettingsScreen.class));
        assertEquals(Labels.layoutHint, SettingsScreen.options.caption);
        assertEquals(Arrays.asList(Labels.qwertyHint, Labels.multiKeyHint), Handset.texts(SettingsScreen.display));
        Handset.selectRow(SettingsScreen.display, 1);
        Handset.press(Handset.SELECT);
        Handset.waitFor("soft-key hint", () -> Labels.numSideHint.equals(SettingsScreen.options.caption));
        assertEquals(2, GameMidlet.layoutMode);
        Handset.press(Handset.SELECT);
        Handset.waitFor("main menu", () -> Handset.shown("Main"));
    }
}
