/*
 * Captures the whole window as a bitmap and shows it in the activity's CropImageView for cropping.
 * run first sets reader2.T to GONE, then 200 ms later, through a Handler, copies the decor view's
 * drawing cache into a bitmap and loads it into the crop view with a preset crop size before
 * making that view visible.
 */
package app.reader3;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;

import com.velrevio.CropImageView;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.ui.android.R;

import app.reader.scroll.ReaderController;

public class CropScreenshotAction extends ReaderAction {
    public FBReader reader2;

    public CropScreenshotAction(FBReader baseActivity, ReaderController readerController) {
        super(baseActivity, readerController);
        this.reader2 = baseActivity;
    }

    @Override
    public void run(Object... parameter) {
        reader2.T.setVisibility(View.GONE);

        // new Handler() binds to the calling thread's Looper, so run must be called on a thread
        // that has one, such as the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                Bitmap screenBitmap;
                View scrollView = reader2.getWindow().getDecorView(); //RootView即整个屏幕最顶层的View，这个View从屏幕左上角（0,0）开始。 
                scrollView.setDrawingCacheEnabled(true);
                scrollView.buildDrawingCache();
                screenBitmap = Bitmap.createBitmap(scrollView.getDrawingCache());

                if (screenBitmap != null) {
                    CropImageView cropImageView = reader2.findViewById(R.id.cropImageView);
                    cropImageView.imageDrawable = new BitmapDrawable(screenBitmap);
                    // A 100 by 100 crop size is preset, and all fields are set before invalidate
                    // and setVisibility so the first draw after showing uses the new image.
                    cropImageView.cropWidth = 100;
                    cropImageView.cropHeight = 100;
                    cropImageView.needsLayout = true;
                    cropImageView.invalidate();
                    cropImageView.setVisibility(View.VISIBLE);
                }
            }
        }, 200);

    }
}
