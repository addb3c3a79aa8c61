/*
 * Checks the 30 s background limit on a session. A 10 s stop keeps the session id, and a 31 s stop
 * sends a quit event (type 3) for that session. Returning after that starts a new session whose
 * first sent event is type 1. idleFor advances the main looper's clock, so the timers fire without
 * real waiting.
 */
package analytics.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testsupport.Harness;

/** Quit after 30 s in the background (its own class: the lifecycle tracker sits on the first Application). */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @ClassRule
    public static final Harness.CollectorRule COLLECTOR = new Harness.CollectorRule();

    @Test
    public void quitAfter30SecondsInBackgroundAndNewSessionOnReturn() throws Exception {
        ActivityController<AppActivity> game = Harness.startGame();
        String session = SdkContext.getInstance().getSessionId();
        game.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        game.restart().resume();
        assertEquals(session, SdkContext.getInstance().getSessionId());

        game.pause().stop();
        // 31 s is just past the limit; the quit event still carries the old session id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        JSONObject quit = Harness.sent("\"_event_type\":3,", 1).get(0);
        assertEquals(session, quit.getString("_session_id"));

        game.restart().resume();
        String next = SdkContext.getInstance().getSessionId();
        assertNotEquals(session, next);
        // The start event is found by the new session id and must be of type 1.
        JSONObject start = Harness.sent("\"_session_id\":\"" + next + "\"", 1).get(0);
        assertEquals(1, start.getInt("_event_type"));
    }

}
