/*
 * Runs a full-screen game canvas that shows one active panel at a time and drives a small
 * background scheduler. showPanel or showPanelWith installs a panel and lays it out. render then
 * paints the top bar, footer, message box, popup menu and on-screen keyboard around it, all under
 * a lock on the shared static Graphics. Key and pointer events pass through handleKey and
 * pointerPressed, which route them to the open menu, the keyboard, a shown message or the panel
 * itself. A separate thread runs up to five Tickable tasks at the absolute times each task's
 * update() returns.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas {
	public GameMidlet ui;
	/**
	 * Shared static state: every field below is read and written from paint, key, pointer and
	 * scheduler code alike, so a value set in one place is what the next render or event sees.
	 */
	public static boolean upperCase = false;
	public static boolean canShow;
	public static int lineHeight;
	public static int selectedIndex;
	public static boolean visible = false;
	public static BaseScreen panel;
	public static Image titleIcon;
	public static boolean showTitleIcon = false;
	public static boolean titleGradient = true;
	public static boolean roundedBoxes = true;
	public static boolean textEntry = false;
	public static boolean capsLock = false;
	public static boolean repeatKeys = true;
	public static int titleIconLayout = 1;
	public static int viewHeight = 0;
	public static int scrollX = 0;
	public static int scrollY;
	/**
	 * The keyboard geometry fields are written only by drawKeyboard and read by pointerPressed. A
	 * tap is therefore mapped against the layout from the last render, and render must run once
	 * after startTextInput before taps land on the right keys.
	 */
	private static int keyboardHeight;
	private static int keyboardWidth;
	private static int keyboardMode;
	private static int keyWidth;
	private static int keyboardX;
	private static int keyboardY;
	private static int keyX;
	public static int panelOffsetX = 0;
	public static int panelOffsetY = 0;
	public static int contentOffsetX = 0;
	public static int contentOffsetY = 0;
	public static int menuOffsetX = 0;
	public static int menuOffsetY = 0;
	public static int footerHeight;
	public static int menuHeight;
	public static boolean inputEnabled;
	public static Graphics graphics;
	private static String leftKeyLabel;
	private static String rightKeyLabel;
	private static String inputText = "";
	public static boolean menuOpen;
	public static boolean inEvent = false;
	public static int listMargin;
	public static int clipX;
	public static int clipY;
	public static int clipWidth;
	public static int clipHeight;
	public static int contentTop;
	public static int contentBottom;
	public static int listTop;
	public static InputForwarder inputForwarder;
	private static long lastKeyTime = 0L;
	private static boolean resized = false;

	
	/**
	 * Numeric keypad, drawn as four rows of three; the bottom-right "C" cell (row 3, col 2)
	 * deletes instead of appending.
	 */
	private static String[][] numpadKeys
	  = {{"7", "8", "9"}, {"4", "5", "6"}, {"1", "2", "3"}, {"+", "0", "C"}};

	/**
	 * Full keyboard rows of eleven keys each, except the last row. There, "SPACE" takes five key
	 * widths, so that row also covers eleven widths.
	 */
	private static String[][] keyboardRows = {
		{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "<-"},
		{"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P", ":"},
		{"A", "S", "D", "F", "G", "H", "J", "K", "L", "<", ">"},
		{"^", "Z", "X", "C", "V", "B", "N", "M", ",", ".", "+"},
		{"\u00c5", "\u00c4", "\u00d6", "SPACE", "?", "@", "!"}};
	
	/**
	 * Parallel arrays with five slots: tasks[i] is due once System.currentTimeMillis() passes
	 * taskTimes[i]; a null slot is free.
	 */
	private long[] taskTimes;
	private Tickable[] tasks;

	/**
	 * Returns true if the task is already scheduled or a free slot took it, and false only when
	 * all five slots are filled by other tasks. A new task is due at once, because its time is set
	 * to now, and the scheduler is notified so it rescans.
	 */
	public final boolean addTask(Tickable task)
	{
		for (int i = 0; i < tasks.length; i++)
		{
			if (tasks[i] == task)
			{
				return true;
			}
		}
		
		for (int i = 0; i < tasks.length; i++)
		{
			if (tasks[i] == null)
			{
				tasks[i] = task;
				taskTimes[i] = System.currentTimeMillis();
				synchronized (scheduler) 
				{
					scheduler.notify();
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Clears every slot holding this task; the scheduler simply stops seeing it on its next pass,
	 * without being woken.
	 */
	public final void removeTask(Tickable task)
	{
		for (int i = 0; i < tasks.length; i++)
		{
			if (tasks[i] == task)
			{
				tasks[i] = null;
			}
		}
	}

	/**
	 * Builds the canvas with key events not suppressed, creates the five task slots and starts the
	 * scheduler thread after full-screen mode and the owner are set.
	 */
	public GameScreen(GameMidlet owner) {
		super(false);
		this.taskTimes = new long[5];
		this.tasks = new Tickable[5];
		// Runs due tasks, then sleeps until the earliest next due time (or until notified)
		this.scheduler = new Thread() {
			public final void run() {
				while (true) {
					for (int i = 0; i < GameScreen.this.taskTimes.length; i++) {
						// update() runs without this thread's monitor, which guards only the wake
						// time, wait and notify: an update that waits for GameScreen.graphics must
						// not keep addTask (called from the key thread) waiting on it.
						// A task is due once its stored time has passed. update() returns the
						// absolute time of its next run. If it throws, the old time stays and
						// the task is retried on the next pass.
						if (GameScreen.this.tasks[i] != null && GameScreen.this.taskTimes[i] < System.currentTimeMillis()) {
							try {
								GameScreen.this.taskTimes[i] = GameScreen.this.tasks[i].update();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}


					// The wake time is worked out under the monitor that addTask notifies, so a task
					// added after this scan finds the scheduler waiting and wakes it.
					synchronized (this) {
						// -1 marks "no task scheduled"; otherwise this ends as the smallest stored
						// due time among occupied slots.
						long wakeAt = -1L;

						for (int i = 0; i < GameScreen.this.taskTimes.length; i++) {
							if (GameScreen.this.tasks[i] != null && (wakeAt == -1L || GameScreen.this.taskTimes[i] < wakeAt)) {
								wakeAt = GameScreen.this.taskTimes[i];
							}
						}

						try {
							if (wakeAt == -1L) {
								// With no tasks the thread sleeps until addTask notifies it.
								this.wait();

								continue;
							}

							long remaining = wakeAt - System.currentTimeMillis();
							// When 5 ms or less remain, the loop rescans at once instead of
							// waiting; a due time already passed gives a negative value and the
							// same immediate rescan.
							if (remaining > 5L) {
								this.wait(remaining);
							}
						} catch (InterruptedException ignored) {
						}
					}
				}
			}
		};
		this.setFullScreenMode(true);
		this.ui = owner;
		this.scheduler.start();
	}

	/**
	 * Stops the current panel before the switch. When moving forward to a panel with a different
	 * index, it records the old panel as the new one's parent so it can be returned to. Going
	 * back, or showing the same index, leaves parent untouched.
	 */
	public final void showPanel(BaseScreen newPanel, boolean forward) {

		stopPanel(newPanel);
		if (panel != null && forward) {
			if (panel.index != newPanel.index) {


				newPanel.parent = panel;
			}
		}
		setPanel(newPanel);
		repaintPanel();
		enableInput();
	}

	/**
	 * Same switch as showPanel but never links a parent; the message and two parameters reach the
	 * new panel through onMessage after it has ticked once and before layout.
	 */
	public final void showPanelWith(BaseScreen newPanel, String message, Object param1, Object param2) {


		stopPanel(newPanel);
		setPanel(newPanel);
		panel.onMessage(message, param1, param2);
		repaintPanel();
		enableInput();
	}

	/**
	 * Gets the canvas Graphics the first time it is needed; render locks on it, so a panel must be
	 * shown before the first render.
	 */
	private void repaintPanel() {

		if (graphics == null) {
			graphics = this.getGraphics();
		}

		panel.layoutItems();
		this.ui.wakeGameThread();
	}

	/**
	 * Bumping tag marks the panel as freshly installed each time it is shown; tick runs before
	 * layoutItems in both show paths.
	 */
	private static void setPanel(BaseScreen newPanel) {
		panel = newPanel;
		panel.tag++;
		panel.tick();
	}

	/**
	 * Resetting GameMidlet.startTime here makes keyPressed and pointerPressed ignore input for 100
	 * ms after every panel switch. The argument is not used; only the outgoing static panel is
	 * refreshed and deactivated, and any open menu is closed.
	 */
	private static void stopPanel(BaseScreen panelToStop) {
		System.out.println(new StringBuffer("CC stop ").append(panel).toString());
		GameMidlet.startTime = System.currentTimeMillis();


		if (panel != null) {
			panel.refresh();
			System.out.println("About to stop panel");
			panel.deactivateItems();
			menuOpen = false;
		}
	}

	/**
	 * Only flags the change; render compares the new canvas size with the stored screen size on
	 * its next pass.
	 */
	public final void sizeChanged(int newWidth, int newHeight) {
		resized = true;
	}

	/**
	 * Paints one frame while holding the graphics lock. First it measures the top bar, footer and
	 * bottom bar to find the content band between contentTop and contentBottom. It then paints the
	 * background and the clipped, offset panel, and afterwards the overlays. These are the bar
	 * again, the message box, the footer with the chosen soft-key labels, then the menu and the
	 * keyboard. Later steps override the soft-key labels: menu labels replace panel labels, and
	 * text entry replaces both.
	 */
	public final void render() {

		synchronized (graphics) {


			// Only re-layout when the orientation actually flipped
			if (resized) {
				// A layout rebuild happens only when width and height swap order (portrait to
				// landscape or back); a resize keeping the same orientation leaves the stored
				// screen size as it was.
				if (GameMidlet.screenWidth > GameMidlet.screenHeight
						&& this.getWidth() < this.getHeight()
						|| GameMidlet.screenWidth < GameMidlet.screenHeight
						&& this.getWidth() > this.getHeight()) {
					GameMidlet.screenWidth = this.getWidth();
					GameMidlet.screenHeight = this.getHeight();


					GameMidlet.initLayout();
					panel.refreshMetrics();
				}
			}
			contentTop = 0;


			if (panel.enabled) {
				contentTop = this.ui.paintTopBar(graphics, panel);
			}
			panel.overlayTop = contentTop;


			contentBottom = GameMidlet.screenHeight;
			if (panel.showHeader) {
				contentBottom -= this.ui.paintFooter(graphics, panel, "", "");
			}
			if (panel.messageShown) {
				contentBottom -= GameMidlet.paintBottomBar(graphics, panel, contentBottom);
			}
			panel.overlayBottom = contentBottom;


			// viewHeight is the height of the band the panel paints into, e.g. 320 minus a 30 px
			// top bar and 40 px of footer gives 250.
			viewHeight = contentBottom - contentTop;


			graphics.setFont(GameMidlet.bodyFont);
			graphics.setClip(0, 0, GameMidlet.screenWidth, GameMidlet.screenHeight);
			this.ui.paintBackground(graphics, contentTop, contentBottom);


			clipX = 0;
			clipY = contentTop;
			clipWidth = GameMidlet.screenWidth;
			clipHeight = contentBottom - contentTop;
			graphics.setClip(clipX, clipY, clipWidth, clipHeight);
			if (panelOffsetX != 0 || panelOffsetY != 0) {
				graphics.translate(panelOffsetX, panelOffsetY);
			}

			panel.paint(graphics, contentTop, contentBottom);
			if (panelOffsetX != 0 || panelOffsetY != 0) {
				graphics.translate(-panelOffsetX, -panelOffsetY);
			}

			// The clip is widened past the screen so the overlays drawn after the panel are no
			// longer confined to the content band.
			graphics.setClip(0, 0, GameMidlet.screenWidth, GameMidlet.screenHeight * 2);
			leftKeyLabel = panel.leftKeyLabel;
			rightKeyLabel = panel.rightKeyLabel;


			if (panel.enabled) {
				if (contentOffsetX != 0 || contentOffsetY != 0) {
					graphics.translate(contentOffsetX, contentOffsetY);
				}

				menuHeight = this.ui.paintTopBar(graphics, panel);
				if (contentOffsetX != 0 || contentOffsetY != 0) {
					graphics.translate(-contentOffsetX, -contentOffsetY);
				}
			}

			// contentBottom is reset here to one line above the screen bottom, then moved to sit
			// on the footer when a header is shown; drawKeyboard, openMenu and pointerPressed all
			// use this final value.
			contentBottom = GameMidlet.screenHeight - lineHeight;
			if (panel.messageShown) {
				GameMidlet.paintBottomBar(graphics, panel, contentBottom + GameMidlet.paintBottomBar(graphics, panel, contentBottom));
			}

			if (panel.messageShown) {
				this.drawMessage();
			}

			if (menuOpen) {
				leftKeyLabel = panel.menuLeftKeyLabel;
				rightKeyLabel = panel.menuRightKeyLabel;
			}

			if (textEntry) {
				leftKeyLabel = panel.caption == null ? Labels.okLabel : panel.caption;
				rightKeyLabel = "";
			}


			if (panel.showHeader) {
				if (menuOffsetX != 0 || menuOffsetY != 0) {
					graphics.translate(menuOffsetX, menuOffsetY);
				}


				footerHeight = this.ui.paintFooter(graphics, panel, leftKeyLabel, rightKeyLabel);
				if (menuOffsetX != 0 || menuOffsetY != 0) {
					graphics.translate(-menuOffsetX, -menuOffsetY);
				}


				contentBottom = GameMidlet.screenHeight - footerHeight;
			}


			if (menuOpen) {
				openMenu();
			}

			if (textEntry) {
				drawKeyboard(contentBottom);
			}

			this.flushGraphics();
			// Any translation still left on the shared Graphics is undone after the flush, so the
			// next frame starts at the origin.
			if (graphics.getTranslateX() != 0 || graphics.getTranslateY() != 0) {
				graphics.translate(graphics.getTranslateX() * -1, graphics.getTranslateY() * -1);
			}
		}
	}

	/**
	 * Returns the current clip as {x, y, width, height}; setClip takes the same four-element
	 * layout, so the two form a save/restore pair.
	 */
	public static int[] getClip() {
		return new int[]{graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight()};
	}

	public static void setClip(int[] clipRect) {
		graphics.setClip(clipRect[0], clipRect[1], clipRect[2], clipRect[3]);
	}

	/**
	 * Draws the keyboard with its bottom edge one pixel above contentBottom and stores its bounds
	 * for pointerPressed. On a 240 px screen the full keyboard uses keyWidth 240/12 = 20, width
	 * 220 and x = 120 - 110 = 10. The numpad is three keys of three "8" widths each, centred.
	 */
	private static void drawKeyboard(int contentBottom) {

		// Modes 2, 3, 4 and 8 use the numeric keypad, all others the full keyboard
		if (keyboardMode == 2
				|| keyboardMode == 3
				|| keyboardMode == 4
				|| keyboardMode == 8) {

			keyboardHeight = lineHeight * 4;
			keyWidth = 3 * GameMidlet.bodyFont.stringWidth("8");
			keyboardWidth = 3 * keyWidth;
			keyboardX = (GameMidlet.screenWidth - 3 * keyWidth) / 2;
			keyboardY = contentBottom - keyboardHeight - 1;
			graphics.setColor(GameMidlet.scrollFocusColor);
			graphics.fillRect(keyboardX, keyboardY, keyWidth * 3, keyboardHeight);
			graphics.setColor(GameMidlet.scrollOutlineColor);

			// Four vertical lines bound three columns and five horizontal lines bound four rows;
			// labels are drawn only for the 4x3 cells inside them.
			for (int i = 0; i < 4; i++) {
				graphics.drawLine(keyboardX + i * keyWidth, keyboardY, keyboardX + i * keyWidth, keyboardY + lineHeight * 4);

				for (int j = 0; j < 5; j++) {
					graphics.drawLine(keyboardX, keyboardY + j * lineHeight, keyboardX + 3 * keyWidth, keyboardY + j * lineHeight);
					if (j < 4 && i < 3) {
						graphics.drawString(numpadKeys[j][i], keyboardX + i * keyWidth + keyWidth / 2, keyboardY + j * lineHeight + GameMidlet.textBaseline, Graphics.HCENTER | GameMidlet.textAnchor);
					}
				}
			}

		} else {

			keyboardHeight = lineHeight * 5;
			keyWidth = GameMidlet.screenWidth / 12;
			keyboardWidth = keyWidth * 11;
			keyboardX = GameMidlet.screenWidth / 2 - keyboardWidth / 2;
			keyboardY = contentBottom - keyboardHeight - 1;
			graphics.setColor(GameMidlet.scrollFocusColor);
			graphics.fillRect(keyboardX, keyboardY, keyboardWidth, keyboardHeight);
			graphics.setColor(GameMidlet.scrollOutlineColor);
			for (int i = 0; i < keyboardRows.length; i++) {
				keyX = keyboardX;
				graphics.drawLine(keyboardX, keyboardY + i * lineHeight, keyboardX + keyboardWidth, keyboardY + i * lineHeight);

				for (int j = 0; j < keyboardRows[i].length; j++) {
					graphics.drawLine(keyX, keyboardY + i * lineHeight, keyX, keyboardY + i * lineHeight + lineHeight);
					if (keyboardRows[i][j].equals("SPACE")) {
						keyX += 5 * keyWidth;
					} else {
						graphics.drawString(keyboardRows[i][j], keyX + keyWidth / 2, keyboardY + i * lineHeight + GameMidlet.textBaseline, Graphics.HCENTER | GameMidlet.textAnchor);
						keyX += keyWidth;
					}
				}

				graphics.drawLine(keyX, keyboardY + i * lineHeight, keyX, keyboardY + i * lineHeight + lineHeight);
			}

			graphics.setColor(GameMidlet.scrollFocusColor);
			// The typed text is shown in a strip one line high just above the keyboard, clipped to
			// the keyboard width; the previous clip is restored afterwards.
			graphics.fillRect(keyboardX, keyboardY - lineHeight, keyboardWidth, lineHeight);
			graphics.setColor(GameMidlet.scrollOutlineColor);
			int savedClipX = graphics.getClipX();
			int savedClipY = graphics.getClipY();
			int savedClipWidth = graphics.getClipWidth();
			int savedClipHeight = graphics.getClipHeight();
			graphics.setClip(keyboardX, keyboardY - lineHeight, keyboardWidth, lineHeight);

			int xOffset = 0;


			// Scroll the input line left so its end stays visible
			while (graphics.getFont().stringWidth(inputText) + GameMidlet.unitSize - xOffset > keyboardWidth) {
				xOffset += graphics.getFont().stringWidth("XX");
			}

			graphics.drawString(inputText, keyboardX + GameMidlet.unitSize - xOffset, keyboardY - lineHeight + GameMidlet.textBaseline, Graphics.LEFT | GameMidlet.textAnchor);

			graphics.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);

		}

		// While typing, the left soft key shows the panel caption, or the OK label when it has
		// none, and the right key is blank.
		leftKeyLabel = panel.caption == null ? Labels.okLabel : panel.caption;
		rightKeyLabel = "";
	}

	private final void drawMessage() {
		// This call draws at an x of twice the screen width, past the visible area, so only its
		// returned line count is used, for wrapping at screenWidth - 30.
		int lineCount = GameMidlet.drawText(graphics, panel.message, GameMidlet.screenWidth * 2, 0, GameMidlet.screenWidth - 30, GameMidlet.screenHeight, 0, GameMidlet.altTextColor, GameMidlet.altTextColor, false);
		if (roundedBoxes) {
			listMargin = 5;
		} else {
			listMargin = 0;
		}

		int visibleLines;
		// The box is capped at two lines fewer than fit on the screen, e.g. 320 / 20 - 2 = 14
		// lines.
		if (lineCount > GameMidlet.screenHeight / lineHeight - 2) {
			visibleLines = GameMidlet.screenHeight / lineHeight - 2;
		} else {
			visibleLines = lineCount;
		}

		// Centres the box on contentBottom with integer halving: contentBottom 300, 5 lines of 20
		// px gives 150 - 2*20 - 5 = 105, and a box 5*20 + 10 = 110 high.
		int y = contentBottom / 2 - visibleLines / 2 * lineHeight - 5;
		GameMidlet.drawHighlight(graphics, 15, y, GameMidlet.screenWidth - 30, visibleLines * lineHeight + 10);

		int anchor;
		// Flag bit 4 selects HCENTER|TOP with centering markup. Otherwise LEFT|TOP is used.
		if ((panel.extraFlags & 4) == 4) {
			anchor = Graphics.HCENTER | Graphics.TOP;
		} else {
			anchor = Graphics.LEFT | Graphics.TOP;
		}

		if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
			GameMidlet.drawText(graphics, new StringBuffer("<p center>").append(panel.message).append("<p>").toString(), 15, contentBottom / 2 - visibleLines / 2 * lineHeight, GameMidlet.screenWidth - 30, visibleLines * lineHeight, 0, GameMidlet.altTextColor, GameMidlet.altTextColor, false);
		} else {
			GameMidlet.drawText(graphics, panel.message, 15, contentBottom / 2 - visibleLines / 2 * lineHeight, GameMidlet.screenWidth - 30, visibleLines * lineHeight, 0, GameMidlet.altTextColor, GameMidlet.altTextColor, false);
		}

		leftKeyLabel = panel.messageLeftKeyLabel;
		rightKeyLabel = panel.messageRightKeyLabel;
	}

	public final void drawMenu(int top) {
		this.drawMenuItems(top, false);
	}
	

	/**
	 * Paints the panel's lines as a list at top, shifted by scrollX and scrollY. The row at
	 * selectedIndex gets a button frame and white text, and the rest use the disabled colour. When
	 * alternate is true, the alternate frame style is used instead.
	 */
	private void drawMenuItems(int top, boolean alternate) {
		graphics.setColor(GameMidlet.buttonFillColor);
		graphics.setFont(GameMidlet.bodyFont);
		this.ui.paintButton(graphics, scrollX, top - 1 - scrollY, panel.contentWidth, lineHeight * panel.lines.length + 1);
		for (int i = 0; i < panel.lines.length; i++) {

			graphics.setColor(GameMidlet.disabledColor);
			if (i == selectedIndex) {
				if (alternate) {
					GameMidlet.paintAltButtonFrame(graphics, i, GameMidlet.cornerRadius + scrollX, top + lineHeight * i, panel.contentWidth - 2 * GameMidlet.cornerRadius, lineHeight);
				} else {
					GameMidlet.paintButtonFrame(graphics, i, GameMidlet.cornerRadius + scrollX, top + lineHeight * i, panel.contentWidth - 2 * GameMidlet.cornerRadius, lineHeight);
				}
				graphics.setColor(GameMidlet.whiteColor);
			}

			if (GameMidlet.metrics == null) {
				graphics.drawString(panel.lines[i], 5 + scrollX, top + lineHeight * i + GameMidlet.textBaseline - scrollY, GameMidlet.textAnchor | Graphics.LEFT);
			} else {
				GameMidlet.metrics.drawText(graphics, panel.lines[i], 5 + scrollX, top + lineHeight * i - scrollY, Graphics.LEFT);
			}
		}

		leftKeyLabel = panel.menuLeftKeyLabel;
		rightKeyLabel = panel.menuRightKeyLabel;
	}

	/**
	 * Places the menu so its last line sits just above contentBottom. listTop is kept for the
	 * pointer hit test, and drawing is routed through inputForwarder rather than called directly.
	 */
	private static void openMenu() {
		panel.measureLabels();
		panel.onShow();
		if (roundedBoxes) {
			listMargin = 5;
		} else {
			listMargin = 0;
		}

		listTop = contentBottom - lineHeight * panel.lines.length - 1;
		inputForwarder.drawMenu(listTop);
	}

	private final void cancelMenu() {
		confirmMenu(false);
	}

	/**
	 * Closes the menu and re-lays out the panel before the command runs. With lineCommands {4, 7},
	 * choosing row 1 sends command 7, and with no mapping it sends 1.
	 */
	public static final void chooseItem(int index) {
		menuOpen = false;
		panel.layoutItems();
		// -1 means the menu was cancelled. When lineCommands is set, it maps the shown row to the
		// command passed on.
		if (index != -1) {
			if (panel.lineCommands == null) {
				panel.handleCommand(index);
				return;
			} else {
				panel.handleCommand(panel.lineCommands[index]);
			}
		}
	}

	/**
	 * Passes the selected row, or -1 for a cancel, to inputForwarder.dispatchEvent.
	 */
	private static void confirmMenu(boolean confirmed) {
		if (!confirmed) {
			inputForwarder.dispatchEvent(-1);
		} else {
			inputForwarder.dispatchEvent(selectedIndex);
		}
	}

	/**
	 * Key presses are dropped while input is disabled or within 100 ms of the last panel switch;
	 * inEvent is true while one is being handled, and exceptions are printed rather than
	 * propagated.
	 */
	public final void keyPressed(int rawKeyCode) {
		if (inputEnabled && System.currentTimeMillis() - GameMidlet.startTime > 100L) {
			inEvent = true;
			try {
				this.handleKey(GameMidlet.translateKey(this, rawKeyCode), rawKeyCode);
			} catch (Exception e) {
				e.printStackTrace();
			}

			inEvent = false;
		}
	}

	/**
	 * Emulator codes 96 to 105 are shifted down by 48 onto the KEY_NUM0 to KEY_NUM9 range, e.g. 97
	 * becomes 49, which is KEY_NUM1.
	 */
	private void handleKey(int gameAction, int keyCode) {
		if (GameMidlet.emulatorMode
				&& keyCode >= 96
				&& keyCode <= 105) {
			keyCode -= 48;
		}

		// Map device-specific keys to the soft keys
		if (GameMidlet.compactInput && GameMidlet.fullScreen) {
			if (GameMidlet.layoutMode == 2) {
				if (keyCode == Canvas.KEY_NUM1) {
					keyCode = -6;
					gameAction = -6;
				} else if (keyCode == Canvas.KEY_NUM3 || keyCode == Canvas.KEY_NUM9) {
					keyCode = -7;
					gameAction = -7;
					
				}
			} else if (keyCode == 113 || keyCode == 119) {
				keyCode = -6;
				gameAction = -6;
			} else if (keyCode == 112
					|| keyCode == 111) {
				keyCode = -7;
				gameAction = -7;
			}
		}

		// The first matching state takes the key: text entry (any key ends it), open menu, shown
		// message, menu-opening soft key, debounced select keys, then everything else to the
		// panel.
		if (textEntry) {
			textEntry = false;
		} else if (menuOpen) {
			switch (gameAction) {
				case -7:
					this.cancelMenu();
					break;
				case -6:
				case Canvas.FIRE:
					// Opening the menu sets lastKeyTime. A confirm within 350 ms, such as a repeat
					// of the same soft key through keyRepeated, is therefore ignored and does not
					// select the first item straight away.
					if (System.currentTimeMillis() - 350L > lastKeyTime) {
						confirmMenu(true);
					}
					break;
				case Canvas.UP:

					if (selectedIndex > 0) {
						--selectedIndex;
					}
					break;
				case Canvas.DOWN:

					if (selectedIndex < panel.lines.length - 1) {
						++selectedIndex;
					}
			}

		} else if (panel.messageShown) {
			// A message is dismissed by any key. With exitOnDismiss set, -6 also terminates the UI.
			if (GameMidlet.exitOnDismiss && gameAction == -6) {
				this.ui.terminate();
			}

			GameMidlet.exitOnDismiss = false;
			panel.stop();
		} else if (gameAction == -6 && panel.hasLabels) {
			selectedIndex = 0;
			menuOpen = true;
			lastKeyTime = System.currentTimeMillis();
		} else if (gameAction == Canvas.FIRE && keyCode != Canvas.KEY_NUM5 || gameAction == -6 || gameAction == -7) {
			if (System.currentTimeMillis() - 250L > lastKeyTime) {
				lastKeyTime = System.currentTimeMillis();
				panel.handleKey(keyCode, gameAction);
			}
		} else {
			panel.handleKey(keyCode, gameAction);
		}

		if (panel.needsRepaint) {
			this.ui.wakeGameThread();
		}
	}

	/**
	 * Taps follow the same gates as key presses. The keyboard is checked first, then the soft-key
	 * strip below contentBottom (left half is -6, right half is -7), then the open menu, then the
	 * panel.
	 */
	public final void pointerPressed(int x, int y) {
		if (System.currentTimeMillis() - GameMidlet.startTime > 100L && inputEnabled) {
			inEvent = true;

			if (textEntry) {
				if (x > keyboardX
						&& x < keyboardX + keyboardWidth
						&& y > keyboardY
						&& y < keyboardY + keyboardHeight) {

					// Row and column come from the stored keyboard bounds; on a 20 px line and
					// key, a tap 45 px down and 70 px across is row 2, col 3.
					int row = (y - keyboardY) / lineHeight;
					int col = (x - keyboardX) / keyWidth;

					if (keyboardMode != 2
							&& keyboardMode != 3
							&& keyboardMode != 4 
							&& keyboardMode != 8) {
						// The space bar spans five key widths
						if (row == 4 && col > 2 && col < 8) {
							inputText = new StringBuffer(String.valueOf(inputText)).append(" ").toString();
						} else {
							if (row == 4 && col > 6) {
								col -= 4;
							}

							if (keyboardRows[row][col] == "^") {
								capsLock = !capsLock;
							} else if (keyboardRows[row][col] == "<-") {
								if (inputText.length() > 0) {
									inputText = inputText.substring(0, inputText.length() - 1);
								}
							} else if (capsLock) {
								inputText = new StringBuffer(String.valueOf(inputText)).append(keyboardRows[row][col]).toString();
							} else {
								inputText = new StringBuffer(String.valueOf(inputText)).append(keyboardRows[row][col].toLowerCase()).toString();
							}
						}
					} else if (row == 3 && col == 2) {
						if (inputText.length() > 0) {
							if (keyboardMode == 4 && inputText.endsWith(":")) {
								inputText = inputText.substring(0, inputText.length() - 1);
							}

							if (keyboardMode == 3 && inputText.endsWith("/")) {
								inputText = inputText.substring(0, inputText.length() - 1);
							}

							inputText = inputText.substring(0, inputText.length() - 1);
						}
					} else {
						inputText = new StringBuffer(String.valueOf(inputText)).append(numpadKeys[row][col]).toString();
					}

					// Every keyboard tap passes the whole text through the panel's localize before
					// it is kept; a tap outside the keyboard ends text entry and deselects
					// instead.
					inputText = panel.localize(inputText);
				} else {
					textEntry = false;
					panel.deselect();
				}
			} else if (y > contentBottom) {
				if (x < GameMidlet.screenWidth / 2) {
					this.handleKey(-6, -6);
				} else {
					this.handleKey(-7, -7);
				}
			} else if (menuOpen) {
				if (x < panel.contentWidth && y > listTop && y - listTop < lineHeight * panel.lines.length) {
					selectedIndex = (y - listTop) / lineHeight;
					confirmMenu(true);
				} else {
					this.cancelMenu();
				}
			} else {
				panel.pointerPressed(x, y);
			}

			try {
				if (panel.needsRepaint) {
					this.ui.wakeGameThread();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			inEvent = false;
		}
	}

	/**
	 * Drags go to the panel only inside the content band with no menu open; unlike presses, they
	 * skip the input-enabled and 100 ms checks.
	 */
	public final void pointerDragged(int x, int y) {
		if (!menuOpen && y > contentTop && y < contentBottom) {
			panel.pointerDragged(x, y);
		}
	}

	/**
	 * Repeats, when allowed, pass through keyPressed as fresh presses, so they meet the same gates
	 * and the menu and select debounce times.
	 */
	public final void keyRepeated(int keyCode) {
		if (repeatKeys) {
			this.keyPressed(keyCode);
		}
	}

	public static void disableInput() {
		inputEnabled = false;
	}

	public static void enableInput() {
		inputEnabled = true;
	}

	/**
	 * Starts keyboard entry only when the touch keyboard is enabled. The text is seeded with the
	 * caption, and caps lock is turned off. Modes 2, 3, 4 and 8 choose the numpad and any other
	 * mode the full keyboard.
	 */
	public static void startTextInput(int mode, String caption) {
		if (touchKeyboardEnabled) {
			inEvent = true;
			keyboardMode = mode;
			inputText = caption;
			capsLock = false;
			textEntry = true;
		}
	}


	public static boolean touchKeyboardEnabled = true;
	private Thread scheduler;

}
