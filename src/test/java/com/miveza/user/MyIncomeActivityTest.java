/*
 * Checks the income, savings and planned income sums that the income screens show for a seeded
 * shop owner's team. It also checks the per-order commission and time on the distribution order
 * list, and the first row of the account record. Every expected figure is a percentage of a seeded
 * order total, with the rate set by the order's step below the owner and its status. Rows are read
 * through BalanceActivityTest.texts as flattened text.
 */
package com.miveza.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.miveza.main.Host;
import com.miveza.main.R;
import com.miveza.order.ShopData;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The income screens show the sums of the team's orders on the server. */
@RunWith(RobolectricTestRunner.class)
public class MyIncomeActivityTest {

    @Before
    public void setUp() {
        Host.prepare();
        Host.logIn("13900000043");   // the seeded shop owner and team
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void incomeAndSavingsMatchTheTeamsOrders() {
        MyIncomeActivity income = Robolectric.buildActivity(MyIncomeActivity.class).setup().get();
        // done: 10% of 89.00; paid or sent: 10% of 76.00, 19.90 and 112.30 (1 step), 5% of 39.00, 2% of 48.00
        Host.await(() -> "8.90".equals(text(income, R.id.tv_total_income))
                && "￥5.70".equals(text(income, R.id.tv_save_total)));
        // Planned income: 10% of 76.00, 19.90 and 112.30 is 20.82, 5% of 39.00 is 1.95, and 2% of
        // 48.00 is 0.96, which adds up to 23.73.
        assertEquals("23.73", text(income, R.id.tv_plan_income));
        // 1.99 plus 1.95 gives 3.94.
        assertEquals("3.94", text(income, R.id.tv_today_income));   // the orders of 19.90 and 39.00

        income.findViewById(R.id.ll_plan_income).performClick();
        Intent next = shadowOf(income).getNextStartedActivity();
        PlanIncomeActivity plan = Robolectric.buildActivity(PlanIncomeActivity.class, next).setup().visible().get();
        // The plan screen's total line shows the same 23.73 as the income screen.
        Host.await(() -> BalanceActivityTest.texts(plan.mRecordRecyclerView).contains("共收益金额23.73元"));
        String rows = BalanceActivityTest.texts(plan.mRecordRecyclerView);
        assertTrue(rows, rows.contains("好爪猫罐头 6罐装"));   // 2% of 48.00, three steps below
        // The done 89.00 order is counted as income, not as planned income, so it does not appear
        // here.
        assertTrue(rows, !rows.contains("安宠成犬粮 鸡肉味"));
    }

    @Test
    public void distributionOrderRowShowsItsCommissionAndDate() {
        Fenxiao fenxiao = Robolectric.buildActivity(Fenxiao.class).setup().get();
        // The six team orders listed in the income test's comment.
        Host.await(() -> "6个".equals(text(fenxiao, R.id.orderall)));
        fenxiao.fenxiaodingdan(null);
        FenxiaoList list = Robolectric.buildActivity(FenxiaoList.class,
                shadowOf(fenxiao).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.list);
        Host.await(() -> rows.getAdapter().getCount() > 0);
        // getView with a null convertView builds the first row directly from the adapter, without
        // needing the list laid out.
        String row = BalanceActivityTest.texts(rows.getAdapter().getView(0, null, rows));
        // createtime is in seconds, so it is multiplied by 1000 for Date, and the date is
        // formatted in the default time zone.
        long seconds = ShopData.order("SH20250101009008").getLongValue("createtime");
        assertTrue(row, row.contains("编号：SH20250101009008 (3级)"));
        assertTrue(row, row.contains("+0.96"));   // 2% of 48.00, three steps below
        assertTrue(row, row.contains(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000))));
    }

    @Test
    public void theAccountRecordListsTheRewards() {
        // The title extra opens UseDetail in its account-record mode.
        UseDetail record = Robolectric.buildActivity(UseDetail.class, new Intent().putExtra("title", "账户记录"))
                .setup().get();
        ListView rows = record.findViewById(R.id.list);
        Host.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        String row = BalanceActivityTest.texts(rows.getAdapter().getView(0, null, rows));
        // The first row is a referral reward of 20.00.
        assertTrue(row, row.contains("推荐店主奖励") && row.contains("20.00"));
    }
}
