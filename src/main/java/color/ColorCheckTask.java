/*
 * Runs ColorCheck.isTopLight off the main thread on the first bitmap passed to execute and hands
 * the answer to the listener on the main thread.
 */
package color;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * 在后台计算图片顶部的明暗，结果交给 ResultListener
 */
public class ColorCheckTask extends AsyncTask<Bitmap, Void, Boolean> {

    public final ColorCheck.BitmapInput input;
    public final ColorCheck.ResultListener listener;

    public ColorCheckTask(ColorCheck.BitmapInput input, ColorCheck.ResultListener listener) {
        this.input = input;
        this.listener = listener;
    }

    @Override
    public Boolean doInBackground(Bitmap... bitmaps) {
        // Only bitmaps[0] is read, so execute must be given at least one bitmap.
        return ColorCheck.isTopLight(bitmaps[0]);
    }

    @Override
    public void onPostExecute(Boolean light) {
        listener.onColorChecked(light);
    }
}
