package com.dalrerio.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dalrerio.App;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.library.base.Prefs;
import com.dalrerio.library.base.VersionUtils;

import java.io.InputStream;
import java.util.Locale;

/**
 * App-wide helpers: network state, bundled pictures under assets/trending, window and locale,
 * links and feedback mail, vibration and the colouring screen's background.
 */
public class NetworkUtils {

    /**
     * Colouring-screen backgrounds, picked by the preference key_main_change_bg_number.
     */
    private static final int[] BACKGROUNDS = {R.color.color_draw_bg_grey, R.color.color_draw_bg_night, R.color.color_draw_bg_white};
    private static final boolean[] LIGHT_BACKGROUNDS = {true, false, true};

    public static boolean isNetworkAvailable() {
        return com.dalrerio.library.base.NetworkUtils.isNetworkAvailable(App.context);
    }

    /**
     * The picture's line art is bundled as assets/trending/&lt;id&gt;_png.png.
     */
    public static boolean isAssetExists(String imgId) {
        return assetExists("trending/" + imgId + "_png.png");
    }

    /**
     * The picture's files (line art, region map, optional artist layer) are bundled under
     * assets/trending.
     */
    public static boolean isTrending(String imgId) {
        return isAssetExists(imgId);
    }

    /**
     * The picture's detail is bundled as assets/trending/&lt;id&gt;_detail.json.
     */
    public static boolean isDownloadable(String imgId) {
        return assetExists("trending/" + imgId + "_detail.json");
    }

    private static boolean assetExists(String path) {
        try {
            InputStream in = App.context.getAssets().open(path);
            in.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static int getBackgroundIndex() {
        int index = Prefs.getInt("key_main_change_bg_number", 2) % BACKGROUNDS.length;
        return index < 0 ? index + BACKGROUNDS.length : index;
    }

    public static int getBackgroundRes() {
        return BACKGROUNDS[getBackgroundIndex()];
    }

    /**
     * True when the current background is light, so icons and labels on it stay dark.
     */
    public static boolean isLightStyle() {
        return LIGHT_BACKGROUNDS[getBackgroundIndex()];
    }

    public static void vibrate(Context context, long millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(millis);
        }
    }

    /**
     * Thumbnail side in pixels: half the screen width, for the two-column picture grid.
     */
    public static int getImageSize() {
        return Resources.getSystem().getDisplayMetrics().widthPixels / 2;
    }

    public static int getVersionCode(Context context) {
        return VersionUtils.getVersionCode(context);
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Full screen: status and navigation bars hidden.
     */
    public static void setupWindow(Window window) {
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static void openUrl(Context context, String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        startView(context, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    public static void openFeedback(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.common_feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " " + context.getString(R.string.common_feedback_subject));
        startView(context, intent);
    }

    private static void startView(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
