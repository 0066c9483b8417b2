/*
 * Announces a change to one coloring image by sending a broadcast with a fixed action and the
 * image id under the "id" extra.
 */
package com.dalrerio.data.broadcast;

import android.content.Context;
import android.content.Intent;

public abstract class BroadcastHelper {
    public static void sendImageChanged(Context ctx, String imgId) {
        final Intent intent = new Intent();
        intent.setAction("action_color_by_number_img_change");
        intent.putExtra("id", imgId);
        ctx.sendBroadcast(intent);
    }
}
