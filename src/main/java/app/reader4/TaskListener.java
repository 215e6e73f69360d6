/*
 * Callback receiving a ReadTask and a long current value as progress.
 */
package app.reader4;

public interface TaskListener {
	public void onProgress(ReadTask task, long current);
}
