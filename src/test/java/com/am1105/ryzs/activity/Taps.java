package com.am1105.ryzs.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.am1105.ryzs.AppRunner;

import app.font.Utils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** A user's taps for the store tests, and waiting for the server stand-in's replies. */
public final class Taps {
    private Taps() {
    }

    /** Taps a view a second after the user's previous tap, past the app's double-tap guard (800 ms). */
    public static void tap(View view) {
        Utils.lastClickTime = System.currentTimeMillis() - 1000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls a list to a row, lays the screen out and taps the row. */
    public static void tapItem(AppRunner runner, RecyclerView list, int position) {
        list.scrollToPosition(position);
        runner.shown();
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Lets the looper and the server's replies run until done holds, for at most 3 s. */
    public static void until(AppRunner runner, BooleanSupplier done) {
        for (int k = 0; k < 60 && !done.getAsBoolean(); k++) {
            runner.idle(Duration.ofMillis(50));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The screen the app starts next. */
    public static <T extends Activity> T next(AppRunner runner) {
        Activity next = runner.follow(Duration.ofSeconds(3));
        assertTrue("nothing opened", next != null);
        @SuppressWarnings("unchecked") T page = (T) next;
        return page;
    }

    public static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
