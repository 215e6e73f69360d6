/*
 * Keeps a stack of wrapped page nodes inside one FrameLayout, with rootView standing for the
 * bottom when no page lies below. pushPage adds a page's view and node and animates it in while
 * the covered view animates out. Only after that animation ends does it bring the new page to
 * front and detach the covered one. popPagesUntil works the other way: it hides and animates out
 * every page above a target, animates the target or rootView back in, then removes the popped
 * pages from the stack, the container, the children and the list. pages runs bottom to top, so its
 * last element is the top.
 */
package com.syteria.reader.ui.general;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import java.util.ArrayList;

import app.balloon.BalloonStack;
import app.nodes.ComponentNode;
import app.nodes.ContextProvider;
import app.pool2.UiThreadHandler;

public class PageGallery extends BalloonStack {

    public enum AnimDirection {
        IN, OUT, UP, DOWN
    }
    /**
     * Holds every pushed page view and serves as the gallery's content view.
     */
    public final FrameLayout container = new FrameLayout(context);
    public final ArrayList<WrappedPage> pages = new ArrayList<>();

    public View rootView = null;
    /**
     * Visibility given to the view that pushPage covers; GONE by default.
     */
    public int hiddenVisibility = View.GONE;

    /**
     * Wraps a page node for the stack. It reuses the page's content view instead of making its own
     * and adopts the page as its child.
     */
    public class WrappedPage extends ComponentNode {
        public final ComponentNode page;
        public WrappedPage(ContextProvider app, ComponentNode page) {
            super(app);
            this.page = page;
            this.contentView = page.contentView;
            addChild(page);
        }

        @Override
        public void onStart(boolean isCover) {
            if (isCover) {
                bringToFront(page);
            }
        }
    }

    @Override
    public boolean dismissMenu() {
        ComponentNode top = getTopWrapper();
        if (top != null) {
            View content = top.contentView;
            if (content.getAnimation() == null || content.getAnimation().hasEnded()) {
                top.handleBack();
            }
            return true;
        }
        return super.dismissMenu();
    }

    public PageGallery(ContextProvider context) {
        super(context);
        contentView = container;
    }

    @Override
    public boolean handleChildBack(ComponentNode child) {
        if (child instanceof WrappedPage) {
            WrappedPage target = (WrappedPage) child;
            int pos = pages.indexOf(target);
            WrappedPage prev = pos < 1 ? null : pages.get(pos - 1);
            popPagesUntil(prev, 300, null);
            return true;
        }
        return super.handleChildBack(child);
    }

    public final int getPageCount() {
        return pages.size();
    }

    /**
     * As written here, both throw NullPointerException; pushPage and popPagesUntil call them
     * whenever they need a default or transition animation.
     */
    public Animation createDefaultAnimation(AnimDirection type) {
        throw null;
    }
    public Animation createTransition(AnimDirection type, ComponentNode target) {
        throw null;
    }

    /**
     * Runs animation on view for duration and posts onAnimationEnd to the UI thread when it ends.
     * A null animation becomes a zero-distance translate, so the end callback still fires after
     * duration.
     */
    public final void runAnimation(View view, Animation animation, int duration, final Runnable onAnimationEnd) {
        if (animation == null) {
            animation = new TranslateAnimation(0, 0, 0, 0);
        }
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                UiThreadHandler.post(onAnimationEnd);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Collects pages from the top down until target. A null target, or one not in the list,
     * collects every page. If target is already on top, nothing is removed and callback does not
     * run.
     */
    public final void popPagesUntil(final WrappedPage target, int duration, final Runnable callback) {
        final ArrayList<WrappedPage> toRemove = new ArrayList<>(pages.size());
        for (int i = pages.size() - 1; i >= 0; --i) {
            WrappedPage w = pages.get(i);
            if (w == target) {
                break;
            }
            toRemove.add(w);
        }
        if (toRemove.size() < 1) {
            return;
        }

        View nextTopView;
        if (target == null) {
            nextTopView = rootView;
        } else {
            nextTopView = target.contentView;
        }

        // Runs after the returning view's animation: brings the target to front, then detaches,
        // removes and drops each popped page in top-first order.
        final Runnable finish = new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    PageGallery.this.bringToFront(target);
                }
                for (int i = 0; i < toRemove.size(); ++i) {
                    ComponentNode w = toRemove.get(i);
                    PageGallery.this.detachFromStack(w);
                    container.removeView(w.contentView);
                    PageGallery.this.removeChild(w);
                    PageGallery.this.pages.remove(w);
                }
                if (callback != null) {
                    callback.run();
                }
            }
        };
        // Popped views are hidden at once; hasEffect records whether any of them got a real
        // animation.
        boolean hasEffect = false;
        for (int i = 0; i < toRemove.size(); ++i) {
            WrappedPage w = toRemove.get(i);
            Animation animation = createTransition(AnimDirection.OUT, w.page);
            w.contentView.setVisibility(View.GONE);
            runAnimation(w.contentView, animation, duration, null);
            hasEffect = hasEffect || animation != null;
        }
        // The returning view runs for duration only if some popped view had an animation,
        // otherwise for 0; when it ends, finish runs.
        Animation upAnimation = nextTopView == rootView ? createDefaultAnimation(AnimDirection.UP) : createTransition(AnimDirection.UP, target.page);
        nextTopView.setVisibility(View.VISIBLE);
        runAnimation(nextTopView, upAnimation, hasEffect ? duration : 0, finish);
    }

    /**
     * Returns the inner page, or null for an index outside 0..count-1.
     */
    public final ComponentNode getPageAt(int index) {
        if (index < 0 || index >= getPageCount()) {
            return null;
        }
        return pages.get(index).page;
    }

    /**
     * Returns the wrapper itself, or null for an index outside 0..size-1.
     */
    public final WrappedPage getWrapperAt(int index) {
        if (index < 0 || index >= pages.size()) {
            return null;
        }
        return pages.get(index);
    }

    /**
     * Matches by hasSameHandler rather than identity and returns the lowest match, or null.
     */
    public final WrappedPage findWrapper(ComponentNode node) {
        for (WrappedPage w : pages) {
            if (w.hasSameHandler(node)) {
                return w;
            }
        }
        return null;
    }

    /**
     * Same matching as findWrapper; returns -1 when absent.
     */
    public final int indexOfPage(ComponentNode n) {
        for (int i = 0; i < pages.size(); ++i) {
            WrappedPage w = pages.get(i);
            if (w.hasSameHandler(n)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Null when the page is absent or at the bottom of the stack.
     */
    public final ComponentNode getPreviousPage(ComponentNode n) {
        int index = indexOfPage(n);
        if (index < 1) {
            return null;
        }
        return pages.get(index - 1).page;
    }

    public final ComponentNode getLastPage() {
        if (getPageCount() < 1) {
            return null;
        }
        return getPageAt(getPageCount() - 1);
    }

    public final WrappedPage getTopWrapper() {
        if (pages.size() < 1) {
            return null;
        }
        return pages.get(pages.size() - 1);
    }

    /**
     * Adds page on top. A view without layout params is added filling the container. The page
     * joins pages and the children before any animation, so getTopWrapper returns it at once.
     */
    public final void pushPage(final WrappedPage page, Animation animation, int duration, final Runnable onAnimationEnd) {
        final WrappedPage top = getTopWrapper();
        View curTopView;
        if (top == null) {
            curTopView = rootView;
        } else {
            curTopView = top.contentView;
        }

        View newView = page.contentView;
        if (newView.getLayoutParams() == null) {
            container.addView(newView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            container.addView(newView);
        }
        pages.add(page);
        addChild(page);

        // Runs after the push animation: brings the new page to front, detaches the covered
        // wrapper, then calls the caller's callback.
        final Runnable finish = new Runnable() {
            @Override
            public void run() {
                PageGallery.this.bringToFront(page);
                if (top != null) {
                    PageGallery.this.detachFromStack(top);
                }
                if (onAnimationEnd != null) {
                    onAnimationEnd.run();
                }
            }
        };

        newView.setVisibility(View.VISIBLE);
        runAnimation(newView, animation, duration, finish);

        // The covered view is hidden with hiddenVisibility and animated down; when the push
        // animation is null, this one runs for 0.
        if (curTopView != null) {
            Animation animationR = curTopView == rootView ? createDefaultAnimation(AnimDirection.DOWN) : createTransition(AnimDirection.DOWN, top.page);
            curTopView.setVisibility(hiddenVisibility);
            runAnimation(curTopView, animationR, animation == null ? 0 : duration, null);
        }
    }
}
