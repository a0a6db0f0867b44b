/*
 * Implements an editable text field for a MIDP canvas that builds text by multi-tap. Each key
 * press is mapped through a layout- or device-specific table to a row of keyMap, and repeated
 * presses of that row cycle a pending character. The pending character is written into caption at
 * cursorPos when another key is pressed, when update sees 750 ms pass without a press, or when
 * editing ends. Digit, time and date types skip the tables, insert digits directly and add ':' or
 * '/' separators as the text grows. beginEditing registers the field as a canvas task so update
 * blinks the cursor, commits timed-out characters and repaints the field's strip, and endEditing
 * commits any pending character and removes the task. paintText draws the caption, masked with '*'
 * for the masked types, with the pending character and cursor at the insertion point.
 */
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Relies on UiComponent for caption, screenY, selected and container, and is added to the canvas
 * task list as a Tickable so that update runs while editing.
 */
public class MultiTapTextField extends UiComponent implements Tickable {
	/**
	 * Shared by all instances, and each constructor call replaces it with a fresh Calendar; only
	 * validateDate uses it.
	 */
	private static Calendar calendar;
	/**
	 * Texts passed to the message panel when validateDate rejects a date.
	 */
	public static String invalidDateMessage = "INVALID DATE";
	public static String okLabel = "OK";
	/**
	 * Scratch string rebuilt on each paint, holding either the masked stars or the text before the
	 * cursor plus any pending character.
	 */
	public String displayText; 
	public String cursorMarker = "|";
	public boolean editing = false;
	public int lastScrollOffset = 0;
	/**
	 * Insertion index into caption for typed and pending characters; paintText clamps it back to
	 * caption.length() when key handling pushes it past the end.
	 */
	public int cursorPos = 0;
	/**
	 * Driven by update's blink timer and forced to false while a character is being composed.
	 */
	public boolean cursorVisible = false;
	/**
	 * True while pendingChar is shown on screen but not yet part of caption.
	 */
	public boolean composing = false;
	/**
	 * The character currently being cycled, or "" when none is pending.
	 */
	public String pendingChar = "";
	/**
	 * keyMap row of the previous text-mode key; deleteChar sets it to -1 so the next press starts
	 * a new character instead of cycling.
	 */
	private int lastKey;
	private int cycleIndex = 0;
	/**
	 * Set on every text-mode key press, then copied into lastComposeTime once the key has been
	 * handled.
	 */
	public long lastKeyTime;
	/**
	 * update commits the pending character once more than 750 ms have passed since this time.
	 */
	public long lastComposeTime;
	/**
	 * deleteChar ignores any call within 150 ms of the previous accepted one, so a held or
	 * bouncing key removes one character per 150 ms.
	 */
	public long lastBackspaceTime = 0;
	// 1 = text, 2 = digits, 3 = date (yyyy/mm/dd), 4 = time (hh:mm), 7, 8 and 9 = masked with '*'
	public int inputType = 1;
	/**
	 * Left edge where text is drawn; paintScrolled may start further right than this.
	 */
	public int textX;
	/**
	 * Reference edge for paintScrolled's shift loop, which moves text right until the text before
	 * the cursor ends past fieldX plus one "X" width.
	 */
	public int fieldX;

	/**
	 * When set, a character typed into an empty caption or after a trailing space is upper-cased.
	 */
	public boolean capitalizeNext = false;
	/**
	 * keyMap row chosen by the last key press; selectNumericKey and selectAlphaKey store -10101
	 * for keys without a row, and handleKeyEvent then types nothing.
	 */
	public int keyIndex;
	/**
	 * One row shared by several layouts; in layout 0 both rows 10 and 11, reached by '#' and '*',
	 * point at this same array, so both keys cycle the same symbols.
	 */
	private static final String[] specialChars = new String[]{" ", ".", ",", ":", "@", "/", "\\", "-", "*", "?", "¿", "&", "_", "(", ")", "[", "]", "{", "}", "~", "!", "#", "$", "'", "^", "`", "´", "+", "÷", "%", "<", ">", "=", "|", "¡", "¢", "£", "¤", "¥", "¦", "§", "©", "ª", "¨", "«", "»", "¬", "®", "¯"
									, "°", "±", "²", "³", "µ", "¶", "·", "¸", "¹", "º", "¼", "½", "¾", "×"
	};
	// characters per key, one table for each layout mode
	private static final String[][][] keyMap =  {
		{{" ", "0"},// layout 0: multi-tap keypad
	 	 {".", ",", "1", "@", "_", "-", "+"},
	  	 {"a", "b", "c", "2", "å", "ä", "à", "á", "â", "ã", "ç", "æ", "@"},
	 	 {"d", "e", "f", "3", "è", "é", "ê", "ë"},
	 	 {"g", "h", "i", "4", "ì", "í", "î", "ï"},
	 	 {"j", "k", "l", "5"},
	 	 {"m", "n", "o", "6", "ñ", "ö", "ò", "ó", "ô", "õ", "ø", "ð"},
	 	 {"p", "q", "r", "s", "7", "Þ", "ß"},
	 	 {"t", "u", "v", "8", "ù", "ú", "û", "ü"},
	 	 {"w", "x", "y", "z", "9", "ý", "ÿ"},
	 	 specialChars,
	 	 specialChars
	 	},
	 	{{"0"},// layout 1: one key per character
	 	 {"1"},
	  	 {"2"}, 
	 	 {"3"},
	 	 {"4"},
	 	 {"5"},
	 	 {"6"},
	 	 {"7"},
	 	 {"8"},
	 	 {"9"},
	 	 {"a", "å", "ä", "à", "á", "â", "ã", "æ"},
	 	 {"b"}, 
	 	 {"c", "ç"}, 
	 	 {"d"},
	 	 {"e", "è", "é", "ê", "ë"},
	 	 {"f"},
	 	 {"g"},
	 	 {"h"},
	 	 {"i", "ì", "í", "î", "ï"},
	 	 {"j"},
	 	 {"k"},
	 	 {"l"},
	 	 {"m"},
	 	 {"n", "ñ"},
	 	 {"o", "ö", "ò", "ó", "ô", "õ", "ø", "ð"},
	 	 {"p", "Þ", "ß"},
	 	 {"q"},
	 	 {"r"},
	 	 {"s"},
	 	 {"t"},
	 	 {"u", "ù", "ú", "û", "ü"},
	 	 {"v"},
	 	 {"w"},
	 	 {"x"},
	 	 {"y", "ý", "ÿ"},
	 	 {"z"},
	 	 {"#"},
	 	 {"*"},
	 	 {"("},
	 	 {")"},
	 	 {"-"},
	 	 {"+"},
	 	 {"/"},
	 	 {":"},
	 	 {"'"},
	 	 {"\""},
	 	 {"@"},
	 	 {"?"},
	 	 {"!"},
	 	 {","},
	 	 {"."},
	 	 specialChars, 
	 	 {" "},
	 	 {";"},
	 	 {"$"},
	 	 {""},
	 	 {"_"}
	 	},
	 	{{"q", "w", "!"}, // layout 2: two letters per key
	 	 {"e", "r", "1", "è", "é", "ê", "ë"},
	  	 {"t", "y", "2", "ý", "ÿ"},
	 	 {"u", "i", "3", "ì", "í", "î", "ï", "ù", "ú", "û", "ü"},
	 	 {"o", "p", ".", "ö", "ò", "ó", "ô", "õ", "ø", "ð", "Þ", "ß"},
	 	 {"a", "s", "?", "å", "ä", "à", "á", "â", "ã", "æ"},
	 	 {"d", "f", "4"},
	 	 {"g", "h", "5"},
	 	 {"j", "k", "6"},
	 	 {"l", "'"},
	 	 {"z", "x", "@"},
	 	 {"c", "v", "7", "ç"},
	 	 {"b", "n", "8", "ñ"},
	 	 {"m", "9"},
	 	 specialChars, 
	 	 {" ", "+", "0"}, 
	 	 {"1"}, 
	 	 {"2"}, 
	 	 {"3"}, 
	 	 {"4"}, 
	 	 {"5"}, 
	 	 {"6"}, 
	 	 {"7"}, 
	 	 {"8"},
	 	 {"9"},
	 	 {"*"}, 
	 	 {"0"}, 
	 	 {"#"}, 
	 	 {""}
	 	},
		 {{"0", ")"},// layout 3: full keyboard
		  {"1", "!"},
	  	  {"2", "\""},
		  {"3", "£", "¥"},
		  {"4", "$", "€"},
		  {"5", "%"},
		  {"6", "^"},
		  {"7", "&", "{"}, 
		  {"8", "*" , "}"}, 
		  {"9", "("},
		  {"+", "="},
		  {"+", "="}, 
		  {"q"}, 
		  {"w"}, 
		  {"e", "è", "é", "ê", "ë"},
		  {"r"}, {"t"}, 
		  {"y", "ý", "ÿ"},
		  {"u", "ù", "ú", "û", "ü"},
		  {"i", "ì", "í", "î", "ï"},
		  {"o", "ö", "ò", "ó", "ô", "õ", "ø", "ð"},
		  {"p", "Þ"},
		  {"#", "~"},
		  {"a", "å", "ä", "à", "á", "â", "ã", "æ"},
		  {"s"},
		  {"d"},
		  {"f"},
		  {"g"},
		  {"h"},
		  {"j"},
		  {"k"},
		  {"l"},
	  	  {";", ":"},
		  {"'", "@"},
	  	  {"z"},
	  	  {"x"},
	  	  {"c", "ç"},
	  	  {"v"},
		  {"b", "ß"},
	  	  {"n", "ñ"},
	  	  {"m"},
		  {"/", "?"},
		  {",", "<"},
		  {".", ">"},
		  {" "},
		  {"\\", "|"},
	  	  {"[", "]"},
		  {"-", "_"}, 
		  {""}},
		 {{"0", ")", "]", "}"},// layout 4: full keyboard, second variant
		  {"1", "!"},
	  	  {"2", "\""},
		  {"3", "£", "¥"},
		  {"4", "$", "€"},
		  {"5", "%", "^"},
		  {"6", "-", "_"},
		  {"7", "&"}, 
		  {"8", "*"}, 
		  {"9", "(", "[", "{"},
		  {"+", "="},
		  {"q"}, 
		  {"w"}, 
		  {"e", "è", "é", "ê", "ë"},
		  {"r"}, {"t"}, 
		  {"y", "ý", "ÿ"},
		  {"u", "ù", "ú", "û", "ü"},
		  {"i", "ì", "í", "î", "ï"},
		  {"o", "ö", "ò", "ó", "ô", "õ", "ø", "ð"},
		  {"p", "Þ"},
		  {"#", "~"},
		  {"a", "å", "ä", "à", "á", "â", "ã", "æ"},
		  {"s"},
		  {"d"},
		  {"f"},
		  {"g"},
		  {"h"},
		  {"j"},
		  {"k"},
		  {"l"},
	  	  {";", ":"},
		  {"'", "@"},
	  	  {"z"},
	  	  {"x"},
	  	  {"c", "ç"},
	  	  {"v"},
		  {"b", "ß"},
	  	  {"n", "ñ"},
	  	  {"m"},
		  {"/", "\\", "?"},
		  {",", "<"},
		  {".", ">"},
		  {"+", "="},
		  {" "},
	  	  {""}},
		{{" ", "0"},// layout 5: multi-tap keypad plus one key per character
		 {".", ",", "1", "@", "_", "-", "+"},
		 {"a", "b", "c", "2", "å", "ä", "à", "á", "â", "ã", "ç", "æ", "@"},
	 	 {"d", "e", "f", "3", "è", "é", "ê", "ë"},
	 	 {"g", "h", "i", "4", "ì", "í", "î", "ï"},
	 	 {"j", "k", "l", "5"},
	 	 {"m", "n", "o", "6", "ñ", "ö", "ò", "ó", "ô", "õ", "ø", "ð"},
	 	 {"p", "q", "r", "s", "7", "Þ", "ß"},
	 	 {"t", "u", "v", "8", "ù", "ú", "û", "ü"},
	 	 {"w", "x", "y", "z", "9", "ý", "ÿ"},
	 	 {"a", "å", "ä", "à", "á", "â", "ã", "æ"},
	 	 {"b"},
	 	 {"c", "ç"},
	 	 {"d"},
	 	 {"e", "è", "é", "ê", "ë"},
	 	 {"f"}, 
	 	 {"g"}, 
	 	 {"h"},
	 	 {"i", "ì", "í", "î", "ï"}, 
	 	 {"j"},
	 	 {"k"},
	 	 {"l"},
	 	 {"m"},
	 	 {"n", "ñ"},
	 	 {"o", "ö", "ò", "ó", "ô", "õ", "ø", "ð"},
	 	 {"p", "Þ", "ß"},
	 	 {"q"},
	 	 {"r"},
	 	 {"s"},
	 	 {"t"},
	 	 {"u", "ù", "ú", "û", "ü"},
	 	 {"v"},
	 	 {"w"},
	 	 {"x"},
	 	 {"y", "ý", "ÿ"},
	 	 {"z"},
	 	 {"#"},
	 	 {"*"},
	 	 {"("},
	 	 {")"},
	 	 {"-"},
	 	 {"+"},
	 	 {"/"},
	 	 {":"},
	 	 {"'"},
	 	 {"\""},
	 	 {"@"},
	 	 {"?"},
	 	 {"!"},
	 	 {","},
	 	 {"."},
	 	 specialChars, 
	 	 {" "},
	 	 {";"},
	 	 {"$"},
		 {""},
	 	 {"_"}
	 	}			
		};

	// key code -> keyMap row; bit 0x80 marks an upper case key
	private static final int[] keyTableDefault = new int[]{
		/*0*/	-1, -1, -1, -1, -1, -1, -1, -1, -1, 45,
		/*10*/	-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
		/*20*/	-1, -1, -1, -1, -1, -1, -1, 45, -1, -1,
		/*30*/	-1, -1, 44, 45, 45, 21, 45, 45, 45, 32,
		/*40*/	45, 45, 45, 45, 41, -1, 42, 40, 0, 1,
		/*50*/	2, 3, 4, 5, 6, 7, 8, 9, 45, 31,
		/*60*/	45, 43, 45, 45, 45, 22, 37, 35, 24, 13,
		/*70*/	25, 26, 27, 18, 28, 29, 30, 39, 38, 19,
		/*80*/	20, 11, 14, 23, 15, 17, 36, 12, 34, 16,
		/*90*/	33, -1, -1, -1, -1, -1, -1, 150, 165, 163,
		/*100*/	152, 141, 153, 154, 155, 146, 156, 157, 158, 167,
		/*110*/	166, 147, 148, 139, 142, 151, 143, 145, 164, 140,
		/*120*/	162, 144, 161, -1, -1, -1, 45, -1, -1, -1,
		/*130*/	-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
		/*140*/	-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
		/*150*/	-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
		/*160*/	-1, -1, -1, 45, -1, -1, -1, -1, -1, -1
	};
	/**
	 * Row lookup used by selectAltKey when layoutMode is 3, with only the low 7 bits used and no
	 * case flag; for example code 97 gives 23, the "a" row of layout 3. keyCode must lie in
	 * 0..129.
	 */
	private static final int[] keyTableAlt = new int[]{
		/*0*/	-1, -1, -1, -1, -1, -1, -1, -1, -1, 11,
		/*10*/	-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
		/*20*/	-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
		/*30*/	-1, -1, 44, -1, -1, 22, -1, -1, -1, 33,
		/*40*/	-1, -1, -1, 11, 42, 47, 43, 41, 0, 1,
		/*50*/	2, 3, 4, 5, 6, 7, 8, 9, -1, 32,
		/*60*/	-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
		/*70*/	-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
		/*80*/	-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
		/*90*/	-1, 46, 45, -1, -1, -1, -1, 23, 38, 36,
		/*100*/	25, 14, 26, 27, 28, 19, 29, 30, 31, 40,
		/*110*/	39, 20, 21, 12, 15, 24, 16, 18, 37, 13,
		/*120*/	35, 17, 34, -1, -1, -1, -1, -1, -1, -1
	};
	
	/**
	 * Row lookup used by selectModeKey in layout 1, encoded like keyTableDefault with bit 0x80 for
	 * upper case; for example code 48 gives row 0 ("0") and code 63 gives 138, which is row 10
	 * with upper case set.
	 */
	private static final int[] keyTableMode1 = new int[]{
		/*0*/	-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
		/*10*/	-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
		/*20*/	-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
		/*30*/	-1, -1, 52, 48, 45, 36, 54, -1, -1, 44,
		/*40*/	38, 39, 37, 41, 49, 40, 50, 42, 0, 1,
		/*50*/	2, 3, 4, 5, 6, 7, 8, 9, 43, 53,
		/*60*/	-1, 47, 46, 138, 139, 140, 141, 142, 143, 144,
		/*70*/	145, 146, 147, 148, 149, 150, 151, 152, 153, 154,
		/*80*/	155, 156, 157, 158, 159, 160, 161, 162, 163, -1,
		/*90*/	-1, -1, -1, 56, -1, 10, 11, 12, 13, 14,
		/*100*/	15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
		/*110*/	25, 26, 27, 28, 29, 30, 31, 32, 33, 34,
		/*120*/	35, -1, -1, -1, -1, -1, 51, -1, -1, -1,
		/*130*/	-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
		/*140*/	-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
		/*150*/	-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
		/*160*/	-1, -1, -1, 54, -1, -1, -1, -1
	};
	
	/**
	 * Row lookup used by selectModeKey in layout 2, with the same encoding; for example code 48
	 * gives row 15, so repeated presses cycle " ", "+" and "0". keyCode must lie in 0..139.
	 */
	private static final int[] keyTableMode2 = new int[]{
		/*0*/	-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
		/*10*/	-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
		/*20*/	-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
		/*30*/	-1, -1, 26, -1, -1, 28, -1, -1, -1, -1,
		/*40*/	-1, -1, 14, -1, -1, -1, -1, -1, 15, 1,
		/*50*/	2, 3, 6, 7, 8, 11, 12, 13, -1, -1,
		/*60*/	-1, -1, -1, -1, -1, -1, 23, 22, 19, 16,
		/*70*/	-1, 20, -1, -1, 21, -1, -1, 24, -1, -1,
		/*80*/	-1, -1, -1, -1, 17, 18, -1, -1, -1, -1,
		/*90*/	-1, -1, -1, -1, -1, -1, -1, 5, -1, -1,
		/*100*/	-1, -1, -1, -1, -1, -1, -1, -1, 9, -1,
		/*110*/	-1, 4, -1, 0, -1, -1, -1, -1, -1, -1,
		/*120*/	-1, -1, 10, -1, -1, -1, -1, -1, 25, -1,
		/*130*/	-1, -1, -1, -1, -1, -1, -1, 27, -1, -1
	};
	
	/**
	 * Each new field resets the shared calendar used by validateDate.
	 */
	public MultiTapTextField() {
		calendar = Calendar.getInstance();
	}
	
	/**
	 * Only the scroll offset is used; the top and bottom bounds are ignored.
	 */
	public void paint(Graphics g, int scrollOffset, int top, int bottom) {
		paintText(g, scrollOffset);
	}
	
	/**
	 * The scroll offset is stored in lastScrollOffset, which update passes back on repaint.
	 * cursorPos is clamped here because key handling can leave it past the end.
	 */
	public final void paintText(Graphics g,int scrollOffset) {
		lastScrollOffset = scrollOffset;
		if (cursorPos > caption.length()) {
			cursorPos = caption.length();
		}
		// While GameMidlet.needsIntro is set and the field is not being edited, the cursor stays
		// pinned to the end of the text.
		if (GameMidlet.needsIntro && !editing) cursorPos = caption.length();
		// Type 8 shows one star per character and draws the cursor glyph after them whether or not
		// the field is selected; a pending character is never shown.
		if (inputType == 8) {
			displayText = "";
			// Builds one '*' per character, so "abc" is displayed as "***".
			for (int i = 0; i < caption.length(); i++) {				
				displayText = new StringBuffer().append(displayText).append("*").toString();
			}
			g.drawString(displayText, textX, screenY + GameMidlet.textBaseline, Graphics.LEFT | GameMidlet.textAnchor);
			drawCursor(g, cursorVisible, textX + g.getFont().stringWidth(displayText), screenY);
		} else if (inputType == 7) {
			displayText = "";
			for (int i = 0; i < caption.length(); i++) {				
				displayText = new StringBuffer().append(displayText).append("*").toString();
			}
			if(composing) displayText = new StringBuffer().append(displayText).append(pendingChar).toString();
			g.drawString(new StringBuffer().append(displayText).append(((selected) && (cursorVisible)) ? cursorMarker : "").toString(), textX, screenY + GameMidlet.textBaseline, Graphics.LEFT | GameMidlet.textAnchor);
		} else if (inputType == 9) {
			if (!selected) {
				displayText = "";
				for (int i = 0; i < caption.length(); i++) {				
					displayText = new StringBuffer().append(displayText).append("*").toString();
				}
				g.drawString(displayText, textX, screenY + GameMidlet.textBaseline, Graphics.LEFT | GameMidlet.textAnchor);
			} else paintScrolled(g);
		} else {
			// Any other type shows the cursor only while selected; otherwise it draws the plain
			// caption, through the metrics renderer when one exists.
			if (selected) {
				paintScrolled(g);
			} else {
				if (GameMidlet.metrics == null) 
					g.drawString(caption, textX, screenY + GameMidlet.textBaseline, Graphics.LEFT | GameMidlet.textAnchor);
				else GameMidlet.metrics.drawText(g, caption, textX, screenY, Graphics.LEFT);
			}
		}
	}

	/**
	 * Draws the text in three pieces: the text before the cursor plus any pending character, then
	 * the cursor glyph, then the rest of the caption starting at the measured right edge.
	 */
	private void paintScrolled(Graphics g) {
		int textDrawX = textX;
		displayText = caption.substring(0, cursorPos);
		// Applies only when the caption has more than 3 characters. For example, with textX 10,
		// fieldX 20, an "X" width of 6 and an empty prefix, the start moves from 10 to 16, 22 and
		// then 28, where it stops because 28 is not below 26.
		while ((caption.length() > 3) && ((textDrawX + g.getFont().stringWidth(displayText)) < (fieldX + g.getFont().stringWidth("X")))) {
			textDrawX += g.getFont().stringWidth("X");
		}
		
		// The pending character is appended to the prefix, so it appears at the insertion point
		// ahead of the remaining text.
		if(composing) displayText = new StringBuffer().append(displayText).append(pendingChar).toString(); 
		if (GameMidlet.metrics == null) {
			g.drawString(displayText, textDrawX, screenY + GameMidlet.textBaseline, Graphics.LEFT | GameMidlet.textAnchor);
		} else {
			GameMidlet.metrics.drawText(g, displayText, textDrawX, screenY, Graphics.LEFT);
		}
		// The right edge is measured with the same renderer that drew the text, so the cursor and
		// the remaining text line up with it.
		int right;
		if (GameMidlet.metrics == null) {
			right = textDrawX + g.getFont().stringWidth(displayText); 
		} else {
			right = textDrawX + GameMidlet.metrics.measureWidth(displayText);
		}
		// While composing no cursor is drawn and no 3-pixel gap is added, so the rest of the text
		// follows the pending character directly.
		if (!composing) right += drawCursor(g, cursorVisible, right, screenY);
		if (cursorPos < caption.length()) {
			if (GameMidlet.metrics == null) {
				g.drawString(caption.substring(cursorPos, caption.length()), right, screenY + GameMidlet.textBaseline, Graphics.LEFT | GameMidlet.textAnchor);
			} else GameMidlet.metrics.drawText(g, caption.substring(cursorPos, caption.length()), right, screenY, Graphics.LEFT);
		}
	}

	/**
	 * Draws an I-beam: 3-pixel bars at 3 pixels below the top and 3 pixels above the line bottom,
	 * joined by a stem at cursorX + 1. It returns 3 in every case, so the text after it does not
	 * shift as the cursor blinks.
	 */
	private static int drawCursor(Graphics g, boolean visible, int cursorX, int fieldY) {
		if (visible) {
			g.drawLine(cursorX, fieldY + 3, cursorX + 2, fieldY + 3);
			g.drawLine(cursorX + 1, fieldY + 3, cursorX + 1, fieldY + GameScreen.lineHeight - 3);
			g.drawLine(cursorX, fieldY + GameScreen.lineHeight - 3, cursorX + 2, fieldY + GameScreen.lineHeight - 3);
		}
		return 3;
	}
	
	/**
	 * In compact input mode, selecting the field does not start editing; FIRE toggles editing in
	 * handleKeyEvent instead.
	 */
	public void handlePress(int direction) {
		if (isSelectable()) {
			selected = true;
			if (!GameMidlet.compactInput) beginEditing();
		} else { 
			container.moveSelection(direction);
		}
	}
	

	/**
	 * Ending the edit also commits any pending character into caption.
	 */
	public void clearPressed() {
		selected = false;
		endEditing();
	}
	
	/**
	 * Must be matched by endEditing, which removes the task added here; otherwise update keeps
	 * ticking. fullScreen false is also the editing flag that handleKeyEvent tests in compact
	 * mode.
	 */
	public final void beginEditing() {
		editing = true;
		if (caption == null) caption = "";
		cursorPos = caption.length();
		GameMidlet.fullScreen = false;
		GameMidlet.gameCanvas.addTask(this);
	}
	
	public final void endEditing() {
		// Commits the pending character at cursorPos without advancing the cursor, unlike update;
		// composing is cleared only when a character is actually pending.
		if (composing) {
			if (!pendingChar.equals("")) {
				composing = false;
				caption = new StringBuffer().append(caption.substring(0, cursorPos)).append(pendingChar).append((cursorPos < caption.length()) ? caption.substring(cursorPos, caption.length()) : "").toString();
				pendingChar = "";
			}
		}
		editing = false;
		cursorVisible = false;
		GameMidlet.fullScreen = true;
		GameMidlet.gameCanvas.removeTask(this);
	}
	
	/**
	 * A trailing separator is removed together with the digit before it. For a time "12:" with the
	 * cursor at 3, the ':' goes first (cursor 2) and then the '2', leaving "1".
	 */
	private void deleteChar() {
		if (System.currentTimeMillis() - lastBackspaceTime > 150) {
			lastBackspaceTime = System.currentTimeMillis();
			if (editing) {
				if ((caption.length() > 0) && (cursorPos > 0)) {
					if ((inputType == 4) && caption.endsWith(":")) {
						caption = caption.substring(0, caption.length() - 1);
						cursorPos--;
					}
					if ((inputType == 3) && caption.endsWith("/")) {
						caption = caption.substring(0, caption.length() - 1);
						cursorPos--;
					}
					// While composing, the pending character is discarded instead, and caption
					// keeps its text.
					if (!composing) {
						caption = new StringBuffer().append(caption.substring(0, cursorPos - 1)).append((cursorPos < caption.length()) ? caption.substring(cursorPos, caption.length()) : "").toString();
						cursorPos--; 
					}
				}
				pendingChar = "";
				lastKey = -1;
				composing = false;
			}
		}
	}
	/**
	 * Dispatches a key press: backspace, cursor moves and focus moves come first, then either a
	 * multi-tap character or a direct digit, and only the -6 soft key and FIRE reach the editing
	 * toggle and container.onEnter at the end.
	 */
	public void handleKeyEvent(int keyCode, int gameAction) {
		int choices;
		
		// Soft key -6 and FIRE skip input handling and fall through to the editing toggle and
		// container.onEnter. FIRE reported for key 5 is still typed, just as the keyCode checks
		// below keep 2, 4, 6 and 8 typing instead of moving.
		if (gameAction != -6 && (gameAction != Canvas.FIRE || keyCode == Canvas.KEY_NUM5)) {
			if (isControlKey(keyCode, gameAction)) {
				deleteChar();
				return;
			}
			// For types other than 1, 2 and 9, LEFT deletes instead of moving. At position 0 it
			// falls through to the final return and does nothing.
			if ((gameAction == Canvas.LEFT) && (keyCode != Canvas.KEY_NUM4)) {
				if (!allowsCursorMove()) {
					deleteChar();
					return;
				}
				if (cursorPos > 0) {
					cursorPos--;
					return;
				}
			} else if ((gameAction == Canvas.UP) && (keyCode != Canvas.KEY_NUM2)) { 
				if (validateDate()) {
					super.handleKeyEvent(keyCode, gameAction);
					return;
				}
			} else if ((gameAction == Canvas.DOWN) && (keyCode != Canvas.KEY_NUM8)) {  
				if (validateDate()) {
					super.handleKeyEvent(keyCode, gameAction);
					return;
				}
			} else if ((gameAction == Canvas.RIGHT) && (keyCode != Canvas.KEY_NUM6)) {  
				if (cursorPos < caption.length()) {
					cursorPos++;
					return;
				}
			} else  if ((inputType != 2) && (inputType != 8) && (inputType != 4) && (inputType != 3)) {
				lastKeyTime = System.currentTimeMillis();
				// Chooses the key-to-row mapping. selectModeKey sets keyIndex only while editing
				// in layouts 1 or 2; otherwise keyIndex keeps its earlier value.
				if (GameMidlet.needsIntro) {
					selectModeKey(keyCode);
				} else if (GameMidlet.layoutMode == 3) {
					selectAltKey(keyCode);
				} else if (GameMidlet.isNokia9300) {
					selectDefaultKey(keyCode);
				} else if (GameMidlet.emulatorMode) {
					selectAlphaKey(keyCode);
				} else {
					selectNumericKey(keyCode);
				}
				// A key with no row types nothing.
				if (keyIndex == -10101) {
					return;
				}
				if (editing) {
					// Pressing the same key again while composing advances through its characters.
					// The choices != 1 check makes single-character keys always start a new
					// character. A different key first commits the pending one at the cursor.
					choices = keyMap[GameMidlet.layoutMode][keyIndex].length;
					if ((lastKey == keyIndex) && composing && (choices != 1)) {
						// In layout 0, pressing 2 three times gives cycleIndex 0, 1, 2, that is
						// "a", "b", "c"; the row has 13 entries, so a 14th press wraps back to
						// "a".
						cycleIndex = (cycleIndex + 1) % keyMap[GameMidlet.layoutMode][keyIndex].length;
					} else {
						if (!pendingChar.equals("")) {
							// The previous pending character goes in at the cursor, and the cursor
							// moves past it before the new character starts.
							caption = insertAt(caption, pendingChar, cursorPos);
							cursorPos++;
							pendingChar = "";
						}
						cycleIndex = 0;
						composing = true;
					}
				}
				// some keys toggle upper case instead of typing
				if (((keyIndex == GameMidlet.shiftKeyIndex) && !GameMidlet.needsIntro && !GameMidlet.emulatorMode) 
						|| ((GameMidlet.layoutMode == 1) && (keyCode == 137)) 
						|| ((GameMidlet.layoutMode == 2) && (keyCode == Canvas.KEY_POUND)) 
						|| ((GameMidlet.platformName.toUpperCase().indexOf("NOKIAE90-1") > -1) && (GameMidlet.screenWidth > GameMidlet.screenHeight) && (keyCode == -50))) {
					// A different key's pending character was already committed above, so the
					// toggle discards only what this key would have typed.
					GameScreen.upperCase = !GameScreen.upperCase;
					composing = false;
					pendingChar = "";
				} else {
					if (editing) {
						// Upper case applies when GameScreen.upperCase is set, or with capitalizeNext
						// at the start of the text or after a space.
						if ((GameScreen.upperCase) || (capitalizeNext && (caption.length() == 0)) || (capitalizeNext && ((caption.length() > 0) && (caption.charAt(caption.length() - 1) == ' ')))) {
							pendingChar = keyMap[GameMidlet.layoutMode][keyIndex][cycleIndex];
							// Only the selected character is upper-cased; the keyMap entries
							// themselves stay lower case.
							pendingChar = pendingChar.toUpperCase();
						} else {
							pendingChar = keyMap[GameMidlet.layoutMode][keyIndex][cycleIndex];
						}
					}
				}
				// Restarts the 750 ms commit timeout in update for the character just set.
				lastComposeTime = lastKeyTime;
				lastKey = keyIndex;
			} else {
				// Length caps are 5 characters for time and 10 for date. While
				// GameMidlet.needsIntro is set, digits are taken only while editing.
				if (((inputType != 4) || (caption.length() < 5)) && 
					((inputType != 3) || (caption.length() < 10)) &&
					(!GameMidlet.needsIntro || (GameMidlet.needsIntro && editing))) { 
					// Keys other than 0 to 9 insert nothing.
					switch (keyCode) {
					case (Canvas.KEY_NUM0):
						caption = insertAt(caption, "0", cursorPos); break;
					case (Canvas.KEY_NUM1):
						caption = insertAt(caption, "1", cursorPos); break;
					case (Canvas.KEY_NUM2):
						caption = insertAt(caption, "2", cursorPos); break;
					case (Canvas.KEY_NUM3):
						caption = insertAt(caption, "3", cursorPos); break;
					case (Canvas.KEY_NUM4):
						caption = insertAt(caption, "4", cursorPos); break;
					case (Canvas.KEY_NUM5):
						caption = insertAt(caption, "5", cursorPos); break;
					case (Canvas.KEY_NUM6):
						caption = insertAt(caption, "6", cursorPos); break;
					case (Canvas.KEY_NUM7):
						caption = insertAt(caption, "7", cursorPos); break;
					case (Canvas.KEY_NUM8):
						caption = insertAt(caption, "8", cursorPos); break;
					case (Canvas.KEY_NUM9):
						caption = insertAt(caption, "9", cursorPos); break;
					}
				}
				// Advances even when no digit was inserted; types 3 and 4 reset it to the end
				// below, and for the others paintText clamps it.
				cursorPos++;
				if (inputType == 4) {
					// The ':' is added right after the second digit, so typing 1, 2, 3, 4 gives
					// "12:34", and the 5-character cap stops further digits.
					if (caption.length() == 2) caption = new StringBuffer().append(caption).append(":").toString();
					cursorPos = caption.length();
					return;
				} else if (inputType == 3) {
					int datePart;
					
					// A '/' follows the four year digits. At 7 characters a month above 12 is
					// replaced, so month digits 15 become 12 before the second '/' is added.
					if (caption.length() == 4) caption = new StringBuffer().append(caption).append("/").toString();
					if (caption.length() == 7) {
						datePart = Integer.parseInt(caption.substring(5, 7));
						if (datePart > 12) {
							caption =  new StringBuffer().append(caption.substring(0, 5)).append("12").toString();
						}
						caption = new StringBuffer().append(caption).append("/").toString();
					}
					// A day above 31 is replaced by 31, whatever the month; day validity beyond
					// that is left to validateDate.
					if (caption.length() == 10) {
						datePart = Integer.parseInt(caption.substring(8, 10));
						if (datePart > 31) {
							caption =  new StringBuffer().append(caption.substring(0, 8)).append("31").toString();
						}
					}
					cursorPos = caption.length();
					return;
				}
			}
			// Every key handled above ends here, so only -6 and FIRE from a key other than 5 reach
			// the code below.
			return;
		}
		// In compact mode FIRE toggles editing, using fullScreen to tell whether editing is off:
		// beginEditing clears it and endEditing sets it.
		if (GameMidlet.compactInput) {
			if (GameMidlet.fullScreen) {
				beginEditing();
			} else {
				endEditing();					
			}
		}
		container.onEnter();
	}
	
	/**
	 * Only text, digit and type 9 fields allow cursor movement; the other types edit only at the
	 * end of the text.
	 */
	private boolean allowsCursorMove() {
		if ((inputType != 1) && (inputType != 2) && (inputType != 9))		{
			return false;
		}
		return true;
	}
	
	// true when the key acts as backspace
	private static boolean isControlKey(int keyCode, int gameAction) {
		// Returns true for the pseudo action -10101, or for LEFT from a key other than 4 while
		// GameMidlet.backRequested is clear. So in handleKeyEvent, LEFT only reaches the
		// cursor-move branch while backRequested is set; otherwise it deletes.
		if ((gameAction != -10101) && (GameMidlet.backRequested || (gameAction != Canvas.LEFT) || (keyCode == Canvas.KEY_NUM4))) {
			return false;
		}
		return true;
	}
	
	/**
	 * Maps keypad keys to rows 0 to 9, with '#' to row 10 and '*' to row 11, which in layout 0 are
	 * both specialChars.
	 */
	private void selectNumericKey(int keyCode) {
		switch (keyCode) {
		case Canvas.KEY_POUND:
			keyIndex = 10;
			break;
		case Canvas.KEY_STAR:
			keyIndex = 11;
			break;
		case Canvas.KEY_NUM0:
			keyIndex = 0;
			break;
		case Canvas.KEY_NUM1:
			keyIndex = 1;
			break;
		case Canvas.KEY_NUM2:
			keyIndex = 2;
			break;
		case Canvas.KEY_NUM3:
			keyIndex = 3;
			break;
		case Canvas.KEY_NUM4:
			keyIndex = 4;
			break;
		case Canvas.KEY_NUM5:
			keyIndex = 5;
			break;
		case Canvas.KEY_NUM6:
			keyIndex = 6;
			break;
		case Canvas.KEY_NUM7:
			keyIndex = 7;
			break;
		case Canvas.KEY_NUM8:
			keyIndex = 8;
			break;
		case Canvas.KEY_NUM9:
			keyIndex = 9;
			break;
		default:
			keyIndex = -10101;
		}
	}

	private void selectAlphaKey(int keyCode) {
		// Key codes 'A'..'Z' (65..90) map to rows 10..35, which are the letter rows "a".."z" in
		// layouts 1 and 5; for example 67 gives row 12, cycling "c" and "ç". Case comes from
		// GameScreen.upperCase, not from the code.
		if (keyCode >= 65 && keyCode <= 90) {
			keyIndex = keyCode - 55;
		} else {
			switch (keyCode) {
			case Canvas.KEY_POUND:
				keyIndex = 10;
				break;
			case Canvas.KEY_STAR:
				keyIndex = 11;
				break;
			case Canvas.KEY_NUM0:
				keyIndex = 0;
				break;
			case Canvas.KEY_NUM1:
				keyIndex = 1;
				break;
			case Canvas.KEY_NUM2:
				keyIndex = 2;
				break;
			case Canvas.KEY_NUM3:
				keyIndex = 3;
				break;
			case Canvas.KEY_NUM4:
				keyIndex = 4;
				break;
			case Canvas.KEY_NUM5:
				keyIndex = 5;
				break;
			case Canvas.KEY_NUM6:
				keyIndex = 6;
				break;
			case Canvas.KEY_NUM7:
				keyIndex = 7;
				break;
			case Canvas.KEY_NUM8:
				keyIndex = 8;
				break;
			case Canvas.KEY_NUM9:
				keyIndex = 9;
				break;
			default:
				keyIndex = -10101;
			}
		}
	}

	private void selectDefaultKey(int keyCode) {
		// The low 7 bits pick the keyMap row and bit 0x80 sets the upper case flag. For example,
		// code 65 gives 65, so row 22 in lower case, and code 97 gives 150, so row 22 with
		// GameScreen.upperCase set. keyCode must be 0..169 to index this table.
		keyIndex = keyTableDefault[keyCode] & Byte.MAX_VALUE;
		// Overwrites GameScreen.upperCase on every key, replacing any earlier toggle.
		GameScreen.upperCase = (keyTableDefault[keyCode] & 128) == 128;
	}

	private void selectAltKey(int keyCode) {
		// Unlike the other tables, no case bit is read here; GameScreen.upperCase is left
		// unchanged.
		keyIndex = keyTableAlt[keyCode] & Byte.MAX_VALUE;
	}

	private void selectModeKey(int keyCode) {
		// Outside editing this does nothing, so keyIndex keeps the row from the previous press.
		if (editing) {
			if (GameMidlet.layoutMode == 1) {
				keyIndex = keyTableMode1[keyCode] & Byte.MAX_VALUE;
				GameScreen.upperCase = (keyTableMode1[keyCode] & 128) == 128;
			} else if (GameMidlet.layoutMode == 2) {
				keyIndex = keyTableMode2[keyCode] & Byte.MAX_VALUE;
				GameScreen.upperCase = (keyTableMode2[keyCode] & 128) == 128;
			}
		}
	}

	/**
	 * pos must lie in 0..text.length(); for example insertAt("ac", "b", 1) returns "abc".
	 */
	private static String insertAt(String text, String newCharacter, int pos) {
		return new StringBuffer().append(text.substring(0, pos)).append(newCharacter).append(text.substring(pos, text.length())).toString();
	}
	
	/**
	 * A pointer tap opens GameScreen's text input with this field's type and text, then starts
	 * editing.
	 */
	public void onPointerEvent(int x, int y) {
		GameScreen.startTextInput(inputType, caption);
		beginEditing();
	}
	
	/**
	 * For time and date, text exactly one character shorter than the caption is stored as-is, so a
	 * deletion removes the separator without re-adding it. Other text gets ':' after 2 characters
	 * or '/' after 4 and 7, and text of 6 or more (time) or 11 or more (date) characters is
	 * ignored. For example, caption "12:" with text "12" stays "12". Returns the stored caption.
	 */
	public final String setLabel(String text) {
		if (((inputType == 4) || (inputType == 3)) && (text.length() != caption.length() - 1)) {
			if (inputType == 4) {
				if (text.length() == 2) text = new StringBuffer().append(text).append(":").toString();
				if (text.length() < 6) caption = text;
			} else if (inputType == 3) {
				if ((text.length() == 4) || (text.length() == 7)) text = new StringBuffer().append(text).append("/").toString();
				if (text.length() < 11) caption = text;
			}
		} else {
			caption = text;
		}
		cursorPos = caption.length();
		return caption;
	}
	
	/**
	 * Returns false and shows invalidDateMessage when a typed date is incomplete or the Calendar
	 * round trip throws; an empty field passes. For types other than 3 it always returns true.
	 */
	private boolean validateDate() {
		if (inputType == 3) {
			try {
				// The substrings assume the yyyy/mm/dd layout; shorter text throws here, and an
				// empty caption's exception is swallowed so that validation passes.
				calendar.set(Calendar.YEAR, Integer.parseInt(caption.substring(0, 4)));
				calendar.set(Calendar.MONTH, Integer.parseInt(caption.substring(5, 7)) - 1);
				calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(caption.substring(8, caption.length())));					
			} catch (Exception ex) {
				if (caption.length() > 0) {
					GameScreen.panel.showMessage(invalidDateMessage, okLabel, "", 4);
					return false;
				}
			}
			try {
				// getTime makes the calendar compute a time from the fields just set; any
				// exception from that round trip also reports an invalid date.
				calendar.setTime(calendar.getTime());
			} catch (Exception ex) {
					GameScreen.panel.showMessage(invalidDateMessage, okLabel, "", 4);
					
					return false;
			}
		}
		return true;
	}
	
	/**
	 * Runs as the field's canvas task: it blinks the cursor, commits a timed-out pending
	 * character, repaints the field and returns the time of the next tick.
	 */
	public final long update() {
		// The cursor is visible for roughly the last 650 ms of each second and hidden while
		// composing.
		if (((System.currentTimeMillis() % 1000) > 350) && !composing) {
			cursorVisible = true;
		} else {
			cursorVisible = false;
		}
		// Commits the pending character after 750 ms without a key press. In some layouts and on
		// the named devices, a key with a single character is committed on the next tick. Nothing
		// is committed while GameScreen.inEvent or GameScreen.textEntry is set, or while no
		// character is pending.
		if (!GameScreen.inEvent && !GameScreen.textEntry && composing &&
			(((System.currentTimeMillis() - lastComposeTime) > 750) || 
			(GameMidlet.needsIntro && (GameMidlet.layoutMode == 1) && (keyMap[GameMidlet.layoutMode][keyIndex].length == 1)) ||
			(((GameMidlet.platformName.toUpperCase().indexOf("NOKIAE90-1") > -1) && (GameMidlet.layoutMode == 3)) || (GameMidlet.platformName.toUpperCase().indexOf("NOKIA9300") > -1)) && (keyMap[GameMidlet.layoutMode][keyIndex].length == 1))) {
			composing = false;
			// Commits the pending character at the cursor and moves the cursor past it, ready for
			// the next character.
			caption = new StringBuffer().append(caption.substring(0, cursorPos)).append(pendingChar).append((cursorPos < caption.length()) ? caption.substring(cursorPos, caption.length()) : "").toString();
			pendingChar = "";
			cursorPos++;
		}
		// Repaints only this field's strip, starting at screenY as the top edge. The height
		// is trimmed so it never passes container.viewBottom: with screenY 200, height 30
		// and viewBottom 220, the clip is 20 high.
		if (!GameScreen.menuOpen && !container.messageShown && GameScreen.inputEnabled && screenY < container.viewBottom) {
			// Painting locks the shared graphics object so this repaint does not interleave with
			// other code that locks on it.
			synchronized (GameScreen.graphics) {
			// The current clip is saved here and restored after painting, so other drawing keeps
			// its own clip.
			int[] clip = GameScreen.getClip();
			int height = getTotalHeight() - currentMarginTop;
			if ((screenY) + height > container.viewBottom) height = container.viewBottom - (screenY);
			// When the container scrolls, the clip width leaves out the scroll bar so it is not
			// painted over.
			GameScreen.graphics.setClip(0, screenY, GameMidlet.screenWidth - (container.scrollable ? GameMidlet.scrollBarWidth : 0), height);
			// The background is drawn for the full screen height, but the clip limits it to this
			// field's strip.
			GameMidlet.gameCanvas.ui.paintBackground(GameScreen.graphics, 0, GameMidlet.screenHeight);
			// The container header is repainted inside the same clip, and any exception from it is
			// ignored so the field still paints.
			try {if (container.header!=null) container.header.paint(GameScreen.graphics, GameScreen.contentTop, GameScreen.contentBottom);} catch (Exception e) {}
			paint(GameScreen.graphics, lastScrollOffset, container.viewTop, container.viewBottom);
			GameScreen.setClip(clip);
			GameMidlet.flushCanvas();
			}
		}
		// Asks for the next tick 50 ms from now.
		return System.currentTimeMillis() + 50;
	}
}
