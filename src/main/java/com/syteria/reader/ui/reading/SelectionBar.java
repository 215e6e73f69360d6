/*
 * Floating bubble toolbar shown over a text selection, with copy, excerpt, comment and search
 * buttons that forward clicks to a SelectionListener. The constructor inflates the bubble's center
 * layout, finds two button rows and two panels, and creates the buttons without attaching them.
 * resetLines hides and empties both rows and the bottom panel so a subclass can add buttons back.
 * showAtRects then sizes the bubble and shows it against the selection's rectangles, and hideBar
 * hides it again.
 */
package com.syteria.reader.ui.reading;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibenex.readercore.R;
import com.syteria.core.ui.BoxView;
import com.syteria.reader.ui.general.BubbleFloatingView;

import app.display.DensityUtil;
import app.nodes.ComponentNode;
import app.nodes.ContextProvider;
import app.reading.ReadingHost;

import java.util.Objects;

public class SelectionBar extends ComponentNode {

	public final BubbleFloatingView bubble;
	public final BoxView boxView;

	public final LinearLayout line1;
	public final LinearLayout line2;

	public final FrameLayout topPanel;
	public final FrameLayout bottomPanel;

	public final TextView copyButton;

	public final TextView excerptButton;

	public final TextView commentButton;
	public final TextView searchButton;
	public final SelectionListener listener;

	public interface SelectionListener {
		void onSearch();

		void onCopy();

		void onExcerpt();

		void onComment();
	}

	/**
	 * Looks up the ReadingHost service and requires its bookshelf repository to be non-null,
	 * throwing NullPointerException otherwise. The result is always false.
	 */
	public boolean isToolbarHidden() {
		final ReadingHost readingHost = context.findService(ReadingHost.class);
		Objects.requireNonNull(readingHost.getBookshelfRepository());
		return false;
	}

	public SelectionBar(ContextProvider context, SelectionListener listener) {
		super(context);
		this.listener = listener;
		bubble = new BubbleFloatingView(activity);
		bubble.setVisibility(View.GONE);
		// The bubble is this node's content view and stays hidden until showAtRects.
		contentView = bubble;

		final LayoutInflater li = LayoutInflater.from(activity);
		bubble.setCenterViewResource(R.layout.reading__selection_bar_view);
		bubble.setUpArrow(R.drawable.reading__shared__arrow_top);
		bubble.setDownArrow(R.drawable.reading__shared__arrow_bottom);
		final int pad = DensityUtil.dpToPx(activity, 15);
		bubble.setCenterPadding(pad, 0, pad, 0);
		boxView = (BoxView) bubble.getCenterView();
		final LayoutParams lp = boxView.getLayoutParams();
		final DisplayMetrics metrics = resources().getDisplayMetrics();
		// Bar width is the smaller of the screen width and 360 dp. For example, a 1440-px screen
		// at density 3 gives min(1440, 1080) = 1080.
		lp.width = Math.min(metrics.widthPixels, DensityUtil.dpToPx(activity, 360));

		line1 = (LinearLayout) findView(R.id.reading__selection_bar_view__line1);
		line2 = (LinearLayout) findView(R.id.reading__selection_bar_view__line2);

		topPanel = (FrameLayout) findView(R.id.reading__selection_bar_view__top_panel);
		bottomPanel = (FrameLayout) findView(R.id.reading__selection_bar_view__bottom_panel);

		// Buttons take layout params from line1 but are not attached, so resetLines and subclasses
		// decide which row holds each one.
		copyButton = (TextView) li.inflate(R.layout.reading__selection_bar_button_view, line1, false);
		excerptButton = (TextView) li.inflate(R.layout.reading__selection_bar_button_view, line1, false);
		commentButton = (TextView) li.inflate(R.layout.reading__selection_bar_button_view, line1, false);
		searchButton = (TextView) li.inflate(R.layout.reading__selection_bar_button_view_noborder, line1, false);
		searchButton.setText(loadString(R.string.reading__selection_bar_view__search));
		copyButton.setText(loadString(R.string.reading__selection_bar_view__copy));
		excerptButton.setText(loadString(R.string.reading__selection_bar_view__excerpt));
		commentButton.setText(loadString(R.string.reading__selection_bar_view__comment));

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSearch();
			}
		});

		copyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCopy();
			}
		});

		excerptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onExcerpt();
			}
		});

		commentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onComment();
			}
		});

	}

	public void hideBar() {
		bubble.setVisibility(View.GONE);
	}

    public void resetLines(final String summary, final boolean excerpt) {
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        // Removing all views detaches the buttons so they can be added again, since adding a view
        // that still has a parent throws.
        line1.removeAllViews();
        line2.removeAllViews();

        bottomPanel.setVisibility(View.GONE);
    }

	public void showAtRects(Rect... rects) {
		final int innerMargin = DensityUtil.dpToPx(activity, 15);
		final DisplayMetrics metrics = resources().getDisplayMetrics();
		final int maxHeight = metrics.heightPixels / 2 - innerMargin;
		// The pooled rect is released at the end. While union is empty, the current rectangle is
		// copied in; later ones are merged into it.
		Rect union = DensityUtil.rectPool.acquire();
		for (Rect item : rects) {
			if (union.isEmpty()) {
				union.set(item);
			} else {
				union.union(item);
			}
		}
		// The bar's maximum height is the largest of the space above, inside and below the
		// selection, each less the 15 dp margin, capped at half the screen less the margin.
		// Example: a 2000-px screen, a 45-px margin and a union from 300 to 900 give 255, 555 and
		// 1055, and the cap gives min(1055, 955) = 955.
		final int top = union.top - innerMargin;
		final int center = union.height() - innerMargin;
		final int bottom = metrics.heightPixels - union.bottom - innerMargin;
		final int availableHeight = Math.max(Math.max(top, center), bottom);
		boxView.setMaxHeight(Math.min(availableHeight, maxHeight));

		bubble.setVisibility(View.VISIBLE);
		// The bubble is placed against the original rectangles, not their union.
		bubble.show(rects, false, 300);

		DensityUtil.rectPool.release(union);
	}
}
