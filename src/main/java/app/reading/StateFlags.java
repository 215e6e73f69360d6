/*
 * Keeps an int bit set that starts at 1. applyFlags ORs in the given bits, then, for each bit set
 * in the argument, clears the bits that conflict with it. hasFlags is true only if every given bit
 * is set. Applying 0 changes nothing.
 */
package app.reading;

public class StateFlags {
    public int flags = 1;

    public void applyFlags(int flag) {
        if (flag == 0) return;
        int newFlags = this.flags | flag;
        if ((flag & 1) == 1) {
            // Masks -5, -33, -9 and -65 clear bits 4, 32, 8 and 64; for example, flags 5 with 1
            // applied gives 1.
            newFlags &= -5;
            newFlags &= -33;
            newFlags &= -9;
            newFlags &= -65;
        }
        if ((flag & 2) == 2) {
            newFlags &= -2;
        }
        if ((flag & 4) == 4) {
            newFlags &= -2;
            newFlags &= -17;
            newFlags &= -9;
            newFlags &= -65;
        }
        if ((flag & 8) == 8) {
            newFlags &= -2;
            newFlags &= -5;
            newFlags &= -17;
            newFlags &= -65;
        }
        if ((flag & 16) == 16) {
            newFlags &= -5;
            newFlags &= -9;
            newFlags &= -65;
        }
        if ((flag & 64) == 64) {
            newFlags &= -5;
            newFlags &= -9;
            newFlags &= -2;
            newFlags &= -17;
        }

        this.flags = newFlags;
    }

    public boolean hasFlags(int flag) {
        return (this.flags & flag) == flag;
    }
}
