/*
 * Implements many single-method factory and callback interfaces in one class. The variant number
 * picks the behavior only in createExtractors and fromBundle; every other method delegates the
 * same way whatever the variant. The 25 shared instances VARIANT_0 to VARIANT_24 fix that number
 * in advance. onRequest is separate from the media code: it answers an HTTP request with a JSON
 * array of the files in the transfer directory and their human-readable sizes.
 */
package app.support;

import android.net.Uri;
import android.os.Bundle;

import com.am1105.ryzs.wifitransfer.WebService;
import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Rating;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.flv.FlvExtractor;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.ts.Ac4Extractor;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.chunk.ChunkExtractor;
import com.google.android.exoplayer2.source.chunk.MediaParserChunkExtractor;
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaChunkExtractor;
import com.google.android.exoplayer2.source.hls.MediaParserHlsMediaChunkExtractor;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.util.Consumer;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.util.TimestampAdjuster;
import com.google.android.exoplayer2.video.VideoSize;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import app.util.CacheDirs;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MediaFactoryVariant implements
		HttpServerRequestCallback,
		Bundleable.Creator,
		ListenerSet.Event,
		Consumer,
		ExtractorsFactory,
		Id3Decoder.FramePredicate,
		ChunkExtractor.Factory,
		HlsExtractorFactory,
		CacheKeyFactory,
		com.sahooz.library.countrypicker.b_2.b_3 {

	/**
	 * Each preset passes its own number as variant, so VARIANT_13 takes the FLV branch of
	 * createExtractors and VARIANT_4 restores a Format in fromBundle.
	 */
	public static final MediaFactoryVariant VARIANT_0 = new MediaFactoryVariant(0);
	public static final MediaFactoryVariant VARIANT_1 = new MediaFactoryVariant(1);
	public static final MediaFactoryVariant VARIANT_2 = new MediaFactoryVariant(2);
	public static final MediaFactoryVariant VARIANT_3 = new MediaFactoryVariant(3);
	public static final MediaFactoryVariant VARIANT_4 = new MediaFactoryVariant(4);
	public static final MediaFactoryVariant VARIANT_5 = new MediaFactoryVariant(5);
	public static final MediaFactoryVariant VARIANT_6 = new MediaFactoryVariant(6);
	public static final MediaFactoryVariant VARIANT_7 = new MediaFactoryVariant(7);
	public static final MediaFactoryVariant VARIANT_8 = new MediaFactoryVariant(8);
	public static final MediaFactoryVariant VARIANT_9 = new MediaFactoryVariant(9);
	public static final MediaFactoryVariant VARIANT_10 = new MediaFactoryVariant(10);
	public static final MediaFactoryVariant VARIANT_11 = new MediaFactoryVariant(11);
	public static final MediaFactoryVariant VARIANT_12 = new MediaFactoryVariant(12);
	public static final MediaFactoryVariant VARIANT_13 = new MediaFactoryVariant(13);
	public static final MediaFactoryVariant VARIANT_14 = new MediaFactoryVariant(14);
	public static final MediaFactoryVariant VARIANT_15 = new MediaFactoryVariant(15);
	public static final MediaFactoryVariant VARIANT_16 = new MediaFactoryVariant(16);
	public static final MediaFactoryVariant VARIANT_17 = new MediaFactoryVariant(17);
	public static final MediaFactoryVariant VARIANT_18 = new MediaFactoryVariant(18);
	public static final MediaFactoryVariant VARIANT_19 = new MediaFactoryVariant(19);
	public static final MediaFactoryVariant VARIANT_20 = new MediaFactoryVariant(20);
	public static final MediaFactoryVariant VARIANT_21 = new MediaFactoryVariant(21);
	public static final MediaFactoryVariant VARIANT_22 = new MediaFactoryVariant(22);
	public static final MediaFactoryVariant VARIANT_23 = new MediaFactoryVariant(23);
	public static final MediaFactoryVariant VARIANT_24 = new MediaFactoryVariant(24);
	/**
	 * Selects the branch in createExtractors and fromBundle; a value not named in a switch falls
	 * to that switch's default.
	 */
	public final int variant;

	public MediaFactoryVariant(int i) {
		variant = i;
	}

	/**
	 * Casts the argument to a DRM event dispatcher and reports that keys were loaded. Any other
	 * argument type throws ClassCastException.
	 */
	@Override
	public void accept(Object obj) {
		((DrmSessionEventListener.EventDispatcher) obj).drmKeysLoaded();
	}

	/**
	 * Delegates to CacheKeyFactory's static helper, the same for every variant.
	 */
	@Override
	public String buildCacheKey(DataSpec dataSpec) {
		return CacheKeyFactory.b(dataSpec);
	}

	/**
	 * Builds HLS chunk extractors by passing every argument unchanged to
	 * MediaParserHlsMediaChunkExtractor.a.
	 */
	@Override
	public HlsMediaChunkExtractor createExtractor(Uri uri, Format format, List list, TimestampAdjuster timestampAdjuster, Map map, ExtractorInput extractorInput, PlayerId playerId) {
		return MediaParserHlsMediaChunkExtractor.a(uri, format, list, timestampAdjuster, map, extractorInput, playerId);
	}

	/**
	 * Variant 12 uses ExtractorsFactory.a, 13 the FLV helper and 15 the AC-4 helper. Every other
	 * variant, including 0, takes the TS branch.
	 */
	@Override
	public Extractor[] createExtractors() {
		switch (variant) {
			default:
				return TsExtractor.a();
			case 12:
				return ExtractorsFactory.a();
			case 13:
				return FlvExtractor.a();
			case 15:
				return Ac4Extractor.a();
		}
	}

	/**
	 * Implements ChunkExtractor.Factory by forwarding all six arguments to
	 * MediaParserChunkExtractor.a.
	 */
	@Override
	public ChunkExtractor createProgressiveMediaExtractor(int i, Format format, boolean z, List list, TrackOutput trackOutput, PlayerId playerId) {
		return MediaParserChunkExtractor.a(i, format, z, list, trackOutput, playerId);
	}

	/**
	 * The ID3 frame predicate hands its five values unchanged to Mp3Extractor.b, whose result is
	 * returned as the decision.
	 */
	@Override
	public boolean evaluate(int i, int i1, int i2, int i3, int i4) {
		return Mp3Extractor.b(i, i1, i2, i3, i4);
	}

	/**
	 * The variant picks which Bundleable type to restore: for example 4 gives a Format and 9 a
	 * Timeline. Any unlisted value, such as 0 or 3, restores a VideoSize, so the bundle must hold
	 * data of the chosen type.
	 */
	@Override
	public Bundleable fromBundle(Bundle bundle) {
		switch (variant) {
			default:
				return VideoSize.a(bundle);
			case 2:
				return ExoPlaybackException.a(bundle);
			case 4:
				return Format.a(bundle);
			case 5:
				return MediaItem.ClippingConfiguration.a(bundle);
			case 6:
				return MediaMetadata.a(bundle);
			case 7:
				return PlaybackParameters.a(bundle);
			case 8:
				return Rating.a(bundle);
			case 9:
				return Timeline.a(bundle);
			case 10:
				return Tracks.a(bundle);
			case 17:
				return AdPlaybackState.a(bundle);
			case 20:
				return CueGroup.a(bundle);
			case 21:
				return TrackSelectionOverride.a(bundle);
		}
	}

	/**
	 * Serves as a ListenerSet event that tells each player listener a seek was processed.
	 */
	@Override
	public void invoke(Object obj) {
		((Player.Listener) obj).onSeekProcessed();
	}

	/**
	 * Lists only regular files directly inside CacheDirs.transferDir; subdirectories are skipped.
	 */
	@Override
	public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
		int port = WebService.port;
		JSONArray array = new JSONArray();
		File dir = CacheDirs.transferDir;

		// A missing or non-directory folder, or a null listing, yields an empty array rather than
		// an error.
		if (dir.exists() && dir.isDirectory()) {
			{
				String[] list = dir.list();
				if (list != null) {
					for (String name : list) {
						File file = new File(dir, name);
						if (file.exists() && file.isFile()) {
							try {
								JSONObject item = new JSONObject();
								item.put("name", name);
								long length = file.length();
								// Sizes over 1 MiB are shown in MB and sizes over 1 KiB in KB,
								// both with two decimals in the default locale. The rest are shown
								// in bytes. For example, 1536 bytes gives 1.50KB, and 1048576
								// bytes, not being over 1 MiB, gives 1024.00KB.
								DecimalFormat format = new DecimalFormat("0.00");
								if (length > 1024 * 1024) {
									item.put("size", format.format(length * 1.0F / 1024 / 1024) + "MB");
								} else if (length > 1024) {
									item.put("size", format.format(length * 1.0F / 1024) + "KB");
								} else {
									item.put("size", length + "B");
								}
								array.put(item);
							} catch (JSONException exception) {
								exception.printStackTrace();
							}
						}
					}
				}
			}
		}
		// The array is sent as the response body even when it is empty.
		response.send(array.toString());
	}

}
