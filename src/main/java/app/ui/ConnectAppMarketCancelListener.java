/*
 * Dialog cancel handler that finishes the app-market activity, so cancelling the dialog, for
 * example with the back key, also closes the screen.
 */
package app.ui;

import android.content.DialogInterface;

import com.am1105.ryzs.activity.ConnectAppMarketActivity;

public class ConnectAppMarketCancelListener implements DialogInterface.OnCancelListener {
    public final ConnectAppMarketActivity activity;

    public ConnectAppMarketCancelListener(ConnectAppMarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        activity.finish();
    }
}
