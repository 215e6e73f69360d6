/*
 * Holds the reader's settings in the "reader_config" preferences file, plus the book and font
 * folders under external storage, or under internal storage when external is unavailable. Reads go
 * straight to the SharedPreferences. Writes go through one editor that getEditor creates on first
 * use and that commit or reload drop. Every scoped accessor builds its key with keyOf. The
 * remaining methods answer from the current resource configuration: text colour, screen size
 * class, orientation, and the font files in a folder.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.io.File;
import java.io.FileFilter;

/**
 * The reader's settings. Values live in one preferences file under "scope__name" keys (scope 0
 * global, 1 reading); put* change the value at once and commit() writes it to disk.
 */
public class ConfigManager {

    public static ConfigManager instance = null;
    /**
     * Cleared while a sequence image is touched, so views stop scrolling under the finger.
     */
    public static boolean scrollTouchEnabled = true;
    public static boolean touchReleased = true;
    public static final String[] SCOPES = {"global", "reading"};

    public final Context context;
    public final File bookDir;
    public final File fontDir;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor = null;

    public ConfigManager(Context context) {
        // The application context lives as long as the process, so holding it does not keep a
        // screen alive; the given context is used when there is none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        File root = this.context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available.
        if (root == null) {
            root = this.context.getFilesDir();
        }
        bookDir = new File(root, "books");
        fontDir = new File(root, "fonts");
        load();
    }

    public static synchronized ConfigManager getInstance() {
        return instance;
    }

    public static ConfigManager get() {
        return getInstance();
    }

    /**
     * For example, scope 1 and "FONT" give "reading__FONT". A scope other than 0 or 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String keyOf(int scope, String name) {
        return SCOPES[scope] + "__" + name;
    }

    public synchronized void load() {
        // Opening the file only once keeps load idempotent, so reload must null the field first.
        if (preferences == null) {
            preferences = context.getSharedPreferences("reader_config", Context.MODE_PRIVATE);
        }
    }

    /**
     * Takes the preferences file afresh (put* have already made their values visible).
     */
    public synchronized void reload() {
        // Dropping the editor loses nothing, because each put has already applied its value.
        editor = null;
        preferences = null;
        load();
    }

    public void refresh() {
        reload();
    }

    public synchronized SharedPreferences.Editor getEditor() {
        // One editor is reused across puts until commit or reload clears it.
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }

    public synchronized void commit() {
        if (editor != null) {
            // commit writes synchronously on the calling thread and returns only after the disk
            // write.
            editor.commit();
            editor = null;
        }
    }

    public synchronized boolean contains(int scope, String name) {
        return preferences.contains(keyOf(scope, name));
    }

    public synchronized int getInt(int scope, String name, int def) {
        return preferences.getInt(keyOf(scope, name), def);
    }

    public synchronized float getFloat(int scope, String name, float def) {
        return preferences.getFloat(keyOf(scope, name), def);
    }

    public synchronized boolean getBoolean(int scope, String name, boolean def) {
        return preferences.getBoolean(keyOf(scope, name), def);
    }

    public synchronized String getString(int scope, String name, String def) {
        return preferences.getString(keyOf(scope, name), def);
    }

    public synchronized void putInt(int scope, String name, int value) {
        // apply updates memory at once and queues the disk write, so a later get sees the value
        // even before commit.
        getEditor().putInt(keyOf(scope, name), value).apply();
    }

    public synchronized void putFloat(int scope, String name, float value) {
        getEditor().putFloat(keyOf(scope, name), value).apply();
    }

    public synchronized void putBoolean(int scope, String name, boolean value) {
        getEditor().putBoolean(keyOf(scope, name), value).apply();
    }

    public synchronized void putString(int scope, String name, String value) {
        getEditor().putString(keyOf(scope, name), value).apply();
    }

    public void put(int scope, String name, String value) {
        putString(scope, name, value);
    }

    public File getCacheDir() {
        return context.getCacheDir();
    }

    public File getFontDirectory() {
        // The mkdirs result is ignored; it returns false when the folder already exists.
        fontDir.mkdirs();
        return fontDir;
    }

    /**
     * The reading theme's text colour.
     */
    public int getColor() {
        // The default 0xFF000000 is opaque black.
        return getInt(1, "CUSTOM_PAGE_TEXT_COLOR", 0xFF000000);
    }

    /**
     * The screen size class of the current configuration (Configuration.SCREENLAYOUT_SIZE_*).
     */
    public int currentMode() {
        // Masking keeps only the size bits of screenLayout, dropping the long and layout-direction
        // bits.
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    /**
     * The large-screen page layout: wider margins, page borders and two-page spreads.
     */
    public boolean isCompactLayout() {
        // True for the LARGE and XLARGE size classes, which compare highest.
        return currentMode() >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public boolean isLandscape() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isPortrait() {
        // An undefined or square orientation also counts as portrait here.
        return !isLandscape();
    }

    /**
     * The font files (.ttf, .otf, .ttc) in dir; empty when dir is missing.
     */
    public static File[] listFontFiles(File dir) {
        // listFiles returns null for a missing folder or an I/O error, which the last line turns
        // into an empty array.
        File[] files = dir == null ? null : dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                // Lower-casing first lets names such as "A.TTF" match.
                String name = f.getName().toLowerCase();
                return f.isFile() && (name.endsWith(".ttf") || name.endsWith(".otf") || name.endsWith(".ttc"));
            }
        });
        return files == null ? new File[0] : files;
    }
}
