/*
 * Drives the running program through Handset to check three main-menu sections end to end: the
 * product catalogue, the store locator and the downloads list. Each test returns to the main menu
 * with home(), opens an entry by its label, and waits for each panel by its page title or its list
 * texts. Results are read from static program state or from the messages the emulator host
 * reports. The host is started once for the class, so the tests share one program state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class CatalogueTest {
    /**
     * The host prefixes each URL it is asked to open with this text, so request checks compare the
     * whole reported message.
     */
    private static final String REQUEST = "MIDlet requests that the device handle the following URL: ";

    @BeforeClass
    public static void start() throws Exception {
        Handset.start();
    }

    @Test
    public void thirdProductShowsItsPictureAndDescription() throws Exception {
        Handset.home();
        Handset.open(StringTable.text08);
        // The intro panel is recognised by its empty page title and by its two texts, the title
        // and text of ResultScreen's products row.
        Handset.waitFor("intro", () -> Handset.shown("") && Handset.texts().equals(Arrays.asList(StringTable.text24, StringTable.text25)));
        Handset.press(Handset.SELECT);
        Handset.waitFor("products", () -> Handset.shown("Happy Steps"));
        // Seven product titles, one at every other string; a product's caption is the string after
        // its title, so row 2, titled text32, shows text33.
        assertEquals(Arrays.asList(StringTable.text28, StringTable.text30, StringTable.text32, StringTable.text34,
                StringTable.text36, StringTable.text38, StringTable.text40), Handset.texts());
        Handset.selectRow(2);
        Handset.press(Handset.SELECT);
        Handset.waitFor("product", () -> Handset.shown("Happy Soles"));
        assertEquals(StringTable.text33, MIDlet.captionField.caption);
        assertNotNull(MIDlet.picture.singleImage);
        assertEquals(88, MIDlet.picture.singleImage.getWidth());
        // A tap on the scroll bar leaves nothing selected; a tap on the picture, which cannot be
        // selected, then keeps it so.
        ShoePickerScreen product = (ShoePickerScreen) GameScreen.panel;
        assertTrue(product.scrollable);
        // One pixel inside the right edge hits the scroll bar, one pixel below the top of the
        // view.
        GameMidlet.gameCanvas.pointerPressed(GameMidlet.screenWidth - 1, product.viewTop + 1);
        assertEquals(-1, product.selectedIndex);
        GameMidlet.gameCanvas.pointerPressed(GameMidlet.screenWidth / 2, product.viewTop + 1);
        assertEquals(-1, product.selectedIndex);
        Handset.press(Handset.RIGHT_SOFT);
        Handset.waitFor("products again", () -> Handset.shown("Happy Steps"));
        // Going back with the right soft key restores the list with the product row still
        // selected.
        assertEquals(2, MIDlet.itemList.selectedIndex);
    }

    @Test
    public void storeLocatorAsksTheDeviceToOpenTheChainsPage() throws Exception {
        Handset.home();
        Handset.open(StringTable.text09);
        // The city section's intro is known by its empty title and by its first text, text26.
        Handset.waitFor("intro", () -> Handset.shown("") && Handset.texts().get(0).equals(StringTable.text26));
        Handset.press(Handset.SELECT);
        Handset.waitFor("cities", () -> Handset.shown(StringTable.text09));
        assertEquals(Arrays.asList("Москва", "Санкт-Петербург"), Handset.texts());
        Handset.selectRow(1);
        Handset.press(Handset.SELECT);
        Handset.waitFor("stores", () -> Handset.shown("Store locator"));
        // The second row shows the name of StoreData's second chain, and selecting it must request
        // the page for that chain's id.
        assertEquals(StoreData.stores[1][0], Handset.texts().get(1));
        Handset.selectRow(1);
        Handset.press(Handset.SELECT);
        Handset.waitFor("request", () -> Handset.messageSeen(REQUEST + "http://wap.yell.ru/spb/index.php?_=company&cf=" + StoreData.stores[1][1]));
    }

    @Test
    public void downloadRequestsTheClip() throws Exception {
        Handset.home();
        Handset.open(StringTable.text10);
        Handset.waitFor("downloads", () -> Handset.shown("Downloads"));
        Handset.selectRow(1);
        Handset.press(Handset.SELECT);
        // The request is seen only through the host's message, so waitFor polls until the exact
        // URL appears.
        Handset.waitFor("request", () -> Handset.messageSeen(REQUEST + "http://downloads.example/clips/shoepsyc_nomobile.3gp"));
    }
}
