package app.reader4;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * How pages are drawn: background, text colour and size, night mode, and what the header and
 * footer show. A read-only copy is used for walks over the text and shows nothing interactive.
 */
public class PageSettings {
    public Drawable background = new ColorDrawable(0xFFFFFFFF);
    /** Shown in a page that is still loading; null shows nothing. */
    public String text = null;
    public float textSize = 24.0F;
    /** 0 keeps the book's own text colour. */
    public int textColor = 0;
    public boolean nightMode = false;
    public float nightAlpha = 1.0F;
    public boolean readOnly = false;
    public boolean skipLayout = false;
    public String fontKey = null;
    public String colorKey = null;
    public boolean traditionalChinese = false;
    public boolean showBookTitle = false;
    public boolean showChapterTitle = true;
    public boolean showRemaining = false;
    public boolean alignPageNumberRight = false;
    /** Format of the pages left in the chapter; "" uses "%d". */
    public String remainingFormat = "";

    public PageSettings() {
    }

    public PageSettings(PageSettings other) {
        background = other.background;
        text = other.text;
        textSize = other.textSize;
        textColor = other.textColor;
        nightMode = other.nightMode;
        nightAlpha = other.nightAlpha;
        readOnly = other.readOnly;
        skipLayout = other.skipLayout;
        fontKey = other.fontKey;
        colorKey = other.colorKey;
        traditionalChinese = other.traditionalChinese;
        showBookTitle = other.showBookTitle;
        showChapterTitle = other.showChapterTitle;
        showRemaining = other.showRemaining;
        alignPageNumberRight = other.alignPageNumberRight;
        remainingFormat = other.remainingFormat;
        statusColor = other.statusColor;
        themeColor = other.themeColor;
        marginPx = other.marginPx;
        shadowDrawable = other.shadowDrawable;
        showShadow = other.showShadow;
        hasBorder = other.hasBorder;
        vertical = other.vertical;
        alpha = other.alpha;
        color = other.color;
        translucent = other.translucent;
    }

    public boolean isInteractionDisabled() {
        return readOnly;
    }

    // ---- needed by h-reading
    /** Colour of the header and footer text. */
    public int statusColor = 0;

    /** The theme's accent colour (links, marks). */
    public int themeColor = 0;

    /** Margin of the header and footer, in px. */
    public int marginPx = 0;

    /** Drawn along the page's spine edge when showShadow is set. */
    public android.graphics.drawable.Drawable shadowDrawable = null;

    public boolean showShadow = false;

    /** A border around the page. */
    public boolean hasBorder = false;

    /** Vertical text. */
    public boolean vertical = false;

    /** Opacity of the page, 0..1. */
    public float alpha = 1.0F;

    /** The page colour when the theme is a plain colour, else 0. (ThemedReadingView) */
    public int color = 0;

    /** The page lets what is under it show through (alpha below 1). (ThemedReadingView) */
    public boolean translucent = false;

}
