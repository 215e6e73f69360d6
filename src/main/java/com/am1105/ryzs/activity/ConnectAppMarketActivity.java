/*
 * Displays a dialog asking the user to install from the app market; the builder is set up once in
 * onCreate with cancel and install buttons and a cancel listener, all taken from app.ui.
 */
package com.am1105.ryzs.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.am1105.ryzs.R;

import app.ui.ConnectAppMarketPositiveListener;
import app.ui.AppMarketLauncher;
import app.ui.ConnectAppMarketCancelListener;

/**
 * Connect to the app market guidance page.
 */
public class ConnectAppMarketActivity extends Activity {
    public AlertDialog.Builder dialogBuilder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_app_market);
        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(R.string.arengine_install_app);
        dialogBuilder.setNegativeButton(R.string.arengine_cancel, new ConnectAppMarketPositiveListener(this));
        dialogBuilder.setPositiveButton(R.string.arengine_install, new AppMarketLauncher(this));
        dialogBuilder.setOnCancelListener(new ConnectAppMarketCancelListener(this));
    }

    @Override
    public void onResume() {
        // Builder.show creates a new dialog on every resume, so returning to this screen shows the
        // prompt again.
        if (dialogBuilder != null) {
            dialogBuilder.show();
        }
        super.onResume();
    }
}
