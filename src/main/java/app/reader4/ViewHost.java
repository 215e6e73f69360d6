package app.reader4;

import android.graphics.Rect;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page a book is typeset for: its size in pixels, the margins around the text (where the header
 * and footer go) and the font settings. Two hosts are equal when they give the same layout.
 */
public class ViewHost {
    public int width = 0;
    public int height = 0;
    public Rect margins = new Rect();
    /** Display name of the chosen font; empty for the default font. */
    public String fontName = "";
    public String fontPath = "";
    public float fontSize = 32.0F;
    public float lineGap = 1.5F;
    public float paraSpacing = 1.0F;
    public float firstLineIndent = 2.0F;

    public ViewHost() {
    }

    public ViewHost(ViewHost other) {
        width = other.width;
        height = other.height;
        margins = new Rect(other.margins);
        fontName = other.fontName;
        fontPath = other.fontPath;
        fontSize = other.fontSize;
        lineGap = other.lineGap;
        paraSpacing = other.paraSpacing;
        firstLineIndent = other.firstLineIndent;
        marginScale = other.marginScale;
        padding = new Rect(other.padding);
        extraStyles.putAll(other.extraStyles);
        secondaryName = other.secondaryName;
    }

    /** Reads what toString() writes. */
    public ViewHost(JSONObject obj) throws JSONException {
        width = obj.getInt("width");
        height = obj.getInt("height");
        JSONArray m = obj.getJSONArray("margins");
        margins = new Rect(m.getInt(0), m.getInt(1), m.getInt(2), m.getInt(3));
        fontName = obj.optString("font_name");
        fontPath = obj.optString("font_path");
        fontSize = (float) obj.getDouble("font_size");
        lineGap = (float) obj.getDouble("line_gap");
        paraSpacing = (float) obj.getDouble("para_spacing");
        firstLineIndent = (float) obj.getDouble("first_line_indent");
    }

    /** The text lies inside the page by the margins. */
    public Rect getPadding() {
        return margins;
    }

    public Rect getBounds() {
        return new Rect(0, 0, width, height);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ViewHost)) {
            return false;
        }
        ViewHost other = (ViewHost) o;
        return width == other.width && height == other.height && margins.equals(other.margins)
                && TextUtils.equals(fontName, other.fontName) && TextUtils.equals(fontPath, other.fontPath)
                && fontSize == other.fontSize && lineGap == other.lineGap && paraSpacing == other.paraSpacing
                && firstLineIndent == other.firstLineIndent;
    }

    @Override
    public int hashCode() {
        return ((width * 31 + height) * 31 + margins.hashCode()) * 31 + Float.floatToIntBits(fontSize);
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("width", width).put("height", height)
                    .put("margins", new JSONArray().put(margins.left).put(margins.top).put(margins.right).put(margins.bottom))
                    .put("font_name", fontName).put("font_path", fontPath).put("font_size", fontSize)
                    .put("line_gap", lineGap).put("para_spacing", paraSpacing)
                    .put("first_line_indent", firstLineIndent).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    // ---- needed by h-reading
    /** Scale of the page margins (CUSTOM typesetting). */
    public double marginScale = 1.0;

    /** Space between the margins and the text. */
    public Rect padding = new Rect();

    /** Font files by style name, besides the primary font (fontPath). */
    public final java.util.HashMap<String, String> extraStyles = new java.util.HashMap<>();

    /** The font used where the primary font has no glyph. */
    public String secondaryName = "";

}
