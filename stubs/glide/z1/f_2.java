// Stands in for Glide's RequestOptions under its shrunk name z1.f_2; s is the static bitmapTransform.
package z1;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

public class f_2 extends RequestOptions {
    public static f_2 s(Transformation<Bitmap> transformation) {
        return (f_2) new f_2().transform(transformation);
    }
}
