/*
 * Plays the first catalog item of the PlayListBean passed in the intent and shows its title, its
 * duration and the book memo. onCreate reads the bean, reports the book's data type, routes the
 * first file's URL through the application's proxy cache server and starts the JZ player. Back
 * presses go to the player first, and all JZ videos are released on pause and on destroy, so
 * playback stops when the screen is left.
 */
package com.am1105.ryzs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.api.BookApi;
import app.api.UserApi;
import app.font.Utils;
import app.model.BookDetailResponse;
import cn.jzvd.JZDataSource;
import app.util.AppUtils;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.am1105.ryzs.MainApplication;
import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.PlayListBean;

import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.observer.UserInfoBean;

public class VideoPlayActivity extends BaseActivity implements View.OnClickListener {
    public JzvdStd playerView;
    public BookDetailResponse.BookDetail bookInfo;
    public TextView nameText, durationText, memoText;

    /**
     * 跳转到当前Activity
     */
    public static Intent createIntent(Context context, PlayListBean lists) {
        // The bean goes in under the "lists" key, which onCreate reads back with
        // getSerializableExtra.
        return new Intent(context, VideoPlayActivity.class)
                .putExtra("lists", lists);
    }


    @Override
    public void onBackPressed() {
        // When the player takes the back press itself, the activity stays open; otherwise normal
        // back handling runs.
        if (Jzvd.backPress()) return;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        /**防止双击过快*/
        if (Utils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.closeBtn) {
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        setContentView(R.layout.activity_video_play);
        B(R.id.closeBtn, this);
        nameText = findViewById(R.id.name);
        durationText = findViewById(R.id.timelong);
        memoText = findViewById(R.id.memoText);
        playerView = findViewById(R.id.videoPlayer);
        Intent intext = getIntent();
        PlayListBean playinfo = (PlayListBean) intext.getSerializableExtra("lists");
        // bookInfo is read before the null check on the play list, so the memo is shown even when
        // the screen then closes.
        bookInfo = playinfo.resItem;
        if (!TextUtils.isEmpty(bookInfo.memo)) {
            memoText.setText(bookInfo.memo.replace("\\n", "\n"));
        }
        List<BookDetailResponse.CatalogItem> playList = playinfo.playList;
        // Only a null list closes the screen; an empty list goes on, reports the data type and
        // plays nothing.
        if (playList == null) {
            K("无视频可播放");
            finish();
            return;
        }
        UserApi.updateDataType(bookInfo.id, bookInfo.type, null);

        // 当前可能播放的地址
        if (playList.size() > 0) {
            nameText.setText(playList.get(0).title);
            durationText.setText("时长 " + AppUtils.formatDuration(playList.get(0).playDuration * 1000L));
            if (playList.get(0).fileList != null && playList.get(0).fileList.size() > 0) {
                // The file URL is swapped for the proxy cache server's URL, so the player fetches
                // through the local cache rather than straight from the source.
                String proxyUrl = MainApplication.instance.getProxyCacheServer().getProxyUrl(playList.get(0).fileList.get(0).fileUrl);
                playerView.setUp(new JZDataSource(proxyUrl, ""), 0, JZMediaSystem.class);
                BookApi.reportPlayDuration(playList.get(0).fileList.get(0).id, 5, null);
                // Playback is first started with preloading on; if the player then reports the
                // state checked here, the media interface is started directly, otherwise
                // preloading is turned off and startVideo runs a second time.
                playerView.preloading = true;
                playerView.startVideo();
                if (playerView.state == 4) {
                    playerView.mediaInterface.start();
                } else {
                    playerView.preloading = false;
                    playerView.startVideo();
                }
            }
        }
        for (BookDetailResponse.CatalogItem item : playList) {
        }
    }

    @Override
    public void d() {
    }

    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing on pause as well as on destroy stops playback once the screen is no longer in
        // the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void z(UserInfoBean userinfo) {

    }
}
