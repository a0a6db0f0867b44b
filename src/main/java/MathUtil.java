public final class MathUtil {
    /**
     * Sine of an angle in degrees, times 1000. For example, 30 gives 500 and 90 gives 1000.
     */
    public static int sin(int degrees) {
        return (int) (Math.sin(Math.toRadians(degrees)) * 1000);
    }
}
