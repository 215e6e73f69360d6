package app.nodes;

import android.view.KeyEvent;

import com.syteria.core.app.ManagedActivity;

/**
 * 结点页面事件的监听器
 * 
 */
public interface ActivityEventListener {

    /**
     * 窗口焦点改变时的回调
     * @param a
     * @param hasFocus
     */
	public void onWindowFocusChanged(ManagedActivity a, boolean hasFocus);

	/**
	 * 按键按下时的回调
	 * @param a
	 * @param keyCode
	 * @param event
	 */
	public boolean onKeyDown(ManagedActivity a, int keyCode, KeyEvent event);

	/**
	 * 按键松开时的回调
	 * @param a
	 * @param keyCode
	 * @param event
	 */
	public boolean onKeyUp(ManagedActivity a, int keyCode, KeyEvent event);

	/**
	 * 创建菜单时的回调
	 * @param a
	 */
	public boolean onCreateMenu(ManagedActivity a);
	
}
