/*
 * Reaches the settings screen the way a user would: MainActivity, the mine tab, then the settings
 * icon, whose started intent is replayed into UserCenter. Logging out through the confirm popup
 * must empty the stored token, log out the chat client and restart MainActivity, whose tabs 3 and
 * 4 then hold Login fragments. Feedback typed on the suggest screen and submitted must arrive in
 * the server's advice list with the same text.
 */
package com.miveza.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cytetor.utils.ShareUtils;
import com.hyphenate.chat.ChatClient;
import com.miveza.fragment.Login;
import com.miveza.main.Host;
import com.miveza.main.MainActivity;
import com.miveza.main.R;
import com.miveza.main.manager.SuggestActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ShopServer;

/** The settings screen that the mine tab opens - feedback and logging out. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Before
    public void setUp() {
        Host.prepare();
        Host.logIn("13700137000");
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    /**
     * Each call builds its own MainActivity; the settings intent is taken from that activity's
     * started intents, so the tab click must come before the icon click.
     */
    private static UserCenter openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.my_LL).performClick();
        main.findViewById(R.id.mine_setting_iv).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(UserCenter.class, next).setup().get();
    }

    @Test
    public void logOutClearsTheToken() {
        // The chat client is logged in first, so the later check that it is logged out means
        // something.
        ChatClient.getInstance().login("13700137000");
        UserCenter settings = openSettings();
        settings.findViewById(R.id.tologout).performClick();
        // The confirm dialog is a PopupWindow, so it is found as the application's latest popup
        // rather than in the activity's views.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.sure).performClick();

        assertEquals("", ShareUtils.getToken(settings));
        assertFalse(ChatClient.getInstance().isLoggedInBefore());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter();
        // Both positions 3 and 4 must be Login fragments once no token is stored.
        assertTrue(tabs.getItem(3) instanceof Login && tabs.getItem(4) instanceof Login);
    }

    @Test
    public void feedbackReachesTheServer() {
        UserCenter settings = openSettings();
        settings.findViewById(R.id.toyijian).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class, next).setup().get();
        ((EditText) suggest.findViewById(R.id.sugust_edit)).setText("希望多上些猫粮");
        LinearLayout root = (LinearLayout) suggest.findViewById(R.id.sugust_edit).getParent();
        // Index 2 is the third child of the edit text's parent, so this click depends on the
        // layout's child order.
        root.getChildAt(2).performClick(); // the "提交" button (onClick="submit")

        // The check runs on the server's advice list, so the feedback must travel through a
        // request, not just leave the screen.
        Host.await(() -> ShopServer.state().advice.size() == 1);
        assertEquals("希望多上些猫粮", ShopServer.state().advice.get(0).getString("text"));
    }
}
