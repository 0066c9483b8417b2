/*
 * Collects RxJava Disposables in one CompositeDisposable. clear() disposes all of them added so
 * far, and the manager still accepts new ones afterwards.
 */
package com.dalrerio.common.rx;

import io.reactivex.disposables.Disposable;

public class DisposableManager implements DisposableAdder {
    io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public void clear() {
        disposables.clear();
    }

    @Override
    public void add(Disposable disposable) {
        disposables.add(disposable);
    }
}
