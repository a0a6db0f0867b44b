/*
 * Keeps the registered screens and a history stack of visits, and turns command strings into
 * actions. A command names a screen when it equals one of that screen's labels. pushScreen hands
 * the screen, command, data and argument to a ScreenTransition with this object as its
 * ResultCallback; consume shows the panel from such an array when it arrives with code 1000.
 * goBack replays the previous entry with its stored data without pushing it again.
 */
import java.util.Stack;

import javax.microedition.io.ConnectionNotFoundException;

public final class NavigationManager implements ResultCallback {

    private GameMidlet display;
    /**
     * Entries are Object[] {command, data, argument}; the top is the screen last opened.
     */
    private Stack history;
    private ScrollContainer[] screens = null;
    private int historyDepth = 0;

    public NavigationManager(GameMidlet display) {
        history = new Stack();
        this.display = display;
        this.display.setListener(this, null);
    }

    public final void addScreen(ScrollContainer screen) {
        // Grows the array by one per call, so findScreen searches screens in the order they were
        // added.
        if (screens != null) {
            ScrollContainer[] grown = new ScrollContainer[screens.length + 1];
            System.arraycopy(screens, 0, grown, 0, screens.length);
            screens = grown;
        } else {
            screens = new ScrollContainer[1];
        }

        screens[screens.length - 1] = screen;
    }

    public final void openScreen(String command) {
        openScreenWith(command, null);
    }

    public final void openScreenWith(String command, Object argument) {
        pushScreen(command, argument, true);
    }

    private void pushScreen(String command, Object argument, boolean remember) {
        ScrollContainer screen = findScreen(command);
        // The object getData returns now is what the history entry keeps for goBack.
        Object data = screen.getData();
        ++historyDepth;
        (new ScreenTransition(GameMidlet.gameCanvas, -1, -1, -1)).start(this, new Object[] { screen, command, data, argument }, null);
        if (remember) {
            history.addElement(new Object[] { command, data, argument });
        }

        System.gc();
    }

    /**
     * Like pushScreen, but data comes from a history entry instead of from the screen.
     */
    private void restoreScreen(String command, Object data, Object argument, boolean remember) {
        ScrollContainer screen = findScreen(command);
        ++historyDepth;
        (new ScreenTransition(GameMidlet.gameCanvas, -1, -1, -1)).start(this, new Object[] { screen, command, data, argument }, null);
        if (remember) {
            history.addElement(new Object[] { command, data, argument });
        }

        System.gc();
    }

    // A negative value drops that many entries, otherwise the history is cut to the given size
    public final void trimHistory(int size) {
        if (size < 0) {
            history.setSize(history.size() + size);
        } else {
            history.setSize(size);
        }

    }

    private ScrollContainer findScreen(String command) {
        for(int i = 0; i < screens.length; ++i) {
            if (screens[i] != null && screens[i].labels != null) {
                for(int j = 0; j < screens[i].labels.length; ++j) {
                    if (command.equals(screens[i].labels[j])) {
                        return screens[i];
                    }
                }
            }
        }

        return null;
    }

    public final boolean goBack() {
        // Pops the current entry and reopens the one below without remembering it again, since it
        // is still on the stack. With one entry or none, it returns false.
        if (history.size() > 1) {
            history.pop();
            Object[] entry = (Object[])history.peek();
            restoreScreen((String)entry[0], entry[1], entry[2], false);
            return true;
        } else {
            return false;
        }
    }

    public final void clearHistory() {
        history.removeAllElements();
    }

    public final void doCommand(String command) {
        runCommand(command, null);
    }

    public final void runCommand(String command, Object argument) {
        // quitnow ends the MIDlet and back notifies the listener. competition and tellafriend go
        // to MIDlet.handleCommand, request passes argument to platformRequest, and any other
        // command opens the screen with that label.
        System.out.println(new StringBuffer("doCommand: ").append(command).append(" ").append(argument).toString());
        if (command.equals("quitnow")) {
            BaseScreen.midlet.terminate();
        } else {
            if (command.equals("back")) {
                BaseScreen.midlet.notifyListener();
            } else if (!command.equals("competition") && !command.equals("tellafriend")) {
                if (command.equals("request")) {
                    try {
                        // platformRequest returns true when the MIDlet must exit before the
                        // request can proceed, so terminate follows.
                        if (BaseScreen.midlet.platformRequest((String)argument)) {
                            display.terminate();
                        }
                    } catch (ConnectionNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    openScreenWith(command, argument);
                }
            } else {
                MIDlet.handleCommand(command);
            }
        }
    }

    public final void consume(int code, Object data) {
        // Only code 1000 is handled; data is the four-element array the screen methods build.
        if (code == 1000) {
            Object[] values = (Object[])data;
            GameMidlet.gameCanvas.showPanelWith((BaseScreen)values[0], (String)values[1], values[2], values[3]);
        }

    }

}
