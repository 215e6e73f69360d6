/*
 * Static helpers for the reader. They apply a font family and refresh the active reader, and check
 * whether an intent resolves, optionally only to an app signed like this one. They also build
 * style and network URL strings from resources and preferences, open a store page, and provide
 * small list and string utilities. No method keeps state between calls.
 */
package app.reader4;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import config.PreferenceSource;
import books.BookRecord;
import app.reader.scroll.ReaderController;
import app.resources.StyleResources;
import styles.StyleCollection;

public abstract class ReaderUtils {
	/**
	 * Sets the reader's text in the font family and lays it out again.
	 */
	public static void apply(Context context, String fontFamily) {
		StyleCollection.getInstance().baseStyle.fontFamilyOption.setValue(fontFamily);
		// instanceof also rejects null, so with no active controller only the style option
		// changes.
		if (ReaderController.instance instanceof ReaderController) {
			((ReaderController) ReaderController.instance).clearCaches();
			((ReaderController) ReaderController.instance).refreshView();
		}
	}

	/**
	 * Returns false when no default activity handles intent. With checkSignature set, the
	 * resolving package must also pass checkSignatures against this app's package.
	 */
	public static boolean canResolveIntent(Context context, Intent intent, boolean checkSignature) {
		final PackageManager pw = context.getApplicationContext().getPackageManager();
		final ResolveInfo resolveInfo = pw.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (resolveInfo == null) {
			return false;
		}
		final ActivityInfo info = resolveInfo.activityInfo;
		if (info == null) {
			return false;
		}
		if (!checkSignature) {
			return true;
		}
		return pw.checkSignatures(context.getPackageName(), info.packageName) ==
				PackageManager.SIGNATURE_MATCH;
	}

	public static String buildStyleUrl(BookRecord book) {
		final String pattern = StyleResources.resource("style").getValue();
		// Every "%s" in the resource pattern becomes the book id; for example, "x/%s" with id 42
		// gives "x/42".
		return pattern.replace("%s", String.valueOf(book.id));
	}

	public static String getNetworkUrl(PreferenceSource o) {
		String ret;
		ret = o.getOption("www.linthink.cn", "FBReader book network").getValue();
		// An empty option value becomes null.
		return "".equals(ret) ? null : ret;
	}

	/**
	 * Falls back to the style URL when the title is null or empty.
	 */
	public static String getDisplayName(final BookRecord book) {
		final String title = book.getTitle();
		if (title != null && title.length() > 0) {
			return title;
		}
		return buildStyleUrl(book);
	}

	/**
	 * Returns false instead of throwing when no activity handles the market URI.
	 */
	public static boolean openInMarket(final Activity activity, String pkgName) {
		pkgName = "market://details?id=" + pkgName;
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pkgName)));
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/**
	 * For example, ["a","b","c"] with ", " gives "a, b, c". A null or empty list gives "", and a
	 * null element appends "null".
	 */
	public static String joinWithSeparator(final List<String> strings, final String separator) {
		if (strings == null || strings.isEmpty()) {
			return "";
		}
		final StringBuilder builder = new StringBuilder();
		boolean first = true;
		for (String str: strings) {
			if (first) {
				first = false;
			} else {
				builder.append(separator);
			}
			builder.append(str);
		}
		return builder.toString();
	}

	/**
	 * Null and empty lists count as equal. Otherwise the sizes must match and l1 must contain all
	 * of l2, which ignores order and counts: [a, a, b] and [a, b, b] compare true.
	 */
	public static <T> boolean sameElements(List<T> l1, List<T> l2) {
		if (l1 == null) {
			return l2 == null || l2.isEmpty();
		} else if (l2 == null) {
			return l1.isEmpty();
		} else {
			if (l1.size() != l2.size()) {
				return false;
			}
			return l1.containsAll(l2);
		}
	}

	/**
	 * Checks if a string contains a given substring, ignoring the case of the string.
	 * The substring must already be in lower case.
	 */
	public static boolean containsIgnoreCase(String where, String substringLowerCase) {
		final int length = substringLowerCase.length();
		// The length check skips lowercasing when where is too short to hold the substring;
		// toLowerCase uses the default locale.
		return where.length() >= length &&
		where.toLowerCase().indexOf(substringLowerCase) >= 0;
	}

	/**
	 * Splits on whitespace, colons and semicolons, keeps double-quoted runs together and strips
	 * their quotes; for example, 'a:b "c d"' gives [a, b, c d].
	 */
	public static List<String> splitArguments(String text) {
		final List<String> result = new LinkedList<String>();
		final Matcher matcher = Pattern.compile("([^\"\\s:;]+|\".+?\")").matcher(text);
		while (matcher.find()) {
			result.add(matcher.group(1).replace("\"", ""));
		}
		return result;
	}
}
