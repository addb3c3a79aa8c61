package analytics.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics.json.PreferenceStore;
import collector.Collector;

/** The SD-card cache of the distinct id (its own class: a first launch in a fresh process). */
@RunWith(RobolectricTestRunner.class)
public class DistinctIdCacheTest {

    private static Collector collector;

    @BeforeClass
    public static void startCollector() throws Exception {
        collector = Collector.start(Collector.PORT);
    }

    @AfterClass
    public static void stopCollector() {
        collector.stop();
    }

    @Test
    public void distinctIdIsRestoredFromTheSdCardCache() throws Exception {
        sent("\"_event_type\":2,", 1);
        File cache = new File(Environment.getExternalStorageDirectory(), ".analytics_sdk/distinct_id.json");
        String written = new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8);
        assertTrue(written, written.contains(PreferenceStore.getString("distinct_id")));

        Files.write(cache.toPath(), ("{\"distinctId\":\"cached-device-7\",\"distinctIdType\":2,"
                + "\"firstActivationTime\":\"1600000000000\"}").getBytes(StandardCharsets.UTF_8));
        RuntimeEnvironment.getApplication().getSharedPreferences("analytics_sdk", 0).edit()
                .remove("distinct_id").commit();
        DataCollationManager.getInstance().initialize();
        assertEquals("cached-device-7", PreferenceStore.getString("distinct_id"));
        assertEquals("1600000000000", PreferenceStore.getString("first_activation_time"));

        AppActivity.tenjenEventWithName("after_restore");
        sent("\"_distinct_id\":\"cached-device-7\"", 1);
    }

    /** Waits, without running the main looper, until n analytics requests of this device contain the text. */
    private static List<JSONObject> sent(String text, int n) throws Exception {
        for (int i = 0; i < 300; i++) {
            List<JSONObject> found = new ArrayList<>();
            // other JVMs may post to the same port at the same time: keep this install's events only
            String mine = SdkContext.getInstance().getDispatcher() == null ? "-"
                    : "\"_uuid\":\"" + PreferenceStore.getString("UUID") + "\"";
            for (Collector.Request request : collector.requests()) {
                if (request.path.startsWith("/analytics") && request.body.contains(text) && request.body.contains(mine)) {
                    found.add(new JSONObject(request.body));
                }
            }
            if (found.size() >= n) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("fewer than " + n + " analytics requests with " + text);
    }
}
