import javax.microedition.lcdui.Graphics;

/**
 * Loading screen with a progress bar
 * 
 */
public final class LoadingScreen extends BaseScreen {
	/**
	 * Constructor
	 * 
	 * @param gameMidlet
	 *            Game midlet
	 */
	public LoadingScreen(final GameMidlet gameMidlet) {
		super(gameMidlet, null, null, null, 0);
	}

	private int lastStep = 0;
	private long startTime = 0, estimatedDuration = 0, progressPercent = 0;

	/**
	 * Default handlekey- doesn't do anything
	 * 
	 * @param keyCode
	 *            Key code
	 * @param gameAction
	 *            Game action
	 */
	public final void handleKey(final int keyCode, final int gameAction) {
	}

	/**
	 * Default paint method- doesn't do anything
	 * 
	 * @param g
	 *            Graphics
	 * @param top
	 *            Top of the content area
	 * @param bottom
	 *            Bottom of the content area
	 */
	public final void paint(final Graphics g, final int top, final int bottom) {
	}

	/**
	 * Draws the loading screen with a progress bar
	 * 
	 * @param graphics
	 *            Graphics context
	 * @param frame
	 *            Repaint count
	 * @return Next repaint count, or 0 when repainting is not automatic
	 */
	public final int paintFrame(final Graphics graphics, final int frame) {
		// Show default loading screen
		if (MIDlet.initialized) {
			// After initialization: green top band, background layer centred vertically, and a
			// white area below.
			graphics.setColor(0xB8D698);
			graphics.fillRect(0, 0, GameMidlet.screenWidth, (GameMidlet.screenHeight - 60) / 2);
			MIDlet.images.getImage("background").draw(graphics, 0, GameMidlet.screenHeight / 2, Graphics.VCENTER | Graphics.LEFT);
			graphics.setColor(0xFFFFFF);
			graphics.fillRect(0, GameMidlet.screenHeight / 2 + 30, GameMidlet.screenWidth, GameMidlet.screenHeight);
		} else {
			// Before initialization, only a frame and the loading text are shown.
			GameMidlet.drawFrame(graphics, 0, 0, GameMidlet.screenWidth, GameMidlet.screenHeight, GameMidlet.transparentKey, GameMidlet.transparentKey);
			graphics.setColor(GameMidlet.blackColor);
			graphics.drawString(StringTable.text01, GameMidlet.screenWidth / 2, GameMidlet.screenHeight / 2, Graphics.HCENTER | Graphics.BASELINE);
		}
		// The clock starts on the first paint, not when loading starts.
		if (startTime == 0) {
			startTime = System.currentTimeMillis();
		}
		long milliseconds = System.currentTimeMillis();
		// Check if the loading step has changed
		if (lastStep != MIDlet.loadProgress && MIDlet.loadProgress != 0) {
			// Set elapsed time and step for calculation:
			lastStep = MIDlet.loadProgress;
			// Projected total time. Step 25 reached after 2000 ms gives 2000*100/25 = 8000 ms. A
			// zero step is skipped to avoid dividing by zero.
			estimatedDuration = ((milliseconds - startTime) * 100) / lastStep;
		}
		// Progress stays 0 until the first nonzero step has been seen.
		long progress = 0;
		if (estimatedDuration > 0) {
			// Estimate progress from the elapsed time
			progress = ((milliseconds - startTime) * 100) / estimatedDuration;
		}
		// Has exceeded the estimation
		if (progress > lastStep + 10) {
			// Recalculate
			progress = ((milliseconds - startTime) * 100) / (estimatedDuration * ((progress - lastStep) / 10));
		}
		// Never go below the previously shown percentage
		if (progress < progressPercent) {
			// The bar never moves backwards, and it is capped at 100.
			progress = progressPercent;
		}
		if (progress > 100) {
			progress = 100;
		}
		// Set this percentage as last percentage
		progressPercent = progress;
		// Draw background
		graphics.setColor(0xB8D698);
		// The track spans 80% of the width from a 10% margin, 5 px tall at 95% of the height. At
		// width 240 it runs from x 24 for 192 px.
		graphics.fillRect(GameMidlet.screenWidth / 10, (GameMidlet.screenHeight * 95) / 100, (GameMidlet.screenWidth * 8) / 10, 5);
		// Draw this many pixels
		graphics.setColor(0x765068);
		// Filled length is proportional: 50% on a 192 px track gives 96 px.
		graphics.fillRect(GameMidlet.screenWidth / 10, (GameMidlet.screenHeight * 95) / 100, (((GameMidlet.screenWidth * 8) / 10) * (int) progress) / 100, 5);
		// A nonzero return requests the next frame. 0 means no automatic repaint.
		if (GameMidlet.loading) {
			return frame + 1;
		}
		return 0;
	}
}
