package com.syteria.reader.ui.reading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.mibenex.readercore.R;
import com.syteria.core.ui.GestureDispatcher;
import com.syteria.core.ui.GestureRecognizer;
import com.syteria.reader.ui.general.PagesView;
import com.syteria.reader.ui.reading.curlpage.CurlFramelayout;

import app.reading.DocPresenter;
import app.reading.ReadingHost;
import position.ListPosition;

/**
 * The reading screen's view: the page frame holding the pages views, and the gesture recognizers
 * that see every touch before the pages do. A recognizer that tracks or consumes a touch keeps it
 * from the pages.
 */
public abstract class ReadingView extends FrameLayout {

    /**
     * What the view needs from its presenter.
     */
    public interface ReadingContext {
        ReadingDocument getDocument();

        ReadingHost getPageController();
    }

    /**
     * The open book as the pages views see it.
     */
    public interface ReadingDocument {
        /**
         * 1 left to right, 2 right to left.
         */
        int getReadingDirection();

        /**
         * Brings a position made from indexes up to date with the current layout.
         */
        void resolve(ListPosition position);
    }

    public final ReadingContext serviceLocator;
    public final FrameLayout pagesFrame;
    public final GestureDispatcher gestures = new GestureDispatcher();
    public PageTurnMode pageTurnMode = PageTurnMode.SLIDE_OUT;
    public boolean couplePageMode = false;
    public boolean touchEnabled = true;
    /**
     * Set once a recognizer took the current touch; the pages then get a cancel and no more events
     * of it.
     */
    public boolean touchClaimed = false;

    public ReadingView(Context context, ReadingContext readingContext) {
        super(context);
        this.serviceLocator = readingContext;
        LayoutInflater.from(context).inflate(R.layout.reading__reading_view, this, true);
        this.pagesFrame = (FrameLayout) findViewById(R.id.reading__reading_view__page_frame);
    }

    /**
     * Creates the pages views inside pagesFrame; the presenter calls it once the view exists.
     */
    public abstract void initPagesView();

    public abstract DocFixedPagesView getFixedPagesView();

    public abstract DocFlowPagesView getFlowPagesView();

    public abstract DocPresenter getShowingDocPresenter();

    public abstract PagesView getShowingPagesView();

    public abstract CurlFramelayout getCurlView();

    public PageTurnMode getPageFlippingEffect() {
        return pageTurnMode;
    }

    public boolean isCouplePageMode() {
        return couplePageMode;
    }

    public FrameLayout getPageFrameView() {
        return pagesFrame;
    }

    public int getPageWidth() {
        return pagesFrame.getWidth();
    }

    public int getPageHeight() {
        return pagesFrame.getHeight();
    }

    public void addGestureHandler(GestureRecognizer recognizer) {
        gestures.recognizers.add(recognizer);
    }

    public void addGestureRecognizer(GestureRecognizer recognizer) {
        addGestureHandler(recognizer);
    }

    public void setReadingGestureListener(GestureRecognizer.GestureListener listener) {
        gestures.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchClaimed = false;
        }
        gestures.dispatchTouch(this, event, false, false);
        if (touchClaimed) {
            return true;
        }
        boolean claimed = gestures.activeRecognizer != null && gestures.activeRecognizer.tracking;
        for (GestureRecognizer recognizer : gestures.recognizers) {
            claimed |= recognizer.consumed;
        }
        if (claimed && event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            touchClaimed = true;
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        super.dispatchTouchEvent(event);
        return true;
    }
}
