/**
 * Task ticked through update(), which returns a time in milliseconds.
 */
public interface Tickable
{
    long update();
}
