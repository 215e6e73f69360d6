/*
 * EPUB reading view that builds a flow pages view and a fixed pages view in the same frame and
 * shows one at a time, chosen by the page-flipping effect. Both adapters decide whether a page has
 * content the same way: they resolve the page's position against the document, normalize it and
 * check that it is valid. Both adapters create EpubPageView pages, passing their pages view as the
 * presenter. The pages views stay null until initPagesView runs, and no curl view is provided.
 */
package com.syteria.reader.ui.reading;

import android.content.Context;
import android.widget.FrameLayout;

import app.reader4.BookPosition2;
import app.reading.DocPresenter;
import app.reading.PageProvider;

import com.syteria.reader.ui.general.FixedPagesView;
import com.syteria.reader.ui.general.PagesView;
import com.syteria.reader.ui.reading.curlpage.CurlFramelayout;

import reader.CompositeSection;

import java.util.Objects;

public class EpubView extends ReadingView {

    /**
     * Both stay null until initPagesView creates them.
     */
    public DocFlowPagesView flowPagesView = null;
    public DocFixedPagesView fixedPagesView = null;


    public class FixedEpubPagesView extends DocFixedPagesView {

        public class FixedEpubPagesAdapter extends DocFixedPagesView.PageAdapter {

            @Override // com.syteria.reader.ui.reading.DocFixedPagesView.PageAdapter
            public boolean hasContent(PagesView.Page item) {
                // The position object from the page is resolved and normalized in place before
                // validity is checked.
                BookPosition2 pageTurner = ((PageProvider) item).getPageTurner();
                EpubView.this.serviceLocator.getDocument().resolve(pageTurner);
                pageTurner.normalize();
                // For a CompositeSection only its start section's validity counts.
                return pageTurner instanceof CompositeSection ? ((CompositeSection) pageTurner).startSection.isValid() : pageTurner.isValid();
            }

            @Override // com.syteria.reader.ui.reading.DocFixedPagesView.PageAdapter
            public DocPageView newPageView(PagesView.PageSlot slot) {
                // The enclosing pages view is passed as the DocPresenter for the new page.
                return new EpubPageView(FixedEpubPagesView.this.getContext(), slot, FixedEpubPagesView.this);
            }
        }

        public FixedEpubPagesView(Context context) {
            super(context);
            setAdapter(new FixedEpubPagesAdapter());
        }
    }

    public class FlowEpubPagesView extends DocFlowPagesView {

        public class FlowEpubPagesAdapter extends DocFlowPagesView.PageAdapter {
            public FlowEpubPagesAdapter() {
                super();
            }

            @Override // com.syteria.reader.ui.reading.DocFlowPagesView.PageAdapter
			public boolean isPageEnd(PagesView.Page item) {
				BookPosition2 pageTurner = ((PageProvider) item).getPageTurner();
				// Throws NullPointerException when no page controller is available; the value is
				// not otherwise used.
				Objects.requireNonNull(EpubView.this.serviceLocator.getPageController());
                EpubView.this.serviceLocator.getDocument().resolve(pageTurner);
                pageTurner.normalize();
                // Same rule as hasContent in the fixed adapter.
                return pageTurner instanceof CompositeSection ? ((CompositeSection) pageTurner).startSection.isValid() : pageTurner.isValid();
            }

            @Override // com.syteria.reader.ui.reading.DocFlowPagesView.PageAdapter
			public DocPageView createPageView(PagesView.PageSlot slot) {
				return new EpubPageView(FlowEpubPagesView.this.getContext(), slot, FlowEpubPagesView.this);
			}
        }

        public FlowEpubPagesView(Context context) {
            super(context);
            setAdapter(new FlowEpubPagesAdapter());
        }
    }

    public EpubView(Context context, ReadingView.ReadingContext readingContext) {
        super(context, readingContext);
    }

    @Override // com.syteria.reader.ui.reading.ReadingView
    public void initPagesView() {
        this.flowPagesView = new FlowEpubPagesView(getContext());
        // -1 is MATCH_PARENT, so both pages views fill the frame.
        this.pagesFrame.addView(this.flowPagesView, new FrameLayout.LayoutParams(-1, -1));
        // A reading direction of 2 gives right-to-left pages; any other value gives left-to-right.
        this.flowPagesView.setPageLayout(this.serviceLocator.getDocument().getReadingDirection() == 2 ? PagesView.PageLayout.RIGHT_TO_LEFT : PagesView.PageLayout.LEFT_TO_RIGHT);
        // Couple-page mode is applied only to the flow view.
        this.flowPagesView.setCouplePageMode(isCouplePageMode());
        this.fixedPagesView = new FixedEpubPagesView(getContext());
        this.fixedPagesView.setPageScaleType(FixedPagesView.PageScaleType.MATCH_WIDTH);
        // Added after the flow view, so it is drawn above it.
        this.pagesFrame.addView(this.fixedPagesView, new FrameLayout.LayoutParams(-1, -1));
    }

    @Override // com.syteria.reader.ui.reading.ReadingView
    public DocFixedPagesView getFixedPagesView() {
        return this.fixedPagesView;
    }

    @Override // com.syteria.reader.ui.reading.ReadingView
    public DocFlowPagesView getFlowPagesView() {
        return this.flowPagesView;
    }

    @Override // com.syteria.reader.ui.reading.ReadingView
    public DocPresenter getShowingDocPresenter() {
        // TOP_BOTTOM selects the fixed view and any other mode selects the flow view;
        // getShowingPagesView uses the same rule, so both return the same object.
        return getPageFlippingEffect() == PageTurnMode.TOP_BOTTOM ? this.fixedPagesView : this.flowPagesView;
    }

    @Override // com.syteria.reader.ui.reading.ReadingView
    public PagesView getShowingPagesView() {
        return getPageFlippingEffect() == PageTurnMode.TOP_BOTTOM ? this.fixedPagesView : this.flowPagesView;
    }

    @Override // com.syteria.reader.ui.reading.ReadingView
    public CurlFramelayout getCurlView() {
        // No curl layout is provided, so callers get null.
        return null;
    }
}
