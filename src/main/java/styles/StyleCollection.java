package styles;

import app.prefs.IntSetting;
import app.prefs.StringSetting;

/**
 * The text styles; all are sized from the base style's font size.
 */
public class StyleCollection {
	public static StyleCollection instance;
	public final BaseStyle baseStyle = new BaseStyle();

	public static synchronized StyleCollection getInstance() {
		if (instance == null) {
			instance = new StyleCollection();
		}
		return instance;
	}

	/**
	 * The style of plain text.
	 */
	public static class BaseStyle {
		public final IntSetting fontSizeOption = new IntSetting("Style", "Base:fontSize", 50);
		public final StringSetting fontFamilyOption = new StringSetting("Style", "Base:fontFamily", "serif");

		public int getFontSize() {
			return fontSizeOption.getValue();
		}
	}
}
