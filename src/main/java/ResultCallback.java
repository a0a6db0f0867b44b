/**
 * Callback that receives an integer code and an arbitrary data object.
 */
public interface ResultCallback {
    public abstract void consume(int code, Object data);
}
