/**
 * Runs a picture quiz in one list. Each question shows a picture, the question text and its
 * answers, and the final view shows a score. layoutItems() starts the quiz. Key -6 or onEnter()
 * submits the selected answer and plays a ScreenTransition with this screen as its callback, after
 * which consume() with code 1000 shows the next question or the score.
 */
public final class QuizScreen extends ScrollContainer implements ResultCallback {
	private ItemList list;
	private String[] answers;

	public QuizScreen() {
		super.items = new UiComponent[1];
		super.slotIds = new int[1];
		super.slotIds[0] = 0;
		this.list = MIDlet.itemList;
		super.items[0] = this.list;
		super.labels = new String[] { "celebrityquiz" };
		super.pageTitle = StringTable.text06;
		super.showHeader = false;
		super.hasLabels = false;
	}

	public final void layoutItems() {
		super.layoutItems();
		BaseScreen.midlet.wakeGameThread();
		QuizSetup.initQuiz();
		QuizSetup.quiz.start();
		this.showQuestion();
		super.selectItem(0);
		super.leftKeyLabel = StringTable.text02;
		super.rightKeyLabel = Labels.back;
		super.menuLeftKeyLabel = Labels.search;
		super.menuRightKeyLabel = Labels.back;
		super.messageShown = false;
		super.measureItems();
	}

	// shows the current question: its picture, its text and one entry per answer
	private void showQuestion() {
		super.scrollOffset = 0;
		final TiledImage picture = MIDlet.images.getImage(QuizSetup.quiz.question.note);
		final TextScreen pictureItem = new TextScreen(picture);
		final TextScreen questionItem = new TextScreen("<b><c 0x2a397e>" + QuizSetup.quiz.question.text + "</c></b>");
		questionItem.visible = false;
		this.answers = QuizSetup.quiz.question.getAnswerTexts();
		// Answers start at index 2, after the picture and the question; submitAnswer() subtracts 2
		// to get the answer number, e.g. index 4 is answer 2.
		final Panel[] panels = new Panel[this.answers.length + 2];
		panels[0] = pictureItem;
		panels[1] = questionItem;
		for (int i = 0; i < this.answers.length; ++i) {
			panels[i + 2] = new ImageItem(this.answers[i]);
		}
		this.list.setItems(panels);
		this.list.dirty = true;
		// Focus starts on the first answer.
		this.list.selectIndex(2);
		super.measureItems();
		BaseScreen.midlet.wakeGameThread();
	}

	private void showScore() {
		super.scrollOffset = 0;
		// Integer percentage against 80, e.g. 60 correct gives 6000 / 80 = 75; that value replaces
		// %SCORE% in the result text.
		final int percent = QuizSetup.quiz.correctAnswers * 100 / 80;
		final String replaceText = GameMidlet.replaceText(QuizSetup.quiz.resultText(), "%SCORE%", "" + percent);
		final TextScreen scoreItem = new TextScreen("<c 0x2a397e>" + replaceText + "</c>");
		scoreItem.visible = false;
		final Panel[] panels = new Panel[1];
		panels[0] = scoreItem;
		this.list.setItems(panels);
		this.list.dirty = true;
		super.measureItems();
		BaseScreen.midlet.wakeGameThread();
	}

	public final void handleKey(final int keyCode, final int gameAction) {
		if (gameAction == -6) {
			// Once the score is shown, the same key clears the history and opens the main menu.
			if (QuizSetup.quiz.resultShown) {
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
		super.messageShown = false;
		MIDlet.menuManager.doCommand("back");
	}

	public final void onMessage(final String command, final Object data, final Object argument) {
		// Calls only the base layout, so the quiz is not restarted.
		super.layoutItems();
	}

	// submits the selected answer and plays a transition before the next question
	private void submitAnswer() {
		QuizSetup.quiz.answer(this.list.selectedIndex - 2);
		super.deactivateItems();
		new ScreenTransition(GameMidlet.gameCanvas, -1, -1, -1).start(this, null, null);
	}

	public final void onEnter() {
		// While questions remain, Enter submits the selected answer; after that it shows the
		// score.
		if (!QuizSetup.quiz.isOver()) {
			this.submitAnswer();
			return;
		}
		this.showScore();
	}

	public final void consume(final int code, final Object data) {
		// Other codes are ignored.
		if (code == 1000) {
			super.layoutItems();
			if (QuizSetup.quiz.isOver()) {
				this.showScore();
			} else {
				this.showQuestion();
			}
		}
	}
}
