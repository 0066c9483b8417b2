/*
 * Robolectric tests that launch MainActivity and open the settings tab by tapping its bottom
 * button, then drive the settings list by adapter position. After setup the test object registers
 * on the default EventBus, and onEvent keeps only HideCompleteColorImage and PurchaseSuccessEvent
 * posts in events for the toggle and purchase tests to check. row forces a fixed measure and
 * layout before each lookup so that the view holder for a position exists, and click taps a row's
 * root and then idles the main looper without moving the clock. Teardown unregisters the test,
 * clears the paid flag and destroys the activity.
 */
package com.dalrerio.ui.business.setting.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.dalrerio.base.BaseEvent;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.library.base.Prefs;
import com.dalrerio.ui.activity.MainActivity;
import com.dalrerio.ui.business.category.event.HideCompleteColorImage;
import com.dalrerio.ui.business.setting.activity.AboutActivity;
import com.dalrerio.ui.business.setting.activity.PolicyActivity;
import com.dalrerio.ui.business.setting.bean.PurchaseSuccessEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The Settings tab of MainActivity: rows, toggles, links, About, rate-us and remove-ads. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    /**
     * The privacy row must start a VIEW intent whose data string equals this URL exactly.
     */
    private static final String PRIVACY = "https://policy.example/policy/privacy-policy.html";
    /**
     * Only onEvent fills this list, and JUnit makes a new test instance for each method, so every
     * test starts with it empty.
     */
    private final List<BaseEvent> events = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private RecyclerView list;

    /**
     * EventBus by default also delivers subclass events to a supertype subscriber, so this one
     * method sees every BaseEvent and filters them.
     */
    @Subscribe
    public void onEvent(BaseEvent event) {
        if (event instanceof HideCompleteColorImage || event instanceof PurchaseSuccessEvent) {
            events.add(event);
        }
    }

    @Before
    public void openSettingsTab() {
        // setup() takes the activity through create, start, resume and visible, so its fragments
        // exist before the tab is tapped.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The tab switch ends in a fragment transaction, and the idle call lets it run before the
        // tab index and fragments are read.
        main.findViewById(R.id.bbiv_setting).performClick();
        idle();
        // Index 2 is the settings tab, matching the bbiv_setting button.
        assertEquals(2, MainActivity.getCurrentTab());
        // If no SettingFragment is found, list stays null and the first row() call throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingFragment) {
                list = f.getView().findViewById(R.id.rv_RecycleList);
            }
        }
        // Registering after setup keeps events posted during startup out of the list.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The remove-ads test sets the paid flag; it is reset here so it does not reach the next
        // test.
        InAppBillingService.setPaid(false);
        // its fragments leave the event bus, so a later test's posts reach only its own
        controller.pause().stop().destroy();
    }

    /** Runs what is due without moving the clock, so the rate dialog's intro never starts. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        // An exact 1080 by 5000 size is large enough for the tests to reach every row up to
        // position 11; findViewHolderForAdapterPosition returns null for a position that is not
        // laid out, and itemView would then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void click(int position) {
        // The click goes to each row's rootLayout, which also flips a row's switch in the toggle
        // test.
        row(position).findViewById(R.id.rootLayout).performClick();
        idle();
    }

    private static Intent nextStarted() {
        // Each call takes the next queued start from the application shadow and returns null when
        // none is queued, which the rate-dialog test relies on.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private String text(int position) {
        return ((TextView) row(position).findViewById(R.id.txtv_content)).getText().toString();
    }

    @Test
    public void rowsShowAndTogglesFlipTheirKeys() {
        // Positions used below: 0 is the header with the remove-ads image, 1 to 4 are switches, 6
        // feedback, 7 rate us, 8 share, 10 privacy and 11 about.
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.common_btn_vibration), text(1));
        assertEquals(main.getString(R.string.common_btn_feedback), text(6));
        assertEquals(main.getString(R.string.common_btn_about), text(11));
        // A row that is not a toggle hides its switch.
        assertEquals(View.GONE, row(6).findViewById(R.id.imgv_switch).getVisibility());

        // keys[i] belongs to row i + 1, and defaults[i] is both the expected first switch state
        // and the fallback passed to Prefs.getBoolean.
        String[] keys = {"key_is_play_vibration", "key_is_play_click_sound", "key_is_hide_complete_image",
                "key_is_long_press_switch_color"};
        boolean[] defaults = {true, true, false, true};
        // Example with i = 2: row 3 starts unchecked, the click stores true under
        // key_is_hide_complete_image, checks the switch and posts HideCompleteColorImage with
        // isHide true.
        for (int i = 0; i < keys.length; i++) {
            Switch toggle = row(i + 1).findViewById(R.id.imgv_switch);
            assertEquals(defaults[i], toggle.isChecked());
            click(i + 1);
            assertEquals(!defaults[i], Prefs.getBoolean(keys[i], defaults[i]));
            assertEquals(!defaults[i], toggle.isChecked());
        }
        // Of the four switches only the hide-completed one posts an event, so there is one; a
        // second click on row 3 posts isHide false.
        assertEquals(1, events.size());
        assertTrue(((HideCompleteColorImage) events.get(0)).isHide);
        click(3);
        assertFalse(((HideCompleteColorImage) events.get(1)).isHide);
    }

    @Test
    public void feedbackShareAndPrivacyStartTheirIntents() {
        // Feedback starts a SENDTO intent with a mailto URI.
        click(6);
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        click(8);
        // Share starts a chooser, so the SEND intent is read from its EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(main.getString(R.string.common_app_store_share_url)));

        click(10);
        Intent privacy = nextStarted();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(PRIVACY, privacy.getDataString());
    }

    @Test
    public void aboutShowsVersionAndOpensTermsAndPrivacyPages() throws Exception {
        // About starts AboutActivity explicitly; that intent is then used to build the activity.
        click(11);
        Intent about = nextStarted();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        // The version label is "v" followed by the package's versionName.
        assertEquals("v" + version, ((TextView) activity.findViewById(R.id.txt_version)).getText().toString());

        // links[i] is expected to open pages[i], each in PolicyActivity's WebView.
        int[] links = {R.id.txt_term_of_use, R.id.txt_policy};
        String[] pages = {"https://app.example/term-use-policy.html", "https://app.example/private-policy.html"};
        for (int i = 0; i < links.length; i++) {
            activity.findViewById(links[i]).performClick();
            Intent policy = nextStarted();
            assertEquals(PolicyActivity.class.getName(), policy.getComponent().getClassName());
            Activity page = Robolectric.buildActivity(PolicyActivity.class, policy).setup().get();
            // The WebView shadow reports the last URL handed to loadUrl.
            assertEquals(pages[i], shadowOf((WebView) page.findViewById(R.id.web_policy)).getLastLoadedUrl());
        }
    }

    /**
     * Each call taps the rate row again and finds the new dialog by its "star_us" tag; the decor
     * view is returned so that the stars and the feedback views can be found.
     */
    private View rateDialog() {
        click(7);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("star_us");
        return dialog.getDialog().getWindow().getDecorView();
    }

    @Test
    public void fiveStarsOpenTheStoreAndFewerOpenFeedback() {
        // On a fresh dialog five stars go straight to the store page for this package.
        rateDialog().findViewById(R.id.img_star5).performClick();
        Intent market = nextStarted();
        assertEquals("market://details?id=" + main.getPackageName(), market.getDataString());
        // Dismissed before its intro was due: the next task is the store hint a second on, no intro.
        long tapped = SystemClock.uptimeMillis();
        idle();
        assertEquals(Duration.ofMillis(tapped + 1000), shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        // A second dialog, whose feedback block stays hidden until a low rating.
        View dialog = rateDialog();
        View feedback = dialog.findViewById(R.id.linel_feedback);
        assertEquals(View.GONE, feedback.getVisibility());
        dialog.findViewById(R.id.img_star3).performClick();
        assertEquals(View.VISIBLE, feedback.getVisibility());
        // after a low rating, even five stars leads to feedback rather than the store
        dialog.findViewById(R.id.img_star5).performClick();
        // Null means the five-star tap started nothing.
        assertNull(nextStarted());
        dialog.findViewById(R.id.txt_feedback).performClick();
        assertEquals(Intent.ACTION_SENDTO, nextStarted().getAction());
    }

    @Test
    public void removeAdsFailsUnpaidAndSetsTheFlagOncePaid() {
        // Real-time deadline of 60 seconds; each pass moves the looper's clock by 100 ms so
        // startup work that is posted with a delay can run.
        long end = System.currentTimeMillis() + 60000;
        // the app's start sets billing up on the crash-report thread; its first inventory load stores this key
        while (!Prefs.contains("is_subscription_successful") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The header's image in row 0 starts the remove-ads purchase.
        View header = row(0).findViewById(R.id.imgv_setting);
        header.performClick();
        idle();
        // Unpaid: a failure toast, the purchased flag stays false and no PurchaseSuccessEvent is
        // posted.
        assertTrue(ShadowToast.showedToast(main.getString(R.string.color_purchase_failed)));
        assertFalse(Prefs.getBoolean("key_is_has_purchase_remove_ad", false));
        assertTrue(events.isEmpty());

        // Now paid: the same tap succeeds, stores the flag and posts the event.
        InAppBillingService.setPaid(true);
        header.performClick();
        idle();
        assertTrue(ShadowToast.showedToast(main.getString(R.string.color_purchase_success)));
        assertTrue(Prefs.getBoolean("key_is_has_purchase_remove_ad", false));
        assertTrue(events.get(0) instanceof PurchaseSuccessEvent);

        // A tap after buying only reports that ads are gone; the latest toast is read because
        // earlier toasts also match.
        header.performClick();
        idle();
        assertEquals(main.getString(R.string.color_all_ads_removed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageWithoutItsViewTakesAnEventAndIsRemoved() {
        // a created host makes the page but not its view yet
        FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).create().get().getSupportFragmentManager();
        SettingFragment page = new SettingFragment();
        // The host was only created, so commitNow adds the page with no view.
        fm.beginTransaction().add(page, null).commitNow();
        assertNull(page.getView());
        // The test passes only if handling the event with no view does not throw.
        page.onEvent(new PurchaseSuccessEvent());
        fm.beginTransaction().remove(page).commitNow();
        // Removing the page must leave it no longer registered on the bus.
        assertFalse(EventBus.getDefault().isRegistered(page));
    }
}
