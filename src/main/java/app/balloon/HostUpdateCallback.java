/*
 * Passes its host to the listener's onHostUpdate on each message and always reports the message as
 * handled.
 */
package app.balloon;

import android.os.Handler;
import android.os.Message;

public class HostUpdateCallback implements Handler.Callback {

	public final Host ths;

	public HostUpdateCallback(Host ths) {
		this.ths = ths;
	}

	@Override public boolean handleMessage(Message msg) {
		this.ths.listener.onHostUpdate(this.ths);
		return true;
	}
}
