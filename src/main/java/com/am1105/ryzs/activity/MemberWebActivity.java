/*
 * Opens the membership agreement page under baseUrl in the web view screen, with its own
 * WebViewClient and WebChromeClient.
 */
package com.am1105.ryzs.activity;

import android.os.Bundle;

import com.am1105.ryzs.R;

import app.ui.MemberWebChromeClient;
import app.ui.MemberWebViewClient;
import app.util.ApiEndpoints;
import zuo.biao.library.ui.WebViewActivity;

/**
 * 会员服务网页，页面加载时显示进度
 */
public class MemberWebActivity extends WebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are written before super.onCreate, and the clients are set after it, once
        // webView is in place.
        getIntent().putExtra(INTENT_TITLE, getString(R.string.my_huiyuan))
                .putExtra(INTENT_URL, ApiEndpoints.baseUrl + "mob/membershipagreement/index.htm");
        super.onCreate(savedInstanceState);
        webView.setWebViewClient(new MemberWebViewClient(this, webView));
        webView.setWebChromeClient(new MemberWebChromeClient(this));
    }
}
