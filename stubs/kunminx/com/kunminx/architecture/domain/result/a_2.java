// Stand-in for KunMinX architecture's com.kunminx.architecture.domain.result.a_2 (shrunk name of its
// Result): one value sent by an MviDispatcher, handed to each observer on the main thread while the
// observer's owner is started, and dropped with the owner when it is destroyed.
package com.kunminx.architecture.domain.result;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

public class a_2<T> extends LiveData<T> {

    public a_2(T value) {
        super(value);
    }

    /** Observes this result for owner; must run on the main thread. */
    public void c(LifecycleOwner owner, Observer<? super T> observer) {
        observe(owner, observer);
    }
}
