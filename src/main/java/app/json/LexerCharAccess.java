/*
 * Reads the lexer's character at position n + offset + delta, summed as ints.
 */
package app.json;

import com.alibaba.fastjson.parser.JSONLexerBase;

public final class LexerCharAccess {
    public static char charAt(final int n, final int offset, final int delta, final JSONLexerBase _this) {
        return _this.charAt(n + offset + delta);
    }
}
