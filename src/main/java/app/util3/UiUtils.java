/*
 * Small activity helpers: showing a short toast and starting an activity on the UI thread with a
 * chosen transition.
 */
package app.util3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import zuo.biao.library.R;

public class UiUtils {


	public static void showToast(Context context, String msg) {
		if (context != null) {
			// Prepending "" turns a null message into the text "null" instead of passing null.
			Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	public static void  startActivityWithTransition(final Activity activity, final Intent intent, final int requestCode, final boolean isForward) {
		if (activity != null && intent != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A negative request code starts the activity without expecting a result.
					if (requestCode < 0) {
						activity.startActivity(intent);
					} else {
						activity.startActivityForResult(intent, requestCode);
					}
					// Forward navigation pushes the new screen in from the right; otherwise both
					// sides use the empty animation.
					if (isForward) {
						activity.overridePendingTransition(R.anim.right_push_in, R.anim.hold);
					} else {
						activity.overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
					}
				}
			});
		}
	}
	
}
