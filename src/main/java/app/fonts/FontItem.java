package app.fonts;

/**
 * A font the reader can use: its shown name and its family name.
 */
public class FontItem {
	public final String name;
	public final String value;

	public FontItem(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
