package bitmap;

import android.graphics.Bitmap;

/**
 * Colours of a bitmap, row by row, with its size and pixel format.
 */
public class PixelSpec {
    public final int[] pixels;
    public final int width;
    public final int height;
    public final Bitmap.Config config;

    public PixelSpec(int[] pixels, int width, int height, Bitmap.Config config) {
        this.pixels = pixels;
        this.width = width;
        this.height = height;
        this.config = config;
    }
}
