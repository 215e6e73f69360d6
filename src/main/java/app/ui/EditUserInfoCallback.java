/*
 * Chains two requests after a head image change. The outer result's body is treated as the new
 * image path and sent through UserApi.updateProfile. When that succeeds, the shared
 * MainActivity.currentUser gets the new headImage, UserEvents channel 1 dispatches it, and the
 * activity's J gets the success string.
 */
package app.ui;

import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.EditUserInfoActivity;
import com.am1105.ryzs.activity.UserEvents;
import com.am1105.ryzs.activity.MainActivity;

import app.api.UserApi;
import app.callback.ResultCallback;
import zuo.biao.library.observer.UserInfoBean;

public class EditUserInfoCallback implements ResultCallback {
    public final EditUserInfoActivity activity;

    public EditUserInfoCallback(EditUserInfoActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onResult(int statusCode, String headImagePath, Boolean isSuccess) {
        if (isSuccess) {
            UserApi.updateProfile("", headImagePath, "", new ResultCallback() {
                @Override
                public void onResult(int statusCode, String responseBody, Boolean isSuccess) {
                    if (isSuccess) {
                        UserInfoBean currentUserInfo = MainActivity.currentUser;
                        // The shared user object is changed in place before dispatch, so the
                        // dispatched value already carries the new image.
                        currentUserInfo.headImage = headImagePath;
                        UserEvents.get(1).dispatch(1, currentUserInfo);
                        activity.J(R.string.change_succeed);
                    }
                }
            });
        }
    }
}
