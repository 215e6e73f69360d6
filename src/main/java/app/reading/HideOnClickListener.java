/*
 * Click handler that only hides the video view's delete dialog by setting it to GONE, leaving the
 * player and the cached file alone.
 */
package app.reading;

import android.view.View;

import com.syteria.reader.ui.reading.VideoPlayerView;

/**隐藏弹框*/
public class HideOnClickListener implements View.OnClickListener {

    public final VideoPlayerView readingView;

    public HideOnClickListener(VideoPlayerView readingView) {
        this.readingView = readingView;
    }
    @Override
    public void onClick(View view) {
        readingView.deleteDialogView.setVisibility(View.GONE);
    }
}
