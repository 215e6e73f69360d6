/*
 * Plays one audio clip with MediaPlayer and, in mode 14, shows a popup seek/play controller just
 * below the clip's rectangle on the reading view. Network URLs are handed straight to the player
 * and prepared asynchronously; any other path is first loaded through MediaCache, whose onReady
 * callback passes the cached file to the player. onPrepared starts playback, promotes pendingInfo
 * to currentInfo, builds the popup and starts a one-second progress loop on progressHandler.
 * Completion, player errors and cache errors all end in stop(), which notifies observers, removes
 * the popup and anchor, releases the player, hides the overlay's media views and detaches this
 * controller from its ReadingEventListener.
 */
package com.syteria.reader.ui.reading;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import app.media.AudioInfoListener;
import app.media.MediaCache;
import app.reading.ProgressUpdater;
import app.reading.ReadingHost;

import com.mibenex.readercore.R;
import com.syteria.kernel.QzAudioInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class AudioPlayerController
    implements MediaCache.MediaCacheCallback, OnPreparedListener, OnErrorListener, OnCompletionListener {

  public Activity activity;
  public ReadingView readingView;
  public QzAudioInfo currentInfo;
  /**
   * Set from the constructor argument and copied into currentInfo only once the player is
   * prepared, so currentInfo stays null while loading.
   */
  public QzAudioInfo pendingInfo;
  public MediaPlayer player;
  public PopupWindow popup;
  public TextView playTimeView;
  public TextView totalTimeView;
  public SeekBar seekBar;
  public View controllerView;
  public View anchorView;
  public TextView stateView;
  public ImageView playButton;
  public AudioStateListener listener;
  /**
   * Compared with 14 to decide whether the popup, seek bar and progress loop are used; stop() sets
   * it to -1.
   */
  public int mode;
  /**
   * Set true only at the end of onPrepared; the progress tick and the resume button both check it
   * so neither touches an unprepared player.
   */
  public boolean prepared;
  /**
   * Each observer receives currentInfo in stop(), before it is cleared, which is null if playback
   * never got prepared.
   */
  public List<AudioInfoListener> observers;

  /**
   * Message 1 runs a ProgressUpdater on the UI thread when prepared and then reposts itself 1000
   * ms later, so once started it keeps ticking until stop() removes message 1.
   */
  public Handler progressHandler = new Handler() {
    @Override
    public void handleMessage(final Message msg) {
      if (msg.what == 1) {
        if (prepared)
          activity.runOnUiThread(new ProgressUpdater(AudioPlayerController.this));
        progressHandler.sendEmptyMessageDelayed(1, 1000);
      }
    }
  };
  /**
   * UTC keeps a millisecond duration from picking up a zone offset: 125000 ms formats as 02:05;
   * hours are not shown, so 3725000 ms also gives 02:05.
   */
  public SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");

  public AudioPlayerController(final Activity activity, final QzAudioInfo info,
      final ReadingHost controller, final int mode, final AudioStateListener listener,
      final ReadingView readingView) {
    this.readingView = readingView;
    this.mode = mode;
    this.activity = activity;
    this.pendingInfo = info;
    this.listener = listener;
    observers = new ArrayList<AudioInfoListener>();
    timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

    player = new MediaPlayer();
    player.setOnPreparedListener(this);
    player.setOnErrorListener(this);
    player.setOnCompletionListener(this);
    // The player is reset before a data source is set; failures on this network path are only
    // logged, unlike the cache path, which goes through onError2.
    player.reset();
    if (URLUtil.isNetworkUrl(info.mAudioPath)) {
      try {
        player.setDataSource(info.mAudioPath);
        player.prepareAsync();
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (IllegalStateException e) {
        e.printStackTrace();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    } else {
      // The cache reports back through onReady, onProgress or onError2 on this object.
      MediaCache.getInstance().load(controller.getBookshelfRepository().getId(), info,
          activity, this);
    }
    // stop() makes the mirror call updateReadingFlags(0, 64) on the owner's host.
    controller.updateReadingFlags(64, 0);
  }

  @Override
  // 音频文件就绪
  public void onReady() {
    // setDataSource(FileDescriptor) lets the caller close the descriptor once the call returns, so
    // the stream is closed in finally after a synchronous prepare.
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(MediaCache.getInstance()
          .getCachePath());
      player.setDataSource(fis.getFD());
      player.prepare();
    } catch (IllegalStateException e) {
      e.printStackTrace();
      onError2();
    } catch (IOException e) {
      e.printStackTrace();
      onError2();
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public void onProgress(final int progress) {
  }

  @Override
  public void onError2() {
    Toast.makeText(activity, R.string.reading__media_loading_failed,
        Toast.LENGTH_LONG).show();
    // stop() runs after the toast because it releases the player and detaches this controller.
    stop();
  }

  // 停止播放，清理上下文环境
  public void stop() {
    // Observers are told first, while currentInfo still holds the clip being stopped.
    for (AudioInfoListener listener : observers) {
      listener.onAudioInfo(currentInfo);
    }
    // Only mode 14 builds the popup and the anchor view in onPrepared, so only that mode has them
    // to remove.
    if (mode == 14) {
      if (popup != null && popup.isShowing()) {
        popup.dismiss();
      }
      if (anchorView != null) {
        if (anchorView.getParent() != null) {
          readingView.removeView(anchorView);
        }
      }
    }
    progressHandler.removeMessages(1);
    popup = null;
    mode = -1;
    currentInfo = null;
    pendingInfo = null;
    prepared = false;
    // The released player is never recreated here, so this controller cannot play again after
    // stop().
    player.release();
    MediaCache.getInstance().cancel();
    // Requires listener to be a CoverImageCallback whose holder is an AudioCoverTask; clearing
    // owner.audioController keeps dismissMenu and onPageChanged from stopping this controller
    // again.
    CoverImageCallback callback = (CoverImageCallback) listener;
    AudioCoverTask task = (AudioCoverTask) callback.holder;
    task.parent.overlay.mediaProgressBar.setVisibility(View.GONE);
    task.parent.overlay.mediaContainer.setVisibility(View.GONE);
    ReadingEventListener owner = callback.owner;
    owner.audioController = null;
    owner.controller.updateReadingFlags(0, 64);
  }

  public final void showPopup(final Rect box, Activity activity) {
    // Views and the popup are built on the first call only; later calls just show the popup again
    // at the anchor's current position.
    if (popup == null) {
      anchorView = new View(this.activity);
      // An invisible view sized and placed like the clip's box, so the popup can be positioned
      // from its on-screen location.
      anchorView.setX(box.left);
      anchorView.setY(box.top);
      FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(box.width(), box.height());
      anchorView.setLayoutParams(p);
      readingView.addView(anchorView);
      controllerView = View.inflate(activity, R.layout.music_controller_bg,
          null);
      // Measuring with UNSPECIFIED gives the controller's natural width before it is shown, which
      // the horizontal centering below needs.
      controllerView.measure(MeasureSpec.UNSPECIFIED,
          MeasureSpec.UNSPECIFIED);
      seekBar = (SeekBar) controllerView.findViewById(R.id.music_seekbar);
      playTimeView = (TextView) controllerView
          .findViewById(R.id.musicplayer_view__playtime);
      totalTimeView = (TextView) controllerView
          .findViewById(R.id.musicplayer_view__righttime);
      stateView = (TextView) controllerView.findViewById(R.id.music_text_state);
      playButton = (ImageView) controllerView
          .findViewById(R.id.btn_play_state);
      seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {
          // Seeks only when the drag ends; progress is in milliseconds because onPrepared sets the
          // maximum to the duration.
          player.seekTo(seekBar.getProgress());
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress,
            final boolean fromUser) {
        }
      });

      popup = new PopupWindow(controllerView,
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      popup.setAnimationStyle(R.style.AnimationPreview);
      popup.setFocusable(true);
      popup.setOutsideTouchable(true);
      // Outside touches can dismiss the focusable popup when a background drawable is set with
      // setOutsideTouchable.
      popup.setBackgroundDrawable(new BitmapDrawable());
    }
    int[] l = new int[2];
    anchorView.getLocationOnScreen(l);
    // Centred under the box: anchor x 50, box width 300, popup width 200 gives x = 50 + (300 -
    // 200) / 2 = 100; y is the anchor's top plus the box height.
    popup.showAtLocation(anchorView, 0, l[0]
        + (box.width() - controllerView.getMeasuredWidth()) / 2,
        box.height() + l[1]);
  }

  /**
   * Swaps the button image, state text and click action to match isPlaying(); each click re-runs
   * this method so the button flips state, and it needs the popup views to exist.
   */
  public final void updatePlayState() {
    if (player.isPlaying()) {
      playButton
          .setBackgroundResource(R.drawable.btn_musicplayer_pause_selector);
      stateView.setText("播放中");
      playButton.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(final View v) {
          player.pause();
          ((CoverImageCallback) listener).showCover();
          updatePlayState();
        }
      });
    } else {
      playButton
          .setBackgroundResource(R.drawable.btn_musicplayer_resume_selector);
      stateView.setText("暂停");
      playButton.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(final View v) {
          if (prepared) {
            // Resuming needs a prepared player; pausing swaps in the other cover through
            // showCover, resuming restores it through showDefaultCover.
            player.start();
            ((CoverImageCallback) listener).showDefaultCover();
            updatePlayState();
          }
        }
      });
    }
  }

  @Override
  // 自然播放完成
  public void onCompletion(final MediaPlayer mp) {
    stop();
  }

  @Override
  public boolean onError(final MediaPlayer mp, final int what, final int extra) {
    stop();
    // Returning true marks the error handled, so MediaPlayer does not also call onCompletion,
    // which would run stop() a second time.
    return true;
  }

  @Override
  // 准备就绪，开始播放
  public void onPrepared(final MediaPlayer mp) {
    player.start();
    // currentInfo must be set before showPopup, which reads its rectangle.
    currentInfo = pendingInfo;
    if (mode == 14) {
      showPopup(currentInfo.mRectBox.toRect(), activity);
      progressHandler.sendEmptyMessageDelayed(1, 1000);
      // The seek bar exists only after showPopup has built it.
      seekBar.setMax(player.getDuration());
    }
    ((CoverImageCallback) listener).showDefaultCover();
    prepared = true;
    // updatePlayState touches playButton, which exists only once a popup was built.
    if (popup != null) {
      updatePlayState();
    }
  }

  /**
   * Empty marker type; stop() and the play button still cast the instance to CoverImageCallback.
   */
  public interface AudioStateListener {}

}
