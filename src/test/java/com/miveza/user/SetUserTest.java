/*
 * Opens SetUser in change mode for a user whose pay password is set on the server, and types a
 * wrong old password, then the new one twice. The server's message appears as a toast and the
 * stored password stays the same.
 */
package com.miveza.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.miveza.main.Host;
import com.miveza.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.User;

/** Changing the pay password on SetUser needs the old one (setting it is PayTest's setup). */
@RunWith(RobolectricTestRunner.class)
public class SetUserTest {
    private User user;

    @Before
    public void setUp() {
        Host.prepare();
        user = Host.logIn("13500135000");
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    @Test
    public void aWrongOldPasswordShowsTheServersMessage() {
        // Sets the password on the server record directly, so no setup screen is needed.
        user.payPassword = "135790";
        SetUser screen = open("1");
        // In change mode the pad takes the old password first, then the new one twice.
        Host.typeDigits(screen.findViewById(R.id.pwd_view), "000000");
        Host.typeDigits(screen.findViewById(R.id.pwd_view), "246802");
        Host.typeDigits(screen.findViewById(R.id.pwd_view), "246802");
        Host.await(() -> "原支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused change leaves the server's password as it was.
        assertEquals("135790", user.payPassword);
    }

    /** Started as the order screens start it, with the user's "ispassword". */
    private static SetUser open(String ispassword) {
        // ispassword "1" opens the change mode; PayTest uses "0" to set a first password.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetUser.class).putExtra("ispassword", ispassword);
        return Robolectric.buildActivity(SetUser.class, intent).setup().get();
    }
}
