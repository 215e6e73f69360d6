/*
 * Click handler on the local book screen that only asks the activity to request storage
 * permission.
 */
package app.ui;

import android.view.View;

import com.am1105.ryzs.activity.LocalBookOpenActivity;

public class LocalBookOpenClickListener implements View.OnClickListener {
    public final LocalBookOpenActivity activity;

    public LocalBookOpenClickListener(LocalBookOpenActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestStoragePermission();

    }
}
