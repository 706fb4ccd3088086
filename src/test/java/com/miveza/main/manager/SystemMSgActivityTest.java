/*
 * Logs a user in before each test, follows the home tab's message icon from MainActivity by
 * building SystemMSgActivity from the started intent, and compares the loaded list with the
 * server's seeded messages.
 */
package com.miveza.main.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miveza.main.Host;
import com.miveza.main.MainActivity;
import com.miveza.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ShopServer;

/** The home tab's message icon opens the server's messages, newest first. */
@RunWith(RobolectricTestRunner.class)
public class SystemMSgActivityTest {

    @Before
    public void setUp() {
        Host.prepare();
        Host.logIn("13600136000");
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    @Test
    public void theMessageListShowsTheServersMessages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_msg).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        SystemMSgActivity messages = Robolectric.buildActivity(SystemMSgActivity.class, next).setup().get();

        ListView list = messages.findViewById(R.id.list);
        // The list must hold every server message, and its first row shows the content of the last
        // one seeded, so the list is the reverse of the server's order.
        int count = ShopServer.state().messages.size();
        Host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        View first = list.getAdapter().getView(0, null, list);
        String newest = ShopServer.state().messages.get(count - 1).getString("content");
        assertEquals(newest, ((TextView) first.findViewById(R.id.msg)).getText().toString());
        // With rows present, the empty-state view stays GONE.
        assertEquals(View.GONE, messages.findViewById(R.id.nodate).getVisibility());
    }
}
