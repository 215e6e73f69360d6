// Stands in for Glide's RoundedCorners under its shrunk name q1.v_2 (the real one is final: this hands on to it).
package q1;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class v_2 extends BitmapTransformation implements h1.h_2 {
    private final int roundingRadius;
    private final RoundedCorners corners;

    public v_2(int roundingRadius) {
        this.roundingRadius = roundingRadius;
        this.corners = new RoundedCorners(roundingRadius);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, roundingRadius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof v_2 && corners.equals(((v_2) o).corners);
    }

    @Override
    public int hashCode() {
        return corners.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        corners.updateDiskCacheKey(messageDigest);
    }
}
