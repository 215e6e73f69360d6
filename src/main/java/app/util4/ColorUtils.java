package app.util4;

import android.graphics.Color;

public final class ColorUtils {

  static {
    new ThreadLocal<>();
  }

  /**
   * Composites a source color over a background color.
   *
   * @param srcARGB8888 the source (foreground) color.
   * @param bgARGB8888 the background color.
   * @return the composited color.
   */
  public static int blendColors(int srcARGB8888, int bgARGB8888) {
    final int srcAlpha = Color.alpha(srcARGB8888);
    final int bgAlpha = Color.alpha(bgARGB8888);
    final int invBgAlpha = 255 - bgAlpha;
    // Coverage union: 255 - (255 - bg)(255 - src) / 255. Example: src alpha 128 over bg alpha 0
    // gives 128, and over bg alpha 255 gives 255.
    final int outAlpha = 255 - invBgAlpha * (255 - srcAlpha) / 255;
    return Color.argb(
        outAlpha,
        blendChannel(Color.red(srcARGB8888), srcAlpha, Color.red(bgARGB8888), bgAlpha, outAlpha),
        blendChannel(Color.green(srcARGB8888), srcAlpha, Color.green(bgARGB8888), bgAlpha, outAlpha),
        blendChannel(Color.blue(srcARGB8888), srcAlpha, Color.blue(bgARGB8888), bgAlpha, outAlpha));
  }

  /**
   * Composites one color channel of a source color over the same channel of a
   * background color, according to the below formula.
   * <pre>
   * {@code
   * resChannel = (
   *     bgVal * bgAlpha * (255 - srcAlpha) + srcVal * 255 * srcAlpha)
   *     / (255 * resAlpha)
   * }</pre>
   *
   * @param srcVal the channel value of the source color.
   * @param srcAlpha the alpha value of the source color.
   * @param bgVal the channel value of the background color.
   * @param bgAlpha the alpha value of the background color.
   * @param resAlpha the resulting alpha value.
   * @return the composited channel value, or 0 if {@code resAlpha} is 0.
   */
  public static int blendChannel(int srcVal, int srcAlpha, int bgVal, int bgAlpha, int resAlpha) {
    // Fully transparent output has no meaningful color, and this check also avoids dividing by
    // zero.
    if (resAlpha == 0) return 0;
    final int invSrcAlpha = 255 - srcAlpha;
    // Integer division truncates. The largest numerator, about 2 × 255³, still fits in an int.
    return (invSrcAlpha * (bgVal * bgAlpha)
        + srcVal * 255 * srcAlpha)
        / (resAlpha * 255);
  }

  public static int withAlpha(int colorInt, int alpha) {
    if (alpha < 0 || alpha > 255) {
      throw new IllegalArgumentException("alpha must be between 0 and 255.");
    }
    // & binds tighter than |, so the RGB bits are kept and only the alpha byte is replaced.
    // Example: 0x80FF0000 with alpha 255 gives 0xFFFF0000.
    return colorInt & 0x00ffffff | (alpha << 24);
  }
}
