package analytics.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import analytics.core.storage.StoredEvent;
import app.analytics.json.EventJson;
import app.analytics.json.PreferenceStore;
import collector.Collector;

/** Events tracked while the collector is down (its own class: the collector is replaced). */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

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
    public void eventsAreKeptWhileCollectorIsDownAndSentWithTheNextReport() throws Exception {
        sent("\"_event_type\":2,", 1);
        collector.stop();
        AppActivity.tenjenEventWithName("while_down");
        StoredEvent kept = null;
        for (int i = 0; i < 300 && kept == null; i++) {
            Thread.sleep(50);
            for (StoredEvent stored : SdkContext.getInstance().getStorage().loadAll()) {
                if (stored.json.contains("\"_event_name\":\"while_down\"")) {
                    kept = stored;
                }
            }
        }
        assertNotNull("not kept while the collector was down", kept);
        String json = kept.json;
        EventJson.setOaid(kept, "oaid-42");
        JSONObject rewritten = new JSONObject(kept.json);
        assertEquals("oaid-42", rewritten.getString("_oaid"));
        assertEquals(new JSONObject(json).getString("_distinct_id"), rewritten.getString("_distinct_id"));
        StoredEvent broken = new StoredEvent(0, "{broken");
        EventJson.setOaid(broken, "oaid-42");
        assertEquals("{broken", broken.json);

        collector = Collector.start(Collector.PORT);
        AppActivity.tenjenEventWithName("back_up");
        sent("\"_event_name\":\"back_up\"", 1);
        assertEquals(json, sent("\"_event_name\":\"while_down\"", 1).get(0).toString());
        AppActivity.tenjenEventWithName("later_on");
        sent("\"_event_name\":\"later_on\"", 1);
        assertEquals(1, sent("\"_event_name\":\"while_down\"", 1).size());
        assertEquals(0, SdkContext.getInstance().getStorage().loadAll().size());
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
