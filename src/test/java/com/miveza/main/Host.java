package com.miveza.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.UserInfoUtil;
import com.miveza.entity.UserInfoBean;

import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.ShopServer;
import server.User;

/**
 * What the host gives the app under Robolectric: the backend stand-in running with its seed data, and the
 * installed package's signing certificate (a device always has one; the home tab reads it).
 */
public final class Host {
    private Host() {
    }

    public static void prepare() {
        ShopServer.start();
        ShopServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {new Signature("3082010a0282010100")};
        // BouncyCastle's RSA first: the JDK's reports a block size of 0, on which the Alipay SDK's chunked
        // encryption never ends
        Provider bc = Security.getProvider("BC");
        Security.removeProvider("BC");
        Security.insertProviderAt(bc, 1);
    }

    /**
     * Lets the replies to the test's last requests arrive while its screens are still there, so that none
     * lands in the next test, and checks that no request but those named (method, host and path) sent the
     * session token over plain http; call it after each test that started the server.
     */
    public static void finish(String... tokenInClearKept) {
        long before;
        do {
            before = ShopServer.answered();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (before == -1 || before != ShopServer.answered());
        Set<String> inClear = ShopServer.tokensSentInClear();
        inClear.removeAll(Arrays.asList(tokenInClearKept));
        assertEquals(Collections.emptySet(), inClear);
    }

    /** Runs the main looper until the condition holds (the HTTP replies arrive on it), at most 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A user logged in on the server, saved in the app as the Login fragment saves it. */
    public static User logIn(String phone) {
        User user = ShopServer.state().logIn(phone);
        Application app = RuntimeEnvironment.getApplication();
        UserInfoUtil.saveUserInfo(app, user.token, UserInfoBean.getInfo(user.info.toJSONString()));
        ShareUtils.setToken(app, user.token);
        ShareUtils.setUser(app, user.id, phone);
        return user;
    }

    /**
     * Hands a started intent on as the platform does for the launch mode that the manifest declares: to the open
     * activity below when that is singleTop (and on top) or singleTask, else to a new copy.
     */
    public static void handOn(ActivityController<?> open, Intent intent) throws Exception {
        int mode = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(intent.getComponent(), 0).launchMode;
        if (mode == ActivityInfo.LAUNCH_SINGLE_TOP || mode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            open.newIntent(intent);
        } else {
            Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                    intent).setup();
        }
    }

    /** Types the digits on a password pad's number keys (PasswordView, UpPasswordView). */
    public static void typeDigits(View pad, String digits) {
        for (char digit : digits.toCharArray()) {
            View key = key(pad, String.valueOf(digit));
            if (key == null) {
                throw new AssertionError("no key " + digit);
            }
            key.performClick();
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
