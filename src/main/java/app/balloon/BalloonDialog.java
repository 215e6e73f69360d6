/*
 * Shows a full-screen dialog whose root frame holds an optional content view with a balloon
 * container layered above it, and positions each balloon next to a weakly held anchor view. Back
 * cancels the dialog only when both its down and up events go unhandled. Touch and trackball
 * events that nothing in the dialog consumes pass to the dialog below it in the stack, or to the
 * activity if there is none. Status-bar flags come from this dialog's flagOverride, or else from
 * the nearest balloon dialog below that sets one, or else from the activity window's flags.
 * Showing or dismissing a dialog re-applies those flags to the balloon dialogs stacked above it.
 */
package app.balloon;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.mibenex.readercore.R;
import com.syteria.core.ui.BalloonView;

import app.display.DensityUtil;
import app.display.PhoneWindowDialog;
import app.display.StackedDialog;
import app.pool2.EqualityHolder;

import java.lang.ref.WeakReference;

public class BalloonDialog extends PhoneWindowDialog {

	/**
	 * Holds the content view at index 0 and the balloon container added in the constructor, so
	 * balloons always draw on top of the content.
	 */
	public final FrameLayout rootLayout;
	public final BalloonContainer balloonContainer;
	/**
	 * When false, touches that no view in this dialog consumes are swallowed here instead of
	 * reaching the dialog or activity below; trackball events ignore this flag.
	 */
	public boolean forwardUnhandledTouches = true;
	/**
	 * Read only by dismissIfCancelable; setCancelable writes here instead of calling super.
	 */
	public boolean cancelable = true;
	public View contentView = null;
	/**
	 * Copied into the FrameLayout gravity of each view passed to setContentView; changing it later
	 * does not touch a view already set.
	 */
	public int contentGravity = Gravity.FILL;
	/**
	 * Set by a back ACTION_DOWN and cleared by any non-back key, by any event a view consumes, and
	 * after a back ACTION_UP is handled.
	 */
	public boolean backPending = false;

	public BalloonDialog(Context context, boolean useTransparency) {
		super(context, R.style.general__shared__full_screen_dialog,
			DensityUtil.scanForActivity(context).getWindow());
		// Subclasses may override createRootLayout, but it runs here before the subclass's own
		// field initializers, so an override must not depend on them.
		this.rootLayout = this.createRootLayout(this.getContext());
		ViewGroup root = this.rootLayout;
		// Walks up to the topmost ancestor, so if createRootLayout returns a frame nested in a
		// larger hierarchy, the whole hierarchy becomes the window content.
		while (root.getParent() != null) {
			root = (ViewGroup) root.getParent();
		}
		this.getWindow().setFormat(
			useTransparency ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE);

		this.balloonContainer = new BalloonContainer(context);
		// Lets balloons draw past their own layout bounds within the container.
		this.balloonContainer.setClipChildren(false);
		this.rootLayout.addView(this.balloonContainer, new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT));

		// Calls super directly, because this class's setContentView overrides would try to insert
		// the root into rootLayout itself.
		super.setContentView(root, new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * With hasValue false this dialog inherits the status-bar choice; with a value, only
	 * Boolean.TRUE keeps the status bar, while FALSE or null makes the window fullscreen.
	 */
	public EqualityHolder<Boolean> flagOverride = new EqualityHolder<Boolean>();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reporting key presses as unhandled keeps the Dialog's default back handling out of the
		// way, so dispatchKeyEvent alone decides what back does.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		/* Back only cancels when both its down and up reached this dialog
		 * unhandled. */
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				this.backPending = true;
			}
		} else {
			this.backPending = false;
		}

		// If any view consumes the event, the pending back is dropped, so a view that handled the
		// down stops the matching up from cancelling.
		if (super.dispatchKeyEvent(event)) {
			this.backPending = false;
			return true;
		}

		// Trace: a back down reaches no view and sets backPending; the back up also goes
		// unhandled, so it arrives here with backPending true and calls dismissIfCancelable.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
			&& event.getAction() == KeyEvent.ACTION_UP
			&& this.backPending) {
			this.backPending = false;
			this.dismissIfCancelable();
		}
		// Every key event is reported as handled, so keys never reach the activity behind this
		// dialog.
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Order for unconsumed touches: swallow them if forwarding is off, otherwise try the next
		// dialog down the stack, and only then the host activity.
		if (!super.dispatchTouchEvent(ev)) {
			if (!this.forwardUnhandledTouches) {
				return true;
			}
			StackedDialog dialog = this.getDialogBelow();
			if (dialog != null) {
				return dialog.dispatchTouchEvent(ev);
			}
			return this.getActivity().dispatchTouchEvent(ev);
		}
		return true;
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		// Unconsumed trackball events always follow the same fallback chain as touches, without
		// checking forwardUnhandledTouches.
		if (!super.dispatchTrackballEvent(event)) {
			StackedDialog dialog = this.getDialogBelow();
			if (dialog != null) {
				return dialog.dispatchTrackballEvent(event);
			}
			return this.getActivity().dispatchTrackballEvent(event);
		}
		return true;
	}

	@Override
	public void onDismissed() {
		this.refreshStackedDialogs();
	}

	@Override
	public void onShown() {
		this.refreshStackedDialogs();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void applyWindowFlags(WindowManager.LayoutParams out) {
		// Runs after super so the status-bar flags from applyStatusBarFlags take precedence.
		super.applyWindowFlags(out);
		// Forces the window to fill the screen whatever size super chose.
		out.width = ViewGroup.LayoutParams.MATCH_PARENT;
		out.height = ViewGroup.LayoutParams.MATCH_PARENT;
		applyStatusBarFlags(out);
	}

	/**
	 * Walks from the top of the stack downward and stops on reaching this dialog, so only dialogs
	 * above it are updated, and those with their own override are skipped. If this dialog is not
	 * in the stack, every dialog in it is visited.
	 */
	public final void refreshStackedDialogs() {
		StackedDialog dialog = StackedDialog.getTopDialog(this.getActivity());

		while (dialog != null) {
			if (dialog == this) {
				return;
			}
			if (dialog instanceof BalloonDialog) {
				BalloonDialog child = (BalloonDialog) dialog;
				if (!child.flagOverride.hasValue) {
					WindowManager.LayoutParams params = child.getWindow().getAttributes();
					child.applyStatusBarFlags(params);
					child.getWindow().setAttributes(params);
				}
			}
			dialog = dialog.getDialogBelow();
		}
	}

	public FrameLayout createRootLayout(Context context) {
		return new FrameLayout(context);
	}

	public boolean dismissIfCancelable() {
		if (this.cancelable) {
			this.cancel();
			return true;
		}
		return false;
	}

	public final void applyStatusBarFlags(WindowManager.LayoutParams out) {
		/* Determine whether the status bar stays visible. */
		Object keepStatusBar = this.flagOverride.value;
		// Resolution order: this dialog's override first, then the first balloon dialog below with
		// an override, then the activity window's flags.
		boolean isFullscreenDefined = this.flagOverride.hasValue;
		if (!isFullscreenDefined) {
			/* Not overridden here. Inherit from the nearest balloon dialog below. */
			StackedDialog dialog;
			// While showing, the search skips this dialog and starts below it; before that, it
			// starts at the current top of the stack.
			if (this.isShowing()) {
				dialog = this.getDialogBelow();
			} else {
				dialog = StackedDialog.getTopDialog(this.getActivity());
			}
			while (dialog != null) {
				if (dialog instanceof BalloonDialog) {
					EqualityHolder<Boolean> flagState = ((BalloonDialog) dialog).flagOverride;
					if (flagState.hasValue) {
						keepStatusBar = flagState.value;
						isFullscreenDefined = flagState.hasValue;
						break;
					}
				}
				dialog = dialog.getDialogBelow();
			}
		}
		// An activity window with FLAG_FULLSCREEN makes this dialog fullscreen; any other activity
		// flags keep the status bar.
		if (!isFullscreenDefined) {
			/* Fall back to the activity window's fullscreen flags. */
			Window activityWindow = this.getActivity().getWindow();
			boolean forceNotFullscreen =
				(activityWindow.getAttributes().flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) ==
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
			boolean fullscreen =
				(activityWindow.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) ==
				WindowManager.LayoutParams.FLAG_FULLSCREEN;
			if (fullscreen) {
				keepStatusBar = false;
			} else if (forceNotFullscreen) {
				keepStatusBar = true;
			} else {
				keepStatusBar = true;
			}
			isFullscreenDefined = true;
		}
		// Clears all five layout and fullscreen bits first, so bits left over from an earlier call
		// never mix with the new choice; FLAG_LAYOUT_NO_LIMITS is cleared and never set again.
		out.flags = out.flags & ~(
			WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
			WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
			WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
			WindowManager.LayoutParams.FLAG_FULLSCREEN |
			WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// Keeping the status bar sets INSET_DECOR, FORCE_NOT_FULLSCREEN and LAYOUT_IN_SCREEN;
		// every other outcome sets FULLSCREEN and LAYOUT_IN_SCREEN.
		if (isFullscreenDefined && (keepStatusBar != null) &&
			keepStatusBar.equals(Boolean.TRUE)) {
			out.flags |=
				WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN |
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		} else {
			out.flags |=
				WindowManager.LayoutParams.FLAG_FULLSCREEN |
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		}
	}

	@Override
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflating against rootLayout without attaching lets the XML layout attributes become
		// FrameLayout params; the view is then added by the two-argument overload.
		this.setContentView(LayoutInflater.from(this.getContext()).inflate(
			layoutResID, this.rootLayout, false));
	}

	@Override
	public void setContentView(View view) {
		// A view with no layout params is given MATCH_PARENT in both directions.
		this.setContentView(view, view.getLayoutParams() != null ?
			view.getLayoutParams() :
			new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// Replaces the previous content view. A null view removes the old one and adds nothing.
		if (this.contentView != null) {
			this.rootLayout.removeView(this.contentView);
		}
		if (view != null) {
			this.contentView = view;
			// Index 0 keeps the content beneath the balloon container.
			this.rootLayout.addView(this.contentView, 0, params);
			int crossAxisGravity = this.contentGravity;
			/* Apply the content gravity to the content view. */
			if (this.contentView != null) {
				// The cast holds because FrameLayout.addView converts params that are not its own
				// type into FrameLayout.LayoutParams.
				FrameLayout.LayoutParams oldParams =
					(FrameLayout.LayoutParams) this.contentView.getLayoutParams();
				// A layout is requested only when the gravity actually changes.
				if (oldParams.gravity != crossAxisGravity) {
					oldParams.gravity = crossAxisGravity;
					this.contentView.requestLayout();
				}
			}
		}
	}

	/**
	 * The default back button behaviour is disabled; the back key is handled
	 * in {@link #dispatchKeyEvent(KeyEvent)}.
	 * <p>
	 * @see android.app.Dialog#onBackPressed()
	 */
	@Override
	public final void onBackPressed() {
	}

	/**
	 * Converts any given params to BalloonLayoutParams, keeping margins when the source has them,
	 * and defaults to WRAP_CONTENT. The anchor is held weakly, so the balloon does not keep it
	 * alive. layoutBalloons casts every child to BalloonView, so only balloons belong in this
	 * container.
	 */
	public final void addBalloon(
		final BalloonView balloonView,
		final View balloonAnchor,
		ViewGroup.LayoutParams layoutParams) {
		if (layoutParams == null) {
			layoutParams = new BalloonContainer.BalloonLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		} else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
			layoutParams = new BalloonContainer.BalloonLayoutParams(
				(ViewGroup.MarginLayoutParams) layoutParams);
		} else {
			layoutParams = new BalloonContainer.BalloonLayoutParams(
				layoutParams);
		}
		this.balloonContainer.addView(
			balloonView, (BalloonContainer.BalloonLayoutParams) layoutParams);
		((BalloonContainer.BalloonLayoutParams) layoutParams).anchorView =
			new WeakReference<View>(balloonAnchor);
	}
	

	/**
	 * Fills whatever size it is offered, then places each BalloonView child beside its anchor
	 * rectangle during layout.
	 */
	public static class BalloonContainer extends ViewGroup {
		
		/**
		 * While true, requestLayout and forceLayout on this container are ignored, so the
		 * setGravity, measure and layout calls made inside layoutBalloons do not schedule another
		 * layout pass.
		 */
		public boolean inLayout = false;

		public BalloonContainer(Context context) {
			super(context);
		}

		@Override
		public void forceLayout() {
			if (this.inLayout) {
				return;
			}
			super.forceLayout();
		}

		@Override
		public ViewGroup.LayoutParams generateDefaultLayoutParams() {
			return new BalloonLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		@Override
		public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
			return new BalloonLayoutParams(
				this.getContext(), attrs);
		}

		@Override
		public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
			if (p instanceof ViewGroup.MarginLayoutParams) {
				return new BalloonLayoutParams(
					(ViewGroup.MarginLayoutParams) p);
			} else {
				return new BalloonLayoutParams(
					(ViewGroup.LayoutParams) p);
			}
		}

		@SuppressLint("DrawAllocation")
		@Override
		public void onLayout(
			final boolean changed,
			final int left,
			final int top,
			final int right,
			final int bottom) {
			DensityUtil.runOnLayout(this, new Runnable() {

				@Override
				public void run() {
					layoutBalloons(BalloonContainer.this, changed, left, top, right, bottom);
				}
			});
		}

		/**
		 * For each child, this refreshes the anchor rectangle, chooses a side, measures the
		 * balloon against the space on that side, places it, then shifts its indicator to point at
		 * the anchor's center.
		 */
		public static void layoutBalloons(BalloonContainer ths,
			boolean changed, int left, int top, int right, int bottom) {
			
			ths.inLayout = true;
			for (int i = 0; i < ths.getChildCount(); i++) {
				BalloonView child = (BalloonView) ths.getChildAt(i);
				BalloonLayoutParams childParams =
					(BalloonLayoutParams) child.getLayoutParams();
				Rect anchorRect = childParams.anchorRect;
				WeakReference<View> anchorViewWR = childParams.anchorView;
				View anchorView =
					anchorViewWR == null ? null : anchorViewWR.get();
				// If the anchor is gone or was never set, anchorRect keeps its last computed
				// value, which starts out as an empty Rect.
				if (anchorView != null) {
					anchorRect.set(0, 0, anchorView.getWidth(),
						anchorView.getHeight());
					// The rectangle starts as the anchor's local bounds and is passed to
					// DensityUtil.adjustRectToView with this container; all code below compares it
					// against the container's own width, height and padding.
					DensityUtil.adjustRectToView(anchorRect, anchorView, ths);
				}

				final int alignmentMode = child.getGravity();
				int[] preferredAlignments;
				// Candidate sides in order of preference: the requested side, then the opposite
				// side, then CENTER; any other gravity tries only CENTER.
				switch (alignmentMode) {
				case Gravity.LEFT:
					preferredAlignments = new int[] { Gravity.LEFT, Gravity.RIGHT, Gravity.CENTER };
					break;
				case Gravity.TOP:
					preferredAlignments = new int[] { Gravity.TOP, Gravity.BOTTOM, Gravity.CENTER };
					break;
				case Gravity.RIGHT:
					preferredAlignments = new int[] { Gravity.RIGHT, Gravity.LEFT, Gravity.CENTER };
					break;
				case Gravity.BOTTOM:
					preferredAlignments = new int[] { Gravity.BOTTOM, Gravity.TOP, Gravity.CENTER };
					break;
				default:
					preferredAlignments = new int[] { Gravity.CENTER };
					break;
				}

				BalloonLayoutParams lp = (BalloonLayoutParams) child.getLayoutParams();
				final int[] alignmentStats = new int[preferredAlignments.length];
				for (int alignmentIdx = 0; alignmentIdx < preferredAlignments.length; alignmentIdx++) {
					final int alignment = preferredAlignments[alignmentIdx];
					// Earlier candidates score higher; with three candidates the scores are 3, 2
					// and 1.
					final int alignmentScore = preferredAlignments.length - alignmentIdx;

					BalloonLayoutParams lpl = (BalloonLayoutParams) child.getLayoutParams();
					child.setGravity(alignment);
					// This trial measure uses no reserved space, so the measured size is the
					// balloon's size at up to the full container.
					ths.measureChildWithMargins(
						child,
						MeasureSpec.makeMeasureSpec(ths.getWidth(),
							MeasureSpec.AT_MOST),
						0,
						MeasureSpec.makeMeasureSpec(ths.getHeight(),
							MeasureSpec.AT_MOST),
						0);
					// The value is the free space on the candidate side minus the balloon's
					// measured size, so a negative number is the overflow in pixels. Example:
					// container width 1080, anchor from 800 to 900, no padding or margins, balloon
					// width 300: LEFT gives 1080-900-300 = -120, and RIGHT gives 800-300 = 500.
					int overflowness = 0;
					switch (alignment) {
					case Gravity.LEFT:
						overflowness = (ths.getWidth() - lpl.anchorRect.right - ths.getPaddingRight() - lpl.leftMargin - lpl.rightMargin) - child.getMeasuredWidth();
						break;
					case Gravity.TOP:
						overflowness = (ths.getHeight() - lpl.anchorRect.bottom - ths.getPaddingBottom() - lpl.topMargin - lpl.bottomMargin) - child.getMeasuredHeight();
						break;
					case Gravity.RIGHT:
						overflowness = (lpl.anchorRect.left - ths.getPaddingLeft() - lpl.leftMargin - lpl.rightMargin) - child.getMeasuredWidth();
						break;
					case Gravity.BOTTOM:
						overflowness = (lpl.anchorRect.top - ths.getPaddingTop() - lpl.topMargin - lpl.bottomMargin) - child.getMeasuredHeight();
						break;
					default:
						overflowness = Math.min(
							(lpl.anchorRect.width() - ths.getPaddingLeft() - ths.getPaddingRight() - lpl.leftMargin - lpl.rightMargin) - child.getMeasuredWidth(),
							(lpl.anchorRect.height() - ths.getPaddingTop() - ths.getPaddingBottom() - lpl.topMargin - lpl.bottomMargin) - child.getMeasuredHeight());
						break;
					}
					// A fitting candidate is replaced by its positive score, so any fit beats any
					// overflow, and among fits the earlier preference wins. In the example, RIGHT
					// becomes 2 and beats LEFT's -120.
					if (overflowness >= 0) {
						overflowness = alignmentScore;
					}
					alignmentStats[alignmentIdx] = overflowness;
				}

				int selectedIdx = 0;
				for (int idx = 0; idx < preferredAlignments.length; idx++) {
					// Strict comparison keeps the earliest index on ties; if nothing fits, the
					// candidate with the least overflow is chosen.
					if (alignmentStats[idx] > alignmentStats[selectedIdx]) {
						selectedIdx = idx;
					}
				}
				final int alignment = preferredAlignments[selectedIdx];
				// Space already used on the chosen axis is passed to measureChildWithMargins,
				// which subtracts it from the container size. Example: LEFT with anchorRect.right
				// 900 in a width of 1080 leaves at most 180 px, minus padding and margins.
				int childMeasureSpecWidthLimit;
				int childMeasureSpecHeightLimit;
				switch (alignment) {
				case Gravity.LEFT:
					childMeasureSpecWidthLimit = lp.anchorRect.right;
					childMeasureSpecHeightLimit = 0;
					break;
				case Gravity.TOP:
					childMeasureSpecWidthLimit = 0;
					childMeasureSpecHeightLimit = lp.anchorRect.bottom;
					break;
				case Gravity.RIGHT:
					childMeasureSpecWidthLimit =
						ths.getWidth() - lp.anchorRect.left;
					childMeasureSpecHeightLimit = 0;
					break;
				case Gravity.BOTTOM:
					childMeasureSpecWidthLimit = 0;
					childMeasureSpecHeightLimit =
						ths.getHeight() - lp.anchorRect.top;
					break;
				default:
					childMeasureSpecWidthLimit =
						ths.getWidth() - lp.anchorRect.width();
					childMeasureSpecHeightLimit =
						ths.getHeight() - lp.anchorRect.height();
					break;
				}
				child.setGravity(alignment);
				ths.measureChildWithMargins(
					child,
					MeasureSpec.makeMeasureSpec(ths.getWidth(),
						MeasureSpec.AT_MOST),
					childMeasureSpecWidthLimit,
					MeasureSpec.makeMeasureSpec(ths.getHeight(),
						MeasureSpec.AT_MOST),
					childMeasureSpecHeightLimit);

				// maxLeft and minRight are the lowest and highest left positions that keep the
				// balloon inside padding and margins; maxTop and minBottom do the same vertically.
				final int maxLeft =
					ths.getPaddingLeft() + childParams.leftMargin;
				final int minRight =
					ths.getWidth() - ths.getPaddingRight() - childParams.rightMargin
					- child.getMeasuredWidth();
				final int maxTop =
					ths.getPaddingTop() + childParams.topMargin;
				final int minBottom =
					ths.getHeight() - ths.getPaddingBottom() - childParams.bottomMargin
					- child.getMeasuredHeight();

				/* Translate balloon */
				int balloonLeft;
				int balloonTop;
				int balloonRight;
				int balloonBottom;

				switch (child.getGravity()) {
				// LEFT places the balloon's left edge after the anchor's right edge, so the
				// gravity names the balloon's side that faces the anchor. The cross axis is
				// centered on the anchor and clamped. Example: anchor top 100, bottom 200, balloon
				// height 60, no margins: (300-60)/2 = 120, so the balloon spans 120 to 180.
				case Gravity.LEFT:
					balloonLeft =
						anchorRect.right
							+ childParams.leftMargin;
					balloonTop =
						Math.max(
							maxTop,
							Math.min(
								(((anchorRect.top + anchorRect.bottom)
									- child.getMeasuredHeight()) / 2)
										+ childParams.topMargin
										- childParams.bottomMargin,
								minBottom));
					break;
				case Gravity.TOP:
					balloonLeft =
						Math.max(
							maxLeft,
							Math.min(
								(((anchorRect.left + anchorRect.right)
									- child.getMeasuredWidth()) / 2)
									+ childParams.leftMargin
									- childParams.rightMargin,
								minRight));
					balloonTop =
						anchorRect.bottom
							+ childParams.topMargin;
					break;
				case Gravity.RIGHT:
					balloonLeft =
						anchorRect.left
							- childParams.rightMargin
							- child.getMeasuredWidth();
					balloonTop =
						Math.max(
							maxTop,
							Math.min(
								(((anchorRect.top + anchorRect.bottom)
									- child.getMeasuredHeight()) / 2)
									+ childParams.topMargin
									- childParams.bottomMargin,
								minBottom));
					break;
				case Gravity.BOTTOM:
					balloonLeft =
						Math.max(
							maxLeft,
							Math.min(
								(((anchorRect.left + anchorRect.right)
									- child.getMeasuredWidth()) / 2)
									+ childParams.leftMargin
									- childParams.rightMargin,
								minRight));
					balloonTop =
						anchorRect.top
							- childParams.bottomMargin
							- child.getMeasuredHeight();
					break;
				// CENTER centers the balloon on the anchor without clamping to the container.
				default:
					balloonLeft =
						(anchorRect.left
							+ anchorRect.right
							- child.getMeasuredWidth()) / 2
							+ childParams.leftMargin
							- childParams.rightMargin;
					balloonTop =
						(anchorRect.top
							+ anchorRect.bottom
							- child.getMeasuredHeight()) / 2
							+ childParams.topMargin
							- childParams.bottomMargin;
					break;
				}

				balloonRight = balloonLeft + child.getMeasuredWidth();
				balloonBottom = balloonTop + child.getMeasuredHeight();
				child.layout(
					balloonLeft,
					balloonTop,
					balloonRight,
					balloonBottom);

				/* Translate indicator. */
				switch (child.getGravity()) {
				case Gravity.LEFT:
				case Gravity.RIGHT:
					int indicatorAxisY = anchorRect.centerY();
					int indicatorY = child.getIndicatorPosition().y;
					int indicatorPositionOffset =
						indicatorAxisY - (child.getTop() + indicatorY);
					child.indicatorOffset += indicatorPositionOffset;
					break;
				case Gravity.TOP:
				case Gravity.BOTTOM:
					int indicatorAxisX = anchorRect.centerX();
					int indicatorX = child.getIndicatorPosition().x;
					indicatorPositionOffset =
						indicatorAxisX - (child.getLeft() + indicatorX);
					child.indicatorOffset += indicatorPositionOffset;
					break;
				}
				// Redraws the balloon so the changed indicator offset takes effect.
				child.invalidate();
			}
			ths.inLayout = false;
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			/* Take the offered size regardless of mode. */
			this.setMeasuredDimension(
				MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
		}

		@Override
		public void requestLayout() {
			if (this.inLayout) {
				return;
			}
			super.requestLayout();
		}

		/**
		 * anchorRect is a single Rect reused on every layout pass, and anchorView is set by
		 * addBalloon after the child has been added.
		 */
		public static class BalloonLayoutParams extends ViewGroup.MarginLayoutParams {
			public final Rect anchorRect = new Rect();
			public WeakReference<View> anchorView = null;

			public BalloonLayoutParams(Context context, AttributeSet attrs) {
				super(context, attrs);
			}

			public BalloonLayoutParams(int width, int height) {
				super(width, height);
			}

			public BalloonLayoutParams(ViewGroup.LayoutParams source) {
				super(source);
			}

			public BalloonLayoutParams(ViewGroup.MarginLayoutParams source) {
				super(source);
			}
		}
	}
}
