/*
 * Exercises CompetitionScreen in the emulator: the competition flow that first asks for the
 * player's own number, the counted sends and their messages below, at and past five, the
 * tell-a-friend mode that counts nothing, and number entry by keys and by tap. Sent messages are
 * written to the file named by the sms.outbox property and read back line by line; saved state is
 * read from the record store. Tests set MIDlet.ownNumber and sentCount themselves, so none relies
 * on another having run first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class CompetitionTest {
    private static final File OUTBOX = new File("target/sms-outbox-test.txt");

    @BeforeClass
    public static void start() throws Exception {
        // Old lines from earlier runs are removed; until the first send writes the file, outbox()
        // gives an empty list.
        OUTBOX.delete();
        System.setProperty("sms.outbox", OUTBOX.getPath());
        Handset.start();
    }

    private static List<String> outbox() throws Exception {
        return OUTBOX.exists() ? Files.readAllLines(OUTBOX.toPath(), StandardCharsets.UTF_8) : java.util.Collections.<String>emptyList();
    }

    /** The record store's format, own number and count. */
    private static String saved() throws Exception {
        // Record 0 holds an int format, a UTF own number and an int count, in that order; for
        // example "1 5550001 0" once the number is saved and nothing is sent.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(MIDlet.readRecords()[0]));
        return in.readInt() + " " + in.readUTF() + " " + in.readInt();
    }

    private static void moveTo(int item) throws Exception {
        // Presses DOWN until the selection reaches the item, failing after 20 presses instead of
        // looping forever.
        for (int i = 0; ((ScrollContainer) GameScreen.panel).selectedIndex < item; i++) {
            assertTrue("item " + item + " not reached", i < 20);
            Handset.press(Handset.DOWN);
        }
    }

    /** Presses Send and waits for the message it shows. */
    private static void send(String shows) throws Exception {
        // Item 2 is the Send button, the only item onEnter acts on.
        moveTo(2);
        Handset.press(Handset.SELECT);
        // The background-send notice comes first and onSmsSent's message replaces it, so the wait
        // is for the exact expected text.
        Handset.waitFor(shows, () -> GameScreen.panel.messageShown && shows.equals(GameScreen.panel.message));
        Handset.press(Handset.SELECT);
        Handset.waitFor("message dismissed", () -> !GameScreen.panel.messageShown);
    }

    private static void openCompetition() throws Exception {
        Handset.home();
        Handset.open(StringTable.text07);
        Handset.waitFor("intro", () -> Handset.shown("") && Handset.texts().get(0).equals(StringTable.text22));
        Handset.press(Handset.SELECT);
    }

    @Test
    public void competitionSavesOwnNumberThenSendsAndCounts() throws Exception {
        // An empty own number makes the competition open the phone-number screen before the
        // competition screen.
        MIDlet.ownNumber = "";
        openCompetition();
        Handset.waitFor("own number", () -> Handset.shown(PhoneNumberScreen.class));
        moveTo(1);
        Handset.type("5550001");
        moveTo(2);
        Handset.press(Handset.SELECT);
        Handset.waitFor("competition", () -> Handset.shown(CompetitionScreen.class));
        // The own number is saved as soon as it is confirmed, with the count still 0.
        assertEquals("1 5550001 0", saved());

        // With the field empty only enterNumber is shown and nothing is sent or counted.
        send(Labels.enterNumber);
        Handset.type("5550002");
        // With the count at 1, %MSG% becomes 1 and %MSG2% becomes 5 - 1 = 4.
        send(StringTable.text42.replaceAll("%MSG%", "1").replaceAll("%MSG2%", "4"));
        assertEquals("sms://5550002\t" + StringTable.text46, outbox().get(outbox().size() - 1));
        assertEquals("1 5550001 1", saved());
    }

    @Test
    public void tellAFriendSendsWithoutCounting() throws Exception {
        int count = MIDlet.sentCount;
        Handset.home();
        Handset.open(StringTable.text11);
        Handset.waitFor("tell a friend", () -> Handset.shown(CompetitionScreen.class));
        // No move is needed: layoutItems selects item 1, the number field.
        Handset.type("5550003");
        send(StringTable.text45);
        assertEquals("sms://5550003\t" + StringTable.text46, outbox().get(outbox().size() - 1));
        assertEquals(count, MIDlet.sentCount);
    }

    @Test
    public void fifthMessageEntersAndLaterOnesKeepTakingPart() throws Exception {
        MIDlet.ownNumber = "5550001";
        // At 4 the next send makes 5 and shows text43; the one after makes 6 and shows text44.
        MIDlet.sentCount = 4;
        openCompetition();
        Handset.waitFor("competition", () -> Handset.shown(CompetitionScreen.class));
        Handset.type("5550004");
        send(StringTable.text43);
        Handset.type("5550005");
        send(StringTable.text44);
        assertEquals("1 5550001 6", saved());
    }

    @Test
    public void upFromSendReachesTheNumberFieldWhichTypesAtTheCursorAndDeletesWithLeft() throws Exception {
        Handset.home();
        Handset.open(StringTable.text11);
        Handset.waitFor("tell a friend", () -> Handset.shown(CompetitionScreen.class));
        moveTo(2);
        Handset.press(Handset.UP);
        assertEquals(1, ((ScrollContainer) GameScreen.panel).selectedIndex);
        Handset.type("123");
        // Key code -3 deletes the character before the cursor, so "123" becomes "12" and then
        // "129".
        Handset.press(-3);
        Handset.type("9");
        assertEquals("129", MIDlet.friendNumberField.caption);
    }

    @Test
    public void tapOnTheNumberFieldOpensTheKeypadThatTypesIntoIt() throws Exception {
        Handset.home();
        Handset.open(StringTable.text11);
        Handset.waitFor("tell a friend", () -> Handset.shown(CompetitionScreen.class));
        Thread.sleep(300);
        // Two pixels below the field's screenY lands inside the number field.
        GameMidlet.gameCanvas.pointerPressed(GameMidlet.screenWidth / 2, MIDlet.friendNumberField.screenY + 2);
        assertTrue(GameScreen.textEntry);
        Thread.sleep(300);
        // The keypad's top row is 7 8 9, centred, four lines high, right above contentBottom.
        int keyWidth = 3 * GameMidlet.bodyFont.stringWidth("8");
        int top = GameScreen.contentBottom - 4 * GameScreen.lineHeight - 1;
        // The three keys of width keyWidth are centred, so one and a half keys from the left edge
        // is the middle of 8: with a screen 240 wide and keyWidth 18, (240 - 54) / 2 + 27 = 120.
        GameMidlet.gameCanvas.pointerPressed((GameMidlet.screenWidth - 3 * keyWidth) / 2 + keyWidth * 3 / 2, top + GameScreen.lineHeight / 2);
        assertEquals("8", MIDlet.friendNumberField.caption);
    }
}
