package app.constraint;

/**
 * Linear interpolation of floats: (to - from) * fraction + base, base usually being from. For
 * example interpolate(10, 2, 0.5f, 2) gives 6.
 */
public class FloatInterpolation {

    public static float interpolate(float to, float from, float fraction, float base) {
        return (to - from) * fraction + base;
    }

    public static float lerp(float to, float from, float fraction, float base) {
        return interpolate(to, from, fraction, base);
    }
}
