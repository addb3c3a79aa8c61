/*
 * Checks that the distinct id is kept in a JSON cache file on external storage and read back when
 * its preference copy is gone. A normal launch writes the cache first. The test then overwrites
 * the file with a known id and calls initialize again. It repeats with an unreadable file to show
 * that a new id is made and written back. Each round deletes the "distinct_id" preference first,
 * so initialize cannot take the id from there.
 */
package analytics.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Harness;
import org.robolectric.RuntimeEnvironment;

import app.analytics.json.PreferenceStore;

/** The SD-card cache of the distinct id (its own class: a first launch in a fresh process). */
@RunWith(RobolectricTestRunner.class)
public class DistinctIdCacheTest {

    @ClassRule
    public static final Harness.CollectorRule COLLECTOR = new Harness.CollectorRule();

    @Test
    public void distinctIdIsRestoredFromTheSdCardCache() throws Exception {
        // Waiting for one sent event of type 2 ties the test to the first launch's report, after
        // which the cache file is expected to exist.
        Harness.sent("\"_event_type\":2,", 1);
        File cache = new File(Environment.getExternalStorageDirectory(), ".analytics_sdk/distinct_id.json");
        String written = new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8);
        // The file content is the assert message, so a failure shows what was actually written.
        assertTrue(written, written.contains(PreferenceStore.getString("distinct_id")));

        // The cache keys are distinctId, distinctIdType and firstActivationTime; the time is a
        // JSON string, not a number.
        Files.write(cache.toPath(), ("{\"distinctId\":\"cached-device-7\",\"distinctIdType\":2,"
                + "\"firstActivationTime\":\"1600000000000\"}").getBytes(StandardCharsets.UTF_8));
        RuntimeEnvironment.getApplication().getSharedPreferences("analytics_sdk", 0).edit()
                .remove("distinct_id").commit();
        DataCollationManager.getInstance().initialize();
        assertEquals("cached-device-7", PreferenceStore.getString("distinct_id"));
        assertEquals("1600000000000", PreferenceStore.getString("first_activation_time"));

        // An event tracked after the restore must carry the cached id in its payload, not only in
        // the preference.
        AppActivity.tenjenEventWithName("after_restore");
        Harness.sent("\"_distinct_id\":\"cached-device-7\"", 1);

        // a cache that can't be read gives a fresh distinct id, stored and cached again
        Files.write(cache.toPath(), "{broken".getBytes(StandardCharsets.UTF_8));
        RuntimeEnvironment.getApplication().getSharedPreferences("analytics_sdk", 0).edit()
                .remove("distinct_id").commit();
        DataCollationManager.getInstance().initialize();
        String fresh = PreferenceStore.getString("distinct_id");
        assertFalse(fresh.isEmpty());
        written = new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8);
        // The fresh id must replace the broken content in the cache file.
        assertTrue(written, written.contains(fresh));
    }

}
