/*
 * Declares preference keys in the SyncData group for sync state and for a book record from a
 * server. Constructing SyncSettings creates a SyncKeys instance, which holds the typed settings
 * for the server book's hashes, title, mimetype and size. Other keys are created inside the
 * constructors without being kept.
 */
package app.sync;

import app.prefs.IntSetting;
import app.prefs.SettingKey;
import app.prefs.StringListSetting;
import app.prefs.StringSetting;

import java.util.Collections;
import java.util.List;

public class SyncSettings {
    public final SyncKeys keys;

    public static final class ServerBook {
        public final List<String> hashes;
        public final String title;
        public final String thumbnail;
        public final String mimetype;
        public final String url;

        /**
         * The hashes list is wrapped read-only, so holders of a ServerBook cannot change it
         * through this field; rawSize and the last argument are not stored.
         */
        public ServerBook(List hashes, String title, String url, String mimetype, String thumbnail, int rawSize, ServerBook unused) {
            this.hashes = Collections.unmodifiableList(hashes);
            this.title = title;
            this.thumbnail = thumbnail;
            this.mimetype = mimetype;
            this.url = url;
        }
    }

    public static class SyncKeys {
        /**
         * Hashes are kept as a single string split on ';', with an empty list as the default.
         */
        public final StringListSetting bookHashes = new StringListSetting<>("SyncData", "ServerBookHashes", Collections.emptyList(), ";");
        public final StringSetting bookTitle = new StringSetting("SyncData", "ServerBookTitle", "");
        public final StringSetting bookMimetype;
        public final IntSetting bookSize;

        public SyncKeys(SyncKeys o) {
            new SettingKey("SyncData", "ServerBookDownloadUrl");
            bookMimetype = new StringSetting("SyncData", "ServerBookMimetype", "");
            new SettingKey("SyncData", "ServerBookThumbnailUrl");
            bookSize = new IntSetting("SyncData", "ServerBookSize", 0);
        }
    }

    public SyncSettings() {
        String.valueOf(-1);
        new SettingKey("SyncData", "Generation");
        new SettingKey("SyncData", "CurrentBookHash");
        new SettingKey("SyncData", "CurrentBookTimestamp");
        keys = new SyncKeys(null);
    }
}
