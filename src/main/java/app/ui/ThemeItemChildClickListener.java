/*
 * Handles taps on a theme row's children. The action button recomputes the activity's canRead flag
 * from theme status and membership and refreshes all rows. The audio view plays the item's audio
 * URL through the activity's single shared MediaPlayer and records which URL is playing.
 */
package app.ui;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;

import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.MainActivity;
import com.am1105.ryzs.activity.ThemeActivity;
import com.am1105.ryzs.bean.ThemeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.IOException;

import zuo.biao.library.observer.UserInfoBean;

public class ThemeItemChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    public final ThemeActivity activity;

    public ThemeItemChildClickListener(ThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
        final ThemeBean.Theme.ThemeItem themeItem = (ThemeBean.Theme.ThemeItem) adapter.getData().get(i);
        if (view.getId() == R.id.actionBtn) {
            boolean hasRight = false;
            UserInfoBean currentUser = MainActivity.currentUser;
            if (null != currentUser) {
                hasRight = currentUser.ismember;
            }
            if (null != activity.themeData) {
                // Status 1 sets canRead regardless of the user; otherwise it follows ismember,
                // which stays false when no user is signed in.
                activity.canRead = activity.themeData.getStatus() == 1 || hasRight;
                adapter.notifyDataSetChanged();
            }

        } else if (view.getId() == R.id.audio) {
            final String playUrl = themeItem.getAudioUrl();
            // Skips an empty URL and a tap on the URL that is already playing; a different URL, or
            // the same one when stopped, restarts playback.
            if (!TextUtils.isEmpty(playUrl) && !(activity.mediaPlayer.isPlaying() && activity.playUrl.equals(playUrl))) {
                activity.playUrl = playUrl;
                if (activity.mediaPlayer.isPlaying()) {
                    activity.mediaPlayer.stop();
                }
                // reset returns the player to its idle state, which setDataSource requires before
                // a new source can be set.
                activity.mediaPlayer.reset();
                try {
                    activity.mediaPlayer.setDataSource(playUrl);
                    // prepareAsync loads off the UI thread and playback starts once it is prepared;
                    // an IOException leaves the player reset but not started.
                    activity.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                        }
                    });
                    activity.mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
