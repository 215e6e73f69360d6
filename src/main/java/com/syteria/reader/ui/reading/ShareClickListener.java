/*
 * The share button's click handler, which dismisses the owning ShareBubbleView's popup dialog and
 * does nothing else.
 */
package com.syteria.reader.ui.reading;

import android.view.View;

/*
 * 内嵌分享按钮事件
 */
public class ShareClickListener implements View.OnClickListener {
	public final ShareBubbleView bubble;
	
	public ShareClickListener(ShareBubbleView bubble)
	{
		this.bubble = bubble;
	}
	
	@Override
	public void onClick(View v)
	{
		bubble.popup.dismiss();
	}
}
