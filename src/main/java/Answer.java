/**
 * One answer of a Question: its text, the key of the question it leads to, and the score it adds.
 */
public final class Answer {
    public String text;
    public String next;
    public int score;

    public Answer(String text, String next, int score) {
        this.text = text;
        this.next = next;
        this.score = score;
    }
}
