import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The view shown while the game loads. It paints its screen through paintFrame, a frame every
 * TextRenderer.loadingDelay ms while the screen asks for more, and runs the loading itself off the
 * UI thread.
 */
public final class TransitionView extends Canvas implements Runnable {
    public static boolean fadeIn;
    private GameMidlet midlet;
    private BaseScreen screen;
    private int frame = 1;
    private boolean showing;

    public TransitionView(GameMidlet midlet, BaseScreen screen) {
        this.midlet = midlet;
        this.screen = screen;
        this.setFullScreenMode(true);
    }

    protected final void paint(Graphics g) {
        if (showing) {
            frame = screen.paintFrame(g, frame);
        }
    }

    /**
     * Starts the frames, and the loading once TextRenderer.init has set up the fonts: updateGame,
     * then enterGame, which hides this view.
     */
    public final void show() {
        showing = true;
        new Thread(this).start();
        new Thread() {
            public final void run() {
                try {
                    while (GameMidlet.bodyFont == null) {
                        Thread.sleep(TextRenderer.loadingDelay);
                    }
                } catch (InterruptedException e) {
                }
                midlet.updateGame();
                midlet.enterGame();
            }
        }.start();
    }

    public final void hide() {
        showing = false;
    }

    public final void run() {
        while (showing && frame != 0) {
            repaint();
            try {
                Thread.sleep(TextRenderer.loadingDelay);
            } catch (InterruptedException e) {
            }
        }
    }
}
