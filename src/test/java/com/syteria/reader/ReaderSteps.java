package com.syteria.reader;

import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.am1105.ryzs.AppRunner;
import com.am1105.ryzs.activity.DownloadBookActivity;

import java.time.Duration;

import app.font.Utils;
import app.model.BookDetailResponse;

/** Steps the reading tests share: the shelf's book opened in the reader, touches, screen frames, page texts. */
public final class ReaderSteps {
    private ReaderSteps() {
    }

    /** The reader the app starts next, once its book's pages are laid out. */
    public static QzMainActivity reader(AppRunner runner) {
        QzMainActivity reader = (QzMainActivity) runner.follow(Duration.ofSeconds(5));
        assertNotNull("the app hands the book to the reader", reader);
        for (int i = 0; i < 60 && (reader.readerScreen.readingView == null
                || reader.readerScreen.readingView.callbacks.getPageCount() <= 0); i++) {
            runner.idle(Duration.ofMillis(100));
        }
        return reader;
    }

    /** The shelf's book 101, downloaded and opened as in QzMainActivityTest. */
    public static QzMainActivity downloadedBook(AppRunner runner) throws Exception {
        BookDetailResponse.BookDetail book =
                Utils.parseJson(runner.call("app/bookDetail.json?id=101"), BookDetailResponse.class).getData();
        runner.launch(DownloadBookActivity.newIntent(runner.app, book, null, null));
        return reader(runner);
    }

    /** A finger on the page: down at the first point, moves through the others, up at the last. */
    public static void touch(AppRunner runner, QzMainActivity reader, float... xy) {
        View page = reader.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int k = 2; k < xy.length; k += 2) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20L * k, MotionEvent.ACTION_MOVE, xy[k], xy[k + 1], 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20L * xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        frames(runner, reader);
    }

    /** A second of screen frames: the page animations advance as the screen draws. */
    public static void frames(AppRunner runner, QzMainActivity reader) {
        View screen = reader.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(360, 720, Bitmap.Config.ARGB_8888);
        for (int k = 0; k < 20; k++) {
            runner.idle(Duration.ofMillis(50));
            screen.draw(new Canvas(frame));
        }
    }

    public static long pageNumber(QzMainActivity reader) {
        return reader.readerScreen.readingView.callbacks.getSelectionRange().getGlobalIndex();
    }

    /** The text view under the view whose text holds the words. */
    public static View titleWith(View view, String words) {
        if (view instanceof android.widget.TextView) return textOf(view).contains(words) && view.isShown() ? view : null;
        if (view instanceof android.view.ViewGroup) {
            for (int k = 0; k < ((android.view.ViewGroup) view).getChildCount(); k++) {
                View found = titleWith(((android.view.ViewGroup) view).getChildAt(k), words);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static String textOf(View view) {
        if (view instanceof android.widget.TextView) return ((android.widget.TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int k = 0; k < ((android.view.ViewGroup) view).getChildCount(); k++) text.append(textOf(((android.view.ViewGroup) view).getChildAt(k)));
        }
        return text.toString();
    }
}
