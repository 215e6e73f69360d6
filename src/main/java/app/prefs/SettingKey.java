package app.prefs;

import android.content.SharedPreferences;

/**
 * A reader setting named by group and name. Once the settings file is open (store), numbers,
 * flags, texts and enum values are read from and written to it; other values live only in
 * memory.
 */
public class SettingKey<T> {
	public static SharedPreferences store;

	public final String group;
	public final String name;
	public final T defaultValue;
	public T value;
	public boolean loaded;

	public SettingKey(String group, String name) {
		this(group, name, null);
	}

	public SettingKey(String group, String name, T defaultValue) {
		this.group = group;
		this.name = name;
		this.defaultValue = defaultValue;
	}

	public T getValue() {
		if (!loaded) {
			String stored = store == null ? null : store.getString(group + ":" + name, null);
			value = stored == null ? defaultValue : parse(stored);
			loaded = true;
		}
		return value;
	}

	public void setValue(T value) {
		this.value = value;
		loaded = true;
		if (store != null) {
			store.edit().putString(group + ":" + name, value == null ? null : format(value)).apply();
		}
	}

	public String format(T value) {
		return String.valueOf(value);
	}

	/** The stored text as a value of the default's type; the default for types it can't read. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public T parse(String stored) {
		try {
			if (defaultValue instanceof Integer) {
				return (T) Integer.valueOf(stored);
			} else if (defaultValue instanceof Boolean) {
				return (T) Boolean.valueOf(stored);
			} else if (defaultValue instanceof Enum) {
				return (T) Enum.valueOf(((Enum) defaultValue).getDeclaringClass(), stored);
			} else if (defaultValue == null || defaultValue instanceof String) {
				return (T) stored;
			}
		} catch (IllegalArgumentException e) {
			// a value stored by another version of the setting
		}
		return defaultValue;
	}
}
