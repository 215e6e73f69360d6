// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifDrawable: draws the GIF of a GifInfoHandle
// scaled to its bounds, its frames advancing with the clock while it is drawn.
package pl.droidsonroids.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public class GifDrawable extends Drawable {
    private static final long FRAME_DELAY = 16;

    private final GifInfoHandle handle;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final long start = SystemClock.uptimeMillis();
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
        }
    };

    /** oldDrawable and executor are not needed here: frames are decoded as they are drawn. */
    public GifDrawable(GifInfoHandle handle, GifDrawable oldDrawable, ScheduledThreadPoolExecutor executor,
                       boolean isRenderingTriggeredOnDraw) {
        this.handle = handle;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (handle.movie != null) {
            int duration = handle.movie.duration();
            // The time wraps round the duration, so the animation repeats without end whatever
            // loop count the GIF sets, unlike the library, which stops after that count.
            handle.movie.setTime(duration > 0 ? (int) ((SystemClock.uptimeMillis() - start) % duration) : 0);
            int save = canvas.save();
            canvas.translate(bounds.left, bounds.top);
            canvas.scale((float) bounds.width() / handle.movie.width(), (float) bounds.height() / handle.movie.height());
            handle.movie.draw(canvas, 0, 0, paint);
            canvas.restoreToCount(save);
            if (duration > 0 && isVisible()) {
                // The redraw comes every 16 ms, not after each frame's own delay as in the
                // library.
                scheduleSelf(nextFrame, SystemClock.uptimeMillis() + FRAME_DELAY);
            }
        } else {
            canvas.drawBitmap(handle.still, null, bounds, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return handle.movie != null ? handle.movie.width() : handle.still.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return handle.movie != null ? handle.movie.height() : handle.still.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
