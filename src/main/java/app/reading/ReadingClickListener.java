/*
 * On click, releases the video view when its object type is -1; otherwise resets its tap count and
 * toggles full screen.
 */
package app.reading;

import android.view.View;

import com.syteria.reader.ui.reading.VideoPlayerView;

public class ReadingClickListener implements View.OnClickListener {

	public final VideoPlayerView readerView;

	public ReadingClickListener(VideoPlayerView readerView) {
		this.readerView = readerView;
	}
	
	@Override
	public void onClick(View v) {
		if (readerView.videoInfo.mObjType == -1) {
			readerView.release();
		} else {
			readerView.tapCount = 0;
			readerView.toggleFullScreen();
		}
	}
}
