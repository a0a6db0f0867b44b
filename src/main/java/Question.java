/**
 * Holds one quiz question: its key, display text, an optional note and its answers, which callers
 * read by index or as a parallel array of texts.
 */
public final class Question {

    public String text;
    public String key;
    private Answer[] answers;
    public String note;

    /**
     * Leaves note null, and keeps the given answer array itself rather than a copy.
     */
    public Question(String key, String text, Answer[] answer) {
        super();
        this.key = key;
        this.text = text;
        this.answers = answer;
    }
    public Question(String key, String text,String note, Answer[] answer){
        super();
        this.key = key;
        this.text = text;
        this.note = note;
        this.answers = answer;
    }

    public final Answer getAnswer(int index) {
        return answers[index];
    }

    /**
     * The text at position i belongs to getAnswer(i), so an index picked from these texts maps
     * back to its Answer.
     */
    public final String[] getAnswerTexts() {
        String[] texts = new String[answers.length];
        for (int i = 0; i < answers.length; i++)
            texts[i] = answers[i].text;

        return texts;
    }
}
