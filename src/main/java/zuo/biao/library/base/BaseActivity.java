/*
 * Common base for the app's activities. onCreate fills r, the inflater and the fragment manager
 * and marks the page alive. Subclasses then call G to hear the exit broadcast and user events, and
 * F before setContentView. onDestroy undoes both registrations. Progress dialogs and toasts go
 * through runOnUiThread, so any thread may request them.
 */
package zuo.biao.library.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.UserEvents;

import app.util3.UiUtils;

import zuo.biao.library.observer.UserInfoBean;

/**
 * 基础Activity：进度框、Toast、页面跳转、后台线程，以及登录状态和用户信息变化的通知（y、z）。
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 本Activity，子类和外部辅助类把它当作 Context 使用
     */
    public BaseActivity r;
    public LayoutInflater inflater;
    public FragmentManager fragmentManager;
    public ProgressDialog progressDialog;
    public boolean isAlive;
    /**
     * 布局中的标题（R.id.title，可能没有），setContentView 时找到
     */
    public TextView K;

    /**
     * 收到 ACTION_EXIT_APP 时关闭页面；G 中注册，onDestroy 中注销
     */
    public BroadcastReceiver baseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "ACTION_EXIT_APP".equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The anonymous Runnables below use r as their Context, because inside them "this" is the
        // Runnable.
        r = this;
        isAlive = true;
        inflater = getLayoutInflater();
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // K stays null when the layout has no view with R.id.title.
        K = findViewById(R.id.title);
    }

    /**
     * onCreate 中最先调用：接收退出广播和用户信息变化
     */
    public void G(Activity activity) {
        // Pairs with the unregister calls in onDestroy, and both sides use the same baseReceiver
        // instance.
        BaseBroadcastReceiver.a(activity, baseReceiver, new String[]{"ACTION_EXIT_APP"});
        UserEvents.get(1).register(this);
    }

    /**
     * setContentView 之前调用
     */
    public void F() {
        // Window features must be requested before content is added, so this has to run ahead of
        // setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 初始化事件，子类按需重写
     */
    public void d() {
    }

    /**
     * 初始化数据，子类按需重写
     */
    public void initData() {
    }

    /**
     * 由子类在 onCreate 中调用，注册自己的广播接收者
     */
    public void registerBroadcastReceivers() {
    }

    /**
     * 登录状态变化，子类按需重写
     */
    public void y() {
    }

    /**
     * 用户信息变化
     */
    public abstract void z(UserInfoBean userInfo);

    /**
     * 找到 id 对应的 View 并设置点击监听
     */
    public <V extends View> V B(int id, View.OnClickListener listener) {
        // The id must exist in the current layout; otherwise findViewById returns null and
        // setOnClickListener throws NullPointerException.
        V view = findViewById(id);
        view.setOnClickListener(listener);
        return view;
    }

    public boolean C() {
        // isAlive turns false in onDestroy, and isFinishing covers the stretch after finish() but
        // before destruction.
        return isAlive && !isFinishing();
    }

    /**
     * 在名为 name 的后台线程中运行
     */
    public void D(String name, Runnable runnable) {
        // A plain thread not tied to the activity's lifecycle, so the runnable may still run after
        // onDestroy.
        new Thread(runnable, name).start();
    }

    public void H(int stringResId) {
        I(getString(stringResId));
    }

    public void I(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the dialog when the page is going away, so none is shown on a closing
                // activity.
                if (!C()) {
                    return;
                }
                // One dialog is created on first use and reused, so later calls only change its
                // message.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(r);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.setMessage(message);
                progressDialog.show();
            }
        });
    }

    public void A() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public void J(int stringResId) {
        K(getString(stringResId));
    }

    public void K(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UiUtils.showToast(r, message);
            }
        });
    }

    public void L(Intent intent) {
        // Starts with the transition animation and asks for no result.
        M(intent, -1, true);
    }

    /**
     * requestCode 小于0时不需要返回结果
     */
    public void M(Intent intent, int requestCode, boolean showAnimation) {
        UiUtils.startActivityWithTransition(this, intent, requestCode, showAnimation);
    }

    @Override
    public void onDestroy() {
        // Dismisses any open dialog before isAlive drops, so it is not left on a destroyed window.
        A();
        isAlive = false;
        UserEvents.get(1).unregister(this);
        BaseBroadcastReceiver.b(this, baseReceiver);
        super.onDestroy();
    }
}
