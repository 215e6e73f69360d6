// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector: the
// shrunk static members (its listener lambdas) that the app's event classes call, each handing one
// event on to an AnalyticsListener.
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.util.FlagSet;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.List;

/**
 * Each static member passes its one event straight to the given listener and reads no state from a
 * collector.
 */
public final class DefaultAnalyticsCollector {
    private DefaultAnalyticsCollector() {
    }

    public static void g(AnalyticsListener.EventTime t, TrackSelectionParameters p, AnalyticsListener l) {
        l.onTrackSelectionParametersChanged(t, p);
    }

    public static void O(AnalyticsListener.EventTime t, MediaMetadata m, AnalyticsListener l) {
        l.onMediaMetadataChanged(t, m);
    }

    public static void w(AnalyticsListener.EventTime t, MediaMetadata m, AnalyticsListener l) {
        l.onPlaylistMetadataChanged(t, m);
    }

    public static void t(AnalyticsListener.EventTime t, PlaybackParameters p, AnalyticsListener l) {
        l.onPlaybackParametersChanged(t, p);
    }

    public static void D(AnalyticsListener.EventTime t, Metadata m, AnalyticsListener l) {
        l.onMetadata(t, m);
    }

    public static void m0(AnalyticsListener.EventTime t, String decoderName, AnalyticsListener l) {
        l.onVideoDecoderReleased(t, decoderName);
    }

    public static void T(AnalyticsListener.EventTime t, String decoderName, AnalyticsListener l) {
        l.onAudioDecoderReleased(t, decoderName);
    }

    public static void s(AnalyticsListener.EventTime t, List cues, AnalyticsListener l) {
        l.onCues(t, cues);
    }

    public static void N(AnalyticsListener.EventTime t, CueGroup cues, AnalyticsListener l) {
        l.onCues(t, cues);
    }

    public static void S(AnalyticsListener.EventTime t, Player.Commands c, AnalyticsListener l) {
        l.onAvailableCommandsChanged(t, c);
    }

    public static void x(AnalyticsListener.EventTime t, Exception e, AnalyticsListener l) {
        l.onAudioSinkError(t, e);
    }

    public static void r0(AnalyticsListener.EventTime t, PlaybackException e, AnalyticsListener l) {
        l.onPlayerError(t, e);
    }

    public static void v(AnalyticsListener.EventTime t, PlaybackException e, AnalyticsListener l) {
        l.onPlayerErrorChanged(t, e);
    }

    public static void h(AnalyticsListener.EventTime t, VideoSize v, AnalyticsListener l) {
        l.onVideoSizeChanged(t, v);
    }

    public static void m(AnalyticsListener.EventTime t, DeviceInfo d, AnalyticsListener l) {
        l.onDeviceInfoChanged(t, d);
    }

    public static void Z(AnalyticsListener.EventTime t, Tracks tracks, AnalyticsListener l) {
        l.onTracksChanged(t, tracks);
    }

    public static void l(AnalyticsListener.EventTime t, DecoderCounters c, AnalyticsListener l) {
        l.onAudioEnabled(t, c);
    }

    public static void L(AnalyticsListener.EventTime t, AudioAttributes a, AnalyticsListener l) {
        l.onAudioAttributesChanged(t, a);
    }

    /** The end of one round of events: the listener hears which events it held. */
    public static void h0(DefaultAnalyticsCollector collector, Player player, AnalyticsListener l, FlagSet flags) {
        // The collector argument is ignored; ExoPlayer's version builds Events from these flags
        // together with the collector's stored event times.
        l.onEvents(player, new AnalyticsListener.Events(flags));
    }
}
