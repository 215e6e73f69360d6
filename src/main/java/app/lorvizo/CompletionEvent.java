/*
 * Packs three unrelated callbacks into one final class: finishing a WebService HTTP response,
 * forwarding ExoPlayer analytics events to listeners, and building track-info lists for
 * DefaultTrackSelector. Each constructor overload stores its two arguments as target and payload
 * and fixes kind, and each callback method casts those fields back to the types its constructor
 * took. An instance therefore works only through the method that matches its constructor; for
 * example, one built from an EventTime and PlaybackParameters has kind 3 and is usable only as a
 * ListenerSet.Event.
 */
package app.lorvizo;

import com.am1105.ryzs.wifitransfer.WebService;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.util.ListenerSet;
import com.hwangjr.rxbus.RxBus;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.List;

public final class CompletionEvent implements CompletedCallback, ListenerSet.Event, DefaultTrackSelector.TrackInfo.Factory {
    // selects which of the wrapped callbacks this instance performs
    public final int kind;
    /**
     * First constructor argument: a WebService for kind 0, an AnalyticsListener.EventTime for
     * kinds 1 to 9, or DefaultTrackSelector.Parameters for kind 10.
     */
    public final Object target;
    /**
     * Second constructor argument, such as the HTTP response for kind 0 or the String for kinds 5
     * and 10.
     */
    public final Object payload;

    /**
     * Does the same cleanup whether error is null or not: it closes the stream held in
     * handler.state, ends the response, then posts the LOAD BOOK LIST tag with 0 on RxBus.
     */
    @Override
    public void onCompleted(Exception error) {
        WebService handler = (WebService)target;
        AsyncHttpServerResponse response = (AsyncHttpServerResponse)payload;

        BufferedOutputStream out =  handler.state.stream;
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                // A failed close is only printed; the field is still cleared and the response is
                // still ended.
                e.printStackTrace();
            }
        }
        // Cleared outside the null check and after the try, so the shared state never keeps a
        // closed stream, even when close threw.
        handler.state.stream = null;

        response.end();
        RxBus.get().post("LOAD BOOK LIST", 0);
    }

    /**
     * Serves kind 10: passes the Parameters, the String and the renderer arguments unchanged to
     * DefaultTrackSelector.d and returns its list.
     */
    @Override
    public List create(int rendererIndex, TrackGroup group, int[] trackSupport) {
        return DefaultTrackSelector.d((DefaultTrackSelector.Parameters) target, (String) payload, rendererIndex, group, trackSupport);
    }

    /**
     * Picks one DefaultAnalyticsCollector static per payload type, each given the event time, the
     * payload cast back to its type, and the listener; for example, kind 6 casts payload to List
     * and calls s.
     */
    @Override
    public void invoke(Object listener) {
        switch (this.kind){
            case 1: {
                AnalyticsListener analyticsListener = (AnalyticsListener)listener;
                DefaultAnalyticsCollector.g(
                    (AnalyticsListener.EventTime)target, (TrackSelectionParameters)payload, analyticsListener);
                break;
            }

            case 2:{
                AnalyticsListener analyticsListener = (AnalyticsListener)listener;
                DefaultAnalyticsCollector.O(
                    (AnalyticsListener.EventTime)target, (MediaMetadata)payload, analyticsListener);
                break;
            }
            case 3: {
                AnalyticsListener analyticsListener = (AnalyticsListener)listener;
                DefaultAnalyticsCollector.t(
                    (AnalyticsListener.EventTime)target, (PlaybackParameters)payload, analyticsListener);
                break;
            }
            case 4: {
                AnalyticsListener analyticsListener = (AnalyticsListener)listener;
                DefaultAnalyticsCollector.D(
                    (AnalyticsListener.EventTime)
                        target, (Metadata)payload, analyticsListener);
                break;
            }
            case 5: {
                AnalyticsListener analyticsListener = (AnalyticsListener)listener;
                DefaultAnalyticsCollector.m0(
                    (AnalyticsListener.EventTime)
                        target, (String)payload, analyticsListener);
                break;
            }
            case 6: {
                AnalyticsListener analyticsListener = (AnalyticsListener)listener;
                DefaultAnalyticsCollector.s(
                    (AnalyticsListener.EventTime)
                        target, (List)payload, analyticsListener);
                break;
            }
            case 7: {
                AnalyticsListener analyticsListener = (AnalyticsListener)listener;
                DefaultAnalyticsCollector.S(
                    (AnalyticsListener.EventTime)
                        target, (Player.Commands)payload, analyticsListener);
                break;
            }
            case 8: {
                AnalyticsListener analyticsListener = (AnalyticsListener)listener;
                DefaultAnalyticsCollector.x(
                    (AnalyticsListener.EventTime)target, (Exception)payload, analyticsListener);
                break;
            }
            // Kind 9, the PlaybackException overload, lands here; an instance built from a
            // WebService or Parameters would also land here and fail the EventTime cast with
            // ClassCastException.
            default: {
                AnalyticsListener analyticsListener = (AnalyticsListener)listener;
                DefaultAnalyticsCollector.r0(
                    (AnalyticsListener.EventTime)target, (PlaybackException)payload, analyticsListener);
                break;
            }
        }
    }

    public CompletionEvent(WebService target, AsyncHttpServerResponse payload) {
        this.kind = 0;
        this.target = target;
        this.payload = payload;
    }

    public CompletionEvent(AnalyticsListener.EventTime target, TrackSelectionParameters payload) {
        this.kind = 1;
        this.target = target;
        this.payload = payload;
    }

    public CompletionEvent(AnalyticsListener.EventTime target, MediaMetadata payload) {
        this.kind = 2;
        this.target = target;
        this.payload = payload;
    }

    public CompletionEvent(AnalyticsListener.EventTime target, PlaybackParameters payload) {
        this.kind = 3;
        this.target = target;
        this.payload = payload;
    }

    public CompletionEvent(AnalyticsListener.EventTime target, Metadata payload) {
        this.kind = 4;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Overloads differ by argument types: (EventTime, String) gives kind 5, while (Parameters,
     * String) gives kind 10.
     */
    public CompletionEvent(AnalyticsListener.EventTime target, String payload) {
        this.kind = 5;
        this.target = target;
        this.payload = payload;
    }

    public CompletionEvent(AnalyticsListener.EventTime target, List payload) {
        this.kind = 6;
        this.target = target;
        this.payload = payload;
    }
    public CompletionEvent(AnalyticsListener.EventTime target, Player.Commands payload) {
        this.kind = 7;
        this.target = target;
        this.payload = payload;
    }

    /**
     * A payload whose static type is PlaybackException picks the more specific overload below and
     * gets kind 9 instead of 8.
     */
    public CompletionEvent(AnalyticsListener.EventTime target, Exception payload) {
        this.kind = 8;
        this.target = target;
        this.payload = payload;
    }

    public CompletionEvent(AnalyticsListener.EventTime target, PlaybackException payload) {
        this.kind = 9;
        this.target = target;
        this.payload = payload;
    }

    public CompletionEvent(DefaultTrackSelector.Parameters target, String payload) {
        this.kind = 10;
        this.target = target;
        this.payload = payload;
    }
}
