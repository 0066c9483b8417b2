/*
 * Tests push handling under Robolectric. A data message through MyFirebaseMessagingService becomes
 * notification 660001 whose tap routes into MainActivity, a refreshed token is posted once to the
 * content server, and topic subscriptions follow platform, SDK version, language and country.
 * receive builds the messaging intent with title, content, taskId and url extras and returns
 * whatever notification is then posted, and shown polls until one is. tapToMain inflates the
 * notification's remote views, catches the pending intent a click fires and picks the MainActivity
 * intent from its stack. setUp waits for app startup so its initial work is done first.
 */
package com.dalrerio.ui.business.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.base.AppRun;
import com.dalrerio.library.base.Prefs;
import com.dalrerio.ui.activity.MainActivity;
import com.dalrerio.ui.business.push.service.MyFirebaseInstanceIDService;
import com.dalrerio.ui.business.push.service.MyFirebaseMessagingService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private NotificationManager manager;
    private ContentServer server;

    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppRun.awaitStartup();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private Notification receive(String url) {
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("title", "New picture").putExtra("content", "A fresh picture to colour")
                .putExtra("taskId", "task7").putExtra("url", url);
        // Cancelling first keeps an earlier message's notification from making this call look
        // successful.
        manager.cancelAll();
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the service posted nothing, as for messages that lack their required link
        // value.
        return shadowOf(manager).getNotification(660001);
    }

    /** The MainActivity intent that a tap on the notification hands to the app. */
    private Intent tapToMain(Notification notification) {
        PendingIntent[] fired = new PendingIntent[1];
        // The handler records the pending intent instead of sending it, and returning true marks
        // the click as handled.
        View view = notification.contentView.apply(app, new FrameLayout(app), (v, pendingIntent, response) -> {
            fired[0] = pendingIntent;
            return true;
        });
        view.findViewById(R.id.ralel_NotifyRoot).performClick();
        Intent[] intents = shadowOf(fired[0]).getSavedIntents();
        // Robolectric's FLAG_UPDATE_CURRENT refreshes only the last intent of a stack: drop this
        // one so that the next message's stack is recorded whole, as Android keeps it.
        fired[0].cancel();
        for (Intent intent : intents) {
            if (MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("no MainActivity intent");
    }

    private Notification shown(String url) throws InterruptedException {
        receive(url);
        // The notification can be posted after the single idle in receive, so this keeps polling.
        AppRun.idleUntil(() -> shadowOf(manager).getNotification(660001) != null);
        return shadowOf(manager).getNotification(660001);
    }

    @Test
    public void dataMessageShowsNotificationThatRoutesToDetailOrCategory() throws InterruptedException {
        // A detail link carries its id through to MainActivity as the type and id extras.
        Intent detail = tapToMain(shown("color://detail?id=t002"));
        assertEquals("android.media.action.easy.color.server.push", detail.getAction());
        assertEquals("detail", detail.getStringExtra("type"));
        assertEquals("t002", detail.getStringExtra("id"));

        Intent category = tapToMain(shown("color://category?category_key=nature"));
        assertEquals("category", category.getStringExtra("type"));
        assertEquals("nature", category.getStringExtra("category_key"));
    }

    @Test
    public void messageWithoutItsRequiredLinkValueShowsNothing() {
        // A detail link without id and an unknown link host both post nothing.
        assertNull(receive("color://detail"));
        assertNull(receive("color://unknown?id=t002"));
    }

    @Test
    public void refreshedTokenIsSentOnce() throws Exception {
        server = ContentServer.start(folder.getRoot());
        Intent refresh = new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT);
        Robolectric.buildService(MyFirebaseInstanceIDService.class, refresh).create().startCommand(0, 1);
        // The flag is set once the first token post has gone through. The second refresh, with
        // start id 2, must not post again, and the 300 ms sleep plus idle give a stray post time
        // to land.
        AppRun.idleUntil(() -> Prefs.getBoolean("key_push_sync_flag", false));
        Robolectric.buildService(MyFirebaseInstanceIDService.class, refresh).create().startCommand(0, 2);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        // The app's start may also ask this server for its A/B config: only the token posts count.
        List<ContentServer.Request> posts = server.getRequests().stream()
                .filter(r -> r.path.equals("/push/token")).collect(Collectors.toList());
        assertEquals(1, posts.size());
        ContentServer.Request request = posts.get(0);
        assertEquals("POST", request.method);
        // The failure message is the body itself, and the body must carry the current token and
        // the android platform.
        assertTrue(request.body, request.body.contains("\"token\":\"" + FirebaseInstanceId.getInstance().getToken() + "\""));
        assertTrue(request.body, request.body.contains("\"platform\":\"android\""));
    }

    @Test
    public void topicsFollowPlatformVersionLanguageAndCountry() {
        // Startup (awaited in setUp) has already subscribed to platform, SDK version, the value
        // "1", language and country.
        Set<String> topics = FirebaseMessaging.getInstance().getSubscribedTopics();
        assertTrue(topics.toString(), topics.contains("android"));
        assertTrue(topics.toString(), topics.contains(String.valueOf(Build.VERSION.SDK_INT)));
        assertTrue(topics.toString(), topics.contains("1"));
        assertTrue(topics.toString(), topics.contains("en"));
        assertTrue(topics.toString(), topics.contains("US"));

        // After switching to fr-FR and syncing again, the old language and country topics are
        // dropped while platform and "1" stay.
        RuntimeEnvironment.setQualifiers("fr-rFR");
        CommonPushTopicSync.syncPushTopic(app);
        topics = FirebaseMessaging.getInstance().getSubscribedTopics();
        assertTrue(topics.toString(), topics.contains("fr") && topics.contains("FR"));
        assertFalse(topics.toString(), topics.contains("en") || topics.contains("US"));
        assertTrue(topics.toString(), topics.contains("android") && topics.contains("1"));
    }
}
