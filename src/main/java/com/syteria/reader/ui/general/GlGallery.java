/*
 * Shows one document page at a time in a GL view, with optional previous and next neighbours, and
 * turns touch input into panning, pinch zoom, rotation, page turns and closing. handleTouch routes
 * each event by galleryStatus and zoomMode. In zoom mode, a drag tracker and two angle-limited
 * detectors slide the page strip or drag the current page, and handleFling then settles or turns
 * the page through animateZoomIn tasks. Outside zoom mode, the current page's own animators handle
 * taps, pinches and rotation, and snap the scale on release. The settling, zoomMode and locked
 * flags gate canInteract, while pendingLoad links prepareBackground to flushPending. setAdapter
 * must come before setDefaultSelect.
 */
package com.syteria.reader.ui.general;

import gallery.Chapter;
import gallery.GlModel;
import gallery.GlViewListener;
import gallery.PageTexture;
import gallery.PanListener;
import gallery.ResetCurrentTask;
import gallery.ReturnToCurrentTask;
import gallery.SettleCallback;
import gallery.ShowCurrentPageTask;
import gallery.ShowNextTask;
import gallery.ShowPreviousTask;
import gallery.TapListener;
import gallery.TransformAnimation;
import gallery.ViewLifecycle;
import app.display.DensityUtil;
import document.ImageList;
import app.reader.gesture.GalleryListenerAdapter;
import viewer.GalleryOwner;
import app.reading.ReadingHost;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.syteria.core.app.ManagedActivity;
import com.syteria.core.ui.DragTracker;
import com.syteria.core.ui.GestureRecognizer;
import com.syteria.core.ui.TransformDetector;
import com.syteria.reader.ui.reading.DocPageView;

public class GlGallery extends GlView implements com.syteria.reader.ui.general.LinearSystem {

	public static final int UNSET_INDEX = 0;
	/**
	 * Gestures act on currentPage; previousPage and nextPage may be null and are checked before
	 * each use.
	 */
	public com.syteria.reader.ui.general.GalleryPage previousPage;
	public com.syteria.reader.ui.general.GalleryPage nextPage;
	public com.syteria.reader.ui.general.GalleryPage currentPage;
	/**
	 * setDefaultSelect sets both indices to the same value; showCurrentPage pushes selectedIndex
	 * to the reader only when the two differ, and -1 means nothing has been chosen.
	 */
	public int selectedIndex = -1;
	public int defaultIndex = -1;
	public PageAdapter adapter;
	public GlModel currentModel;
	/**
	 * settling is set by handleFling, and zoomMode is turned on by the zoom detector and off by
	 * handleFling; with locked, they make up canInteract.
	 */
	public boolean settling = false;
	public boolean zoomMode = false;
	/**
	 * Checked together with canInteract before a zoom or tap takes effect, and set back to true on
	 * ACTION_UP after a pinch.
	 */
	public boolean enabled = true;
	/**
	 * Gestures are routed only while Watching; showCurrentPage sets Closing and release sets
	 * Closed.
	 */
	public GalleryStatus galleryStatus;
	/**
	 * The layer faded by animateZoom; setBackgroundModel replaces it.
	 */
	public GlModel backgroundModel;

	/**
	 * The drag tracker feeds handleFling in zoom mode; the zoom detector only switches zoom mode
	 * on.
	 */
	public final DragTracker dragTracker;
	public final TransformDetector horizontalDetector;
	public final TransformDetector verticalDetector;
	public final TransformDetector zoomDetector;

	/**
	 * Set once prepareBackground has queued a background transition, and cleared by flushPending;
	 * while it is true, prepareBackground does nothing.
	 */
	public boolean pendingLoad = false;
	public GalleryHost host;
	/**
	 * Height comes from the reader's page view, width from the display's pixel width.
	 */
	public final int viewportHeight;
	public final int viewportWidth;
	// set while a vertical drag moves the unscaled page
	public boolean zoomGesture = false;
	/**
	 * Registered on the first touch and removed in release.
	 */
	public ManagedActivity.OnScreenRotationChangedListener rotationListener;
	/**
	 * While true, handleTouch ignores every event; showPage clears it.
	 */
	public boolean locked = false;

	/**
	 * Both release and showCurrentPage cast the host to GalleryListenerAdapter, so any host passed
	 * in must be that type.
	 */
	public static interface GalleryHost {
	}

	public static enum GalleryStatus {
		Opening, Watching, Closing, Closed,
	}

	/**
	 * Pages are indexed from 0 to getCount() - 1; the preload flag is passed through to the page
	 * source.
	 */
	public abstract static class PageAdapter {
		public abstract com.syteria.reader.ui.general.GalleryPage getPage(int index, LinearSystem gallery,
				boolean preload);

		public abstract int getCount();
	}

	public GlGallery(Context context, GalleryHost host, ReadingHost reader,
			float f) {
		super(context);

		this.host = host;
		this.dragTracker = new DragTracker();
		this.horizontalDetector = new TransformDetector();
		// The two drag detectors get adjacent angle ranges, -60 to 60 and 60 to 120; the rotation
		// listener swaps them on a quarter turn.
		horizontalDetector.minAngle = -60.0f;
		horizontalDetector.maxAngle = 60.0f;
		this.verticalDetector = new TransformDetector();
		verticalDetector.minAngle = 60.0f;
		verticalDetector.maxAngle = 120.0f;
		this.zoomDetector = new TransformDetector();
		setGlViewListener(new GlViewListener() {
		});

		// These sizes are fixed at construction and used for centring, clamping and background
		// placement.
		this.viewportHeight = reader.getPageViewHeight();
		reader.isLandscape();
		this.viewportWidth = context.getResources().getDisplayMetrics().widthPixels;

	}

	/**
	 * Wraps the model and its animation in a ListenerSetterTask and enqueues it, so the change is
	 * applied through the view's task queue rather than immediately; animateZoom relies on this.
	 */
	public void queueModel(GlModel model,
			TransformAnimation transform) {
		this.enqueue(new com.syteria.reader.ui.general.ListenerSetterTask(this,
				model, transform));
	}

	/**
	 * Handles events in this order: the locked check, one-time rotation registration, zoom-mode
	 * routing while Watching, then per-page gestures when not settling and not in zoom mode.
	 * zoomMode is read again at the last step, so an event that turns zoom mode on skips the
	 * per-page block.
	 */
	public void handleTouch(final View view, final MotionEvent event,
			boolean pressed, com.syteria.core.ui.GestureRecognizer.GestureListener gestureDetector) {
		if (this.locked)
			return;

		// The listener keeps the view from the first touch and uses it for later rotations.
		if (this.rotationListener == null) {
			this.rotationListener = new ManagedActivity.OnScreenRotationChangedListener() {
				@Override
				public void onRotationChanged(int orientation) {
					// The current page is rotated first, and its resulting rotation is read back
					// so the neighbours follow that value, not the requested orientation.
					float newRotation = 0.0f;
					if (currentPage != null) {
						newRotation = currentPage.currentTransform().rotation;
						currentPage.setRotationTo(view, orientation, 1, true);
					}
					float oldRotation = newRotation;
					newRotation = 0.0f;
					if (currentPage != null) {
						newRotation = currentPage.currentTransform().rotation;
					}
					if (nextPage != null) {
						nextPage.setRotationTo(view, newRotation, leftDirection(newRotation),
								false);
					}
					if (previousPage != null) {
						previousPage.setRotationTo(view, newRotation,
								rightDirection(newRotation), false);
					}

					// A difference of 90 or 270 is a quarter turn, so screen axes trade places;
					// for example, 0 to 90 gives 90 and swaps the ranges, while 0 to 180 gives 180
					// and leaves them.
					float delta = Math.abs(oldRotation - newRotation);
					if ((delta == 90f) || (delta == 270f)) {
						// swap the angle ranges of the two drag detectors
						float originalMin = verticalDetector.minAngle;
						float originalMax = verticalDetector.maxAngle;
						verticalDetector.minAngle = horizontalDetector.minAngle;
						verticalDetector.maxAngle = horizontalDetector.maxAngle;
						horizontalDetector.minAngle = originalMin;
						horizontalDetector.maxAngle = originalMax;
					}
					// Queues any background texture load that prepareBackground left pending.
					flushPending();

				}
			};
			// The context must unwrap to a ManagedActivity, or the cast fails.
			ManagedActivity activity = (ManagedActivity) DensityUtil
					.unwrapActivity(this.getContext());
			activity.addOnScreenRotationChangedListener(this.rotationListener);
		}

		if (this.galleryStatus == GalleryStatus.Watching) {
			// In zoom mode, drags and the final release both reach handleFling. That method clears
			// zoomMode at its start, so only the first call made while not settling does the work;
			// later calls just reselect both detectors.
			if (zoomMode) {
				this.dragTracker.handleEvent(view, event, pressed,
						new DragTracker.DragCallback() {

							@Override
							public void onDown(View view, PointF p0) {
							}

							@Override
							public void onUp(View view, PointF p0) {
							}

							@Override
							public void onCancel(View view, PointF p0) {
							}

							@Override
							public void onDrag(GestureRecognizer g,
									View view, PointF traverseLength,
									PointF distanceTraveled) {
								handleFling(view, distanceTraveled);
							}

						});
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_UP: {
					// On release, a synthetic distance is passed: the platform minimum fling
					// velocity along x.
					handleFling(view, new PointF(
							ViewConfiguration.get(view.getContext())
									.getScaledMinimumFlingVelocity(), 0));
					break;
				}
				}

				this.horizontalDetector.handleEvent(view, event, pressed, new TransformDetector.TransformListener() {
					@Override
					public void onDown(View view,
							PointF distanceFromDown) {
					}

					@Override
					public void onUp(View view, PointF distanceFromDown) {
					}

					@Override
					public void onCancel(View view, PointF distanceFromDown) {
					}

					@Override
					public void onTransform(GestureRecognizer g, View view,
							PointF distanceFromDown,
							PointF distanceTransformed) {
						// Once horizontal wins, vertical is deselected for the rest of the drag.
						if (horizontalDetector.selected) {
							verticalDetector.selected = false;
							if (zoomMode) {
								// A scaled page, or a drag with two or more pointers, scrolls
								// inside the page; otherwise all present pages scroll together as
								// a strip.
								if (currentPage.isScaled(view) || event.getPointerCount() >= 2) {
									currentPage.scrollToEdge(distanceTransformed, view);
								} else {
									if (currentPage != null)
										currentPage.onScroll(
												distanceTransformed, view);
									if (previousPage != null)
										previousPage.onScroll(
												distanceTransformed, view);
									if (nextPage != null)
										nextPage.onScroll(distanceTransformed,
												view);
								}
							}
						}
					}
				});
				verticalDetector.handleEvent(view, event, pressed, new TransformDetector.TransformListener() {

							@Override
							public void onDown(View view, PointF distanceFromDown) {
							}

							@Override
							public void onUp(View view, PointF distanceFromDown) {
							}

							@Override
							public void onCancel(View view, PointF distanceFromDown) {
							}

							@Override
							public void onTransform(GestureRecognizer g, View view,
									PointF distanceFromDown, PointF distanceTransformed) {
								// A vertical drag on an unscaled page moves it along its cross
								// axis and fades the background by the distance from centre. For
								// example, with fitLength 1000 and position 750, ratio = |750 -
								// 500| / 500 = 0.5.
								if (verticalDetector.selected) {
									horizontalDetector.selected = false;
									if (!currentPage.isScaled(view)) {
										zoomGesture = true;
										currentPage.userDragging = true;
										float ratio = 0;
										if (currentPage.isHorizontal()) {
											currentPage.currentPosition.offset(0,distanceTransformed.y);
											ratio = Math.abs(currentPage.currentPosition.y - (currentPage.fitLength() / 2)) / (currentPage .fitLength() / 2);
										} else {
											currentPage.currentPosition.offset(distanceTransformed.x, 0);
											ratio = Math.abs(currentPage.currentPosition.x - (currentPage.fitLength() / 2)) / (currentPage .fitLength() / 2);
										}
										currentPage.applyTransform(currentPage.currentPosition,
												currentPage.currentRotation,currentPage.currentScale);
										((GlGallery) currentPage.gallery).animateZoom(ratio, 0);
									} else {
										// On a scaled page the drag scrolls inside it, and both
										// detectors are reselected so the next move may take
										// either axis.
										zoomGesture = false;
										currentPage.scrollToEdge(distanceTransformed, view);
										horizontalDetector.selected = true;
										verticalDetector.selected = true;
									}
								}
							}
						});
				// Returning here keeps zoom-mode events away from the per-page animators below.
				return;
			} else {
				this.zoomDetector.handleEvent(view, event, pressed, new TransformDetector.TransformListener() {

					@Override
					public void onDown(View view,
							PointF distanceFromDown) {
					}

					@Override
					public void onUp(View view, PointF distanceFromDown) {
					}

					@Override
					public void onCancel(View view, PointF distanceFromDown) {
					}

					@Override
					public void onTransform(GestureRecognizer g, View view,
							PointF distanceFromDown,
							PointF distanceTransformed) {
						// Only a single-pointer transform switches zoom mode on; multi-pointer
						// transforms stay with the per-page pinch handling.
						if (enabled && canInteract()) {
							if (event.getPointerCount() < 2) {
								zoomMode = true;
								flushPending();
							}
						}
					}
				});
			}
		}
		if (!this.settling && !zoomMode) {
			com.syteria.reader.ui.general.GalleryPage curPage = this.currentPage;
			// A closed gallery ignores gestures, and a Closing one counts every event as handled.
			if (curPage.gallery.getGlGalleryStatus() != GalleryStatus.Closed) {
				GalleryStatus status = curPage.gallery.getGlGalleryStatus();
				boolean alreadyAnimating = false;
				boolean handled;
				if (status != GalleryStatus.Closing) {
					// One-element arrays let the listener write flags back; TapListener reports a
					// tap through isTapAnimation.
					final boolean[] isResetTap = {false};
					final boolean[] isTapAnimation = {false};
					curPage.panAnimator.handleEvent(view, event, pressed,
							new TapListener(curPage, isTapAnimation));
					// On release, a target is chosen in this order: a tap toggles between fit and
					// initial placement, a scale below initial returns to initial, needsFit fits,
					// a scale below half of fit returns to initial, and anything else is clamped.
					if (event.getActionMasked() == MotionEvent.ACTION_UP
							|| event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
						PointF position;
						if (isTapAnimation[0]
								&& ((GlGallery) curPage.gallery).enabled
								&& ((GlGallery) curPage.gallery).canInteract()) {
							// Tapping a page already at fit scale sends it back to its initial
							// placement; any other tap fits it at the viewport centre with the
							// page's own rotation.
							if (Float.compare(curPage.currentScale, curPage.fitScale(view)) == 0) {
								position = curPage.initialPosition;
								curPage.currentPosition = new PointF(position.x, position.y);
								curPage.currentRotation = 0.0f;
								curPage.currentScale = curPage.initialScale;
								alreadyAnimating = true;
							} else {
								curPage.currentPosition = new PointF(
										(float) curPage.viewportWidth / 2, (float) curPage.viewportHeight / 2);
								curPage.currentRotation = curPage.rotation;
								curPage.currentScale = curPage.fitScale(view);
								alreadyAnimating = false;
							}
						} else if (isResetTap[0]
								&& Float.compare(curPage.currentScale, curPage.fitScale(view)) == 0
								&& ((GlGallery) curPage.gallery).enabled
								&& ((GlGallery) curPage.gallery).canInteract()) {
							position = curPage.initialPosition;
							curPage.currentPosition = new PointF(position.x, position.y);
							curPage.currentRotation = 0.0f;
							curPage.currentScale = curPage.initialScale;
							alreadyAnimating = true;
						} else if (curPage.currentScale < curPage.initialScale) {
							position = curPage.initialPosition;
							curPage.currentPosition = new PointF(position.x, position.y);
							curPage.currentRotation = 0.0f;
							curPage.currentScale = curPage.initialScale;
							alreadyAnimating = true;
						} else if (curPage.needsFit) {
							curPage.currentPosition = new PointF(
									(float) curPage.viewportWidth / 2, (float) curPage.viewportHeight / 2);
							curPage.currentRotation = curPage.rotation;
							curPage.currentScale = curPage.fitScale(view);
							alreadyAnimating = false;
						} else if (curPage.currentScale < curPage.fitScale(view) * 0.50f) {
							// below half of the fit size: return to the initial place
							position = curPage.initialPosition;
							curPage.currentPosition = new PointF(position.x, position.y);
							curPage.currentRotation = 0.0f;
							curPage.currentScale = curPage.initialScale;
							alreadyAnimating = true;
						} else {
							// clamp the scale between the fit scale and 2x
							float newScale = Math.max(
									Math.min(2.0f, curPage.currentScale), curPage.fitScale(view));
							PointF offset = new PointF(
									(float) curPage.viewportWidth / 2, (float) curPage.viewportHeight / 2);
							// On an axis where the page is larger than the viewport, the current
							// position is kept but clamped between offsetX and centerX; otherwise
							// it is centred.
							if (curPage.scaledWidth(newScale) > curPage.viewportWidth) {
								offset.x = curPage.currentPosition.x;
								offset.x = Math.min(curPage.centerX(curPage.currentScale),
										Math.max(curPage.offsetX(curPage.currentScale), offset.x));
							}
							if (curPage.scaledHeight(newScale) > curPage.viewportHeight) {
								offset.y = curPage.currentPosition.y;
								offset.y = Math.min(curPage.centerY(curPage.currentScale),
										Math.max(curPage.offsetY(curPage.currentScale), offset.y));
							}
							curPage.currentPosition = offset;
							curPage.currentRotation = curPage.rotation;
							curPage.currentScale = newScale;
							alreadyAnimating = false;
						}
						curPage.needsFit = false;
						SettleCallback callback = new SettleCallback(curPage);
						// Returns to the initial placement use animateToFit, and all other targets
						// use animateTo; both finish through the page's SettleCallback.
						if (alreadyAnimating) {
							curPage.animateToFit(curPage.currentPosition, curPage.currentRotation,
									curPage.currentScale, callback);
						} else {
							curPage.animateTo(curPage.currentPosition, curPage.currentRotation,
									curPage.currentScale, 0, callback);
						}
					}
					// An event is handled only when it just returned the page to its initial scale
					// while Watching and not dragging; then showCurrentPage sets Closing, so
					// pinching or tapping back to the initial size closes the gallery.
					if (!alreadyAnimating
							|| Float.compare(curPage.currentScale, curPage.initialScale) != 0
							|| status != GalleryStatus.Watching
							|| curPage.userDragging) {
						handled = false;
					} else {
						((GlGallery) curPage.gallery).showCurrentPage();
						handled = true;
					}
				} else {
					handled = true;
				}
				if (!handled) {
					// Defaults of rotation 0 and scale 1 mean no change; the block below runs only
					// when a listener altered one of them.
					final float[] rotation = { 0.0f };
					final float[] scale = { 1.0f };
					final PointF translate = new PointF(0.0f, 0.0f);
					curPage.scaleAnimator.handleEvent(view, event, pressed,
							new PanListener(curPage, rotation, translate));
					curPage.zoomAnimator.handleEvent(view, event, pressed,
							new Chapter(curPage, scale, translate));

					if (Float.compare(rotation[0], 0.0f) != 0
							|| Float.compare(scale[0], 1.0f) != 0) {

						// With one pointer, the page is only re-centred or clamped, not rotated or
						// scaled; with more pointers, the translation, added rotation and scale
						// factor are applied.
						if (event.getPointerCount() == 1) {
							if (curPage.scaledWidth(curPage.currentScale) < curPage.viewportWidth)
								curPage.currentPosition.x = (float) curPage.viewportWidth / 2;
							else {
								curPage.currentPosition.x = Math.min(
										curPage.centerX(curPage.currentScale),
										Math.max(
												curPage.offsetX(curPage.currentScale),
												curPage.currentPosition.x));
							}
							if (curPage.scaledHeight(curPage.currentScale) < curPage.viewportHeight)
								curPage.currentPosition.y = (float) curPage.viewportHeight / 2;
							else {
								curPage.currentPosition.y = Math.min(
										curPage.centerY(curPage.currentScale),
										Math.max(
												curPage.offsetY(curPage.currentScale),
												curPage.currentPosition.y));
							}
						} else {
							curPage.currentPosition = translate;
							curPage.currentRotation += rotation[0];
							curPage.currentScale = curPage.currentScale * scale[0];
							((GlGallery) curPage.gallery).flushPending();
						}

						// Background alpha follows scale: 1 at the initial scale and 0 at fit,
						// linear in between and clamped at 0 from below. If fit equals initial,
						// alpha is 1 at or below fit and 0 above it.
						float fitScale = curPage.fitScale(view);
						float targetAlpha = 0f;
						if (Float.compare(fitScale, curPage.initialScale) == 0) {
							if (Float.compare(curPage.currentScale, fitScale) <= 0)
								targetAlpha = 1.0f;
						} else {
							if (curPage.initialScale < fitScale) {
								targetAlpha = 1.0f
										- ((curPage.currentScale - curPage.initialScale) / (fitScale - curPage.initialScale));
							} else {
								// Worked example: with initial 2, fit 1 and current 1.5, alpha is
								// 1 - (1.5 - 2) / (1 - 2) = 0.5.
								targetAlpha = 1.0f
										- ((curPage.currentScale - curPage.initialScale) / (fitScale - curPage.initialScale));
							}
							if (targetAlpha < 0)
								targetAlpha = 0;
						}
						((GlGallery) curPage.gallery).animateZoom(targetAlpha, 0);
						curPage.applyTransform(curPage.currentPosition,
								curPage.currentRotation, curPage.currentScale);

						// A pinch that ends re-enables interaction.
						if (event.getActionMasked() == MotionEvent.ACTION_UP)
							((GlGallery) curPage.gallery).enabled = true;

					}
				}
			}
		}

	}

	/**
	 * Loads the full, non-preload texture into a ModelTask when a load is pending; the flag is
	 * cleared in every case, including when no texture exists.
	 */
	public void flushPending() {
		if (this.pendingLoad) {
			com.syteria.reader.ui.general.GalleryPage page = this.currentPage;
			app.balloon.WebLauncher texture = page.getTexture(false);
			if (texture == null) {
				this.pendingLoad = false;
				return;
			}

			this.enqueue(new ModelTask(this, texture));
		}
		this.pendingLoad = false;
	}

	@Override
	public GalleryStatus getGlGalleryStatus() {
		return this.galleryStatus;
	}

	@Override
	public int getViewportHeight() {
		return this.viewportHeight;
	}

	@Override
	public int getViewportWidth() {
		return this.viewportWidth;
	}

	public final boolean isPreviousMissing() {
		return previousPage == null;
	}

	public final boolean isNextMissing() {
		return nextPage == null;
	}

	/**
	 * False while settling, in zoom mode or locked.
	 */
	public boolean canInteract() {
		return !this.settling && !zoomMode && !locked;
	}

	/**
	 * Requires a non-null currentPage, whose model is removed before the swap. The new page takes
	 * position[0] and position[1], rotation and scaleX from the transform, then the background is
	 * prepared.
	 */
	public final void showPage(
			com.syteria.reader.ui.general.GalleryPage page,
			com.syteria.reader.ui.general.PageTransform pageTransform) {
		this.removeModel(this.currentPage.viewKey);
		this.currentPage = page;
		this.locked = !true;
		page.setTransform(new PointF(pageTransform.position[0],
				pageTransform.position[1]), pageTransform.rotation,
				pageTransform.scaleX);
		this.prepareBackground();
	}

	/**
	 * Acts only while Watching: it restores the initial placement, sets Closing through
	 * showCurrentPage, and animates back with no completion callback.
	 */
	public void resetView() {
		GalleryPage curPage = this.currentPage;
		if (curPage != null
				&& curPage.gallery.getGlGalleryStatus() == GalleryStatus.Watching) {
			PointF position = curPage.initialPosition;
			curPage.currentPosition = new PointF(position.x, position.y);
			curPage.currentRotation = 0.0f;
			float zoom = curPage.initialScale;
			curPage.currentScale = zoom;
			((GlGallery) curPage.gallery).showCurrentPage();
			curPage.animateToFit(curPage.currentPosition,
					curPage.currentRotation,
					curPage.currentScale, null);
		}
	}

	/**
	 * Leaves zoom mode in one of three ways: a vertical page drag resets and closes, a scaled page
	 * is clamped and fitted with a ViewLifecycle callback, and otherwise the page stays or turns.
	 */
	public final void handleFling(View view, PointF distanceTraverse) {
		if (this.zoomMode && !settling) {
			this.zoomMode = !zoomMode;
			if (this.zoomGesture) {
				this.zoomGesture = !zoomGesture;
				this.resetView();
			} else {
				if (!settling) {
					this.settling = true;
					boolean scrollToEdge = this.currentPage
							.isScaled(view);
					if (scrollToEdge) {
						com.syteria.reader.ui.general.GalleryPage curPage = this.currentPage;
						ViewLifecycle callback = new ViewLifecycle(this);

						float newScale = Math.max(
								Math.min(2.0f,curPage.currentScale),curPage.fitScale(view));
						PointF offset = new PointF(
								(float) curPage.viewportWidth / 2,(float) curPage.viewportHeight / 2);
						if (curPage
								.scaledWidth(newScale) > curPage.viewportWidth) {
							offset.x = curPage.currentPosition.x;
							offset.x = Math
									.min(curPage
											.centerX(curPage.currentScale),
											Math.max(
													curPage
															.offsetX(curPage.currentScale),
													offset.x));
						}
						if (curPage
								.scaledHeight(newScale) > curPage.viewportHeight) {
							offset.y = curPage.currentPosition.y;
							offset.y = Math
									.min(curPage
											.centerY(curPage.currentScale),
											Math.max(
													curPage
															.offsetY(curPage.currentScale),
													offset.y));
						}
						curPage.currentPosition = offset;
						float newRotation = curPage.rotation;
						curPage.currentRotation = newRotation;
						curPage.currentScale = newScale;
						curPage.animateToFit(offset, newRotation, newScale,
								callback);
						curPage.userDragging = false;
					} else {
						PageTransform pt = currentPage.currentTransform();
						// At rotation 0 or 180, the page axis is horizontal, so the width and the
						// x values are used; otherwise the height and y values are.
						int length = (int) pt.rotation == 0
								|| (int) pt.rotation == 180 ? this.viewportWidth
								: this.viewportHeight;
						int delta = length / 2;
						float movement = ((int) pt.rotation == 0 || (int) pt.rotation == 180) ? distanceTraverse.x
								: distanceTraverse.y;
						float position = ((int) pt.rotation == 0 || (int) pt.rotation == 180) ? pt.position[0]
								: pt.position[1];

						// 0: stay on the current page, 1: go to the previous page, -1: go to the next page
						int leftOrLower = (movement <= 0 && position >= delta)
								|| (movement > 0 && position <= delta) ? 0 : ((int) pt.rotation == 0 ? distanceTraverse.x <= 0
								: (int) pt.rotation == 90? distanceTraverse.y >= 0
									: (int) pt.rotation == 180 ? distanceTraverse.x >= 0: distanceTraverse.y <= 0) ? 1 : -1;
						switch (leftOrLower) {
						case 1: {
							if (previousPage != null) {
								float dir = this.currentPage.currentTransform().rotation;
								GalleryPage page = this.previousPage;
								ShowPreviousTask task = new ShowPreviousTask(this, previousPage);
								int direction;
								// The direction code passed to the turning page depends on the
								// current rotation and on whether the opposite neighbour exists.
								if (dir != 0 && dir != 270) {
									direction = this.isNextMissing() ? 3 : 5;
								} else {
									direction = this.isNextMissing() ? -1 : -3;
								}
								page.animateZoomIn(view, task, direction);
							}

							// With no next page, the current page animates back with
							// ResetCurrentTask; otherwise it moves aside while the next page
							// animates with a SolverContext task.
							if (this.isNextMissing()) {
								this.currentPage.animateZoomIn(view,
										new ResetCurrentTask(this), 1);
							} else {
								float dir = this.currentPage.currentTransform().rotation;
								this.currentPage.animateZoomIn(view, null,
										this.edgeDirection(true, dir));
								this.nextPage
										.animateZoomIn(
												view,
												new com.syteria.reader.ui.general.SolverContext(
														this), 1);
							}

							break;
						}
						case -1: {
							if (nextPage != null) {
								float dir = currentPage.currentTransform().rotation;
								GalleryPage page = nextPage;
								ShowNextTask task = new ShowNextTask(this, nextPage);
								int direction;
								if (dir != 0 && dir != 270) {
									direction = isPreviousMissing() ? -1 : -3;
								} else {
									direction = isPreviousMissing() ? 3 : 5;
								}
								page.animateZoomIn(view, task, direction);
							}
							// Mirrors case 1: with no previous page, the current page returns
							// through ReturnToCurrentTask; otherwise the previous page moves with
							// SwitchToPreviousTask.
							if (isPreviousMissing()) {
								currentPage.animateZoomIn(view,
										new ReturnToCurrentTask(this), 1);
							} else {
								float dir = this.currentPage.currentTransform().rotation;
								currentPage.animateZoomIn(view, null,
										edgeDirection(false, dir));
								previousPage
										.animateZoomIn(
												view,
												new com.syteria.reader.ui.general.SwitchToPreviousTask(
														this), 1);

							}
							break;
						}
						default: {
							// Staying puts both neighbours back to their sides, and the current
							// page finishes with ShowCurrentPageTask.
							float dir = currentPage.currentTransform().rotation;
							if (nextPage != null) {
								nextPage.animateZoomIn(view, null,
										leftDirection(dir));
							}
							if (previousPage != null) {
								previousPage.animateZoomIn(view, null,
										rightDirection(dir));
							}
							if (currentPage != null) {
								currentPage.animateZoomIn(view,
										new ShowCurrentPageTask(this), 1);
							}
						}
						}
					}

				}
			}
		}
		// This runs after every call, so the next gesture may choose either axis again.
		this.horizontalDetector.selected = true;
		this.verticalDetector.selected = true;
	}

	/**
	 * The host must be a GalleryListenerAdapter. Closing dismisses the owner's menu, resets its
	 * flags, refreshes the reader layout, finishes the activity, and removes every model before
	 * marking the gallery Closed.
	 */
	public void release() {
		if (this.rotationListener != null) {
			ManagedActivity activity = (ManagedActivity) DensityUtil
					.unwrapActivity(this.getContext());
			activity.removeOnScreenRotationChangedListener(this.rotationListener);
		}
		GalleryListenerAdapter listener = (GalleryListenerAdapter) this.host;
		listener.owner.menu.dismiss();
		GalleryOwner owner = listener.owner;
		owner.visible = false;
		owner.active = false;
		owner.visible = false;
		owner.locked = false;
		owner.reader.refreshLayout();
		((ManagedActivity) listener.owner.activity).finishActivity();

		if (this.previousPage != null) {
			this.removeModel(previousPage.viewKey);
		}
		if (this.nextPage != null) {
			this.removeModel(nextPage.viewKey);
		}
		if (this.currentPage != null) {
			this.removeModel(currentPage.viewKey);
		}
		if (this.backgroundModel != null) {
			this.removeModel(backgroundModel);
		}

		this.galleryStatus = GalleryStatus.Closed;
	}

	/**
	 * Marks the gallery Closing. If the selection changed and lies within the image list, the
	 * reader's page view at the image source's slot is told to show it.
	 */
	public void showCurrentPage() {
		this.galleryStatus = GalleryStatus.Closing;
		GalleryHost host = this.host;
		if (host != null) {
			int selected = this.selectedIndex;
			int initial = this.defaultIndex;
			GalleryListenerAdapter listener = (GalleryListenerAdapter) host;
			if (selected != initial) {
				GalleryOwner.ImageSource source = listener.owner.imageSource;
				if (source != null && source.isAvailable()) {
					ImageList images = listener.owner.imageSource.getImages();
					if (selected >= 0 && selected < images.getImageCount()) {
						DocPageView pageView = listener.owner.reader.getPageView(10, 10);
						int slot = listener.owner.imageSource.slot;
						pageView.pageViews[slot].setShowingImageIndex(selected);
					}
				}
			}
		}
	}

	/**
	 * Without a background model this does nothing; otherwise it queues a centred transform whose
	 * progress carries the alpha or ratio passed in.
	 */
	public void animateZoom(float progress, long duration) {
		if (backgroundModel == null) {
			return;
		}
		PageTransform transform = new PageTransform(new float[] {
				(float) viewportWidth / 2, (float) viewportHeight / 2, 1.0f },
				0.0f, 1.0f, 1.0f);
		transform.progress = progress;
		queueModel(backgroundModel, new TransformAnimation(transform, duration));
	}

	public void setAdapter(PageAdapter adapter0) {
		this.adapter = adapter0;
	}

	/**
	 * The old background is removed first, so only one background model is attached, placed at the
	 * viewport centre.
	 */
	public void setBackgroundModel(PageTexture model) {
		if (backgroundModel != null)
			removeModel(backgroundModel);

		backgroundModel = model;
		addModel(model, new PageTransform(new float[] {
				(float) viewportWidth / 2, (float) viewportHeight / 2, 1 },
				0.0f, 1.0f, 1.0f));
	}

	/**
	 * adapter must already be set. Out-of-range indices are ignored, and if getPage returns null,
	 * both indices are still updated but no model is added.
	 */
	public void setDefaultSelect(int index) {
		if (index >= 0 && index <= adapter.getCount() - 1) {
			PageAdapter adapter = this.adapter;
			this.selectedIndex = index;
			this.defaultIndex = index;
			this.currentPage = adapter.getPage(index, this, false);
			if (currentPage == null)
				return;
			this.currentModel = currentPage.viewKey;
			this.addModel(this.currentModel, this.currentPage.startTransform);
		}
	}

	public void setGlGalleryStatus(GalleryStatus state0) {
		this.galleryStatus = state0;
	}

	/**
	 * Runs only for an unscaled page with no pending load and interaction allowed. It places the
	 * preloaded bitmap half its height in from a viewport edge chosen by rotation, keeping the
	 * page's position on the other axis. For example, a horizontal page at rotation 0, with
	 * viewport height 1920 and image height 200, gives y = 1820.
	 */
	public void prepareBackground() {
		if (this.currentPage != null
				&& !this.currentPage.isScaled(this) && !pendingLoad
				&& canInteract()) {
			PageTexture bitmap = (PageTexture) currentPage.getTexture(true);
			if (bitmap == null) {
				return;
			}
			com.syteria.reader.ui.general.GalleryPage p = this.currentPage;

			Bitmap image = bitmap.bitmap;

			boolean horizontal = p.isHorizontal();

			float[] startPosition = new float[] {
					horizontal ? p.currentPosition.x
							: p.rotation == 90.0f ? p.viewportWidth - image.getHeight() / 2
							: image.getHeight() / 2,
					p.isHorizontal() ? p.rotation == 0.0f ?
							p.viewportHeight - image.getHeight() / 2
							: image.getHeight() / 2
					: p.currentPosition.y, 0.0f };

			float rotation = p.rotation;

			PageTransform t1 = new PageTransform(startPosition, rotation, 1.0f, 1.0f);
			t1.progress = 0.0f;

			// A first task places the bitmap at progress 0, then a second animates the same
			// position to progress 1 over 300 ms.
			this.enqueue(new TransformTask(this, t1, bitmap));

			float[] endPosition = new float[] { t1.position[0], t1.position[1],
					1.0f };

			PageTransform t2 = new PageTransform(endPosition, t1.rotation,
					t1.scaleX, t1.scaleY);
			t2.progress = 1.0f;

			TransformAnimation ta = new TransformAnimation(t2,
					300L);

			this.enqueue(new ListenerSetterTask(this, bitmap, ta));
			// Prevents a second preparation until flushPending runs.
			this.pendingLoad = true;
		}
	}

    /**
     * Rotations are compared exactly, so any value that is not listed gives 3. edgeDirection(true,
     * r) equals rightDirection(r), and edgeDirection(false, r) equals leftDirection(r).
     */
    public final int edgeDirection(boolean isNext, float rotation) {
        if (isNext) {
            // 如果 rotation 是 0f 或者 270f，edge direction 為 -1
            return (rotation == 0f || rotation == 270f) ? -1 : 3;
        }
        // 如果 rotation 是 180f 或者 90f，edge direction 為 -1
        return (rotation == 180f || rotation == 90f) ? -1 : 3;
    }

    /**
     * For example, leftDirection(90) is -1 and leftDirection(0) is 3; handleFling and the rotation
     * listener use it for the next page.
     */
    public final int leftDirection(float rotation) {
        // 如果 rotation 是 180f 或者 90f，left direction 為 -1
        return (rotation == 180f || rotation == 90f) ? -1 : 3;
    }

    /**
     * The opposite pairing to leftDirection, used for the previous page; for example,
     * rightDirection(0) is -1 and rightDirection(90) is 3.
     */
    public final int rightDirection(float rotation) {
        // 如果 rotation 是 270f 或者 0f，right direction 為 -1
        return (rotation == 270f || rotation == 0f) ? -1 : 3;
    }

}
