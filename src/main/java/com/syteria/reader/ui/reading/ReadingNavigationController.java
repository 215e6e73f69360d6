/*
 * Slides a navigation panel in from the left beside the page view, driven by two-finger drags and
 * a back button. A gesture runs openNavigation to fix the start offsets, dragBy to move both views
 * by a clamped horizontal offset, and then settleNavigation to animate to the open or the closed
 * end, chosen by the sign of the last non-zero drag. Views are held in place by zero-length
 * translate animations that fill after, not by layout. Only the animation-end callback changes
 * navigationOpen, and it turns the panel's gesture dispatcher on only while the panel is open.
 */
package com.syteria.reader.ui.reading;

import android.content.res.Configuration;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.display.DensityUtil;
import app.reader.gesture.PinchZoomHandler;
import app.reader.gesture.TwoFingerGesture;
import app.nodes.ComponentNode;
import app.nodes.ContextProvider;
import app.prefs.ReaderApi;
import app.reading.ReadingHost;

import com.mibenex.readercore.R;
import com.syteria.core.ui.GestureDispatcher;
import com.syteria.reader.ui.general.PagesView;

public class ReadingNavigationController extends ComponentNode implements PinchZoomHandler.PinchZoomListener
{
	/**
	 * Touch dispatcher on the navigation frame, holding the pinch-zoom and two-finger recognizers;
	 * it starts disabled and is enabled only once the panel has settled open.
	 */
	public GestureDispatcher gestureDetector;
	public final FrameLayout navigationFrame;
	/**
	 * Base X translation of the page view for the current gesture: 0 when starting closed, the
	 * panel width when starting open.
	 */
	public int pageOffsetStart;
	/**
	 * Base X translation of the panel: minus its width when closed, 0 when open.
	 */
	public int navOffsetStart;
	/**
	 * Accumulated drag in pixels, added to both base offsets.
	 */
	public int dragOffset;
	public final ReadingView readingView;
	public final NavigationView navigationView;
	public boolean navigationOpen;
	/**
	 * Last non-zero horizontal drag delta; a positive value settles open, and zero or negative
	 * settles closed.
	 */
	public float swipeDirection;
	public final ImageView backButton;
	public final ReadingHost readerState;
	public final ReaderApi settings;

	public ReadingNavigationController(ContextProvider context, ReadingView readingView)
	{
		super(context);
		this.navigationOpen = false;
		this.gestureDetector = new GestureDispatcher();
		this.readerState = context.findService(ReadingHost.class);
		this.settings = context.findService(ReaderApi.class);
		this.navigationFrame = (FrameLayout) readingView
			.findViewById(R.id.reading__reading_view__navigation_frame);
		this.readingView = readingView;
		PinchZoomHandler pinchZoomDelegate = new PinchZoomHandler(this);
		this.gestureDetector.recognizers.addFirst(pinchZoomDelegate);
		final GestureDispatcher dispatcher = this.gestureDetector;
		TwoFingerGesture.GestureCallback swipeHandler = new TwoFingerGesture.GestureCallback()
		{
			@Override
			public void onTwoFingerStart()
			{
				ReadingNavigationController.this.openNavigation();
			}

			@Override
			public void onTwoFingerDrag(float dx, float dy)
			{
				// Only the horizontal delta is used; dy is dropped.
				ReadingNavigationController.this.dragBy(dx, 0.0f);
			}

			@Override
			public void onTwoFingerEnd()
			{
				ReadingNavigationController.this.settleNavigation();
			}
		};
		TwoFingerGesture twoFingersRotateDelegate = new TwoFingerGesture(swipeHandler);
		dispatcher.recognizers.addFirst(twoFingersRotateDelegate);
		this.navigationFrame.setOnTouchListener(this.gestureDetector);
		this.gestureDetector.enabled = false;
		this.navigationView = new NavigationView(this.activity, null, this.readerState,
			new NavigationView.NavigationListener()
			{

			});
		this.navigationView.setViewGestureDetector(this.gestureDetector);
		// -1, -1 are MATCH_PARENT, and index 0 places the panel beneath the frame's other
		// children.
		this.navigationFrame.addView(this.navigationView, 0, new FrameLayout.LayoutParams(
			-1, -1));
		this.contentView = this.navigationFrame;
		this.backButton = (ImageView) this.findView(R.id.reading__reading_view__navigation_back);
		this.backButton.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				ReadingNavigationController.this.closeNavigation();
			}
		});

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Waits for layout so that getWidth returns the new panel width, then re-pins the page
		// view at that offset if the panel is open.
		DensityUtil.runOnLayout(this.navigationFrame, new Runnable()
		{
			@Override
			public void run()
			{
				if (ReadingNavigationController.this.navigationOpen)
				{
					int offset = Float.compare(ReadingNavigationController.this.swipeDirection, 0) <= 0 ? 0
						: ReadingNavigationController.this.navigationView.getWidth();
					ReadingNavigationController.this.animateView(ReadingNavigationController.this.readingView
						.getShowingPagesView(), offset, offset, 0, 0L, 0L, null);
				}

			}

		});
	}

	@Override
	public boolean dismissMenu()
	{
		// Back handling: an open panel is closed and the event is consumed.
		if (this.navigationOpen)
		{
			this.closeNavigation();
			return true;
		}
		return false;
	}

	/**
	 * With fromX equal to toX and a zero duration, the fill-after animation simply holds the view
	 * at that offset.
	 */
	public final void animateView(View view, float fromX, float toX, float fromY, float toY, long duration,
		Animation.AnimationListener listener)
	{
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
		animation.setDuration(duration);
		animation.setFillAfter(true);
		animation.setFillEnabled(true);
		animation.setAnimationListener(listener);
		view.startAnimation((Animation) animation);
	}

	public void closeNavigation()
	{
		// A running frame animation means a settle is under way, so a second close is ignored.
		if (this.navigationFrame.getAnimation() != null)
		{
			return;
		}
		// Calling openNavigation while open sets the open start offsets (pages at the panel width,
		// panel at 0); forcing swipeDirection to -1 then makes the settle slide the panel shut.
		this.openNavigation();
		this.swipeDirection = -1.0f;
		this.settleNavigation();
	}

	public void dragBy(float diff, float velocity)
	{
		this.dragOffset = (int) (this.dragOffset + diff);
		// A zero delta keeps the previous direction, so a pause at the end of a drag does not
		// change the outcome.
		this.swipeDirection = Float.compare(diff, 0.0f) == 0 ? this.swipeDirection : diff;
		int n;
		int n2 = 0;
		int n3;
		// Clamp the drag offset to the range the navigation panel can travel
		if (this.navigationOpen)
		{
			// Open: the offset may only go left, within [-width, 0].
			n = this.dragOffset;
			if (n > 0)
			{
				n3 = 0;
			}
			else
			{
				n3 = n;
			}
			this.dragOffset = n3;
			n3 = n3 < -this.navigationView.getWidth() ? -this.navigationView.getWidth() : n3;
			this.dragOffset = n3;
		}
		else
		{
			// Closed: the offset may only go right, within [0, width]; with a 300 px panel, drags
			// of +120 and then +250 add up to 370, which is clamped to 300.
			n = this.dragOffset;
			n3 = n2;
			if (n >= 0)
			{
				n3 = n;
			}
			this.dragOffset = n3;
			n3 = n3 > this.navigationView.getWidth() ? this.navigationView.getWidth() : n3;
			this.dragOffset = n3;
		}

		// Both views shift by the same offset from their own bases.
		this.animateView(this.readingView.getShowingPagesView(), this.pageOffsetStart + this.dragOffset,
			this.pageOffsetStart + this.dragOffset, 0, 0L, 0L, null);
		this.animateView(this.navigationFrame, this.navOffsetStart + this.dragOffset,
			this.navOffsetStart + this.dragOffset, 0, 0L, 0L, null);
	}

	public void settleNavigation()
	{
		// Targets: opening puts the pages at the panel width and the panel at 0; closing puts the
		// pages at 0 and the panel at minus its width.
		int offset = Float.compare(this.swipeDirection, 0.0f) <= 0 ? 0 : this.navigationView.getWidth();
		int hiddenOffset = Float.compare(this.swipeDirection, 0.0f) <= 0 ? -this.navigationView.getWidth()
			: 0;
		float distance = Float.compare(this.swipeDirection, 0.0f) <= 0 ? this.pageOffsetStart
			+ this.dragOffset : this.navigationView.getWidth()
			- (this.pageOffsetStart + this.dragOffset);
		// Duration scales with the distance left, 500 ms for a full width: with a 300 px panel,
		// opening after a 120 px drag leaves 180 px, so 0.6 gives 300 ms; closing from open after
		// a -50 px drag leaves 250 px, about 416 ms.
		float percentage = distance * 1.0f / this.navigationView.getWidth();
		long duration = (long) (percentage * 500.0f);
		PagesView pagesView = this.readingView.getShowingPagesView();
		float debugFromX = this.pageOffsetStart + this.dragOffset;
		this.animateView(pagesView, debugFromX, offset, 0, 0L, duration, null);
		// Only the panel's animation carries the listener, so the end state is applied once.
		this.animateView(this.navigationFrame, this.navOffsetStart + this.dragOffset,
			hiddenOffset, 0, 0L, duration, new Animation.AnimationListener()
			{

				@Override
				public void onAnimationEnd(Animation animation)
				{
					ReadingNavigationController.this.navigationFrame.clearAnimation();
					// The open state follows the direction, not the distance travelled, so a
					// gesture with no horizontal movement ends closed.
					ReadingNavigationController.this.navigationOpen = Float.compare(
						ReadingNavigationController.this.swipeDirection, 0.0f) > 0;
					if (ReadingNavigationController.this.navigationOpen)
					{
						// When open, the page view is made invisible and the frame's dispatcher
						// starts taking touches.
						ReadingNavigationController.this.gestureDetector.enabled = true;
						ReadingNavigationController.this.readingView.getShowingPagesView()
							.setVisibility(View.INVISIBLE);
						ReadingNavigationController.this.navigationFrame.setVisibility(View.VISIBLE);
					}
					else
					{
						ReadingNavigationController.this.gestureDetector.enabled = false;
						ReadingNavigationController.this.navigationFrame.setVisibility(View.INVISIBLE);
						ReadingNavigationController.this.readingView.getShowingPagesView().setVisibility(
							View.VISIBLE);
						// Clearing the page animation drops the held translation, so the page view
						// returns to its laid-out place.
						ReadingNavigationController.this.readingView.getShowingPagesView().clearAnimation();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationStart(Animation animation)
				{
				}
			});
	}

	public void openNavigation()
	{
		// Flag 1 is set only when neither option flag 1 nor option flag 2 is already on.
		if (!readerState.hasOptionFlags(1)
			&& !readerState.hasOptionFlags(2))
		{
			readerState.updateReadingFlags(1, 0);
		}
		// Every gesture starts from zero drag and no direction.
		this.dragOffset = 0;
		this.swipeDirection = 0.0f;
		if (!this.navigationOpen)
		{
			// 0 is View.VISIBLE; the panel is refreshed and the back icon matched to night or day
			// reading before it slides in.
			this.navigationFrame.setVisibility(0);
			this.navigationView.refresh();
			this.pageOffsetStart = 0;
			this.navOffsetStart = -this.navigationView.getWidth();
			if (readerState.isNightReading())
			{
				this.backButton
					.setImageResource(R.drawable.reading__reading_view__navigation_back_night);
			}
			else
			{
				this.backButton
					.setImageResource(R.drawable.reading__reading_view__navigation_back);
			}
		}
		else
		{
			// Starting from open: pages at the panel width, panel at 0, and the reader reflows.
			this.pageOffsetStart = this.navigationView.getWidth();
			this.navOffsetStart = 0;
			readerState.reflow();
		}
		// Pins both views at the start offsets before any drag arrives.
		this.animateView(this.readingView.getShowingPagesView(), this.pageOffsetStart,
			this.pageOffsetStart, 0, 0L, 0L, null);
		this.animateView(this.navigationFrame, this.navOffsetStart, this.navOffsetStart, 0, 0L,
			0L, null);
	}
}
