package app.anim;

/**
 * Integer steps of a linear interpolation: base plus the rounded product of a distance and a
 * fraction. The two factors may come in either order; lerp(100, 0.25f, 10) and lerp(0.25f, 100, 10)
 * both give 35.
 */
public class IntLerp {

    public static int lerp(float a, float b, int base) {
        return Math.round(a * b) + base;
    }
}
