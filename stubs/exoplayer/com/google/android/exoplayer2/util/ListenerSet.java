// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.util.ListenerSet: the event types sent to
// a set of listeners (ExoPlayerImpl sends its player events as Events).
package com.google.android.exoplayer2.util;

public final class ListenerSet<T> {

    public interface Event<T> {
        void invoke(T listener);
    }

    /** Sent once per listener after a round of events, with the flags of the events it held. */
    public interface IterationFinishedEvent<T> {
        void invoke(T listener, FlagSet eventFlags);
    }
}
