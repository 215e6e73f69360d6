/*
 * An ImageButton that, when a keep-long-press listener is set and the button is enabled, calls the
 * listener repeatedly while it is held. ACTION_DOWN schedules a first message after five
 * intervals. The handler then calls the listener and reschedules itself while longPressing stays
 * true, and an up event stops the chain with one last call. With the default 100 ms, a hold fires
 * at 500 ms and then every 100 ms. A tap released sooner still fires once, on release.
 */
package com.syteria.reader.ui.reading;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class QzImageButton extends ImageButton {

	public interface KeepLongPressListener {
		void onKeepLongPress();
		
	}
	
	public boolean longPressing = false;
	public KeepLongPressListener keepLongPressListener;
	public long repeatInterval = 100L;
	
	public QzImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public QzImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public QzImageButton(Context context) {
		super(context);
		
	}
	
	// Repeats the listener callback while the button stays pressed.
	public Handler repeatHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (keepLongPressListener != null) keepLongPressListener.onKeepLongPress();
			}
			if (longPressing) {
				repeatHandler.sendEmptyMessageDelayed(0, repeatInterval);
			}
		}
		
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (keepLongPressListener == null || !isEnabled()) return super.onTouchEvent(event);
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			longPressing = true;
			
			if (repeatHandler != null) {
				// Clearing pending messages first keeps a repeated down event from starting a
				// second chain.
				repeatHandler.removeMessages(0);
				repeatHandler.sendEmptyMessageDelayed(0, repeatInterval * 5);
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_POINTER_UP
				|| event.getAction() == MotionEvent.ACTION_POINTER_2_UP
				|| event.getAction() == MotionEvent.ACTION_POINTER_3_UP) {
			if (repeatHandler != null) repeatHandler.removeMessages(0);
			if (longPressing) {
				longPressing = false;
				
				keepLongPressListener.onKeepLongPress();
			}
		}
		// Cancel stops the chain without the final call that release makes.
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			longPressing = false;
			if (repeatHandler != null) repeatHandler.removeMessages(0);
		}
		
		return super.onTouchEvent(event);
		
	}
	
	public void setOnKeepLongPressListener(KeepLongPressListener keepLongPressListener) {
		this.keepLongPressListener = keepLongPressListener;
		
	}
	
}
