/*
 * Plays audio from the URL passed in each start command's "url" extra and releases any player that
 * is already running first; destroying the service stops and releases the player. The service
 * can't be bound, since onBind returns null.
 */
package com.velrevio;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

public class MAudioService extends Service{
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public MediaPlayer mediaPlayer ;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 获取传过来Uri信息
        String urlStr = intent == null ? null : intent.getStringExtra("url");
        if (urlStr == null) {
            // A null intent or a missing extra leaves the current playback untouched.
            return super.onStartCommand(intent,flags,startId);
        }
        Uri uri = Uri.parse(urlStr);
        if(mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        // 创建播放器，创建失败时返回null
        mediaPlayer = MediaPlayer.create(this, uri);
        // When create fails, mediaPlayer stays null, so later commands and onDestroy skip the stop
        // and release calls.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        return super.onStartCommand(intent,flags,startId);
    }
}
