/*
 * Checks that an event tracked while the collector is stopped is kept in local storage. It is then
 * sent once the collector is back, and removed from storage. The test also checks
 * EventJson.setOaid on a stored event: it adds _oaid and keeps the other fields, and it leaves
 * malformed JSON untouched.
 */
package analytics.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;


import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Harness;

import analytics.core.storage.StoredEvent;
import app.analytics.json.EventJson;
import collector.Collector;

/** Events tracked while the collector is down (its own class: the collector is replaced). */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    @ClassRule
    public static final Harness.CollectorRule COLLECTOR = new Harness.CollectorRule();

    @Test
    public void eventsAreKeptWhileCollectorIsDownAndSentWithTheNextReport() throws Exception {
        // Lets the startup report finish before the collector stops, so only later events are
        // affected.
        Harness.sent("\"_event_type\":2,", 1);
        COLLECTOR.collector.stop();
        AppActivity.tenjenEventWithName("while_down");
        StoredEvent kept = null;
        // Polls storage every 50 ms, up to 300 times (about 15 s), because the event reaches
        // storage asynchronously.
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

        // Restarts the collector on Collector.PORT; the next tracked event, back_up, is what
        // carries the kept event out.
        COLLECTOR.collector = Collector.start(Collector.PORT);
        AppActivity.tenjenEventWithName("back_up");
        Harness.sent("\"_event_name\":\"back_up\"", 1);
        // The kept event is sent with its original text, the JSON captured before setOaid changed
        // the in-memory object.
        assertEquals(json, Harness.sent("\"_event_name\":\"while_down\"", 1).get(0).toString());
        AppActivity.tenjenEventWithName("later_on");
        Harness.sent("\"_event_name\":\"later_on\"", 1);
        // After one more report the kept event has still been sent only once, and storage ends
        // empty.
        assertEquals(1, Harness.sent("\"_event_name\":\"while_down\"", 1).size());
        assertEquals(0, SdkContext.getInstance().getStorage().loadAll().size());
    }

}
