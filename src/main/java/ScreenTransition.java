/**
 * Slides parts of the screen in, then out. The callback receives 1000 with inData when the in phase
 * ends, and 1001 with outData when the out phase ends.
 */
public final class ScreenTransition implements Tickable
{
    /**
     * Host screen, used to remove this task at the end and to wake its game thread after each
     * frame.
     */
    private final GameScreen host;
    /**
     * Effect code for the panel offsets. The code for the content offsets and the code for the
     * menu offsets follow. A code that no switch handles leaves those offsets as they were.
     */
    private int xEffect;
    private int yEffect;
    private int scaleEffect;
    private ResultCallback callback;
    private Object inData;
    private Object outData;
    private boolean inPhase;
    /**
     * Static and shared: start() sets it, and updateIn sets it again when the in phase ends, so
     * the out phase is timed from that moment.
     */
    public static long startTime;
    public static int inDuration;
    public static int outDuration;

    static {
        ScreenTransition.inDuration = 500;
        ScreenTransition.outDuration = 500;
    }

    public ScreenTransition(final GameScreen host, final int xEffect, final int yEffect, final int scaleEffect) {
        this.host = host;
        this.xEffect = xEffect;
        this.yEffect = yEffect;
        this.scaleEffect = scaleEffect;
        this.initRandomEffects();
    }

    @Override
    public final long update() {
        final long currentTimeMillis = System.currentTimeMillis();
        if (this.inPhase) {
            this.updateIn();
        }
        else {
            this.updateOut();
        }
        // Frames are requested every 50 ms in both phases.
        return currentTimeMillis + 50L;
    }

    /**
     * Input stays disabled from here until the out phase finishes.
     */
    public final void start(final ResultCallback callback, final Object inData, final Object outData) {
        this.callback = callback;
        this.inData = inData;
        this.outData = outData;
        GameScreen.disableInput();
        this.inPhase = true;
        ScreenTransition.startTime = System.currentTimeMillis();
        GameMidlet.gameCanvas.addTask(this);
    }

    // An effect of -1 is replaced by a randomly chosen one.
    private void initRandomEffects() {
        if (this.xEffect == -1) {
            // randomInt(100) % 3 picks one of three codes. The y effect picks one of two the same
            // way.
            switch (GameMidlet.randomInt(100) % 3) {
                case 0: {
                    this.xEffect = 6;
                    break;
                }
                case 1: {
                    this.xEffect = 2;
                    break;
                }
                case 2: {
                    this.xEffect = 5;
                    break;
                }
            }
        }
        if (this.yEffect == -1) {
            switch (GameMidlet.randomInt(100) % 2) {
                case 0: {
                    this.yEffect = 5;
                    break;
                }
                case 1: {
                    this.yEffect = 2;
                    break;
                }
            }
        }
        if (this.scaleEffect == -1) {
            switch (GameMidlet.randomInt(100) % 3) {
                case 0: {
                    this.scaleEffect = 1;
                    break;
                }
                case 1: {
                    this.scaleEffect = 2;
                    break;
                }
                case 2: {
                    this.scaleEffect = 5;
                    break;
                }
            }
        }
    }

    private void updateIn() {
        // The in phase ends when its time is up or when GameScreen.panel is null.
        if (System.currentTimeMillis() <= ScreenTransition.startTime + ScreenTransition.inDuration && GameScreen.panel != null) {
            this.applyIn();
            this.host.ui.wakeGameThread();
        }
        else {
            this.inPhase = false;
            // The clock restarts so the out phase starts from percent 0.
            ScreenTransition.startTime = System.currentTimeMillis();
            this.callback.consume(1000, this.inData);
            // Input is disabled again after the callback, so it remains off during the out phase.
            GameScreen.disableInput();
        }
    }

    private void updateOut() {
        // The offsets are applied before the time check, so the last out frame uses a percent of
        // 100 or more before resetOffsets clears all six offsets.
        this.applyOut();
        if (System.currentTimeMillis() > ScreenTransition.startTime + ScreenTransition.outDuration) {
            resetOffsets();
            this.host.removeTask(this);
            // Input is enabled before the callback runs.
            GameScreen.enableInput();
            this.callback.consume(1001, this.outData);
        }
        this.host.ui.wakeGameThread();
    }

    private static void resetOffsets() {
        GameScreen.panelOffsetX = 0;
        GameScreen.panelOffsetY = 0;
        GameScreen.contentOffsetX = 0;
        GameScreen.contentOffsetY = 0;
        GameScreen.menuOffsetX = 0;
        GameScreen.menuOffsetY = 0;
    }

    /**
     * size times MathUtil.sin of an angle that grows from 0 to 90 degrees with percent, divided by
     * 1000. Example: percent 50 gives angle 45.
     */
    private static int effectOffset(final int size, final int percent) {
        return size * MathUtil.sin(90 * percent / 100) / 1000;
    }

    private static int reverseOffset(final int size, final int percent) {
        // Math.min keeps the result at 0 or below, even when percent passes 100 on the last frame.
        return Math.min(0, MathUtil.sin(90 * percent / 100) * size / 1000 - size);
    }

    private void applyIn() {
        // Percent of inDuration that has elapsed. Example: 250 ms of 500 gives 50. It can exceed
        // 100 on a late tick.
        final int percent = (int)(100L * (System.currentTimeMillis() - ScreenTransition.startTime) / ScreenTransition.inDuration);
        // The offsets are written under the graphics lock that painting code also takes, so a
        // frame never sees them half updated.
        synchronized (GameScreen.graphics) {
            switch (this.xEffect) {
                case 0: {
                    GameScreen.panelOffsetX = 0;
                    GameScreen.panelOffsetY = 0;
                    break;
                }
                case 2: {
                    GameScreen.panelOffsetX = -effectOffset(GameMidlet.screenWidth, percent);
                    GameScreen.panelOffsetY = 0;
                    break;
                }
                case 5: {
                    GameScreen.panelOffsetX = effectOffset(GameMidlet.screenWidth, percent);
                    GameScreen.panelOffsetY = 0;
                    break;
                }
                case 6: {
                    GameScreen.panelOffsetX = 0;
                    // Code 6 moves the panel vertically by up to menuHeight, and code 1 below
                    // moves the menu by up to footerHeight.
                    GameScreen.panelOffsetY = -effectOffset(GameScreen.menuHeight, percent);
                    break;
                }
            }
            switch (this.yEffect) {
                case 0: {
                    GameScreen.contentOffsetX = 0;
                    GameScreen.contentOffsetY = 0;
                    break;
                }
                case 2: {
                    GameScreen.contentOffsetX = -effectOffset(GameMidlet.screenWidth, percent);
                    GameScreen.contentOffsetY = 0;
                    break;
                }
                case 5: {
                    GameScreen.contentOffsetX = effectOffset(GameMidlet.screenWidth, percent);
                    GameScreen.contentOffsetY = 0;
                    break;
                }
            }
            switch (this.scaleEffect) {
                case 0: {
                    GameScreen.menuOffsetX = 0;
                    GameScreen.menuOffsetY = 0;
                    break;
                }
                case 2: {
                    GameScreen.menuOffsetX = -effectOffset(GameMidlet.screenWidth, percent);
                    GameScreen.menuOffsetY = 0;
                    break;
                }
                case 1: {
                    GameScreen.menuOffsetX = 0;
                    GameScreen.menuOffsetY = effectOffset(GameScreen.footerHeight, percent);
                    break;
                }
                case 5: {
                    GameScreen.menuOffsetX = effectOffset(GameMidlet.screenWidth, percent);
                    GameScreen.menuOffsetY = 0;
                    break;
                }
            }
        }
    }

    private void applyOut() {
        final int percent = (int)(100L * (System.currentTimeMillis() - ScreenTransition.startTime) / ScreenTransition.outDuration);
        synchronized (GameScreen.graphics) {
            switch (this.xEffect) {
                case 0: {
                    GameScreen.panelOffsetX = 0;
                    GameScreen.panelOffsetY = 0;
                    break;
                }
                case 2: {
                    // In the out phase each offset uses the capped reverseOffset, with the sign
                    // flipped for codes 5 and 1 and for the vertical panel offset.
                    GameScreen.panelOffsetX = reverseOffset(GameMidlet.screenWidth, percent);
                    GameScreen.panelOffsetY = 0;
                    break;
                }
                case 5: {
                    GameScreen.panelOffsetX = -reverseOffset(GameMidlet.screenWidth, percent);
                    GameScreen.panelOffsetY = 0;
                    break;
                }
                case 6: {
                    GameScreen.panelOffsetX = 0;
                    GameScreen.panelOffsetY = reverseOffset(GameScreen.menuHeight, percent);
                    break;
                }
            }
            switch (this.yEffect) {
                case 0: {
                    GameScreen.contentOffsetX = 0;
                    GameScreen.contentOffsetY = 0;
                    break;
                }
                case 2: {
                    GameScreen.contentOffsetX = reverseOffset(GameMidlet.screenWidth, percent);
                    GameScreen.contentOffsetY = 0;
                    break;
                }
                case 5: {
                    GameScreen.contentOffsetX = -reverseOffset(GameMidlet.screenWidth, percent);
                    GameScreen.contentOffsetY = 0;
                    break;
                }
            }
            switch (this.scaleEffect) {
                case 0: {
                    GameScreen.menuOffsetX = 0;
                    GameScreen.menuOffsetY = 0;
                    break;
                }
                case 1: {
                    GameScreen.menuOffsetX = 0;
                    GameScreen.menuOffsetY = -reverseOffset(GameScreen.footerHeight, percent);
                    break;
                }
                case 2: {
                    GameScreen.menuOffsetX = reverseOffset(GameMidlet.screenWidth, percent);
                    GameScreen.menuOffsetY = 0;
                    break;
                }
                case 5: {
                    GameScreen.menuOffsetX = -reverseOffset(GameMidlet.screenWidth, percent);
                    GameScreen.menuOffsetY = 0;
                    break;
                }
            }
        }
    }
}
