/*
 * Lets the user change their nickname. The field is prefilled from MainActivity.currentUser. Save
 * trims the input, rejects a name that is empty or unchanged, and sends it through
 * UserApi.updateProfile. When onResult gets request code 1015 with success, it shows a message,
 * broadcasts ACTION_REFRESH_USER and closes the screen two seconds later; on failure the screen
 * stays open with the server's text.
 */
package com.am1105.ryzs.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.api.UserApi;
import app.callback.ResultCallback;
import app.util.AppUtils;
import app.util.ClearableEditWatcher;

import com.am1105.ryzs.R;

import zuo.biao.library.observer.UserInfoBean;

public class EditNameActivity extends CommonBackTitleActivity implements View.OnClickListener, ResultCallback {
    public Button delButton;
    public EditText nameEdit;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        B(R.id.save, this);
        nameEdit = findViewById(R.id.edit);
        delButton = findViewById(R.id.delBtn);
    }

    @Override
    public void onResult(int requestCode, String text, Boolean isSuccess) {
        A();
        switch (requestCode){
            case 1015:
                if (isSuccess) {
                    J(R.string.change_succeed);
                    AppUtils.sendBroadcastAction(r, "ACTION_REFRESH_USER");
                    // finish runs 2000 ms after success rather than at once, so the success
                    // message is on screen while the activity is still open.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 2000);
                } else {
                    K(text);
                }
                break;
        }
    }

    @Override
    public void d() {

    }

    @Override
    public void y() {

    }

    @Override
    public void z(UserInfoBean userInfo) {

    }

    @Override
    public String getTitleText() {
        return getString(R.string.edit_nick);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        setContentView(R.layout.activity_edit_name);
        initTitleBar();
        // The watcher is constructed only for its effect on nameEdit and delButton; the instance
        // is not kept.
        new ClearableEditWatcher(r, nameEdit, delButton);
        UserInfoBean mUser = MainActivity.currentUser;
        if (mUser != null) {
            // Only a non-empty nickname is copied in; otherwise the field stays as the layout
            // defines it.
            if (!TextUtils.isEmpty(mUser.nickName)) {
                nameEdit.setText(MainActivity.currentUser.nickName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                // Input is trimmed before the checks, so " Tom " is compared and saved as "Tom".
                String newName = nameEdit.getText().toString().trim();
                // Both an empty name and a name equal to the current nickname get the same
                // nick_rule message. When currentUser is null, only emptiness is checked.
                if (TextUtils.isEmpty(newName) || (MainActivity.currentUser != null
                        && newName.equals(MainActivity.currentUser.nickName))) {
                    J(R.string.nick_rule);
                    return;
                }
                I("");
                // The name goes in the first argument and the other two are sent empty;
                // EditUserInfoActivity uses the third argument for the sex choice.
                UserApi.updateProfile(newName, "", "", this);
                break;
        }
    }
}
