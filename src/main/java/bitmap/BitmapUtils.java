package bitmap;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

/**
 * Makes bitmaps that can be drawn on, and measures them.
 */
public class BitmapUtils {

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), config);
    }

    /**
     * A drawable-on bitmap holding the given colours, at the display's density when one is given.
     * reuse is filled instead when it can be drawn on and has the same size.
     */
    public static Bitmap fromPixels(DisplayMetrics display, PixelSpec spec, Bitmap reuse) {
        Bitmap bitmap = reuse;
        if (bitmap == null || !bitmap.isMutable() || bitmap.getWidth() != spec.width || bitmap.getHeight() != spec.height) {
            bitmap = createBitmap(spec.width, spec.height, spec.config);
            if (display != null) {
                bitmap.setDensity(display.densityDpi);
            }
        }
        bitmap.setPixels(spec.pixels, 0, spec.width, 0, 0, spec.width, spec.height);
        return bitmap;
    }

    public static int sizeOf(Bitmap bitmap) {
        return bitmap.getAllocationByteCount();
    }

    // ---- needed by h-reading
    /**
     * Decodes the picture opts names: its bytes when it has data, else its file. null when it
     * cannot be decoded. (needed by ReadingOverlay.loadAudioCover)
     */
    public static Bitmap decode(android.content.Context context, DecodeOptions opts, android.graphics.BitmapFactory.Options options) {
        if (opts.data != null) {
            return android.graphics.BitmapFactory.decodeByteArray(opts.data, opts.offset, opts.length, options);
        }
        return opts.path == null ? null : android.graphics.BitmapFactory.decodeFile(opts.path, options);
    }

}
