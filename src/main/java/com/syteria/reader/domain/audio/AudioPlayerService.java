package com.syteria.reader.domain.audio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the read-along audio going while the reader is in the background; stopping it releases
 * the audio. (needed by ReadingView2, which stops it when the book closes; needs a manifest entry)
 */
public class AudioPlayerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        AudioManager.getInstance().release();
        super.onDestroy();
    }
}
