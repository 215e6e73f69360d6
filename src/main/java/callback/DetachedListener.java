package callback;

import android.view.View;
import android.view.ViewGroup;

/**
 * Told when a view is taken off the screen.
 */
public interface DetachedListener {
    void onDetached(ViewGroup parent, View view);
}
