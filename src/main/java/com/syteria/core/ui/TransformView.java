/*
 * Lays out, draws and routes touches to children that each carry their own 2D/3D transform and
 * alpha, tracking every direct child in a ChildState kept in childStates by a hierarchy listener.
 * A base scale and rotation (baseState) is applied during measurement, so children are sized to
 * fit their rotated or scaled footprint. A current AlphaTransform (pivot, translation, rotation,
 * scale, alpha) is applied only when drawing. Callers change it through applyState or
 * animateWithCallbacks, and onPreDraw advances any running TransformAnimation and rebuilds the
 * cached matrices named by dirtyFlags. drawChild then concatenates drawMatrix,
 * getChildStaticTransformation supplies alpha, and dispatchTouchEvent converts events for the
 * child under the finger.
 */
package com.syteria.core.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import java.util.HashMap;

import app.constraint.FloatInterpolation;
import display.ChildMatrixProvider;
import app.display.DensityUtil;
import app.anim.IntLerp;

public class TransformView extends ViewGroup implements ChildMatrixProvider,
		ViewTreeObserver.OnPreDrawListener {

	/**
	 * Per-child layout parameters that add a gravity, which onLayout uses to place the child's
	 * transformed footprint inside this view.
	 */
	public static class TransformLayoutParams extends
			ViewGroup.MarginLayoutParams {
		public int gravity;

		public TransformLayoutParams(int width, int height, int gravity) {
			super(width, height);
			this.gravity = Gravity.CENTER;
			this.gravity = gravity;
		}

		/**
		 * Reads android:gravity from the XML attributes; the fallback 17 equals Gravity.CENTER
		 * (CENTER_HORIZONTAL 1 | CENTER_VERTICAL 16).
		 */
		public TransformLayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.gravity = Gravity.CENTER;
			TypedArray array = context
					.obtainStyledAttributes(attrs, new int[] { android.R.attr.gravity });
			this.gravity = array.getInteger(0, 17);
			array.recycle();
		}

		/**
		 * Copies only width, height and margins from a generic source; gravity is taken over only
		 * from another TransformLayoutParams, otherwise it stays CENTER.
		 */
		public TransformLayoutParams(LayoutParams layoutParams) {
			super(layoutParams);
			this.gravity = Gravity.CENTER;
			if ((layoutParams instanceof TransformLayoutParams)) {
				this.gravity = ((TransformLayoutParams) layoutParams).gravity;
			}
		}
	}

	/**
	 * Runs an AlphaAnimation from 0 to 1 purely as a clock, so its alpha value serves as the
	 * progress fraction between fromState and toState.
	 */
	public class StateAnimation {
		public final AlphaAnimation alphaAnimation;
		public boolean cancelled;
		public final BaseTransform fromState;
		public final Runnable cancelRunnable;
		public final Runnable endRunnable;
		public final Transformation transformation;
		public final BaseTransform toState;

		public StateAnimation(BaseTransform from, BaseTransform to, long duration, Runnable end, Runnable cancel) {
			this.cancelled = false;
			this.transformation = new Transformation();
			this.alphaAnimation = new AlphaAnimation(0.0F, 1.0F);

			this.fromState = from;
			this.toState = to;

			this.endRunnable = end;
			this.cancelRunnable = cancel;

			// initialize must be called before getTransformation can be used; the sizes passed are
			// irrelevant because only alpha is read.
			this.alphaAnimation.setDuration(duration);
			this.alphaAnimation.initialize(0, 0, 0, 0);
			// Callbacks are posted to the outer view rather than run inline, so they execute later
			// from its message queue instead of inside the frame that ended the animation.
			this.alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					if (StateAnimation.this.cancelled) {
						if (StateAnimation.this.cancelRunnable != null) {
							StateAnimation.this.outerView().post(cancelRunnable);
						}
					} else {
						if (StateAnimation.this.endRunnable != null) {
							StateAnimation.this.outerView().post(endRunnable);
						}
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
		}

		/**
		 * Sets cancelled before cancelling the clock, so that if the listener's onAnimationEnd
		 * fires it posts cancelRunnable rather than endRunnable; repeated calls do nothing.
		 */
		public void cancel() {
			if (!this.cancelled) {
				this.cancelled = true;
				this.alphaAnimation.cancel();
			}
		}
		
		final TransformView outerView() {
			return TransformView.this;
		}
	}

	/**
	 * Both endpoints are copied into new AlphaTransform instances, so later changes to the
	 * caller's objects do not affect a running animation.
	 */
	public class TransformAnimation extends StateAnimation {
		public TransformAnimation(AlphaTransform from, AlphaTransform to, long duration, Runnable end, Runnable cancel) {
			super(new AlphaTransform(from), new AlphaTransform(to), duration, end, cancel);
		}

		/**
		 * Called once per frame from onPreDraw; writes the interpolated state into to, which must
		 * be an AlphaTransform or the cast below throws, and returns false once the clock has
		 * finished so the caller can drop the animation.
		 */
		public boolean interpolate(BaseTransform to, long time) {
			// Starting lazily lets the first frame time passed in become the animation's start.
			if (!this.alphaAnimation.hasStarted()) {
				this.alphaAnimation.start();
			}
			// The alpha in transformation is the progress t in 0..1, shaped by the animation's
			// interpolator.
			boolean isRunning = this.alphaAnimation.getTransformation(time, this.transformation);
			float uniformInterp = this.transformation.getAlpha();

			float pivotX = FloatInterpolation.lerp(this.toState.pivot.x,
					this.fromState.pivot.x, uniformInterp,
					this.fromState.pivot.x);
			float pivotY = FloatInterpolation.lerp(this.toState.pivot.y,
					this.fromState.pivot.y, uniformInterp,
					this.fromState.pivot.y);

			int translationX = IntLerp.lerp(
					this.toState.translation.x - this.fromState.translation.x,
					uniformInterp, this.fromState.translation.x);
			int translationY = IntLerp.lerp(
					this.toState.translation.y - this.fromState.translation.y,
					uniformInterp, this.fromState.translation.y);

			float rotationX = FloatInterpolation.lerp(this.toState.rotationX,
					this.fromState.rotationX, uniformInterp,
					this.fromState.rotationX);
			float rotationY = FloatInterpolation.lerp(this.toState.rotationY,
					this.fromState.rotationY, uniformInterp,
					this.fromState.rotationY);
			float rotationZ = FloatInterpolation.lerp(this.toState.rotationZ,
					this.fromState.rotationZ, uniformInterp,
					this.fromState.rotationZ);

			float scaleX = FloatInterpolation.lerp(this.toState.scaleX,
					this.fromState.scaleX, uniformInterp, this.fromState.scaleX);
			// Worked directly as from + (to - from) * t; for scaleY from 1 to 2 at t = 0.25 this
			// gives 1.25.
			float scaleY = (this.toState.scaleY - this.fromState.scaleY)
					* uniformInterp + this.fromState.scaleY;

			to.setPivot(pivotX, pivotY);
			to.setTranslation(translationX, translationY);
			to.rotationX = rotationX;
			to.rotationY = rotationY;
			to.rotationZ = rotationZ;
			to.scaleX = scaleX;
			to.scaleY = scaleY;

			// fromState and toState are always AlphaTransform because the constructor wrapped
			// them, so alpha and bounds can be interpolated with the same t.
			final AlphaTransform toAlpha = (AlphaTransform) to;
			final AlphaTransform fromAlpha = (AlphaTransform) this.fromState;
			final AlphaTransform toAlpha2 = (AlphaTransform) this.toState;

			float alpha = transformation.getAlpha();
			float alphaLerp = FloatInterpolation.lerp(toAlpha2.alpha, fromAlpha.alpha, alpha, fromAlpha.alpha);
			
			float boundLeftLerp = FloatInterpolation.lerp(toAlpha2.bounds.left, fromAlpha.bounds.left, alpha, 
					fromAlpha.bounds.left);
			float boundTopLerp = FloatInterpolation.lerp(toAlpha2.bounds.top, fromAlpha.bounds.top, alpha, 
					fromAlpha.bounds.top);
			float boundRightLerp = FloatInterpolation.lerp(toAlpha2.bounds.right, fromAlpha.bounds.right, alpha, 
					fromAlpha.bounds.right);
			float boundBottomLerp = FloatInterpolation.lerp(toAlpha2.bounds.bottom, fromAlpha.bounds.bottom, alpha, 
					fromAlpha.bounds.bottom);

			toAlpha.alpha = alphaLerp;
			toAlpha.bounds.set(boundLeftLerp, boundTopLerp, boundRightLerp, boundBottomLerp);

			return isRunning;
		}
	}

	/**
	 * Shared transform values: pivot is a fraction of the child's size (0.5, 0.5 is its centre),
	 * translation is in pixels and rotations are in degrees as passed to Camera.
	 */
	public static abstract class BaseTransform {
		public Point translation;
		public PointF pivot;
		public float rotationX;
		public float rotationY;
		public float rotationZ;
		public float scaleX;
		public float scaleY;
		
		public BaseTransform() {
			this.pivot = new PointF(0.5F, 0.5F);
			this.translation = new Point(0, 0);
			this.scaleX = 1.0F;
			this.scaleY = 1.0F;
			this.rotationX = 0.0F;
			this.rotationY = 0.0F;
			this.rotationZ = 0.0F;
		}

		/**
		 * Writes into the existing Point and PointF instead of replacing them, so references to
		 * this object's pivot and translation stay valid.
		 */
		public void copyFrom(BaseTransform base) {
			this.pivot.set(base.pivot);
			this.translation.set(base.translation.x, base.translation.y);
			this.rotationX = base.rotationX;
			this.rotationY = base.rotationY;
			this.rotationZ = base.rotationZ;
			this.scaleX = base.scaleX;
			this.scaleY = base.scaleY;
		}

		public void setPivot(float pivotX, float pivotY) {
			this.pivot.x = pivotX;
			this.pivot.y = pivotY;
		}

		public void setTranslation(int x, int y) {
			this.translation.x = x;
			this.translation.y = y;
		}
	}

	/**
	 * Adds an alpha applied through the static transformation, and a bounds rectangle that is
	 * interpolated together with the other values.
	 */
	public static final class AlphaTransform extends TransformView.BaseTransform {
		public float alpha;
		public final RectF bounds;

		public AlphaTransform() {
			this.alpha = 1.0F;
			this.bounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
		}

		/**
		 * Copy constructor: copyFrom handles the BaseTransform fields, alpha and bounds are copied
		 * here.
		 */
		public AlphaTransform(AlphaTransform transform) {
			this.alpha = 1.0F;
			this.bounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
			copyFrom(transform);
			this.alpha = transform.alpha;
			this.bounds.set(transform.bounds);
		}
		
		public AlphaTransform(float alpha, int translationX, int translationY) {
			this.alpha = 1.0F;
			this.bounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
			this.alpha = alpha;
			this.translation.x = translationX;
			this.translation.y = translationY;
		}

		public AlphaTransform(float alpha, int translationX, int translationY, float rotationZ, float scaleX,
				float scaleY) {
			this.alpha = 1.0F;
			this.bounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
			this.alpha = alpha;
			this.translation.x = translationX;
			this.translation.y = translationY;
			this.rotationZ = rotationZ;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
		}
	}

	/**
	 * Plain BaseTransform used as baseState, the scale and rotation applied during measurement.
	 */
	public static final class TransformSnapshot extends BaseTransform {
		public TransformSnapshot() {
		}

		public TransformSnapshot(TransformSnapshot state) {
			copyFrom(state);
		}
	}

	/**
	 * Per-child cache: baseMatrix comes from baseState, transformMatrix from currentState, and
	 * drawMatrix combines them for drawing, with inverseMatrix as its inverse.
	 */
	public static class ChildState {
		public final AlphaTransform currentState;
		public final Matrix baseMatrix;
		public final Matrix drawMatrix;
		public final Matrix transformMatrix;
		public TransformAnimation animation;
		/**
		 * Holds the computeBounds result during measurement, then is overwritten in onLayout with
		 * the gravity-placed rectangle for the transformed footprint.
		 */
		public final Rect bounds;

		public final TransformSnapshot baseState;
		// 0x1: draw matrix, 0x2: base matrix, 0x4: transform matrix must be rebuilt
		public int dirtyFlags;
		/**
		 * Scratch rectangle for mapping the measured size through baseMatrix.
		 */
		public final RectF tmpBounds;
		public final Matrix inverseMatrix;

		/**
		 * Size of the child after baseMatrix is applied, used by onMeasure for this view's size
		 * and by onLayout for gravity placement.
		 */
		public int measuredWidth;
		public int measuredHeight;

		public ChildState() {
			// 7 sets all three dirty bits, so every matrix is built on the first measure or
			// pre-draw.
			this.dirtyFlags = 7;
			this.baseMatrix = new Matrix();
			this.transformMatrix = new Matrix();
			this.drawMatrix = new Matrix();
			this.inverseMatrix = new Matrix();
			this.currentState = new AlphaTransform();
			this.baseState = new TransformSnapshot();
			this.animation = null;
			this.measuredWidth = 0;
			this.measuredHeight = 0;
			this.tmpBounds = new RectF();
			this.bounds = new Rect();
		}
	}

	/**
	 * Keyed by direct children only; entries are added and removed by the hierarchy listener
	 * installed in the constructor, and most methods assume an entry exists.
	 */
	public final HashMap<View, ChildState> childStates = new HashMap<View, ChildState>();

	/**
	 * Caller-supplied listener; kept separately so the internal listener that maintains
	 * childStates stays installed.
	 */
	public ViewGroup.OnHierarchyChangeListener hierarchyListener = null;

	/**
	 * Child receiving the current gesture, chosen on ACTION_DOWN and cleared on ACTION_UP,
	 * ACTION_CANCEL or interception.
	 */
	public View touchTarget = null;

	/**
	 * Mirrors requestDisallowInterceptTouchEvent for this view's own dispatch, and is reset on
	 * every ACTION_DOWN.
	 */
	public boolean interceptDisallowed = false;

	public TransformView(Context context) {
		this(context, null);
	}

	/**
	 * child must be a direct child, since a missing state is dereferenced; the live drawMatrix is
	 * returned, so changes to it affect drawing until onPreDraw rebuilds it.
	 */
	@Override
	public Matrix getChildMatrix(View child) {
		ChildState state = childStates.get(child);
		return state.drawMatrix;
	}

	public void animateTo(View child, AlphaTransform to, int duration) {
		animateWithCallbacks(child, to, duration, null, null);
	}

	/**
	 * Starts from the child's current state, cancels any running animation first, and does nothing
	 * for views that are not tracked children.
	 */
	public void animateWithCallbacks(View child, AlphaTransform to, int duration, Runnable end, Runnable cancel) {
		ChildState state = childStates.get(child);
		if (state == null) {
			return;
		}

		AlphaTransform normToRotation = new AlphaTransform(state == null ? null : state.currentState);

		// keep the start rotation within half a turn of the target
		float modToView = normToRotation.rotationZ - to.rotationZ;
		// Example: current rotationZ 350 and target 10 give 340; floor((340 + 180) / 360) = 1, so
		// 340 - 360 = -20, plus 10 = -10, and the child turns 20 degrees instead of 340.
		modToView -= 360.0F * (float) Math.floor((modToView + 180.0F) / 360.0F);
		modToView += to.rotationZ;
		normToRotation.rotationZ = modToView;

		state = childStates.get(child);
		if (state == null) {
			return;
		}

		if (state.animation != null) {
			state.animation.cancel();
			state.animation = null;
		}

		AlphaTransform currentState = state.currentState;
		// currentState is set to the normalised start, so a frame drawn before the first
		// interpolation already uses the adjusted rotation.
		currentState.copyFrom(normToRotation);
		currentState.alpha = normToRotation.alpha;
		currentState.bounds.set(normToRotation.bounds);

		state.animation = new TransformAnimation(normToRotation, to, duration, end, cancel);

		// The invalidation leads to a draw pass whose onPreDraw advances the new animation;
		// drawChild keeps invalidating until it ends.
		child.invalidate();
	}

	// Computes the size a child may take so that it still fits the given area once the matrix is applied.
	public final void computeBounds(Rect rect, int width, int height, Matrix matrix) {
		// With no transform the whole area is available, and this holds even when width or height
		// is 0.
		if (matrix.isIdentity()) {
			rect.set(0, 0, width, height);
			return;
		}

		if ((width > 0) && (height > 0)) {
			float[] arrayOfFloat = (float[]) DensityUtil.floatArrayPool.acquire();
			matrix.getValues(arrayOfFloat);

			// Values are read in Android's row-major layout: [0] is the x scale, [1] the x skew,
			// [3] the y skew and [4] the y scale.
			float firstRow = arrayOfFloat[0];
			float secondRow = arrayOfFloat[1];
			float rotation = arrayOfFloat[3];
			float lastRow = arrayOfFloat[4];
			float availWidth = width;
			float availHeight = height;
			float boundWidth, boundHeight;
			// Both skew terms non-zero means rotation is present; the else branch covers matrices
			// where at least one skew term is zero.
			if ((Float.compare(secondRow, 0.0F) != 0) && (Float.compare(rotation, 0.0F) != 0)) {
				if ((Float.compare(firstRow, 0.0F) != 0) && (Float.compare(lastRow, 0.0F) != 0)) {
					float widthByFirst = Math.abs(availWidth / firstRow);
					float widthByRotation = Math.abs(availWidth / rotation);
					float heightBySecond = Math.abs(availHeight / secondRow);
					float heightByLast = Math.abs(availHeight / lastRow);
					// Example at 45 degrees with a 100 x 100 area: all four quotients are about
					// 141.4, so each bound is about 70.7.
					boundWidth = Math.min(heightBySecond, widthByFirst) * 0.5F;
					boundHeight = Math.min(widthByRotation, heightByLast) * 0.5F;
					// When the quotients cross over, the half-size guess is mapped through the
					// matrix and scaled until its footprint touches the area; at 45 degrees the
					// 70.7 square maps to 100 x 100, scale is 1, and the result truncates to 70 x
					// 70.
					if ((Float.compare(widthByFirst, heightBySecond) >= 0
							&& Float.compare(widthByRotation, heightByLast) <= 0)
							|| (Float.compare(widthByFirst, heightBySecond) <= 0
									&& Float.compare(widthByRotation, heightByLast) >= 0)) {
						RectF mappedRect = DensityUtil.rectFPool.acquire();
						mappedRect.set(0.0F, 0.0F, boundWidth, boundHeight);
						matrix.mapRect(mappedRect);
						float scale = Math.min(availWidth / mappedRect.width(),
								availHeight / mappedRect.height());
						if ((!Float.isNaN(scale)) && (!Float.isInfinite(scale))) {
							boundWidth *= scale;
							boundHeight *= scale;
						}
						DensityUtil.rectFPool.release(mappedRect);
					}
				} else {
					// Pure 90-degree rotation (x and y scale 0, skews -1 and 1) lands here: a 100
					// x 50 area gives boundWidth 50 and boundHeight 100, swapping the axes.
					boundWidth = Math.abs(availHeight / secondRow);
					boundHeight = Math.abs(availWidth / rotation);
					if (Float.compare(firstRow, 0.0F) == 0) {
						if (Float.compare(lastRow, 0.0F) != 0) {
							boundHeight = Math.min(Math.abs(availHeight / lastRow) * 0.5F, boundHeight);
							boundWidth -= lastRow * boundHeight / secondRow;
						}
					} else {
						boundWidth = Math.min(Math.abs(availWidth / firstRow) * 0.5F, boundWidth);
						boundHeight -= firstRow * boundWidth / rotation;
					}
				}
			} else {
				// Pure scale lands here: x and y scale 2 with a 100 x 50 area give 50 x 25; a
				// single non-zero skew limits one axis to half and shrinks the other by its
				// contribution.
				boundHeight = Math.abs(availHeight / lastRow);
				boundWidth = Math.abs(availWidth / firstRow);
				if (Float.compare(secondRow, 0.0F) == 0) {
					if (Float.compare(rotation, 0.0F) != 0) {
						boundHeight = Math.min(Math.abs(availWidth / rotation) * 0.5F, boundHeight);
						boundWidth -= rotation * boundHeight / firstRow;
					}
				} else {
					boundWidth = Math.min(Math.abs(availHeight / secondRow) * 0.5F, boundWidth);
					boundHeight -= secondRow * boundWidth / lastRow;
				}
			}
			// Fractions are truncated toward zero when the result is stored.
			rect.set(0, 0, (int) boundWidth, (int) boundHeight);
			DensityUtil.floatArrayPool.release(arrayOfFloat);
			return;
		}
		// A non-identity matrix with a zero or negative size yields an empty rect.
		rect.setEmpty();
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		long downTime;

		// A new gesture clears the disallow flag, as the framework does for ViewGroup.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			interceptDisallowed = false;
		}

		// If this view decides to intercept while a child owns the gesture, the child gets a
		// synthetic ACTION_CANCEL and the gesture falls through to onTouchEvent below.
		if (((ev.getActionMasked() == MotionEvent.ACTION_DOWN) || (touchTarget != null))
				&& (!interceptDisallowed)
				&& (onInterceptTouchEvent(ev))
				&& (touchTarget != null)) {
			downTime = SystemClock.uptimeMillis();
			MotionEvent cancelEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
			cancelEvent.setSource(InputDevice.SOURCE_TOUCHSCREEN);
			touchTarget.dispatchTouchEvent(cancelEvent);
			touchTarget = null;
		}

		MotionEvent event = null;
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			PointF pointF = DensityUtil.pointPool.acquire();
			RectF rectF = DensityUtil.rectFPool.acquire();
			touchTarget = null;
			// Children are hit-tested from the last drawn to the first, so the topmost child that
			// contains the point and consumes ACTION_DOWN becomes the target.
			for (int i = getChildCount() - 1; i >= 0; --i) {
				View child = getChildAt(i);
				event = ev;
				// The point starts in this view's scrolled coordinates and is adjusted for the
				// child by DensityUtil.offsetPointToChild before being tested against the child's
				// own scrolled rectangle.
				pointF.set(getScrollX() + event.getX(), getScrollY() + event.getY());
				rectF.set(child.getScrollX(), child.getScrollY(), child.getScrollX() + child.getWidth(),
						child.getScrollY() + child.getHeight());
				DensityUtil.offsetPointToChild(pointF, this, child);
				if (rectF.contains(pointF.x, pointF.y)) {
					// The child receives a converted copy of the event, and the copy is recycled
					// right after dispatch.
					event = DensityUtil.transformEvent(ev, this, child);
					boolean wasHandled = child.dispatchTouchEvent(event);
					event.recycle();
					if (wasHandled) {
						touchTarget = child;
						break;
					}
				}
			}
			DensityUtil.pointPool.release(pointF);
			DensityUtil.rectFPool.release(rectF);
			// A consumed ACTION_DOWN returns here so it is not sent to the target a second time
			// below.
			if (touchTarget != null) {
				return true;
			}
		}
		if (touchTarget != null) {
			event = DensityUtil.transformEvent(ev, this, touchTarget);
			boolean dispatchResult = touchTarget.dispatchTouchEvent(event);
			event.recycle();
			// The target is kept until the gesture ends, so later moves reach it even outside its
			// bounds.
			if ((ev.getActionMasked() == MotionEvent.ACTION_UP)
					|| (ev.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
				touchTarget = null;
			}
			return dispatchResult;
		}
		// With no target, this view handles the event itself.
		return onTouchEvent(ev);
	}

	@Override
	public boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// Untracked children are drawn without any transform.
		ChildState state = childStates.get(child);
		if (state == null) {
			return super.drawChild(canvas, child, drawingTime);
		}

		// drawMatrix works in the child's own coordinates, so the canvas is moved to the child's
		// top-left corner, transformed, then moved back before the normal child draw.
		canvas.save();
		canvas.translate(child.getLeft(), child.getTop());
		canvas.concat(state.drawMatrix);
		canvas.translate(-child.getLeft(), -child.getTop());
		boolean retValue = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		// While an animation runs, both views are invalidated so the next frame's onPreDraw
		// advances it.
		if (state.animation != null) {
			child.invalidate();
			invalidate();
		}
		return retValue;
	}

	/**
	 * Applies X, Y and Z rotations in that order to a pooled Camera; X and Y rotations give a
	 * perspective matrix, and outMatrix is returned for chaining.
	 */
	public final Matrix buildRotationMatrix(Matrix outMatrix, float rotationX, float rotationY, float rotationZ) {
		Camera camera = DensityUtil.cameraPool.acquire();
		camera.rotateX(rotationX);
		camera.rotateY(rotationY);
		camera.rotateZ(rotationZ);
		camera.getMatrix(outMatrix);
		DensityUtil.cameraPool.release(camera);
		return outMatrix;
	}

	public ChildState getChildState(View child) {
		return childStates.get(child);
	}

	/**
	 * Jumps straight to transform, cancelling any running animation, whose cancel callback may
	 * then be posted; marks the transform and draw matrices for rebuild at the next pre-draw.
	 */
	public void applyState(View child, AlphaTransform transform) {
		ChildState state = childStates.get(child);
		if (state == null) {
			return;
		}
		if (state.animation != null) {
			state.animation.cancel();
			state.animation = null;
		}
		AlphaTransform currentState = state.currentState;
		currentState.copyFrom(transform);
		currentState.alpha = transform.alpha;
		currentState.bounds.set(transform.bounds);

		state.dirtyFlags |= 0x1 | 0x4;
		child.invalidate();
		invalidate();
	}

	/**
	 * Children added without parameters fill this view and are centred.
	 */
	@Override
	public ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new TransformLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new TransformLayoutParams(getContext(), attrs);
	}

	/**
	 * Only called because the constructor enables static transformations; it sets the child's
	 * alpha from currentState and leaves the matrix untouched, as drawing uses drawMatrix.
	 */
	@Override
	public boolean getChildStaticTransformation(View child, Transformation transformationOut) {
		ChildState state = childStates.get(child);
		if (state == null) {
			return false;
		}

		transformationOut.clear();
		transformationOut.setAlpha(state.currentState.alpha);
		transformationOut.setTransformationType(Transformation.TYPE_ALPHA);

		return true;
	}

	/**
	 * Converts rect and location from the child to this view's coordinates with DensityUtil
	 * helpers, clips to this view's size, and continues up the parent chain only if something
	 * remains visible.
	 */
	@Override
	public boolean getChildVisibleRect(View child, Rect rect, Point location) {
		rect.offset(child.getScrollX(), child.getScrollY());
		location.offset(child.getScrollX(), child.getScrollY());
		DensityUtil.offsetRectToParent(rect, child, this);
		DensityUtil.offsetPointToParent(location, child, this);
		rect.offset(-getScrollX(), -getScrollY());
		location.offset(-getScrollX(), -getScrollY());
		if (rect.intersect(0, 0, getWidth(), getHeight())) {
			if (getParent() == null) {
				return true;
			}
			return getParent().getChildVisibleRect(this, rect, location);
		}
		return false;
	}

	/**
	 * Any child invalidation repaints this whole view, because the child's dirty rectangle does
	 * not account for drawMatrix.
	 */
	@Override
	public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
		invalidate();
		return super.invalidateChildInParent(location, dirty);
	}

	/**
	 * The pre-draw listener is registered only while attached, so animations and matrix rebuilds
	 * happen only while the view is in a window.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnPreDrawListener(this);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getViewTreeObserver().removeOnPreDrawListener(this);
	}

	/**
	 * Places each child's transformed footprint by gravity, then lays out the untransformed child
	 * centred on it so that transforming around its centre fills that footprint.
	 */
	@Override
	public void onLayout(boolean ifChanged, int left, int top, int right, int bottom) {
		Rect rect = DensityUtil.rectPool.acquire();
		rect.set(0, 0, right - left, bottom - top);
		for (int i = 0; i < getChildCount(); ++i) {
			View child = getChildAt(i);
			ChildState childState = getChildState(child);
			// Requires TransformLayoutParams, which the generateLayoutParams overrides provide.
			Gravity.apply(((TransformLayoutParams) child.getLayoutParams()).gravity, childState.measuredWidth,
					childState.measuredHeight, rect, childState.bounds);

			// center the untransformed child inside the space reserved for its transformed bounds
			int offsetTLX = childState.bounds.left
					+ (childState.bounds.width() - child.getMeasuredWidth()) / 2;
			int offsetTLY = childState.bounds.top
					+ (childState.bounds.height() - child.getMeasuredHeight()) / 2;
			int offsetBRX = offsetTLX + child.getMeasuredWidth();
			int offsetBRY = offsetTLY + child.getMeasuredHeight();
			// Example: a 200 x 200 view, a 100 x 50 child with base rotation 90 (footprint 50 x
			// 100), CENTER gives bounds (75, 50, 125, 150); the child is laid out at (50, 75, 150,
			// 125).
			child.layout(offsetTLX, offsetTLY, offsetBRX, offsetBRY);
		}
		DensityUtil.rectPool.release(rect);
	}

	/**
	 * Measures in two passes: the first finds the largest transformed child size to size this
	 * view, the second re-measures each child against its layout parameters within the area its
	 * base transform allows.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		TransformLayoutParams params;
		int maxWidth, maxHeight;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		maxWidth = 0;
		maxHeight = 0;

		for (int i = 0; i < getChildCount(); ++i) {
			View child = getChildAt(i);

			ChildState childState = getChildState(child);
			// baseMatrix is rebuilt here as well as in onPreDraw, because measurement needs it
			// before any draw.
			if ((childState.dirtyFlags & 0x2) == 2) {
				childState.baseMatrix.reset();
				childState.baseMatrix.preScale(childState.baseState.scaleX, childState.baseState.scaleY);
				Matrix localMatrix = DensityUtil.matrixPool.acquire();
				buildRotationMatrix(localMatrix, childState.baseState.rotationX, childState.baseState.rotationY,
						childState.baseState.rotationZ);
				childState.baseMatrix.preConcat(localMatrix);
				DensityUtil.matrixPool.release(localMatrix);
				childState.dirtyFlags &= 0xFFFFFFFD;
			}

			// The child gets the largest untransformed size that still fits the parent's spec size
			// after baseMatrix; a spec size of 0 gives 0 or an empty rect.
			computeBounds(childState.bounds, widthSize, heightSize, childState.baseMatrix);

			int mw = (childState.bounds.width());
			int mh = (childState.bounds.height());
			// The parent's own mode is reused, so an EXACTLY parent forces the child to exactly
			// the fitted size in this pass.
			int childMaxWidth = View.MeasureSpec.makeMeasureSpec(mw, widthMode);
			int childMaxHeight = View.MeasureSpec.makeMeasureSpec(mh, heightMode);
			measureChildWithMargins(child, childMaxWidth, 0, childMaxHeight, 0);

			// The footprint is the axis-aligned box of the measured size mapped through
			// baseMatrix, for example 100 x 50 under a 90-degree rotation gives 50 x 100.
			if (!childState.baseMatrix.isIdentity()) {
				childState.tmpBounds.set(0.0F, 0.0F, child.getMeasuredWidth(), child.getMeasuredHeight());
				childState.baseMatrix.mapRect(childState.tmpBounds);
				childState.measuredWidth = ((int) childState.tmpBounds.width());
				childState.measuredHeight = ((int) childState.tmpBounds.height());
			} else {
				childState.measuredWidth = child.getMeasuredWidth();
				childState.measuredHeight = child.getMeasuredHeight();
			}

			maxWidth = Math.max(maxWidth, childState.measuredWidth);
			maxHeight = Math.max(maxHeight, childState.measuredHeight);
		}

		// 0x80000000 is MeasureSpec.AT_MOST, 0x0 UNSPECIFIED and 0x40000000 EXACTLY; AT_MOST caps
		// the largest footprint, EXACTLY takes the spec size.
		switch (widthMode) {
		case 0x80000000:
			maxWidth = Math.min(maxWidth, widthSize);
			break;
		case 0x0:
			break;
		case 0x40000000:
			maxWidth = widthSize;
			break;
		}

		switch (heightMode) {
		case 0x80000000:
			maxHeight = Math.min(maxHeight, heightSize);
			break;
		case 0x0:
			break;
		case 0x40000000:
			maxHeight = heightSize;
			break;
		}

		// Bounds are recomputed from the parent's spec size, not from the resolved size of this
		// view.
		for (int i = 0; i < getChildCount(); ++i) {
			View child = getChildAt(i);
			ChildState childState = getChildState(child);
			params = ((TransformLayoutParams) child.getLayoutParams());

			computeBounds(childState.bounds, widthSize, heightSize, childState.baseMatrix);
			int childWidth = childState.bounds.width();
			int childHeight = childState.bounds.height();
			int childMaxWidth = childWidth;
			int childMaxHeight = childHeight;
			int childMeasuredWidth, childMeasuredHeight;

			// MATCH_PARENT takes exactly the fitted width, WRAP_CONTENT at most that width, and a
			// fixed width is used as given even if it exceeds the fitted area.
			switch (params.width) {
			case LayoutParams.MATCH_PARENT:
				childMeasuredWidth = View.MeasureSpec.makeMeasureSpec(childMaxWidth, View.MeasureSpec.EXACTLY);
				break;
			case LayoutParams.WRAP_CONTENT:
				childMeasuredWidth = View.MeasureSpec.makeMeasureSpec(childMaxWidth, View.MeasureSpec.AT_MOST);
				break;
			default:
				childMeasuredWidth = View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY);
				break;
			}

			switch (params.height) {
			case LayoutParams.MATCH_PARENT:
				childMeasuredHeight = View.MeasureSpec.makeMeasureSpec(childMaxHeight, View.MeasureSpec.EXACTLY);
				break;
			case LayoutParams.WRAP_CONTENT:
				childMeasuredHeight = View.MeasureSpec.makeMeasureSpec(childMaxHeight, View.MeasureSpec.AT_MOST);
				break;
			default:
				childMeasuredHeight = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
				break;
			}

			child.measure(childMeasuredWidth, childMeasuredHeight);

			if (!childState.baseMatrix.isIdentity()) {
				childState.tmpBounds.set(0.0F, 0.0F, child.getMeasuredWidth(), child.getMeasuredHeight());
				childState.baseMatrix.mapRect(childState.tmpBounds);
				childState.measuredWidth = ((int) childState.tmpBounds.width());
				childState.measuredHeight = ((int) childState.tmpBounds.height());
			} else {
				childState.measuredWidth = child.getMeasuredWidth();
				childState.measuredHeight = child.getMeasuredHeight();
			}
		}

		// Uses the sizes resolved after the first pass; the second pass only refreshes the
		// children's own and transformed sizes.
		setMeasuredDimension(maxWidth, maxHeight);
	}

	/**
	 * Runs before every frame while attached: advances animations, then rebuilds only the matrices
	 * whose dirty bits are set, and returns true so drawing continues.
	 */
	@Override
	public boolean onPreDraw() {
		// One timestamp is shared by all children so their animations stay in step within a frame.
		long time = AnimationUtils.currentAnimationTimeMillis();
		for (int i = 0; i < getChildCount(); ++i) {
			View child = getChildAt(i);
			ChildState state = getChildState(child);

			// Any running animation changes currentState, so both transform and draw matrices are
			// marked for rebuild, including on the final frame.
			if (state.animation != null) {
				if (!state.animation.interpolate(state.currentState, time)) {
					state.animation = null;
				}
				state.dirtyFlags |= 0x4 | 0x1;
			}
			// Pre-operations apply in reverse to points: a point is moved by -pivot, rotated,
			// scaled, moved back by +pivot, then translated; for a 100-wide child with pivot.x 0.5
			// the pivot is at x 50.
			if ((state.dirtyFlags & 0x4) == 4) {
				float centerX = child.getWidth() * state.currentState.pivot.x;
				float centerY = child.getHeight() * state.currentState.pivot.y;
				state.transformMatrix.reset();
				state.transformMatrix.preTranslate(state.currentState.translation.x, state.currentState.translation.y);
				state.transformMatrix.preTranslate(centerX, centerY);
				state.transformMatrix.preScale(state.currentState.scaleX, state.currentState.scaleY);
				Matrix transformMat = DensityUtil.matrixPool.acquire();
				buildRotationMatrix(transformMat, state.currentState.rotationX, state.currentState.rotationY,
						state.currentState.rotationZ);
				state.transformMatrix.preConcat(transformMat);
				DensityUtil.matrixPool.release(transformMat);
				state.transformMatrix.preTranslate(-centerX, -centerY);
				state.dirtyFlags &= 0xFFFFFFFB;
			}
			// Must run before the 0x1 step, which reads baseMatrix.
			if ((state.dirtyFlags & 0x2) == 2) {
				state.baseMatrix.reset();
				state.baseMatrix.preScale(state.baseState.scaleX, state.baseState.scaleY);
				Matrix baseMatrix = DensityUtil.matrixPool.acquire();
				buildRotationMatrix(baseMatrix, state.baseState.rotationX, state.baseState.rotationY,
						state.baseState.rotationZ);
				state.baseMatrix.preConcat(baseMatrix);
				DensityUtil.matrixPool.release(baseMatrix);
				state.dirtyFlags &= 0xFFFFFFFD;
			}
			// drawMatrix applies transformMatrix first, then baseMatrix around the child's centre,
			// matching the centred layout done in onLayout.
			if ((state.dirtyFlags & 0x1) == 1) {
				float centerX = child.getWidth() / 2.0f;
				float centerY = child.getHeight() / 2.0f;
				state.drawMatrix.reset();
				state.drawMatrix.preTranslate(centerX, centerY);
				state.drawMatrix.preConcat(state.baseMatrix);
				state.drawMatrix.preTranslate(-centerX, -centerY);
				state.drawMatrix.preConcat(state.transformMatrix);
				// The inverse is kept alongside so points can be mapped back into the child's
				// untransformed space.
				state.drawMatrix.invert(state.inverseMatrix);
				state.dirtyFlags &= 0xFFFFFFFE;
			}
		}
		return true;
	}

	/**
	 * Stores the flag for this view's own dispatch logic, then lets the superclass pass the
	 * request on to ancestors.
	 */
	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		interceptDisallowed = disallowIntercept;
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	/**
	 * Stores the listener instead of replacing the internal one, which forwards to it first and
	 * then updates childStates.
	 */
	@Override
	public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
		hierarchyListener = listener;
	}

	public TransformView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Children may draw outside their layout rectangle once rotated or scaled, so clipping to
		// it is turned off.
		setClipChildren(false);
		// Required for the framework to call getChildStaticTransformation, which supplies each
		// child's alpha.
		setStaticTransformationsEnabled(true);
		super.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				if (hierarchyListener != null) {
					hierarchyListener.onChildViewAdded(parent, child);
				}
				// Only direct children get a ChildState; a new child starts with default
				// transforms and all matrices dirty.
				if (parent == TransformView.this) {
					childStates.put(child, new ChildState());
				}
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
				if (hierarchyListener != null) {
					hierarchyListener.onChildViewRemoved(parent, child);
				}
				if (parent == TransformView.this) {
					childStates.remove(child);
				}
			}
		});
	}

	/**
	 * Wraps any incoming parameters, so every child ends up with TransformLayoutParams as onLayout
	 * and onMeasure require.
	 */
	@Override
	public LayoutParams generateLayoutParams(LayoutParams p) {
		return new TransformLayoutParams(p);
	}
}
