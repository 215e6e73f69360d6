package app.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a picture by URL; execute opens the connection, whose stream holds the picture.
 */
public class ImageRequest {
	public final String url;
	public final NetworkContext context;
	public boolean async = true;

	public ImageRequest(String url, NetworkContext context) {
		this.url = url;
		this.context = context;
	}

	public void setAsync(boolean async) {
		this.async = async;
	}

	public HttpURLConnection execute() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestProperty("User-Agent", context.userAgent);
		return connection;
	}
}
