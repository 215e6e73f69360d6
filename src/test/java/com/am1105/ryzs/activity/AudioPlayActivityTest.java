/*
 * Drives an audio book's player through the app and the server. Each test builds its own AppRunner
 * and reaches AudioPlayActivity through openPlayer, which goes from the detail page's listen
 * button to the player page. Assertions read three things: the app-wide
 * PlayerManager.instance.player and its exoPlayer for play state, position and speed; the page's
 * text views for what is shown; and server calls for what was reported. chooseSpeed wraps the
 * speed window so that a test states only how many wheel rows to move and which button closes the
 * window.
 */
package com.am1105.ryzs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;
import android.widget.TextView;

import com.am1105.ryzs.AppRunner;
import com.am1105.ryzs.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.model.BookDetailResponse;
import player.PlayerController;
import player.PlayerManager;

/**
 * An audio book from its detail page: the player (PlayerManager on the ExoPlayer stand-in over MediaPlayer) plays
 * the server's episodes; pause, seek, next, previous, speed, shelf; play time and recent learning are reported.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class AudioPlayActivityTest {
    private AppRunner runner;

    @After
    public void stop() {
        if (runner != null) runner.stop();
    }

    /**
     * Only the id is set; openPlayer passes this to AudioBookActivity.createIntent as the book to
     * show.
     */
    static BookDetailResponse.BookDetail book(int id) {
        BookDetailResponse.BookDetail item = new BookDetailResponse.BookDetail();
        item.id = id;
        return item;
    }

    /**
     * Casts to TextView, so an id naming another kind of view fails the test with a
     * ClassCastException; the String lets assertEquals compare content.
     */
    static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Opens the audio book's player from its detail page (the page's listen button). */
    AudioPlayActivity openPlayer(String phone) throws Exception {
        // Book 201 is set up on the server first, because the detail page and the player load it
        // from there.
        PaySteps.serveAudio(runner, 201, 3);
        // Signs the phone in and waits until the profile tab shows the user, so a session exists
        // before the detail page asks the server.
        AccountSteps.profileTab(runner, phone);
        AudioBookActivity page = runner.launch(AudioBookActivity.createIntent(runner.app, book(201)));
        // One second lets the detail page's answer arrive before its listen button is tapped.
        runner.idle(Duration.ofSeconds(1));
        PaySteps.click(runner, page.findViewById(R.id.freeTest));
        // The cast fails the test if the tap opened any page other than the player.
        AudioPlayActivity play = (AudioPlayActivity) runner.follow(Duration.ofSeconds(2));
        // Another second lets the first episode load and start before the tests check isPlaying.
        runner.idle(Duration.ofSeconds(1));
        return play;
    }

    @Test
    public void memberPlaysPausesSeeksSkipsChangesSpeedAndShelves() throws Exception {
        runner = new AppRunner();
        runner.login("13800000071");
        // The exchange code makes this phone a member; without it the book stays a trial, as the
        // second test shows.
        runner.call("app/my/exchangeMember.json?exchangeCode=VIP2024A1");   // a member (the book is for members)
        AudioPlayActivity play = openPlayer("13800000071");
        PlayerController player = PlayerManager.instance.player;
        assertTrue(player.isPlaying());
        assertEquals("第1集 月光", text(play, R.id.audioName));
        assertEquals("01:00", text(play, R.id.music_total_time));
        // Merely opening the player has already reported book 201 as recent learning.
        assertTrue(runner.call("app/knowledge/myRecentLearn.do").contains("\"dataId\":201"));

        PaySteps.click(runner, play.findViewById(R.id.playPauseBtn));
        assertFalse(player.isPlaying());
        PaySteps.click(runner, play.findViewById(R.id.playPauseBtn));
        assertTrue(player.isPlaying());

        long before = player.exoPlayer.getCurrentPosition();
        PaySteps.click(runner, play.findViewById(R.id.kuaijin));
        // Fast forward (kuaijin) jumps at least 30 000 ms; checking for "at least" allows for
        // playback advancing while the click settles.
        assertTrue(player.exoPlayer.getCurrentPosition() >= before + 30000);
        // The shown "mm:ss" becomes seconds: "00:42" gives 0 * 60 + 42 = 42, which must reach
        // (before + 30000) / 1000, that is 42 when before is 12 000 ms.
        String[] shown = text(play, R.id.music_current_time).split(":");
        assertTrue(Integer.parseInt(shown[0]) * 60 + Integer.parseInt(shown[1]) >= (before + 30000) / 1000);
        before = player.exoPlayer.getCurrentPosition();
        PaySteps.click(runner, play.findViewById(R.id.kuaitui));
        // Rewind (kuaitui) must land below before minus 25 000 ms, which tolerates up to 5 000 ms
        // of playback after a 30 000 ms jump back.
        assertTrue(player.exoPlayer.getCurrentPosition() < before - 25000);

        SeekBar bar = play.findViewById(R.id.music_seek_bar);
        // The drag goes through the bar's own listener in a finger's order (start tracking, set
        // the progress, stop tracking), so the page seeks on release.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(50000);
        drag.onStopTrackingTouch(bar);
        runner.idle(Duration.ofMillis(300));
        // The progress is in milliseconds, the same unit as getCurrentPosition.
        assertTrue(player.exoPlayer.getCurrentPosition() >= 50000);

        PaySteps.click(runner, play.findViewById(R.id.nextBtn));
        assertEquals("第2集 小巷", text(play, R.id.audioName));
        // Skipping reports the first episode's play time; after the seek to 50 000 ms, it must be
        // at least 50.
        assertTrue(PaySteps.played(runner, 201, 20101) >= 50);
        PaySteps.click(runner, play.findViewById(R.id.lastBtn));
        assertEquals("第1集 月光", text(play, R.id.audioName));
        PaySteps.click(runner, play.findViewById(R.id.lastBtn));
        // A second "previous" on the first episode only shows the toast.
        assertEquals("已经是第一个", ShadowToast.getTextOfLatestToast());

        // One row past the middle row turns the default speed into 1.5.
        chooseSpeed(play, 1, R.id.confirm_button);
        assertEquals(1.5f, player.exoPlayer.getPlaybackParameters().speed, 0f);
        assertEquals("1.5", text(play, R.id.playSpeedText));
        // Changing the speed leaves a playing player playing.
        assertTrue(player.isPlaying());

        PaySteps.click(runner, play.findViewById(R.id.addBookShelfBtn));
        runner.idle(Duration.ofSeconds(1));
        assertEquals("已加入书架", text(play, R.id.addBookShelfText));
        assertTrue(runner.call("app/bookshelf/list.json?pageSize=99&offset=1").contains("\"bookId\":201"));
        runner.shown();
    }

    @Test
    public void trialEndsAfterItsEpisodesWithTheUnlockPrompt() throws Exception {
        runner = new AppRunner();
        AudioPlayActivity play = openPlayer("13800000072");
        // A non-member's queue holds only the free episode, so "next" has nothing further to play.
        assertEquals(1, PlayerManager.instance.player.playingQueue.getMusics().size());   // the free episode only
        assertTrue(PlayerManager.instance.player.isPlaying());

        // "Next" past the trial shows the toast, closes the player, reports the time played and
        // starts the buy prompt.
        PaySteps.click(runner, play.findViewById(R.id.nextBtn));
        assertEquals("试听已经结束", ShadowToast.getTextOfLatestToast());
        assertTrue(play.isFinishing());
        assertTrue(PaySteps.played(runner, 201, 20101) > 0);
        BuyBookInfoActivity prompt = (BuyBookInfoActivity) runner.follow(Duration.ofSeconds(2));
        assertEquals("试听结束", text(prompt, R.id.text0));
        assertEquals("购买音频专辑 18邮币", text(prompt, R.id.text4));
        // This button leads on to the member page.
        PaySteps.click(runner, prompt.findViewById(R.id.bugMem));
        BookMemberActivity member = (BookMemberActivity) runner.follow(Duration.ofSeconds(2));
        assertEquals("会员开通", member.titleView.getText().toString());
    }

    /** Picks a speed in the speed window (a tap rows below or above the middle one) and closes it with a button. */
    void chooseSpeed(AudioPlayActivity play, int rows, int button) {
        PaySteps.click(runner, play.findViewById(R.id.changePlaySpeed));
        AudioPlaySpeedChangeWindow window = (AudioPlaySpeedChangeWindow) runner.follow(Duration.ofSeconds(2));
        // The tap's y is the wheel's middle plus rows sixths of its height: for a 600 px wheel and
        // rows 1, that is 300 + 100 = 400 px.
        PaySteps.tap(runner, window.wheelPicker, window.wheelPicker.getHeight() / 2f + rows * window.wheelPicker.getHeight() / 6f);
        // confirm_button applies the picked speed; closeBtn discards it, as the third test checks.
        window.findViewById(button).performClick();
        runner.back(play);
    }

    @Test
    public void speedChangeLeavesAPausedPlayerPausedAndCancelKeepsTheSpeed() throws Exception {
        runner = new AppRunner();
        AudioPlayActivity play = openPlayer("13800000073");
        PlayerController player = PlayerManager.instance.player;
        // Pausing first shows that a speed change does not restart playback.
        PaySteps.click(runner, play.findViewById(R.id.playPauseBtn));
        assertFalse(player.isPlaying());

        chooseSpeed(play, -2, R.id.confirm_button);
        assertEquals(0.5f, player.exoPlayer.getPlaybackParameters().speed, 0f);
        assertEquals("0.5", text(play, R.id.playSpeedText));
        assertFalse(player.isPlaying());

        // Two rows are picked and then discarded, so the speed stays at 0.5.
        chooseSpeed(play, 2, R.id.closeBtn);
        assertEquals(0.5f, player.exoPlayer.getPlaybackParameters().speed, 0f);

        chooseSpeed(play, 2, R.id.confirm_button);   // 0.5 to 1
        chooseSpeed(play, 2, R.id.confirm_button);   // 1 to 2
        assertEquals(2f, player.exoPlayer.getPlaybackParameters().speed, 0f);
        // The window is confirmed with the wheel untouched, so it must keep the current speed of
        // 2.
        PaySteps.click(runner, play.findViewById(R.id.changePlaySpeed));   // confirmed without touching the wheel
        runner.follow(Duration.ofSeconds(2)).findViewById(R.id.confirm_button).performClick();
        runner.back(play);
        assertEquals(2f, player.exoPlayer.getPlaybackParameters().speed, 0f);
    }
}
