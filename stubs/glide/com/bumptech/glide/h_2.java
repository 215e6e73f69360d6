// Stands in for Glide's RequestBuilder<Drawable> under its shrunk name h_2: a real RequestBuilder
// whose shrunk members hand on to the real ones.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

import java.util.concurrent.Executor;

public class h_2 extends RequestBuilder<Drawable> implements z1.a_2 {
    public final Context A;

    h_2(RequestManager manager) {
        super(manager.glide, manager, Drawable.class, manager.context);
        A = manager.context;
    }

    /** placeholder */
    public h_2 h(int resourceId) {
        return (h_2) placeholder(resourceId);
    }

    /** transform */
    @Override
    public h_2 q(Transformation<Bitmap>... transformations) {
        return (h_2) transform(transformations);
    }

    /** apply */
    public h_2 a(BaseRequestOptions<?> options) {
        return (h_2) apply(options);
    }

    /** load of a resource id */
    public h_2 B(Integer resourceId) {
        return (h_2) load(resourceId);
    }

    /** into */
    public ViewTarget<ImageView, Drawable> z(ImageView view) {
        return into(view);
    }

    /** into a target with a listener and the executor its callbacks run on; the options are this request's own. */
    public <Y extends Target<Drawable>> Y y(Y target, RequestListener<Drawable> listener, BaseRequestOptions<?> options,
            Executor executor) {
        return into(target, listener, executor);
    }
}
