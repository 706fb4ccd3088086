package com.miveza.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miveza.main.Host;
import com.miveza.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ShopServer;
import server.ShopState;
import server.User;

/** Job 22: the income screens show the sums of the team's orders on the server. */
@RunWith(RobolectricTestRunner.class)
public class MyIncomeActivityTest {

    @Before
    public void setUp() {
        Host.prepare();
        ShopState s = ShopServer.state();
        User direct = s.logIn("13800000221");
        User below = s.logIn("13800000222");
        User me = Host.logIn("13800000022");
        s.agents.put(direct.id, me.id);
        s.agents.put(below.id, direct.id);
        order(direct, "SN1", "200.00", 3, null); // done: 10% credited
        order(below, "SN2", "100.00", 1, null); // paid: 5% anticipated
        order(direct, "SN3", "50.00", -1, null); // invalid
        order(me, "SN4", "80.00", 3, "8.00"); // my own, with a member discount
    }

    private static void order(User buyer, String ordersn, String price, int status, String discount) {
        JSONObject goods = new JSONObject().fluentPut("title", "狗粮 " + ordersn);
        ShopServer.state().orders.add(new JSONObject(true).fluentPut("id", ShopServer.state().nextId())
                .fluentPut("userid", buyer.id).fluentPut("ordersn", ordersn).fluentPut("price", price)
                .fluentPut("status", status).fluentPut("createtime", System.currentTimeMillis() / 1000)
                .fluentPut("discountprice", discount).fluentPut("goods", new JSONArray().fluentAdd(goods)));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void incomeAndSavingsMatchTheTeamsOrders() {
        MyIncomeActivity income = Robolectric.buildActivity(MyIncomeActivity.class).setup().get();
        Host.await(() -> "20.00".equals(text(income, R.id.tv_total_income))
                && "￥8.00".equals(text(income, R.id.tv_save_total)));
        assertEquals("5.00", text(income, R.id.tv_plan_income));
        assertEquals("25.00", text(income, R.id.tv_today_income));
        assertEquals("25.00", text(income, R.id.tv_month_income));
        assertEquals("￥8.00", text(income, R.id.tv_save_today));
        assertEquals("￥8.00", text(income, R.id.tv_save_month));

        income.findViewById(R.id.ll_plan_income).performClick();
        Intent next = shadowOf(income).getNextStartedActivity();
        PlanIncomeActivity plan = Robolectric.buildActivity(PlanIncomeActivity.class, next).setup().visible().get();
        Host.await(() -> BalanceActivityTest.texts(plan.mRecordRecyclerView).contains("共收益金额5.00元"));
        String rows = BalanceActivityTest.texts(plan.mRecordRecyclerView);
        assertTrue(rows, rows.contains("狗粮 SN2"));
        assertTrue(rows, !rows.contains("SN1"));
    }
}
