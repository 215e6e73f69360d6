package options;

import app.prefs.IntSetting;
import app.prefs.SettingKey;
import app.prefs.StringSetting;
import styles.StyleCollection;

/**
 * How the text view lays out and shows the text. Sizes are in pixels, line spacing in tenths
 * of the font size; scroll modes 3 and 4 show the footer.
 */
public class ViewOptions {
	public final IntSetting textSize = getTextStyleCollection().baseStyle.fontSizeOption;
	public final IntSetting leftMargin = new IntSetting("Options", "LeftMargin", 40);
	public final IntSetting rightMargin = new IntSetting("Options", "RightMargin", 40);
	public final IntSetting lineSpacing = new IntSetting("Options", "LineSpacing", 14);
	public final IntSetting scrollMode = new IntSetting("Options", "ScrollbarType", 3);
	public final IntSetting footerHeight = new IntSetting("Options", "FooterHeight", 60);
	public final SettingKey<Boolean> twoColumnView = new SettingKey<>("Options", "TwoColumnView", false);
	public final StringSetting nameOption = new StringSetting("Options", "CoreName", "");
	public final ColorProfile colorProfile = new ColorProfile();

	public ColorProfile getColorProfile() {
		return colorProfile;
	}

	public StyleCollection getTextStyleCollection() {
		return StyleCollection.getInstance();
	}
}
