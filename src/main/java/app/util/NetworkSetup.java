package app.util;

import android.content.Context;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * Prepares plain URL connections of the reader: cookies are kept between requests.
 */
public class NetworkSetup {
	public static synchronized void ensureInitialized(Context context) {
		if (CookieHandler.getDefault() == null) {
			CookieHandler.setDefault(new CookieManager());
		}
	}
}
