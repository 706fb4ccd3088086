/*
 * Exercises the Login fragment's SMS flow against the fake server, which records each code it
 * sends in smsCodes. sendCode types PHONE, taps send and reads back the code, and the tests then
 * submit it or a wrong one. The tests check the stored token, the server-side chat flag and invite
 * link, and the delayed screen change that follows a log-in. loginView picks the Login fragment by
 * its "type" argument, so the tab has to be shown and the looper idled first.
 */
package com.miveza.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.cytetor.utils.ShareUtils;
import com.miveza.main.Host;
import com.miveza.main.LoginActivity;
import com.miveza.main.MainActivity;
import com.miveza.main.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

/** Log in by phone and SMS code on the cart tab, and from the goods and order screens; an invited user joins the team. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Each test logs this number in, and the server keys its SMS codes and users by it.
     */
    private static final String PHONE = "13800138000";

    @Before
    public void setUp() {
        Host.prepare();
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    @Test
    public void theServersCodeLogsInAndTheTabsSwitch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.gouwu_LL).performClick();
        // Idling lets the tab's fragments attach, so loginView can find the Login fragment of type
        // "3".
        shadowOf(Looper.getMainLooper()).idle();
        View login = loginView(main, "3");

        String code = sendCode(login);
        ((EditText) login.findViewById(R.id.login_pwd)).setText(code);
        login.findViewById(R.id.btn_login).performClick();
        Host.await(() -> !ShareUtils.getToken(main).isEmpty());
        // The app must store exactly the token the server issued for this phone.
        assertEquals(ShopServer.state().userByPhone(PHONE).token, ShareUtils.getToken(main));
        // The chat flag is set on the server after the token arrives, so it is awaited separately.
        Host.await(() -> "1".equals(ShopServer.state().userByPhone(PHONE).info.getString("easemob")));

        // The restart of MainActivity is posted with a delay, so the clock is advanced 1.5 s
        // before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("type"));
        MainActivity loggedIn = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = loggedIn.findViewById(R.id.viewpager);
        // The "type" extra "3" lands the pager on page index 3.
        assertEquals(3, pager.getCurrentItem());
        assertTrue(fragment(loggedIn, ShopCartFragment.class) && fragment(loggedIn, MineFragment.class));
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.my_LL).performClick();
        // Idling attaches the mine tab's Login fragment, which has type "4".
        shadowOf(Looper.getMainLooper()).idle();
        View login = loginView(main, "4");

        String code = sendCode(login);
        ((EditText) login.findViewById(R.id.login_pwd)).setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        Host.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused code, no token is stored.
        assertEquals("", ShareUtils.getToken(main));
    }

    @Test
    public void theLoginScreenJoinsTheInvitersTeamAndReturnsToItsStarter() {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // LoginActivity's views are reached through the root of its log-in button.
        View login = activity.findViewById(R.id.btn_login).getRootView();

        // The invite code entered is the inviter's user id.
        String inviter = ShopServer.state().userByPhone("13900000043").id;   // the invite link's uid
        ((EditText) login.findViewById(R.id.login_joincode)).setText(inviter);
        ((EditText) login.findViewById(R.id.login_pwd)).setText(sendCode(login));
        login.findViewById(R.id.btn_login).performClick();
        Host.await(() -> !ShareUtils.getToken(activity).isEmpty());
        // The server's agents map links the new user's id to the inviter's id.
        assertEquals(inviter, ShopServer.state().agents.get(ShopServer.state().userByPhone(PHONE).id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Started on its own, the log-in screen finishes with RESULT_OK after the same 1.5 s delay
        // instead of restarting MainActivity.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** Types the phone, asks for the code and answers the code the server "texted". */
    private static String sendCode(View login) {
        ((EditText) login.findViewById(R.id.login_username)).setText(PHONE);
        login.findViewById(R.id.showsms).performClick();
        // The code exists only once the server has handled the request, so the test waits for the
        // map entry.
        Host.await(() -> ShopServer.state().smsCodes.containsKey(PHONE));
        return ShopServer.state().smsCodes.get(PHONE);
    }

    private static View loginView(FragmentActivity activity, String type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Arguments must be set on every Login fragment; one without them would throw here.
            if (f instanceof Login && type.equals(f.getArguments().getString("type"))) {
                return f.getView();
            }
        }
        // Fails the test instead of returning null, so a missing tab shows up at the lookup, not
        // as a later NPE.
        throw new AssertionError("no Login fragment of type " + type);
    }

    /**
     * True when any attached fragment is an instance of type, including subclasses.
     */
    private static boolean fragment(FragmentActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return true;
            }
        }
        return false;
    }
}
