/*
 * Base for background read tasks tied to a ViewHost. It holds enabled, paused and cancelled flags,
 * a current index starting at -1, listeners, and a count of work started but not finished.
 */
package app.reader4;

import java.util.LinkedList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ReadTask {
	public final ViewHost host;
	public final Semaphore gate;
	public boolean enabled;
	public boolean paused;
	public boolean cancelled;
	public final AtomicInteger pendingCount;

	public int currentIndex;

	public LinkedList<TaskListener> listeners;

	public ReadTask(ViewHost host, Semaphore gate) {
		this.enabled = true;
		this.paused = false;
		this.cancelled = false;
		this.pendingCount = new AtomicInteger(0);
		this.currentIndex = -1;
		this.listeners = new LinkedList<TaskListener>();
		this.host = host;
		this.gate = gate;
	}

	/**
	 * markStarted and markFinished both release a permit on the shared gate, so a thread acquiring
	 * it is signalled on each start and each finish.
	 */
	public void markStarted() {
		pendingCount.incrementAndGet();
		gate.release();
	}

	public void markFinished() {
		pendingCount.decrementAndGet();
		gate.release();
	}
}
