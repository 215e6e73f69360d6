/*
 * Stores a list as one string: format joins the items with the delimiter, and parse splits on it.
 */
package app.prefs;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A list of texts stored as one text, joined with the delimiter.
 */
public class StringListSetting<T> extends SettingKey<List<T>> {
	public final String delimiter;

	public StringListSetting(String group, String name, List<T> defaultValue, String delimiter) {
		super(group, name, defaultValue);
		this.delimiter = delimiter;
	}

	@Override
	public String format(List<T> value) {
		// Each item is turned into text with its toString.
		return android.text.TextUtils.join(delimiter, value);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<T> parse(String stored) {
		// An empty string gives an empty list rather than a one-item list. Pattern.quote makes a
		// delimiter such as "|" split literally, and split drops trailing empty items, so "a,,b,"
		// gives a, "", b.
		return stored.isEmpty() ? Collections.<T>emptyList()
				: (List<T>) Arrays.asList(stored.split(java.util.regex.Pattern.quote(delimiter)));
	}
}
