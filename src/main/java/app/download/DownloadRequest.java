package app.download;

/**
 * A file to download.
 */
public class DownloadRequest {
	/**
	 * What a download is.
	 */
	public enum Kind {
		Book
	}
}
