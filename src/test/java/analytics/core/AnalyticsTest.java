/*
 * Robolectric tests that start the app and check the JSON events the analytics SDK sends to the
 * collector that the Harness class rule sets up. Each test first calls awaitStarted, then drives
 * events through AppActivity's static bridge methods. It finds sent events with Harness.sent by a
 * text fragment and an expected count. Payload fields are compared with values from
 * MainApplication's properties, PreferenceStore and SdkContext.
 */
package analytics.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beldaza.MainApplication;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Harness;

import app.analytics.json.PreferenceStore;

/** The analytics SDK as GameApplication starts it and the game's bridge calls feed it. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @ClassRule
    public static final Harness.CollectorRule COLLECTOR = new Harness.CollectorRule();

    @Test
    public void appStartAndTrackedEventsArriveWithEventJsonPayload() throws Exception {
        awaitStarted();
        // Runs the tasks pending on the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Type 4 is the install event and type 1 an app start, as
        // installIsTrackedOnlyOnFirstLaunch uses them. The trailing comma in each fragment stops
        // type 4 from also matching a type such as 41.
        JSONObject install = Harness.sent("\"_event_type\":4,", 1).get(0).getJSONObject("properties");
        assertTrue(install.getBoolean("_is_first_time"));
        assertTrue(install.getBoolean("_is_first_day"));
        Harness.sent("\"_event_type\":1,", 1);
        assertEquals(0, Harness.sent("\"_event_type\":2,", 1).get(0).getJSONObject("properties").getInt("_log_count"));
        JSONObject max = Harness.sent("\"_event_name\":\"sdk_max_initialized\"", 1).get(0);
        assertFalse(max.getJSONObject("properties").getString("country").isEmpty());

        // The first payload has an empty note, so the test can check that empty values are left
        // out. Sending the same name twice checks that _is_first_time is true only on the first
        // send.
        AppActivity.trackReliEventWithValue("stage_clear", "{\"stage\":3,\"note\":\"\"}");
        AppActivity.trackReliEventWithValue("stage_clear", "{\"stage\":4}");
        List<JSONObject> events = Harness.sent("\"_event_name\":\"stage_clear\"", 2);
        JSONObject event = events.get(0);
        assertEquals(5, event.getInt("_event_type"));
        // _appkey and _tenant_id come from the ReliAppkey and ReliUsercode property keys.
        assertEquals(MainApplication.getInstance().getPropertiesByKey("ReliAppkey"), event.getString("_appkey"));
        assertEquals(MainApplication.getInstance().getPropertiesByKey("ReliUsercode"), event.getString("_tenant_id"));
        String distinctId = PreferenceStore.getString("distinct_id");
        assertFalse(distinctId.isEmpty());
        // One stored distinct_id fills both _distinct_id and _visitor_id.
        assertEquals(distinctId, event.getString("_distinct_id"));
        assertEquals(distinctId, event.getString("_visitor_id"));
        assertEquals(SdkContext.getInstance().getSessionId(), event.getString("_session_id"));
        assertEquals(PreferenceStore.getString("UUID"), event.getString("_uuid"));
        assertEquals(PreferenceStore.getString("adid"), event.getString("gaid"));
        assertFalse(event.getString("gaid").isEmpty());
        JSONObject props = event.getJSONObject("properties");
        assertEquals(3, props.getInt("stage"));
        assertFalse(props.has("note"));
        assertEquals("com.beldaza.h5", props.getString("_package_name"));
        assertEquals("official", props.getString("_channel"));
        assertTrue(props.getBoolean("_is_first_time"));
        props = events.get(1).getJSONObject("properties");
        assertEquals(4, props.getInt("stage"));
        assertFalse(props.getBoolean("_is_first_time"));
    }

    @Test
    public void installIsTrackedOnlyOnFirstLaunch() throws Exception {
        awaitStarted();
        int starts = Harness.sent("\"_event_type\":1,", 1).size();
        // A second initialize acts as another start. The start count grows by one while the
        // install event stays at exactly one.
        DataCollationManager.getInstance().initialize();
        Harness.sent("\"_event_type\":1,", starts + 1);
        assertEquals(1, Harness.sent("\"_event_type\":4,", 1).size());
    }

    @Test
    public void logCountRisesWithinADayAndRestartsOnANewDay() throws Exception {
        awaitStarted();
        // An old stored date makes the next event the first of a new day, so the count restarts.
        // count_one gets 1 and count_two gets 2, the stored log_count ends at 3, and current_date
        // moves off the old date.
        PreferenceStore.putString("current_date", "2000-01-01");
        AppActivity.tenjenEventWithName("count_one");
        AppActivity.tenjenEventWithName("count_two");
        assertEquals(1, Harness.sent("\"_event_name\":\"count_one\"", 1).get(0).getJSONObject("properties").getInt("_log_count"));
        assertEquals(2, Harness.sent("\"_event_name\":\"count_two\"", 1).get(0).getJSONObject("properties").getInt("_log_count"));
        assertEquals(3, PreferenceStore.getInt("log_count", 0));
        assertNotEquals("2000-01-01", PreferenceStore.getString("current_date"));
    }

    @Test
    public void invalidCustomEventsAreDropped() throws Exception {
        awaitStarted();
        // Rejected names include one with a space, one starting with a digit, and an empty one.
        // good_name_2, made of letters, digits and underscores, is sent.
        AppActivity.trackReliEventWithValue("bad name", "{}");
        AppActivity.trackReliEventWithValue("1abc", "{}");
        AppActivity.tenjenEventWithName("");
        AppActivity.tenjenEventWithName("good_name_2");
        Harness.sent("\"_event_name\":\"good_name_2\"", 1);
        assertEquals(0, Harness.sent("\"_event_name\":\"bad name\"", 0).size());
        assertEquals(0, Harness.sent("\"_event_name\":\"1abc\"", 0).size());
        assertEquals(0, Harness.sent("\"_event_type\":5,\"_event_name\":\"\"", 0).size());
    }

    /** Waits until the app start is done and every event queued so far has been sent. */
    private static void awaitStarted() throws Exception {
        // Polls up to 200 times, 50 ms apart, for about 10 seconds in all. If no dispatcher
        // appears, it goes on anyway.
        for (int i = 0; i < 200 && SdkContext.getInstance().getDispatcher() == null; i++) {
            Thread.sleep(50);
        }
        // nanoTime makes the marker name unique on each call, so a marker sent earlier cannot
        // satisfy this wait.
        String marker = "marker_" + System.nanoTime();
        AppActivity.tenjenEventWithName(marker);
        Harness.sent(marker, 1);
    }

}
