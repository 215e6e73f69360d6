/*
 * Orders strings the way people read them: case differences are set aside, runs of digits compare
 * by numeric value, and spaces and zeros before each compared character are skipped. compare walks
 * both strings in step and reads past-the-end positions through charAtOrNul instead of throwing.
 */
package app.reader2;

import java.util.Comparator;

public class NaturalOrderComparator implements Comparator<String> {
    /**
     * Returns the NUL character for any index at or past the end, which compare treats as the end
     * of the string.
     */
    public static char charAtOrNul(String s, int index) {
        if (index >= s.length()) return '\0';
        return s.charAt(index);
    }

    // Compares embedded numbers by value, skipping spaces and leading zeros.
    @Override
    public int compare(String s1, String s2) {
        // Strings that contain uppercase and differ beyond case are lowercased and compared again;
        // strings equal ignoring case skip this and compare as written, so "A" against "a" returns
        // -1.
        if ((!s1.toLowerCase().equals(s1) || !s2.toLowerCase().equals(s2)) && !s1.equalsIgnoreCase(s2)) {
            return this.compare(s1.toLowerCase(), s2.toLowerCase());
        }
        int pos1 = 0;
        int pos2 = 0;
        while (true) {
            char c1 = charAtOrNul(s1, pos1);
            char c2 = charAtOrNul(s2, pos2);
            int zeros1 = 0;
            int zeros2 = 0;
            // zeros1 counts only the zeros after the last skipped space and affects the result
            // only when both strings end in this pass.
            while (Character.isSpaceChar(c1) || c1 == '0') {
                if (c1 == '0') ++zeros1;
                else zeros1 = 0;

                c1 = charAtOrNul(s1, ++pos1);
            }

            while (Character.isSpaceChar(c2) || c2 == '0') {
                if (c2 == '0') ++zeros2;
                else zeros2 = 0;

                c2 = charAtOrNul(s2, ++pos2);
            }

            // Digit runs compare by length first, then by the first differing digit: for "a2"
            // against "a10", '2' > '1' sets bias to 1, but the first run ends sooner, so bias
            // becomes -1 and "a2" sorts first.
            if (Character.isDigit(c1) && Character.isDigit(c2)) {
                String s1n = s1.substring(pos1);
                String s2n = s2.substring(pos2);
                int digitPos1 = 0;
                int digitPos2 = 0;
                int bias = 0;
                while (true) {
                    char c1d = charAtOrNul(s1n, digitPos1);
                    char c2d = charAtOrNul(s2n, digitPos2);
                    if (!Character.isDigit(c1d) && !Character.isDigit(c2d)) break;
                    if (!Character.isDigit(c1d)) {
                        bias = -1;
                        break;
                    }

                    if (!Character.isDigit(c2d)) {
                        bias = 1;
                        break;
                    }

                    if (c1d < c2d) {
                        if (bias == 0) bias = -1;
                    } else if (c1d > c2d) {
                        if (bias == 0) bias = 1;
                    } else if (c1d == '\0' && c2d == '\0') {
                        break;
                    }

                    ++digitPos1;
                    ++digitPos2;
                }

                // Equal runs fall through to a character-by-character comparison, so "a01" against
                // "a1" returns 0.
                if (bias != 0) return bias;
            }

            // When both strings end, the one with more zeros skipped in this final pass sorts
            // later, so "a0" against "a" returns 1.
            if (c1 == '\0' && c2 == '\0') return zeros1 - zeros2;
            if (c1 < c2) return -1;
            if (c1 > c2) return 1;
            ++pos1;
            ++pos2;
        }
    }
}
