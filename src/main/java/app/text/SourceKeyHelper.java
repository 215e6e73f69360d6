/*
 * Builds cache keys and joined text by plain string concatenation.
 */
package app.text;

import android.text.TextUtils;

/**
 * 拼接文字和缓存键
 */
public class SourceKeyHelper {

    /**
     * 前缀加名称，例如 "source_" 和 "12_12.epub" 得到 "source_12_12.epub"；名称为空时为 ""
     */
    public static String build(String prefix, String name) {
        return TextUtils.isEmpty(name) ? "" : prefix + name;
    }

    /**
     * A null text is not checked, so concatenation turns it into "null" followed by the separator.
     */
    public static String appendSeparator(String text, String separator) {
        return text + separator;
    }
}
