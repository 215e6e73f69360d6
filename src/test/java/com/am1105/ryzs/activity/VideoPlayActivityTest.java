/*
 * Opens course 301 in VideoBookActivity on its catalogue tab, taps lessons and checks the
 * VideoPlayActivity that follows: the lesson title, the Jzvd player state and URL, and what the
 * server has recorded. catalogue must run after a runner exists. It fetches the course detail
 * itself and registers each lesson's video URL with ShadowMediaPlayer before the page loads,
 * because Robolectric's MediaPlayer only plays sources it has been given media info for. The last
 * test skips the catalogue and launches the player directly with a hand-built PlayListBean.
 */
package com.am1105.ryzs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.am1105.ryzs.AppRunner;
import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.PlayListBean;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

import app.model.BookDetailResponse;
import cn.jzvd.Jzvd;

/**
 * A video course's catalogue: a free lesson plays (video proxy stand-in, JiaoZi player stand-in on MediaPlayer) and
 * play time and recent learning are reported; a locked lesson plays for a member of the course's level.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class VideoPlayActivityTest {
    /**
     * Null until a test creates it, which is why stop checks before stopping.
     */
    private AppRunner runner;

    @After
    public void stop() {
        if (runner != null) runner.stop();
    }

    /** The course page on its catalogue tab; Robolectric's MediaPlayer plays the lessons at the catalogue's lengths. */
    VideoBookActivity catalogue(String phone) throws Exception {
        AccountSteps.profileTab(runner, phone);
        // The same detail the page will load, read ahead of time so every lesson in catalogList
        // can be registered.
        JSONObject detail = JSON.parseObject(runner.call("app/bookDetail.json?id=301")).getJSONObject("data");
        for (Object item : detail.getJSONArray("catalogList")) {
            JSONObject lesson = (JSONObject) item;
            // The URL the player will be given, for example lesson 30101 gives
            // files/video/30101.mp4, which the first test asserts.
            String url = runner.server.baseUrl() + "files/video/" + lesson.getIntValue("id") + ".mp4";
            // playDuration is in seconds and MediaInfo takes milliseconds, so 5 becomes 5000; the
            // 50 is the preparation delay in ms.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(lesson.getIntValue("playDuration") * 1000, 50));
        }
        // Only the id is set; the page loads everything else about the course itself.
        BookDetailResponse.BookDetail item = new BookDetailResponse.BookDetail();
        item.id = 301;
        VideoBookActivity page = runner.launch(VideoBookActivity.createIntent(runner.app, item));
        runner.idle(Duration.ofSeconds(1));
        ((TabLayout) page.findViewById(R.id.tablayout)).getTabAt(1).select();
        runner.idle(Duration.ofMillis(300));
        return page;
    }

    static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void freeLessonPlaysAndReportsPlayTimeAndRecentLearning() throws Exception {
        runner = new AppRunner();
        VideoBookActivity page = catalogue("13800000074");
        // Row 0 is the first lesson, which is free.
        PaySteps.click(runner, page.catalogRecyclerView.findViewHolderForAdapterPosition(0).itemView);
        VideoPlayActivity play = (VideoPlayActivity) runner.follow(Duration.ofSeconds(2));
        // This idle gives the player time to prepare and start.
        runner.idle(Duration.ofSeconds(1));
        runner.shown();
        assertEquals("第1课 影子的秘密", text(play, R.id.name));
        assertEquals(Jzvd.STATE_PLAYING, play.playerView.state);
        assertTrue(play.playerView.jzDataSource.getCurrentUrl().toString().endsWith("files/video/30101.mp4"));
        // The server has a play time of 5 recorded for course 301, lesson 30101.
        assertEquals(5, PaySteps.played(runner, 301, 30101));
        assertTrue(runner.call("app/knowledge/myRecentLearn.do").contains("\"dataId\":301"));

        // Closing the player finishes its page.
        PaySteps.click(runner, play.findViewById(R.id.closeBtn));
        assertTrue(play.isFinishing());
    }

    @Test
    public void lockedLessonPlaysForAMemberOfTheCoursesLevel() throws Exception {
        runner = new AppRunner();
        runner.login("13800000075");
        // Turning the account into a super member, at the course's level, has to happen before the
        // page loads the catalogue.
        runner.call("app/my/exchangeMember.json?exchangeCode=SVIP2024B1");   // a super member: the course's level
        VideoBookActivity page = catalogue("13800000075");
        // Row 2 is the third lesson, which is locked for anyone below that level.
        PaySteps.click(runner, page.catalogRecyclerView.findViewHolderForAdapterPosition(2).itemView);
        VideoPlayActivity play = (VideoPlayActivity) runner.follow(Duration.ofSeconds(2));
        runner.idle(Duration.ofSeconds(1));
        assertEquals("第3课 认识星座", text(play, R.id.name));
        assertEquals(Jzvd.STATE_PLAYING, play.playerView.state);
    }

    @Test
    public void aFirstLessonWithoutFilesOpensThePageWithoutPlaying() throws Exception {
        runner = new AppRunner();
        runner.login("13800000076");
        // The detail is fetched as a user who bought nothing, so the lessons in it come without
        // files.
        BookDetailResponse.BookDetail course = JSON.parseObject(runner.call("app/bookDetail.json?id=301"), BookDetailResponse.class).getData();
        PlayListBean locked = new PlayListBean();
        locked.resItem = course;
        locked.playList = new ArrayList<>(course.catalogList.subList(2, 3));   // not bought: the server sends the lesson without files
        // The player is launched directly with that one lesson, without going through the
        // catalogue.
        VideoPlayActivity play = runner.launch(VideoPlayActivity.createIntent(runner.app, locked));
        runner.idle(Duration.ofMillis(500));
        assertEquals("第3课 认识星座", text(play, R.id.name));
        // With no file to play, the player stays idle while the page still shows the lesson's
        // title.
        assertEquals(Jzvd.STATE_IDLE, play.playerView.state);
    }
}
