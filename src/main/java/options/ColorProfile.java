/*
 * Declares the page colour settings as keys in the Colors group, each with its default value.
 */
package options;

import app.prefs.SettingKey;
import app.prefs.StringSetting;
import palette.RgbColor;
import views.ViewEnums;

/**
 * The colours of the page, and an optional wallpaper file.
 */
public class ColorProfile {
	/**
	 * The wallpaper path defaults to an empty string.
	 */
	public final StringSetting wallpaper = new StringSetting("Colors", "Wallpaper", "");
	public final SettingKey<ViewEnums.FillMode> fillMode = new SettingKey<>("Colors", "FillMode", ViewEnums.FillMode.fullscreen);
	/**
	 * RgbColor packs this default as 0xFFFAF6EC through intValue.
	 */
	public final SettingKey<RgbColor> backgroundColor = new SettingKey<>("Colors", "Background", new RgbColor(250, 246, 236));
	/**
	 * Text and regular text share the same dark grey default, 34, 34, 34.
	 */
	public final SettingKey<RgbColor> textColor = new SettingKey<>("Colors", "Text", new RgbColor(34, 34, 34));
	public final SettingKey<RgbColor> regularTextColor = new SettingKey<>("Colors", "RegularText", new RgbColor(34, 34, 34));
	public final SettingKey<RgbColor> hyperlinkColor = new SettingKey<>("Colors", "Hyperlink", new RgbColor(40, 90, 200));
	public final SettingKey<RgbColor> visitedHyperlinkColor = new SettingKey<>("Colors", "VisitedHyperlink", new RgbColor(130, 60, 160));
}
