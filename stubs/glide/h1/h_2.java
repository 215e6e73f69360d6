// Stands in for Glide's Transformation<Bitmap> under its shrunk name h1.h_2.
package h1;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

public interface h_2 extends Transformation<Bitmap> {
}
