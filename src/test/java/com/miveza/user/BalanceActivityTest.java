package com.miveza.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miveza.main.Host;
import com.miveza.main.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ShopServer;
import server.User;

/** Job 20: the balance screen shows the server's balance and records; a recharge waits for its payment. */
@RunWith(RobolectricTestRunner.class)
public class BalanceActivityTest {

    private User user;

    @Before
    public void setUp() {
        Host.prepare();
        user = Host.logIn("13800000020");
        user.info.put("credit2", "88.5");
        Host.logIn("13800000020");
        long paid = System.currentTimeMillis() / 1000;
        List<JSONObject> ledger = ShopServer.state().ledger;
        ledger.add(entry("recharge", "CZ901", "100.00", 0, paid).fluentPut("paytype", "1").fluentPut("paytime", String.valueOf(paid)));
        ledger.add(entry("buy", "SN902", "11.50", 1, paid).fluentPut("title", "猫粮").fluentPut("balance", "88.50"));
    }

    @Test
    public void showsServerBalanceAndRecordsAndRechargeStaysUnpaid() {
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().visible().get();
        assertEquals("88.50", ((TextView) balance.findViewById(R.id.tv_balance)).getText().toString());
        Host.await(() -> texts(balance.mRecordRecyclerView).contains("CZ901"));
        assertTrue(texts(balance.mRecordRecyclerView).contains("100.00"));

        balance.findViewById(R.id.rl_consume_record).performClick();
        Host.await(() -> texts(balance.mRecordRecyclerView).contains("订单编号SN902"));
        assertTrue(texts(balance.mRecordRecyclerView).contains("-11.50"));
        assertTrue(texts(balance.mRecordRecyclerView).contains("共消费金额11.50元"));

        balance.findViewById(R.id.card_recharge).performClick();
        Intent next = shadowOf(balance).getNextStartedActivity();
        assertEquals(Chongzhi.class.getName(), next.getComponent().getClassName());
        Chongzhi recharge = Robolectric.buildActivity(Chongzhi.class, next).setup().visible().get();
        ((EditText) recharge.findViewById(R.id.number)).setText("50");
        recharge.submit(null);
        Host.await(() -> ShopServer.state().ledger.size() == 3);
        JSONObject order = ShopServer.state().ledger.get(2);
        assertEquals("50.00", order.getString("amount"));
        assertEquals("0", order.getString("status"));
        assertEquals("88.5", user.info.getString("credit2"));
    }

    private JSONObject entry(String kind, String ordersn, String amount, int type, long time) {
        return new JSONObject(true).fluentPut("id", ShopServer.state().nextId()).fluentPut("userid", user.id)
                .fluentPut("account", "credit2").fluentPut("kind", kind).fluentPut("ordersn", ordersn)
                .fluentPut("amount", amount).fluentPut("type", type).fluentPut("status", "1")
                .fluentPut("createtime", String.valueOf(time))
                .fluentPut("datetime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(time * 1000)));
    }

    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
