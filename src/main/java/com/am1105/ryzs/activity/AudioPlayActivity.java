/*
 * Runs the playback screen for one play list. onCreate reads the PlayListBean extra and turns each
 * catalog item that has files into a music item, using its first file. It loads those items into
 * the PlayingQueue of the shared player and starts playback, unless that player is already playing
 * the chosen track. Button clicks seek by 30 s, step through the queue, open
 * AudioPlaySpeedChangeWindow (request code 1000, handled in onActivityResult) and add the book to
 * the shelf. finish reports the played seconds of the current track, onPause pauses the player,
 * and onDestroy stops it and clears its media items.
 */
package com.am1105.ryzs.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.BookApi;
import app.api.UserApi;
import app.callback.ResultCallback;
import app.model.BookDetailResponse;
import app.ui.AudioPlayObserver;
import app.util.ApiEndpoints;
import app.util.AppUtils;

import com.am1105.ryzs.MainApplication;
import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.PlayListBean;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.kunminx.architecture.domain.dispatch.MviDispatcher;
import com.kunminx.player.bean.DefaultAlbum;
import com.kunminx.player.bean.base.BaseAlbumItem;
import com.kunminx.player.bean.base.BaseMusicItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import event.PlayerEvent;
import player.PlayerController;
import player.PlayerManager;
import player.PlayingQueue;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.observer.UserInfoBean;

/**
 * Playback screen for one play list. Playback itself lives in the shared PlayerManager.instance,
 * so this screen both drives and reads a player that outlives it.
 */
public class AudioPlayActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void z(UserInfoBean userInfoBean) {

    }

    @Override
    public void y() {

    }

    /**
     * create an intent to open the audio player with the given play list
     */
    public static Intent createIntent(Context context, PlayListBean playListBean) {
        // onCreate reads this back with getSerializableExtra under the same "lists" key.
        return new Intent(context, AudioPlayActivity.class)
                .putExtra("lists", playListBean);
    }
    public PlayListBean playListBean;
    public BookDetailResponse.BookDetail bookInfo;
    public ImageView playPauseButton;
    public TextView playSpeedText;
    /**
     * Captured when the speed window opens. Opening it runs onPause, which pauses the player, so
     * onActivityResult uses this flag to resume only if playback was running before.
     */
    public boolean wasPlaying;
    public TextView totalTimeText;
    public TextView currentTimeText;
    public SeekBar seekBar;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch of the listener set in d().
     */
    public boolean isTracking = false;
    public ImageView bookCover;
    public TextView addBookShelfText;

    /**
     * The id is parsed as an int before being sent with a null callback. A non-numeric id throws
     * NumberFormatException, which is caught, so nothing is reported for it. The ids set in
     * onCreate are built from numeric file ids, so they parse.
     */
    public final void recordPlayHistory(String musicId, int duration) {
        try {
            BookApi.reportPlayDuration(Integer.parseInt(musicId), duration, null);
        } catch (NumberFormatException e) {
            e.getMessage();
        }
    }

    @Override
    public void finish() {
        PlayerManager playerManager = PlayerManager.instance;
        // Reports the track that is current when the screen closes, together with the seconds
        // played, before the normal finish runs.
        recordPlayHistory(playerManager.getCurrentMusic().getMusicId(), playerManager.getPlayedSeconds());
        AppUtils.sendBroadcastAction(r, "ACTION_REFRESH_RESITEM");
        super.finish();
    }

    public TextView audioNameText;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The speed window's close button finishes without setting a result, so it arrives here as
        // not OK and the speed stays as it was. data is only read after this check.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1000: {
                // Reads the extra key that the speed window writes, falling back to 1 if it is
                // missing. PlaybackParameters(speed, 1.0F) changes only the speed: choosing 1.5
                // gives speed 1.5 with pitch kept at 1.0.
                float speed = data.getFloatExtra("android.intent.extra.INTENT", 1);
                PlayerManager playerManager = PlayerManager.instance;
                PlayerController player = playerManager.player;
                if (player.exoPlayer != null) {
                    PlaybackParameters parameters = new PlaybackParameters(speed, 1.0F);
                    player.exoPlayer.setPlaybackParameters(parameters);
                    // The event (code 5) carries the speed read back from the player, not the
                    // requested value.
                    player.dispatcher.f(new PlayerEvent(5, player.exoPlayer.getPlaybackParameters().speed));
                }
                if (wasPlaying) {
                    playerManager.player.resume();
                }
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addBookShelfBtn: {
                // bookInfo was taken from playListBean.resItem in onCreate.
                int bookId = bookInfo.id;
                ResultCallback callback = new ResultCallback() {
                    @Override
                    public void onResult(int code, String msg, Boolean data) {
                        // A true data flag means the book was added. The label then matches the
                        // one onCreate shows when isAddedToBookShelf is already set. On failure
                        // the server message is passed to K.
                        if(data){
                            AppUtils.sendBroadcastAction(AudioPlayActivity.this.r, "ACTION_REFRESH_BOOKSHELF");
                            K("已成功添加到书架");
                            addBookShelfText.setText("已加入书架");
                        }else{
                            K(msg);
                        }
                    }
                };
                int flag = UserApi.DEFAULT_CODE;
                HashMap<String, Object> params = new HashMap<>();
                params.put("bookId", bookId);
                // Sends bookId to the bookshelf-add endpoint, and the callback above handles the
                // reply.
                ApiClient.request(params, ApiEndpoints.bookshelfAddPath, 1052, callback);
                break;
            }
            case R.id.changePlaySpeed: {
                PlayerManager playerManager = PlayerManager.instance;
                // Must be read before the window opens, because the following onPause pauses the
                // player and isPlaying would then be false.
                wasPlaying = playerManager.player.isPlaying();
                Player exoPlayer = playerManager.player.exoPlayer;
                // The current speed is sent so the picker can preselect it. It is 1.0 when no
                // ExoPlayer exists yet.
                float speed = exoPlayer != null ? exoPlayer.getPlaybackParameters().speed : 1.0F;
                // Request code 1000 is the case that onActivityResult handles.
                M(new Intent(r, AudioPlaySpeedChangeWindow.class).putExtra("android.intent.extra.INTENT", speed), 1000, true);
                break;
            }
            case R.id.kuaijin: {
                // 快进30秒，最多到结尾前1秒
                PlayerController player = PlayerManager.instance.player;
                Player exoPlayer = player.exoPlayer;
                if (exoPlayer != null) {
                    long position = exoPlayer.getCurrentPosition() + 30000L;
                    // Example: at position 100000 ms with a duration of 110000 ms, 130000 passes
                    // the end, so the target becomes 109000 ms.
                    long target = position > player.exoPlayer.getDuration() ? player.exoPlayer.getDuration() - 1000L : position;
                    player.exoPlayer.seekTo(target);
                    // After the seek, playingInfo is refreshed from the player. The text times are
                    // formatted from whole seconds (ms / 1000), while duration and position are
                    // stored as int milliseconds. playingInfo is then sent in a code-2
                    // PlayerEvent.
                    player.playingInfo.setNowTime(player.formatTime(player.exoPlayer.getCurrentPosition() / 1000L));
                    player.playingInfo.setAllTime(player.formatTime(player.exoPlayer.getDuration() / 1000L));
                    player.playingInfo.setDuration((int) player.exoPlayer.getDuration());
                    player.playingInfo.setPlayerPosition((int) player.exoPlayer.getCurrentPosition());
                    MviDispatcher dispatcher = player.dispatcher;
                    PlayerEvent event = new PlayerEvent(2, player.playingInfo);
                    dispatcher.e(event);
                }
                break;
            }
            case R.id.kuaitui: {
                // 快退30秒
                PlayerController player = PlayerManager.instance.player;
                Player exoPlayer = player.exoPlayer;
                if (exoPlayer != null) {
                    // Moves back 30000 ms from the current position; for example, 45000 ms becomes
                    // 15000 ms. The same playingInfo refresh and code-2 event as fast forward
                    // follow.
                    exoPlayer.seekTo(exoPlayer.getCurrentPosition() - 30000L);
                    player.playingInfo.setNowTime(player.formatTime(player.exoPlayer.getCurrentPosition() / 1000L));
                    player.playingInfo.setAllTime(player.formatTime(player.exoPlayer.getDuration() / 1000L));
                    player.playingInfo.setDuration((int) player.exoPlayer.getDuration());
                    player.playingInfo.setPlayerPosition((int) player.exoPlayer.getCurrentPosition());
                    MviDispatcher dispatcher = player.dispatcher;
                    PlayerEvent event = new PlayerEvent(2, player.playingInfo);
                    dispatcher.e(event);
                }
                break;
            }
            case R.id.lastBtn: {
                PlayerManager playerManager = PlayerManager.instance;
                // On the first track the method returns here, so nothing is reported and the queue
                // index does not move.
                if (playerManager.player.playingQueue.playingIndex == 0) {
                    K("已经是第一个");
                    return;
                }
                // Reports the track being left before the index changes.
                recordPlayHistory(playerManager.getCurrentMusic().getMusicId(), playerManager.getPlayedSeconds());
                //播放上一首
                PlayerController player = playerManager.player;
                PlayingQueue queue = player.playingQueue;
                int index = queue.playingIndex;
                if (index == 0) {
                    queue.playingIndex = queue.musics.size() - 1;
                } else {
                    index--;
                    // Example: from index 3 the queue moves to index 2.
                    queue.playingIndex = index;
                }
                // selectedIndex is reset to the position of the newly playing music in musics, so
                // the two indexes agree.
                queue.selectedIndex = queue.musics.indexOf(queue.getPlayingMusic());
                // Uses the same prepare(true)-then-play order that onCreate uses when it starts a
                // track.
                player.prepare(true);
                player.play();
            }
            break;
            case R.id.nextBtn: {
                PlayerManager playerManager = PlayerManager.instance;
                // At the last track there is no next item. If the list is a trial (hasTryread),
                // the buy page opens with bookInfo and this screen finishes, which still reports
                // the played time. Otherwise only a message is passed to K. Either way the early
                // return skips the report below.
                if (playerManager.player.playingQueue.isLastMusic()) {
                    if(playListBean.hasTryread){
                        K("试听已经结束");
                        //结束后跳转到购买页面
                        L(new Intent(r, BuyBookInfoActivity.class).putExtra("android.intent.extra.INTENT", bookInfo));
                        finish();
                    } else {
                        K("已经是最后一个");
                    }
                    return;
                }
                // Reports the current track before playNext moves on.
                recordPlayHistory(playerManager.getCurrentMusic().getMusicId(), playerManager.getPlayedSeconds());
                //播放下一首
                playerManager.player.playNext();
            }
            break;
            case R.id.playPauseBtn:
                PlayerController player = PlayerManager.instance.player;
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.play();
                }
                break;
            case R.id.back:
                // Back goes through finish, so the played time is reported there.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);//必须调用
        F();
        // The layout must be set before any view is looked up below.
        setContentView(R.layout.activity_audio_play);
        B(R.id.back, this);
        B(R.id.kuaitui, this);
        B(R.id.kuaijin, this);
        B(R.id.lastBtn, this);
        B(R.id.nextBtn, this);
        B(R.id.addBookShelfBtn, this);
        B(R.id.changePlaySpeed, this);
        playPauseButton = B(R.id.playPauseBtn, this);
        playSpeedText = findViewById(R.id.playSpeedText);

        bookCover = findViewById(R.id.bookCover);
        addBookShelfText = findViewById(R.id.addBookShelfText);
        currentTimeText = findViewById(R.id.music_current_time);
        totalTimeText = findViewById(R.id.music_total_time);
        audioNameText = findViewById(R.id.audioName);
        seekBar = findViewById(R.id.music_seek_bar);

        //接收Intent传递的数据
        playListBean = (PlayListBean) getIntent().getSerializableExtra("lists");

        // playListBean must be present, because its resItem is dereferenced here first.
        UserApi.updateDataType(playListBean.resItem.id, playListBean.resItem.type,null);

        // 设置自定义Thumb
        Bitmap thumbBitmap = BitmapFactory.decodeResource(r.getResources(), R.drawable.music_bottom_seek_thumb);

        // 调整Thumb的大小
        int thumbWidth = 250; // 设置新的Thumb宽度
        // Both sizes are raw pixels, not dp.
        int thumbHeight = 250; // 设置新的Thumb高度
        Bitmap resizedThumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, thumbWidth, thumbHeight, true);

        BitmapDrawable thumb = new BitmapDrawable(resizedThumbBitmap);
        // 没有密度信息时按屏幕密度显示
        if (thumb.getBitmap().getDensity() == 0) {
            thumb.setTargetDensity(r.getResources().getDisplayMetrics());
        }

        seekBar.setThumb(thumb);
        // Zero padding and thumb offset, plus an unsplit track, draw the track under the 250-pixel
        // thumb without a gap.
        seekBar.setPadding(0, 0, 0, 0);
        seekBar.setThumbOffset(0);
        seekBar.setSplitTrack(false);

        bookInfo = playListBean.resItem;
        // This is the same label the shelf button sets after a successful add.
        if(bookInfo.isAddedToBookShelf){
            addBookShelfText.setText("已加入书架");
        }
        List<BookDetailResponse.CatalogItem> playList = playListBean.playList;
        //使用Glide加载图片
        com.bumptech.glide.Glide.with(r).load(bookInfo.imageUrl)
                .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(AppUtils.dpToPx(r, 6))))
                .into(bookCover);
        // playStartIndex counts catalog items here, including items without files. An index past
        // the end leaves the title unset.
        if(playList.size()>playListBean.playStartIndex){
            audioNameText.setText(playList.get(playListBean.playStartIndex).title);
            // 标题过长时滚动显示
            if (audioNameText != null) {
                audioNameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                audioNameText.setSingleLine(true);
                audioNameText.setSelected(true);
                audioNameText.setFocusable(true);
                audioNameText.setFocusableInTouchMode(true);
            }
        }
        playPauseButton.setBackgroundResource(R.drawable.audio_pause);
        Player exoPlayer = PlayerManager.instance.player.exoPlayer;
        // Shows the shared player's current speed; for example, 1.5F is shown as "1.5倍数", and
        // "1.0倍数" when there is no ExoPlayer.
        playSpeedText.setText((exoPlayer != null ? exoPlayer.getPlaybackParameters().speed : 1.0F)+"倍数");

        // init data
        BaseAlbumItem album = new DefaultAlbum();
        List<BaseMusicItem> musics = new ArrayList<>();
        // musicStartIndex converts the catalog start index into an index in musics. Each skipped
        // item before the start shifts it down by one. Example: for catalog [A with files, B
        // without, C with files] and playStartIndex 2, musics becomes [A, C] and musicStartIndex
        // becomes 1, which points at C.
        int musicStartIndex = playListBean.playStartIndex;
        int catalogIndex = 0;
        for(BookDetailResponse.CatalogItem item: playList){
            // 每个item 有多个音频文件
            BaseMusicItem bookMusic = new DefaultAlbum.DefaultMusic();

            List<BookDetailResponse.BookFile> fileList = item.fileList;
            if(fileList!=null && fileList.size()>0){
                // 默认选择第一个文件：
                bookMusic.setUrl(item.fileList.get(0).fileUrl);
                // The id is kept as a string so it can be compared with the playing music's id
                // below and parsed back by recordPlayHistory.
                bookMusic.setMusicId(""+item.fileList.get(0).id);
                bookMusic.setTitle(item.title);
                musics.add(bookMusic);
            } else if (catalogIndex < playListBean.playStartIndex) {
                musicStartIndex--;
            }
            catalogIndex++;
        }
        album.setMusics(musics);

        // play data init
        PlayerManager playerManager = PlayerManager.instance;
        PlayerController player = playerManager.player;
        PlayingQueue queue = player.playingQueue;
        // The id is only taken while playing. A paused player gives null, so the chosen track is
        // always prepared and started again.
        String currentMusicId = player.isPlaying() ? playerManager.getCurrentMusic().getMusicId() : null;

        // The queue's existing lists are cleared and refilled in place, not replaced.
        queue.album = album;
        queue.musics.clear();
        queue.musics.addAll(queue.album.getMusics());
        // 打乱顺序后放入 pendingMusics
        queue.pendingMusics.clear();
        queue.pendingMusics.addAll(queue.musics);
        // pendingMusics holds a shuffled copy of every queued music.
        Collections.shuffle(queue.pendingMusics);
        int playStartIndex = musicStartIndex;
        // sameTrack is true only when the track already playing has the start track's id.
        // Reopening the chapter that is currently playing therefore keeps it going without
        // preparing it again.
        boolean sameTrack = currentMusicId != null && playStartIndex >= 0 && playStartIndex < musics.size()
                && currentMusicId.equals(musics.get(playStartIndex).getMusicId());
        // When the track differs, the queue is first pointed at index 0 and prepared here. It is
        // then pointed at playStartIndex and prepared again below, before play starts.
        player.playingQueue.selectIndex(sameTrack ? playStartIndex : 0);
        if (!sameTrack) {
            player.prepare(true);
        }

        PlayerController controller = playerManager.player;
        if (!sameTrack) {
            //不是同一首才去重置play对列
            //重新设置当前pos
            controller.playingQueue.selectIndex(playStartIndex);
            //准备播放
            controller.prepare(true);
            //自动播放
            controller.play();
        }

        // Listeners and the dispatcher subscription are set up last, after the views and the queue
        // are ready.
        d();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayerController player = PlayerManager.instance.player;
        // The player is stopped and its media items cleared, so no audio continues after this
        // screen is destroyed. A code-3 event is then sent, and released is set before
        // prepare(true).
        player.exoPlayer.stop();
        player.exoPlayer.clearMediaItems();
        player.dispatcher.f(new PlayerEvent(3, true));
        player.released = true;
        player.prepare(true);
        if (null != player.notification) {
            MainApplication application = MainApplication.instance;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PlayerManager playerManager = PlayerManager.instance;
        // Runs whenever the screen leaves the foreground, including when the speed window opens on
        // top.
        if (playerManager.player.isPlaying()) {
            playerManager.player.pause();
        }
    }

    @Override
    public void d() {
        // init event
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 标记用户正在拖动 SeekBar
                isTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 标记用户结束拖动 SeekBar
                isTracking = false;
                // 拖动结束后跳转到对应位置
                PlayerManager playerManager = PlayerManager.instance;
                int progress = seekBar.getProgress();
                // progress is used directly as a millisecond position, the same unit as the
                // duration and position stored in playingInfo.
                playerManager.player.exoPlayer.seekTo(progress);
            }
        });
        // Activity 中订阅 view 事件
        MviDispatcher dispatcher = PlayerManager.instance.player.dispatcher;
        AudioPlayObserver observer = new AudioPlayObserver(AudioPlayActivity.this);
        // The dispatcher is added as an observer of this activity's lifecycle.
        getLifecycle().addObserver(dispatcher);
        // The identity hash of this activity is the key for both puts, so the activity and its
        // observer are stored under the same key.
        Integer identity = System.identityHashCode(this);
        dispatcher.b.put(identity, this);
        dispatcher.d.put(identity, observer);
        Iterator iterator = dispatcher.e.iterator();
        while (iterator.hasNext()) {
            ((com.kunminx.architecture.domain.result.a_2) iterator.next()).c(this, observer);
        }
    }
}
