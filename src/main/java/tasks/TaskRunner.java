package tasks;

import android.app.Activity;
import android.app.ProgressDialog;

import app.resources.StyleResources;

/**
 * Runs a long task off the main thread while a progress dialog shows the task's wait message.
 */
public class TaskRunner {
	public static void execute(String key, final Runnable task, final Activity activity) {
		final ProgressDialog dialog = ProgressDialog.show(activity, null,
				StyleResources.get("waitMessage").getResource(key).getValue(), true, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
						}
					});
				}
			}
		}, key).start();
	}
}
