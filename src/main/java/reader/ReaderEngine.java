package reader;

import android.content.Context;

import app.prefs.ConfigManager;

import java.util.HashMap;

/**
 * The reader's typesetting engine setup: the fonts installed for books to use, by name.
 */
public class ReaderEngine {

    public static ReaderEngine instance = null;

    /**
     * Fonts by name, for the layout to find a book's font in.
     */
    public static class Engine {
        public final HashMap<String, String> fonts = new HashMap<>();

        public synchronized void registerFont(String name, String path) {
            fonts.put(name, path);
        }

        public synchronized String fontPath(String name) {
            return fonts.get(name);
        }
    }

    public final Context context;
    public final ConfigManager config;
    public final Engine engine = new Engine();

    public ReaderEngine(Context context, ConfigManager config) {
        this.context = context;
        this.config = config;
    }
}
