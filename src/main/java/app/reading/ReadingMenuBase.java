/*
 * Base of the reading overlay menu. It inflates a full-screen menu layout, resolves the
 * ReadingHost service, and wires taps: the background closes the menu, while the navigation and
 * bookmark buttons first close it if it is showing and then call into the host. Subclasses decide
 * how the menu starts, closes and reports whether it is showing. onMenuPressed can queue a
 * book-closing action in pendingAction for the subclass's close handling to run.
 */
package app.reading;

import android.annotation.TargetApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.mibenex.readercore.R;

import app.balloon.BalloonStack;
import app.nodes.ContextProvider;
import app.prefs.ReaderApi;

public abstract class ReadingMenuBase extends BalloonStack {
    /**
     * Work queued to run on the next close; null when nothing is queued.
     */
    public Runnable pendingAction = null;
    public final View bookmarkButton;
    public final ReadingHost readerController;

    public ReadingMenuBase(ContextProvider service) {
        super(service);

        readerController = context.findService(ReadingHost.class);
        int reading__reading_menu_view = R.layout.reading__reading_menu_view_epub;
        this.contentView = LayoutInflater.from(this.activity).inflate(reading__reading_menu_view, null);
        // Inflating with a null root leaves the view without layout params, so MATCH_PARENT params
        // are set explicitly here.
        this.contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.bookmarkButton = findView(R.id.reading__reading_menu_view__bookmark);

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the menu background outside any button closes the menu.
                onMenuClose();
            }
        });

        findView(R.id.reading__reading_menu_bottom_view__navigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIfShowing();
                readerController.showNavigation();
            }
        });

        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIfShowing();
                readerController.recycle2();
            }
        });
    }

    @Override
    public abstract void onStart(boolean enterAnim);

    @Override
    public abstract void onMenuClose();

    public abstract boolean isMenuShowing2();

    @Override
    public void onMenuOpen() {
        readerController.showNavigation();
    }

    @Override
    public boolean dismissMenu() {
        // Reports the back press as handled in every case, after handleBack has run.
        handleBack();
        return true;
    }

    @Override
    @TargetApi(14)
    public boolean onMenuPressed() {
        // Reads subMenu through a cast to ReadingMenuView. The book-close action is queued only
        // when no sub menu is open, the host is not tracking a touch, the device has no permanent
        // menu key and night mode is off. Otherwise it returns false and the press is left to
        // other handlers.
        if (((ReadingMenuView) this).subMenu == null && !readerController.isTrackingTouch() &&
                !ViewConfiguration.get(context).hasPermanentMenuKey() && !readerController.isNightMode()) {
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    context.findService(ReaderApi.class).closeBook(null);
                }
            };
            handleBack();
            return true;
        }
        return false;
    }

    /**
     * Guarded by isMenuShowing2, so calling it on a closed menu does not rerun onMenuClose or any
     * pendingAction.
     */
    public void dismissIfShowing() {
        if (isMenuShowing2()) {
            onMenuClose();
        }
    }
}
