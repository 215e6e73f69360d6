/*
 * Groups the Scrolling settings: the horizontal turn flag, the tap zone map, the finger scrolling
 * mode and the turn animation.
 */
package options;

import app.prefs.SettingKey;
import app.prefs.StringSetting;
import config.EnumOption;
import views.AnimationType;

/**
 * How pages are turned: tap zones, finger scrolling and the turn animation.
 */
public class PageTurningOptions {
	/**
	 * byTapAndFlick, the default below, allows turning both by tap and by flick.
	 */
	public enum FingerScrolling {
		byTap, byFlick, byTapAndFlick
	}

	public final SettingKey<Boolean> horizontal = new SettingKey<>("Scrolling", "Horizontal", true);
	public final StringSetting tapZoneMap = new StringSetting("Scrolling", "TapZoneMap", "");
	public final EnumOption<FingerScrolling> fingerScrolling = new EnumOption<>("Scrolling", "Finger", FingerScrolling.byTapAndFlick);
	/**
	 * Unlike the other fields, this one is not final, so callers may replace the option itself.
	 */
	public EnumOption<AnimationType> animation = new EnumOption<>("Scrolling", "Animation", AnimationType.slide);
}
