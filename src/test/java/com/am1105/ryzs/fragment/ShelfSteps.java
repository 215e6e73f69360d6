package com.am1105.ryzs.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.am1105.ryzs.AppRunner;
import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.MainActivity;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.font.Utils;

/** Steps the bookshelf tests share: a signed-in user's shelf tab, taps and list rows. */
public final class ShelfSteps {
    private ShelfSteps() {
    }

    /** Puts the books on the signed-in user's shelf (as the detail pages do), starts the tabs and shows the shelf tab. */
    public static BookShelfFragment shelfTab(AppRunner runner, int... bookIds) throws Exception {
        for (int id : bookIds) runner.call("app/bookshelf/add.json?bookId=" + id);
        MainActivity main = mainTab(runner, runner.app.getString(R.string.zhishiku));
        BookShelfFragment shelf = MainActivity.getBookShelfFragment(main);
        for (int k = 0; k < 20 && shelf.bookShelfAdapter.getData().size() <= bookIds.length; k++) runner.idle(Duration.ofMillis(250));
        return shelf;
    }

    /** Starts the app's tabs (the signed-in user's) and shows the tab of that name. */
    public static MainActivity mainTab(AppRunner runner, String name) {
        MainActivity main = runner.launch(MainActivity.createIntent(runner.app));
        for (int k = 0; k < 20 && main.map.isEmpty(); k++) runner.idle(Duration.ofMillis(250));
        runner.tab(name);
        return main;
    }

    /** A tap after a pause (taps within 800 ms count as one double tap), then the replies it causes. */
    public static void tap(AppRunner runner, View view) {
        Utils.lastClickTime = 0;
        view.performClick();
        runner.idle(Duration.ofMillis(600));
    }

    /** The row view of an adapter position, laid out as the list shows it. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types into a search box the user has tapped and presses the keyboard's enter key. */
    public static void search(AppRunner runner, EditText box, String text) {
        box.setText(text);
        box.requestFocus();
        shadowOf(runner.current).setCurrentFocus(box);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        runner.idle(Duration.ofMillis(600));
    }

    /**
     * The next page of that class the app starts, within the wait; pages it starts meanwhile (the
     * tabs' one-time guides) are passed by. Null when none comes.
     */
    public static Intent started(AppRunner runner, Class<? extends Activity> page, Duration wait) {
        for (long waited = 0; ; waited += 100) {
            for (Intent next; (next = shadowOf(runner.app).getNextStartedActivity()) != null; ) {
                if (next.getComponent().getClassName().equals(page.getName())) return next;
            }
            if (waited >= wait.toMillis()) return null;
            runner.idle(Duration.ofMillis(100));
        }
    }

    /** Starts the page of that class the app asked for, as Android would. */
    public static <T extends Activity> T open(AppRunner runner, Class<T> page) {
        return runner.launch(started(runner, page, Duration.ofSeconds(2)));
    }

    /** Text for a query parameter. */
    public static String q(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
