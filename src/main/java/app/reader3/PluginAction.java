/*
 * Reader action with two modes fixed by the constructor. Mode 0 holds a Uri and, when run, passes
 * a plugin RUN intent for it to ActivityUtils.saveOrientationExtra. Mode 1 holds a name, stores it
 * in the controller's nameOption and asks the widget to redraw. isAvailable is always true in mode
 * 0; in mode 1 it is true only while the stored name differs from the option's current value.
 */
package app.reader3;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.ui.android.view.ZLAndroidWidget;

import app.reader.scroll.ReaderController;
import app.reader4.ActivityUtils;

public class PluginAction extends ReaderAction {
    public final int mode;
    /**
     * Holds a Uri in mode 0 and a String in mode 1; run and isAvailable cast it by mode.
     */
    public Object data;

    public PluginAction(FBReader baseActivity, ReaderController readerController, Uri uri) {
        super(baseActivity, readerController);
        this.mode = 0;
        this.data = uri;
    }

    public PluginAction(FBReader baseActivity, ReaderController readerController, String coreName) {
        super(baseActivity, readerController);
        this.mode = 1;
        this.data = coreName;
    }

    @Override
    public void run(Object... parameter) {
        switch (mode) {
            case 0:
                // A null Uri skips the launch, and ActivityNotFoundException is ignored, so a
                // missing handler leaves the reader unchanged.
                if ((Uri) data != null) {
                    try {
                        ActivityUtils.saveOrientationExtra(
                                reader, new Intent("android.fbreader.action.plugin.RUN", (Uri) data));
                    } catch (ActivityNotFoundException e) {
                    }
                }
                break;
            // Covers mode 1, the only other value the constructors set.
            default:
                controller.viewOptions.nameOption.setValue((String) data);
                ((ZLAndroidWidget) controller.getViewWidget()).g();
                ((ZLAndroidWidget) controller.getViewWidget()).postInvalidate();
        }
    }

    @Override
    public boolean isAvailable() {
        switch (mode) {
            case 0:
                return true;
            default:
                // Example: with nameOption "x" and data "x" the action reports unavailable, since
                // applying it would change nothing.
                return !((String) data).equals(controller.viewOptions.nameOption.getValue());
        }
    }

}
