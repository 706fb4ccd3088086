/*
 * Drives checkout, the balance password pad and the Alipay choice against the stub shop server,
 * then reads the server's order status and the user's balance. Every test shares one user, and
 * setUp first sets that user's pay password to 123456 through SetUser's pad, so the pad in each
 * test has a password to check. An order is made on the checkout screen, or a seeded one is taken
 * from ShopData and handed to Zhifu through payIntent. The asserts read the server's records
 * directly, not the screens.
 */
package com.miveza.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miveza.main.Host;
import com.miveza.main.R;
import com.miveza.main.wxapi.MyPayActivity;
import com.miveza.user.SetUser;
import com.miveza.user.Zhifu;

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
import server.User;

/**
 * The pay password set on SetUser's pad, paying by balance through Zhifu's password pad, and
 * by Alipay, which cannot pay here.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The server's record of the logged-in user: info holds fields such as credit2, the balance,
     * and payPassword holds what the pad set.
     */
    private User user;

    @Before
    public void setUp() {
        Host.prepare();
        user = Host.logIn("13900000041");
        Intent setPassword = new Intent(RuntimeEnvironment.getApplication(), SetUser.class);
        // With "0" the pad takes the new password twice, entry then confirmation, and no old
        // password (SetUserTest opens it with "1" and types three times).
        setPassword.putExtra("ispassword", "0");
        SetUser set = Robolectric.buildActivity(SetUser.class, setPassword).setup().get();
        Host.typeDigits(set.findViewById(R.id.pwd_view), "123456");
        Host.typeDigits(set.findViewById(R.id.pwd_view), "123456");
        // The password reaches the server asynchronously, so payPassword is checked only once the
        // server's record shows ispaypassword "1".
        Host.await(() -> "1".equals(user.info.getString("ispaypassword")));
        assertEquals("123456", user.payPassword);
        // The tests run on the User returned by this second logIn, taken after the password is
        // set.
        user = Host.logIn("13900000041");
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    @Test
    public void balanceWithRightPasswordPaysTheOrder() {
        MakeOrderFromDetailActivity order = Robolectric.buildActivity(MakeOrderFromDetailActivity.class, buyNow())
                .setup().get();
        TextView total = order.findViewById(R.id.tv_actual_total_price);
        // 89.00 is one unit of goods 101 in spec 11, as buyNow asks; the await also holds the
        // clicks until the screen has loaded its prices.
        Host.await(() -> total.getText().toString().equals("￥ 89.00"));
        order.findViewById(R.id.ll_pay_type_balance).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // ButterKnife takes one click per frame
        order.findViewById(R.id.tv_pay).performClick();
        // Paying by balance hands off to Zhifu, the password pad, instead of paying directly.
        Host.await(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(Zhifu.class.getName(), pay.getComponent().getClassName());

        Zhifu pad = Robolectric.buildActivity(Zhifu.class, pay).setup().get();
        Host.typeDigits(pad.findViewById(R.id.pwd_view), "123456");
        Host.await(() -> shadowOf(pad).peekNextStartedActivity() != null);
        assertEquals(MyPayActivity.class.getName(), shadowOf(pad).getNextStartedActivity().getComponent().getClassName());
        // The order made at checkout is the last one in the server's list.
        JSONObject paid = ShopServer.state().orders.get(ShopServer.state().orders.size() - 1);
        assertEquals("1", paid.getString("status"));
        // 280.10 on record minus the 89.00 order gives 191.10.
        assertEquals("191.10", user.info.getString("credit2"));
    }

    @Test
    public void wrongPasswordLeavesTheOrderUnpaid() {
        // A seeded unpaid order, status "0".
        JSONObject order = ShopData.order("SH20250101009004");
        Zhifu pad = Robolectric.buildActivity(Zhifu.class, payIntent(order)).setup().get();
        Host.typeDigits(pad.findViewById(R.id.pwd_view), "111111");
        Host.await(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", order.getString("status"));
        // Neither the order nor the balance changes on a refused password: 280.10 is the seeded
        // balance.
        assertEquals("280.10", user.info.getString("credit2"));
    }

    @Test
    public void shortBalanceLeavesTheOrderUnpaid() {
        JSONObject order = ShopData.order("SH20250101009004");   // 329.00
        Zhifu pad = Robolectric.buildActivity(Zhifu.class, payIntent(order)).setup().get();
        Host.typeDigits(pad.findViewById(R.id.pwd_view), "123456");
        // The order's 329.00 is more than the 280.10 balance, so the pad closes itself with a
        // toast and takes nothing.
        Host.await(pad::isFinishing);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals("0", order.getString("status"));
        assertEquals("280.10", user.info.getString("credit2"));
    }

    @Test
    public void alipayLeavesTheOrderUnpaid() {
        JSONObject order = ShopData.order("SH20250101009004");   // the newest
        // The list's first row is the newest order, the 9004 one.
        OrderList list = Robolectric.buildActivity(OrderList.class).setup().get();
        ListView rows = list.findViewById(R.id.list);
        Host.await(() -> rows.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));   // from 10 s on the SDK needs BouncyCastle RSA (Host)
        rows.getChildAt(0).findViewById(R.id.order_pay).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_pay_type_alipay).performClick();
        Host.await(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent result = shadowOf(list).getNextStartedActivity();
        assertEquals(MyPayActivity.class.getName(), result.getComponent().getClassName());
        // resultcode 1 is what MyPayActivity receives here; the order still stays unpaid on the
        // server.
        assertEquals(1, result.getIntExtra("resultcode", 0));
        assertEquals("0", order.getString("status"));
    }

    @Test
    public void anEmptyCommissionOnRecordCountsAsNone() {
        // An empty credit1 is written on the server and a fresh logIn makes the app load it.
        user.info.put("credit1", "");
        user = Host.logIn("13900000041");
        MakeOrderFromDetailActivity order = Robolectric.buildActivity(MakeOrderFromDetailActivity.class, buyNow())
                .setup().get();
        TextView total = order.findViewById(R.id.tv_actual_total_price);
        Host.await(() -> total.getText().toString().equals("￥ 89.00"));
        // The checkout screen shows the empty commission as "0.00", while the order list's popup
        // below shows "0.0"; both are read as zero, so paying by commission is refused with a
        // toast.
        assertEquals("0.00", ((TextView) order.findViewById(R.id.tv_commission)).getText().toString());
        order.findViewById(R.id.ll_pay_type_commission).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // ButterKnife takes one click per frame
        order.findViewById(R.id.tv_pay).performClick();
        assertEquals("佣金余额不足，请选择其他支付方式！", ShadowToast.getTextOfLatestToast());

        OrderList list = Robolectric.buildActivity(OrderList.class).setup().get();
        ListView rows = list.findViewById(R.id.list);
        Host.await(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.order_pay).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("0.0", ((TextView) popup.getContentView().findViewById(R.id.tv_commission)).getText().toString());

        // type 0 instead of payIntent's 1; setup finishing without an exception is the whole check
        // for this case.
        Intent byCommission = payIntent(ShopData.order("SH20250101009004")).putExtra("type", 0);
        Robolectric.buildActivity(Zhifu.class, byCommission).setup();   // the pad opens
    }

    /**
     * Buy-now checkout of one unit of goods 101 in spec 11, type 0.
     */
    private static Intent buyNow() {
        Intent buyNow = new Intent(RuntimeEnvironment.getApplication(), MakeOrderFromDetailActivity.class);
        buyNow.putExtra("type", 0);
        buyNow.putExtra("goodsid", "101");
        buyNow.putExtra("spec", "11");
        buyNow.putExtra("number", 1);
        return buyNow;
    }

    /**
     * Opens the pad as a balance payment (type 1) for the given order, taking its price and
     * ordersn from the server's record.
     */
    private Intent payIntent(JSONObject order) {
        Intent pay = new Intent(RuntimeEnvironment.getApplication(), Zhifu.class);
        pay.putExtra("type", 1);
        pay.putExtra("price", order.getString("price"));
        pay.putExtra("orderid", order.getString("ordersn"));
        return pay;
    }
}
