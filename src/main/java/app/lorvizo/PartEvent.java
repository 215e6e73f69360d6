/*
 * Bundles a multipart upload callback for WebService, ExoPlayer analytics listener events, an
 * iteration-finished event and a DefaultTrackSelector track-info factory into one final class. A
 * constructor overload fixes kind and stores its two arguments as target and payload, and each
 * interface method casts those fields back to the types its constructor took. kind drives only the
 * single-argument invoke; onPart, create and the FlagSet invoke cast without checking it, so an
 * instance works only through the method that fits its constructor.
 */
package app.lorvizo;

import com.am1105.ryzs.wifitransfer.WebService;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.util.FlagSet;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.video.VideoSize;
import com.koushikdutta.async.http.body.MultipartFormDataBody;
import com.koushikdutta.async.http.body.Part;

import java.util.List;
import java.util.Objects;

public final class PartEvent implements MultipartFormDataBody.MultipartCallback, ListenerSet.Event, ListenerSet.IterationFinishedEvent, DefaultTrackSelector.TrackInfo.Factory {
    // selects which of the wrapped callbacks this instance performs
    public final int kind;
    /**
     * First constructor argument: a WebService for kind 0, an EventTime for kinds 1 to 6 and 8 to
     * 10, a DefaultAnalyticsCollector for kind 7, or DefaultTrackSelector.Parameters for kind 11.
     */
    public final Object target;
    /**
     * Second constructor argument, for example the multipart body for kind 0, the Player for kind
     * 7 or the int array for kind 11.
     */
    public final Object payload;

    /**
     * Chooses the data callback for each incoming part: a file part always gets a new
     * CustomFontsPanel with 6, replacing any callback left from an earlier part, while a non-file
     * part gets one with 7 only when the body has no callback yet.
     */
    @Override
    public void onPart(Part part) {
        WebService service = (WebService)target;
        MultipartFormDataBody body = (MultipartFormDataBody)payload;

		int partCounter = WebService.partCounter;
        // Throws NullPointerException before any callback is set if the instance was built with a
        // null WebService.
        Objects.requireNonNull(service);
        if (!part.isFile()) {
            if (body.getDataCallback() == null) {
                body.setDataCallback(new CustomFontsPanel(service, 7));
            }
        } else {
            body.setDataCallback(new CustomFontsPanel(service, 6));
        }
    }

    /**
     * Serves kind 11: passes the Parameters, the int array and the renderer arguments to
     * DefaultTrackSelector.c and returns its list.
     */
    @Override
    public List create(int rendererIndex, TrackGroup group, int[] trackSupport) {
        return DefaultTrackSelector.c((DefaultTrackSelector.Parameters) target, (int[]) payload, rendererIndex, group, trackSupport);
    }

    /**
     * Maps kinds 1 to 6, 8 and 9 each to its own DefaultAnalyticsCollector static, passing the
     * event time, the cast payload and the listener; kind 7 has no case, since its fields hold a
     * collector and a Player rather than an event time.
     */
    @Override
    public void invoke(Object listener) {
        switch (this.kind){
            case 1: {
                AnalyticsListener analyticsListener = (AnalyticsListener)listener;
                DefaultAnalyticsCollector.w(
                    (AnalyticsListener.EventTime)target, (MediaMetadata) payload, analyticsListener);
                break;
            }
            case 2:{
                AnalyticsListener analyticsListener = (AnalyticsListener)listener;
                DefaultAnalyticsCollector.T(
                    (AnalyticsListener.EventTime)target, (String)payload, analyticsListener);
                break;
            }
            case 3: {
                AnalyticsListener analyticsListener = (AnalyticsListener)listener;
                DefaultAnalyticsCollector.h(
                    (AnalyticsListener.EventTime)target, (VideoSize)payload, analyticsListener);
                break;
            }
            case 4: {
                AnalyticsListener analyticsListener = (AnalyticsListener)listener;
                DefaultAnalyticsCollector.m(
                    (AnalyticsListener.EventTime)target, (DeviceInfo) payload, analyticsListener);
                break;
            }
            case 5: {
                AnalyticsListener analyticsListener = (AnalyticsListener)listener;
                DefaultAnalyticsCollector.v(
                    (AnalyticsListener.EventTime)target, (PlaybackException) payload, analyticsListener);
                break;
            }
            case 6: {
                AnalyticsListener analyticsListener = (AnalyticsListener)listener;

                DefaultAnalyticsCollector.Z(
                    (AnalyticsListener.EventTime) target, (Tracks) payload, analyticsListener);
                break;
            }
            case 8: {
                AnalyticsListener analyticsListener = (AnalyticsListener)listener;
                DefaultAnalyticsCollector.l(
                    (AnalyticsListener.EventTime)target, (DecoderCounters)payload, analyticsListener);
                break;
            }
            case 9: {
                AnalyticsListener analyticsListener = (AnalyticsListener)listener;
                DefaultAnalyticsCollector.L(
                    (AnalyticsListener.EventTime) target,
                    (AudioAttributes) payload,
                    analyticsListener);
                break;
            }
            // Kind 10, the CueGroup overload, arrives here; any other kind without a case would
            // also arrive here and fail the EventTime or CueGroup cast.
            default: {
                AnalyticsListener analyticsListener = (AnalyticsListener)listener;
                DefaultAnalyticsCollector.N(
                    (AnalyticsListener.EventTime)target, (CueGroup)payload, analyticsListener);
                break;
            }
        }
    }

    /**
     * Implements the iteration-finished callback: passes the collector, the Player, the listener
     * and the flags to DefaultAnalyticsCollector.h0, casting without checking kind.
     */
    @Override
    public void invoke(Object listener, FlagSet flags) {
        DefaultAnalyticsCollector.h0((DefaultAnalyticsCollector) target, (Player)payload, (AnalyticsListener) listener, flags);
    }

    public PartEvent(WebService target, MultipartFormDataBody payload) {
        this.kind = 0;
        this.target = target;
        this.payload = payload;
    }

    public PartEvent(AnalyticsListener.EventTime target, MediaMetadata payload) {
        this.kind = 1;
        this.target = target;
        this.payload = payload;
    }

    /**
     * The static type of the payload argument selects the overload, so (EventTime, String) always
     * yields kind 2.
     */
    public PartEvent(AnalyticsListener.EventTime target, String payload) {
        this.kind = 2;
        this.target = target;
        this.payload = payload;
    }

    public PartEvent(AnalyticsListener.EventTime target, VideoSize payload) {
        this.kind = 3;
        this.target = target;
        this.payload = payload;
    }

    public PartEvent(AnalyticsListener.EventTime target, DeviceInfo payload) {
        this.kind = 4;
        this.target = target;
        this.payload = payload;
    }

    public PartEvent(AnalyticsListener.EventTime target, PlaybackException payload) {
        this.kind = 5;
        this.target = target;
        this.payload = payload;
    }

    public PartEvent(AnalyticsListener.EventTime target, Tracks payload) {
        this.kind = 6;
        this.target = target;
        this.payload = payload;
    }


    public PartEvent(AnalyticsListener.EventTime target, DecoderCounters payload) {
        this.kind = 8;
        this.target = target;
        this.payload = payload;
    }

    public PartEvent(AnalyticsListener.EventTime target, AudioAttributes payload) {
        this.kind = 9;
        this.target = target;
        this.payload = payload;
    }

    public PartEvent(AnalyticsListener.EventTime target, CueGroup payload) {
        this.kind = 10;
        this.target = target;
        this.payload = payload;
    }

    public PartEvent(DefaultTrackSelector.Parameters target, int[] payload) {
        this.kind = 11;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Declared last but given kind 7, the value the EventTime constructors skip between 6 and 8.
     */
    public PartEvent(DefaultAnalyticsCollector target, Player payload) {
        this.kind = 7;
        this.target = target;
        this.payload = payload;
    }

}
