/*
 * Plays paragraph audio for the reading host, and registers itself as the host's reading listener
 * when it is constructed. onReady saves audioInfo's path and then drives the shared PlayerService.
 * For the source already loaded, it resumes or starts according to the recorded state; otherwise
 * it resets the player and loads the MediaCache file. A new text selection cancels pending cache
 * work, and the other callbacks are empty.
 */
package app.reading;

import android.media.AudioManager;
import android.media.MediaPlayer;

import app.media.MediaCache;
import app.media2.PlaybackCompletionListener;
import app.media2.PlaybackPreparedListener;
import app.media2.PlayerService;
import app.nodes.ComponentNode;
import app.nodes.ContextProvider;
import app.reader4.BookPosition2;

import com.syteria.kernel.QzAudioParaInfo;
import com.syteria.reader.ui.reading.ReadingView;

import java.io.FileInputStream;

/**
 * 用于播放段落音频
 */
public class AudioParaController extends ComponentNode implements ReadingListener, MediaCache.MediaCacheCallback {

	public QzAudioParaInfo audioInfo;
	public String currentAudioPath = "";
	
	public ReadingHost reader;

	public AudioParaController(ContextProvider context, ReadingHost reader, ReadingView readingView) {
		super(context);
		this.reader = reader;
		reader.addReadingListener(this);
	}

	
	@Override
	public void onProgress(int percentage) {
	}

	/**
	 * audioInfo must be assigned before onReady runs, because it is read without a null check.
	 */
	@Override
	public void onReady() {
		
		//保存
		this.currentAudioPath = this.audioInfo.audioPath;
		this.reader.updateReadingFlags(16, 0);
		
		PlayerService mPlayerService = PlayerService.getInstance();
		QzAudioParaInfo audioPara = this.audioInfo;
		MediaCache cache = MediaCache.getInstance();
		String path = cache.getCachePath();

		// The player is created lazily and then reused, so each later paragraph goes through reset
		// instead of getting a new instance.
		if (mPlayerService.mediaPlayer == null) {
			mPlayerService.mediaPlayer = new MediaPlayer();
		}
		/**
		 * 同一个音频文件，播放、暂停、播放
		 */
		if (audioPara.audioPath.equals(mPlayerService.source)) {
			// State 3 returns without touching the player, and states 4 and 1 are set to 3 and
			// started. Any other state falls through and reloads the same path.
			int state = mPlayerService.state;
			if (state == 3)// 正在播放，返回
				return;
			else if (state == 4) {
				//暂停后点,播放
				mPlayerService.setState(3);
				mPlayerService.mediaPlayer.start();
				return;
			} else if (state == 1) {
				// 准备播放
				mPlayerService.setState(3);
				mPlayerService.mediaPlayer.start();
				return;
			}
		}

		// reset returns the player to its idle state, so setDataSource can be called again.
		mPlayerService.mediaPlayer.reset();
		mPlayerService.source = audioPara.audioPath;
		mPlayerService.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(mPlayerService));
		try {
			FileInputStream fis = new FileInputStream(path);
			try {
				// MediaPlayer does not need the descriptor to stay open after setDataSource
				// returns, so the stream is closed in finally.
				mPlayerService.mediaPlayer.setDataSource(fis.getFD());
			} finally {
				fis.close();
			}
			mPlayerService.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// prepare blocks until the player is ready. No start call is made on this path.
			mPlayerService.mediaPlayer.prepare();
			mPlayerService.mediaPlayer.setOnPreparedListener(new PlaybackPreparedListener(mPlayerService));
		} catch (Exception e) {
			// On any failure the player is reset and source is cleared, so the next onReady cannot
			// take the same-file branch and reloads instead.
			e.printStackTrace();
			mPlayerService.mediaPlayer.reset();
			mPlayerService.source = null;
		}
	}

	@Override
	public void onError2() {
	}


	@Override
	public void onPageChanged(ReadingHost reader, int oldPageNo, int newPageNo) {
	}

	//划选后，之前的段落音频文件自动取消
	@Override
	public void onSelectionChanged(ReadingHost reader,
			BookPosition2 selMinPos, BookPosition2 selMaxPos) {
		MediaCache.getInstance().cancel();
	}


	@Override
	public void onZoomChanged(ReadingHost reader, float zoomRatio) {
	}


	@Override
	public void onDurationChanged(ReadingHost reader, long duration) {
	}
}
