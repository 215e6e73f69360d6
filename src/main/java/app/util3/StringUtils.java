/*
 * Null-tolerant string helpers for text views, trimming, blank checks, URLs and digit extraction.
 * Several helpers also record their last accepted input in the shared static lastValid, which
 * getLastValid returns. Any call through isBlank therefore overwrites it as a side effect.
 */
package app.util3;

import android.widget.TextView;

import java.util.regex.Pattern;

public class StringUtils {
	public static String lastValid = "";


	public static String getTextString(TextView tv) {
		return tv == null || tv.getText() == null ? "" : tv.getText().toString();
	}
	public static String getTrimmedText(TextView tv) {
		return trimString(getTextString(tv));
	}
	public static String toTrimmedString(Object value) {
		return trimString(value == null ? "" : value.toString());
	}

	public static String trimString(String s) {
		return s == null ? "" : s.trim();
	}

	/**
	 * Null counts as blank. A non-blank result stores the string (trimmed when requested) in
	 * lastValid.
	 */
	public static boolean isBlank(String s, boolean trimBeforeCheck) {
		if (s == null) {
			return true;
		}
		if (trimBeforeCheck) {
			s = s.trim();
		}
		boolean isBlank = s.length() <= 0;
		if (! isBlank) {
			lastValid = s;
		}
		return isBlank;
	}
	public static boolean isNotBlank(String s, boolean trimBeforeCheck) {
		return ! isBlank(s, trimBeforeCheck);
	}

	/**
	 * Accepts any non-blank string that contains a period and does not end with one. For example,
	 * "a.b" passes while "a." and "ab" do not.
	 */
	public static boolean isDomain(String domain) {
		if (isBlank(domain, true)) {
			return false;
		}
		if (domain.contains(".") && ! domain.endsWith(".")) {
			lastValid = domain;
			return true;
		}
		return false;
	}


	public static boolean isHttpUrl(String url) {
		if (isBlank(url, true)) {
			return false;
		}
		if (url.startsWith("http://") || url.startsWith("https://")) {
			lastValid = url;
			return true;
		}
		return false;
	}
	public static String normalizeUrl(String url) {
		if (isBlank(url, true)) {
			return "";
		}
		if (isHttpUrl(url) == false) {
			url = "http://" + url;
		}
		return url;
	}

	public static String getLastValid() {
		return lastValid == null ? "" : lastValid;
	}

	/**
	 * Tests each character separately and keeps only digits, so "a1 2-3" gives "123". lastValid
	 * ends up holding the last digit seen.
	 */
	public static String extractDigits(String digits) {
		if (StringUtils.isBlank(digits, true)) {
			return "";
		}
		String extracted = "", c;
		boolean isLastDigit = false;
		for (int l = 0; l < digits.length(); l++) {
			c = digits.substring(l, l+1);
			if (isBlank(c, true) == false && Pattern.compile("[0-9]*").matcher(c).matches()) {
				isLastDigit = true;
				lastValid = c;
			} else {
				isLastDigit = false;
			}
			if (isLastDigit) {
				extracted += c;
			}
		}

		return extracted;
	}

}
