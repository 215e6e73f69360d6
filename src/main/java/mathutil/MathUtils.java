package mathutil;

/**
 * Small arithmetic for mapping between scaled coordinates.
 */
public class MathUtils {

    /** base moved by delta scaled: base 10, delta 20, scale 2 give 50. */
    public static int scaleOffset(int delta, float scale, int base) {
        return base + Math.round(delta * scale);
    }
}
