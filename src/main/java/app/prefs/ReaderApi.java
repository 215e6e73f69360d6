/*
 * Declares the reader operations a screen offers on top of page touch handling. These cover
 * display settings, pushing pages and closing the book with completion callbacks, immersive mode,
 * toasts, side-page listeners and the header background. ReaderScreen2 implements it.
 */
package app.prefs;

import android.graphics.drawable.Drawable;

import app.nodes.ComponentNode;
import app.pageview.PageTouchHandler;
import com.syteria.core.app.AppContext;

public interface ReaderApi extends PageTouchHandler {

    public void setFontSize(int fontSize);

    public void setScale(float finalScale);

    public float[] getZoomRange();

    public void setLineSpacing(float lineSpacing);

    public void setFontSettings(AppContext fontSettings);

    public void setPageTheme(AppContext theme);

    /**
     * In ReaderScreen2 the result is false when the page is already on the content page stack and
     * nothing is pushed.
     */
    public boolean pushPage(ComponentNode onPageView, Runnable watcher);

    public void closeBook(Runnable watcher);
    public void enterImmersive();
    public void exitImmersive();
    public void setTouchEnabled(boolean enabled);
    public void showToast(String message);
    public void addSidePagesChangedListener(SidePagesListener l);
    public void removeSidePagesChangedListener(SidePagesListener l);
    public Drawable getHeaderBackground();
    public boolean hasPages();

    interface SidePagesListener {
    }
}
