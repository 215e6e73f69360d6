package palette;

/**
 * An opaque colour by its red, green and blue parts, 0..255 each.
 */
public class RgbColor {
	public final int red;
	public final int green;
	public final int blue;

	public RgbColor(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public int intValue() {
		return 0xff000000 | red << 16 | green << 8 | blue;
	}
}
