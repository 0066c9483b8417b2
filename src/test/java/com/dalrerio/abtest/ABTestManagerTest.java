/*
 * Checks ABTestManager under Robolectric against a local ContentServer that serves files from a
 * temporary folder. Init answers at once from the bundled config file. The served config then
 * joins it in the same data object, and the listener reports success. A second test checks that
 * StreamUtils.readText gives null when the stream fails while reading.
 */
package com.dalrerio.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalrerio.abtest.model.ABTestData;
import com.dalrerio.abtest.model.ABTestSettings;
import com.dalrerio.abtest.util.StreamUtils;
import com.dalrerio.common.base.AppRun;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ABTestManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ContentServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void initLoadsBundledThenServedConfigAndGroupIdReachesAnalytics() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file sits at the path the server answers for the config request, which the test
        // later looks for in the server's request log.
        File served = new File(folder.getRoot(), "matrix/v2/abtest/getConfig");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), "{\"code\":0,\"data\":[{\"category\":\"hint_test\",\"data\":{\"button\":\"blue\"}}]}"
                .getBytes(StandardCharsets.UTF_8));
        server = ContentServer.start(folder.getRoot());

        // A one-element array lets the anonymous listener set a flag the test can read; onFailure
        // leaves it false.
        boolean[] done = new boolean[1];
        ABTestManager.getInstance().init(new ABTestSettings().setContext(app)
                .setDefaultConfigFileName("config/ab_test.json")
                .setInitListener(new ABTestManager.InitListener() {
                    @Override
                    public void onSuccess(ABTestData data) {
                        done[0] = true;
                    }

                    @Override
                    public void onFailure() {
                    }
                }));
        // Read straight after init: the bundled experiment is already there and the served
        // category is not yet, so the bundled file is loaded before init returns.
        ABTestData data = ABTestManager.getInstance().getData();
        assertNotNull(data.getExperimentByCategory("image_test_v1"));
        assertNull(data.getExperimentByCategory("hint_test"));

        AppRun.idleUntil(() -> done[0]);
        // Checked through the reference taken before the fetch, so the served values must show up
        // in that same object, with the bundled experiment still present.
        assertEquals("blue", data.getString("hint_test", "button"));
        assertNotNull(data.getExperimentByCategory("image_test_v1"));
        assertTrue(server.getRequests().stream().anyMatch(r -> r.path.equals("/matrix/v2/abtest/getConfig")));

        String groupId = data.getGroupId();
        // The group id is exactly two digits, and the same string is set as the abTestGroupId user
        // property on Firebase Analytics; the id doubles as the failure message.
        assertTrue(groupId, groupId.matches("\\d\\d"));
        assertEquals(groupId, FirebaseAnalytics.getInstance(app).getUserProperties().get("abTestGroupId"));
    }

    @Test
    public void aReadThatFailsGivesNoText() {
        // Every read on this stream throws, as when a connection drops partway.
        InputStream cut = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        };
        assertNull(StreamUtils.readText(cut, "UTF-8"));
    }
}
