// Stands in for androidx FragmentHostCallback under its shrunk name g_2: e is the fragment manager it hosts.
package androidx.fragment.app;

import android.content.Context;
import android.os.Handler;

public abstract class g_2<E> extends FragmentHostCallback<E> {
    public final FragmentManager e = mFragmentManager;

    public g_2(Context context, Handler handler, int windowAnimations) {
        super(context, handler, windowAnimations);
    }
}
