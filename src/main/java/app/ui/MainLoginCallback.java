/*
 * Handles request 1030 on the main screen. On success the reply is turned into a string by
 * ActivityBannerParser.parseLongUrl and passed to exchangeActiveCode, and on failure K is called
 * with an empty string. Replies with any other request code are ignored.
 */
package app.ui;

import com.am1105.ryzs.activity.MainActivity;

import app.callback.ResultCallback;
import app.util.ActivityBannerParser;

public class MainLoginCallback implements ResultCallback {
    public final MainActivity mainActivity;

    public MainLoginCallback(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onResult(int requestCode, String message, Boolean isSuccess) {
        if (requestCode == 1030) {
            if (isSuccess) {
                String jsonResult = ActivityBannerParser.parseLongUrl(message);
                mainActivity.exchangeActiveCode(jsonResult);
            } else {
                mainActivity.K("");
            }
        }
    }
}
