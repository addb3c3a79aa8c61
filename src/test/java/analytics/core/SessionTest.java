package analytics.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.analytics.json.PreferenceStore;
import collector.Collector;
import testsupport.Harness;

/** Quit after 30 s in the background (its own class: the lifecycle tracker sits on the first Application). */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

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
    public void quitAfter30SecondsInBackgroundAndNewSessionOnReturn() throws Exception {
        ActivityController<AppActivity> game = Harness.startGame();
        String session = SdkContext.getInstance().getSessionId();
        game.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        game.restart().resume();
        assertEquals(session, SdkContext.getInstance().getSessionId());

        game.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        JSONObject quit = sent("\"_event_type\":3,", 1).get(0);
        assertEquals(session, quit.getString("_session_id"));

        game.restart().resume();
        String next = SdkContext.getInstance().getSessionId();
        assertNotEquals(session, next);
        JSONObject start = sent("\"_session_id\":\"" + next + "\"", 1).get(0);
        assertEquals(1, start.getInt("_event_type"));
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
