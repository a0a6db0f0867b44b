/**
 * Runs a quiz on a scroll container whose only component is the shared item list. For each
 * question, the list gets a hidden title row followed by one row per answer, and the first answer
 * is selected. The -6 action or onEnter records the selected answer, deactivates the items and
 * starts a screen transition with this screen as callback. When consume receives code 1000, it
 * lays the items out again and shows either the next question or the result text. Once the result
 * is up, -6 clears the menu history and opens the main menu.
 */
public final class MainMenuScreen
extends ScrollContainer
implements ResultCallback {
    private ItemList list;
    private String[] answers;

    public MainMenuScreen() {
        this.items = new UiComponent[1];
        this.slotIds = new int[1];
        this.slotIds[0] = 0;
        // The list is the static one held by MIDlet, so each question or result replaces its rows
        // rather than building a new list.
        this.list = MIDlet.itemList;
        this.items[0] = this.list;
        this.labels = new String[]{"shoeaholic"};
        this.pageTitle = StringTable.text05;
        this.showHeader = false;
        this.hasLabels = false;
    }

    public final void layoutItems() {
        super.layoutItems();
        // Each call of this method refills and restarts the quiz; onMessage and consume call the
        // superclass layout instead, so answers given so far are kept.
        QuizLoader.fillQuiz();
        QuizLoader.quiz.start();
        this.showQuestion();
        this.selectItem(0);
        this.leftKeyLabel = StringTable.text02;
        this.rightKeyLabel = Labels.cancel;
        this.menuLeftKeyLabel = Labels.okLabel;
        this.menuRightKeyLabel = Labels.back;
        this.messageShown = false;
        this.measureItems();
    }

    // Shows the current question title followed by its choices.
    private void showQuestion() {
        this.scrollOffset = 0;
        TextScreen statusDisplay = new TextScreen(new StringBuffer().append("<b><c 0x2a397e>").append(QuizLoader.quiz.question.text).append("</c></b>").toString());
        statusDisplay.visible = false;
        this.answers = QuizLoader.quiz.question.getAnswerTexts();
        // Row 0 holds the question, so answer i sits at row i + 1. For three answers the array has
        // four slots, and selecting row 1 starts on the first answer.
        Panel[] panels = new Panel[this.answers.length + 1];
        panels[0] = statusDisplay;
        int i = 0;
        while (i < this.answers.length) {
            panels[i + 1] = new ImageItem(this.answers[i]);
            ++i;
        }
        this.list.setItems(panels);
        this.list.wrapAround = true;
        this.list.selectIndex(1);
        this.measureItems();
        BaseScreen.midlet.wakeGameThread();
    }

    private void showResult() {
        this.scrollOffset = 0;
        TextScreen statusDisplay = new TextScreen(new StringBuffer().append("<c 0x2a397e>").append(QuizLoader.quiz.resultText()).append("</c>").toString());
        statusDisplay.visible = false;
        Panel[] panels = new Panel[1];
        panels[0] = statusDisplay;
        this.list.setItems(panels);
        this.list.wrapAround = true;
        this.measureItems();
        this.leftKeyLabel = Labels.okLabel;
        BaseScreen.midlet.wakeGameThread();
    }

    public final void handleKey(int keyCode, int gameAction) {
        if (gameAction == -6) {
            // After the result is displayed, the same action leaves the quiz instead of submitting
            // another answer.
            if (QuizLoader.quiz.resultShown) {
                MIDlet.menuManager.clearHistory();
                MIDlet.menuManager.openScreen("mainmenu");
                return;
            }
            this.submitAnswer();
            return;
        }
        super.handleKey(keyCode, gameAction);
    }

    public final void stop() {
        this.messageShown = false;
        MIDlet.menuManager.doCommand("back");
    }

    @Override
    public final void onMessage(String command, Object data, Object argument) {
        // Only the superclass layout runs here, so the quiz is not restarted.
        super.layoutItems();
    }

    private void submitAnswer() {
        // Rows are shifted by the question row, so row 1 maps to answer 0; for example, selecting
        // row 3 answers choice 2.
        QuizLoader.quiz.answer(this.list.selectedIndex - 1);
        super.deactivateItems();
        new ScreenTransition(GameMidlet.gameCanvas, -1, -1, -1).start(this, null, null);
    }

    @Override
    public final void onEnter() {
        // While questions remain, entering submits the selected answer; after the quiz ends, it
        // switches the list to the result text.
        if (!QuizLoader.quiz.isOver()) {
            this.submitAnswer();
            return;
        }
        this.showResult();
    }

    @Override
    public final void consume(int code, Object data) {
        // Other codes are ignored; 1000 decides between the result and the next question from the
        // quiz state.
        if (code == 1000) {
            super.layoutItems();
            if (QuizLoader.quiz.isOver()) {
                this.showResult();
                return;
            }
            this.showQuestion();
        }
    }
}
