/*
 * Starts the handset and checks that the main menu lists StringTable text05 to text11, then the
 * exit label, in that order.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class StartTest {
    @Test
    public void loadsAndShowsTheMainMenu() throws Exception {
        Handset.start();
        assertEquals(Arrays.asList(StringTable.text05, StringTable.text06, StringTable.text07, StringTable.text08,
                StringTable.text09, StringTable.text10, StringTable.text11, Labels.exit), Handset.texts());
    }
}
