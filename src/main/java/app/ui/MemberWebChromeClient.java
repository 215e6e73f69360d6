/*
 * Chrome client for the member web page that defers progress and title events to the platform's
 * WebChromeClient behaviour. It keeps no reference to the activity passed to its constructor.
 */
package app.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.am1105.ryzs.activity.MemberWebActivity;

public class MemberWebChromeClient extends WebChromeClient {

    public MemberWebChromeClient(MemberWebActivity memberWebActivity) {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
}
