package app.videocache.context;

import android.content.Context;

/**
 * The application the video cache works for.
 */
public class ContextHelper {

    public final Context context;

    public ContextHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
