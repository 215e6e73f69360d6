/*
 * A SettingKey holding String values; the constructor only forwards its arguments.
 */
package app.prefs;

/**
 * A text setting.
 */
public class StringSetting extends SettingKey<String> {
	public StringSetting(String group, String name, String defaultValue) {
		super(group, name, defaultValue);
	}
}
