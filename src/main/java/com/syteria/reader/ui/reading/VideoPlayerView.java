/*
 * Builds and drives an in-page video player. The constructor inflates the player layout, wires the
 * buttons, seek bar and gestures, and lays the views out within the page rectangle bounds.
 * startPlayback picks a source: a cached proxy URL, a network URL after a connectivity check, or a
 * stream from the reader's resources. The MediaPlayer callbacks then update the loading,
 * controller and icon views. toggleFullScreen flips the shared resumable flag, moves the overlay's
 * play icon and requests an orientation. updateLayout and updatePlayerStateFlags then read that
 * flag to choose the full-screen or inline layout and to route touches.
 */
package com.syteria.reader.ui.reading;

import app.display.DensityUtil;
import app.nodes.ComponentNode;
import app.nodes.NodeHandler;
import app.prefs.ReaderApplication;
import app.reader.gesture.ZoomGestureHandler;
import app.reading.DeleteVideoClickListener;
import app.reading.HideOnClickListener;
import app.reading.ReadingClickListener;
import app.reading.ReadingHost;
import app.reading.SeekBarSeekListener;
import app.reading.VideoPlayClickListener;
import app.util2.FileUtils;
import app.videocache.VideoCacheManager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mibenex.readercore.R;
import com.syteria.core.app.ManagedActivity;
import com.syteria.core.ui.GestureDispatcher;
import com.syteria.kernel.QzVideoInfo;

import java.io.File;

public class VideoPlayerView
  extends ReadingVideoPlayer
{
  /**
   * Set in onPrepared; adjustVideoSize restarts playback after a resize only when this is true and
   * isPaused is false.
   */
  public boolean isPrepared = false;
  /**
   * Read by adjustVideoSize and updateLayout so that a resize does not restart a paused video.
   */
  public boolean isPaused = false;
  /**
   * Also set in onPrepared. Until then, taps inside bounds are consumed without effect and
   * toggleFullScreen returns immediately.
   */
  public boolean isReady = false;
  /**
   * Reset to zero whenever a tap enters full screen or shows the controller.
   */
  public int tapCount = 0;
  /**
   * Running product of the pinch factors from onPinch; rising above 1.5 enters full screen and
   * dropping below 0.75 leaves it.
   */
  public float pinchScale = 1.0F;
  /**
   * Set by onPrepared when the inline width is too narrow for the seek bar; updateLayout then
   * keeps the schedule bar hidden in inline mode.
   */
  public boolean controlsHidden = false;
  public final LayoutInflater inflater;
  /**
   * Orientation at construction, where 2 is landscape; toggleFullScreen uses it to decide whether
   * to rotate and what orientation to restore.
   */
  public final int initialOrientation;
  /**
   * Refreshed in adjustVideoSize before each fit, so that rotations are taken into account.
   */
  public DisplayMetrics metrics;
  public View netTipView;
  public View rootView;
  public View loadView;
  public View loadingView;
  public TextView loadingMsgView;
  public View controllerView;
  public SurfaceView surfaceView;
  public ImageButton statusIcon;
  public ImageButton sizeChangeButton;
  public View playerScheduleView;
  public TextView playTimeView;
  public TextView leftTimeView;
  public SeekBar seekBar;
  public GestureDispatcher gestureListener;
  public RelativeLayout deleteDialogView;
  public ImageButton downloadButton;
  public RelativeLayout downloadProgressView;
  public TextView downloadLoadingMsgView;
  public RelativeLayout downloadStateView;
  
  public VideoPlayerView(Activity paramActivity, ReadingHost paramReadingHost, QzVideoInfo paramQzVideoInfo, Rect paramRect, ReadingVideoPlayer.PageViewHost paramPageViewHost)
  {
    super(paramActivity, paramReadingHost, paramQzVideoInfo, paramRect, paramPageViewHost);
    videoInfo = paramQzVideoInfo;
    inflater = LayoutInflater.from(paramActivity);
    metrics = new DisplayMetrics();
    ((WindowManager)paramActivity.getSystemService("window")).getDefaultDisplay().getMetrics(metrics);
    initialOrientation = paramActivity.getResources().getConfiguration().orientation;
    new RectF(bounds);
    rootView = inflater.inflate(R.layout.general__videoplayer_view, null);
    netTipView = rootView.findViewById(R.id.general__videoplayer_view__netTie);
    rootView.findViewById(R.id.general__videoplayer_view__netTie_icon);
    loadView = rootView.findViewById(R.id.general__videoplayer_view__load);
    loadingView = rootView.findViewById(R.id.general__videoplayer_view__loading);
    loadingMsgView = ((TextView)rootView.findViewById(R.id.general__videoplayer_view__loadingmsg));
    controllerView = rootView.findViewById(R.id.general__videoplayer_view__videocontroller);
    surfaceView = ((SurfaceView)rootView.findViewById(R.id.general__videoplayer_view__videoview));
    // Type 3 is the push-buffers surface type used for MediaPlayer output on older platform
    // versions.
    surfaceView.getHolder().setType(3);
    statusIcon = ((ImageButton)rootView.findViewById(R.id.general__videoplayer_view__statusicon));
    statusIcon.setOnClickListener(new PauseToggleClickListener(this));
    sizeChangeButton = ((ImageButton)rootView.findViewById(R.id.general__videoplayer_view__sizechange));
    sizeChangeButton.setOnClickListener(new ReadingClickListener(this));
    playerScheduleView = rootView.findViewById(R.id.general__videoplayer_view__playerschedule);
    playTimeView = ((TextView)playerScheduleView.findViewById(R.id.general__videoplayer_view__playtime));
    leftTimeView = ((TextView)playerScheduleView.findViewById(R.id.general__videoplayer_view__lefttime));
    seekBar = ((SeekBar)playerScheduleView.findViewById(R.id.general__videoplayer_view__playerseekbar));
    seekBar.setOnSeekBarChangeListener(new SeekBarSeekListener(this));
    deleteDialogView = ((RelativeLayout)rootView.findViewById(R.id.general__videoplayer_view__deletedig));
    deleteDialogView.findViewById(R.id.general__videoplayer_view__deletecancel).setOnClickListener(new HideOnClickListener(this));
    deleteDialogView.findViewById(R.id.general__videoplayer_view__deleteok).setOnClickListener(new DeleteVideoClickListener(this));
    downloadButton = ((ImageButton)rootView.findViewById(R.id.general__videoplayer_view__download));
    downloadButton.setOnClickListener(new VideoPlayClickListener(this));
    downloadProgressView = ((RelativeLayout)rootView.findViewById(R.id.general__videoplayer_view__downloadprogress));
    downloadLoadingMsgView = ((TextView)downloadProgressView.findViewById(R.id.general__videoplayer_view__downloadloadingmsg));
    downloadStateView = ((RelativeLayout)rootView.findViewById(R.id.general__videoplayer_view__downloadstate));
    // Object types 14 and 15 start with the controller invisible, and shouldStartPan never shows
    // it for them.
    switch (videoInfo.mObjType)
    {
    case 14:
    case 15:
      controllerView.setVisibility(4);
      break;
    }
    // Applies the inline or full-screen layout according to the current resumable flag.
    updateLayout();
    gestureListener = new GestureDispatcher();
    ZoomGestureHandler zoomHandler = new ZoomGestureHandler(this);
    // The zoom handler is put first, so it sees touches before any recognizers the dispatcher
    // already holds.
    gestureListener.recognizers.addFirst(zoomHandler);
    rootView.setOnTouchListener(gestureListener);
    // Gestures stay off until updatePlayerStateFlags enables them in full screen.
    gestureListener.enabled = false;
  }
  
  @Override
  public void onCacheAvailable(File paramFile, String paramString, int paramInt)
  {
    seekBar.setSecondaryProgress(paramInt);
    downloadLoadingMsgView.setText(paramInt + "%");
    if (paramInt >= 100)
    {
      downloadProgressView.setVisibility(4);
      if (!isVideoCached()) {
        downloadButton.setImageResource(R.drawable.video_download);
      } else {
        downloadButton.setImageResource(R.drawable.video_download_delete);
      }
      downloadButton.setVisibility(0);
    }
    String.format("onCacheAvailable. percents: %d, file: %s, url: %s", new Object[] { Integer.valueOf(paramInt), paramFile, paramString });
  }
  
  /**
   * Checks for the cache file that the proxy maps the video path to. A hit also sets the secondary
   * progress to 100, so callers such as onCacheAvailable and startPlayback update the seek bar
   * too. A null path throws instead of querying the cache.
   */
  public final boolean isVideoCached()
  {
    VideoCacheManager cacheManager = ReaderApplication.getVideoCacheProxy(activity);
    String str = videoInfo.mVideoPath;
    if (str == null) {
      throw new NullPointerException("Url can't be null!");
    }
    boolean bool = cacheManager.getCacheFile(str).exists();
    if (bool) {
      seekBar.setSecondaryProgress(100);
    }
    return bool;
  }
  
  /**
   * Fits the surface into the current screen while keeping the video's aspect ratio, and does
   * nothing while the video width is still 0. Example: a 1920x1080 video on a 1080x2340 screen
   * gives 1.78 > 0.46, so the width stays 1080 and the height becomes 1080/1920*1080 = 607. Rule
   * 13 then centers the surface in its parent.
   */
  public final void adjustVideoSize()
  {
    if (mediaPlayer.getVideoWidth() != 0)
    {
      ((WindowManager)activity.getSystemService("window")).getDefaultDisplay().getMetrics(metrics);
      double videoWidth = mediaPlayer.getVideoWidth();
      double videoHeight = mediaPlayer.getVideoHeight();
      int k = metrics.widthPixels;
      int m = metrics.heightPixels;
      // Fit the video into the screen while keeping its aspect ratio
      if (videoWidth / k > videoHeight / m) {
        m = (int)(k / videoWidth * videoHeight);
      } else {
        k = (int)(m / videoHeight * videoWidth);
      }
      // Playback is paused during the resize and resumed only when the player is prepared and not
      // paused by the user.
      mediaPlayer.pause();
      RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(k, m);
      localLayoutParams.addRule(13);
      surfaceView.setLayoutParams(localLayoutParams);
      surfaceView.getHolder().setFixedSize(k, m);
      if ((!isPaused) && (isPrepared)) {
        mediaPlayer.start();
      }
    }
  }
  
  /**
   * Lays out every overlay view for the mode selected by resumable. When it is true, the
   * controller spans the bottom edge and the overlays fill the parent. When it is false, the
   * surface, loading view, controller, network tip and delete dialog are all sized and offset to
   * bounds.
   */
  public final void updateLayout()
  {
    if (resumable)
    {
      sizeChangeButton.setImageResource(R.drawable.general__shared__voice_play_btn_minisize);
      RelativeLayout.LayoutParams localObject1 = (RelativeLayout.LayoutParams)controllerView.getLayoutParams();
      localObject1.leftMargin = 0;
      localObject1.width = -1;
      // Rule 12 aligns the controller to the parent's bottom; the inline branch clears it again.
      localObject1.addRule(12);
      playTimeView.setTextSize(1, 15.0F);
      leftTimeView.setTextSize(1, 15.0F);
      controllerView.setLayoutParams(localObject1);
      // The loading view is resized only while it is visible, and gravity 17 centers its content.
      if (loadView.getVisibility() == 0)
      {
        RelativeLayout.LayoutParams localObject2 = new RelativeLayout.LayoutParams(-1, -1);
        loadView.setLayoutParams(localObject2);
        ((LinearLayout)loadView).setGravity(17);
      }
      localObject1 = (RelativeLayout.LayoutParams)netTipView.getLayoutParams();
      localObject1.width = -1;
      localObject1.height = -1;
      netTipView.setLayoutParams(localObject1);
      localObject1 = (RelativeLayout.LayoutParams)deleteDialogView.getLayoutParams();
      localObject1.width = -1;
      localObject1.height = -1;
      localObject1.leftMargin = 0;
      localObject1.topMargin = 0;
      deleteDialogView.setLayoutParams(localObject1);
      readerPresenter.updateReadingFlags(8, 20);
      // In full screen the surface size comes from adjustVideoSize, not from bounds.
      adjustVideoSize();
      // The schedule bar is shown even if controlsHidden is set, because full screen gives it the
      // whole screen width.
      playerScheduleView.setVisibility(0);
      return;
    }
    sizeChangeButton.setImageResource(R.drawable.general__shared__voice_play_btn_max);
    int i = bounds.width();
    int j = bounds.height();
    RelativeLayout.LayoutParams localObject1 = new RelativeLayout.LayoutParams(i, j);
    Rect localRect = bounds;
    localObject1.leftMargin = localRect.left;
    localObject1.topMargin = localRect.top;
    // Clears any centering rule left by adjustVideoSize, so the margins alone place the surface at
    // bounds.
    localObject1.addRule(13, 0);
    surfaceView.getHolder().setFixedSize(i, j);
    surfaceView.setLayoutParams(localObject1);
    if (loadView.getVisibility() == 0)
    {
      RelativeLayout.LayoutParams localObject2 = new RelativeLayout.LayoutParams(i, j);
      localObject2.leftMargin = localObject1.leftMargin;
      localObject2.topMargin = localObject1.topMargin;
      loadView.setLayoutParams(localObject2);
      ((LinearLayout)loadView).setGravity(17);
    }
    readerPresenter.updateReadingFlags(4, 24);
    if ((!isPaused) && (mediaPlayer.isPlaying())) {
      mediaPlayer.start();
    }
    RelativeLayout.LayoutParams localObject2 = (RelativeLayout.LayoutParams)controllerView.getLayoutParams();
    localObject2.leftMargin = bounds.left;
    localObject2.width = i;
    // Rule 8 aligns the controller's bottom with the surface's bottom, and the full-screen rule 12
    // is removed.
    localObject2.addRule(8, R.id.general__videoplayer_view__videoview);
    localObject2.addRule(12, 0);
    playTimeView.setTextSize(1, 10.0F);
    leftTimeView.setTextSize(1, 10.0F);
    controllerView.setLayoutParams(localObject2);
    localObject2 = (RelativeLayout.LayoutParams)netTipView.getLayoutParams();
    Rect localObject3 = bounds;
    localObject2.leftMargin = localObject3.left;
    localObject2.topMargin = localObject3.top;
    localObject2.width = i;
    localObject2.height = j;
    netTipView.setLayoutParams(localObject2);
    localObject2 = (RelativeLayout.LayoutParams)deleteDialogView.getLayoutParams();
    localObject3 = bounds;
    localObject2.leftMargin = localObject3.left;
    localObject2.topMargin = localObject3.top;
    localObject2.width = i;
    localObject2.height = j;
    deleteDialogView.setLayoutParams(localObject2);
    // The too-narrow decision from onPrepared is applied again each time the player returns to
    // inline mode.
    if (controlsHidden) {
      playerScheduleView.setVisibility(4);
    }
  }

  /**
   * Routes touches by mode. In full screen the player's gesture dispatcher is enabled and the
   * showing pages view is disabled; inline, the reverse holds. Does nothing when there is no host.
   */
  public final void updatePlayerStateFlags()
  {
    ReadingVideoPlayer.PageViewHost pageViewHost = host;
    if (pageViewHost != null)
    {
      boolean enabled = gestureListener.enabled = resumable;
      ((PlayerCallbackAdapter)pageViewHost).owner.container.getShowingPagesView().setEnabled(!enabled);
    }
  }

  /**
   * Chooses a source. For a network path, a non-empty download URL replaces the path, the download
   * controls appear, and a cached file plays through the cache proxy URL. Otherwise playback
   * starts at once on Wi-Fi, waits behind the network tip on mobile data, and is abandoned with an
   * error toast when offline. A non-network path is opened as a stream from the reader's
   * resources, and playback waits until the surface is created.
   */
  public void startPlayback()
  {
    if (URLUtil.isNetworkUrl(videoInfo.mVideoPath))
    {
      // Replacing mVideoPath here also changes the key that isVideoCached and the cache proxy use.
      if ((videoInfo.mDownLoadUrl != null) && (!videoInfo.mDownLoadUrl.isEmpty()))
      {
        QzVideoInfo localObject = videoInfo;
        localObject.mVideoPath = localObject.mDownLoadUrl;
      }
      downloadStateView.setVisibility(0);
      if (isVideoCached())
      {
        play(true, ReaderApplication.getVideoCacheProxy(activity).getProxyUrl(videoInfo.mVideoPath));
        downloadButton.setImageResource(R.drawable.video_download_delete);
        return;
      }
      downloadButton.setImageResource(R.drawable.video_download);
      NetworkInfo localObject = ((ConnectivityManager)activity.getSystemService("connectivity")).getActiveNetworkInfo();
      // 1: Wi-Fi, 0: mobile data, -1: offline or other
      int j;
      if ((localObject != null) && (localObject.isConnected()))
      {
        if (localObject.getType() == 1) {
          j = 1;
        } else if (localObject.getType() == 0) {
          j = 0;
        } else {
          j = -1;
        }
      }
      else {
        j = -1;
      }
      if (j == -1)
      {
        release();
        FileUtils.showErrorToast(activity, R.string.reading__media_net_enable);
      }
      else if (j == 0)
      {
        netTipView.setVisibility(0);
        // A tap on the tip is taken as consent to stream over mobile data: it hides the tip and
        // plays the network path directly, not through the cache proxy.
        netTipView.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View paramAnonymousView)
          {
            netTipView.setVisibility(8);
            VideoPlayerView.this.play(true, videoInfo.mVideoPath);
          }
        });
      }
      else
      {
        play(true, videoInfo.mVideoPath);
      }
      return;
    }
    videoInfo.mVideoStream = readerPresenter.getResourceReader().openStream(videoInfo.mVideoPath);
    // A missing stream releases the player and shows the loading-failed toast instead of waiting
    // for the surface.
    if (videoInfo.mVideoStream == null)
    {
      release();
      FileUtils.showErrorToast(activity, R.string.reading__media_loading_failed);
      return;
    }
    // Local playback starts from surfaceCreated, so it begins only once the surface exists.
    surfaceView.getHolder().addCallback(new SurfaceHolder.Callback()
    {
      @Override
      public void surfaceChanged(SurfaceHolder paramAnonymousSurfaceHolder, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}

      @Override
      public void surfaceCreated(SurfaceHolder paramAnonymousSurfaceHolder)
      {
        VideoPlayerView.this.play(false, null);
      }

      @Override
      public void surfaceDestroyed(SurfaceHolder paramAnonymousSurfaceHolder) {}
    });
  }

  /**
   * Shows the pause icon while playing and the play icon otherwise, so the icon names the action a
   * tap will take.
   */
  public final void updatePlayPauseIcon()
  {
    if (mediaPlayer.isPlaying())
    {
      statusIcon.setImageResource(R.drawable.general__shared__voice_play_btn_pause);
      return;
    }
    statusIcon.setImageResource(R.drawable.general__shared__voice_play_btn_play);
  }

  /**
   * Handles a tap, and returning true consumes it. Type 15 always goes to the presenter. In full
   * screen, the overlay is shown or hidden depending on the controller's visibility. Inline, only
   * taps within bounds are handled, and before preparation they are consumed with no effect.
   */
  @Override
  public boolean shouldStartPan(View paramView, PointF paramPointF)
  {
    if (videoInfo.mObjType == 15)
    {
      readerPresenter.onVideoTapped();
      return true;
    }
    if (resumable)
    {
      ReadingVideoOverlay overlay = ((PlayerCallbackAdapter) host).owner;
      if (controllerView.getVisibility() != 0)
      {
        overlay.showOverlay();
      }
      else
      {
        overlay.hideOverlay();
      }
      return true;
    }
    if (bounds.contains((int)paramPointF.x, (int)paramPointF.y))
    {
      if (isReady)
      {
        // Type -1 enters full screen on a tap instead of toggling the controller.
        if (videoInfo.mObjType == -1)
        {
          tapCount = 0;
          toggleFullScreen();
          return true;
        }
        if (controllerView.getVisibility() == 0)
        {
          // Hiding fades the controller out, while showing it is immediate.
          controllerView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.general__shared__alpha_dismiss));
          controllerView.setVisibility(4);
        }
        else
        {
          int objType = videoInfo.mObjType;
          // Returning false leaves the tap unconsumed, and the controller stays hidden for these
          // types.
          if ((objType == 14) || (objType == 15)) {
            return false;
          }
          tapCount = 0;
          controllerView.setVisibility(0);
        }
      }
      return true;
    }
    return false;
  }

  @TargetApi(18)
  public final void toggleFullScreen()
  {
    if (!isReady) {
      return;
    }
    boolean bool = resumable ^= true;
    ReadingVideoPlayer.PlaybackListener listener = callback;
    if (listener != null)
    {
      PlayerPosition localObject = (PlayerPosition)listener;
      // The icon is moved only when it is attached to a container.
      if (localObject.owner.playIcon.getParent() != null)
      {
        ReadingVideoOverlay owner = localObject.owner;
        owner.container.removeView(owner.playIcon);
        if (bool && (initialOrientation == 2))
        {
          // The screen is already landscape, so the icon is centered on the container as it is.
          owner.playIcon.setX((owner.container.getWidth() - owner.playIconDrawable.getIntrinsicWidth()) / 2);
          owner.playIcon.setY((owner.container.getHeight() - owner.playIconDrawable.getIntrinsicHeight()) / 2);
        }
        else if (bool)
        {
          // From portrait, the activity is switched to landscape below, so the current width and
          // height are swapped to center the icon on the rotated container.
          owner.playIcon.setY((owner.container.getWidth() - owner.playIconDrawable.getIntrinsicWidth()) / 2);
          owner.playIcon.setX((owner.container.getHeight() - owner.playIconDrawable.getIntrinsicHeight()) / 2);
        }
        else
        {
          // Inline, the icon is centered on the player's rectangle. For example, bounds from
          // 100,200 to 500,500 with a 60x60 icon give x = (400-60)/2+100 = 270 and y =
          // (300-60)/2+200 = 320.
          Rect positionBounds = localObject.bounds;
          owner.playIcon.setX((positionBounds.width() - owner.playIconDrawable.getIntrinsicWidth()) / 2 + positionBounds.left);
          owner.playIcon.setY((positionBounds.height() - owner.playIconDrawable.getIntrinsicHeight()) / 2 + positionBounds.top);
        }
        owner.container.addView(owner.playIcon);
      }
    }
    if (resumable)
    {
      if (initialOrientation != 2)
      {
        // State is saved before requesting landscape, because an orientation change can recreate
        // the activity.
        readerPresenter.saveState();
        activity.setRequestedOrientation(0);
      }
    }
    else
    {
      // Leaving full screen restores the starting orientation only if the screen actually rotated.
      if (activity.getResources().getConfiguration().orientation != initialOrientation)
      {
        readerPresenter.saveState();
        if (initialOrientation == 2) {
          activity.setRequestedOrientation(0);
        } else {
          activity.setRequestedOrientation(1);
        }
      }
      if (pendingCallback != null)
      {
        updateLayout();
        updatePlayerStateFlags();
        release();
        return;
      }
    }
    updateLayout();
    updatePlayerStateFlags();
  }

  @Override
  public void onCompletion(MediaPlayer paramMediaPlayer)
  {
    if (videoInfo.mObjType == 15) {
      return;
    }
    if (resumable)
    {
      if (pendingCallback != null)
      {
        toggleFullScreen();
        return;
      }
      toggleFullScreen();
    }
    release();
  }

  @Override
  public boolean onError(MediaPlayer paramMediaPlayer, int paramInt1, int paramInt2)
  {
    release();
    return true;
  }

  @Override
  public boolean onInfo(MediaPlayer paramMediaPlayer, int paramInt1, int paramInt2)
  {
    if (paramInt1 == 701)
    {
      loadingMsgView.setText("Caching...");
      loadingView.setVisibility(0);
      loadingMsgView.setVisibility(0);
    }
    else if (paramInt1 == 702)
    {
      loadingView.setVisibility(8);
      loadingMsgView.setVisibility(8);
    }
    return true;
  }

  @Override
  public void onPrepared(MediaPlayer paramMediaPlayer)
  {
    isReady = true;
    isPrepared = true;
    loadingView.setVisibility(8);
    loadingMsgView.setVisibility(8);
    // The display is set before start so that frames have a surface to draw to.
    mediaPlayer.setDisplay(surfaceView.getHolder());
    mediaPlayer.start();
    if (videoInfo.mObjType == -1)
    {
      tapCount = 0;
      toggleFullScreen();
    }
    progressHandler.sendEmptyMessageDelayed(1, 1000L);
    updatePlayPauseIcon();
    // i and j are the maximize and pause buttons with 24dp of padding each, k is both time labels
    // plus 24dp, and m is the seek thumb width.
    int i = DensityUtil.dpToPx(activity, 24.0F) + activity.getResources().getDrawable(R.drawable.general__shared__voice_play_btn_max).getIntrinsicWidth();
    int j = DensityUtil.dpToPx(activity, 24.0F) + activity.getResources().getDrawable(R.drawable.general__shared__voice_play_btn_pause).getIntrinsicWidth();
    // Example: bounds 300px wide with j = i = 60, k = 150 and a 20px thumb leave 30px, which is
    // under 60. The bar is hidden, and controlsHidden stays set for updateLayout.
    int k = playTimeView.getMeasuredWidth();
    int m = leftTimeView.getMeasuredWidth() + k;
    k = DensityUtil.dpToPx(activity, 24.0F) + m;
    m = activity.getResources().getDrawable(R.drawable.general__shared__seek_bar_thumb).getIntrinsicWidth();
    // Hide the schedule bar when the seek bar would be too narrow to use
    if (bounds.width() - j - i - k < m * 3)
    {
      playerScheduleView.setVisibility(4);
      controlsHidden = true;
    }
  }

  @Override
  public void onPinch(View paramView, PointF paramPointF, float paramFloat)
  {
    pinchScale *= paramFloat;
    if ((pinchScale > 1.5D) && (!resumable)) {
      toggleFullScreen();
    } else if ((pinchScale < 0.75D) && (resumable)) {
      toggleFullScreen();
    }
  }

  @Override
  public void onProgress(int paramInt)
  {
    loadingMsgView.setText(paramInt + "%");
  }

  @Override
  public void onBufferingUpdate(MediaPlayer paramMediaPlayer, int paramInt) {}
}
