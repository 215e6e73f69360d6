/*
 * Passes its host to the listener's onHostStart on each message and reports the message as
 * handled.
 */
package app.balloon;

import android.os.Handler;
import android.os.Message;

public class HostStartCallback implements Handler.Callback {

	public final Host ths;

	public HostStartCallback(Host ths) {
		this.ths = ths;
	}

	@Override public boolean handleMessage(Message msg) {
		this.ths.listener.onHostStart(this.ths);
		return true;
	}
}
