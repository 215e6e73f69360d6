/*
 * Exposes a decoder object together with a frame count, width and height.
 */
package app.reader4;

public interface GifContainer {
	public pl.droidsonroids.gif.d_2 getDecoder() ;

	public int getFrameCount();

	public int getWidth();

	public int getHeight();
}
