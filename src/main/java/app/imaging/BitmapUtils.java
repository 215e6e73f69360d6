package app.imaging;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * The pixel format the reader's bitmaps are made in, and the app's event log.
 */
public class BitmapUtils {

    public static Bitmap.Config config = Bitmap.Config.ARGB_8888;

    public static void configure(Bitmap.Config bitmapConfig) {
        config = bitmapConfig;
    }

    public static void report(StatEvent.Type event) {
        Log.i("Reader", "event " + event.name());
    }
}
