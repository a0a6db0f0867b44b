/**
 * Quiz screen: shows a question and its choices, records the pick and then shows the next question
 * or the result.
 */
public final class MainMenuScreen
extends ScrollContainer
implements ResultCallback {
    private ItemList display;
    private String[] labels2;

    public MainMenuScreen() {
        this.items = new UiComponent[1];
        this.slotIds = new int[1];
        this.slotIds[0] = 0;
        this.display = MIDlet.itemList;
        this.items[0] = this.display;
        this.labels = new String[]{"shoeaholic"};
        this.pageTitle = StringTable.text05;
        this.showHeader = false;
        this.hasLabels = false;
    }

    public final void layoutItems() {
        super.layoutItems();
        QuizLoader.fillQuiz();
        QuizLoader.quiz.start();
        this.lastItem();
        this.selectItem(0);
        this.titleText = StringTable.text02;
        this.leftLabel = Labels.cancel;
        this.hint = Labels.okLabel;
        this.middleLabel = Labels.back;
        this.running = false;
        this.measureItems();
    }

    // Shows the current question title followed by its choices.
    private void lastItem() {
        this.scrollOffset = 0;
        TextScreen statusDisplay = new TextScreen(new StringBuffer().append("<b><c 0x2a397e>").append(QuizLoader.quiz.question.text).append("</c></b>").toString());
        statusDisplay.visible = false;
        this.labels2 = QuizLoader.quiz.question.getAnswerTexts();
        // Slot 0 holds the hidden title, so choices start at index 1.
        Panel[] arrpanel = new Panel[this.labels2.length + 1];
        arrpanel[0] = statusDisplay;
        int n = 0;
        while (n < this.labels2.length) {
            arrpanel[n + 1] = new ImageItem(this.labels2[n]);
            ++n;
        }
        this.display.setItems(arrpanel);
        this.display.wrapAround = true;
        // Starts on the first choice rather than the title.
        this.display.selectIndex(1);
        this.measureItems();
        BaseScreen.mainCanvas.wakeGameThread();
    }

    private void buildStatusMessage() {
        this.scrollOffset = 0;
        TextScreen statusDisplay = new TextScreen(new StringBuffer().append("<c 0x2a397e>").append(QuizLoader.quiz.resultText()).append("</c>").toString());
        statusDisplay.visible = false;
        Panel[] arrpanel = new Panel[1];
        arrpanel[0] = statusDisplay;
        this.display.setItems(arrpanel);
        this.display.wrapAround = true;
        this.measureItems();
        this.titleText = Labels.okLabel;
        BaseScreen.mainCanvas.wakeGameThread();
    }

    public final void handleKey(int n, int n2) {
        // Once the quiz is finished the key returns to the main menu with history cleared; before
        // that it submits the selected choice.
        if (n2 == -6) {
            if (QuizLoader.quiz.resultShown) {
                MIDlet.menuManager.clearHistory();
                MIDlet.menuManager.openScreen("mainmenu");
                return;
            }
            this.exitToPrevious();
            return;
        }
        super.handleKey(n, n2);
    }

    public final void stop() {
        this.running = false;
        MIDlet.menuManager.doCommand("back");
    }

    @Override
    public final void onMessage(String string, Object object, Object object2) {
        super.layoutItems();
    }

    private void exitToPrevious() {
        ScreenTransition screenTransition;
        // Subtracts 1 because the title occupies index 0.
        QuizLoader.quiz.answer(this.display.selectedIndex - 1);
        super.deactivateItems();
        screenTransition = new ScreenTransition(GameMidlet.gameCanvas, -1, -1, -1);
        screenTransition.start(this, null, null);
    }

    @Override
    public final void onEnter() {
        if (!QuizLoader.quiz.isOver()) {
            this.exitToPrevious();
            return;
        }
        this.buildStatusMessage();
    }

    @Override
    public final void consume(int n, Object object) {
        // 1000 is the only code handled. It re-lays out and then shows the result or the next
        // question.
        if (n == 1000) {
            super.layoutItems();
            if (QuizLoader.quiz.isOver()) {
                this.buildStatusMessage();
                return;
            }
            this.lastItem();
        }
    }
}
