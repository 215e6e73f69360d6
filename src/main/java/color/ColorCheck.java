/*
 * Decides whether the top tenth of a bitmap is light or dark from the average brightness of a
 * sparse grid of pixels; ResultListener is how callers receive that answer.
 */
package color;

import android.graphics.Bitmap;

/**
 * 判断图片顶部（状态栏所在位置）是浅色还是深色
 */
public class ColorCheck {

    /**
     * 顶部这一段高度内的像素参与计算
     */
    public static final float TOP_PART = 0.1f;

    public static class BitmapInput {
        public final Bitmap bitmap;

        public BitmapInput(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    public interface ResultListener {
        /**
         * light 为 true 时顶部为浅色，状态栏宜用深色文字
         */
        default void onColorChecked(boolean light) {
        }
    }

    /**
     * 顶部平均亮度（0 到 255）大于 128 即为浅色
     */
    public static boolean isTopLight(Bitmap bitmap) {
        // Example: a 1080×2400 bitmap samples rows 0 to 239 every 48 rows and columns every 54
        // pixels, 5×20 = 100 pixels; the max(1, …) guards keep height and steps at least 1 for
        // tiny bitmaps.
        int height = Math.max(1, (int) (bitmap.getHeight() * TOP_PART));
        int stepX = Math.max(1, bitmap.getWidth() / 20);
        int stepY = Math.max(1, height / 5);
        long sum = 0;
        int count = 0;
        for (int y = 0; y < height; y += stepY) {
            for (int x = 0; x < bitmap.getWidth(); x += stepX) {
                int c = bitmap.getPixel(x, y);
                sum += (299 * ((c >> 16) & 0xff) + 587 * ((c >> 8) & 0xff) + 114 * (c & 0xff)) / 1000;
                count++;
            }
        }
        return count > 0 && sum / count > 128;
    }
}
