/*
 * Builds a text selection from touch gestures and keeps it as a stack of SelectionHandler
 * segments, one per page crossed; their ranges are unioned and pushed to the reader with
 * setSelection. GestureHandler starts a selection on a long press, drags the top segment on later
 * events, and on holds in the slide zones calls beginSelectionForward or beginSelectionBackward.
 * Those turn the page and push or pop a segment through a Runnable that posts a Task with
 * runOnReader. The selecting flag stays set until that task or a fallback clears it, and isBusy
 * makes touch updates wait.
 */
package app.reading;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import app.balloon.DividerDrawable;
import app.display.DensityUtil;
import app.nodes.ComponentNode;
import app.nodes.ContextProvider;
import app.prefs.ReaderInstance;
import app.reader4.Interval;
import annotation.ColorStyles;

import com.syteria.core.ui.GestureRecognizer;
import com.syteria.core.ui.LongPressDetector;
import com.syteria.core.ui.MultiTapDetector;
import com.syteria.core.ui.TransformDetector;
import com.syteria.reader.domain.bookshelf.BookType;
import com.syteria.reader.ui.general.PagesView;
import com.syteria.reader.ui.reading.MagnifierView;
import com.syteria.reader.ui.reading.ReaderOverlayType;
import com.syteria.reader.ui.reading.ReadingOverlay;
import com.syteria.reader.ui.reading.ReadingView;
import com.syteria.reader.ui.reading.TextSelectionView;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class SelectionController extends ComponentNode {

	public final ReadingHost readerView;
	public final ReadingView readingView;
	public final StyleHost styleHost;
	/**
	 * The stack is never empty, because the constructor and clearSelection seed index 0 with a
	 * base segment of pointerIndex 0. Later entries have pointerIndex 1 or -1, all of one sign: a
	 * forward move pushes only when the top is 0 or positive and otherwise pops, and backward
	 * mirrors this.
	 */
	public final List<SelectionHandler> selectionStack;
	public final SelectionCallback selectionCallback;
	/**
	 * Holds the last touch action. While the controller is busy, updateSelection stores the action
	 * here, so the page-turn task or fallback refreshes with the newest one, such as an ACTION_UP
	 * that arrived during the turn.
	 */
	public int selectionMode;
	/**
	 * This overlay is added to the page frame on the first refresh and removed in clearSelection.
	 */
	public final TextSelectionView selectionView;

	public SelectionController(ContextProvider context, ReadingHost readerView, ReadingView readingView, StyleHost styleHost) {
		super(context);
		this.readingView = readingView;
		this.readerView = readerView;
		this.styleHost = styleHost;

		this.selectionStack = new LinkedList<>();
		// Seeding the base segment lets topSegment and buildSelectionRange index the list without
		// an empty check.
		this.selectionStack.add(new SelectionHandler(this.readerView, 0));

		GestureHandler gestureHandler = new GestureHandler(activity);
		readingView.addGestureRecognizer(gestureHandler);

		// Called from refreshSelectionView on lift in line style, and also handed to
		// TextSelectionView. It adds a note annotation over the merged range with its text and an
		// empty note, then clears. styleHost must also implement ReadingOverlay.ReadingCallbacks,
		// or the cast throws ClassCastException.
		selectionCallback =new SelectionCallback() {
			@Override
			public void onSelectionAction() {
				SelectionController self = SelectionController.this;
				ReadingOverlay.ReadingCallbacks callbacks = (ReadingOverlay.ReadingCallbacks) self.styleHost;
				Interval range= self.buildSelectionRange();
				String quote = SelectionController.getSelectedText(self);
				callbacks.addNoteAnnotation(range, quote, "");
				self.clearSelection();
			}
		};
		selectionView = new TextSelectionView(activity, selectionCallback);
	}

	/**
	 * True from the start of a cross-page move until its task or fallback runnable resets it.
	 */
	public boolean selecting = false;
	/**
	 * Set by a long press whose range matches an existing annotation. It blocks page extension and
	 * line style until clearSelection resets it.
	 */
	public boolean anchored = false;
	// Selection style: 1 initial, 2 showing the menu, 3 highlighted as a line.
	public int selectionState = 1;

	/**
	 * Checks only the top segment.
	 */
	public static boolean isActiveSelection(SelectionController selectionController) {
		SelectionController controller = selectionController;
		final SelectionHandler segment = controller.topSegment();
		boolean activeSelection = segment.hasSelection();
		return activeSelection;
	}

	/**
	 * Collects the document text that covers the union of all segments.
	 */
	public static String getSelectedText(SelectionController selectionController) {
		SelectionController controller = selectionController;
		return controller.readerView.getDocument().collectText(controller.buildSelectionRange());
	}

	/**
	 * Returns true only when a selection existed and was cleared.
	 */
	@Override
	public boolean dismissMenu() {
		boolean activeSelection = topSegment().hasSelection();
		if (activeSelection) {
			clearSelection();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Drops every segment, re-adds a fresh base, returns the style to 1, and restores the drawable
	 * and indicator flag saved by setSelectionStyle. Before any style switch, those saved fields
	 * still hold their defaults of null and false.
	 */
	public final void clearSelection() {
		selectionStack.clear();
		selecting = false;
		anchored = false;
		readerView.setSelection(null);
		selectionState = 1;

		selectionStack.add(new SelectionHandler(readerView, 0));
		readingView.getPageFrameView().removeView(this.selectionView);
		this.readerView.setSelectionDrawable(this.savedSelectionDrawable);
		this.readerView.setShowSelectionIndicators(this.savedShowIndicators);

		this.readerView.refreshLayout();
	}

	public final SelectionHandler topSegment() {
		// Relies on the stack never being empty; the last entry is the segment being dragged.
		return selectionStack.get(selectionStack.size() - 1);
	}

	/**
	 * Starts from the first segment's range and folds each later segment into it with
	 * Interval.union.
	 */
	public final Interval buildSelectionRange() {
		Interval range = selectionStack.get(0).selection;
		// Index 0 always seeds the fold. With a single segment the loop is skipped and that
		// segment's range is returned unchanged.
		for (int i = 1; i < selectionStack.size(); ++i) {
			SelectionHandler segment = selectionStack.get(i);
			range = range.union(segment.selection);
		}
		return range;
	}

	public final void beginSelectionForward(Point currentCursor, Point displayBegin,
			Point displayEnd, View displayView) {
		// Outside PDF, at most one forward page segment may exist. With the stack [base], a
		// forward hold passes (count 0) and later pushes a pointerIndex 1 segment; a second
		// forward hold counts 1 and returns. PDF has no limit.
		boolean canSelectionForward = true;
		if (readerView.getBookshelfRepository().getBookType() != BookType.PDF) {
			int count = 0;
			for (SelectionHandler segment : selectionStack) {
				if (segment.pointerIndex > 0) {
					count++;
				}
			}
			canSelectionForward = (count < 1);
		}

		if (!canSelectionForward) {
			return;
		}
		// Set before the turn so that updateSelection only records actions until the task
		// finishes. The early return above leaves it unchanged.
		selecting = true;
		selectionMode = MotionEvent.ACTION_MOVE;

		SelectionHandler segment = topSegment();
		// When the top is the base or a forward segment, its handle is stretched to the page end
		// and a new segment follows on the next page. Otherwise the top is a backward segment, and
		// a forward move pops it.
		if (segment.pointerIndex >= 0) {
			segment.moveHandle(displayEnd);

			// Update the highlight before the page turns.
			readerView.setSelection(buildSelectionRange());
			segment.updateHandleMode();

			// The segment will run from the page-start corner to the cursor: fromPoint is
			// displayBegin and toPoint is the cursor.
			ForwardSelectRunnable todo = new ForwardSelectRunnable(this, displayBegin, currentCursor, displayView);
			// Refreshes at the cursor and resets selecting without adding a segment. It is passed
			// as the turn's second runnable.
			Runnable omitted = new Runnable() {
				@Override
				public void run() {
					SelectionController self = SelectionController.this;
					self.refreshSelectionView(currentCursor.x, currentCursor.y, self.selectionMode, displayView);
					SelectionController.this.selecting = false;
				}
			};
			readerView.turnPageForward(todo, omitted);

		} else {
			selectionStack.remove(selectionStack.size() - 1);
			// After the pop, BackwardSelectTask moves the new top's handle to the cursor.
			BackwardSelectRunnable todo = new BackwardSelectRunnable(this, currentCursor, displayView);
			readerView.turnPageForward(todo, null);
		}
	}

	public final void beginSelectionBackward(Point currentCursor, Point displayBegin,
			Point displayEnd, View displayView) {
		// Mirrors the forward check: outside PDF, only one backward segment (pointerIndex below
		// zero) is allowed.
		boolean canSelectionBackward = true;
		if (readerView.getBookshelfRepository().getBookType() != BookType.PDF) {
			int count = 0;
			for (SelectionHandler segment : selectionStack) {
				if (segment.pointerIndex < 0) {
					count++;
				}
			}
			canSelectionBackward = (count < 1);
		}

		if (!canSelectionBackward) {
			return;
		}
		selecting = true;
		selectionMode = MotionEvent.ACTION_MOVE;

		SelectionHandler segment = topSegment();
		// For a base or backward top, its start handle is pulled to the page start, and
		// ExpandSelectTask later adds a pointerIndex -1 segment. A forward top is popped instead,
		// and ShrinkSelectTask moves the new top's handle.
		if (segment.pointerIndex <= 0) {
			segment.moveHandle(displayBegin);

			// Update the highlight before the page turns.
			readerView.setSelection(buildSelectionRange());
			segment.updateHandleMode();

			ExpandSelectRunnable todo = new ExpandSelectRunnable(this, currentCursor, displayEnd, displayView);
			Runnable omitted = new Runnable() {
				@Override
				public void run() {
					SelectionController self = SelectionController.this;
					self.refreshSelectionView(currentCursor.x, currentCursor.y, self.selectionMode, displayView);
					SelectionController.this.selecting = false;
				}
			};
			readerView.turnPageBackward(todo, omitted);

		} else {
			selectionStack.remove(selectionStack.size() - 1);
			ShrinkSelectRunnable todo = new ShrinkSelectRunnable(this, currentCursor, displayView);
			readerView.turnPageBackward(todo, null);
		}
	}

	public final boolean updateSelection(int lX, int lY, int action, View view) {
		// During a page turn or animation the touch is not applied; only its action is kept for
		// the pending refresh, and false is returned.
		if (isBusy()) {
			this.selectionMode = action;
			return false;
		}

		// The refresh runs whether or not the top segment reports a change.
		boolean changed = topSegment().onTouch(lX, lY, action, view);
		refreshSelectionView(lX, lY, action, view);
		return changed;
	}

	public final boolean isBusy() {
		return selecting || readerView.isAnimating();
	}

	public final void refreshSelectionView(int lX, int lY, int action, View view) {
		// The merged range and handle mode are pushed first, so the overlay, magnifier and menu
		// read current bounds.
		readerView.setSelection(buildSelectionRange());
		SelectionHandler segment = topSegment();
		segment.updateHandleMode();
		boolean added = selectionView.getParent() != null;
		// On the first refresh, other overlays are hidden and the selection overlay is attached.
		if (!added) {
			readerView.hideOverlays();
			readingView.getPageFrameView().addView(selectionView);
		}

		// On lift, style 2 clears an idle segment or reopens the menu. Style 3 turns the selection
		// into a note and clears. Style 1 moves to style 2 and shows the menu.
		if (action == MotionEvent.ACTION_UP) {
			if (selectionState == 2) {
				if (segment.isIdle()) {
					this.clearSelection();
				} else {
					selectionView.showMenu(segment.getHighlightBounds());
				}
			} else if (selectionState == 3) {
				selectionCallback.onSelectionAction();
				this.clearSelection();
			} else if (selectionState == 1) {
				setSelectionStyle(2, view);
				selectionView.showMenu(segment.getHighlightBounds());
			}
		} else {
			// While the finger moves, an idle segment in style 2 hides the magnifier and menu.
			// Every other case repositions the magnifier and dismisses the menu.
			if (selectionState == 2
					&& segment.isIdle()) {
				selectionView.magnifierView.setVisibility(View.INVISIBLE);
				selectionView.selectionMenu.dismiss();
			} else {
				PagesView pagesView = readingView.getShowingPagesView();

				int direction = segment.readerView.getReadingDirection();
				Rect selectionBeginBounds = segment.readerView
						.getSelectionStartIndicatorBounds();
				Rect selectionEndBounds = segment.readerView
						.getSelectionEndIndicatorBounds();
				Point magnifierCenter = new Point();
				// dragMode 2 magnifies the start indicator at its bottom edge, using its center x
				// in directions 1 and 3 and its left edge otherwise. Other modes use the end
				// indicator's center x, at its top edge for directions 1 and 3 and its bottom edge
				// otherwise.
				if (segment.dragMode == 2) {
					int tempX = 0;
					if (direction == 1
							|| direction == 3) {
						tempX = selectionBeginBounds.centerX();
					} else {
						tempX = selectionBeginBounds.left;
					}
					magnifierCenter.x = tempX;
					magnifierCenter.y = selectionBeginBounds.bottom;
				} else {
					int tempX = 0;
					int tempY = 0;
					tempX = selectionEndBounds.centerX();
					if (direction == 1
							|| direction == 3) {
						tempY =selectionEndBounds.top;
					} else {
						tempY = selectionEndBounds.bottom;
					}

					magnifierCenter.x = tempX;
					magnifierCenter.y = tempY;
				}

				Point srcPos = new Point(lX, lY);

				selectionView.magnifierView.setVisibility(View.VISIBLE);
				selectionView.magnifierView.setSourceView(pagesView);
				MagnifierView magnifier = selectionView.magnifierView;
				magnifier.sourcePoint = magnifierCenter;
				magnifier.viewPoint = srcPos;
				magnifier.invalidate();
				selectionView.selectionMenu.dismiss();
			}
		}
	}

	public final void setSelectionStyle(int style, final View view) {
		// Does nothing when the style is unchanged. In the shown callers every switch starts from
		// style 1, so the values saved below are the reader's originals, which clearSelection
		// restores.
		if (selectionState != style) {
			selectionState = style;
			// Line style first refreshes at the top segment's end point with ACTION_DOWN.
			// selectionState is already 3, so this takes the non-lift path and cannot fire the
			// note callback. requireNonNull throws if ReaderInstance.instance is null.
			if (style == 3) {
				SelectionHandler segment = topSegment();
				updateSelection(segment.endPoint.x, segment.endPoint.y,
						MotionEvent.ACTION_DOWN, view);
				Objects.requireNonNull(ReaderInstance.instance);
			}
			this.savedSelectionDrawable = this.readerView.getSelectionDrawable();
			this.savedShowIndicators = this.readerView.getShowSelectionIndicators();
			if (selectionState == 3) {
				DividerDrawable drawable = (DividerDrawable)this.readerView.getHighlightDrawable(ReaderOverlayType.SELECTION_HIGHLIGHT_LINE);
				// Stroke width grows with the square root of the font size: a fontSize of 16 gives
				// 4 × 0.618 = 2.472.
				float fontSize = (float) Math.sqrt(this.readerView.getDocument().getViewHost().fontSize) * 0.618f;
				drawable.paint.setStrokeWidth(fontSize);
				int color = ColorStyles.getInstance().getColor();
				drawable.paint.setColor(color);
				// Fully opaque while a slide show is open. Otherwise opacity is scaled to 0..255, so 0.5
				// gives Math.round(127.5) = 128.
				int alpha = this.readerView.isSlideShowOpen() ? 255 : Math.round(this.readerView.getDocument().getRenderOptions().alpha * 255);
				drawable.paint.setAlpha(alpha);
				// Direction 2 places the line on the left, direction 1 on the right, and every
				// other direction along the bottom.
				if (this.readerView.getReadingDirection() == 2) {
					drawable.gravity = Gravity.LEFT;
				} else if (this.readerView.getReadingDirection() == 1) {
					drawable.gravity = Gravity.RIGHT;
				} else {
					drawable.gravity = Gravity.BOTTOM;
				}
				this.readerView.setSelectionDrawable(drawable);
				this.readerView.setShowSelectionIndicators(false);

			} else {
				// Styles other than 3 use the rectangle highlight with the handles shown.
				this.readerView.setSelectionDrawable(this.readerView.getHighlightDrawable(ReaderOverlayType.SELECTION_HIGHLIGHT_RECT));
				this.readerView.setShowSelectionIndicators(true);
			}
		}
	}

	/**
	 * Hold the reader's drawable and indicator flag from before a style switch; clearSelection
	 * puts them back.
	 */
	public boolean savedShowIndicators;
	public Drawable savedSelectionDrawable;

	/**
	 * With no selection, a long press through longPressGesture starts one. With a selection, each event
	 * drags the handle, and holds through holdGesture in the slide zones extend it across
	 * pages. While the style is 1, scrollGesture switches it to line style.
	 */
	public class GestureHandler extends GestureRecognizer {

		public final LongPressDetector longPressGesture = new LongPressDetector();
		public final TransformDetector scrollGesture = new TransformDetector();
		public final MultiTapDetector holdGesture = new MultiTapDetector();

		public GestureHandler(Activity activity) {
			scrollGesture.touchSlop = DensityUtil.getScaledTouchSlop(activity);
		}

		@Override
		public void onStateReset(View view, boolean consumed) {
			longPressGesture.reset(view, consumed);
			scrollGesture.reset(view, consumed);
			holdGesture.reset(view, consumed);
			holdGesture.multiTapTimeout = holdGesture.tapTimeout + LONG_TAP_EXTRA_TIME;

			// An unconsumed gesture is tracked only while a selection exists; a consumed one marks
			// scrollGesture as selected.
			if (!consumed) {
				boolean active = SelectionController.isActiveSelection(SelectionController.this);
				setTracking(active);
			} else {
				scrollGesture.selected = true;
			}
		}

		@Override
		public void onGestureEvent(final View view, final MotionEvent event,
				boolean hoverWhenConsumed, GestureListener listener) {
			// listener is declared as GestureListener, so this test is true only for null, which
			// disables the recognizer.
			if (listener instanceof GestureListener == false) {
				setEnabled(false);
				return;
			}
			if (!enabled || consumed) {
				return;
			}

			// Without an active selection, only a long press can start one.
			if (!SelectionController.isActiveSelection(SelectionController.this)) {
				longPressGesture.handleEvent(view, event, hoverWhenConsumed, new LongPressDetector.LongPressListener() {
					@Override
					public void onDown(View view, PointF pointF) { }

					@Override
					public void onUp(View view, PointF pointF) { }

					@Override
					public void onCancel(View view, PointF pointF) { }

					@Override
					public void onLongPress(View view, PointF pointF) {
						SelectionController self = SelectionController.this;
						int x = (int) pointF.x;
						int y = (int) pointF.y;
						int action = event.getAction();
						boolean hover = false;
						// do/while(false) makes a block that break can leave when the controller
						// is busy.
						do {
							if (self.isBusy()) {
								break;
							}

							// A hit at the press point starts the selection. If the merged range
							// matches an existing annotation, the selection is anchored and the
							// overlay is told.
							hover = self.topSegment().onTouch(x, y, action, view);
							if (hover) {
								if (self.readerView.findAnnotationIndex(self.buildSelectionRange()) >= 0) {
									self.anchored = true;
								}
								self.selectionView.anchored = self.anchored;

								self.refreshSelectionView(x, y, action, view);
							}
						} while (false);
						// Tracking follows the hit; a miss leaves enabled as it was.
						GestureHandler.this.tracking = hover;
						if (hover) {
							GestureHandler.this.enabled = true;
						}
					}
				});

			} else {
				// Caps x and y at the view's width and height before dragging; values below zero
				// pass through.
				Point eventPoint = new Point((int)event.getX(), (int)event.getY());
				Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
				eventPoint.x = Math.min(eventPoint.x, rect.width());
				eventPoint.y = Math.min(eventPoint.y, rect.height());
				updateSelection(eventPoint.x, eventPoint.y, event.getAction(), view);

				holdGesture.handleEvent(view, event, hoverWhenConsumed, new MultiTapDetector.MultiTapListener() {
					@Override
					public void onDown(View view, PointF pointF) { }

					@Override
					public void onUp(View view, PointF pointF) { }

					@Override
					public void onCancel(View view, PointF pointF) { }

					@Override
					public void onTap(View view, PointF pointF, int tapCount) {
						Point displayCursor = new Point((int)pointF.x, (int)pointF.y);
						Rect displayRect = new Rect(0, 0, view.getWidth(), view.getHeight());
						SelectionController self = SelectionController.this;

						SelectionHandler segment = self.topSegment();
						// A cross-page move needs an idle reader, a non-idle top segment and an
						// unanchored selection.
						boolean canLongPress =!self.isBusy() && !segment.isIdle() && !self.anchored;
						if (!canLongPress) {
							return;
						}

						// The corners are inset by one pixel, and direction 2 swaps them to top
						// right and bottom left. For a 1080×1920 view, begin is (1,1) and end is
						// (1079,1919), or (1080,0) and (0,1920) in direction 2. Directions other
						// than 1, 2 and 3 do nothing.
						Point displayBegin = new Point(1, 1);
						Point displayEnd = new Point(displayRect.width() - 1, displayRect.height() - 1);
						int direction = self.readerView.getReadingDirection();
						if (self.readerView.isInBackwardSlideZone(displayCursor.x, displayCursor.y)) {
							// slide backward
							if (direction == 1) {
								self.beginSelectionBackward(displayCursor, displayBegin, displayEnd, view);
							} else if (direction == 2) {
								displayBegin.set(displayRect.width(), 0);
								displayEnd.set(0, displayRect.height());
								self.beginSelectionBackward(displayCursor, displayBegin, displayEnd, view);
							} else if (direction == 3) {
								self.beginSelectionBackward(displayCursor, displayBegin, displayEnd, view);
							}
						} else if (self.readerView.isInForwardSlideZone(displayCursor.x, displayCursor.y)) {
							// slide forward
							if (direction == 1) {
								self.beginSelectionForward(displayCursor, displayBegin, displayEnd, view);
							} else if (direction == 2) {
								displayBegin.set(displayRect.width(), 0);
								displayEnd.set(0, displayRect.height());
								self.beginSelectionForward(displayCursor, displayBegin, displayEnd, view);
							} else if (direction == 3) {
								self.beginSelectionForward(displayCursor, displayBegin, displayEnd, view);
							}
						}
					}
				});
			}

			// Line style can only be entered from style 1 with an active, unanchored selection.
			// onTransform checks the style again when it is called back.
			boolean skip = (selectionState != 1);
			if (!skip) {
				scrollGesture.handleEvent(view, event, hoverWhenConsumed, new TransformDetector.TransformListener() {
					@Override
					public void onDown(View view, PointF pointF) { }

					@Override
					public void onUp(View view, PointF pointF) { }

					@Override
					public void onCancel(View view, PointF pointF) { }

					@Override
					public void onTransform(GestureRecognizer gestureRecognizer, View view, PointF startPoint, PointF deltaPoint) {
						SelectionController self = SelectionController.this;
						boolean skip = (self.selectionState != 1);
						if (skip) {
							return;
						}

						SelectionHandler selection = self.topSegment();
						boolean active = selection.hasSelection();
						if (!active) {
							return;
						}

						if (!self.anchored) {
							self.setSelectionStyle(3, view);
						}
					}
				});
			}

			// A lift ends the scroll gesture's selected mark, which is set in onStateReset.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				this.scrollGesture.selected = false;
			}
		}
	}

	/**
	 * Added to the hold detector's tap timeout on each reset.
	 */
	private static final int LONG_TAP_EXTRA_TIME = 300;

	/**
	 * Posted through runOnReader. It pushes a pointerIndex 1 segment from fromPoint to toPoint,
	 * refreshes with the latest recorded action, and resets selecting so touch updates resume.
	 */
	private static class ForwardSelectTask implements Runnable {
		private final ForwardSelectRunnable arg;
		public ForwardSelectTask(ForwardSelectRunnable runnable) {
			this.arg = runnable;
		}
		@Override
		public void run() {
			SelectionHandler segment = new SelectionHandler(arg.controller.readerView, 1);
			segment.updateSelection(arg.fromPoint, arg.toPoint, 3);
			arg.controller.selectionStack.add(segment);
			arg.controller.refreshSelectionView(arg.toPoint.x, arg.toPoint.y,
					arg.controller.selectionMode, arg.view);
			arg.controller.selecting = false;
		}
	}

	/**
	 * Passed to turnPageForward; it defers the segment work by posting ForwardSelectTask through
	 * runOnReader.
	 */
	private static class ForwardSelectRunnable implements Runnable {

		private final SelectionController controller;
		private final View view;
		private final Point fromPoint;
		private final Point toPoint;

		public ForwardSelectRunnable(SelectionController controller, Point beginPos, Point endPos, View view) {
			this.controller = controller;
			fromPoint = beginPos;
			toPoint = endPos;
			this.view = view;
		}

		@Override
		public void run() {
			controller.readerView.runOnReader(new ForwardSelectTask(this));
		}
	};

	/**
	 * Used by beginSelectionForward after it pops a backward segment.
	 */
	private static class BackwardSelectRunnable implements Runnable {

		private final SelectionController controller;
		private final View view;
		private final Point touch;

		public BackwardSelectRunnable(SelectionController controller, Point touch, View view) {
			this.controller = controller;
			this.touch = touch;
			this.view = view;
		}

		@Override
		public void run() {
			controller.readerView.runOnReader(new BackwardSelectTask(this));
		}
	}

	/**
	 * Moves the handle of the segment left on top after the pop to the touch point, refreshes, and
	 * resets selecting.
	 */
	private static class BackwardSelectTask implements Runnable {
		private final BackwardSelectRunnable arg;
		public BackwardSelectTask(BackwardSelectRunnable runnable) {
			this.arg = runnable;
		}
		@Override
		public void run() {
			SelectionHandler handler = arg.controller.topSegment();
			handler.moveHandle(arg.touch);
			arg.controller.refreshSelectionView(arg.touch.x, arg.touch.y,
					arg.controller.selectionMode, arg.view);
			arg.controller.selecting = false;
		}
	}

	/**
	 * Passed to turnPageBackward when the selection grows backward. touch is the cursor and to is
	 * the page-end corner.
	 */
	private static class ExpandSelectRunnable implements Runnable {

		private final SelectionController controller;
		private final View view;
		private final Point to;
		private final Point touch;

		public ExpandSelectRunnable(SelectionController controller, Point displayCurrent, Point displayEnd, View view) {
			this.controller = controller;
			touch = displayCurrent;
			to = displayEnd;
			this.view = view;
		}

		@Override
		public void run() {
			controller.readerView.runOnReader(new ExpandSelectTask(this));
		}
	}

	/**
	 * Pushes a pointerIndex -1 segment from the cursor to the page-end corner, refreshes at the
	 * cursor, and resets selecting.
	 */
	private static class ExpandSelectTask implements Runnable {
		private final ExpandSelectRunnable arg;
		public ExpandSelectTask(ExpandSelectRunnable runnable) {
			this.arg = runnable;
		}
		@Override
		public void run() {
			SelectionHandler segment = new SelectionHandler(arg.controller.readerView, -1);
			segment.updateSelection(arg.touch, arg.to, 2);
			arg.controller.selectionStack.add(segment);
			arg.controller.refreshSelectionView(arg.touch.x, arg.touch.y, 
					arg.controller.selectionMode, arg.view);
			arg.controller.selecting = false;
		} 
	}

	/**
	 * Used by beginSelectionBackward after it pops a forward segment.
	 */
	private static class ShrinkSelectRunnable implements Runnable {

		private final SelectionController controller;
		private final View view;
		private final Point touch;

		public ShrinkSelectRunnable(SelectionController controller, Point txt, View view) {
			this.controller = controller;
			this.touch = txt;
			this.view = view;
		}

		@Override
		public void run() {
			controller.readerView.runOnReader(new ShrinkSelectTask(this));
		}

	}

	/**
	 * Follows the same steps as BackwardSelectTask: it moves the new top's handle to the touch
	 * point, refreshes, and resets selecting.
	 */
	private static class ShrinkSelectTask implements Runnable {
		private final ShrinkSelectRunnable arg;
		public ShrinkSelectTask(ShrinkSelectRunnable runnable) {
			this.arg = runnable;
		}
		@Override
		public void run() {
			SelectionHandler handler = arg.controller.topSegment();
			handler.moveHandle(arg.touch);
			arg.controller.refreshSelectionView(arg.touch.x, arg.touch.y,
					arg.controller.selectionMode, arg.view);
			arg.controller.selecting = false;
		}
	}

}
