/*
 * Drives the pull-down bookmark header over the reading view. The constructor finds the
 * background, icon, hint text and arrow views and prepares two 200 ms rotation animations.
 * fadeView and slideView start alpha or translate animations that keep their end state.
 * updateBookmarkHint picks the hint text and icon fade from fingerLifted and whether the current
 * page has marks. hideRunnable, posted to the main-thread handler, hides the icon and background
 * and, if the finger was lifted, removes the page's marks or adds a new bookmark for the page.
 */
package app.reading;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.marks.ImageMark;
import app.marks.PageMark;
import app.prefs.ReaderInstance;
import app.reader.gesture.PageSwipeHandler;

import com.mibenex.readercore.R;
import com.syteria.reader.domain.bookshelf.Book;
import com.syteria.reader.ui.reading.DocPageView;
import com.syteria.reader.ui.reading.ReadingView;

import java.util.LinkedList;
import java.util.Objects;

public class BookmarkHintController implements PageSwipeHandler.SwipeListener {
    public final ReadingHost readerHost;
    public final ReadingView readingView;

    public View pullDownBackground;
    public ImageView bookmarkIcon;
    public View logoView;
    public Context context;
    public View headerView;
    public TextView bookmarkHint;
    public ImageView arrowView;

    public Animation rotateUpAnim;
    public Animation rotateDownAnim;


    public BookmarkHintController(Context context, ReadingHost readerHost, ReadingView readingView) {
        this.readerHost = readerHost;
        this.readingView = readingView;
        this.context = context;
        rotateUpAnim = AnimationUtils.loadAnimation(this.context, R.anim.rotate_up);
        rotateDownAnim = AnimationUtils.loadAnimation(this.context, R.anim.rotate_down);
        // Fill-after keeps the arrow at its final rotation when each animation ends, instead of
        // snapping back.
        rotateUpAnim.setDuration(200);
        rotateUpAnim.setFillAfter(true);
        rotateUpAnim.setFillEnabled(true);
        rotateDownAnim.setDuration(200);
        rotateDownAnim.setFillAfter(true);
        rotateDownAnim.setFillEnabled(true);

        pullDownBackground = readingView.findViewById(R.id.reading__reading_view__pull_down_background);
        logoView = readingView.findViewById(R.id.reading__reading_background_view__logo);
        bookmarkIcon = (ImageView) readingView.findViewById(R.id.reading__reading_view__bookmark);
        headerView = readingView.findViewById(R.id.reading__reading_background_view__header);
        // The hint text and arrow are looked up inside headerView, not directly in readingView.
        bookmarkHint = (TextView) headerView.findViewById(R.id.reading__reading_background_view__bookmark_hint);
        arrowView = (ImageView) headerView.findViewById(R.id.reading__reading_background_view__arrow);

        // A zero-length fade from 0 to 0 with fill-after hides the icon at once while leaving its
        // visibility and layout untouched.
        fadeView(bookmarkIcon, 0F, 0F, 0L, null);
    }

    /**
     * fingerLifted selects the hint prefix and decides whether hideRunnable adds or removes a
     * bookmark.
     */
    public boolean fingerLifted = false;
    public boolean dragging = false;

    /**
     * Calling startAnimation replaces any animation running on the view, and the listener may be
     * null.
     */
    public final void fadeView(final View view, float startAlpha, float endAlpha,
                               long duration,
                               final Animation.AnimationListener listener) {
        AlphaAnimation animation = new AlphaAnimation(startAlpha, endAlpha);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    public final void slideView(final View view, float startX, float endX,
                                float startY, float endY, long duration,
                                final Animation.AnimationListener listener) {
        TranslateAnimation animation = new TranslateAnimation(startX, endX, startY, endY);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /**
     * Bound to the main looper, so hideRunnable runs on the UI thread wherever it is posted from.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            getDocPageView().setIsHideMarkIcon(false);
            fadeView(bookmarkIcon, 0F, 0F, 0L, null);
            // Without a lifted finger the runnable only resets the icon and background, and the
            // bookmarks stay as they were.
            if (fingerLifted) {
                do {
                    LinkedList<PageMark> pageMarks = getDocPageView().getPageMarks();
                    if (pageMarks.size() > 0) { // 请求移除当前页的书签
                        Objects.requireNonNull(ReaderInstance.instance);
                        Book book = readerHost.getBookshelfRepository();
                        book.removeMarks(pageMarks, true);
                    } else {
                        Objects.requireNonNull(ReaderInstance.instance);
                        Book book = readerHost.getBookshelfRepository();
                        // Page text longer than 100 characters is cut to its first 100, and null
                        // or empty text becomes "". For example, 250 characters of text keep the
                        // first 100.
                        String note = readerHost.getSelectionRange().getPageText();
                        if (note != null && note.length() > 100) {
                            note = note.substring(0, 100);
                        }
                        if (TextUtils.isEmpty(note)) {
                            note = "";
                        }
                        // The cast requires PageMark.create(BOOKMARK) to return an ImageMark; any
                        // other type throws ClassCastException.
                        final PageMark imageMark = (ImageMark) PageMark.create(PageMark.BOOKMARK);
                        imageMark.bookId = readerHost.getBookshelfRepository().bookUuid;
                        imageMark.text = note;
                        // The mark spans from the current page's start anchor to its end anchor.
                        imageMark.start = readerHost.getCurrentPage2().getStartAnchor();
                        imageMark.end = readerHost.getCurrentPage2().getEndAnchor();
                        book.addMark(imageMark);
                    }
                } while (false);
            }

            // The background is hidden whether or not a bookmark was changed.
            pullDownBackground.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * The paginator's current view must be a DocPageView, or the cast throws.
     */
    public final DocPageView getDocPageView() {
        return (DocPageView) readerHost.getPaginator().getCurrentView();
    }

    public final boolean hasPageMarks() {
        return getDocPageView().getPageMarks().size() > 0;
    }

    public float touchStartX;
    public float touchStartY;

    public final void updateBookmarkHint() {
        String prefix = fingerLifted ? context.getString(R.string.lift_finger) : context.getString(R.string.down_drag);
        bookmarkHint.setText(hasPageMarks() ?
                new StringBuilder()
                        .append(prefix)
                        .append(context.getString(R.string.remove_bookmark))
                        .toString()
                : new StringBuilder()
                .append(prefix)
                .append(context.getString(R.string.add_bookmark))
                .toString());
        // The XOR shows the icon when exactly one condition holds. Lifted with no marks shows it
        // (a mark will be added). Lifted with marks hides it (the marks will be removed). Still
        // dragging with marks shows it.
        if (fingerLifted ^ hasPageMarks()) {
            fadeView(bookmarkIcon, 0F, 1F, 200L, null);
        } else {
            fadeView(bookmarkIcon, 0F, 0F, 0L, null);
        }
    }
}
