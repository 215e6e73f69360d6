package app.network;

import android.content.Context;

/**
 * What network requests of the reader share: the user agent they send.
 */
public class NetworkContext {
	public final String userAgent;

	public NetworkContext(String userAgent) {
		this.userAgent = userAgent;
	}

	public static NetworkContext get(Context context) {
		return new NetworkContext(context.getPackageName());
	}
}
