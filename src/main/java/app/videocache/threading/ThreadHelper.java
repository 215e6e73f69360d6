package app.videocache.threading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the cache's background work one task at a time.
 */
public class ThreadHelper {

    public final ExecutorService executor = Executors.newSingleThreadExecutor();
}
