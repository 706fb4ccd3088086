/*
 * Checks that the package's launch intent names WelcomeActivity, and that this screen shows a
 * single content view and starts nothing until the main looper's clock has moved on by one second.
 * After that second, the next started intent must target MainActivity. No backend is used, so Host
 * is neither prepared nor finished.
 */
package com.miveza.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Test
    public void launcherShowsWelcomeThenStartsMainActivity() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        // Nothing is started right after setup, so the hand-off to MainActivity is delayed rather
        // than immediate.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // idleFor moves the paused looper's clock on by one second and runs whatever became due,
        // which must include starting MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
