/*
 * Keeps delayed tasks in a map by key so that a pending task can be cancelled. cancel takes the
 * task's Runnable off its Handler and drops its map entry.
 */
package app.net;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

public class DelayedTaskManager
{
	public static final DelayedTaskManager instance = new DelayedTaskManager();
	public Map<String, DelayedTask> tasks = new HashMap<String, DelayedTask>();

	public void cancel(String paramString)
	{
		DelayedTask task = paramString == null ? null : tasks.get(paramString);
		if (task != null)
		{
			Handler handler = task.handler;
			Runnable runnable = task.task;
			if (handler != null && runnable != null)
			{
				try
				{
					handler.removeCallbacks(runnable);
				}
				catch (Exception e)
				{
					e.getMessage();
				}
			}

			// The entry is removed under the task's own key, not the key used to look it up. A
			// null or unknown key does nothing, and errors from removeCallbacks are swallowed.
			String key = task.key;
			if (key != null)
			{
				tasks.remove(key);
			}
		}

	}

	// region >> 内部类;
	public static class DelayedTask
	{
		public String key;
		public Handler handler;
		public Runnable task;

		public DelayedTask(String paramString, HandlerThread paramHandlerThread, Runnable paramRunnable,
                           Handler paramHandler)
		{
			this.key = paramString;
			this.task = paramRunnable;
			this.handler = paramHandler;
		}
	}
	// endregion;
}
