package com.miveza.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
        type(screen, "135790");
        type(screen, "135790");
        Host.await(() -> shadowOf(screen).getResultCode() == 101);
        assertEquals("135790", user.payPassword);
        assertEquals("1", user.info.getString("ispaypassword"));
    }

    @Test
    public void aWrongOldPasswordShowsTheServersMessage() {
        user.payPassword = "135790";
        SetUser screen = open("1");
        type(screen, "000000");
        type(screen, "246802");
        type(screen, "246802");
        Host.await(() -> "原支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("135790", user.payPassword);
    }

    /** Started as the order screens start it, with the user's "ispassword". */
    private static SetUser open(String ispassword) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetUser.class).putExtra("ispassword", ispassword);
        return Robolectric.buildActivity(SetUser.class, intent).setup().get();
    }

    private static void type(SetUser screen, String digits) {
        for (char c : digits.toCharArray()) {
            key(screen.findViewById(R.id.pwd_view), String.valueOf(c)).performClick();
        }
    }

    private static View key(View view, String text) {
        if (view instanceof TextView && view.hasOnClickListeners() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = key(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
