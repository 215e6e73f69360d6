package com.syteria.reader.domain.audio;

import app.prefs.ConfigManager;

/**
 * The reader's read-along setting. (needed by PageChangeListener)
 */
public class AudioSettings {

    public static AudioSettings instance = null;

    public static synchronized AudioSettings getInstance() {
        if (instance == null) {
            instance = new AudioSettings();
        }
        return instance;
    }

    /** Whether the pages are read aloud where the book has audio (on unless switched off). */
    public boolean isAudioAvailable() {
        return ConfigManager.getInstance().getBoolean(1, "read_along", true);
    }
}
