/*
 * Displays a chapter name above a status area that switches between three states: awaiting
 * purchase, fetching, and fetch failed. setChapterState toggles the children's visibility and the
 * status text, while click handlers forward chapterIndex to a ChapterListener for retry or buy.
 * Callers set the index, name, colors and listener; a click never changes the state itself.
 */
package com.syteria.reader.ui.reading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mibenex.readercore.R;

public class SerialChapterView extends FrameLayout {

    public enum ChapterState {
        UNPURCHASED,
        FETCHING,
        FETCH_FAIL
    }

    public interface ChapterListener {

        void onRetry(long chapterIndex);

        void onBuy(long chapterIndex);
    }

    /**
     * Looked up once in the constructor after the layout is inflated into this frame.
     */
    public final TextView chapterNameView;
    public final TextView fetchingView;
    public final TextView refetchView;
    public final TextView buyToReadView;
    public final View buyView;
    /**
     * Starts as UNPURCHASED, so a first call with UNPURCHASED is a no-op and the constructor's and
     * layout's visibilities remain.
     */
    public ChapterState state = ChapterState.UNPURCHASED;
    public long chapterIndex = 0L;
    public ChapterListener listener = null;

    /**
     * 设置文字颜色
     */
    public void setBodyColor(int color) {
        chapterNameView.setTextColor(color);
    }

    /**
     * 设置状态文字颜色
     */
    public void setStatusColor(int color) {
        // refetchView and buyView keep their own colors.
        fetchingView.setTextColor(color);
        buyToReadView.setTextColor(color);
    }

    /**
     * 设置章节Index
     */
    public void setChapterIndex(long chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    /**
     * 设置章节名
     */
    public void setChapterName(String chapterName) {
        chapterNameView.setText(chapterName);
    }

    /**
     * 设置章节状态
     */
    public void setChapterState(ChapterState newState) {
        // A call with the current state returns early, so the status text is not reloaded.
        if (state != newState) {
            state = newState;
            switch (state) {
                case UNPURCHASED:
                    fetchingView.setVisibility(GONE);
                    refetchView.setVisibility(GONE);
                    buyToReadView.setVisibility(VISIBLE);
                    buyView.setVisibility(VISIBLE);
                    break;
                case FETCHING:
                    fetchingView.setVisibility(VISIBLE);
                    // fetchingView doubles as the status line: fetching text here, the network
                    // error text under FETCH_FAIL next to the retry view.
                    fetchingView.setText(getContext().getString(R.string.reading__serial_chapter_view__fetching));
                    refetchView.setVisibility(GONE);
                    buyToReadView.setVisibility(GONE);
                    buyView.setVisibility(GONE);
                    break;
                case FETCH_FAIL:
                    fetchingView.setVisibility(VISIBLE);
                    fetchingView.setText(getContext().getString(R.string.general__shared__network_error));
                    refetchView.setVisibility(VISIBLE);
                    buyToReadView.setVisibility(GONE);
                    buyView.setVisibility(GONE);
                    break;
            }
        }
    }

    // 设置章节监听
    public void setListener(ChapterListener listener) {
        this.listener = listener;
    }

    public SerialChapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout.inflate(context, R.layout.reading__serial_chapter_root_view, this);
        this.chapterNameView = (TextView) findViewById(R.id.reading__serial_chapter_view__chapter_name);
        this.fetchingView = (TextView) findViewById(R.id.reading__serial_chapter_view__fetching);
        this.refetchView = (TextView) findViewById(R.id.reading__serial_chapter_view__refetching);
        this.buyToReadView = (TextView) findViewById(R.id.reading__serial_chapter_view__buy_to_read);
        this.buyView = findViewById(R.id.reading__serial_chapter_view__buy);
        // Only the fetching and retry views are hidden at start; the buy views keep their layout
        // visibility, matching the initial UNPURCHASED state.
        this.fetchingView.setVisibility(View.GONE);
        this.refetchView.setVisibility(View.GONE);
        refetchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A retry is forwarded only while the retry view is visible and a listener is set.
                if (refetchView.getVisibility() == View.VISIBLE && listener != null) {
                    listener.onRetry(chapterIndex);
                }
            }
        });
        buyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Buy clicks are not gated on state and pass whatever chapterIndex holds at click
                // time.
                if (listener != null) {
                    listener.onBuy(chapterIndex);
                }
            }
        });
    }
}
