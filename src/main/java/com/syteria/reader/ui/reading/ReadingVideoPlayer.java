/*
 * Plays a video embedded in a book page over the reading view, and tears that overlay down again.
 * The constructor builds the MediaPlayer, tries to attach a subtitle controller through
 * reflection, and registers a screen-off receiver and an audio-focus listener that both call
 * release. play either hands the video to MediaCache, which calls onReady with the cached file, or
 * sets the given path directly, and then requests audio focus. During playback progressHandler
 * ticks once a second to refresh the controller; release stops that loop, frees the player and its
 * cache listeners, and restores the page view. The code casts itself to VideoPlayerView and its
 * host to PlayerCallbackAdapter.
 */
package com.syteria.reader.ui.reading;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import cache.CacheSession;
import cache.VideoCacheCallback;
import app.videocache.VideoCacheManager;
import app.reader.gesture.ZoomGestureHandler;
import app.media.MediaCache;
import app.prefs.ReaderApplication;
import app.reading.ReadingHost;

import com.mibenex.readercore.R;
import com.syteria.kernel.QzVideoInfo;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public abstract class ReadingVideoPlayer implements MediaCache.MediaCacheCallback, ZoomGestureHandler.ZoomListener,
	MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
	MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener, VideoCacheCallback
{
	public interface PageViewHost
	{
	}

	public interface PlaybackListener
	{

	}
	public ReadingVideoOverlay.ReadingOverlayHook pendingCallback;
	public QzVideoInfo videoInfo;
	public final ReadingHost readerPresenter;
	public boolean isPreparing;
	public MediaPlayer mediaPlayer;
	public Rect bounds;
	public Activity activity;
	public PageViewHost host;
	public PlaybackListener callback;
	public BroadcastReceiver screenOffReceiver;
	/**
	 * Message 1 is a one-second tick that reschedules itself, and only removeMessages(1) in
	 * release ends it. When the player is prepared and not paused and the controller is visible,
	 * each tick sets the seek bar to the percent played, so 30,000 of 120,000 ms gives 25.
	 */
	public Handler progressHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				VideoPlayerView vpv = (VideoPlayerView) ReadingVideoPlayer.this;
				if (vpv.isPrepared && !vpv.isPaused)
				{
					if (vpv.controllerView.getVisibility() == View.VISIBLE)
					{
						int p = vpv.mediaPlayer.getCurrentPosition() * 100 / vpv.mediaPlayer.getDuration();
						vpv.seekBar.setProgress(p);
						// mm:ss in UTC formats the millisecond count as a duration, so 75,000 ms
						// shows 01:15; the remaining time gets a leading minus.
						SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
						sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
						String dur = sdf.format(Integer.valueOf(vpv.mediaPlayer.getCurrentPosition()));
						vpv.playTimeView.setText(dur);
						long left = vpv.mediaPlayer.getDuration()
							- vpv.mediaPlayer.getCurrentPosition();
						String leftTime = "-" + sdf.format(Long.valueOf(left));
						vpv.leftTimeView.setText(leftTime);

						if (vpv.controllerView.getVisibility() == View.VISIBLE)
						{
							// tapCount counts visible ticks: starting from 0 it increments on
							// three ticks, and the fourth fades the controller out and resets the
							// count.
							if (vpv.tapCount >= 3)
							{
								Animation animation = AnimationUtils.loadAnimation(vpv.activity,
									R.anim.general__shared__alpha_dismiss);
								vpv.controllerView.setAnimation(animation);
								vpv.controllerView.setVisibility(View.INVISIBLE);
								vpv.tapCount = 0;
							}
							else
							{
								vpv.tapCount++;
							}
						}
					}
				}
				// The tick is rescheduled every time, even when paused or hidden, so the loop runs
				// until release.
				ReadingVideoPlayer.this.progressHandler.sendEmptyMessageDelayed(1, 1000);
			}
		}

	};
	/** 音频管理器 */
	public AudioManager audioManager = null;
	/** 音频焦点改变监听器 */
	public AudioManager.OnAudioFocusChangeListener audioFocusListener = null;
	public boolean resumable = false;

	public ReadingVideoPlayer(Activity activity, ReadingHost readerPresenter, QzVideoInfo videoInfo, Rect bounds,
		PageViewHost pageViewHost)
	{
		isPreparing = false;
		this.activity = activity;
		this.readerPresenter = readerPresenter;
		this.videoInfo = videoInfo;
		this.bounds = bounds;
		MediaPlayer mp = new MediaPlayer();
		// Any failed reflective step leaves the player without a subtitle anchor: the labeled
		// break skips anchoring when the handler cannot be set, and other exceptions are swallowed
		// below.
		subtitleSetup:
		try
		{
			// create a subtitle controller for new MediaPlayer, and set it
			Class<?> mtpClass = Class.forName("android.media.MediaTimeProvider");
			Class<?> mscClass = Class.forName("android.media.SubtitleController");
			Class<?> aClass = Class.forName("android.media.SubtitleController$Anchor");
			Class<?> lClass = Class.forName("android.media.SubtitleController$Listener");
			Object subController = mscClass.getConstructor(new Class[] { Context.class, mtpClass, lClass })
				.newInstance(new Object[] { activity, null, null });
			Field m = mscClass.getDeclaredField("mHandler");
			m.setAccessible(true);
			try
			{
				m.set(subController, new Handler());
			}
			catch (IllegalAccessException e2)
			{
				break subtitleSetup;
			}

			finally
			{
				// Accessibility is restored whether or not the set succeeded.
				m.setAccessible(false);
			}

			Method method = mp.getClass().getMethod("setSubtitleAnchor", new Class[] { mscClass, aClass });
			// A null anchor is passed; only the controller is attached.
			method.invoke(mp, subController, null);
		} // success, the new MediaPlayer can display subtitles now
		catch (Exception e)
		{
		}
		this.mediaPlayer = mp;
		this.host = pageViewHost;
		// Turning the screen off fully releases the player and the overlay.
		screenOffReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				release();
			}
		};
		activity.registerReceiver(screenOffReceiver, new IntentFilter("android.intent.action.SCREEN_OFF"));
		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audioFocusListener = new AudioManager.OnAudioFocusChangeListener()
		{

			@Override
			public void onAudioFocusChange(int focusChange)
			{
				// Only a permanent loss of focus releases; transient losses are ignored.
				if (focusChange == AudioManager.AUDIOFOCUS_LOSS)
				{
					release();
				}
			}

		};
	}

	/**
	 * Called once MediaCache has the file. Playback reads the cache path through a file
	 * descriptor, and a setup exception reports the failure and releases the player.
	 */
	@Override
	public void onReady()
	{
		try
		{
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			FileInputStream fis = new FileInputStream(MediaCache.getInstance().getCachePath());
			try
			{
				mediaPlayer.setDataSource(fis.getFD());
			}
			finally
			{
				// MediaPlayer no longer needs the descriptor once setDataSource returns, so the
				// stream is closed right away.
				fis.close();
			}
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			onError2();
		}
	}

	@Override
	public void onError2()
	{
		// Shows the load-failure toast, then tears everything down through release.
		Toast.makeText(activity, R.string.reading__media_loading_failed, Toast.LENGTH_LONG).show();
		release();
	}

	public void release()
	{
		pendingCallback = null;
		videoInfo = null;
		isPreparing = false;
		// The tick must stop first, because the handler reads mediaPlayer, which is set to null
		// just below.
		progressHandler.removeMessages(1);
		// Stop and reset apply only while playing; the release call below runs either way.
		if (mediaPlayer != null && mediaPlayer.isPlaying())
		{
			mediaPlayer.stop();
			mediaPlayer.reset();
		}

		mediaPlayer.release();
		mediaPlayer = null;
		VideoCacheManager ep = ReaderApplication.getVideoCacheProxy(activity);
		synchronized (ep.lock)
		{
			// Under the proxy's lock, this player is removed from the listeners of every cache
			// session, so no later cache callback reaches it.
			for (CacheSession session : ep.sessions.values())
			{
				session.listeners.remove(this);
			}
		}
		MediaCache.getInstance().cancel();
		PlayerCallbackAdapter adapter = (PlayerCallbackAdapter) host;
		ReadingVideoOverlay owner = adapter.owner;

		// 移除播放按钮
		if (owner.playIcon.getParent() != null)
		{
			owner.container.removeView(owner.playIcon);
		}

		// 隐藏视频播放控制面板
		owner.container.removeView(((VideoPlayerView) owner.player).rootView);
		owner.player = null;
		ZoomGestureHandler delegate = owner.gestureHandler;
		delegate.enabled = false;
		adapter.callback.onReset();
		owner.container.getShowingPagesView().setEnabled(true);
		owner.reader.updateReadingFlags(0, 12);
		try
		{
			// Unregistering can throw, for example when the receiver is no longer registered; the
			// exception is logged and teardown continues.
			activity.unregisterReceiver(screenOffReceiver);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (audioManager != null && audioFocusListener != null)
		{
			/** 放弃当前音频焦点 */
			audioManager.abandonAudioFocus(audioFocusListener);
		}
	}

	public void play(boolean isDownloaded, String pathOrUrl)
	{
		// 隐藏播放按钮
		((PlayerCallbackAdapter) host).hidePlayIcon();

		if (!isDownloaded)
		{
			MediaCache.getInstance().load(readerPresenter.getBookshelfRepository().getId(), videoInfo,
				activity, this);
			// A cached file runs onReady inside load; a failure there has already released the player.
			if (mediaPlayer == null)
				return;
		}
		else
		{
			try
			{
				// 音量应该调整media
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// A downloaded video is read straight from pathOrUrl, and this branch also sets
				// the info listener.
				mediaPlayer.setDataSource(pathOrUrl);
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnInfoListener(this);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				onError2();
				return;
			}
		}
		
		// Set only when setup above did not throw.
		isPreparing = true;
		// 关闭弹出窗口
		readerPresenter.updateReadingFlags(4, 0);
		// Focus is requested on the music stream, matching the stream type set above, with
		// AUDIOFOCUS_GAIN.
		if (audioManager != null && audioFocusListener != null)
		{
			audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
		}
	}
}
