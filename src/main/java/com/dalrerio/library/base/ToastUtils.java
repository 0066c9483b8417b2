/*
 * Shows short toasts from any thread by posting them to the main thread, using the context
 * LibraryInitializer holds.
 */
package com.dalrerio.library.base;

import android.widget.Toast;

public class ToastUtils {
    public static void show(int resId) {
        show(LibraryInitializer.getContext().getString(resId));
    }

    public static void show(String text) {
        HandlerUtils.post(() -> Toast.makeText(LibraryInitializer.getContext(), text, Toast.LENGTH_SHORT).show());
    }

    public static void showToast(int resId) {
        show(resId);
    }
}
