package com.dalrerio.common.rx;

import io.reactivex.disposables.Disposable;

/**
 * One shared container backs both add and clear, so whoever owns the manager decides when
 * collected disposables are cleared.
 */
public class DisposableManager implements DisposableAdder {
    io.reactivex.disposables.a_2 disposables = new io.reactivex.disposables.a_2();

    public void clear() {
        disposables.b();
    }

    @Override
    public void add(Disposable disposable) {
        disposables.a(disposable);
    }
}
