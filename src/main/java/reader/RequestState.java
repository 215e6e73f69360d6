package reader;

/**
 * State of a request to the layout: ready once it is queued and may be answered, done when whoever
 * asked no longer wants it (it is dropped), cancelled when the asker gave it up (it is answered as
 * it is).
 */
public class RequestState {
    public volatile boolean ready = false;
    public volatile boolean done = false;
    public volatile boolean cancelled = false;
}
