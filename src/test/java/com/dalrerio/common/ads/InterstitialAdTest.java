/*
 * Checks when interstitial ads are shown by comparing InterstitialAd.getShowCount before and after
 * a screen runs. Before each test, the AdManager singleton and its static last-shown time are
 * reset by reflection. The install date is then set three hours back and the interstitials are
 * initialised. The scenarios are leaving the splash and backing out of the texture screen, each
 * with the remove-ad purchase flag on and off, and for the splash also with an install age just
 * under and just over two hours.
 */
package com.dalrerio.common.ads;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dalrerio.common.base.AppRun;
import com.dalrerio.data.network.local.config.NetworkConfig;
import com.dalrerio.library.base.Prefs;
import com.dalrerio.ui.activity.SplashActivity;
import com.dalrerio.ui.business.color.draw.ColorTextureActivity;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3_600_000L;

    /** A process that starts with the app installed ageMs ago: the main ad units load if it may show ads. */
    @Before
    public void startOld() throws ReflectiveOperationException {
        // Robolectric keeps static state from test to test: start from a fresh AdManager.
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The last-shown time is static as well, so it is zeroed to keep a show from an earlier
        // test out of this one.
        Field lastShown = AdManager.class.getDeclaredField("lastShownTime");
        lastShown.setAccessible(true);
        lastShown.setLong(null, 0L);
        installedAgo(3 * HOUR);
        AdManager.getInstance().initInterstitialAds();
        // Runs the work that initialisation posted to the main looper before any test step.
        ShadowLooper.idleMainLooper();
    }

    private static void installedAgo(long ageMs) {
        // The stored install date is now minus the age, and NetworkConfig.init runs right after it
        // is written.
        Prefs.putLong("app-install-date", System.currentTimeMillis() - ageMs);
        NetworkConfig.init();
    }

    private static int splashShows() {
        int before = InterstitialAd.getShowCount();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Ten seconds of looper time lets the splash's delayed steps and its navigation run.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        return InterstitialAd.getShowCount() - before;
    }

    private static int textureExitShows() throws InterruptedException {
        int before = InterstitialAd.getShowCount();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColorTextureActivity.class).putExtra("image_id", "t001");
        ColorTextureActivity activity = Robolectric.buildActivity(ColorTextureActivity.class, intent).setup().get();
        activity.onBackPressed();
        // Polls with the looper running until the back press has finished the activity, so a show
        // triggered on exit is counted.
        AppRun.idleUntil(activity::isFinishing);
        return InterstitialAd.getShowCount() - before;
    }

    @Test
    public void splashNavigationShowsInterstitialOnlyPastTwoHoursWithoutAdFreeFlag() {
        // With the ad-free flag set, no ad is expected even at the three-hour install age from
        // setup.
        Prefs.putBoolean("key_is_has_purchase_remove_ad", true);
        assertEquals(0, splashShows());
        Prefs.putBoolean("key_is_has_purchase_remove_ad", false);
        // One minute short of two hours gives no show; one minute past two hours gives exactly
        // one.
        installedAgo(2 * HOUR - 60_000);
        assertEquals(0, splashShows());
        installedAgo(2 * HOUR + 60_000);
        assertEquals(1, splashShows());
    }

    @Test
    public void leavingTextureScreenShowsInterstitialUnlessAdFree() throws InterruptedException {
        Prefs.putBoolean("key_is_has_purchase_remove_ad", true);
        assertEquals(0, textureExitShows());
        Prefs.putBoolean("key_is_has_purchase_remove_ad", false);
        assertEquals(1, textureExitShows());
    }
}
