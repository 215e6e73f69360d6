/*
 * Dialog click handler that asks the app market to open a detail page for a fixed package, then
 * closes the hosting activity whatever the launch outcome.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import com.am1105.ryzs.activity.ConnectAppMarketActivity;
import com.huawei.hiar.exceptions.ARFatalException;

public class AppMarketLauncher implements DialogInterface.OnClickListener {
    public final ConnectAppMarketActivity activity;

    public AppMarketLauncher(ConnectAppMarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            Activity mActivity = activity;
            try {
                // The intent is bound to the market's package with setPackage, so only that app
                // can receive it; if that app is absent, startActivity throws
                // ActivityNotFoundException.
                Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
                intent.putExtra("APP_PACKAGENAME", "com.huawei.arengine.service");
                intent.setPackage("com.huawei.appmarket");
                intent.setFlags(268435456);
                mActivity.startActivity(intent);
            } catch (SecurityException securityException) {

            } catch (ActivityNotFoundException anfe) {
                anfe.getMessage();

            }
            // Runs after both inner catches, so the activity finishes whether the launch
            // succeeded, was refused with SecurityException or found no handler.
            activity.finish();
        } catch (ActivityNotFoundException e) {
            throw new ARFatalException("Failed to launch ARInstallActivity");
        }
    }
}
