package util;

/**
 * Joins pieces of text.
 */
public class SourceKeyHelper {

    /** The text of two pages in reading order; an empty piece adds nothing. */
    public static String joinText(String first, String second) {
        if (first == null || first.isEmpty()) {
            return second == null ? "" : second;
        }
        if (second == null || second.isEmpty()) {
            return first;
        }
        return first + second;
    }
}
