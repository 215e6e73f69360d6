/*
 * Click handler that hides the delete dialog, looks up the cached file for the video path,
 * releases the player and then deletes that file if it exists.
 */
package app.reading;

import android.view.View;

import app.prefs.ReaderApplication;

import com.syteria.reader.ui.reading.VideoPlayerView;

import java.io.File;

/**
 * 删除视频并关闭弹框的单击监听器
 * **/
public class DeleteVideoClickListener implements View.OnClickListener {

    public final VideoPlayerView readingView;

    public DeleteVideoClickListener(VideoPlayerView readingView) {
        this.readingView = readingView;
    }
    @Override
    public void onClick(View view) {
        readingView.deleteDialogView.setVisibility(View.GONE);
        File file = ReaderApplication.getVideoCacheProxy(readingView.activity)
                .getCacheFile(readingView.videoInfo.mVideoPath);
        readingView.release();
        // Any exception thrown while deleting is caught here, so the click handler never throws
        // from the delete.
        try {
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
