/*
 * Lets callers set notification flags, the small icon and the content intent as plain fields, then
 * copies them into the compat builder when build runs.
 */
package app.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * A notification builder whose notification fields and content intent can be set directly.
 */
public class NotificationBuilder extends NotificationCompat.Builder {
	public final Notification notification = new Notification();
	public PendingIntent contentIntent;

	public NotificationBuilder(Context context, String channelId) {
		super(context, channelId);
	}

	public NotificationBuilder setFlag(int flag, boolean on) {
		// On sets the bit with OR, and off clears it with AND NOT. For example, flags 0b101 with
		// flag 0b100 turned off gives 0b001.
		notification.flags = on ? notification.flags | flag : notification.flags & ~flag;
		return this;
	}

	@Override
	public Notification build() {
		setSmallIcon(notification.icon);
		setContentIntent(contentIntent);
		Notification built = super.build();
		// OR keeps any flags the compat builder set itself and adds the ones given through
		// setFlag.
		built.flags |= notification.flags;
		return built;
	}
}
