/*
 * Web view client that shows a progress view while a page loads and hides it when loading finishes
 * or fails. After each page it updates the enabled state and opacity of the optional back and
 * forward buttons. It keeps http and https navigation inside the same WebView.
 */
package app.reader4;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class ReaderWebViewClient extends WebViewClient {

    public View progressView;
    public ImageView backButton;
    public ImageView forwardButton;

    public ReaderWebViewClient(Context context,View progressView) {
        this.progressView = progressView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (progressView != null) {
            // 8 is View.GONE, matching the error path below.
            progressView.setVisibility(8);
        }
        if (backButton != null) {
            if (view.canGoBack()) {
                backButton.setEnabled(true);
                backButton.setAlpha(1.0f);
            } else {
                backButton.setEnabled(false);
                // Half opacity marks a disabled button; full opacity restores it.
                backButton.setAlpha(0.5f);
            }
        }
        if (forwardButton != null) {
            if (view.canGoForward()) {
                forwardButton.setEnabled(true);
                forwardButton.setAlpha(1.0f);
            } else {
                forwardButton.setEnabled(false);
                forwardButton.setAlpha(0.5f);
            }
        }
        // Shows the WebView once a page has finished.
        view.setVisibility(View.VISIBLE);

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap icon) {
        super.onPageStarted(view, url, icon);
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true for other schemes drops the navigation entirely; http and https are
        // loaded explicitly in this view, so no outside app is launched.
        if(!url.startsWith("http:") && !url.startsWith("https:")){
            return true;
        }
        view.loadUrl(url);
        return true;
    }
}
