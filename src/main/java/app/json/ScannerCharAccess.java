/*
 * Reads the scanner's character at position n + offset + delta, summed as ints.
 */
package app.json;

import com.alibaba.fastjson.parser.JSONScanner;

public final class ScannerCharAccess {
    public static char charAt(final int n, final int offset, final int delta, final JSONScanner _this) {
        return _this.charAt(n + offset + delta);
    }
}
