/*
 * Draws a battery outline with a power-level icon over it. Both icons are loaded from resources
 * when the object is built. draw places the battery icon at the top-left of the bounds at its own
 * intrinsic size, then shifts the same pooled Rect to draw the power icon against the battery's
 * right edge. Intrinsic size comes from the battery icon, and a colour filter is passed on to both
 * icons.
 */
package app.reading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.display.DensityUtil;
import app.pool2.ObjectPool;

import com.mibenex.readercore.R;

public class BatteryIconDrawable extends Drawable {
    public final Drawable batteryIcon;
    public final Drawable powerIcon;

    public BatteryIconDrawable(Context context) {
        batteryIcon = context.getResources().getDrawable(R.drawable.general__shared__battery);
        powerIcon = context.getResources().getDrawable(R.drawable.general__shared__power);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        ObjectPool<Rect> rectPool = DensityUtil.rectPool;
        // The Rect is borrowed from a shared pool and released once both icons are drawn.
        // setBounds copies its values, so one Rect can serve both icons.
        Rect rect = rectPool.acquire();
        {
            rect.left = bounds.left;
            rect.top = bounds.top;
            // Only the left and top of the bounds are used, so the icons keep their intrinsic size
            // and are not scaled to fit the bounds.
            rect.right = rect.left + batteryIcon.getIntrinsicWidth();
            rect.bottom = rect.top + batteryIcon.getIntrinsicHeight();
            batteryIcon.setBounds(rect);
            batteryIcon.draw(canvas);

            // 电量图标靠右对齐，宽度不小于其固有宽度
            int powerWidth = Math.max(powerIcon.getIntrinsicWidth(),
                    Math.round(batteryIcon.getIntrinsicWidth() * 0 / 100.0F));
            // For example, a battery 40 px wide and a power icon 10 px wide move left by 30, so
            // the power icon covers the rightmost 10 px while top and bottom stay unchanged.
            rect.left += batteryIcon.getIntrinsicWidth() - powerWidth;
            powerIcon.setBounds(rect);
            powerIcon.draw(canvas);
        }
        rectPool.release(rect);
    }

    @Override
    public int getIntrinsicHeight() {
        return batteryIcon.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return batteryIcon.getIntrinsicWidth();
    }

    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        batteryIcon.setColorFilter(colorFilter);
        powerIcon.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
