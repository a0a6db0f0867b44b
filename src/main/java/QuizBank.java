import java.util.Vector;

/**
 * Questions chained by key. Each answer adds its score and leads to the question whose key is the
 * answer's next; a key that no question has ends the quiz.
 */
public final class QuizBank {
    private Vector questions = new Vector();
    private Vector results = new Vector();
    /** The current question, null once the quiz is over. */
    public Question question;
    /** The score so far. */
    public int correctAnswers;
    public boolean resultShown;

    public final void addQuestion(Question question) {
        questions.addElement(question);
    }

    public final void addResultRange(ResultRange range) {
        results.addElement(range);
    }

    /**
     * The first question added becomes the current one.
     */
    public final void start() {
        question = (Question) questions.elementAt(0);
        correctAnswers = 0;
        resultShown = false;
    }

    public final void answer(int index) {
        Answer picked = question.getAnswer(index);
        correctAnswers += picked.score;
        question = null;
        for (int i = 0; i < questions.size() && question == null; i++) {
            if (((Question) questions.elementAt(i)).key.equals(picked.next)) {
                question = (Question) questions.elementAt(i);
            }
        }
    }

    public final boolean isOver() {
        return question == null;
    }

    /**
     * The text of the band that holds the score, or "" when no band does.
     */
    public final String resultText() {
        resultShown = true;
        for (int i = 0; i < results.size(); i++) {
            ResultRange range = (ResultRange) results.elementAt(i);
            if (correctAnswers >= range.from && correctAnswers <= range.to) {
                return range.text;
            }
        }
        return "";
    }
}
