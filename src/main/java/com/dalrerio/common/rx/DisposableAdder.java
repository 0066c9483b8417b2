/*
 * Accepts RxJava Disposables for something else to dispose of later.
 */
package com.dalrerio.common.rx;

import io.reactivex.disposables.Disposable;

public interface DisposableAdder {
    void add(Disposable disposable);
}
