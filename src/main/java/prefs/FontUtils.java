package prefs;

import android.graphics.Typeface;
import android.text.TextUtils;

import app.prefs.ConfigManager;
import app.storage.ReaderConfig;

import java.io.File;

/**
 * The typeface of the font the reader chose for the book text, so the search box writes in it.
 */
public class FontUtils {

    public static FontUtils instance = null;

    public Typeface typeface = null;

    public static synchronized FontUtils getInstance() {
        if (instance == null) {
            instance = new FontUtils();
        }
        return instance;
    }

    /**
     * The chosen font file's typeface; the default typeface when none is chosen or it cannot be
     * read.
     */
    public synchronized Typeface getTypeface() {
        if (typeface == null) {
            typeface = Typeface.DEFAULT;
            String name = ReaderConfig.instance == null ? "" : ReaderConfig.instance.getStringSetting();
            File file = TextUtils.isEmpty(name) ? null : new File(ConfigManager.getInstance().getFontDirectory(), name);
            if (file != null && file.isFile()) {
                try {
                    typeface = Typeface.createFromFile(file);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        return typeface;
    }

    /**
     * Forgets the typeface, so the next call reads the chosen font again.
     */
    public synchronized void reset() {
        typeface = null;
    }
}
