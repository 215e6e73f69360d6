/*
 * Keeps one observer list per integer type in a static map, creating a channel the first time get
 * asks for it; activities register on a channel, and dispatch calls each of them.
 */
package com.am1105.ryzs.activity;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.observer.UserInfoBean;

/**
 * 用户事件：登录状态和用户信息变化时通知已注册的页面（BaseActivity.y / z）
 */
public class UserEvents {

    public static final SparseArray<UserEvents> channels = new SparseArray<>();

    public final List<BaseActivity> observers = new ArrayList<>();

    public static synchronized UserEvents get(int type) {
        UserEvents events = channels.get(type);
        if (events == null) {
            events = new UserEvents();
            channels.put(type, events);
        }
        return events;
    }

    public synchronized void register(BaseActivity observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregister(BaseActivity observer) {
        observers.remove(observer);
    }

    /**
     * what 为 1 时通知用户信息变化，否则通知登录状态变化
     */
    public void dispatch(int what, UserInfoBean user) {
        List<BaseActivity> list;
        synchronized (this) {
            // A copy taken under the lock lets an observer unregister from its own callback
            // without a ConcurrentModificationException; what 1 with a null user still falls to y.
            list = new ArrayList<>(observers);
        }
        for (BaseActivity observer : list) {
            if (what == 1 && user != null) {
                observer.z(user);
            } else {
                observer.y();
            }
        }
    }
}
