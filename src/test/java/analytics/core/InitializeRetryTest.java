/*
 * Checks that initialize can still succeed with a valid id after a first call was refused with a
 * RuntimeException for an empty app id. The plain Application in @Config leaves the tracker
 * uninitialized before the test runs. A non-null dispatcher afterwards shows that the second call
 * went through.
 */
package analytics.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A first initialize with an empty app id (its own class: a plain Application leaves the tracker untouched). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InitializeRetryTest {

    @Test
    public void initializeCanBeRetriedAfterAnEmptyAppId() {
        Context context = RuntimeEnvironment.getApplication();
        try {
            EventTracker.getInstance().initialize(context, "", "user-1", null);
            fail("an empty app id is refused");
        } catch (RuntimeException expected) {
        }
        EventTracker.getInstance().initialize(context, "app-1", "user-1", null);
        assertNotNull(SdkContext.getInstance().getDispatcher());
    }
}
