/*
 * Measures the header fade range once the profile layout is done, then hands scroll events to the
 * fragment. The listener removes itself on its first call.
 */
package app.bookshelf;

import android.view.ViewTreeObserver;

import com.am1105.ryzs.R;

class ScrollHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final ProfileFragment fragment;

    ScrollHeightListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        fragment.findView(R.id.tablayoutP).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        fragment.headerScrollRange = fragment.findView(R.id.topImg).getHeight() - fragment.header.getHeight();
        fragment.scrollView.setOnObservableScrollViewListener(fragment);
    }
}
