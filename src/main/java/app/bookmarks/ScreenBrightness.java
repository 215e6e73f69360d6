/*
 * Changes screen brightness either for one activity's window or system-wide, by switching the
 * system brightness mode to automatic.
 */
package app.bookmarks;

import android.app.Activity;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;

public class ScreenBrightness {

	public static void setBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams params = activity.getWindow()
				.getAttributes();
		// Maps 0–255 onto the window's 0.0–1.0 scale. For example, 128 gives about 0.502; zero or
		// negative input becomes 0.
		params.screenBrightness = (1.0F * brightness / 255);
		if (brightness <= 0)
			params.screenBrightness = 0;
		activity.getWindow().setAttributes(params);
	}
	
	public static void enableAutoBrightness(Activity activity) {
		int i = 1;
		// 1 is Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC; afterwards, observers of the
		// brightness setting are notified.
		android.provider.Settings.System.putInt(
				activity.getContentResolver(), "screen_brightness_mode", i);
		Uri uri = android.provider.Settings.System
				.getUriFor("screen_brightness");
		activity.getContentResolver().notifyChange(uri, null);
	}


}
