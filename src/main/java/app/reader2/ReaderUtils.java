/*
 * Static helpers for the reader. They find a bookmark relative to the current view position, load
 * stored bookmark positions from shared preferences, return the title of a text node's topmost
 * ancestor and format reading progress as a percentage. The static bookmarks list acts as a cache
 * that loadBookmarks returns whenever it is non-empty.
 */
package app.reader2;

import android.content.Context;

import app.bookmarks.AppLauncher;
import textmodel.TextModel;
import app.model2.ReferencedText;
import app.reader.scroll.ReaderController;
import app.reader.scroll.ReaderTextView;
import textview.TextCursor;
import textview.BaseTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class ReaderUtils {
    public static ArrayList<PagePosition> bookmarks = new ArrayList<>();
    public static boolean trackingEnabled = true;

    public static String buildTitlePath(ReferencedText text) {
        // Walks up Parent links and returns the text of the node that has no parent; the starting
        // node's own text is used only when it is that root.
        if (text.Parent == null) return text.getText();
        return buildTitlePath((ReferencedText) text.Parent);
    }

    public static PagePosition findNextBookmark(BaseTextView panel) {
        Objects.requireNonNull(panel);
        // Returns null at once while trackingEnabled is true.
        if (trackingEnabled)
            return null;

        Integer paraIdx = panel.paragraphs.StartCursor.getParagraphIndex();
        int elIdx = panel.paragraphs.StartCursor.getElementIndex();
        int charIdx = panel.paragraphs.StartCursor.getCharIndex();
        PagePosition curPos = new PagePosition(paraIdx, elIdx, charIdx);
        ArrayList<PagePosition> list = loadBookmarks(panel.activity);
        for (int i = 0; i < list.size(); ++i) {
            PagePosition bookmark = list.get(i);
            // Returns the first stored bookmark, in list order, that lies at or beyond the current
            // start cursor.
            if (curPos.after(bookmark)) {
                return bookmark;
            }
        }

        return null;
    }

    public static ArrayList<PagePosition> loadBookmarks(Context ctx) {
        // A non-empty static list takes precedence over the stored preferences.
        if (bookmarks.size() > 0) {
            return bookmarks;
        }

        // Bookmarks are stored per source, keyed by AppLauncher.sourceId, as a JSON array of
        // PagePosition objects.
        String key = "links.page.list.d." + AppLauncher.sourceId;
        ArrayList<PagePosition> res = new ArrayList<>();
        String defVal = "";
        String pList = ctx.getSharedPreferences(ctx.getPackageName(), 0).getString(key, defVal);

        try {
            JSONArray arr = new JSONArray(pList);
            int len = arr.length();
            for (int i = 0; i < len; ++i) {
                res.add(new PagePosition(arr.getJSONObject(i)));
            }

            return res;
        } catch (JSONException e) {
            e.printStackTrace();
            return res;
        }
    }

    public static String formatProgress(int readBytes) {
        BaseTextView textPanel = (ReaderTextView) ((ReaderController) ReaderController.instance).textView;
        String result = "";

        if (textPanel.model == null) return result;

        TextModel document = textPanel.model;

        // Progress is readBytes divided by the paragraph count: 50 against 200 paragraphs gives
        // 0.25, which is formatted as 25.00%.
        double progress = (double) readBytes / document.getParagraphCount();

        result = "0.00%";

        DecimalFormat df = new DecimalFormat("0.00%");

        // A readBytes of 1 or less, or progress of 1% or less, keeps the 0.00% text.
        if (readBytes > 1) {
            if (progress > 0.01) {
                result = df.format(progress) + "";
                TextCursor end = textPanel.getEndCursor();
                // && binds before ||, so this reads as: cursor at end of text, or progress above
                // 1.0.
                if (end != null && end.isEndOfText() || progress > 1.0) {
                    result = "100%";
                }
            }
        }

        return result;
    }
}
