/*
 * Embeds web content for an external-link box in the reading view. Network URLs load straight into
 * the WebView. Any other URL is opened as a stream from the book and extracted by StreamCache into
 * a directory named after its cache file, and onReady then loads the first index.html found there.
 * When the link's iType is 6, a zoom toggle button sits in the bottom-right corner. release
 * cancels a pending extraction and destroys the WebView.
 */
package com.syteria.reader.ui.reading;

import app.display.DensityUtil;
import app.util2.FileUtils;
import app.media.MediaCache;
import app.reading.ChapterLinkHandler;
import app.reading.ReadingHost;
import app.reading.StreamCache;
import app.reading.WebZoomToggleListener;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mibenex.readercore.R;
import com.syteria.examhtml.ExamWebViewClient;
import com.syteria.kernel.QzStream;
import com.syteria.kernel.epublib.QzeExternLinkInfo;

import java.io.File;

public class ReadingWebCompont extends RelativeLayout implements MediaCache.MediaCacheCallback{
    public Context context ;
    public WebView webView;
    public Rect bounds ;
    public int margin = 10 ;
    public ReadingHost document ;
    public StreamCache loader ;
    public String url ;
    public boolean ready = false ;

    public ReadingWebCompont(Context context, QzeExternLinkInfo info,
                             ReadingHost document) {
        super(context);
        this.context = context;
        // Only the box's width and height are used, to size the zoom button's rect.
        this.bounds = info.mBox.toRect();
        this.document = document ;
        this.url = info.mLinkUrl ;

        webView = new WebView(context);
        addView(webView,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ExamWebViewClient wvc = new ExamWebViewClient(context);
        // Links clicked in the page are handed to a ChapterLinkHandler built around this
        // component.
        wvc.callback = new ChapterLinkHandler(this);
        webView.setWebViewClient(wvc);


        WebSettings webSettings = webView.getSettings();

        //设置是否支持js
        webSettings.setJavaScriptEnabled(true);
        //设置是否可以访问本地文件
        webSettings.setAllowFileAccess(true);

        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setJavaScriptEnabled(true);
        // Lays the page out at its own viewport width, then zooms out so that width fits the box.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        //设置是否使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置是否保存为应用缓存
        webSettings.setAppCacheEnabled(true);

        //设置是否使用本地存储
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        //设置编码格式
        webSettings.setDefaultTextEncodingName("GBK");
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        if(info.iType == 6){
            Drawable btnDrawable = getResources().getDrawable(R.drawable.button_reading_gif_fangda);
            // 设置放大按钮位置
            Drawable toggleBtn = btnDrawable ;
            int ibw = toggleBtn.getIntrinsicWidth();
            int ibh = toggleBtn.getIntrinsicHeight();
            Rect mTogglerBounds = new Rect();
            // The computed rect only supplies the button's size; its position comes from the
            // parent-aligned rules and margins. For example, a 48 by 48 px icon and a 10 dp margin
            // at density 2 (20 px) in a 400 by 300 box give left 332 and top 232, so the
            // LayoutParams are 48 by 48.
            mTogglerBounds.left = bounds.width() - ibw - DensityUtil.dip2px(getContext(), margin);
            mTogglerBounds.top = bounds.height() - ibh - DensityUtil.dip2px(getContext(), margin);
            mTogglerBounds.right = mTogglerBounds.left + ibw;
            mTogglerBounds.bottom = mTogglerBounds.top + ibh;
            ImageView button = new ImageView(context);
            button.setImageDrawable(btnDrawable);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mTogglerBounds.width(), mTogglerBounds.height());
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            lp.setMargins(0, 0, DensityUtil.dip2px(getContext(), margin), DensityUtil.dip2px(getContext(), margin));
            button.setLayoutParams(lp);
            addView(button);
            button.setOnClickListener(new WebZoomToggleListener(this));
        }
        // isNetworkUrl accepts only http and https URLs; anything else is treated as a path inside
        // the book.
        if (URLUtil.isNetworkUrl(this.url)) {
            webView.loadUrl(this.url);
        } else {
            QzStream stream = this.document.getSelectionRange().openBookStream(this.url) ;
            loader = new StreamCache(context,stream,this.url,ReadingWebCompont.this) ;
            // Reuse an already extracted, non-empty directory; otherwise extract it in the background.
            if (! new File(loader.cacheFile.getAbsolutePath()+ "dir" ).exists() ||
                    FileUtils.getFolderSize(new File(loader.cacheFile.getAbsolutePath() + "dir")) <= 0 ||
                    ! new File(loader.cacheFile.getAbsolutePath()+ "dir" ).isDirectory()) {
                loader.copyTask = loader.new CopyTask(null);
                loader.copyTask.execute(new Void[0]);
            } else {
                // extractedPath must be set before the callback, because onReady builds the page
                // path from it.
                loader.extractedPath = loader.cacheFile
                        .getAbsolutePath() + "dir";
                loader.callback.onReady();
            }
        }
    }

    @Override
    public void onReady() {
        String webPath = "" ;
        // Files are matched by substring, so the first listed file whose path contains index.html
        // wins. If none matches, or no directory was set, nothing is loaded.
        if( loader.extractedPath != null && ! loader.extractedPath.isEmpty() ){
            File dstDir = new File( loader.extractedPath ) ;
            for (File file : FileUtils.listHtmlFiles(dstDir)) {
                if( file.getAbsolutePath().contains("index.html") ){
                    webPath = "file://" + file.getAbsolutePath() ;
                    break;
                }
            }
        }
        if( !webPath.isEmpty() ){
            webView.loadUrl(webPath);
        }

    }


    @Override
    public void onProgress(int progress) {
    }
    @Override
    public void onError2() {

    }

    /**
     * cancel(true) also allows an extraction already in progress to be interrupted. Both fields
     * are then nulled, so a second call does nothing.
     */
    public void release(){
        if(loader != null){
            if(loader.copyTask != null){
                loader.copyTask.cancel(true);
            }
            loader = null ;
        }
        if(webView != null){
            webView.destroy();
            webView = null;
        }
    }

}
