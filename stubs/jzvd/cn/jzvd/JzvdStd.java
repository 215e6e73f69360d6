// Stand-in for JiaoZiVideoPlayer's cn.jzvd.JzvdStd: the standard player with its controls: title,
// a play/pause/replay/retry button, elapsed and total time with a seek bar, and a full-screen switch.
package cn.jzvd;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Unlike the library's JzvdStd, this stub shows its controls as text labels and has no thumbnail,
 * loading spinner, or touch gestures for volume, brightness or seeking. It refreshes progress by
 * posting to the view instead of running a timer.
 */
public class JzvdStd extends Jzvd {
    private static final long PROGRESS_INTERVAL_MS = 300;

    public final TextView titleTextView;
    public final TextView startButton;
    public final TextView currentTimeTextView;
    public final TextView totalTimeTextView;
    public final SeekBar progressBar;
    public final TextView fullscreenButton;
    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            showProgress();
            if (state == STATE_PLAYING) {
                postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleTextView = label(context);
        addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        startButton = label(context);
        startButton.setOnClickListener(v -> onStartClick());
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(0x66000000);
        currentTimeTextView = label(context);
        progressBar = new SeekBar(context);
        totalTimeTextView = label(context);
        fullscreenButton = label(context);
        fullscreenButton.setOnClickListener(v -> {
            if (screen == SCREEN_FULLSCREEN) {
                gotoNormalScreen();
            } else {
                gotoFullscreen();
            }
        });
        bottom.addView(currentTimeTextView);
        bottom.addView(progressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bottom.addView(totalTimeTextView);
        bottom.addView(fullscreenButton);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                removeCallbacks(progressUpdate);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (state == STATE_PLAYING || state == STATE_PAUSE) {
                    mediaInterface.seekTo(seekBar.getProgress());
                }
                onStateChanged();
            }
        });
        onStateChanged();
    }

    private static TextView label(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setPadding(16, 8, 16, 8);
        return view;
    }

    /**
     * The library's start button asks first before playing over a mobile network, but this stub
     * starts straight away.
     */
    private void onStartClick() {
        if (state == STATE_PLAYING) {
            mediaInterface.pause();
        } else if (state == STATE_PAUSE) {
            mediaInterface.start();
        } else if (state != STATE_PREPARING && jzDataSource != null) {
            preloading = false;
            startVideo();
        }
    }

    @Override
    protected void onStateChanged() {
        titleTextView.setText(jzDataSource != null ? jzDataSource.title : "");
        startButton.setVisibility(state == STATE_PREPARING || state == STATE_PREPARED ? INVISIBLE : VISIBLE);
        startButton.setText(state == STATE_PLAYING ? "暂停" : state == STATE_AUTO_COMPLETE ? "重播"
                : state == STATE_ERROR ? "播放失败，点击重试" : "播放");
        fullscreenButton.setText(screen == SCREEN_FULLSCREEN ? "退出全屏" : "全屏");
        removeCallbacks(progressUpdate);
        progressUpdate.run();
    }

    private void showProgress() {
        boolean started = state == STATE_PLAYING || state == STATE_PAUSE || state == STATE_AUTO_COMPLETE;
        long duration = started ? mediaInterface.getDuration() : 0;
        long position = state == STATE_AUTO_COMPLETE ? duration : started ? mediaInterface.getCurrentPosition() : 0;
        progressBar.setMax((int) duration);
        progressBar.setProgress((int) position);
        currentTimeTextView.setText(time(position));
        totalTimeTextView.setText(time(duration));
    }

    private static String time(long ms) {
        long seconds = ms / 1000;
        return seconds >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
