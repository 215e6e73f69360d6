package app.balloon;

/**
 * Something that starts, stops and updates, and tells a listener so; HostStartCallback,
 * HostStopCallback and HostUpdateCallback deliver these reports on a handler's thread.
 */
public class Host {

    public interface Listener {
        void onHostStart(Host host);

        void onHostStop(Host host);

        void onHostUpdate(Host host);
    }

    public Listener listener;
}
