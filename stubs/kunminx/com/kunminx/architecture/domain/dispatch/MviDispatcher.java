// Stand-in for KunMinX architecture's com.kunminx.architecture.domain.dispatch.MviDispatcher: an
// observable state holder. e(event) sends a result to every registered owner's observer on the main
// thread; the last results are kept so an observer registered later receives them too. Owners are
// registered in b and d under their identity hash, and leave when their lifecycle is destroyed
// (the dispatcher is added to the owner's lifecycle as an observer).
package com.kunminx.architecture.domain.dispatch;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.kunminx.architecture.domain.result.a_2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MviDispatcher<T> implements LifecycleEventObserver {
    /** How many recent results a newly registered observer receives. */
    private static final int KEPT_RESULTS = 10;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final HashMap<Integer, LifecycleOwner> b = new HashMap<>();
    public final HashMap<Integer, Observer<T>> d = new HashMap<>();
    public final ConcurrentLinkedQueue<a_2<T>> e = new ConcurrentLinkedQueue<>();

    public void e(T event) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> e(event));
            return;
        }
        a_2<T> result = new a_2<>(event);
        e.add(result);
        while (e.size() > KEPT_RESULTS) {
            e.poll();
        }
        for (Map.Entry<Integer, LifecycleOwner> entry : b.entrySet()) {
            Observer<T> observer = d.get(entry.getKey());
            if (observer != null) {
                result.c(entry.getValue(), observer);
            }
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            Integer identity = System.identityHashCode(source);
            b.remove(identity);
            d.remove(identity);
        }
    }
}
