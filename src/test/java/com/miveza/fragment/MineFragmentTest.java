package com.miveza.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.miveza.main.Host;
import com.miveza.main.MainActivity;
import com.miveza.main.R;
import com.miveza.user.MyVipCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mine tab shows the user's data from the server, and the member code. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    @Test
    public void theMineTabShowsTheUsersNumbers() {
        Host.logIn("13900000041");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.my_LL).performClick();
        TextView balance = main.findViewById(R.id.mine_balance_tv);
        Host.await(() -> "280.10".equals(balance.getText().toString()));
        assertEquals("0.00", text(main, R.id.mine_can_withdraw_tv));
        assertEquals("小明", text(main, R.id.mine_user_name_tv));
        Host.await(() -> "1".equals(text(main, R.id.tv_need_pay_unread)));
        assertEquals("1", text(main, R.id.tv_need_receive_unread));

        main.findViewById(R.id.mine_vip_code).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        MyVipCodeActivity code = Robolectric.buildActivity(MyVipCodeActivity.class, next).setup().get();
        assertEquals("小明", text(code, R.id.tv_nick_name));
        assertEquals("13900000041", text(code, R.id.tv_phone));
        assertNotNull(((ImageView) code.findViewById(R.id.iv_my_vip_code)).getDrawable());
    }

    private static String text(android.app.Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
