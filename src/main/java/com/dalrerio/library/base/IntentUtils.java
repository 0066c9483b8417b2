package com.dalrerio.library.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {
    /**
     * Opens the uri with ACTION_VIEW. With webFallback, a market:// uri that nothing handles is
     * opened as its web page.
     */
    public static void openUri(Context context, String uri, boolean newTask, boolean webFallback) {
        try {
            context.startActivity(viewIntent(uri, newTask));
        } catch (ActivityNotFoundException e) {
            if (webFallback && uri.startsWith("market://")) {
                context.startActivity(viewIntent(uri.replace("market://", "https://play.google.com/store/apps/"), newTask));
            }
        }
    }

    private static Intent viewIntent(String uri, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
