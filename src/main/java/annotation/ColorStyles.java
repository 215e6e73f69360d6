package annotation;

/**
 * The highlight colours a note can take, and the one chosen last.
 */
public class ColorStyles {

    public static ColorStyles instance = null;

    public final int[] colors = {0xFFF7D74A, 0xFF8FD46A, 0xFF6BB8F0, 0xFFF28B8B};
    public int colorIndex = 0;

    public static synchronized ColorStyles getInstance() {
        if (instance == null) {
            instance = new ColorStyles();
        }
        return instance;
    }

    public int getDefaultColor() {
        return colors[0];
    }

    public void setColorIndex(int index) {
        colorIndex = Math.max(0, Math.min(index, colors.length - 1));
    }

    public int getColor() {
        return colors[colorIndex];
    }

    /**
     * The colour to show for a stored note colour: itself when it is one of the palette's, else
     * the default.
     */
    public int colorOf(int color) {
        for (int c : colors) {
            if (c == color) {
                return c;
            }
        }
        return getDefaultColor();
    }
}
