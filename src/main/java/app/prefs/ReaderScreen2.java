/*
 * Acts as the reader's screen controller and owns at most one reading presenter, held in
 * readingView, whose content view sits inside the MainFrameView built in the constructor. Opening
 * a book runs from the launch intent through openIntentBook into openBook. openBook checks
 * storage, the book and its file, then either jumps within the book already shown or tears down
 * the old presenter and installs a new ReadingView2. closeBook and closeReadingView share the
 * teardown sequence, and closeBook also finishes the activity. Display settings are passed on to
 * the activity as a ManagedActivity, and immersive mode switches window and system UI flags.
 */
package app.prefs;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.mibenex.readercore.R;
import com.syteria.core.app.AppContext;
import com.syteria.core.app.ManagedActivity;
import com.syteria.reader.domain.bookshelf.Book;
import com.syteria.reader.ui.MainFrameView;
import com.syteria.reader.ui.general.PageGallery;
import com.syteria.reader.ui.general.ScreenController;
import com.syteria.reader.ui.reading.BaseReadingPresenter;
import com.syteria.reader.ui.reading.ReadingView2;

import shelf.BookDatabase;
import app.nodes.ComponentNode;
import app.nodes.ContextProvider;
import app.nodes.NodeContext;
import app.display.DensityUtil;
import app.pool2.UiThreadHandler;
import app.pageview.SlidePageView;
import app.pageview.WrapperPage;
import reader.TextPosition;
import position.ListPosition;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class ReaderScreen2 extends ScreenController implements ReaderApi {

    /**
     * Holds chained open tasks that openBook creates while currentTask is already set; a new task
     * runs at once only when currentTask is null.
     */
    public final LinkedList<Runnable> pendingTasks = new LinkedList<Runnable>();
    public Runnable currentTask = null;
    public final MainFrameView frameView;
    /**
     * Starts true, so enterImmersive has no effect until exitImmersive has cleared it;
     * setImmersive reads it to choose which system UI state to apply.
     */
    public boolean immersive = true;
    /**
     * Filled through addSidePagesChangedListener; because it is a HashSet, adding the same
     * listener twice keeps a single entry.
     */
    public final Set<SidePagesListener> sidePagesListeners = new HashSet<SidePagesListener>();
    /**
     * The one open reading presenter, or null when no book is shown; openBook replaces it, and the
     * close paths set it back to null inside their close callbacks.
     */
    public BaseReadingPresenter readingView = null;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ReaderScreen2(ContextProvider context) {
        super(context);
        // Registers this screen at the front of the context's feature cache; unbindSystemUi
        // removes it again.
        this.context.cache.addFeatureFirst(this);
        frameView = new MainFrameView(this.context);
        // The frame becomes this controller's content view, and each reading presenter's content
        // view is later added to it and removed from it.
        contentView = frameView;
    }

    @Override
    public boolean hasPages() {
        // Requires an open reading view, because getReadingView returns null otherwise and
        // contentPage is then read from null.
        return getReadingView().contentPage.getPageCount() > 0;
    }

    @Override
    public boolean pushPage(ComponentNode page, Runnable watcher) {
        // The reading view and its content page are both brought to the front before the duplicate
        // check, so this happens even when nothing is pushed afterwards.
        WrapperPage view = getReadingView();
        bringToFront(view);
        view.bringToFront(view.contentPage);
        SlidePageView contentPage = view.contentPage;
        boolean pushed;
        // A page that already has a wrapper on the content page is not pushed twice; the method
        // then returns false and never hands watcher on.
        if (contentPage.findWrapper(page) != null) {
            pushed = false;
        } else {
            // Wraps the page in a DimmedPage, pushes it with an inward transition and passes
            // watcher along; true is returned once the push has been started.
            contentPage.pushPage(contentPage.new DimmedPage(contentPage.context, page, 1.0f),
                    contentPage.createTransition(PageGallery.AnimDirection.IN, page), 300, watcher);
            contentPage.hidePageAnimated(page);
            pushed = true;
        }
        return pushed;
    }

    @Override
    public boolean turnToPage(ComponentNode page, Runnable watcher) {
        WrapperPage view = getReadingView();
        bringToFront(view);
        view.bringToFront(view.contentPage);
        SlidePageView contentPage = view.contentPage;
        boolean turned;
        // Same duplicate check and push as pushPage, except that ConfigManager is refreshed before
        // the new page is wrapped.
        if (contentPage.findWrapper(page) != null) {
            turned = false;
        } else {
            NodeContext nodeContext = contentPage.context;
            ConfigManager.getInstance().refresh();
            contentPage.pushPage(contentPage.new DimmedPage(nodeContext, page, 1.0f),
                    contentPage.createTransition(PageGallery.AnimDirection.IN, page), 300, watcher);
            contentPage.hidePageAnimated(page);
            turned = true;
        }
        return turned;
    }

    @Override
    public void enterImmersive() {
        // Because the field starts true, the first call here only does something after
        // exitImmersive has run.
        if (immersive) return;
        immersive = true;
        hideSystemUi();
    }

    @Override
    public void exitImmersive() {
        // No guard here, so each call applies the shown system UI state again even if it is
        // already shown.
        immersive = false;
        showSystemUi();
    }

    @Override
    public void setFontSize(int fontSize) {
        // All settings methods cast the activity to ManagedActivity and need the hosting activity
        // to be one. Font size updates the font and then invalidates views. Line spacing and font
        // settings go through updateTypesetting, and theme and scale through updateDisplay.
        ManagedActivity managedActivity = (ManagedActivity) activity;
        managedActivity.fontSize = fontSize;
        managedActivity.updateFont();
        managedActivity.invalidateViews();
    }

    @Override
    public void setFontSettings(AppContext fontSettings) {
        ManagedActivity managedActivity = (ManagedActivity) activity;
        managedActivity.fontSettings = fontSettings;
        managedActivity.updateTypesetting();
    }

    @Override
    public void setPageTheme(AppContext theme) {
        ManagedActivity managedActivity = (ManagedActivity) activity;
        managedActivity.pageTheme = theme;
        managedActivity.updateDisplay();
    }

    @Override
    public void setScale(float finalScale) {
        ManagedActivity managedActivity = (ManagedActivity) activity;
        managedActivity.scale = finalScale;
        managedActivity.updateDisplay();
    }

    @Override
    public float[] getZoomRange() {
        // A new array is built on each call, so a caller may change it without affecting later
        // results; index 0 holds 0.02 and index 1 holds 1.0.
        return new float[]{0.02f, 1.0f};
    }

    @Override
    public void setLineSpacing(float lineSpacing) {
        ManagedActivity managedActivity = (ManagedActivity) activity;
        managedActivity.lineSpacing = lineSpacing;
        managedActivity.updateTypesetting();
    }

    @Override
    public void setImmersive(boolean isImmersive) {
        // Only a true argument has an effect. It applies again the mode recorded in the immersive
        // field without changing that field: true hides the system UI and false shows it.
        if (isImmersive) {
            if (immersive) {
                hideSystemUi();
            } else {
                showSystemUi();
            }
        }
    }

    @Override
    public void setTouchEnabled(boolean enabled) {
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final void hideSystemUi() {
        // Clearing all four flags first removes any FORCE_NOT_FULLSCREEN left by showSystemUi,
        // which would otherwise override the FULLSCREEN flag added next.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        // Model-specific: bottom padding of 20 px plus no-limits layout. showSystemUi resets the
        // padding to 0.
        if (Build.MODEL.equalsIgnoreCase("Kindle Fire")) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            activity.getWindow().getDecorView().setPadding(0, 0, 0, 20);
        }

        // Reading the current visibility and ORing in the six flags keeps every other visibility
        // bit as it was, so calling this twice gives the same value.
        int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final void showSystemUi() {
        // Clears the same four flags as hideSystemUi before adding this mode's flags.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // The shown state adds FORCE_NOT_FULLSCREEN and LAYOUT_INSET_DECOR in place of FULLSCREEN,
        // and leaves LAYOUT_NO_LIMITS cleared.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);

        if (Build.MODEL.equalsIgnoreCase("Kindle Fire")) {
            activity.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        }

        int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Masking with the complement removes exactly the six flags that hideSystemUi sets and
        // keeps every other visibility bit unchanged.
        uiOptions &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    @Override
    public void unbindSystemUi() {
        // Reverses the constructor's feature registration and drops any system UI visibility
        // listener on the decor view.
        context.cache.removeFeature(this);
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
    }

    @Override
    public Drawable getHeaderBackground() {
        WrapperPage view = getReadingView();
        if (view == null) return null;

        // getReadingView returns the readingView field itself, so whenever a view exists the
        // drawable is loaded through that presenter.
        if (view == readingView) {
            return readingView.loadDrawable(R.drawable.general__dk_header_view__background1);
        } else {
            return null;
        }
    }

    @Override
    public boolean onPageDetached(ComponentNode view) {
        return super.onPageDetached(view);
    }

    @Override
    public boolean closeReadingView() {
        // Closes the document only if it is still open, then asks the presenter to close; the
        // method returns false in every case.
        if (readingView != null) {
            if (!readingView.document.closed) {
                readingView.document.close();
            }

            readingView.close(new Runnable() {
                @Override
                public void run() {
                    // The teardown runs in the close callback and reads readingView at the time it
                    // runs; the field is cleared last so the steps before still reach the
                    // presenter.
                    readingView.saveReadingSession();
                    frameView.removeView(readingView.contentView);
                    detachFromStack(readingView);
                    removeChild(readingView);
                    readingView = null;
                }
            });
        }
        return false;
    }

    // Opens the book named by the launching intent once the screen is laid out and started
    @Override
    public void openIntentBook(boolean readingView ) {
        // The parameter hides the readingView field; nothing happens when it is false.
        if (readingView) {
            final Runnable openBook = new Runnable() {
                @Override
                public void run() {
                    postWhenStarted(new Runnable() {
                        @Override
                        public void run() {
                            BaseReaderApplication application = ReaderApplication.get();
                            Runnable openTask = new Runnable() {
                                @Override
                                public void run() {
                                    // Only bookPath, startChapterUri and initAnchor decide which
                                    // book opens and where it opens.
                                    Intent intent = activity.getIntent();
                                    String bookPath = intent.getStringExtra("bookPath");
                                    String startChapterUri = intent.getStringExtra("startChapterUri");
                                    String initAnchor = intent.getStringExtra("initAnchor");
                                    intent.getIntExtra("bookID", -1);
                                    intent.getBooleanExtra("iszip", true);
                                    // A null or empty bookPath only shows a fixed toast, and the
                                    // activity stays open.
                                    if (bookPath != null && !bookPath.isEmpty()) {

                                        // When this check on the path fails, the invalid-book
                                        // toast is shown and the activity backs out unless it is
                                        // already finishing.
                                        if (cn.sharesdk.framework.a.e_2.a(bookPath)) {
                                            // A chapter URI wins over an anchor: when
                                            // startChapterUri is set, initAnchor is ignored and
                                            // the book opens at that chapter.
                                            if (TextUtils.isEmpty(startChapterUri)) {

                                                if (TextUtils.isEmpty(initAnchor)) {
                                                    openBook(BookDatabase.instance.addBook(bookPath), null, null);
                                                } else {
                                                    // The anchor must be three comma-separated integers,
                                                    // so "12,0,345" becomes TextPosition(12, 0, 345);
                                                    // fewer parts throw from the array access, and text
                                                    // that is not a number throws from Integer.parseInt.
                                                    String[] array = initAnchor.split(",");
                                                    openBook(BookDatabase.instance.addBook(bookPath), new TextPosition(Integer.parseInt(array[0]), Integer.parseInt(array[1]), Integer.parseInt(array[2])), null);
                                                }
                                            } else {
                                                openBook(BookDatabase.instance.addBook(bookPath), null, (startChapterUri));
                                            }
                                        } else {
                                            showToast(loadString(R.string.general__shared__invaild_book));
                                            if (!activity.isFinishing()) {
                                                activity.onBackPressed();
                                            }
                                        }
                                    } else {
                                        showToast("图书不存在");

                                    }
                                }
                            };
                            // Run at once when initialization has already finished, otherwise wait for it
                            if (UiThreadHandler.isOnUiThread() && application.initTask.getStatus() == AsyncTask.Status.FINISHED) {
                                openTask.run();
                            } else {
                                UiThreadHandler.post(new DeferredTask(application, openTask));
                            }

                        }
                    });
                }
            };
            // This is the outermost step: after layout the open waits until the screen has
            // started, and only then is it checked against application initialisation.
            DensityUtil.runAfterLayout(contentView, openBook);
        }
    }

    @Override
    public void showToast(String message) {
        // One Toast is created lazily and reused; later calls replace its text and show it again,
        // so messages in quick succession update the same toast object.
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        }
        toast.setText(message);
        toast.show();
    }

    public Toast toast = null;

    @Override
    public void addSidePagesChangedListener(SidePagesListener l) {
        // Null listeners are ignored both here and in removeSidePagesChangedListener.
        if (l != null) {
            this.sidePagesListeners.add(l);
        }
    }

    @Override
    public void removeSidePagesChangedListener(SidePagesListener l) {
        if (l != null) {
            this.sidePagesListeners.remove(l);
        }

    }

    /**
     * Returns the reading presenter typed as a WrapperPage, or null when none is open.
     */
    public final WrapperPage getReadingView() {
        WrapperPage view = null;
        if (readingView != null) {
            view = readingView;
        }
        return view;
    }

    public void openBook(Book book, ListPosition bookmark, String chapterUri) {
        boolean isSDCardReady = false;
        // The external storage state is read while holding the ConfigManager instance's monitor,
        // and only the mounted state counts as ready.
        synchronized (ConfigManager.getInstance()) {
            isSDCardReady = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
        }

        // Each failure branch calls closeBook, which also finishes the activity; a null book is
        // the only failure that shows no toast.
        if (!isSDCardReady) {
            closeBook(null);
            showToast(loadString(R.string.general__shared__sd_card_unmounted));
        } else if (book == null) {
            closeBook(null);
        } else if (!book.isValid()) {
            closeBook(null);
            showToast(loadString(R.string.general__shared__invaild_book));
        } else {
            File ff = new File(book.bookPath);
            // Every book type except the one at ordinal 3 needs an existing, non-empty file at
            // bookPath; a zero-length file is treated the same as a missing one.
            if (book.getBookType().ordinal()!=3 && (!ff.exists() || ff.length() == 0)) {
                closeBook(null);
                showToast(loadString(R.string.empty_books));
            } else {
                BaseReadingPresenter readingView = this.readingView != null ? this.readingView : null;
                // Reopening the book already shown rebuilds nothing and skips updateReadTime: the
                // presenter only jumps to the bookmark, and with a null bookmark nothing happens.
                if (readingView != null && readingView.book == book) {
                    if (bookmark != null) {
                        readingView.callbacks.goTo(bookmark);
                    }
                } else {
                    BookDatabase.instance.updateReadTime(book);
                    // Only EPUB and TXT get a presenter; any other type closes the book and
                    // reports an unknown format.
                    switch (book.getBookType()) {
                        case EPUB:
                        case TXT:
                            if (readingView != null) {
                                // The old presenter is kept in a final local because the field is
                                // reassigned to the new view below; its close callback tears down
                                // that kept presenter and leaves the field alone.
                                final BaseReadingPresenter oldView = readingView;
                                if (!oldView.document.closed) {
                                    oldView.document.close();
                                }
                                oldView.close(new Runnable() {
                                    @Override
                                    public void run() {
                                        oldView.saveReadingSession();
                                        frameView.removeView(oldView.contentView);
                                        detachFromStack(oldView);
                                        removeChild(oldView);
                                    }
                                });
                            }
                            // The new presenter is installed right after the old one's close is
                            // requested, without waiting for that close callback.
                            addChild(this.readingView = new ReadingView2(context, book, bookmark, chapterUri));
                            frameView.addView(this.readingView.contentView);

                            final ReaderRef ref = new ReaderRef(this);
                            final Runnable waitingTask = new ChainedRunnable(this, ref, null);

                            // currentTask is set before the task runs, so an openBook nested
                            // inside that run queues its own task in pendingTasks instead of
                            // running it.
                            if (currentTask == null) {
                                currentTask = waitingTask;
                                waitingTask.run();
                            } else {
                                pendingTasks.add(waitingTask);
                            }
                            break;

                        default:
                            closeBook(null);
                            showToast(loadString(R.string.general__shared__unkown_book_format));

                    }
                }
            }
        }
    }

    @Override
    public void closeBook(final Runnable watcher) {
        // Same teardown as closeReadingView, except that the presenter is detached from the stack
        // before its session is saved.
        if (readingView != null) {
            if (!readingView.document.closed) {
                readingView.document.close();
            }
            readingView.close(new Runnable() {
                @Override
                public void run() {
                    detachFromStack(readingView);
                    readingView.saveReadingSession();
                    frameView.removeView(readingView.contentView);
                    removeChild(readingView);
                    readingView = null;
                }
            });
        }
        // The activity is finished right away, without waiting for the close callback, and also
        // when no presenter was open.
        activity.finish();
    }

    /**
     * Empty marker interface that ReaderRef implements.
     */
    public static interface OpenCallback {
    }
}
