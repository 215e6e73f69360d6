/*
 * Converts between dp and pixels using the system-wide display density.
 */
package app.util4;

import android.content.res.Resources;

public class DimensionUtils {

    // 将dp转为像素
    public static int dpToPx(float dp) {
        // Adding 0.5 before truncation rounds positive results: 10dp at density 2.625 is 26.25,
        // which gives 26.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    // 将像素转为dp
    public static float pxToDp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

}
