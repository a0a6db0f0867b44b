/**
 * A band of total scores, both ends included, and the result text shown for it.
 */
public final class ResultRange {
    public int from;
    public int to;
    public String text;

    public ResultRange(int from, int to, String text) {
        this.from = from;
        this.to = to;
        this.text = text;
    }
}
