/*
 * Builds and posts a notification for a book from the sync server, titled with the localized
 * bookIsMissingTitle message and showing the book's title. If the book has a thumbnail, its stream
 * is read and decoded here as the large icon, so the call waits on that download;
 * NotificationThread calls it from a separate thread. When book.url parses, tapping opens
 * MissingBookActivity with the url as data and download extras.
 */
package app.reader3;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.geometerplus.android.fbreader.sync.MissingBookActivity;
import org.geometerplus.zlibrary.ui.android.R;

import app.download.DownloadRequest;
import app.network.ImageRequest;
import app.network.NetworkContext;
import app.notification.NotificationBuilder;
import app.reader.scroll.ReaderController;
import app.resources.StyleResources;
import app.sync.SyncSettings;
import app.util.NetworkSetup;

public class MissingBookNotifier implements ReaderController.NotificationListener {
    public final Activity activity;
    public final ArrayList<String> titles = new ArrayList<>();
    public volatile long lastId;

    public MissingBookNotifier(Activity base) {
        this.activity = base;
    }

    public final void showMissingBookNotification(final SyncSettings.ServerBook book) {
        final int id = MissingBookActivity.g;
        final String errorMessage =
                StyleResources.resource("errorMessage").getResource("bookIsMissingTitle").getValue();
        final NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        final NotificationBuilder builder = new NotificationBuilder(activity, null);
        // 0xFFFFFFF is the fallback notification id, kept when the book has no hashes.
        int notificationId = 0xFFFFFFF;
        builder.notification.icon = R.drawable.fbreader;
        builder.setTicker(errorMessage);
        builder.setContentTitle(errorMessage);
        builder.setContentText(book.title);

        if (book.thumbnail != null) {
            NetworkSetup.ensureInitialized(activity);
            ImageRequest thumLoader = new ImageRequest(book.thumbnail, NetworkContext.get(activity));
            thumLoader.setAsync(false);
            InputStream in = null;
            try {
                in = thumLoader.execute().getInputStream();
                Bitmap thumBitmap = BitmapFactory.decodeStream(in);
                builder.setLargeIcon(thumBitmap);
            } catch (Throwable t) {
            } finally {
                // The stream is closed in finally whether or not decoding succeeded.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        // The first hash's hashCode becomes the id, so a second call for the same book replaces
        // its notification instead of adding another.
        if (book.hashes.size() > 0) notificationId = book.hashes.get(0).hashCode();
        Uri uri = null;
        try {
            // uri stays null only if Uri.parse threw.
            uri = Uri.parse(book.url);
        } catch (Exception e) {
        }
        // Auto-cancel is set only when the url could not be parsed as a Uri.
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, uri == null);

        if (uri != null) {
            // The extras carry the book's mime type, kind, title and the notification id, so the
            // opened activity receives which notification it came from.
            final Intent intent = new Intent(activity, MissingBookActivity.class)
                    .setData(uri)
                    .putExtra("fbreader.downloader.from.sync", true)
                    .putExtra("fbreader.downloader.book.mime", book.mimetype)
                    .putExtra("fbreader.downloader.book.kind", DownloadRequest.Kind.Book).putExtra("fbreader.downloader.book.title", book.title)
                    .putExtra("fbreader.downloader.notification.id", notificationId);
            builder.contentIntent = PendingIntent.getActivity(activity, 0, intent, 0);
        } else {
            // Without a uri, a PendingIntent for an empty Intent is used so the notification still
            // has a content intent.
            builder.contentIntent = PendingIntent.getActivity(activity, 0, new Intent(), 0);
        }
        manager.notify(notificationId, builder.build());
    }
}
