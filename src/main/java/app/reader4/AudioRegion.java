/*
 * Wraps an audio info, setting object type 14 on that same instance and copying its box into a
 * Rect.
 */
package app.reader4;

import android.graphics.Rect;

import com.syteria.kernel.QzAudioInfo;

public class AudioRegion {

    public Rect bounds;
    public QzAudioInfo audioInfo;

    public AudioRegion(QzAudioInfo audioInfo){
        this.audioInfo = audioInfo;
        audioInfo.mObjType = 14;
        bounds = audioInfo.mRectBox.toRect();
    }
}
