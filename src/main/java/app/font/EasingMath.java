package app.font;

/**
 * A point between two values, (end - start) / divisor past base: ease(1, 0, 2, 0) is the midpoint
 * 0.5 that the bisections of the scroll curves step to.
 */
public class EasingMath {

    public static float ease(float end, float start, float divisor, float base) {
        return (end - start) / divisor + base;
    }
}
