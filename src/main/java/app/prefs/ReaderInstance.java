/*
 * Provides a static instance field that starts as null, and a constructor that takes the
 * application.
 */
package app.prefs;

public class ReaderInstance {
    public static ReaderInstance instance = null;

    public ReaderInstance(final BaseReaderApplication application) {
    }

}
