package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import analytics.core.SdkContext;
import app.analytics.json.PreferenceStore;
import collector.Collector;

/** Starts the game screen as the launcher does and reads what the app sent out. */
public final class Harness {

    private Harness() {}

    /** Waits for GameApplication's analytics start, then creates, starts and resumes AppActivity. */
    public static ActivityController<AppActivity> startGame() throws InterruptedException {
        for (int i = 0; i < 200 && SdkContext.getInstance().getDispatcher() == null; i++) {
            Thread.sleep(50);
        }
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        settle(300);
        return controller;
    }

    /** Runs the main thread's clock on in 100 ms steps while the app's worker threads run. */
    public static void settle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The scripts the game's JavaScript received, in order. */
    public static List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JsBridge")) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    /** Settles until a script containing the text arrives; returns it. */
    public static String awaitScript(String text) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            for (String script : scripts()) {
                if (script.contains(text)) {
                    return script;
                }
            }
            settle(100);
        }
        fail("no script with " + text + " in " + scripts());
        return null;
    }

    /** Settles until the collector took a request whose path and body contain the texts. */
    public static Collector.Request awaitRequest(Collector collector, String path, String text) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            for (Collector.Request request : collector.requests()) {
                if (request.path.startsWith(path) && request.body.contains(text)) {
                    return request;
                }
            }
            settle(100);
        }
        fail("no " + path + " request with " + text);
        return null;
    }

    /** Runs the loopback collector around a test class. */
    public static final class CollectorRule extends ExternalResource {
        public Collector collector;

        @Override
        protected void before() throws Throwable {
            collector = Collector.start(Collector.PORT);
            running = this;
        }

        @Override
        protected void after() {
            collector.stop();
        }
    }

    private static CollectorRule running;

    /** Waits, without running the main looper, until n analytics requests of this install contain the text. */
    public static List<JSONObject> sent(String text, int n) throws Exception {
        for (int i = 0; i < 300; i++) {
            List<JSONObject> found = new ArrayList<>();
            // another run may post to the same port: keep this install's events only
            String mine = SdkContext.getInstance().getDispatcher() == null ? "-"
                    : "\"_uuid\":\"" + PreferenceStore.getString("UUID") + "\"";
            for (Collector.Request request : running.collector.requests()) {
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
