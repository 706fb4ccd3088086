package com.miveza.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.miveza.main.Host;
import com.miveza.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.User;

/** The pay password that SetUser sets and changes (RSA-encrypted) is the one the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class SetUserTest {
    private User user;

    @Before
    public void setUp() {
        Host.prepare();
        user = Host.logIn("13500135000");
    }

    @Test
    public void settingThePayPasswordReachesTheServer() {
        SetUser screen = open("0");
        Host.typeDigits(screen.findViewById(R.id.pwd_view), "135790");
        Host.typeDigits(screen.findViewById(R.id.pwd_view), "135790");
        Host.await(() -> shadowOf(screen).getResultCode() == 101);
        assertEquals("135790", user.payPassword);
        assertEquals("1", user.info.getString("ispaypassword"));
    }

    @Test
    public void aWrongOldPasswordShowsTheServersMessage() {
        user.payPassword = "135790";
        SetUser screen = open("1");
        Host.typeDigits(screen.findViewById(R.id.pwd_view), "000000");
        Host.typeDigits(screen.findViewById(R.id.pwd_view), "246802");
        Host.typeDigits(screen.findViewById(R.id.pwd_view), "246802");
        Host.await(() -> "原支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("135790", user.payPassword);
    }

    /** Started as the order screens start it, with the user's "ispassword". */
    private static SetUser open(String ispassword) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetUser.class).putExtra("ispassword", ispassword);
        return Robolectric.buildActivity(SetUser.class, intent).setup().get();
    }
}
