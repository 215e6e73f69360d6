/*
 * Shows a bottom sheet for sharing the book passed in the intent. The book can go to WeChat chat,
 * WeChat Moments or QQ through ShareSDK, or its link can be copied to the clipboard. The book's
 * id, name, memo and image URL fill the shared title, text, link and picture. Each share target
 * first checks that the client app is installed, and share results go to ShareResultListener.
 */
package com.am1105.ryzs.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.model.BookDetailResponse;
import app.ui.ShareResultListener;
import app.util.ApiEndpoints;
import app.util3.UiUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.am1105.ryzs.R;

import zuo.biao.library.base.BaseBottomWindow;
import zuo.biao.library.observer.UserInfoBean;

public class ShareWindow extends BaseBottomWindow {
	public static final int DEFAULT_VALUE = 0;
	public BookDetailResponse.BookDetail shareData;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		G(this);
		F();
		setContentView(R.layout.activity_share_window);

		// Must be present: getShareUrl and fillShareParams dereference it without a null check.
		shareData = (BookDetailResponse.BookDetail) getIntent().getSerializableExtra(Intent.EXTRA_INTENT);

		O();
		d();
		B(R.id.closeBtn, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		B(R.id.wx, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareToPlatform("wx");
			}
		});
		B(R.id.pyq, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareToPlatform("pyq");
			}
		});
		B(R.id.qq, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareToPlatform("qq");
			}
		});
		B(R.id.copy, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// 创建普通字符型ClipData
				ClipData mClipData = ClipData.newPlainText("lable", getShareUrl());
				// 将ClipData内容放到系统剪贴板里。
				cm.setPrimaryClip(mClipData);
				K("已复制");
				finish();
			}
		});
	}

	@Override
	public void P() {
		
	}

	
	public final String getShareUrl() {
		// The link is the e-book share base plus the book id, e.g. base + "42".
		return ApiEndpoints.ebookShareUrl + shareData.id;
	}
	
	public void fillShareParams(Platform.ShareParams sp) {
		
		// The memo holds a literal backslash-n sequence, which is turned into a real newline; an
		// empty memo leaves the text unset.
		if(!TextUtils.isEmpty(shareData.memo)) {
			sp.setText(shareData.memo.replace("\\n", "\n") );
		}
		// A missing name still gives a title, with empty 《》 brackets.
		sp.setTitle(String.format("Hi~，我在知书APP正在看《%s》这本书，一起来看吧。", TextUtils.isEmpty(shareData.name) ? "" : shareData.name));
		sp.setUrl(getShareUrl());
		sp.setTitleUrl(getShareUrl());
		sp.setImageUrl(shareData.imageUrl);
		sp.setShareType(4);
	}
	
	public void shareToPlatform(String platform) {
		// Any key other than "wx", "pyq" or "qq" falls through and shares nothing.
		switch (platform) {
		case "wx": {
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			if (!wechat.isClientValid()) {
				UiUtils.showToast(r, "您没有安装微信，无法分享");
				return;
			}
			Platform.ShareParams sp = new Platform.ShareParams();
			fillShareParams(sp);
			wechat.setPlatformActionListener(new ShareResultListener(ShareWindow.this));
			wechat.share(sp);
			return;
		}
		case "pyq": {
			// 朋友圈分享同样依赖微信客户端
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			if (!wechat.isClientValid()) {
				UiUtils.showToast(r, "您没有安装微信，无法分享");
				return;
			}
			Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
			Platform.ShareParams sp1 = new Platform.ShareParams();
			fillShareParams(sp1);
			wechatMoments.setPlatformActionListener(new ShareResultListener(ShareWindow.this));
			wechatMoments.share(sp1);
			return;
		}
		case "qq": {
			
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			if (!qq.isClientValid()) {
				UiUtils.showToast(r, "您没有安装QQ，无法分享");
				return;
			}
			Platform.ShareParams sp = new Platform.ShareParams();
			fillShareParams(sp);
			qq.setPlatformActionListener(new ShareResultListener(ShareWindow.this));
			qq.share(sp);
			
			return;
		}
		}
	}
	
	@Override
	public void y() {
	}

	@Override
	public void z(UserInfoBean userInfo) {
		
	}

}
