/*
 * Logs in as the seeded shop owner and checks two screens. One is the team list, which must show
 * only the owner's direct ordinary customers. The other is the distribution orders, whose
 * commission appears both in the orders list and, through the Fenxiao screen, in the commission
 * details list of six rows. Rows are turned into one searchable string by
 * BalanceActivityTest.texts, and every assertion is a contains check on that string.
 */
package com.miveza.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.miveza.main.Host;
import com.miveza.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The team screen lists the user's downline by kind. */
@RunWith(RobolectricTestRunner.class)
public class TeamManageActivityTest {

    @Before
    public void setUp() {
        Host.prepare();
        Host.logIn("13900000043");   // the seeded shop owner
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    @Test
    public void listsTheDirectCustomers() {
        TeamManageActivity team = Robolectric.buildActivity(TeamManageActivity.class).setup().visible().get();
        // Reads the rows only once a known customer name has appeared, so the assertions below run
        // on a filled list.
        Host.await(() -> BalanceActivityTest.texts(team.mRecordRecyclerView).contains("小明"));
        String rows = BalanceActivityTest.texts(team.mRecordRecyclerView);
        assertTrue(rows, rows.contains("13900000041"));
        assertFalse(rows, rows.contains("13900000042"));   // a VIP
        assertFalse(rows, rows.contains("13900000045"));   // two steps below
    }

    @Test
    public void theTeamsOrdersShowTheirCommission() {
        DistributionOrderActivity orders = Robolectric.buildActivity(DistributionOrderActivity.class).setup().visible().get();
        Host.await(() -> BalanceActivityTest.texts(orders.mRecordRecyclerView).contains("订单编号:SH20250101009003"));
        assertTrue(BalanceActivityTest.texts(orders.mRecordRecyclerView).contains("1.99"));   // 10% of 19.90

        Fenxiao fenxiao = Robolectric.buildActivity(Fenxiao.class).setup().get();
        // The label must read 6 orders, the same count the commission details list is expected to
        // reach below.
        Host.await(() -> "6个".equals(((TextView) fenxiao.findViewById(R.id.orderall)).getText().toString()));
        // yongjin starts an activity; the intent it started is replayed into a
        // CommissionDetailsActivity, which stands in for the system starting it.
        fenxiao.yongjin(null);
        CommissionDetailsActivity commission = Robolectric.buildActivity(CommissionDetailsActivity.class,
                shadowOf(fenxiao).getNextStartedActivity()).setup().get();
        ListView rows = commission.findViewById(R.id.list);
        Host.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 6);
        String row = BalanceActivityTest.texts(rows.getAdapter().getView(0, null, rows));
        // Both texts must be in the first row, so the 0.96 commission is tied to order
        // SH20250101009008 and not merely present somewhere in the list.
        assertTrue(row, row.contains("SH20250101009008") && row.contains("佣金金额：0.96"));
    }
}
