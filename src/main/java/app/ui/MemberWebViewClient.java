package app.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.am1105.ryzs.activity.MemberWebActivity;

public class MemberWebViewClient extends WebViewClient {
    public final MemberWebActivity activity;
    public final WebView webView;

    public MemberWebViewClient(MemberWebActivity activity, WebView webView) {
        super();
        this.activity = activity;
        this.webView =webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.A();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.I("");
    }

    /**
     * Each URL is loaded into the stored WebView and true is returned, so the system never hands
     * the link to another app.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        webView.loadUrl(url);
        return true;
    }
}
