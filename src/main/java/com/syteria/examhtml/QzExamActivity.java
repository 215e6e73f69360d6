/*
 * Shows an exam stored as local HTML files in a WebView and deletes the exam folder when the
 * activity is destroyed. The folder comes from the "exampath" intent extra; each HTML file found
 * under it whose path contains index.html is loaded as a file URL. Links go through
 * ExamWebViewClient: one containing backToBookShelf closes the activity, any other loads in place.
 * The back key steps back through WebView history before leaving.
 */
package com.syteria.examhtml;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mibenex.readercore.R;

import app.util2.FileUtils;

import java.io.File;
import java.util.List;

public class QzExamActivity extends Activity
{
     public WebView webView = null;
     public String examPath ;
    
     @Override
     public void onCreate ( Bundle savedInstanceState )
     {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.qz_exam_webview);
         
         examPath = getIntent().getStringExtra("exampath");
         String examPw = getIntent().getStringExtra("exampw");
         if(examPath.isEmpty())
        	 finish();
         
         webView = (WebView) findViewById ( R.id.WV_webview );
         WebSettings webSettings = webView.getSettings ();
         webSettings.setJavaScriptEnabled ( true );
         webSettings.setBuiltInZoomControls(true);
         webSettings.setAllowFileAccess(true);
         webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
         webSettings.setAllowFileAccess(true);
         webSettings.setAppCacheEnabled(true);
         webSettings.setDomStorageEnabled(true);
         webSettings.setDatabaseEnabled(true); 
         webSettings.setSupportZoom(true);
         
         webView.setScrollBarStyle(webView.SCROLLBARS_INSIDE_OVERLAY);
         ExamWebViewClient apiClient = new ExamWebViewClient(this);
         apiClient.callback = new ExamWebViewClient.UrlCallback()
         {
             @Override
             public void onUrl ( String url )
             {  
            	 if(url.contains("backToBookShelf"))
            		finish();
            	else
            		webView.loadUrl(url);
             } 
         };
         
         webView.setWebViewClient ( apiClient );
         
         List<File>outHtmls =FileUtils.listHtmlFiles(new File(examPath));
         // Every match is loaded in turn, so when several paths contain index.html each later
         // loadUrl replaces the earlier request.
         for (File item : outHtmls)
         {
             
			if(item.getAbsolutePath().contains("index.html"))
			{
				  String path  = "file://" + item.getAbsolutePath();
                webView.loadUrl(path);
			}
         }
       
     }
     
 	@Override
 	public void onDestroy()
 	{
 	 if(webView != null){
          // Blanks the content and clears history before detaching and destroying the WebView; the
          // exam files are deleted only inside this branch, that is, when the WebView was still
          // present.
          webView.loadDataWithBaseURL(null,"","text/html","utf-8",null);  
          webView.clearHistory();  
          ((ViewGroup) webView.getParent()).removeView(webView);  
          webView.destroy();  
          webView = null;
          if(examPath != null && !examPath.isEmpty())
     	  FileUtils.deleteRecursively(examPath);
          }
		super.onDestroy();
	}

	 @Override
     public boolean onKeyDown (int keyCoder , KeyEvent event)
     {
         // Back goes to the previous page while there is one; returning true marks the key handled
         // so the activity stays open.
         if (keyCoder == event . KEYCODE_BACK && webView.canGoBack ( ))
             webView.goBack ();
         else
             return  super.onKeyDown ( keyCoder , event );
         return  true;
     }
}
