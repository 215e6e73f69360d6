/*
 * Right-to-left variant of the seek page view that inflates its own layout and mirrors the seek
 * bar, so progress p stands for page index max - p. The base constructor calls the overridden
 * inflateLayout, so the RTL layout is in place before the views are looked up. This constructor
 * then replaces the seek listener with a mirrored one. refreshView is overridden to set the
 * progress and the page label through the same mapping, and all button behaviour is inherited.
 */
package app.reading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.mibenex.readercore.R;
import com.syteria.reader.ui.general.QzLabelView;

import reader.TypesetEngine;

public class RtlSeekPageView extends SeekPageView {

    public RtlSeekPageView(Context context, Callback callback) {
        super(context, callback);

        // rtl layout
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar1, int i, boolean fromUser) {
                // Example: with max 9 (ten pages), progress 2 shows page 8 of 10, and progress 9
                // shows page 1.
                pageNumView.setText(String.format(
                        getContext().getString(R.string.reading__shared__page_num_with_total_pages),
                        seekBar1.getMax()-i+1,
                        seekBar1.getMax()+1
                ));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            // The jump happens only on release. It goes to index max - progress, so with max 9 and
            // progress 0 the target is index 9, the last page.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ((SeekPageMenu.SeekCallback) callback).seekToPage(seekBar.getMax() - seekBar.getProgress());
            }
        });
    }

    @Override
    public void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.reading__seek_page_view_rtl, this);
        dialogView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.reading_menu_seekbar_diaglog, null);
    }

    @Override
    public void refreshView() {
        // A negative view mode counts as not ready. In that case the seek bar and page-back button
        // are hidden and the progress bar shows the integer part of the document's progress ratio.
        boolean ready = reader.getDocument().getViewMode() >= 0;
        if(ready) {
            if(seekBar.getVisibility() != View.VISIBLE) seekBar.setVisibility(View.VISIBLE);
            // Example: 10 pages give max 9, current index 3 gives progress 6, and the label turns
            // that back into page 4 of 10.
            seekBar.setMax(totalPageCount() - 1);
            seekBar.setProgress(seekBar.getMax() - currentPageIndex());
            if(progressBar.getVisibility() != View.GONE) progressBar.setVisibility(View.GONE);
            if(pageBackButton.getVisibility() != View.VISIBLE) pageBackButton.setVisibility(View.VISIBLE);
            // Selected means a backward return is pending; the button is enabled when a return is
            // pending in either direction.
            pageBackButton.setSelected(hasPendingPrev());
            pageBackButton.setEnabled(hasPendingPrev() || hasPendingNext());
            pageNumView.setContentMode(QzLabelView.ContentMode.NUM);
            pageNumView.setText(String.format(
                    getContext().getString(R.string.reading__shared__page_num_with_total_pages),
                    seekBar.getMax() - seekBar.getProgress() + 1,
                    seekBar.getMax() + 1
            ));
        } else {
            if(seekBar.getVisibility() != View.GONE) seekBar.setVisibility(View.GONE);
            if(progressBar.getVisibility() != View.VISIBLE) progressBar.setVisibility(View.VISIBLE);
            int progress = (int) reader.getDocument().getProgressRatio();
            progressBar.setProgress(progress);
            if(pageBackButton.getVisibility() != View.GONE) pageBackButton.setVisibility(View.GONE);
            pageNumView.setContentMode(QzLabelView.ContentMode.DEFAULT);
            pageNumView.setText(R.string.reading__seek_page_view__paginating);
        }
        // The node finder must be a TypesetEngine.TocIndex, or the cast fails. An empty node array
        // hides both chapter buttons.
        if(((TypesetEngine.TocIndex) reader.getDocument().getNodeFinder()).nodes.length < 1) {
            prevChapterButton.setVisibility(View.GONE);
            nextChapterButton.setVisibility(View.GONE);
        } else {
            prevChapterButton.setVisibility(View.VISIBLE);
            nextChapterButton.setVisibility(View.VISIBLE);
        }
    }
}
