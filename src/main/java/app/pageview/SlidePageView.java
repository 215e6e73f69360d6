/*
 * Manages a stack of DimmedPage wrappers whose width, dimming and visibility depend on each page's
 * width ratio. Each wrapper right-aligns its page over a black backdrop in a padded container. For
 * ratios below 1 it turns taps on the uncovered left strip into advancePage calls.
 * hidePageAnimated fades the page under the top one and then hides covered pages below.
 * revealPage, also called from handleChildBack, shows the widest pages again and fades the
 * previous page back in. advancePage pops the stack down to a given page.
 */
package app.pageview;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.syteria.reader.ui.general.PageGallery;
import com.syteria.reader.ui.general.SimplePageGallery;

import app.display.DensityUtil;
import app.nodes.ComponentNode;
import app.nodes.ContextProvider;

// A page gallery whose pages slide in from the right over a black backdrop.
// The page below the top one fades when a page is pushed and is restored when it is revealed again.
// Pages narrower than the screen leave the pages below partly visible; tapping outside goes back.

public class SlidePageView extends SimplePageGallery implements PageStyleProvider {

    public class DimmedPage extends PageGallery.WrappedPage {
        /**
         * Fraction of the screen width the page asks for. Pages are compared by it to decide which
         * stay visible and which page a tap goes back to.
         */
        public final float widthRatio;
        public final FrameLayout container;

        public DimmedPage(final ContextProvider contextProvider, ComponentNode page, float widthRatio) {
            super(contextProvider, page);
            this.widthRatio = widthRatio;
            container = new FrameLayout(context) {
                private static final float MAX_STEW_RATIO = 0.8F;
                private static final float MIN_STEW_DP = 420F;

                // Right-aligns the page at its width ratio (at least 420dp); wider than 80% of the screen fills it
                @Override
                public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // Example: a 2000px screen with ratio 0.5, where 420dp converts to 840px,
                    // gives myWidth 1000, maxWidth 1600, sideWidth 1000 and left padding 1000. On
                    // a 1080px screen where 420dp exceeds 864px, sideWidth passes maxWidth, so
                    // padding is 0 and the page fills the width.
                    final int screenWidth = getResources().getDisplayMetrics().widthPixels;
                    final int myWidth = Math.round(screenWidth * widthRatio);
                    final int maxWidth = Math.round(screenWidth * MAX_STEW_RATIO);
                    final int sideWidth = Math.max(myWidth, DensityUtil.dip2px(getContext(), MIN_STEW_DP));
                    final int innerWidth = sideWidth > maxWidth ? 0 : screenWidth - sideWidth;
                    // Padding is set before super.onMeasure, so both children are measured and
                    // laid out only in the area to its right.
                    setPadding(innerWidth, 0, 0, 0);
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            };
            container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            View filter = new View(context);
            // Black backdrop behind the page. Because it is clickable it still consumes touches
            // while disabled, so taps in the page area never reach the container's listener.
            filter.setBackgroundColor(0xFF000000);
            filter.setEnabled(false);
            filter.setClickable(true);
            container.addView(filter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Added after the backdrop, so the page draws above it.
            container.addView(this.page.contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The container, not the wrapped page's own view, becomes this wrapper's content.
            contentView = container;

            // Full-width pages leave no uncovered strip, so they get no tap-to-go-back listener.
            if (Float.compare(widthRatio, 1.0F) < 0) {
                container.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                            int cnt = getPageCount();
                            // Scans from the top for the first page that is not a DimmedPage of
                            // this same ratio and advances back to it. Same-ratio pages, this one
                            // included, are skipped.
                            for (int i = cnt - 1; i >= 0; i--) {
                                WrappedPage child = getWrapperAt(i);
                                if (child instanceof DimmedPage && Float.compare(((DimmedPage) child).widthRatio, DimmedPage.this.widthRatio) == 0) {
                                    continue;
                                }
                                advancePage(child.page, null);
                                return true;
                            }
                            // If every page matched the ratio, nothing was advanced to, and the
                            // stack is popped with a null target over 300ms.
                            if (getLastPage() != null) {
                                popPagesUntil(null, 300, null);
                            }
                        }
                        // Returning true for every event, ACTION_DOWN included, is what keeps the
                        // following ACTION_UP coming to this listener.
                        return true;
                    }
                });
            }
        }

        @Override
        public void onMenuClose() {
            // Removes the backdrop and the wrapped page's view from the container.
            container.removeAllViews();
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Reports every key except BACK as handled and leaves BACK unhandled; onKeyUp does the
            // same.
            return keyCode != KeyEvent.KEYCODE_BACK;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            return keyCode != KeyEvent.KEYCODE_BACK;
        }
    }

    public final PageIndexer indexer = new PageIndexer() {
        @Override
        public int getIndex() {
            // Reports index 0 on every call.
            return 0;
        }
    };

    public SlidePageView(ContextProvider context) {
        super(context);
        hiddenVisibility = 0;
    }

    @Override
    public boolean handleChildBack(ComponentNode child) {
        if (child instanceof DimmedPage) {
            // Shows the pages below again before the gallery handles the back step.
            revealPage(((WrappedPage) child).page);
        }
        return super.handleChildBack(child);
    }

    @Override
    public PageIndexer getPageIndexer() {
        return indexer;
    }

    @Override
    public Animation createDefaultAnimation(AnimDirection direction) {
        Animation animation = null;
        switch (direction) {
            case UP:
                // UP fades from 0.3 to full opacity. DOWN fades to 0.3, and fillAfter holds that
                // level after the animation ends. Other directions return null.
                animation = new AlphaAnimation(0.3F, 1F);
                break;
            case DOWN:
                animation = new AlphaAnimation(1F, 0.3F);
                animation.setFillEnabled(true);
                animation.setFillAfter(true);
                break;
        }
        return animation;
    }

    @Override
    public Animation createTransition(AnimDirection direction, ComponentNode child) {
        findWrapper(child);
        Animation animation = null;
        switch (direction) {
            case IN:
                // IN slides in from one own width to the right. OUT slides right by its own width.
                // Other directions return null.
                animation = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 1,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0
                );
                break;
            case OUT:
                animation = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 1,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0
                );
                break;
        }
        return animation;
    }

    public final void revealPage(ComponentNode page) {
        final int index = indexOfPage(page);
        float maxRatio = 0;
        // Walks from the page down to the bottom, showing each DimmedPage wider than every one
        // already shown. Ratios 0.5, 0.5, 0.8 and 1.0 from the page downward show the first 0.5,
        // skip the second, then show 0.8 and 1.0. A negative index skips the loop.
        for (int i = index; i >= 0; i--) {
            WrappedPage wrapper = findWrapper(getPageAt(i));
            if (wrapper instanceof DimmedPage && Float.compare(
                    ((DimmedPage) wrapper).widthRatio, maxRatio) > 0) {
                wrapper.contentView.setVisibility(View.VISIBLE);
                maxRatio = ((DimmedPage) wrapper).widthRatio;
            }
        }

        // Then fades the page just below back from 0.3 to full opacity over 300ms. If there is no
        // previous page, it returns.
        page = getPreviousPage(page);
        if (page == null) return;
        final View view = page.contentView;
        final WrappedPage wp = findWrapper(page);
        DensityUtil.animateAlpha(view, 0.3F, 1F,
                300, false,
                null);
    }

    public boolean advancePage(ComponentNode pageNode, Runnable behind) {
        boolean popupAlreadyPopped = false;
        // Pops only when pageNode is not already on top and has a wrapper here. Otherwise it
        // returns false and changes nothing.
        if (getLastPage() != pageNode) {
            WrappedPage page = findWrapper(pageNode);
            if (page != null) {
                popupAlreadyPopped = true;
                popPagesUntil(page, 300, null);
            }
        }
        if (popupAlreadyPopped) {
            ComponentNode page = null;
            int index = indexOfPage(pageNode);
            // After popping, the page directly above pageNode is revealed. If pageNode is last or
            // not found, revealPage receives null.
            if (index >= 0 && index < (getPageCount() - 1)) {
                page = pages.get(index + 1).page;
            }
            revealPage(page);
            return true;
        }
        return false;
    }

    public final void hidePageAnimated(ComponentNode page) {
        // Fades the page below the given one down to 0.3 over 300ms, the same level the DOWN
        // animation uses.
        page = getPreviousPage(page);
        if (page == null) return;
        final View view = page.contentView;
        final WrappedPage wp = findWrapper(page);
        final float alpha = 0.3F;
        DensityUtil.animateAlpha(view, 1F, alpha,
                300, true, new Runnable() {
                    @Override
                    public void run() {
                        // Runs when the fade ends. The top wrapper must be a DimmedPage, or the
                        // cast throws.
                        float currentWidthRatio = ((DimmedPage) getTopWrapper()).widthRatio;
                        int cnt = getPageCount();
                        // Hides every DimmedPage below the top whose ratio is no larger than the
                        // top's, since the right-aligned top covers it. Wider ones stay visible
                        // beside it. With a top of 0.5 over pages of 0.8 and 0.5, only the 0.5
                        // page is hidden. Non-dimmed pages are left alone.
                        for (int i = 0; i < cnt - 1; i++) {
                            WrappedPage wp = getWrapperAt(i);
                            if (!(wp instanceof DimmedPage) || Float.compare(
                                    ((DimmedPage) wp).widthRatio, currentWidthRatio) > 0) {
                                continue;
                            }
                            wp.contentView.setVisibility(View.GONE);
                        }
                    }
                });
    }
}
