/*
 * Passes its host to the listener's onHostStop on each message and reports the message as handled.
 */
package app.balloon;

import android.os.Handler;
import android.os.Message;

public class HostStopCallback implements Handler.Callback {

	public final Host ths;

	public HostStopCallback(Host ths) {
		this.ths = ths;
	}

	@Override public boolean handleMessage(Message msg) {
		this.ths.listener.onHostStop(this.ths);
		return true;
	}
}
