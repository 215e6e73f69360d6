/*
 * Changes the base style's font size by delta and rebuilds the current reader view. A delta of 0
 * resets the size to 50; otherwise the result must stay within 46 to 54, and a step outside that
 * range shows a toast and returns with the size unchanged. After any change the current
 * ReaderTextView rebuilds its content, the controller refreshes and the widget is redrawn.
 */
package app.reader3;

import android.widget.Toast;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.ui.android.view.ZLAndroidWidget;

import app.core.CoreApplication;
import app.prefs.IntSetting;
import app.reader.scroll.ReaderCommand;
import app.reader.scroll.ReaderController;
import app.reader.scroll.ReaderTextView;
import styles.StyleCollection;

public class FontSizeAction extends ReaderCommand {
	public final int delta;
	public FBReader reader;

	public FontSizeAction(ReaderController readerController, int delta, FBReader context) {
		super(readerController);
		this.delta = delta;
		this.reader = context;
	}

	@Override
	public void run(Object... params) {
		IntSetting fontSizeOption =
				StyleCollection.getInstance().baseStyle.fontSizeOption;

		fontSizeOption.getValue();
		if (delta == 0) {
			fontSizeOption.setValue(50);
		} else {
			int fontSize = fontSizeOption.getValue();
			// Example: at 53 with delta 2 the sum 55 exceeds 54, so the limit toast is shown and
			// the size stays 53.
			if ((fontSize + delta) > 54) {
				Toast.makeText(reader, "字体已经最大", Toast.LENGTH_LONG).show();
				return;
			} else if ((fontSize + delta) < 46) {
				Toast.makeText(reader, "字体已经最小", Toast.LENGTH_LONG).show();
				return;
			}
			fontSize = fontSize + delta;
			fontSizeOption.setValue(fontSize);
		}
		((ReaderTextView) ((ReaderController) CoreApplication.instance).currentView).contentBuilder();
		controller.refreshView();
		((ZLAndroidWidget) controller.getViewWidget()).postInvalidate();
	}

}
