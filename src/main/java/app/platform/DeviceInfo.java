package app.platform;

import android.os.Build;

/**
 * What the device can do.
 */
public class DeviceInfo {
	public static final DeviceInfo instance = new DeviceInfo();

	/** Reverse portrait and landscape exist from Android 2.3 on. */
	public boolean supportsAllOrientations() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}
}
