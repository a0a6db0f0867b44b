/*
 * Sets up the app's theme colours, image registry, screens and saved data, and paints its own item
 * boxes, soft-key bar and header. The constructor fills the GameMidlet colour fields and leaves
 * initialized false. updateGame then loads the splash image, registers the other images, builds
 * the NavigationManager, reads the saved record, creates the shared widgets and screens, and
 * clears loading last. startApp shows a loading screen until loading is false, and after that the
 * game canvas. ownNumber and sentCount are kept in a single record-store record, written by
 * saveData and read back by loadSavedData.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Style constants here are compared against the style argument of paintItem; styleLarge is
 * declared further down.
 */
public class MIDlet extends GameMidlet implements ResultCallback {

    // ─── Application state ────────────────────────────────────

    public static ItemList itemList;
    public static TextInputField captionField;
    public static TiledImage picture;
    public static EditableTextItem ownNumberField;
    public static EditableTextItem friendNumberField;
    public static Page doneButton;
    public static Page sendButton;
    public static NavigationManager menuManager;

    // Style constants for sub-screen creation
    public static int styleSmall  = 0x000F;
    public static int styleMedium = 0x0010;

    /** Screen to open once the main menu has been shown. */
    private static String pendingScreenId;

    /** Argument passed along with the pending screen. */
    private static Object pendingArgument;

    /** Screen command to run when the application is resumed. */
    public static String pendingCommand = "";

    /**
     * Every theme value is a static field on GameMidlet, so these assignments must run before
     * anything paints.
     */
    public MIDlet() {
        GameMidlet.defaultPlatformName = "SHOEAHOLIC";
        GameMidlet.gradientTopColor = 13770270;
        GameMidlet.barColor = 13369599;
        GameMidlet.titleTextColor = whiteColor;
        GameMidlet.softKeyBgColor = 26265;
        GameMidlet.softKeyBorderColor = 9157588;
        GameMidlet.softKeyTextColor = whiteColor;
        GameMidlet.softKeyLineColor = whiteColor;
        GameMidlet.bottomBarGradientTop = whiteColor;
        GameMidlet.bottomBarColor = 9157588;
        GameMidlet.bottomBarTextColor = whiteColor;
        GameMidlet.canvasBackground = blackColor;
        GameMidlet.scrollTrackColor = 12968895;
        GameMidlet.scrollThumbColor = 2767230;
        GameMidlet.buttonBorderColor = 2767230;
        GameMidlet.buttonFillColor = 2767230;
        GameMidlet.disabledColor = whiteColor;
        GameMidlet.pressedFillColor = 201668;
        GameMidlet.accentColor = 7261525;
        GameMidlet.frameColor = 2767230;
        GameMidlet.focusTextColor = whiteColor;
        GameMidlet.textColor = blackColor;
        GameMidlet.highlightTextColor = whiteColor;
        GameMidlet.cornerRadius = 0;
        GameMidlet.menuTextColor = whiteColor;
        GameMidlet.inactiveTextColor = 11184810;
        GameMidlet.activeScreenIndex = 0;
        GameMidlet.pendingScreenIndex = 1;
        // The fourth row reads buttonFillColor, so it must come after the buttonFillColor
        // assignment above; each of the five rows holds ten colours.
        GameMidlet.colorTable = new int[][] {
                { whiteColor, 4210752, blackColor, whiteColor, whiteColor, 15658734, blackColor, whiteColor, 2105376, 5263440 },
                { blackColor, whiteColor, blackColor, 2302755, blackColor, whiteColor, 6710886, 5526612, blackColor, blackColor },
                { blackColor, whiteColor, blackColor, 6776679, whiteColor, 5592405, whiteColor, blackColor, blackColor, whiteColor },
                { blackColor, whiteColor, blackColor, blackColor, buttonFillColor, whiteColor, blackColor, 5526612, 3447001, whiteColor },
                { 2767230, 4210752, blackColor, whiteColor, 2767230, 15658734, blackColor, whiteColor, 2105376, 5263440 } };
        // Stays false until updateGame has loaded the splash image.
        initialized = false;
    }

    // ─── GameMidlet lifecycle ────────────────────────────────

    public final void startGame() {
        // Drops the splash entry registered in updateGame, then shows the main menu before any
        // pending screen so that screen opens on top of it.
        images.unregister("background");
        menuManager.doCommand("mainmenu");
        // The pending screen runs once: both fields are cleared afterwards, so a later startGame
        // shows only the main menu.
        if (pendingScreenId != null) {
            menuManager.runCommand(pendingScreenId, pendingArgument);
            pendingScreenId = null;
            pendingArgument = null;
        }
    }
    /**
     * paintItem compares only against styleMedium, so styleSmall and styleLarge both get the
     * banded panel.
     */
    public static int styleLarge = 0x0011;

    public static boolean initialized = false;
    /**
     * updateGame steps this through 0, 50, 65, 70, 80 and 100, and each consume call adds 4 to it.
     */
    public static int loadProgress;

    public final void updateGame() {
        // Register the splash screen resource first
        loadProgress = 0;
        // images is static, so a new cache here replaces any earlier one, registrations included.
        images = new ImageCache();
        images.register("background", "/splashPicture.png", 0, 0);
        // Force-load the splash image
        images.getImage("background");
        initialized = true;

        // Register game resources
        images.register("heel", "/heel.png", screenWidth / 2, 0);
        images.register("strap", "/strap.png", screenWidth / 2, 0);
        images.register("doubble", "/doubble.png", screenWidth / 2, 0);
        images.register("heelCushions", "/heelCushions.png", screenWidth / 2, 0);
        images.register("antiSlip", "/antiSlip.png", screenWidth / 2, 0);
        images.register("footpad", "/footpad.png", screenWidth / 2, 0);
        images.register("flipflop", "/flipflop.png", screenWidth / 2, 0);
        images.register("one", "/one.png", screenWidth * 2 / 3, 0);
        images.register("two", "/two.png", screenWidth * 2 / 3, 0);
        images.register("three", "/three.png", screenWidth * 2 / 3, 0);
        images.register("four", "/four.png", screenWidth * 2 / 3, 0);
        images.register("five", "/five.png", screenWidth * 2 / 3, 0);
        images.register("six", "/six.png", screenWidth * 2 / 3, 0);
        images.register("seven", "/seven.png", screenWidth * 2 / 3, 0);
        images.register("nine", "/nine.png", screenWidth * 2 / 3, 0);
        images.register("kiwi", "/background_kiwi.png", screenWidth, 0);
        images.register("shoes", "/redhand.png", screenWidth / 2, 0);
        images.clearAll(this);

        // Core objects
        menuManager = new NavigationManager(this);
        GameScreen.roundedBoxes = true;
        GameScreen.canShow = false;
        StringTable.initLabels();

        inputLocked = false;
        // Saved data is read before the screens are built, so they see ownNumber and sentCount.
        loadSavedData();
        loadProgress = 50;

        loadProgress = 65;

        // createObjects runs before registerHandlers, so the shared fields and itemList are set
        // before any screen is constructed.
        createObjects();
        registerHandlers();
        initApp();
        loadProgress = 70;

        loadProgress = 80;
        loadProgress = 100;
        // Cleared last, so startApp sees loading until everything is ready.
        GameMidlet.loading = false;
    }

    // ─── PUBLIC STATE ─────────────────────────────────────────
    /** Messages sent to friends in the competition, saved with ownNumber. 0 if not set. */
    public static int sentCount = 0;

    /** Loads ownNumber and sentCount from the first record. */
    private void loadSavedData() {
        // A null result means the store could not be opened, and the defaults "" and 0 stay. An
        // existing but empty store gives a zero-length array, so saved[0] throws and the catch
        // below sets the same defaults.
        byte[][] saved = readRecords();
        if (saved == null) return;
        try {
            ByteArrayInputStream bin = new ByteArrayInputStream(saved[0]);
            DataInputStream din = new DataInputStream(bin);
            // The leading int identifies the layout that saveData writes.
            int format = din.readInt();
            // Any other format leaves ownNumber and sentCount unchanged.
            if (format == 1) {
                ownNumber = din.readUTF();
                sentCount = din.readInt();
            }
            din.close(); bin.close();
        } catch (Exception ex) {
            // Any read failure, including a truncated record, resets both values rather than
            // leaving one half-read.
            ownNumber = "";
            sentCount = 0;
            ex.printStackTrace();
        }
    }

    /**
     * The field order must match loadSavedData: int 1, then ownNumber as UTF, then sentCount. A
     * null ownNumber makes writeUTF throw, so records[0] stays null and writeRecords skips it,
     * leaving the store empty.
     */
    public final void saveData() {
        // Only one record is kept, and loadSavedData reads it back as saved[0].
        byte[][] records = new byte[1][];
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);
            dout.writeInt(1); // format version
            dout.writeUTF(ownNumber);
            dout.writeInt(sentCount);
            dout.flush();
            records[0] = bout.toByteArray();
        } catch (Exception ex) { ex.printStackTrace(); }
        // writeRecords deletes the whole store before adding, so this record replaces any earlier
        // save.
        writeRecords(records);
    }

    private void registerHandlers() {
        menuManager.addScreen(new MenuScreen(this));
        menuManager.addScreen(new MainMenuScreen());
        menuManager.addScreen(new QuizScreen());
        menuManager.addScreen(new CompetitionScreen(this));
        menuManager.addScreen(new ShoePickerScreen(this));
        menuManager.addScreen(new StoreLocatorScreen(this));
        menuManager.addScreen(new PhoneNumberScreen(this));
        menuManager.addScreen(new SettingsScreen(this, 0));
        menuManager.addScreen(new ResultScreen(this));
    }

    // ─── UI Object construction ──────────────────────────────

    private void createObjects() {

        captionField = new TextInputField();
        picture = new TiledImage();
        ownNumberField = new EditableTextItem();
        friendNumberField = new EditableTextItem();
        new EditableTextItem();
        new EditableTextItem();
        new EditableTextItem();
        new DropDownField();
        doneButton = new Page();
        sendButton = new Page();
        new MultiTapTextField();

        itemList = new ItemList(this);

        // Margins of the done button
        doneButton.marginTop = 2;
        doneButton.marginBottom = 2;
        doneButton.marginLeft = 4;
        doneButton.marginRight = 2;

        // Margins of the send button
        sendButton.marginTop = 2;
        sendButton.marginBottom = 2;
        sendButton.marginLeft = 4;
        sendButton.marginRight = 2;
    }

    /**
     * Saves the clip, limits drawing to the box, repaints the white background inside it, adds
     * bands and the highlight, then restores the clip in x, y, width, height order.
     */
    public final void paintItem(Graphics g, int x, int y, int w, int h, boolean active, int offset, int style) {
        int saveX = g.getClipX();
        int saveY = g.getClipY();
        int saveH = g.getClipHeight();
        int saveW = g.getClipWidth();
        g.setClip(x, y, w, h);
        paintBackground(g, GameScreen.contentTop, GameScreen.contentBottom);
        if (style != styleMedium) {
            // numAlphaLevels returns 2 on devices that only support fully transparent or fully
            // opaque pixels, so blended panels are drawn only where more levels exist.
            if (display.numAlphaLevels() > 2) {
                // Example with y 10, offset 0 and h 16: a one-pixel line at 11, a body from 12
                // that is 13 rows tall, and another one-pixel line at 24.
                drawRoundedPanel(g, x, y + offset + 1, w, 1, 0x55FFFFFF, 0, false, true);
                drawRoundedPanel(g, x, y + offset + 2, w, h - 3, 0x556ECD55, 0, false, true);
                drawRoundedPanel(g, x, y + offset + h - 2, w, 1, 0x55FFFFFF, 0, false, true);
            } else {
                g.setColor(0xC5E3BF);
                // The solid fallback starts at y + 3 and does not add offset.
                g.fillRect(x, y + 3, w, h);
            }
        }
        // The highlight is drawn only when the box is active and the current panel's screenId
        // equals settingsScreenId.
        if (active && GameScreen.panel.screenId == settingsScreenId) {
            g.setColor(0x35A167); // selection highlight
            g.fillRect(x, y + offset + 2, w, h - 3);
        }
        g.setClip(saveX, saveY, saveW, saveH);
    }

    /**
     * Anchors the image's bottom-left corner at the bottom of the screen, so it sits on the bottom
     * edge whatever its height; nothing is drawn if the image is not available.
     */
    public static void paintKiwi(Graphics g) {
        TiledImage kiwi = images.getImage("kiwi");
        if (kiwi != null)
            kiwi.draw(g, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * Draws only while the current panel's screenId is 777, and uses the same alpha check as
     * paintItem.
     */
    public final void paintOverlay(Graphics g, int x, int y, int w, int h) {
        if (GameScreen.panel.screenId == 777) {
            if (display.numAlphaLevels() > 2) {
                drawRoundedPanel(g, x, y + 2, w, h, 0x556ECD55, 0, false, true);
            } else {
                g.setColor(0xC5E3BF);
                g.fillRect(x, y + 2, w, h);
            }
        }
    }

    /**
     * top and bottom are ignored, and the whole screen is filled; callers that set a clip first,
     * like paintItem and paintTopBar, are what confine it.
     */
    public final void paintBackground(Graphics g, int top, int bottom) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, screenWidth, screenHeight);
        paintKiwi(g);
    }

    /**
     * With lineHeight 12, barHeight is 18. The solid lower half is 9 pixels starting at
     * screenHeight - 9, and the framed upper part starts at screenHeight - 18 and is 10 pixels
     * tall, overlapping it by one. The return value is the 18 pixels the bar takes.
     */
    public final int paintSoftKeys(Graphics g, BaseScreen scr, String left, String right) {
        int barHeight = GameScreen.lineHeight * 3 / 2;

        // Base bar
        g.setColor(0x2A397E);
        g.fillRect(0, screenHeight - barHeight / 2, screenWidth, barHeight / 2);

        // Upper half of the bar
        drawFrame(g, 0, screenHeight - barHeight, screenWidth, barHeight / 2 + 1, 0x154993, 0x2A397E);

        // For screens whose screenId is 555 or 666, the separator beside the left label is left
        // out.
        if (scr.screenId != 555 && scr.screenId != 666) {
            // Separator line beside the left label
            drawFrame(g, boldMedium.stringWidth(left) + 9, screenHeight - barHeight + 4, 1, barHeight - 6, 0xFFFFFF, 0x2A397E);
        }
        // Separator line beside the right label
        drawFrame(g, screenWidth - boldMedium.stringWidth(right) - 13, screenHeight - barHeight + 4, 1, barHeight - 6, 0xFFFFFF, 0x2A397E);

        g.setColor(whiteColor);
        g.setFont(boldMedium);
        // With lineHeight 12 the label y is screenHeight - 12 + textBaseline - 4, because 12 * 3 /
        // 4 / 2 gives 4 with integer division.
        g.drawString(left, 4, screenHeight - GameScreen.lineHeight + textBaseline - GameScreen.lineHeight * 3 / 4 / 2, Graphics.LEFT | textAnchor);
        g.drawString(right, screenWidth - 4, screenHeight - GameScreen.lineHeight + textBaseline - GameScreen.lineHeight * 3 / 4 / 2, Graphics.RIGHT | textAnchor);

        return barHeight;
    }

    /**
     * The clip stays set to this box after the method returns, because it is not restored here.
     */
    public final void drawColoredBox(Graphics g, int x, int y, int w, int h, boolean active, int scrollOffset) {
        g.setClip(x, y, w, h);
        super.drawColoredBox(g, x, y, w, h, active, scrollOffset);
    }

    /** Paints the shoe header on screens wider than 128 pixels. */
    public final synchronized int paintTopBar(Graphics g, BaseScreen scr) {
        // Narrow screens get no header, and the 0 returned tells the caller that no height was
        // used.
        if (screenWidth <= 128) return 0;
        int saveX = g.getClipX();
        int saveY = g.getClipY();
        int saveH = g.getClipHeight();
        int saveW = g.getClipWidth();
        g.setClip(0, 0, screenWidth, 40);
        paintBackground(g, 0, GameScreen.contentBottom);
        TiledImage shoe = images.getImage("shoes");
        if (shoe != null) {
            // The image is drawn twice, at x 0 and at half the screen width, and the 40-pixel clip
            // cuts off anything taller.
            shoe.draw(g, 0, 0, Graphics.LEFT | Graphics.TOP);
            shoe.draw(g, screenWidth / 2, 0, Graphics.LEFT | Graphics.TOP);
        }
        g.setClip(saveX, saveY, saveW, saveH);
        return 40;
    }

    public final void quit() {
        menuManager.doCommand("quit");
    }

    /**
     * When goBack returns false, the app quits instead.
     */
    public final void notifyListener() {
        if (!menuManager.goBack())
            quit();
    }

    // ─── MIDlet lifecycle ────────────────────────────────────

    public void startApp() throws MIDletStateChangeException {
        // loading is true until updateGame finishes.
        if (loading) {
            // Still loading — show the loading screen
            LoadingScreen loadingScreen = new LoadingScreen(this);
            // Set before showScreen so the loading screen starts with this delay.
            TextRenderer.loadingDelay = 30;
            showScreen(loadingScreen, false);
        } else {
            // Reached on resume once loading is done; pendingCommand must not be null, because
            // equals is called on it.
            GameMidlet.display.setCurrent(gameCanvas);
            if (!pendingCommand.equals("")) {
                menuManager.doCommand(pendingCommand);
                // Cleared after running, so the next resume does not repeat the command.
                pendingCommand = "";
            }
        }
    }

    public final void consume(int code, Object data) {
        // Each callback advances the progress by 4, whatever code and data are.
        loadProgress += 4;
    }

    // ─── Record Store ────────────────────────────────────────

    /** Reads all records from the record store. Returns null on failure. */
    public static byte[][] readRecords() {
        // Opens the store without creating it, so a missing store throws and the method returns
        // null.
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(GameMidlet.defaultPlatformName, false);
            int count = rs.getNumRecords();
            byte[][] records = new byte[count][];
            for (int i = 0; i < count; i++) {
                // writeRecords recreates the store, so in a fresh store record IDs start at 1;
                // this loop reads them as 1 to count.
                records[i] = rs.getRecord(i + 1);
            }
            return records;
        } catch (Exception e) {
            return null;
        } finally {
            // The store is closed on success and on failure alike, and any error from closing is
            // ignored.
            if (rs != null) {
                try { rs.closeRecordStore(); }
                catch (RecordStoreException e2) {}
            }
        }
    }

    /** Replaces the record store with the given records. Returns the count written. */
    public static int writeRecords(byte[][] data) {
        // Deleting first makes the store hold only the given records; a failed delete (for
        // example, no store yet) is ignored. Each record is added in its own try, so one bad entry
        // does not stop the rest. The method returns how many records were added; a null array
        // throws in the outer try and returns 0.
        RecordStore rs = null;
        int written = 0;
        try {
            try { RecordStore.deleteRecordStore(GameMidlet.defaultPlatformName); } catch (Exception e) {}
            rs = RecordStore.openRecordStore(GameMidlet.defaultPlatformName, true);
            for (int i = 0; i < data.length; i++) {
                try {
                    rs.addRecord(data[i], 0, data[i].length);
                    written++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return written;
        } catch (Exception e) {
            e.printStackTrace();
            return written;
        } finally {
            if (rs != null) {
                try { rs.closeRecordStore(); }
                catch (RecordStoreException e2) {}
            }
        }
    }


    /**
     * In the square branch, MIDP's drawRect outlines a box one pixel wider and taller than the
     * filled area, so the border reaches one pixel past the fill on the right and bottom.
     */
    public final void paintButton(Graphics g, int x, int y, int w, int h) {
        if (GameScreen.roundedBoxes) {
        	Primitives.draw(g, x, y, w, h, GameScreen.listMargin, 0x10, buttonFillColor, buttonFillColor, buttonBorderColor, cornerRadius, 0, 100, whiteColor, borderWidth);
        } else {
	        g.setColor(buttonFillColor);
	        g.fillRect(x, y, w, h);
	        g.setColor(buttonBorderColor);
	        g.drawRect(x, y, w, h);
        }
    }

    /**
     * An empty string means no number has been entered; handleCommand uses it to choose between
     * the competition screen and getphonenumber.
     */
    public static String ownNumber = "";
    public static ImageCache images; // Central image pool

    /**
     * command must be non-null. "tellafriend" always opens the competition with that argument. Any
     * other command opens the competition if ownNumber is not "" (a null ownNumber also counts as
     * set) and otherwise runs getphonenumber.
     */
    public static void handleCommand(String command) {
        if (command.equals("tellafriend")) {
            menuManager.openScreenWith("competition", "tellafriend");
        } else if (!"".equals(ownNumber)) {
            menuManager.openScreen("competition");
        } else
            menuManager.doCommand("getphonenumber");
    }

    /**
     * Returns 1 or 0. A null name or any unknown name gives 0. "SMSSUPPORT" gives 1 when
     * loadMessagingSupport returns non-null.
     */
    public static int checkFeature(String name) {
        if (name == null) return 0;
        if (name.equals("COMPSTARTED")) {
            // Without messaging support the competition counts as not started, whatever the date.
            if (FeatureLoader.loadMessagingSupport() == null) return 0;
            Calendar current = Calendar.getInstance();
            current.setTime(new Date());
            Calendar startDate = Calendar.getInstance();
            startDate.setTime(new Date(1218776400000L));
            // The comparison is on instants: 1 from the fixed start time onward, and 0 before it.
            return current.before(startDate) ? 0 : 1;
        } else if (name.equals("SMSSUPPORT")) {
            Object val = FeatureLoader.loadMessagingSupport();
            return val != null ? 1 : 0;
        }
        return 0;
    }

} // end MIDlet
