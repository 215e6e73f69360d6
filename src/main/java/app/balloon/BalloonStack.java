/*
 * Manages a stack of balloon nodes shown inside one BalloonDialog that is built lazily.
 * ensureDialog creates the dialog with a full-size FrameLayout container. Each balloon is a child
 * node wrapping an anchor node. Removing a balloon detaches its view from either the dialog's
 * balloonContainer or that frame container. When the views left in both containers drop below one,
 * the dialog is dismissed and both fields are reset to null, so the next ensureDialog builds a
 * fresh one. Back handling closes a showing menu first; otherwise it goes to the topmost balloon's
 * anchor.
 */
package app.balloon;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.display.DensityUtil;
import app.nodes.ComponentNode;
import app.nodes.ContextProvider;
import app.nodes.NodeHandler;
import app.prefs.ConfigManager;

import com.syteria.core.ui.BalloonView;

public class BalloonStack extends ComponentNode {

    public BalloonDialog balloonDialog = null;
    public ViewGroup dialogContainer = null;

    public BalloonStack(ContextProvider context) { super(context); }

    @Override
    public NodeHandler createHandler() { return new DefaultHandler(); }

    @Override
    public boolean dismissMenu() {
        if (isMenuShowing()) {
            dismissTopmost();
            return true;
        }
        ComponentNode top = topBalloon();
        return top != null && top.handleBack();
    }

    @Override
    public boolean handleChildBack(ComponentNode child) {
        // A FrameBalloon child closes itself: the balloon for its anchor is removed and the dialog
        // torn down once empty. Any other child falls through to this node's own handleBack.
        if (child instanceof FrameBalloon) {
            removeBalloon(((FrameBalloon) child).anchor);
            if (balloonDialog != null && countBalloons() < 1) {
                balloonDialog.dismiss(); balloonDialog = null; dialogContainer = null;
            }
            return true;
        } else {
            return handleBack();
        }
    }

    /**
     * Returns false when no balloon wraps this anchor. Otherwise it detaches the balloon, takes
     * its view out of whichever container holds it, drops the child node and dismisses a showing
     * dialog once no views remain. Expects balloonDialog to be set whenever a balloon is found.
     */
    public final boolean removeBalloon(ComponentNode anchor) {
        ComponentNode balloon = findBalloonFor(anchor);
        if (balloon == null) {
            return false;
        } else {
            detachFromStack(balloon);
            if (balloon instanceof PlaceholderBalloon) {
                balloonDialog.balloonContainer.removeView((BalloonView) balloon.contentView);
            } else if (balloon instanceof FrameBalloon) {
                dialogContainer.removeView(balloon.contentView);
            }
            removeChild(balloon);
            if (balloonDialog.isShowing() && countBalloons() < 1) {
                balloonDialog.dismiss(); balloonDialog = null; dialogContainer = null;
            }
            return true;
        }
    }

    /**
     * Counts views, not nodes: the dialog's balloonContainer plus dialogContainer when present.
     * For example, one placeholder view and two frames give 3. With no dialog the count is 0.
     */
    public final int countBalloons() {
        if (balloonDialog == null) {
            return 0;
        } else if (dialogContainer == null) {
            return balloonDialog.balloonContainer.getChildCount();
        } else {
            return balloonDialog.balloonContainer.getChildCount() + dialogContainer.getChildCount();
        }
    }

    /**
     * Creates the dialog on first use and returns the cached one afterwards. cancelable is cleared
     * and dismissIfCancelable is overridden, so a cancel request becomes an activity back press,
     * but only while this node is active.
     */
    public final BalloonDialog ensureDialog() {
        if (balloonDialog == null) {
            balloonDialog = new BalloonDialog(activity, true) {
                @Override
                public boolean dismissIfCancelable() {
                    if (BalloonStack.this.active) getActivity().onBackPressed();
                    return true;
                }
            };
            balloonDialog.cancelable = false;
            // Full-screen container read by countBalloons and removeBalloon alongside the dialog's
            // balloonContainer.
            dialogContainer = new FrameLayout(context);
            balloonDialog.setContentView(dialogContainer,
                                         new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Pads the balloon container by 5 dp on every side, converted to pixels for the
            // current density.
            int pov = DensityUtil.dpToPx(context, 5.0F);
            balloonDialog.balloonContainer.setPadding(pov, pov, pov, pov);
        }
        return balloonDialog;
    }

    /**
     * Scans children in insertion order, comparing anchors by identity. It returns the first match
     * or null, so with a duplicate anchor only the earliest balloon is ever found.
     */
    public final BalloonBase findBalloonFor(ComponentNode anchor) {
        for (int i = 0; i < children.size(); ++i) {
            ComponentNode child = children.get(i);
            if (child instanceof BalloonBase) {
                BalloonBase balloon = (BalloonBase) child;
                if (balloon.anchor == anchor) {
                    return balloon;
                }
            }
        }
        return null;
    }

    /**
     * Scans from the end so the most recently added balloon wins. It returns that balloon's anchor
     * rather than the balloon, and null whenever no dialog exists, even if children remain.
     */
    public final ComponentNode topBalloon() {
        if (balloonDialog == null) {
            return null;
        } else {
            for (int i = children.size(); --i >= 0; ) {
                ComponentNode child = children.get(i);
                if (child instanceof BalloonBase) return ((BalloonBase) child).anchor;
            }
            return null;
        }
    }

    /**
     * Ties a balloon node to the node it displays; anchor is the key that findBalloonFor matches
     * on.
     */
    public abstract class BalloonBase extends ComponentNode {
        public final ComponentNode anchor;
        public BalloonBase(ContextProvider context, ComponentNode anchor) {
            super(context);
            this.anchor = anchor;
        }
    }

    /**
     * Entry with no context and no anchor; removeBalloon takes its content view out of the
     * dialog's balloonContainer as a BalloonView.
     */
    public class PlaceholderBalloon extends BalloonBase {
        protected PlaceholderBalloon() {
            super(null, null);
        }
    }

    /**
     * Hosts the anchor's view in a FrameLayout, filling the frame with the given gravity; the
     * anchor becomes a child node brought to the front.
     */
    public class FrameBalloon extends BalloonBase {
        public final FrameLayout frame;
        public FrameBalloon(ContextProvider context, ComponentNode anchor, int gravity, boolean overlay) {
            super(context, anchor);
            frame = new FrameLayout(this.context) {
                @Override
                public void measureChildWithMargins(View child, int pw, int wh, int ph, int ho) {
                    ConfigManager.getInstance().currentMode();
                    super.measureChildWithMargins(child, pw, wh, ph, ho);
                }
            };
            // A tap outside the anchored view closes the balloon when overlay is set.
            frame.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the finger lift is tested, but returning true consumes every touch
                    // event on the frame.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        boolean outside = true;
                        {
                            View anchorView = anchor.contentView;
                            Rect r = DensityUtil.rectPool.acquire();
                            // The anchor view sits directly in the frame, so its bounds and the
                            // event coordinates share the frame's coordinate space. The rect is
                            // borrowed from a shared pool and released right after the test.
                            r.set(anchorView.getLeft(), anchorView.getTop(), anchorView.getRight(), anchorView.getBottom());
                            outside = !r.contains((int)event.getX(), (int)event.getY());
                            DensityUtil.rectPool.release(r);
                        }
                        if (outside && overlay) {
                            handleBack();
                        }
                    }
                    return true;
                }
            });
            contentView = frame;
            frame.addView(anchor.contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, gravity));
            addChild(anchor);
            bringToFront(anchor);
        }
        @Override
        public void onMenuClose() {
            frame.removeAllViews();
        }
    }

}
