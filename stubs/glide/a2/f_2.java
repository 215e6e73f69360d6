// Stands in for Glide's SimpleTarget under its shrunk name a2.f_2: a target whose one callback, e, is onResourceReady.
package a2;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class f_2 extends CustomTarget<Drawable> {
    public abstract void e(Object resource, b2.b_2 transition);

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        e(resource, new b2.b_2(transition));
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
