/*
 * Empty subclass that takes all of its WeChat callback handling from ShareSDK's
 * WechatHandlerActivity.
 */
package com.am1105.ryzs.wxapi;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class SSDKWXEntryActivity extends WechatHandlerActivity {
}
