/*
 * Handles a tap on the video's play control. A cached video opens the delete dialog. Otherwise the
 * handler hides the download button, shows progress and registers the view as a listener on the
 * cache client for the video path. It then restarts an existing player through the proxy URL.
 */
package app.reading;

import android.view.View;

import app.cache.VideoCacheException;
import app.videocache.VideoCacheManager;
import app.prefs.ReaderApplication;

import com.syteria.reader.ui.reading.VideoPlayerView;

import java.util.Objects;

/**
 * 播放视频单击的监听器
 */
public class VideoPlayClickListener implements View.OnClickListener {

    public final VideoPlayerView readingView;

    public VideoPlayClickListener(VideoPlayerView readingView) {
        this.readingView = readingView;
    }

    @Override
    public void onClick(View view) {
        if (readingView.isVideoCached()) {
            readingView.deleteDialogView.setVisibility(View.VISIBLE);
        } else {
            readingView.downloadButton.setVisibility(View.INVISIBLE);
            VideoCacheManager proxy = ReaderApplication.getVideoCacheProxy(readingView.activity);
            String url = readingView.videoInfo.mVideoPath;
            // The proxy URL is resolved before registration, and it is what the player is later
            // told to play.
            String videoPlayUrl = proxy.getProxyUrl(url);
            readingView.downloadProgressView.setVisibility(View.VISIBLE);
            Objects.requireNonNull(readingView);
            Objects.requireNonNull(url);
            // 将当前视图登记为该地址的监听者
            synchronized (proxy.lock) {
                try {
                    proxy.getClient(url).listeners.add(readingView);
                } catch (VideoCacheException e) {
                    readingView.downloadProgressView.setVisibility(View.INVISIBLE);
                    readingView.downloadButton.setVisibility(View.VISIBLE);
                }
            }
            // The player is stopped, reset and marked unprepared before play, and only when a
            // player already exists.
            if (readingView.mediaPlayer != null) {
                readingView.mediaPlayer.stop();
                readingView.mediaPlayer.reset();
                readingView.isReady = false;
                readingView.isPrepared = false;
                readingView.play(true, videoPlayUrl);
            }
        }
    }
}
