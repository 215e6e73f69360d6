/*
 * Fills a lookup table from a cubic curve by bisection when the class loads and provides
 * viscousFluid, the easing curve DualAxisScroller applies to timed scrolls when it has no
 * interpolator.
 */
package app.display;

import app.constraint.FloatInterpolation;
import app.font.EasingMath;

public class ScrollCurve {
  private static final int SAMPLES = 100;
  public static float tensionStart = 0.4f;
  public static float tensionEnd = 1 - tensionStart;

  public static final float[] lookupTable;
  public static float viscousScale = 8.0f;
  public static float normalization = 1.0f;

  /*
   * Samples the curve at fixed steps from x=0 to x=1 into a lookup table, solving for each x
   * by bisection.
   */
  static {
    Math.log(0.75);
    Math.log(0.9);
    lookupTable = new float[SAMPLES + 1];
    float start = 0;
    for (int i = 0; i <= SAMPLES; i++) {
      float x = i / (float) SAMPLES;
      float end = 1;
      while (true) {
        float t = EasingMath.ease(end, start, 2.0f, start);
        float rest = 1 - t;
        float coef = 3 * t * rest;
        float xx = (tensionEnd * t + rest * tensionStart) * coef + (t * t * t);
        if (Math.abs(xx - x) < 1E-5) {
          lookupTable[i] = coef + (t * t * t);
          break;
        } else if (xx > x) {
          end = t;
        } else {
          start = t;
        }
      }
    }
    lookupTable[SAMPLES] = 1;
    normalization = 1.0f;
    // normalization must be 1 while viscousFluid(1) is measured, since the result is multiplied by
    // it; dividing by that value makes viscousFluid(1) return 1. Changing viscousScale later
    // leaves this factor unchanged.
    normalization /= viscousFluid(1.0f);
  }

  /**
   * The input is scaled by viscousScale; below 1 it uses x - (1 - e^-x), and from 1 upward a curve
   * built on e^(1 - x).
   */
  public static float viscousFluid(float x) {
    x *= viscousScale;
    if (x < 1.0f) {
      x -= (1.0f - (float) Math.exp(-x));
    } else {
      x = FloatInterpolation.interpolate(1.0f, (float) Math.exp(1.0f - x), 0.63212055f, 0.36787945f);
    }
    return x * normalization;
  }
}
