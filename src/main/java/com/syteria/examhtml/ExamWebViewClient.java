/*
 * WebView client that tracks whether the current page has finished loading and lets one callback
 * take over link navigation. pageReady turns false when a page starts and true when it finishes or
 * a load error is reported. Every navigation is kept inside the app: passed to the callback when
 * set, otherwise loaded into the same view.
 */
package com.syteria.examhtml;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ExamWebViewClient extends WebViewClient 
{
     public boolean    pageReady = false ;
     public UrlCallback callback ;
     
     @Override
     public boolean shouldOverrideUrlLoading ( WebView view , String url )
     {
         // Returning true tells the WebView the app handled the URL, so the callback must load it
         // itself if it is to be shown.
         if ( callback != null )
         {
             callback.onUrl ( url );
             return  true ;
         }
        
         view.loadUrl ( url );
         
         return  true ;
     }
     
     public ExamWebViewClient ( Context context )
     {
     }
    
     public interface UrlCallback
     {
         void onUrl ( String url );
     }
    
     @Override
     public void onPageStarted ( WebView view, String url, Bitmap favicon )
     {
         pageReady = false ;
         super .onPageStarted ( view , url , favicon );
     }
     
     @Override
     public void onReceivedError ( WebView view , int errorCode , String description , String failingUrl )
     {
         super .onReceivedError ( view , errorCode , description , failingUrl );
         pageReady = true ;
     }
    
     @Override
     public void onPageFinished ( WebView view , String url )
     {
         super .onPageFinished ( view , url );
         pageReady = true ;
     }
}
