/*
 * Fragment base that keeps its host BaseActivity and a root view inflated on demand, and offers
 * view lookup plus navigation, toasts and dialog calls passed on to the host. onCreateView only
 * stores the inflater and container and returns view, which stays null until setContentView runs.
 * A subclass therefore calls super first, then setContentView, then returns view.
 */
package app.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import zuo.biao.library.base.BaseActivity;

/**
 * 基础Fragment：宿主页面、根视图、查找视图和页面跳转
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 宿主页面
     */
    public BaseActivity activity;
    /**
     * 根视图，setContentView 之后才有
     */
    public View view;
    public LayoutInflater inflater;
    public ViewGroup container;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the hosting context is a BaseActivity.
        activity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        return view;
    }

    /**
     * 在 onCreateView 中调用，之后才能 findView
     */
    public void setContentView(int layoutResId) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(layoutResId, container, false);
    }

    public <V extends View> V findView(int id) {
        return view.findViewById(id);
    }

    public <V extends View> V findClickableView(int id, View.OnClickListener listener) {
        V v = findView(id);
        v.setOnClickListener(listener);
        return v;
    }

    /**
     * 注册监听器，子类按需重写
     */
    public void initListeners() {
    }

    public boolean isActive() {
        // The short-circuit checks mean C() is only called on a non-null host.
        return isAdded() && activity != null && activity.C();
    }

    public void toActivity(Intent intent) {
        toActivity(intent, -1, true);
    }

    /**
     * 由宿主页面启动，结果返回到宿主页面
     */
    public void toActivity(Intent intent, int requestCode, boolean showAnimation) {
        activity.M(intent, requestCode, showAnimation);
    }

    public void showShortToast(String message) {
        activity.K(message);
    }

    public void dismissProgressDialog() {
        activity.A();
    }
}
