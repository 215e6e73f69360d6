/*
 * Adapts one stored object to several callback interfaces. Each constructor stores its argument as
 * target. Each interface method casts target to the one type it needs and forwards to a helper or
 * method of that type. Which callbacks work depends on the constructor used: a callback whose cast
 * does not match target throws ClassCastException. The MainApplication and MviDispatcher
 * constructors store targets that none of the methods here cast to.
 */
package app.support;

import android.view.Display;

import com.am1105.ryzs.MainApplication;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.extractor.BinarySearchSeeker;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.FlacStreamMetadata;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.ProgressiveDownloader;
import com.google.android.exoplayer2.scheduler.RequirementsWatcher;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaExtractor;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.RandomTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;
import com.google.android.exoplayer2.upstream.cache.CacheWriter;
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper;
import com.kunminx.architecture.domain.dispatch.MviDispatcher;

import events.EventSource;

public final class DelegatingListener implements
		BinarySearchSeeker.SeekTimestampConverter,
		RequirementsWatcher.Listener,
		CacheWriter.ProgressListener,
		ExtractorsFactory,
		ProgressiveMediaExtractor.Factory,
		TrackSelectionUtil.AdaptiveTrackSelectionFactory,
		VideoFrameReleaseHelper.DisplayHelper.Listener,
		EventSource.Listener {
	/**
	 * The object every callback forwards to. Its runtime type must match the cast in whichever
	 * callback is invoked.
	 */
	public final Object target;

	public DelegatingListener(MainApplication mainApplication) {
		target = mainApplication;
	}

	public DelegatingListener(Format format) {
		target = format;
	}

	public DelegatingListener(ExtractorsFactory extractorsFactory) {
		target = extractorsFactory;
	}

	public DelegatingListener(FlacStreamMetadata flacStreamMetadata) {
		target = flacStreamMetadata;
	}

	public DelegatingListener(DownloadManager downloadManager) {
		target = downloadManager;
	}

	public DelegatingListener(ProgressiveDownloader progressiveDownloader) {
		target = progressiveDownloader;
	}

	public DelegatingListener(RandomTrackSelection.Factory factory) {
		target = factory;
	}

	public DelegatingListener(VideoFrameReleaseHelper videoFrameReleaseHelper) {
		target = videoFrameReleaseHelper;
	}

	public DelegatingListener(MviDispatcher mviDispatcher) {
		target = mviDispatcher;
	}

	/**
	 * Needs the RandomTrackSelection.Factory constructor; creation is handed to that factory's
	 * static helper along with the definition.
	 */
	@Override
	public ExoTrackSelection createAdaptiveTrackSelection(ExoTrackSelection.Definition definition) {
		return RandomTrackSelection.Factory.a((RandomTrackSelection.Factory) target, definition);
	}

	/**
	 * Needs the Format constructor; the extractor array comes from DefaultMediaSourceFactory's
	 * helper given that format.
	 */
	@Override
	public Extractor[] createExtractors() {
		return DefaultMediaSourceFactory.a((Format) target);
	}

	/**
	 * Needs the ExtractorsFactory constructor; the factory and player id go to
	 * ProgressiveMediaSource.Factory's helper.
	 */
	@Override
	public ProgressiveMediaExtractor createProgressiveMediaExtractor(PlayerId playerId) {
		return ProgressiveMediaSource.Factory
				.a((ExtractorsFactory) target, playerId);
	}

	/**
	 * Needs the FlacStreamMetadata constructor; a time in microseconds is converted to a sample
	 * number for binary-search seeking.
	 */
	@Override
	public long timeUsToTargetTime(long l) {
		return ((FlacStreamMetadata) target).getSampleNumber(l);
	}

	/**
	 * Needs the DownloadManager constructor; the watcher and its new requirements state are passed
	 * to the manager's helper.
	 */
	@Override
	public void onRequirementsStateChanged(RequirementsWatcher requirementsWatcher, int i) {
		DownloadManager.a((DownloadManager) target, requirementsWatcher, i);
	}

	/**
	 * Needs the ProgressiveDownloader constructor; the three progress values are forwarded
	 * unchanged.
	 */
	@Override
	public void onProgress(long l, long l2, long l3) {
		ProgressiveDownloader.a((ProgressiveDownloader) target, l, l2, l3);
	}

	/**
	 * Needs the VideoFrameReleaseHelper constructor; default-display changes are forwarded to it.
	 */
	@Override
	public void onDefaultDisplayChanged(Display display) {
		VideoFrameReleaseHelper.a((VideoFrameReleaseHelper) target, display);
	}
}
