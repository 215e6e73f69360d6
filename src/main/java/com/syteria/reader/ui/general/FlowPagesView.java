/*
 * Lays out reader pages side by side on a horizontally scrolling cells view and turns pages by
 * scrolling one page width at a time, keeping only three page cells alive. The pages array acts as
 * a three-slot ring: baseIndex marks the slot of the current page and baseOffset its left
 * coordinate, so slotOf and offsetOf turn a relative shift of -1, 0 or +1 into a slot and a
 * position, mirrored for right-to-left layout. FlowItemsAdapter fills each slot with a page built
 * for the current anchor moved by that shift, and FlowCellsView positions the slots and clamps or
 * settles scrolling through its handler. rearrangePages rotates baseIndex and baseOffset once the
 * viewport reaches a neighbouring page, while moveNext and movePrevious animate a one-page scroll
 * and also drive the curl layout under the CURL_OUT effect.
 */
package com.syteria.reader.ui.general;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.balloon.PageCellsBinder;
import com.syteria.core.ui.ItemsView;
import com.syteria.core.ui.ScrollableView;
import com.syteria.reader.ui.reading.DocPageView;
import com.syteria.reader.ui.reading.curlpage.CurlFramelayout;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The PagesView implementation that arranges pages in a flow layout.
 */
public class FlowPagesView extends PagesView {

    /**
     * Every direction test in the scroll handler is combined with START_INDEX == 0, so with this
     * value those tests depend only on the drag and velocity checks.
     */
    public static final int START_INDEX = 0;

    public FlowPagesView(Context context) {
        this(context, null);
    }

    public FlowPagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public PageCellsView createCellsView() {
        return new FlowCellsView(getContext());
    }

    @Override
    public CellsAdapter createItemsAdapter() {
        return new FlowItemsAdapter();
    }

    /*
     * @see com.syteria.reader.ui.general.PagesView#onLayoutDone(boolean)
     */
    @Override
    public void onLayoutDone(boolean changed) {
        // NOP
    }

    /**
     * Ring of three page slots indexed by slot number, not by shift; slotOf maps a shift relative
     * to the current page onto one of these entries, and FlowItemsAdapter.getView fills them.
     */
    public final FlowPage[] pages = new FlowPage[3];
    /**
     * Slot of the current page, kept in the range 0..2; rearrangePages moves it by one slot
     * whenever the viewport crosses to a neighbour.
     */
    public int baseIndex = 0;
    /**
     * Left coordinate of the current page in scroll space, before the left shadow is added;
     * rearrangePages shifts it by one page width per page turn.
     */
    public int baseOffset = 0;
    /**
     * Set by measurePages to the measured width plus both shadow widths, so pages overlap by their
     * shadows; stays 0 until the first measure, making every offsetOf(shift) equal to baseOffset.
     */
    public int pageWidth = 0;
    public int pageHeight = 0;
    /**
     * Returns getItemCount(), which is 0 without an anchor and 3 otherwise;
     * FlowItemsAdapter.getCount reports this value.
     */
    public static int itemCountOf(FlowPagesView view) {
        return view.getItemCount();
    }
    
    /**
     * Same computation as leftEdge(shift), in a static form that the handler in FlowCellsView
     * calls with the outer view.
     */
    public static int leftEdgeOf(FlowPagesView view, int shift) {
        int offset = view.offsetOf(shift);
        return offset + view.getPageLeftShadowWidth();
    }

    /**
     * Three cells exist as soon as an anchor is set, whatever the document length; with no anchor,
     * layout, hit testing and rearranging all see zero items.
     */
    private int getItemCount() {
        return getCurrentPageAnchor() == null ? 0 : 3;
    }

    public FlipEffect flipEffect = FlipEffect.TRANSLATE; //设置 默认flip Effect

    public final FlipEffect getFlipEffect() {
        return this.flipEffect;
    }

    /**
     * Example: baseOffset 2240 and pageWidth 1120 give offsetOf(1) = 3360 left-to-right and 1120
     * right-to-left, so the following page sits on the opposite side in RTL.
     */
    public final int offsetOf(int shift) {
        if (!isRightToLeft()) {
            return baseOffset + pageWidth * shift;
        } else {
            return baseOffset - pageWidth * shift;
        }
    }

    /**
     * Wraps baseIndex + shift into 0..2 by adding or subtracting 3 until it fits. Example:
     * baseIndex 2 with shift 1 gives 3, which wraps to slot 0; baseIndex 0 with shift -1 gives -1,
     * which wraps to slot 2.
     */
    public final int slotOf(int shift) {
        int target = baseIndex + shift;

        while ((target < 0) || (target > 2)){
    		if (target < 0) {
    			target+=3;
    		} else{
    			target-=3;
    		}
    	}
        return target;
    }

    /**
     * Scroll position at which the page at this shift lines up with the viewport: its offset plus
     * the left shadow width, since the shadow is part of pageWidth.
     */
    public final int leftEdge(int shift) {
        int offset = offsetOf(shift);
        return offset + getPageLeftShadowWidth();
    }

    @Override
    public void moveNext(boolean pushAnimation, Runnable startAction, Runnable endAction) {
        final FlowPage page = (FlowPage) getCurrentPage();

        // A missing or not-yet-ready current page makes the call a no-op, and neither startAction
        // nor endAction runs.
        if (page == null || !page.isReady()) {
            return;
        } else {
            final FlowPageAdapter adapter = (FlowPageAdapter) getAdapter();
            // When the adapter reports cannotFlipNext, no animation runs. The move is completed at
            // once and endAction runs synchronously.
            if (adapter != null && adapter.cannotFlipNext(page)) {
                completeNext(); // make sure all actions finished
                if (endAction != null) { // execute the endAction
                    endAction.run();
                }
                return;
            } else {
                // Plain flips scroll for 300 ms; the curl branch below raises this to 400 ms.
                int duration = 300;
                if (flipEffect == FlipEffect.CURL_OUT) {
                	CurlFramelayout clayout = this.curlLayout;
                	// While a curl animation is still running, the call returns without scrolling
                	// and without running startAction or endAction.
                	if (!clayout.isIdle) return;
                	if (clayout.touchPoint.x == -clayout.viewWidth) {
                		clayout.touchPoint.x = clayout.viewWidth;
                    }
                    if (clayout.touchPoint.y == clayout.touchPoint.x) {
                    	clayout.touchPoint.x = clayout.viewWidth;
                    	clayout.touchPoint.y = 1;
                    	clayout.updateCorner(clayout.touchPoint.x, clayout.viewHeight);

                        // The item views are cast to DocPageView, so each cell view must be one;
                        // they are sorted with the curl layout's comparator, and the last one
                        // after sorting is drawn as the back face.
                        View[] views = clayout.pagesView.getPageCellsView().getItemViews();

                        ArrayList<DocPageView> menus = new ArrayList<DocPageView>();

                        for (int i=0; i<views.length; i++){
                        	menus.add((DocPageView) views[i]);
                        }

                        Collections.sort(menus, clayout.new PageComparator());

                        // Snapshots the current page into the front bitmap before any scrolling
                        // starts, so the curl shows the page as it looked when the flip began.
                        clayout.pagesView.getCurrentPage().getView().draw(new Canvas(clayout.frontBitmap));

                        menus.get(menus.size()-1).draw(new Canvas(clayout.backBitmap));
                        clayout.setDirection(CurlFramelayout.Direction.next);
                    }
                    clayout.animateFlip();
                    duration = 400;
                }
                // The cells scroll by exactly one page width, to the right in left-to-right layout
                // and to the left in RTL; rearrangePages later notices the crossing and rotates
                // the slots.
                if (!isRightToLeft()) {
                    getCellsView().animateScroll(pageWidth, 0, duration, startAction, endAction);
                } else {
                    getCellsView().animateScroll(-pageWidth, 0, duration, startAction, endAction);
                }
            }
        }
    }

    /**
     * Jumps straight to a new anchor: the page adapter is reset and all cells are cleared, while
     * baseIndex and baseOffset stay unchanged, so the current slot keeps its position.
     */
    public void showAnchor(PageAnchor anchor) {
        setCurrentPageAnchor(anchor);
        getProxyAdapter().getPageAdapter().reset();
        getCellsView().clearCells();
        getCellsView().setCurrentIndex(slotOf(0));
        if (getCurrentPageAnchor() != null) { // the initial page item
            // The slot entry can still hold the page built before clearCells;
            // FlowItemsAdapter.getView sets the current page again when it rebuilds the slot-0
            // cell.
            setCurrentPage(pages[slotOf(0)]);
        } else {
            setCurrentPage(null);
        }
    }



	public final boolean isRightToLeft() {
		return getPageLayout() == PageLayout.RIGHT_TO_LEFT;
	}

	/**
	 * Measures how far the viewport has moved from the current page's edge. Example,
	 * left-to-right: leftEdge(0) 20 and viewport left 300 give +280, which counts as backward.
	 */
	public final boolean isBackwardDrag() {
		return isBackward(getViewportBounds().left - leftEdge(0));
	}

	/**
	 * Positive deltas are backward in left-to-right layout and negative ones in RTL; a delta of 0
	 * is neither backward nor forward.
	 */
	public final boolean isBackward(int deltaX) {
		return isRightToLeft() ? deltaX < 0 : deltaX > 0;
	}

	public final boolean isForwardDrag() {
		return isForward(getViewportBounds().left - leftEdge(0));
	}

	public final boolean isForward(int deltaX) {
		return isRightToLeft() ? deltaX > 0 : deltaX < 0;
	}

	public final void setFlipEffect(FlipEffect effect) {
		this.flipEffect = effect;
	}

	@Override
	public void movePrevious(boolean pushAnimation, Runnable startAction,
			Runnable endAction) {
		// Mirrors moveNext with every direction reversed: it scrolls the other way, uses
		// cannotFlipPrevious, and draws the first sorted view rather than the last as the curl's
		// back face.
		final FlowPage page = (FlowPage) getCurrentPage();

		if (page == null || !page.isReady()) {
			return;
		} else {
			final FlowPageAdapter adapter = (FlowPageAdapter) getAdapter();
			// When the adapter reports cannotFlipPrevious, the move is completed at once without
			// animation, and endAction runs synchronously.
			if (adapter != null && adapter.cannotFlipPrevious(page)) {
				completePrevious(); // make sure all actions finished
				if (endAction != null) { // execute the endAction
					endAction.run();
				}
				return;
			} else {
				int duration = 300;
                if (flipEffect == FlipEffect.CURL_OUT) {
                	CurlFramelayout clayout = this.curlLayout;
                	// While the curl layout is busy, the call returns without running startAction
                	// or endAction.
                	if (!clayout.isIdle) return;
                	if (clayout.touchPoint.x == clayout.viewWidth*2) {
                		clayout.touchPoint.x = 0;
                    }
                    if (clayout.touchPoint.y == clayout.touchPoint.x) {
                    	clayout.touchPoint.x = 0;
                    	clayout.touchPoint.y = clayout.viewHeight;
                    	clayout.updateCorner(clayout.touchPoint.x, clayout.touchPoint.y);

                        View[] views = clayout.pagesView.getPageCellsView().getItemViews();
                        ArrayList<DocPageView> menus = new ArrayList<DocPageView>();

                        for (int i=0; i<views.length; i++){
                        	menus.add((DocPageView) views[i]);
                        }

                        Collections.sort(menus, clayout.new PageComparator());

                        clayout.pagesView.getCurrentPage().getView().draw(new Canvas(clayout.frontBitmap));
                        menus.get(0).draw(new Canvas(clayout.backBitmap));
                        clayout.setDirection(CurlFramelayout.Direction.pre);
                    }
                    clayout.animateFlip();
                    duration = 400;
                }
				// Scrolls by minus one page width in left-to-right layout and by plus one page
				// width in RTL.
				if (!isRightToLeft()) {
					getCellsView().animateScroll(-pageWidth, 0, duration,
							startAction, endAction);
				} else {
					getCellsView().animateScroll(pageWidth, 0, duration,
							startAction, endAction);
				}
			}
		}
	}

	@Override
	public void rearrangePages(boolean animation) {
		// Needs all three slots built and a current page, because the code below reads pages for
		// shifts -1, 0 and +1.
		if ((getItemCount() < 3) || (getCellsView().getChildCount() < 3)
				|| (getCurrentPage() == null)) {
			return;
		}

		Rect vbounds = getViewportBounds();
		if (getFlipEffect() == FlipEffect.OVERLAP) {
			if (isBackwardDrag()) { // 判断是否有后一页（根据拖动方向）
				int deltaX = vbounds.left - leftEdge(1);
				// The inner bindPageCells call runs first and its result is passed into the outer
				// call; showSlot is then called on what the outer call returns.
				PageCellsBinder.bindPageCells(this, 0,
						PageCellsBinder.bindPageCells(this, 1, getCellsView(),
								deltaX, 0), 0, 0).showSlot(slotOf(-1), 0, 0);
			} else if (isForwardDrag()) {
				int deltaX = vbounds.left - leftEdge(0);
				PageCellsBinder.bindPageCells(this, 1,
						PageCellsBinder.bindPageCells(this, 0, getCellsView(),
								deltaX, 0), 0, 0).showSlot(slotOf(-1), 0, 0);
			} else {
				// 当拖动结束，要返回原点的时候，显示第一页
				int deltaX = 0;
				PageCellsBinder.bindPageCells(this, 0,
						PageCellsBinder.bindPageCells(this, -1, getCellsView(),
								deltaX, 0), 0, 0).showSlot(slotOf(1), 0, 0);
			}
		} else if (getFlipEffect() == FlipEffect.GRADIENT) {
			if (isBackwardDrag()) { // 判断是否有后一页（根据拖动方向）
				int deltaX = vbounds.left - leftEdge(0);
				// The moving current page fades with distance: alpha = 1 - |deltaX| / pageWidth.
				// Example: pageWidth 1000 and deltaX 250 give alpha 0.75, and a full page of drag
				// gives 0.
				PageCellsBinder.bindPageCells(this, 0, getCellsView(), deltaX,
						0).setAlpha(slotOf(0), 1 - (float) Math.abs(deltaX)
						/ (float) pageWidth);
				deltaX = vbounds.left - leftEdge(1);
				PageCellsBinder.bindPageCells(this, 1, getCellsView(), deltaX,
						0).setAlpha(slotOf(1), 1);
				deltaX = 0;
				PageCellsBinder.bindPageCells(this, -1, getCellsView(), deltaX,
						0).setAlpha(slotOf(-1), 1);
			} else if (isForwardDrag()) {
				int deltaX = vbounds.left - leftEdge(0);
				PageCellsBinder.bindPageCells(this, 0, getCellsView(), deltaX,
						0).setAlpha(slotOf(0), 1);

				// On a forward drag the page at shift -1 fades instead, measured from its own
				// edge, while the other two stay opaque.
				deltaX = vbounds.left - leftEdge(-1);
				PageCellsBinder.bindPageCells(this, -1, getCellsView(), deltaX,
						0).setAlpha(slotOf(-1),
						1 - (float) Math.abs(deltaX) / (float) pageWidth);

				deltaX = 0;
				PageCellsBinder.bindPageCells(this, 1, getCellsView(), deltaX,
						0).setAlpha(slotOf(1), 1);
			} else {
				// 当拖动结束，要返回原点的时候，显示第一页
				int deltaX = 0;
				// With no drag in either direction, all three slots are shown at full opacity with
				// no offset.
				PageCellsBinder.bindPageCells(this, 0, getCellsView(), deltaX,
						0).setAlpha(slotOf(0), 1);
				PageCellsBinder.bindPageCells(this, -1, getCellsView(), deltaX,
						0).setAlpha(slotOf(-1), 1);
				PageCellsBinder.bindPageCells(this, 1, getCellsView(), deltaX,
						0).setAlpha(slotOf(1), 1);
			}
		}
		
		// The viewport has reached or passed the page at shift -1, so that page becomes current.
		// baseOffset is computed before baseIndex changes, and baseIndex = slotOf(-1) uses the old
		// base; notifyPageShift then receives slotOf(-1) taken from the new base, the slot now
		// past the new current page.
		if (!isRightToLeft()? leftEdge(-1) >= getViewportBounds().left : leftEdge(-1) <= getViewportBounds().left) {
			final FlowPage nextPage = pages[slotOf(-1)];
			setCurrentPageAnchor(nextPage.getAnchor());
			setCurrentPage(nextPage);
			baseOffset = offsetOf(-1);
			baseIndex = slotOf(-1);
			getCellsView().refresh();
			getProxyAdapter().notifyPageShift(slotOf(-1), 1);
		} else if (!isRightToLeft()? leftEdge(1) <= getViewportBounds().left : leftEdge(1) >= getViewportBounds().left) {
			final FlowPage prevPage = pages[slotOf(1)];
			setCurrentPageAnchor(prevPage.getAnchor());
			setCurrentPage(prevPage);
			baseOffset = offsetOf(1);
			baseIndex = slotOf(1);
			getCellsView().refresh();
			getProxyAdapter().notifyPageShift(slotOf(1), 1);
		}
	}

	/**
	 * Inner, non-static page type, so each instance is tied to a FlowPagesView; the pages array
	 * and the casts in this view all use it.
	 */
	public abstract class FlowPage implements Page {

		// NOP
	}

	/**
	 * getView is final and always returns null, so page views come from FlowItemsAdapter and the
	 * page factory, not from this adapter.
	 */
	public static abstract class FlowPageAdapter extends PageAdapter {

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.syteria.core.ui.BaseItemsAdapter#getView(int,
		 * android.view.View, android.view.ViewGroup)
		 */
		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			// NOP
			return null;
		}
	}

	public class FlowItemsAdapter extends CellsAdapter {

		@Override
		public void onRangeChanged(int firstVisiblePosition,
				int lastVisiblePosition) {

			// NOP
		}

		/**
		 * Resets and rebuilds all three cells on any page change; the position argument is not
		 * used, and nothing is refreshed while no anchor is set.
		 */
		@Override
		public void onPageChanged(int position) {
			reset();
			if (getCount() > 0) {
				getCellsView().refreshItem(0, true);
				getCellsView().refreshItem(1, true);
				getCellsView().refreshItem(2, true);
			}
		}

		@Override
		public Object getItem(int position) {
			// NOP
			return null;
		}

		@Override
		public int getCount() {
			return itemCountOf(FlowPagesView.this);
		}

		/**
		 * contentIndex is a slot number, not a shift: the slot at shift -1 gets the anchor moved
		 * back one page, the slot at +1 gets it moved forward one, and any other slot gets the
		 * current anchor. Example: with baseIndex 1, slot 0 is shift -1. getCurrentPageAnchor() is
		 * dereferenced, so an anchor must be set.
		 */
		@Override
		public View getView(int contentIndex, View convertView,
				ViewGroup parent) {
			PageAnchor anchor = null;
			if (contentIndex == slotOf(-1)) {
				anchor = getCurrentPageAnchor().move(-1);
			} else if (contentIndex == slotOf(1)) {
				anchor = getCurrentPageAnchor().move(+1);
			} else {
				anchor = getCurrentPageAnchor();
			}
			FlowPage page = (FlowPage) pageFactory.create(getPageContext(),
					anchor, convertView, parent);
			View rootView = page.getView();
			// Align contents to top-left at first.
			rootView.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Stores the new page in its ring slot so rearrangePages and showAnchor can find it
			// later by slot.
			pages[contentIndex] = page;
			attachPage(page);
			// The page in the current slot becomes the current page.
			if (contentIndex == slotOf(0)) {
				setCurrentPage(page);
			}
			return rootView;
		}
	}

	public class FlowCellsView extends PageCellsView {

		public FlowCellsView(Context context) {
			super(context);

			// We need reversed scrolling order which helps us do clamping and
			// hit testing reasonably.
			setChildrenDrawingOrderEnabled(true);
		}

		/**
		 * Handler that clamps scroll bounds and decides where a drag, fling or release settles, in
		 * page widths relative to the current page.
		 */
		@Override
		public ItemsView.ItemsHandler createHandler() {
			return new ItemsView.ItemsHandler() {

				@Override
				public void onScrollEnd(float velocityX, float velocityY) {
					FlipEffect flipEffect = getFlipEffect();

					// Under these effects the scroll-end step is skipped entirely, including the
					// super call.
					if (flipEffect == FlipEffect.GRADIENT
							|| flipEffect == FlipEffect.NONE
							|| flipEffect == FlipEffect.CURL_OUT) {
						return; // 当翻页方式是GRADIENT、NONE、CURL_OUT模式时，不处理onScrollEnd
					}

					super.onScrollEnd(velocityX, velocityY);
					// Only when the scroll has come to rest exactly on the current page's edge
					// does it check whether a flip was refused; velocity is negated so it can be
					// tested like a scroll delta.
					if (Float.compare(viewRect.left,
							leftEdgeOf(FlowPagesView.this, 0)) == 0) {
						Page page = getCurrentPage();
						if (page.isReady()) {
							if (isForward((int) -velocityX)
									&& getProxyAdapter().getPageAdapter()
											.cannotFlipPrevious(getCurrentPage())) {
								completePrevious();
							} else if (isBackward((int) -velocityX)
									&& getProxyAdapter().getPageAdapter()
											.cannotFlipNext(getCurrentPage())) {
								completeNext();
							}
						}
					}
				}

				@Override
				public void onScrollStateChanged(ScrollableView.ScrollState state,
						final float velocityX, final float velocityY) {
					// Once scrolling stops part way to a neighbour, the scroll animates the rest
					// of the way to that neighbour's edge, one page in the drag direction.
					if (state == ScrollableView.ScrollState.IDLE) {
						if (START_INDEX == 0 && isBackwardDrag()) {
							int to = leftEdgeOf(FlowPagesView.this, 1);
							animateScrollTo(positionFor(0, to), 0, to, to, 0,
									0, null, null);
						} else if (START_INDEX == 0 && isForwardDrag()) {
							int to = leftEdgeOf(FlowPagesView.this, -1);
							animateScrollTo(positionFor(0, to), 0, to, to, 0,
									0, null, null);
						}
					}
				}

				@Override
				public void onFling(float scrollX, float scrollY,
						final float velocityX, final float velocityY,
						final Runnable animationStart,
						final Runnable animationEnd) {

					// Finds the cell under the fling point. If the fling is toward a neighbour
					// that is already under that point, it settles two pages away rather than one.
					final int contentIndex = getCellsView().itemIndexAt(
							(int) scrollX, (int) scrollY);
					int settleTo = 0;
					if (START_INDEX == 0 && isBackward((int) -velocityX)
							&& !isForwardDrag()) {
						if (contentIndex == slotOf(1)) {
							settleTo = leftEdgeOf(FlowPagesView.this, 2);
						} else {
							settleTo = leftEdgeOf(FlowPagesView.this, 1);
						}
					} else if (START_INDEX == 0 && isForward((int) -velocityX)
							&& !isBackwardDrag()) {
						if (contentIndex == slotOf(-1)) {
							settleTo = leftEdgeOf(FlowPagesView.this, -2);
						} else {
							settleTo = leftEdgeOf(FlowPagesView.this, -1);
						}
					} else {
						settleTo = leftEdgeOf(FlowPagesView.this, 0);
					}
					FlipEffect flipEffect = getFlipEffect();
					// NONE and CURL_OUT settle with an animation time of 0, so the scroll jumps to
					// settleTo; other effects animate there.
					if (flipEffect == FlipEffect.NONE
							|| flipEffect == FlipEffect.CURL_OUT) {
						final float distX = settleTo - viewRect.left;
						super.settleTo(distX, 0, 0, false, animationStart,
								null);
					} else {
						animateScrollTo(positionFor(-velocityX, settleTo),
								velocityY, settleTo, settleTo, 0, 0,
								animationStart, null);
					}
				}

				@Override
				public void clampBounds(ScrollableView.ScrollState state, RectF scrollRect) {
					final Page page = (FlowPage) getCurrentPage();

					// With no current page the bounds are left untouched; with an unready page the
					// scroll is pinned to the current page's edge.
					if (page == null) {
						return;
					} else if (!page.isReady()) {
						scrollRect.left = leftEdgeOf(FlowPagesView.this, 0); // lock
																				// on
																				// current
																				// page
						return;
					}

					// When cannotFlipPrevious is true, the scroll is pinned to the current page's
					// edge. Otherwise the listener, if set, decides whether the drag may continue.
					if (FlowPagesView.this.isForward((int) scrollRect.left
							- leftEdgeOf(FlowPagesView.this, 0))) {
						// case: bouncing back to previous page
						if (!getProxyAdapter().getPageAdapter()
								.cannotFlipPrevious(page)) {
							boolean shiftAllowed = true;
							// The listener is consulted only when the adapter would allow the
							// flip; without a listener the shift is allowed.
							if (listener != null) {
								shiftAllowed = listener.allowForward(
										FlowPagesView.this, scrollFlag);
							}

							if (!shiftAllowed) {
								scrollRect.offsetTo(
										leftEdgeOf(FlowPagesView.this, 0),
										scrollRect.top);
							}
						} else {
							scrollRect.offsetTo(
									leftEdgeOf(FlowPagesView.this, 0),
									scrollRect.top);
						}
					} else if (FlowPagesView.this.isBackward((int) scrollRect.left
							- leftEdgeOf(FlowPagesView.this, 0))) {
						// case: bouncing forward to next page
						if (!getProxyAdapter().getPageAdapter().cannotFlipNext(
								page)) {
							boolean shiftAllowed = true;
							if (listener != null) {
								shiftAllowed = listener.allowBackward(
										FlowPagesView.this, scrollFlag);
							}

							if (!shiftAllowed) {
								scrollRect.offsetTo(
										leftEdgeOf(FlowPagesView.this, 0),
										scrollRect.top);
							}
						} else {
							scrollRect.offsetTo(
									leftEdgeOf(FlowPagesView.this, 0),
									scrollRect.top);
						}
					}

					// Halved limits act as no bound in a direction while leaving room to add a
					// page width without overflowing an int.
					int maxScrollLeft = Integer.MAX_VALUE / 2;
					int minScrollLeft = -Integer.MAX_VALUE / 2;

					if (!isRightToLeft()) {
						if (FlowPagesView.this.getProxyAdapter()
								.getPageAdapter().cannotFlipPrevious(page)) {
							minScrollLeft = leftEdgeOf(FlowPagesView.this, 0);
						}
						if (FlowPagesView.this.getProxyAdapter()
								.getPageAdapter().cannotFlipNext(page)) {

							// Example: baseOffset 0, pageWidth 1120 and right shadow 20 give
							// maxScrollLeft 1100.
							maxScrollLeft = offsetOf(0) + pageWidth
									- getPageRightShadowWidth();
						}
					} else { // reversed arrangement for RTL layout
						// In RTL the previous page lies to the right, so the two limits swap
						// roles.
						if (FlowPagesView.this.getProxyAdapter()
								.getPageAdapter().cannotFlipPrevious(page)) {
							maxScrollLeft = offsetOf(0) + pageWidth
									- getPageRightShadowWidth();
						}
						if (FlowPagesView.this.getProxyAdapter()
								.getPageAdapter().cannotFlipNext(page)) {
							minScrollLeft = leftEdgeOf(FlowPagesView.this, 0);
						}
					}

					// Vertical range is always 0..pageHeight; only the horizontal limits depend on
					// flip permissions.
					this.setScrollBounds(minScrollLeft, 0, maxScrollLeft,
							pageHeight);
				}

				@Override
				public void settleTo(float velocityX, float velocityY,
						int animTime, boolean disableEvent,
						Runnable animationStart, Runnable animationEnd) {
					FlipEffect flipEffect = getFlipEffect();
					if (flipEffect == FlipEffect.NONE
							|| flipEffect == FlipEffect.CURL_OUT) {
						// NONE and CURL_OUT turn every settle into an immediate jump.
						animTime = 0;
					}

					super.settleTo(velocityX, velocityY, animTime,
							disableEvent, animationStart, animationEnd);
				}

				@Override
				public void onRelease(float velocityX, float velocityY,
						Runnable animationStart, Runnable animationEnd) {
					int settleTo = 0;
					// Unlike onFling, velocity is used without negation here, and a page turn
					// needs both the release velocity and the drag to point the same way;
					// otherwise the scroll returns to the current page.
					if (START_INDEX == 0 && isBackward((int) velocityX)
							&& isBackwardDrag()) {
						
						settleTo = leftEdgeOf(FlowPagesView.this, 1);
					} else if (START_INDEX == 0 && isForward((int) velocityX)
							&& isForwardDrag()) {
						settleTo = leftEdgeOf(FlowPagesView.this, -1);
					} else {
						settleTo = leftEdgeOf(FlowPagesView.this, 0);
					}
					animateScrollTo(positionFor(velocityX, settleTo),
							velocityY, settleTo, settleTo, 0, 0, animationStart,
							animationEnd);
				}
			};

		}

		@Override
		public int measurePages(int widthSpec, int heightSpec) {
			// Returns -1 with no anchor and leaves pageWidth and pageHeight unchanged. Example
			// otherwise: width 1080 with shadows of 20 each gives pageWidth 1120.
			if (getItemCount() < 1) {
				return -1;
			}
			FlowPagesView.this.pageWidth = MeasureSpec.getSize(widthSpec)
					+ getPageLeftShadowWidth() + getPageRightShadowWidth();
			FlowPagesView.this.pageHeight = MeasureSpec.getSize(heightSpec);

			// Content width near Integer.MAX_VALUE and bounds of plus or minus MAX/2 make the
			// strip effectively endless; real limits come from clampBounds.
			contentWidth = Integer.MAX_VALUE - 1;
			contentHeight = 0 + pageHeight;
			scroller.setScrollBounds(-Integer.MAX_VALUE / 2, 0,
					Integer.MAX_VALUE / 2, pageHeight);
			return 0; // no measure for children required
		}

		@Override
		public void layoutPages(int left, int top) {

			// Places the slots for shifts -1, 0 and +1 side by side from offsetOf, each exactly
			// pageWidth by pageHeight; the left and top arguments are not used.
			for (int shift = -1; shift < 2; shift++) {
				int slot = slotOf(shift); 
				int pageLeft = offsetOf(shift);
				int pageRight = pageLeft + pageWidth;
				layoutChild(slot, pageLeft, 0, pageRight, pageHeight);
				measureChildWidth(slot,
						MeasureSpec.makeMeasureSpec(pageWidth,
								MeasureSpec.EXACTLY));
				measureChildHeight(slot,
						MeasureSpec.makeMeasureSpec(pageHeight,
								MeasureSpec.EXACTLY));
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.view.ViewGroup#getChildDrawingOrder(int, int)
		 */
		@Override
		public int getChildDrawingOrder(int childCount, int i) {
			// Draw order i = 0, 1, 2 maps to shifts +1, 0 and -1, so the page at shift -1 is drawn
			// last and appears on top; Android calls this only because the constructor enabled a
			// custom drawing order.
			return slotOf(-(i - 1));
		}

		@Override
		public int indexAt(Point point) {
			// Linear search over the item indexes 0..itemCount-1; returns -1 when no item contains
			// the point or no anchor is set.
			final int itemCount = getItemCount();
			for (int i = 0; i < itemCount; i++) {
				if (containsPoint(i, point)) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public int[] indexesIn(Rect rect) {
			final int itemCount = getItemCount();
			int first = -1;
			int last = -1;
			// Returns only the first and the last intersecting index, so with three hits the
			// middle one is left out. Example: items 0 and 2 intersecting give {0, 2}, and a
			// single hit gives a one-element array.
			for (int i = 0; i < itemCount; i++) {
				if (intersects(i, rect)) {
					if (first < 0) {
						first = i;
					} else {
						last = i;
					}
				}
			}

			if (first < 0) {
				return new int[0];

			} else if (last < 0) {
				return new int[] { first };

			} else {
				return new int[] { first, last };
			}
		}

	}

}
