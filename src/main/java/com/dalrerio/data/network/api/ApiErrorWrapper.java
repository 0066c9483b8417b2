package com.dalrerio.data.network.api;

import com.dalrerio.log.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Wraps each observer subscribed to an Observable (installed by App through RxJavaPlugins): every
 * signal passes through unchanged, and an error is logged before it is handed on.
 */
public class ApiErrorWrapper<T> implements Observer<T> {
    private final Observer<? super T> actual;

    public ApiErrorWrapper(Observer<? super T> actual) {
        this.actual = actual;
    }

    @Override
    public void onSubscribe(Disposable d) {
        actual.onSubscribe(d);
    }

    @Override
    public void onNext(T t) {
        actual.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        Logger.error("ApiErrorWrapper", String.valueOf(e));
        actual.onError(e);
    }

    @Override
    public void onComplete() {
        actual.onComplete();
    }
}
