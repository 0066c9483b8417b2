package com.dalrerio.ui.widget.hint;

import android.content.Context;
import android.widget.Toast;

/**
 * Short hint message for the colouring screen. A new hint replaces the one still showing, so quick
 * taps never queue up a row of toasts.
 */
public class HintToast {
    private final Context context;
    private Toast toast;

    public HintToast(Context context) {
        this.context = context;
    }

    public void show(int resId) {
        show(context.getString(resId));
    }

    public void show(String text) {
        cancel();
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
