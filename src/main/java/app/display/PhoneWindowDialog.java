/*
 * A StackedDialog of priority 0 that keeps the base window flags but switches the window to an
 * ordinary application type and clears its token before it is shown.
 */
package app.display;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

public class PhoneWindowDialog extends StackedDialog {

  public PhoneWindowDialog(Context context, int themeResId, Window window) {
    super(context, themeResId);
  }

  @Override
  public void applyWindowFlags(WindowManager.LayoutParams params) {
    super.applyWindowFlags(params);
    params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
    
    params.token = null;
  }

  @Override
  public int getPriority() {
    return 0;
  }

}
