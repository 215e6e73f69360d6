/*
 * Dialog button handler that only finishes the app-market activity; the dialog and button index
 * are ignored, so any button it is set on behaves the same.
 */
package app.ui;

import android.content.DialogInterface;

import com.am1105.ryzs.activity.ConnectAppMarketActivity;

public class ConnectAppMarketPositiveListener implements DialogInterface.OnClickListener {
    public final ConnectAppMarketActivity activity;

    public ConnectAppMarketPositiveListener(ConnectAppMarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }
}
