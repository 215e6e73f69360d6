/*
 * Callback contract through which a QzAudioInfo object is handed to a listener.
 */
package app.media;

import com.syteria.kernel.QzAudioInfo;

public interface AudioInfoListener {
	public void onAudioInfo(QzAudioInfo audioInfo);
}
