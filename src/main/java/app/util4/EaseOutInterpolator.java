/*
 * An animation interpolator built on a piecewise curve, with time scaled by 8 and normalised to
 * end at 1.
 */
package app.util4;

import android.view.animation.Interpolator;

import app.constraint.FloatInterpolation;

public class EaseOutInterpolator implements Interpolator {
    /**
     * Scaling makes input 1 map to 1. offsetValue corrects only the float rounding left in that
     * product.
     */
    public static final float scaleFactor = 1f / easeOutExp(1f);
    public static final float offsetValue = 1f - easeOutExp(1f) * scaleFactor;

    public static float easeOutExp(float t) {
        float factor = 8f; // 调整此因子来控制曲线的形状
        float x = t * factor;
        return x < 1 ? x - (1 - (float) Math.exp(-x))
                : FloatInterpolation.interpolate(1f, (float) Math.exp(1 - x), 0.63212055F, 0.36787945F);
    }

    @Override
    public float getInterpolation(float input) {
        // 归一化，使 f(1) = 1
        float result = scaleFactor * easeOutExp(input);
        // The offset is added only to positive results, so input 0 still yields exactly 0.
        if (result > 0) {
            result += offsetValue;
        }
        return result;
    }
}
