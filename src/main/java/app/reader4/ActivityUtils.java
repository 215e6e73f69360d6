/*
 * Static helpers for activities: cancel a notification, average a bitmap corner into an RgbColor
 * and back to a colour int, and pass the requested screen orientation to the next activity in an
 * intent extra.
 */
package app.reader4;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import palette.RgbColor;

public abstract class ActivityUtils {
    public static void cancelNotification(Context context, int i) {
        ((NotificationManager) context.getSystemService("notification")).cancel(i);
    }

    // averages the colour of the top-left corner (at most 7x7 pixels)
    public static RgbColor averageColor(Bitmap bitmap) {
        int width = Math.min(bitmap.getWidth(), 7);
        int height = Math.min(bitmap.getHeight(), 7);
        long redSum = 0;
        long greenSum = 0;
        long blueSum = 0;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int pixel = bitmap.getPixel(x, y);
                // Each mask keeps a channel's bits in place, so the red and green sums stay scaled
                // by 65536 and 256 until the shifts below.
                redSum += (long) (pixel & 16711680);
                greenSum += (long) (pixel & 65280);
                blueSum += (long) (pixel & 255);
            }
        }
        long count = width * height;
        long red = redSum / count;
        long green = greenSum / count;
        long blue = blueSum / count;
        // Example: 49 pixels all with red 200 give redSum 49 * (200 << 16); dividing by 49 and
        // shifting right by 16 yields 200.
        return new RgbColor((int) ((red >> 16) & 255), (int) ((green >> 8) & 255), (int) (blue & 255));
    }

    public static int toColorInt(RgbColor color) {
        // A null colour maps to 0 rather than to opaque black.
        return color != null ? Color.rgb(color.red, color.green, color.blue) : 0;
    }

    public static void restoreOrientation(Activity activity, Intent intent) {
        if (intent == null) {
            return;
        }
        // Integer.MIN_VALUE marks a missing extra, and the current orientation is then left
        // unchanged.
        int intExtra = intent.getIntExtra("fbreader.orientation", Integer.MIN_VALUE);
        if (intExtra != Integer.MIN_VALUE) {
            activity.setRequestedOrientation(intExtra);
        }
    }

    public static void startActivityKeepOrientation(Activity activity, Intent intent, int i) {
        activity.startActivityForResult(intent.putExtra("fbreader.orientation", activity.getRequestedOrientation()), i);
    }

    public static void saveOrientationExtra(Activity activity, Intent intent) {
        // Despite the name, this also starts the activity, with the current requested orientation
        // attached.
        activity.startActivity(intent.putExtra("fbreader.orientation", activity.getRequestedOrientation()));
    }
}
