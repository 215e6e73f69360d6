/*
 * Builds its screen in onCreate: it registers with BaseActivity through G and F, inflates the
 * layout and wires the close button. It then sets the WebView's clients before loading INTENT_URL.
 * The chrome client drives the progress bar and also the title text when none was passed in.
 */
package zuo.biao.library.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import zuo.biao.library.R;
import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.observer.UserInfoBean;

/**
 * Shows a web page. The title is the one given, or else the page's own. Links open in the same
 * view, and back goes back through them before closing.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    public static final String INTENT_TITLE = "INTENT_TITLE";
    public static final String INTENT_URL = "INTENT_URL";

    /**
     * Builds the intent that opens this page with the given title and address.
     */
    public static Intent N(Context context, String title, String url) {
        return new Intent(context, WebViewActivity.class).putExtra(INTENT_TITLE, title).putExtra(INTENT_URL, url);
    }

    public TextView titleText;
    public ProgressBar progressBar;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        // F requests no title bar, so it must come before setContentView.
        F();
        setContentView(R.layout.activity_web_view);

        titleText = findViewById(R.id.title);
        progressBar = findViewById(R.id.progress_circular);
        webView = findViewById(R.id.mWebView);
        // Throws if the layout has no closeBtn, because B calls setOnClickListener on the view it
        // finds.
        B(R.id.closeBtn, this);

        final String title = getIntent().getStringExtra(INTENT_TITLE);
        titleText.setText(title);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the address here and returning true keeps navigation in this WebView,
                // which fills the history that onBackPressed walks.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar shows for any progress below 100 and is hidden once loading reaches 100.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // The page's title fills in only when the given title is null or empty, so a given
                // title is never replaced.
                if (TextUtils.isEmpty(title)) {
                    titleText.setText(pageTitle);
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra(INTENT_URL));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.closeBtn) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the WebView's internal state; the view must not be used after this.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void d() {
    }

    @Override
    public void y() {
    }

    @Override
    public void z(UserInfoBean user) {
    }
}
