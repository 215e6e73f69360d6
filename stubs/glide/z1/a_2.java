// Stands in for Glide's BaseRequestOptions under its shrunk name z1.a_2, as the type a request (h_2) is held by; q is transform.
package z1;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

public interface a_2 {
    a_2 q(Transformation<Bitmap>... transformations);
}
