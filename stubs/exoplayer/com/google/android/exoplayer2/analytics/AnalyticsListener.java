// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.analytics.AnalyticsListener: the player
// events the app's listener callbacks hand on, each with the time it happened at.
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
 * Callbacks default to doing nothing, as in ExoPlayer, but EventTime here carries no fields, while
 * ExoPlayer's records the realtime, timeline, window and playback position of each event.
 */
public interface AnalyticsListener {

    /** When an event happened; only passed through. */
    final class EventTime {
    }

    /** The events that happened in one round of the player's message loop. */
    final class Events {
        public final FlagSet flags;

        /**
         * Takes only the flags; ExoPlayer's Events also maps each flag to the EventTime it
         * happened at.
         */
        public Events(FlagSet flags) {
            this.flags = flags;
        }
    }

    default void onTrackSelectionParametersChanged(EventTime eventTime, TrackSelectionParameters parameters) {
    }

    default void onMediaMetadataChanged(EventTime eventTime, MediaMetadata mediaMetadata) {
    }

    default void onPlaylistMetadataChanged(EventTime eventTime, MediaMetadata playlistMetadata) {
    }

    default void onPlaybackParametersChanged(EventTime eventTime, PlaybackParameters playbackParameters) {
    }

    default void onMetadata(EventTime eventTime, Metadata metadata) {
    }

    default void onAudioDecoderReleased(EventTime eventTime, String decoderName) {
    }

    default void onVideoDecoderReleased(EventTime eventTime, String decoderName) {
    }

    default void onCues(EventTime eventTime, List<?> cues) {
    }

    default void onCues(EventTime eventTime, CueGroup cueGroup) {
    }

    default void onAvailableCommandsChanged(EventTime eventTime, Player.Commands availableCommands) {
    }

    default void onAudioSinkError(EventTime eventTime, Exception audioSinkError) {
    }

    default void onPlayerError(EventTime eventTime, PlaybackException error) {
    }

    default void onPlayerErrorChanged(EventTime eventTime, PlaybackException error) {
    }

    default void onVideoSizeChanged(EventTime eventTime, VideoSize videoSize) {
    }

    default void onDeviceInfoChanged(EventTime eventTime, DeviceInfo deviceInfo) {
    }

    default void onTracksChanged(EventTime eventTime, Tracks tracks) {
    }

    default void onAudioEnabled(EventTime eventTime, DecoderCounters decoderCounters) {
    }

    default void onAudioAttributesChanged(EventTime eventTime, AudioAttributes audioAttributes) {
    }

    default void onEvents(Player player, Events events) {
    }
}
