/*
 * Logs in the buyer of four seeded orders, each in a different state, and checks OrderList. All
 * four are shown first, then each state tab holds only its own order, and then the shipped order's
 * receipt is confirmed through the list's popup. Server effects are read from the same JSON
 * objects ShopData returns, since the order's status is checked on them after the reply.
 */
package com.miveza.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miveza.entity.OrderBean;
import com.miveza.main.Host;
import com.miveza.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ShopServer;

/** My orders by state tab; confirming receipt moves a shipped order on and credits the buyer's agent. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {
    @Before
    public void setUp() {
        Host.prepare();
        Host.logIn("13900000041");
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    @Test
    public void tabsHoldOrdersByStateAndConfirmingReceiptMovesOne() {
        JSONObject unpaid = ShopData.order("SH20250101009004");
        JSONObject paid = ShopData.order("SH20250101009003");
        JSONObject shipped = ShopData.order("SH20250101009002");
        JSONObject received = ShopData.order("SH20250101009001");
        OrderList list = Robolectric.buildActivity(OrderList.class).setup().get();
        ListView rows = list.findViewById(R.id.list);
        // Before any tab is picked, the list holds all four orders.
        Host.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);

        assertTab(list, R.id.top_bar_type_1, unpaid);
        assertTab(list, R.id.top_bar_type_2, paid);
        assertTab(list, R.id.top_bar_type_4, received);
        // The shipped tab is opened last, so its single row is the one clicked next.
        assertTab(list, R.id.top_bar_type_3, shipped);

        rows.getChildAt(0).findViewById(R.id.order_get).performClick();
        // The confirm popup is held in the activity's window field; its sure button sends the
        // confirmation.
        list.window.getContentView().findViewById(R.id.sure).performClick();
        TextView status = rows.getChildAt(0).findViewById(R.id.order_status);
        Host.await(() -> status.getText().toString().equals("待评价"));
        // On the server the order now has status 3, which goes with the row's new status text.
        assertEquals("3", shipped.getString("status"));
        // The credit goes to a different phone number, the buyer's agent, not to the logged-in
        // buyer.
        assertEquals("86.50", ShopServer.state().userByPhone("13900000043").info.getString("credit1")); // 78.90 + 10% of 76.00

        list.findViewById(R.id.top_bar_type_4).performClick();
        // The received tab now holds the order that was already received plus the one just
        // confirmed, and the shipped tab shows its no-data view.
        Host.await(() -> rows.getAdapter().getCount() == 2);
        list.findViewById(R.id.top_bar_type_3).performClick();
        Host.await(() -> list.findViewById(R.id.rl_no_data).isShown());
    }

    /** The tab shows just that order. */
    private static void assertTab(OrderList list, int tab, JSONObject order) {
        list.findViewById(tab).performClick();
        ListView rows = list.findViewById(R.id.list);
        Host.await(() -> rows.getAdapter().getCount() == 1
                && ((OrderBean) rows.getAdapter().getItem(0)).getOrdersn().equals(order.getString("ordersn")));
        // Idles once more so that any work left from the click runs before the next tab is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
