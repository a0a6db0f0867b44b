/*
 * Abstract MIDlet base that holds the UI's global state (platform flags, fonts picked by screen
 * size, colours, bar metrics) and the static drawing and key-mapping helpers that screens call.
 * The constructor reads the platform name. showScreen wraps a BaseScreen in a TransitionView and
 * makes it current. enterGame later swaps in a fresh GameScreen and either opens an intro
 * SettingsScreen or calls the subclass's startGame. A worker thread sleeps on its own monitor and
 * calls gameCanvas.render once for each wakeGameThread signal. initLayout reads screenWidth and
 * screenHeight to derive the fonts, lineHeight and textBaseline that the paint helpers then use.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public abstract class GameMidlet extends MIDlet {

	/**
	 * Set by showScreen and cleared by enterGame after hide(), so enterGame needs a prior
	 * showScreen or hide() throws NullPointerException.
	 */
	public static TransitionView currentScreen;
	/**
	 * Created anew by each enterGame call; flushCanvas, the render thread and the Nokia E90-1
	 * branch of translateKey all dereference it, so they need enterGame to have run first.
	 */
	public static GameScreen gameCanvas;
	public static javax.microedition.lcdui.Display display;
	/**
	 * Set for RIM platforms by detectPlatform; while introDone is false it makes enterGame open
	 * the intro SettingsScreen instead of calling startGame.
	 */
	public static boolean needsIntro = false;
	/**
	 * detectPlatform assigns 0, 3, 4 or 5, translateKey flips between 0 and 3 on rotation, and
	 * translateKey checks for 2 before passing '#' through on RIM.
	 */
	public static int layoutMode = 0;
	public static boolean isNokia9300 = false;
	public static SettingsScreen introScreen;
	public static boolean emulatorMode = false;
	/**
	 * Render loop: each pass waits on this thread object's monitor, which is the same object
	 * wakeGameThread locks and notifies, then renders one frame.
	 */
	private Thread gameThread = new Thread() {
		public final void run() {
			while (true) {

				synchronized (this) {
					try {
						// Checking the flag before waiting keeps a wake that arrived during the
						// previous render from being lost; several wakes during one render
						// collapse into a single extra frame.
						if (!loopPending) {
							this.wait();
						}

						// Cleared under the lock. An InterruptedException is swallowed, so an
						// interrupt also falls through and triggers a render.
						loopPending = false;
					} catch (java.lang.InterruptedException e) {
					}
				}

				try {
					// Rendering happens outside the lock, so wakeGameThread never blocks for the
					// length of a frame. Any Exception is printed and the loop goes on, so a
					// failing frame does not end the thread.
					gameCanvas.render();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Written under the gameThread monitor by run and wakeGameThread; getLoopPending and
	 * setLoopPending touch it without that lock.
	 */
	private boolean loopPending = false;
	/**
	 * notifyListener calls it without a null check, so setListener must come first.
	 */
	public ResultCallback listener;
	private Object listenerData;
	/**
	 * Set true by translateKey whenever it returns -10101, and by detectPlatform for a landscape
	 * E90; nothing in this class resets it.
	 */
	public static boolean backRequested = false;
	/**
	 * Vertical offset, within a lineHeight-tall bar, at which TOP-anchored text is drawn so that
	 * its ink sits padded inside the bar; initLayout computes it from pixel scans.
	 */
	public static int textBaseline;
	public static int textAnchor;
	/**
	 * Fifteen preset fonts, five styles in each of three sizes; initLayout copies one size's set
	 * into the role fonts below.
	 */
	public static final Font boldMedium = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	public static final Font plainMedium = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static final Font boldUnderlineMedium = Font.getFont(
			Font.FACE_PROPORTIONAL, Font.STYLE_BOLD | Font.STYLE_UNDERLINED,
			Font.SIZE_MEDIUM);
	public static final Font underlineMedium = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM);
	public static final Font italicMedium = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
	public static final Font boldSmall = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_BOLD, Font.SIZE_SMALL);
	public static final Font plainSmall = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static final Font boldUnderlineSmall = Font.getFont(
			Font.FACE_PROPORTIONAL, Font.STYLE_BOLD | Font.STYLE_UNDERLINED,
			Font.SIZE_SMALL);
	public static final Font underlineSmall = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
	public static final Font italicSmall = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_ITALIC, Font.SIZE_SMALL);
	public static final Font boldLarge = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_BOLD, Font.SIZE_LARGE);
	public static final Font plainLarge = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN, Font.SIZE_LARGE);
	public static final Font boldUnderlineLarge = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_BOLD | Font.STYLE_UNDERLINED,
			Font.SIZE_LARGE);
	public static final Font underlineLarge = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_UNDERLINED, Font.SIZE_LARGE);
	public static final Font italicLarge = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_ITALIC, Font.SIZE_LARGE);

	/**
	 * Role fonts, always reassigned together in initLayout so that all five share one size.
	 */
	public static Font bodyFont;
	public static Font linkFont;
	public static Font barFont;
	public static Font selectedFont;
	public static Font hintFont;
	public static FontRenderer metrics;
	/**
	 * Reference to the barFont that the metrics were last measured for; initLayout only measures
	 * again when barFont is a different object.
	 */
	public static Font lastBarFont;
	/**
	 * Scratch image that exists only while initLayout measures; findTextTop and findTextBottom
	 * need it non-null.
	 */
	public static Image measureImage = null;
	/**
	 * Background pixel value as read back from the fresh scratch image. Scans compare against it
	 * instead of a constant, so they match whatever value getRGB reports for an unpainted pixel.
	 */
	public static int scratchBgRgb = 0xffffffff;
	/**
	 * The constructor lowers it to 10 for platform names that contain NOKIA, VS7, PANASONIC or
	 * MICROEMULATOR.
	 */
	public static int shiftKeyIndex = 11;
	public static boolean compactInput = false;
	public static boolean fullScreen = true;
	public static boolean showMemory = false;
	public static int gapSize = 4;
	public static boolean exitOnDismiss = false;
	public static int gradientTopColor = 0xd21e1e;
	public static int barColor = 0xcc0000;
	public static int titleTextColor = 0xffffff;
	public static int softKeyBgColor = 0x006699;
	public static int softKeyBorderColor = 0x8bbbd4;
	public static int softKeyTextColor = 0xffffff;
	public static int softKeyLineColor = 0xffffff;
	public static int bottomBarGradientTop = 0xffffff;
	public static int bottomBarColor = 0x8bbbd4;
	public static int bottomBarTextColor = 0xffffff;
	public static int canvasBackground = 0xffffff;
	public static int highlightColor = 0xff45ff;
	public static int altTextColor = 0xffffff;
	public static int panelBorderColor = 0x000000;
	public static int buttonBorderColor = 0xaaaaaa;
	public static int buttonFillColor = 0xd9d9d9;
	public static int disabledColor = 0x666666;
	public static int pressedFillColor = 0xcc0000;
	/**
	 * Copied once, when the class initialises, so a later change to gradientTopColor does not
	 * reach it.
	 */
	public static int buttonGradientTop = gradientTopColor;
	public static int whiteColor = 0xffffff;
	public static int altButtonTop = 0xffffff;
	public static int altButtonBottom = 0xff0000;

	public static int cornerRadius = 2;
	public static int accentColor, frameColor, focusTextColor, textColor, highlightTextColor, menuTextColor, inactiveTextColor;
	public static boolean scrollBarLeft = false;
	public static boolean inputLocked;

	public static int scrollTrackColor = 0x000000;
	public static int scrollThumbColor = 0xff0000;
	public static int scrollFocusColor = 0xff0000;
	public static int scrollOutlineColor = 0xffffff;
	public static int[] backTransition = new int[] { 0, 5, 0 };
	private static int gradientHeight;

	/**
	 * ARGB values: blackColor and transparentKey are opaque black and opaque white, and keyNone
	 * has zero alpha, so drawRGB with alpha processing leaves those pixels undrawn.
	 */
	public static int blackColor = 0xFF000000;
	public static int transparentKey = 0xFFFFFFFF;
	public static int keyNone = 0x00000000;
	public static int borderWidth = 1;
	/**
	 * Column indices into a colorTable row; each selected index is the matching normal index plus
	 * 4, the same offset drawPanelShade adds for highlighted panels.
	 */
	public static int normalFillIndex = 1;
	public static int selectedFillIndex = 5;
	public static int normalBorderIndex = 2;
	public static int selectedBorderIndex = 6;
	public static int textIndex = 0;
	public static int selectedTextIndex = 4;
	public static int labelIndex = 3;
	public static int selectedLabelIndex = 7;
	
	/**
	 * enterGame records session timing only while this is non-null.
	 */
	public static BaseScreen[] screenStack = null;
	public static int pendingScreenIndex = 0;
	public static int activeScreenIndex = 0;
	public static boolean introDone = false;
	public static int settingsScreenId = 888;
	
	/**
	 * One row per colour scheme; callers index it by colorScheme, so valid schemes are 0 to 2.
	 * Rows 0 and 1 hold 8 entries and row 2 holds 10.
	 */
	public static int[][] colorTable = new int[][] {
			{ blackColor, transparentKey, blackColor, blackColor, 0xff0000, transparentKey, 0xff0000, blackColor },
			{ transparentKey, blackColor, blackColor, blackColor, 0xff0000, blackColor, blackColor, blackColor },
			{ blackColor, transparentKey, blackColor, blackColor, 0xff0000, transparentKey, 0xff0000, blackColor, blackColor, transparentKey } };
	
	public static int iconGap = 3;
	/** Height of the display */
	public static int screenHeight = 0;
	/** Width of the display */
	public static int screenWidth = 0;
	public static boolean loading = true;
	public static long startTime;
	public static String defaultPlatformName = "GEKKO";
	/** Name of the target platform */
	public static String platformName = "A";
	/** Randomizer used throughout application */
	private static Random random;
	/** Width of the scroll bar */
	public static int scrollBarWidth = 6;
	/** Base unit size, set to a twentieth of the screen width */
	public static int unitSize = 10;
	/** Base spacing size */
	public static int spacing = 4;
	/** Forces the small fonts */
	public static boolean smallScreenMode = false;
	public static boolean enabledFlag = true;
	/**
	 * Result built up by translateKey; it is reset to 0 on each call, and 0 means "not mapped yet"
	 * to the later fallback rules.
	 */
	private static int mappedKey;

	/**
	 * Construct the MIDlet
	 */
	public GameMidlet() {
		// Get system details
		Display.getDisplay(this).numColors();
		// Create a randomizer
		random = new Random(System.currentTimeMillis());
		// If the platform property is null, toUpperCase throws and the catch records SYSTEMEX as
		// the name.
		try {
			platformName = System.getProperty("microedition.platform")
					.toUpperCase();
			// The name is already upper-cased, so this matches a property of either "a" or "A".
			if ("A".equals(platformName)) {
				platformName = "this";
			}
			if (platformName.toUpperCase().indexOf("NOKIA") > -1
					|| platformName.toUpperCase().indexOf("VS7") > -1
					|| platformName.toUpperCase().indexOf("PANASONIC") > -1
					|| platformName.toUpperCase().indexOf("MICROEMULATOR") > -1) {
				shiftKeyIndex = 10;
			}
		} catch (Exception e) {
			platformName = "SYSTEMEX";
		}
	}

	/**
	 * Display a screen
	 * 
	 * @param alert
	 *            Flag handed to the transition view
	 */

	public final void showScreen(final BaseScreen screen, boolean alert) {
		// Runs before the view is built so the platform flags are in place; for the E90 it reads
		// screenWidth and screenHeight as they stand at this call.
		detectPlatform();
		display = Display.getDisplay(this);
		currentScreen = new TransitionView(this, screen);
		// A static flag, so it applies to whichever TransitionView reads it; it is set after
		// construction and before show().
		TransitionView.fadeIn = alert;
		currentScreen.show();

		display.setCurrent(currentScreen);
		TextRenderer.init();
	}

	/**
	 * Needs the gameCanvas that enterGame creates.
	 */
	public static void flushCanvas() {
		gameCanvas.flushGraphics();
	}

	public abstract void updateGame();

	/**
	 * Substring checks on the upper-cased name, tried in order, with the first match winning;
	 * unmatched platforms leave every flag unchanged. For example, an E90 at 320x240 is landscape,
	 * so layoutMode becomes 3 and backRequested is set.
	 */
	public static void detectPlatform() {
		if (platformName.toUpperCase().indexOf("NOKIAE90") > -1) {
			if (GameMidlet.screenWidth > GameMidlet.screenHeight) {
				GameMidlet.layoutMode = 3;
				backRequested = true;
			} else {
				GameMidlet.layoutMode = 0;
			}
		} else if (platformName.toUpperCase().indexOf("NOKIA9300") > -1) {
			isNokia9300 = true;
			GameMidlet.layoutMode = 4;
		} else if (platformName.toUpperCase().indexOf("RIM WIRELESS") > -1) {
			GameMidlet.fullScreen = true;
			GameMidlet.compactInput = true;
			GameMidlet.needsIntro = true;
		} else if (platformName.toUpperCase().indexOf("MICROEMULATOR") > -1) {
			GameMidlet.layoutMode = 5;
			GameMidlet.emulatorMode = true;
		}
	}

	public static int sessionCount = 0;
	public static long lastTickTime = -1;
	public static int averageMinutes = 0;
	public static String statusText = "";

	/**
	 * Keeps a running integer mean of the whole minutes between calls. With sessionCount 2,
	 * averageMinutes 5 and 11 minutes elapsed, the mean becomes (2*5+11)/3 = 7 and sessionCount
	 * becomes 3.
	 */
	public final void enterGame() {
		if (screenStack != null) {
			if (lastTickTime != -1) {
				long ticksDiff = System.currentTimeMillis() - lastTickTime;
				long elapsedMinutes = ticksDiff / (1000L * 60L);
				// A clock that has stepped backwards gives a negative gap, which is skipped rather
				// than averaged.
				if (elapsedMinutes >= 0) {
					averageMinutes = (sessionCount * averageMinutes + (int) elapsedMinutes) / (sessionCount + 1);
					sessionCount++;
				}
			}
			// The timestamp is taken even on the first call, when there is no earlier tick to
			// compare against.
			lastTickTime = System.currentTimeMillis();
		}

		gameCanvas = new GameScreen(this);
		display.setCurrent(gameCanvas);
		// Remove the current screen
		currentScreen.hide();
		currentScreen = null;

		// The intro panel is shown only once it is needed and not yet done; otherwise control
		// passes straight to the subclass's startGame.
		if (needsIntro && !introDone) {
			introScreen = new SettingsScreen(this, -1);
			gameCanvas.showPanel(introScreen, false);
		} else {
			startGame();
		}
	}

	public final void wakeGameThread() {
		// The thread is started lazily on the first wake; its loop never returns, so later calls
		// find it alive.
		if (!gameThread.isAlive())
			gameThread.start();

		synchronized (gameThread) {
			// The flag is set inside the lock before notify, so the render loop either sees it
			// before waiting or is woken by it.
			loopPending = true;
			gameThread.notify();
		}
	}

	public final void setListener(ResultCallback listener, Object data) {
		this.listener = listener;
		listenerData = data;
	}

	public void notifyListener() {
		// Always reports code 2001, together with the data object that was stored by setListener.
		listener.consume(2001, listenerData);
	}

	public final void initApp() {
		GameScreen.inputForwarder = new InputForwarder();
		// The handler object is not kept here.
		new ScreenEventHandler(this);
	}

	public abstract void startGame();

	public void quit() {
		// Exit the application
		terminate();
	}

	public final void terminate() {
		destroyApp(true);
	}

	public void pauseApp() {
		try {
			// GameScreen.panel may be null; any exception, including that case, is printed rather
			// than stopping the pause.
			GameScreen.panel.pause();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Calls notifyDestroyed whatever the value of unconditional is.
	 */
	public void destroyApp(boolean unconditional) {
		// Destroy the application
		notifyDestroyed();
	}

	/**
	 * Maps a raw key code to a Canvas game action, a soft-key code (-6 left, -7 right) or the back
	 * marker -10101. The raw code is returned unchanged only for -6 or -7 on platforms whose name
	 * contains SONY.
	 */
	public static int translateKey(GameCanvas canvas, int key) {
		mappedKey = 0;
		if ((key != -6 && key != -7)
				|| platformName.toUpperCase().indexOf("SONY") < 0) {
			// Nokia, and Panasonic X70, use fixed negative codes, so those are mapped directly;
			// any other code passes through unchanged.
			if (platformName.toUpperCase().indexOf("NOKIA") >= 0
					|| (platformName.toUpperCase().indexOf("PANASONIC") >= 0 && platformName
							.toUpperCase().indexOf("X70") >= 0)) {
				// Map the Nokia direction and select keys
				if (key == -1) {
					mappedKey = Canvas.UP;
				} else if (key == -2) {
					mappedKey = Canvas.DOWN;
				} else if (key == -3) {
					mappedKey = Canvas.LEFT;
				} else if (key == -4) {
					mappedKey = Canvas.RIGHT;
				} else if (key == -5 || key == '\n') {
					mappedKey = Canvas.FIRE;
				} else if (key == -8 || key == '\b') {
					// -10101 marks a back request
					backRequested = true;
					mappedKey = -10101;
				} else {
					mappedKey = key;
				}

				// Works out E90-1 orientation from gameCanvas rather than from the canvas
				// argument, on every key press.
				if (platformName.toUpperCase().indexOf("NOKIAE90-1") > -1) {
					if (gameCanvas.getHeight() > gameCanvas
							.getWidth()) {
						layoutMode = 0;
					} else {
						layoutMode = 3;
					}
				}
			} else {
				// Convert soft-key to keycode
				if (canvas.getKeyName(key).toUpperCase().indexOf("FIRE") >= 0
						|| canvas.getKeyName(key).toUpperCase().indexOf(
								"SEL") >= 0) {
					mappedKey = Canvas.FIRE;
				}

				if (canvas.getKeyName(key).toUpperCase().indexOf("SOFT") >= 0
						|| canvas.getKeyName(key).toUpperCase().indexOf(
								"SELECTION") >= 0) {
					if (canvas.getKeyName(key).indexOf("1") >= 0
							|| canvas.getKeyName(key).toUpperCase()
									.indexOf("LEFT") >= 0) {
						mappedKey = -6;
					}

					if (canvas.getKeyName(key).indexOf("2") >= 0
							|| canvas.getKeyName(key).indexOf("4") >= 0
							|| canvas.getKeyName(key).toUpperCase()
									.indexOf("RIGHT") >= 0) {
						mappedKey = -7;
					}
				}

				// Clear is treated as back only if no earlier rule has mapped the key, and never
				// in emulator mode.
				if (!emulatorMode && mappedKey == 0
						&& (canvas.getKeyName(key).toUpperCase().indexOf(
								"CLEAR") >= 0
						|| canvas.getKeyName(key).toUpperCase()
								.equals("C"))) {
					// Process clear key as a backward event
					backRequested = true;
					mappedKey = -10101;
				}

				// BlackBerry key mapping
				if (platformName.toUpperCase().indexOf("RIM WIRELESS") > -1) {
					if (key == '\b') {
						backRequested = true;
						mappedKey = -10101;
					} else if (key == '\n') {
						mappedKey = Canvas.FIRE;
					} else if (key == -8) {
						mappedKey = Canvas.FIRE;
					} else if (key == 'r' || key == 'u' || key == 'a'
							|| key == 's' || key == 'd' || key == 'f'
							|| key == 'e' || key == 'x' || key == 'E'
							|| key == 'g' || key == 'r' || key == 'h'
							|| key == 'j' || key == 'k' || key == 'l'
							|| key == 'c' || key == 'b' || key == 'n'
							|| key == 'm' || key == ' ' || key == '0'
							|| key == 'R' || key == 'Y' || key == 'A'
							|| key == 'S' || key == 'D' || key == 'F'
							|| key == 'G' || key == 'H' || key == 'J'
							|| key == 'K' || key == 'L' || key == 'X'
							|| key == 'N' || key == 'M' || key == 'C'
							|| key == 'U' || key == '_' || key == '$'
							|| key == '\u00a5') {
						mappedKey = Canvas.GAME_A;
					} else if (key == 131 || key == 2) {
						mappedKey = Canvas.LEFT;
					} else if (key == 132 || key == 5) {
						mappedKey = Canvas.RIGHT;
					} else if (key == '#' && layoutMode == 2) {
						mappedKey = '#';
					}
				}

				// Codes 96 to 105 are shifted down by 48 to 48 to 57, the '0' to '9' codes, before
				// getGameAction sees them.
				if (emulatorMode && key >= 96 && key <= 105) {
					key -= 48;
				}
				// Falls back to the platform's own game-action mapping only when no rule above set
				// a value.
				if (mappedKey == 0) {
					mappedKey = canvas.getGameAction(key);
				}
			}
		} else {
			mappedKey = key;
		}
		return mappedKey;
	}

	public static void drawComposite(Graphics g, int x, int y, int width,
			int height, int border, int thickness, int topColor, int bottomColor,
			int borderColour, int radius, int img, int percent, int transColor,
			int lineWidth) {
		Primitives.draw(g, x, y, width, height, border, thickness, topColor,
				bottomColor, borderColour, radius, img, percent, transColor, lineWidth);
	}

	public static String truncateText(String text, String postfix, Font f,
			int maxWidth) {
		return truncateText(text, postfix, new FontRenderer(
				GameScreen.graphics, f), maxWidth);
	}

	/**
	 * When the text overflows, two characters are dropped per pass until it fits within maxWidth
	 * less the postfix width, then it is trimmed and the postfix appended. With maxWidth 60 and a
	 * postfix 6 wide, the text is cut until it is at most 54 wide. maxWidth must exceed the
	 * postfix width, or the cutting continues until substring throws.
	 */
	public static String truncateText(String text, String postfix,
			FontRenderer fontInfo, int maxWidth) {
		if (fontInfo.measureWidth(text) > maxWidth) {
			int postfixWidth = fontInfo.measureWidth(postfix);
			while (fontInfo.measureWidth(text) > maxWidth - postfixWidth) {
				text = text.substring(0, text.length() - 2);
			}
			text = text.trim()
					+ postfix;
		}
		return text;
	}

	public static int drawText(Graphics gfx, String text, int x, int y,
			int width, int height, int top, int selectedColor, int color,
			boolean selected) {
		// Measures with barFont and returns whatever TextRenderer.drawText returns.
		return TextRenderer.drawText(gfx, new FontRenderer(gfx, barFont), text,
				x, y, width, top, selectedColor, color, selected);
	}
	
	public static int drawText(Graphics gfx, FontRenderer fontInfo,
			String text, int x, int y, int width, int height,
			int top, int selectedColor, int color, boolean selected) {

		return TextRenderer.drawText(gfx, fontInfo, text, x, y, width,
				top, selectedColor, color, selected);
	}
	
	/**
	 * Picks the role fonts and bar metrics from the screen size; screenWidth and screenHeight must
	 * already be set. Later rules override earlier ones: default medium, then small for heights up
	 * to 250, then larger if more than 12 body lines fit, then small again for NOKIAN7 names,
	 * widths under 135 or smallScreenMode.
	 */
	public static void initLayout() {

		// Set the default fonts
		bodyFont = plainMedium;
		barFont = boldMedium;
		linkFont = underlineMedium;
		selectedFont = boldUnderlineMedium;
		hintFont = italicMedium;

		// For a 240-wide screen, unitSize and spacing become 12 and scrollBarWidth 6.
		unitSize = screenWidth/20;
		spacing = unitSize;
		scrollBarWidth = spacing / 2;
		// Short screens use the small fonts
		if (screenHeight <= 250) {
			bodyFont = plainSmall;
			barFont = boldSmall;
			linkFont = underlineSmall;
			selectedFont = boldUnderlineSmall;
			hintFont = italicSmall;
		}

		// If the font too small, make it bigger
		if ((screenHeight / bodyFont.getHeight()) > 12) {
			bodyFont = plainMedium;
			barFont = boldMedium;
			linkFont = underlineMedium;
			selectedFont = boldUnderlineMedium;
			hintFont = italicMedium;

			if (((screenHeight / bodyFont.getHeight()) > 12) && (screenHeight < 300)) {
				bodyFont = plainLarge;
				barFont = boldLarge;
				linkFont = underlineLarge;
				selectedFont = boldUnderlineLarge;
				hintFont = italicLarge;
			}
		}
		
		if (platformName.startsWith("NOKIAN7") || screenWidth < 135) {
			bodyFont = plainSmall;
			barFont = boldSmall;
			linkFont = underlineSmall;
			selectedFont = boldUnderlineSmall;
			hintFont = italicSmall;
		}
		if (smallScreenMode) {
			bodyFont = plainSmall;
			barFont = boldSmall;
			linkFont = underlineSmall;
			selectedFont = boldUnderlineSmall;
			hintFont = italicSmall;
		}

		// Recalculate the title text position
		if ((lastBarFont == null) || (lastBarFont != barFont)) {
			// Starting estimates; the pixel scans below refine both values.
			textBaseline = barFont.getHeight() / 2;
			textAnchor = Graphics.TOP;
			GameScreen.lineHeight = (barFont.getHeight());

			measureImage = null;
			// The image is as wide as the probe string and two rows taller than the font height,
			// so findTextBottom can read row lineHeight.
			measureImage = Image.createImage(barFont.stringWidth("@p\u00c3\u0192\u00ef\u00bf\u00bd"),
					GameScreen.lineHeight + 2);
			Graphics scratchG = measureImage.getGraphics();
			// A new mutable image is all white under MIDP, so row 0 read now gives the background
			// pixel value; setColor alone paints nothing.
			scratchG.setColor(transparentKey);
			int[] rgbdata = new int[measureImage.getWidth()];
			measureImage.getRGB(rgbdata, 0, measureImage.getWidth(), 0, 0,
					measureImage.getWidth(), 1);
			scratchBgRgb = rgbdata[0];
			lastBarFont = barFont;

			// Replaces textBaseline with the draw offset that puts the probe's topmost ink on row
			// 0; findTextBottom draws at that offset, so this call must come first.
			textBaseline = GameMidlet.findTextTop(rgbdata, "@p\u00c3\u0192\u00ef\u00bf\u00bd",
					textBaseline);
			GameScreen.lineHeight = GameMidlet.findTextBottom(rgbdata, "@p\u00c3\u0192\u00ef\u00bf\u00bd", GameScreen.lineHeight);
			// Padding is a tenth of the inked height, at least 2. For a measured bottom of 14,
			// padding is 2, lineHeight becomes 14 + 4 + 1 = 19 and textBaseline moves down 3.
			int padding = GameScreen.lineHeight / 10;
			if (padding < 2) {
				padding = 2;
			}

			GameScreen.lineHeight = GameScreen.lineHeight + padding * 2 + 1;
			textBaseline = textBaseline + padding + 1;

			measureImage = null;
		}
	}

	/**
	 * Draws the probe at y = scanLine and checks row 0 for ink, moving the text up one pixel per
	 * pass. The return value is the offset at which ink first reaches row 0; for example, with a
	 * start of 8 and ink 3 rows below the glyph top, it returns -3. The scan stops after 30
	 * passes, returning startLine minus 30.
	 */
	public static int findTextTop(int[] dataStrip, String testString,
			int startLine) {
		int scanLine = startLine;
		boolean scanOn = true;
		int loopCount = 0;

		// While drawn text is background color
		Graphics scratchG = measureImage.getGraphics();
		scratchG.setFont(barFont);
		while (scanOn && loopCount < 30) {
			loopCount++;

			scratchG.setColor(transparentKey);
			scratchG.fillRect(0, 0, measureImage.getWidth(), measureImage
					.getHeight());
			scratchG.setColor(blackColor);
			scratchG.drawString(testString, 0, scanLine, Graphics.TOP
					| Graphics.LEFT);

			measureImage.getRGB(dataStrip, 0, measureImage.getWidth(), 0, 0,
					measureImage.getWidth(), 1);
			for (int x = 0; x < dataStrip.length; x++) {
				if (dataStrip[x] != scratchBgRgb) {
					scanOn = false;
					break;
				}
			}

			if (scanOn)
				scanLine--;
		}

		return scanLine;
	}

	/**
	 * Draws the probe once at textBaseline, so its ink starts at row 0, then reads rows upward
	 * from startLine until one holds ink; the row found is the lowest inked row. There is no pass
	 * limit, so the probe must leave ink in the image.
	 */
	public static int findTextBottom(int[] dataStrip, String testString,
			int startLine) {
		int scanLine = startLine;
		boolean scanOn = true;

		// While drawn text is background color
		Graphics scratchG = measureImage.getGraphics();
		scratchG.setFont(barFont);
		scratchG.setColor(transparentKey);
		scratchG.fillRect(0, 0, measureImage.getWidth(), measureImage
				.getHeight());
		scratchG.setColor(blackColor);
		scratchG.drawString(testString, 0, textBaseline, Graphics.TOP
				| Graphics.LEFT);

		while (scanOn) {
			measureImage.getRGB(dataStrip, 0, measureImage.getWidth(), 0,
					scanLine, measureImage.getWidth(), 1);
			for (int x = 0; x < dataStrip.length; x++) {
				if (dataStrip[x] != scratchBgRgb) {
					scanOn = false;
					break;
				}
			}

			if (scanOn)
				scanLine--;
		}

		return scanLine;
	}

	public void paintOverlay(Graphics g, int x, int y, int width,
			int height) {
	}

	/**
	 * On displays with more than two alpha levels, and when transparency is asked for, the fill is
	 * blended through drawShadowEdges; otherwise it is a solid fillRoundRect with arcs of
	 * screenWidth/10. display must already be set by showScreen.
	 */
	public static void drawRoundedPanel(Graphics g, int x, int y,
			int width, int height, int fillColor, int borderColor, boolean warp, boolean transparent) {
		// Work out the corner radius
		int radius = GameMidlet.screenWidth / 10;

		// Draw the background
		if (display.numAlphaLevels() > 2 && transparent) {
			int origHeight = height;
			int origY = y;

			// Any part above the screen is cut off by shortening the height, so no pixel array is
			// built for it.
			if (y < 0) {
				height += y;
				y = 0;
			}

			// Filled in strips at most lineHeight tall, which keeps each RGB array at
			// width*lineHeight; strips wholly off screen are skipped.
			while (height > GameScreen.lineHeight) {
				if ((y + GameScreen.lineHeight) > 0 && y < GameMidlet.screenHeight) {
					drawShadowEdges(g, x, y, width, GameScreen.lineHeight, fillColor, warp);
				}
				height -= GameScreen.lineHeight;
				y += GameScreen.lineHeight;
			}

			if (height > 0) {
				drawShadowEdges(g, x, y, width, height, fillColor, warp);
			}

			// The original box is restored so the border outlines the whole panel.
			y = origY;
			height = origHeight;
		} else {
			g.setColor(fillColor);
			g.fillRoundRect(x, y, width, height, radius, radius);
		}

		// Draw the border
		if (borderColor > 0) {
			g.setColor(borderColor);
			if (!warp) {
				g.drawRect(x, y, width, height);
			}
		}
	}

	/**
	 * Builds a width*height ARGB array of fillColor and draws it with alpha processing, so
	 * fillColor's top byte sets the opacity. With warp, pixels outside a quarter circle of radius
	 * screenWidth/10 in the top and bottom radius rows become keyNone.
	 */
	private static void drawShadowEdges(Graphics g, int x, int y, int width,
			int height, int fillColor, boolean warp) {
		// Work out the corner radius
		int radius = GameMidlet.screenWidth / 10;

		// Get the rounded panel pixels
		int[] rc = new int[width * height];
		int warpDistance;
		int rr = (radius * radius);
		for (int i = 0; i < rc.length; i++) {
			rc[i] = fillColor;

			if (warp) {
				// Top rows: with radius 24, row 0 gives d = 23 and isqrt(576 - 529) = 6, so
				// columns below 17 and above width - 18 are cleared.
				if (i / width < radius) {
					warpDistance = (radius - (i / width) - 1);
					warpDistance = (warpDistance * warpDistance);
					if (i % width < radius - isqrt(rr - warpDistance) - 1
							|| i % width > width - radius
									+ isqrt(rr - warpDistance)) {
						rc[i] = keyNone;
					}
				}

				// Bottom rows: the last row gives d = radius and isqrt(0) = 0, so every column
				// below radius - 1 is cleared.
				if (i / width > (height - radius)) {
					warpDistance = (((i / width) - height + radius) + 1);
					warpDistance = (warpDistance * warpDistance);
					if (i % width < radius - isqrt(rr - warpDistance) - 1
							|| i % width > width - radius
									+ isqrt(rr - warpDistance)) {
						rc[i] = keyNone;
					}
				}
			}
		}

		// Draw the rounded panel pixels
		g.drawRGB(rc, 0, width, x, y, width, height, true);
	}

	
	// Integer square root by linear search
	private static int isqrt(int x) {
		// Negative input is treated as its absolute value.
		if (x < 0) {
			x = -x;
		}
		
	    int y;
	    // Returns one less than the first y whose square exceeds x, taking about sqrt(x) steps;
	    // for example, 47 gives 6, since 7*7 = 49.
	    for (y = 0; y <= x; ++y)
	 	if (x < y*y)
	 	    return y-1;
	    // Only 0 and 1 get here, and each is its own root.
	    return x;
	}
	


	/**
	 * Paint the top bar
	 * 
	 * @param g
	 * @param screen
	 */
	public synchronized int paintTopBar(Graphics g, BaseScreen screen) {
		// Work out the header height
		int barHeight = GameScreen.lineHeight;

		// Adjust based on the icons
		if (GameScreen.showTitleIcon) {
			if (GameScreen.titleIconLayout == 1 || GameScreen.titleIconLayout == 4) {
				// Layouts 1 and 4 put the icon beside the title, so the bar is the taller of the
				// two. Layout 2 stacks the icon above the title with iconGap between.
				barHeight = (GameScreen.titleIcon.getHeight() > GameScreen.lineHeight) ? GameScreen.titleIcon.getHeight()
						: GameScreen.lineHeight;
			} else if (GameScreen.titleIconLayout == 2) {
				barHeight = GameScreen.titleIcon.getHeight() + GameScreen.lineHeight
						+ GameMidlet.iconGap;
			}
		}

		// Draw the background colour, with a gradient when enabled
		if (!GameScreen.titleGradient) {
			g.setColor(barColor);
			// Flat fill when there is no gradient; otherwise a gradientHeight band from
			// gradientTopColor down to barColor, with barColor filling the rest.
			g.fillRect(0, 0, screenWidth, barHeight);
		} else {
			drawFrame(g, 0, 0, screenWidth, gradientHeight, gradientTopColor,
					barColor);
			g.setColor(barColor);
			g.drawLine(0, 0, screenWidth, 0);
			g.fillRect(0, gradientHeight, screenWidth, barHeight
					- gradientHeight);
		}

		// Print the title
		g.setColor(titleTextColor);
		g.setFont(barFont);
		// Layout 1 puts the icon at the right edge and centres the title in the space left of it;
		// on a 240 screen with a 32 icon the title centre is at 104. A title too wide for the icon
		// beside it falls through to the truncated form.
		if (GameScreen.showTitleIcon && GameScreen.titleIconLayout == 1
				&& (barFont.stringWidth(screen.pageTitle) + GameScreen.titleIcon
						.getWidth()) < (screenWidth - 5)) {
			g.drawString(screen.pageTitle, (screenWidth - GameScreen.titleIcon
					.getWidth())
					/ 2, 0 + textBaseline, Graphics.HCENTER | textAnchor);
			g.drawImage(GameScreen.titleIcon, screenWidth, 0, Graphics.TOP
					| Graphics.RIGHT);
		} else if (GameScreen.showTitleIcon && GameScreen.titleIconLayout == 2) {
			g.drawImage(GameScreen.titleIcon, (screenWidth) / 2, GameMidlet.iconGap,
					Graphics.TOP | Graphics.HCENTER);
			g.drawString(screen.pageTitle, (screenWidth) / 2, 0
					+ textBaseline + GameScreen.titleIcon.getHeight() + GameMidlet.iconGap,
					Graphics.HCENTER | textAnchor);
		} else if (GameScreen.showTitleIcon
				&& GameScreen.titleIconLayout == 4
				&& (barFont.stringWidth(screen.pageTitle) + GameScreen.titleIcon
						.getWidth()) < (screenWidth - 5)) {
			// Layout 4 mirrors layout 1: the icon is vertically centred at the left and the title
			// centre moves right by half the icon width.
			g.drawString(screen.pageTitle, (screenWidth + GameScreen.titleIcon
					.getWidth())
					/ 2, 0 + textBaseline, Graphics.HCENTER | textAnchor);
			g.drawImage(GameScreen.titleIcon, 0, barHeight / 2, Graphics.VCENTER
					| Graphics.LEFT);
		} else {
			// Truncate the title if necessary
			g.drawString(truncateText(screen.pageTitle, "..", barFont,
					screenWidth), screenWidth / 2, 0 + textBaseline,
					Graphics.HCENTER | textAnchor);
		}

		return barHeight;
	}

	/**
	 * Print the bottom bar
	 * 
	 * @param g
	 *            Graphics context
	 * @param screen
	 *            Screen that owns bar
	 * @param footerY
	 */
	public static int paintBottomBar(Graphics g, BaseScreen screen, int footerY) {
		g.setFont(bodyFont);

		// The bar sits just above footerY; its height is returned so the caller can account for
		// it.
		int rectY = footerY - GameScreen.lineHeight;
		g.setColor(bottomBarColor);
		g.fillRect(0, rectY, screenWidth, GameScreen.lineHeight);
		drawFrame(g, 0, rectY, screenWidth, gradientHeight,
				bottomBarGradientTop, bottomBarColor);
		g.setColor(bottomBarTextColor);
		g.drawString(screen.footer, screenWidth / 2, rectY + textBaseline,
				Graphics.HCENTER | textAnchor);
		return GameScreen.lineHeight;
	}

	public final int paintFooter(Graphics g, BaseScreen screen, String left,
			String right) {
		return paintSoftKeys(g, screen, left, right);
	}

	/**
	 * Paint soft-keys
	 * 
	 * @param g
	 * @param screen
	 * @param optionsLabel
	 * @param exitLabel
	 * @return
	 */
	public int paintSoftKeys(Graphics g, BaseScreen screen, String optionsLabel,
			String exitLabel) {
		g.setColor(softKeyBgColor);
		g.setFont(barFont);

		g.fillRect(0, screenHeight - GameScreen.lineHeight, screenWidth,
				GameScreen.lineHeight);

		drawFrame(g, 0, screenHeight - gradientHeight, screenWidth,
				gradientHeight, softKeyBgColor, softKeyBorderColor);
		g.setColor(softKeyTextColor);
		// Labels are inset 4 px from each edge. A separator line one pixel above the bar accounts
		// for the +1 in the return value.
		g.drawString(optionsLabel, 4, screenHeight - GameScreen.lineHeight + textBaseline,
				Graphics.LEFT | textAnchor);
		g.drawString(exitLabel, screenWidth - 4, screenHeight
				- GameScreen.lineHeight + textBaseline, Graphics.RIGHT
				| textAnchor);

		g.setColor(softKeyLineColor);
		g.drawLine(0, screenHeight - GameScreen.lineHeight - 1, screenWidth,
				screenHeight - GameScreen.lineHeight - 1);
		return GameScreen.lineHeight + 1;
	}

	/**
	 * Paint a button background
	 * 
	 * @param g
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public void paintButton(Graphics g, int x, int y, int width, int height) {
		// Without rounded boxes, the outline is one row shorter than the fill so it stays within
		// the button's height.
		if (!GameScreen.roundedBoxes) {
			g.setColor(buttonFillColor);
			g.fillRect(x, y, width, height);
			g.setColor(buttonBorderColor);
			g.drawRect(x, y, width, height - 1);
		} else {
			Primitives.draw(g, x, y, width, height, GameScreen.listMargin, 16,
					buttonFillColor, buttonFillColor, buttonBorderColor,
					cornerRadius, 0, 100, transparentKey, borderWidth);
		}
	}

	/**
	 * Draw a button frame
	 * 
	 * @param g
	 * @param action
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public static void paintButtonFrame(Graphics g, int action, int x,
			int y, int width, int height) {
		// In flat mode the top half is a gradient and the bottom half a solid fill of height/2 +
		// 1, which covers odd heights; for height 15 the halves are 7 and 8 rows. width + 1 spans
		// the same columns that drawRect(x, y, width, ...) touches.
		if (action == 0 && GameScreen.roundedBoxes) {
			drawComposite(g, x, y, width, height, GameScreen.listMargin, 16,
					buttonGradientTop, pressedFillColor, buttonBorderColor,
					cornerRadius, 0, 100, 0xFF000000, borderWidth);
		} else {
			drawFrame(g, x, y, width + 1, height / 2, buttonGradientTop,
					pressedFillColor);
			g.setColor(pressedFillColor);
			g.fillRect(x, y + (height / 2), width + 1, (height / 2) + 1);
		}
	}

	public static void paintAltButtonFrame(Graphics g, int action, int x,
			int y, int width, int height) {
		// Same as paintButtonFrame in rounded mode; only the flat fallback uses the alt colours.
		if (action == 0 && GameScreen.roundedBoxes) {
			drawComposite(g, x, y, width, height, GameScreen.listMargin, 16,
					buttonGradientTop, pressedFillColor, buttonBorderColor,
					cornerRadius, 0, 100, 0xFF000000, borderWidth);
		} else {
			drawFrame(g, x, y, width + 1, height / 2, altButtonTop,
					altButtonBottom);
			g.setColor(altButtonBottom);
			g.fillRect(x, y + (height / 2), width + 1, (height / 2) + 1);
		}
	}

	public static void drawFrame(Graphics g, int x, int y, int width,
			int height, int topColor, int bottomColor) {

		// Passes height both as the box height and as the final argument of this Primitives.draw
		// overload.
		Primitives.draw(g, x, y, width, height, topColor, bottomColor, 0, 0, 0, 0,
				height);
	}

	public static void drawPanelShade(Graphics g, int x, int y, int width,
			int height, boolean highlighted, int colorScheme, int border) {
		// Use the correct attribute set
		int attribOffset = 0;
		// An offset of 4 moves the fill lookup from column 1 to 5 and the border lookup from
		// column 2 to 6, the highlighted half of the row.
		if (highlighted) {
			attribOffset = 4; // Highlight line
		}

		final int[] shadingFrom = colorTable[colorScheme];

		g.setColor(shadingFrom[attribOffset + 1]);
		Primitives.draw(g, x, y, width, height, border, 48,
				shadingFrom[attribOffset + 1], shadingFrom[attribOffset + 1],
				shadingFrom[attribOffset + 2], 2, 0, 100, transparentKey,
				borderWidth);
	}

	public void drawColoredBox(Graphics g, int x, int y, int width,
			int height, boolean selected, int colorScheme) {
		// Background (focus included)
		if (selected) {
			g.setColor(colorTable[colorScheme][selectedFillIndex]);
		} else {
			g.setColor(colorTable[colorScheme][normalFillIndex]);
		}
		g.fillRect(x, y, width, height);

		// Box
		if (selected) {
			g.setColor(colorTable[colorScheme][selectedBorderIndex]);
		} else {
			g.setColor(colorTable[colorScheme][normalBorderIndex]);
		}
		g.drawRect(x, y, width, height);
	}

	public void paintItem(Graphics g, int x, int y, int width,
			int height, boolean isSelected, int colorScheme, int border) {
	}

	/**
	 * Draw focus marker
	 * 
	 * @param g
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public static void drawHighlight(Graphics g, int x, int y, int width,
			int height) {
		g.setColor(highlightColor);
		// Panel flag 2 selects the rounded marker
		if ((GameScreen.panel.flags & 2) == 2) {
			drawRoundedPanel(g, x, y, width, height, highlightColor,
					transparentKey, true, true);
		} else {
			g.fillRect(x, y, width, height);
			g.setColor(panelBorderColor);
			g.drawRect(x, y, width, height);
		}
	}

	/**
	 * Fills the whole screen, whatever startY and endY are.
	 */
	public void paintBackground(Graphics g, int startY, int endY) {
		// Default background
		g.setColor(canvasBackground);
		g.fillRect(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Get a random number
	 * 
	 * @param maxValue
	 *            Highest value the random number can be
	 * @return Randomly generated number
	 */
	public static int randomInt(int maxValue) {
		// Results run from 0 to maxValue-1. For maxValue 5, the value mod 60 falls in 0 to 59, and
		// dividing by 12 gives 0 to 4. maxValue must be positive, or the modulus divides by zero.
		return java.lang.Math.abs(random.nextInt()) % (maxValue * 12) / 12;
	}

	/**
	 * Draw the scroll thumb
	 * 
	 * @param g
	 * @param y
	 * @param scrollHeight
	 */
	public static void drawScrollThumb(Graphics g, int y, int scrollHeight) {
		g.setColor(scrollThumbColor);
		g.fillRect(screenWidth - scrollBarWidth, y, scrollBarWidth,
				scrollHeight);
	}

	/**
	 * Draw the scroll track
	 * 
	 * @param g
	 * @param y
	 * @param scrollHeight
	 */
	public static void drawScrollTrack(Graphics g, int y, int scrollHeight) {
		g.setColor(scrollTrackColor);
		g.fillRect(screenWidth - scrollBarWidth, y, scrollBarWidth,
				scrollHeight);
	}



	/**
	 * Replace text occurrences in a string
	 * 
	 * @param text
	 *            String to process
	 * @param search
	 *            String to find
	 * @param replace
	 *            String to replace
	 * @return Processed string
	 */
	public static String replaceText(String text, String search, String replace) {
		// Uses an exact-case match first; if none remains from strIdx, it looks for the search
		// text upper-cased, so mixed-case forms such as "Cat" are never matched for "cat". For
		// example, "x CAT" with "cat" and "dog" becomes "x dog". The scan restarts after the
		// inserted text, so a replacement that contains the search text is not matched again.
		// search must be non-empty.
		int strIdx = 0;
		int found;
		while (strIdx < text.length()) {
			found = text.indexOf(search, strIdx);
			if (found == -1) {
				found = text.indexOf(search.toUpperCase(), strIdx);
			}

			if (found == -1) {
				break;
			}

			text = text.substring(0, found) + replace
					+ text.substring(found + search.length());
			strIdx = found + replace.length();
		}

		return text;
	}

	/**
	 * Reads and writes the flag without taking the gameThread monitor.
	 */
	public static boolean getLoopPending(GameMidlet game) {
		return game.loopPending;
	}

	public static void setLoopPending(GameMidlet game, boolean value) {
		game.loopPending = value;
	}

	public static boolean canRenderText(FontRenderer fontInfo, String text,
			int color, int maxHeight, TiledImage image) {
		// Has the font implementation not loaded a font?
		if (fontInfo == null) {
			return false;
		}

		// Can the font display the characters
		char[] textChars = text.toCharArray();
		// The test inside the loop does not depend on the character, so it decides on the first
		// pass. Empty text returns true whenever fontInfo is non-null.
		for (int loop = 0; loop < textChars.length; loop++) {
			if ((image != null && !fontInfo.isWrapped())
					|| (image == null && !fontInfo.isCentered())) {
				return false;
			}
		}

		// Font is okay
		return true;
	}

	public static void drawStringWithFont(Graphics gfx, FontRenderer fontInfo,
			String text, int x, int y, int alignment, int color,
			int maxHeight, TiledImage image) {
		// If we have a font then use it
		if (fontInfo != null && fontInfo.getTypeName().equals("SVGFont")
				&& canRenderText(fontInfo, text, color, maxHeight, image)) {
			gfx.setColor(color);
			fontInfo.drawText(gfx, text, x, y, alignment);
		} else {
			// Otherwise use the system font
			gfx.setColor(color);
			// System fonts are drawn TOP-anchored at y + textBaseline, so BOTTOM and VCENTER are
			// emulated by moving y up. With lineHeight 19 and textBaseline 1, a BOTTOM request at
			// 100 becomes 82 and is drawn at 83.
			if ((alignment & Graphics.BOTTOM) == Graphics.BOTTOM) {
				y -= GameScreen.lineHeight - textBaseline;
			}
			if ((alignment & Graphics.VCENTER) == Graphics.VCENTER) {
				y -= (GameScreen.lineHeight - textBaseline) / 2;
			}

			// Horizontal anchors are checked in the order LEFT, then RIGHT, then HCENTER as the
			// default.
			gfx.drawString(text, x, y + textBaseline, textAnchor
					| ((alignment & Graphics.LEFT) == Graphics.LEFT ? Graphics.LEFT
							: ((alignment & Graphics.RIGHT) == Graphics.RIGHT ? Graphics.RIGHT
									: Graphics.HCENTER)));
		}
	}
}
