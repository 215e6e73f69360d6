/*
 * Adjusts a reader setting chosen by the mode fixed at construction. Mode 0 sets the preset option
 * to amount, and any other mode adds amount to the base font size, so a negative amount shrinks
 * it. Both paths clear the controller's caches and invalidate the view widget, so the next draw
 * uses the new value.
 */
package app.reader3;

import org.geometerplus.zlibrary.ui.android.view.ZLAndroidWidget;

import app.prefs.IntSetting;
import app.reader.scroll.ReaderCommand;
import app.reader.scroll.ReaderController;
import app.settings.ReaderPreferences;

public class SettingAdjustAction extends ReaderCommand {

    public final int mode;
    public final int amount;

    public SettingAdjustAction(ReaderController controller, int amount, int mode) {
        super(controller);
        this.mode = mode;
        this.amount = amount;
    }

    @Override
    public void execute(Object... params) {
        switch (mode) {
            case 0: {
                IntSetting settings = ReaderPreferences.getInstance().options.presetOption;
                settings.getValue();
                settings.setValue(amount);
                application.clearCaches();
                ((ZLAndroidWidget) application.getViewWidget()).g();
                ((ZLAndroidWidget) application.getViewWidget()).postInvalidate();
                return;
            }
            default: {
                IntSetting settings = application.viewOptions.getTextStyleCollection().baseStyle.fontSizeOption;
                // For example, size 18 with amount -2 becomes 16; no bound is applied here.
                settings.setValue(settings.getValue() + amount);
                application.clearCaches();
                ((ZLAndroidWidget) application.getViewWidget()).postInvalidate();
                return;
            }
        }
    }
}
