/*
 * Runs showMissingBookNotification for one book on its own thread once started, keeping the
 * blocking thumbnail read off the thread that calls start.
 */
package app.reader3;

import app.sync.SyncSettings;

public class NotificationThread extends Thread {
    public final SyncSettings.ServerBook book;
    public final MissingBookNotifier notifier;

    public NotificationThread(MissingBookNotifier notifier, SyncSettings.ServerBook book) {
        super();
        this.notifier = notifier;
        this.book = book;
    }

    public void run() {
        notifier.showMissingBookNotification(book);
    }
}
