package app.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import app.load.LoadOptions;
import app.resource.Resource;

/**
 * Turns a bitmap resource into a drawable resource.
 */
public interface CursorProvider {

    Resource<BitmapDrawable> toBitmapDrawable(Resource<Bitmap> bitmap, LoadOptions options);
}
