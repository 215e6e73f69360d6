/*
 * Its Integer default makes SettingKey.parse read the stored text as a number.
 */
package app.prefs;

/**
 * A whole-number setting.
 */
public class IntSetting extends SettingKey<Integer> {
	public IntSetting(String group, String name, int defaultValue) {
		super(group, name, defaultValue);
	}
}
