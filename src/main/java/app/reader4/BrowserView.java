/*
 * In-app browser component that inflates a layout holding a WebView and toolbar buttons. It
 * enables JavaScript, DOM storage, zoom and a wide viewport on the WebView and loads the URL given
 * at construction. All buttons, and the two entries of a lazily built "more" popup, share one
 * touch listener that acts on finger release. A ReaderWebViewClient drives the loading spinner and
 * dims the back and forward buttons after each page. dismissMenu tears the WebView down, after
 * which it must not be used.
 */
package app.reader4;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mibenex.readercore.R;

import app.nodes.ComponentNode;
import app.nodes.ContextProvider;

public class BrowserView extends ComponentNode implements View.OnTouchListener {

    public WebView webView;
    public LinearLayout contentLayout;
    public ImageView closeButton;
    public ImageView prevButton;
    public ImageView nextButton;
    public ImageView moreButton;
    public ImageView refreshButton;
    public ProgressBar loadingView;
    public String url;
    public PopupWindow morePopup;
    public BrowserView(ContextProvider contextProvider,String url) {
        super(contextProvider);
        // The url must be set before initBrowserView, which loads it at its end.
        this.url = url;
        initBrowserView();
    }

    private void initBrowserView(){
        View contentView = View.inflate(context, R.layout.layout_broswer_view,null);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.webview_content);
        closeButton = (ImageView) contentView.findViewById(R.id.close);
        prevButton = (ImageView) contentView.findViewById(R.id.pre);
        nextButton = (ImageView) contentView.findViewById(R.id.next);
        moreButton = (ImageView) contentView.findViewById(R.id.more);
        refreshButton = (ImageView) contentView.findViewById(R.id.refresh);
        loadingView = (ProgressBar) contentView.findViewById(R.id.loadingview);

        closeButton.setOnTouchListener(this);
        prevButton.setOnTouchListener(this);
        nextButton.setOnTouchListener(this);
        moreButton.setOnTouchListener(this);
        refreshButton.setOnTouchListener(this);

        webView  = (WebView) contentView.findViewById(R.id.webview);
        // Hands the inflated root to the base ComponentNode as its content view.
        super.contentView = contentView;
        WebSettings webSettings =  webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.requestFocus();
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        ReaderWebViewClient readerWebViewClient = new ReaderWebViewClient(context,loadingView);
        // Giving the client both buttons lets it enable or dim them after every page load.
        readerWebViewClient.backButton = prevButton;
        readerWebViewClient.forwardButton = nextButton;
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(readerWebViewClient);
        webView.loadUrl(url);
    }


    /**
     * Each branch returns true on ACTION_DOWN so the rest of the gesture keeps reaching this view,
     * then acts on ACTION_UP; other actions and unknown views return false.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.close) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Skips the back press while the activity is already finishing.
                if (!activity.isFinishing()) {
                    activity.onBackPressed();
                }
                return true;
            }
        } else if (view.getId() == R.id.pre) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // With no history left, only a short toast is shown instead of navigating.
                    Toast.makeText(context, "\u5f53\u524d\u5df2\u7ecf\u662f\u7b2c\u4e00\u9875\u4e86", 0).show();
                }
                return true;
            }
        } else if (view.getId() == R.id.next) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // At the end of forward history the tap does nothing.
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                return true;
            }
        } else if (view.getId() == R.id.more) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // The popup is built once and reused; its two text entries get this same listener,
                // which is why copy_link and other_open are handled below.
                if (morePopup == null) {
                    View contentView = View.inflate(this.context, R.layout.broswercontroller_popupwindow_view, null);
                    TextView tvCopy = (TextView) contentView.findViewById(R.id.copy_link);
                    TextView tvOpen = (TextView) contentView.findViewById(R.id.other_open);
                    tvCopy.setOnTouchListener(this);
                    tvOpen.setOnTouchListener(this);
                    // -2 is WRAP_CONTENT for both width and height.
                    this.morePopup = new PopupWindow(contentView, -2, -2);
                    this.morePopup.setAnimationStyle(R.style.AnimationPreview);
                    this.morePopup.setFocusable(true);
                    this.morePopup.setOutsideTouchable(true);
                    // A background drawable is set because PopupWindow needs one for outside
                    // touches to dismiss it on older Android releases.
                    this.morePopup.setBackgroundDrawable(new BitmapDrawable());
                }
                // Gravity 0 places the popup at raw coordinates: horizontally at the button's
                // centre and vertically at its bottom edge, taken from the button's position
                // within its parent. For example, left 600, width 80, top 10 and height 40 give
                // (640, 50).
                this.morePopup.showAtLocation(moreButton, 0, moreButton.getLeft() + (moreButton.getWidth() / 2), moreButton.getTop() + moreButton.getHeight());
                return true;
            }
        } else if (view.getId() == R.id.refresh) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                webView.reload();
                return true;
            }
        } else if (view.getId() == R.id.copy_link) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                ((ClipboardManager) this.activity.getSystemService("clipboard")).setText(this.url);
                Toast.makeText(context, resources().getString(R.string.general__web_window_view__copy_notify), 0).show();
                if (morePopup != null) {
                    morePopup.dismiss();
                }
                return true;
            }
        } else if (view.getId() == R.id.other_open) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // The popup is closed before the VIEW intent hands the url to whichever app
                // handles it.
                if (morePopup != null) {
                    morePopup.dismiss();
                }
                Intent localIntent = new Intent();
                localIntent.setAction("android.intent.action.VIEW");
                localIntent.setData(Uri.parse(this.url));
                this.activity.startActivity(localIntent);
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean dismissMenu() {
        // Detaches the WebView from its layout before destroying it, and nulls the field so later
        // calls skip destroy.
        contentLayout.removeView(webView);
        if(webView != null){
            webView.destroy();
            webView = null;
        }
        return false;
    }
}
