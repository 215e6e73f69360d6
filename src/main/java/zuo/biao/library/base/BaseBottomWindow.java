/*
 * Base for pages that pop up from the bottom: O docks the window to the screen's bottom edge, as
 * wide as the screen and as tall as its content.
 */
package zuo.biao.library.base;

import android.view.Gravity;
import android.view.ViewGroup;

/**
 * 从底部弹出的窗口：贴在屏幕底部、占满宽度，P 设置返回结果
 */
public abstract class BaseBottomWindow extends BaseActivity {

    /**
     * setContentView 之后调用，初始化窗口和视图
     */
    public void O() {
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 设置返回给调用页面的结果
     */
    public abstract void P();
}
