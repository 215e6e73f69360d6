// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifImageView: an ImageView that shows
// bitmaps and GifDrawables alike.
package pl.droidsonroids.gif;

import android.content.Context;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }
}
