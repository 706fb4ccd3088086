/*
 * Opens the balance screen for a seeded user and checks the balance and the recharge records, then
 * switches to the spending records. It then starts a recharge of 50 and confirms that the server
 * logs it as unpaid while the balance stays the same. The static texts helper flattens a view tree
 * into one string for substring checks and is reused by MyIncomeActivityTest.
 */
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ShopServer;
import server.User;

/** The balance screen shows the server's balance and records; a recharge waits for its payment. */
@RunWith(RobolectricTestRunner.class)
public class BalanceActivityTest {

    /**
     * The seeded user whose credit2 is read after the recharge.
     */
    private User user;

    @Before
    public void setUp() {
        Host.prepare();
        user = Host.logIn("13900000041");   // a paid recharge of 300.00, a balance payment of 19.90
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    @Test
    public void showsServerBalanceAndRecordsAndRechargeStaysUnpaid() {
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().visible().get();
        // 280.10 is the 300.00 recharge less the 19.90 balance payment.
        assertEquals("280.10", ((TextView) balance.findViewById(R.id.tv_balance)).getText().toString());
        // The records load asynchronously, so the test waits for the recharge's number before
        // checking its amount.
        Host.await(() -> texts(balance.mRecordRecyclerView).contains("CZ9011"));
        assertTrue(texts(balance.mRecordRecyclerView).contains("300.00"));

        // Switches the list from recharge records to spending records, shown with a minus sign and
        // a total line.
        balance.findViewById(R.id.rl_consume_record).performClick();
        Host.await(() -> texts(balance.mRecordRecyclerView).contains("订单编号SH20250101009003"));
        assertTrue(texts(balance.mRecordRecyclerView).contains("-19.90"));
        assertTrue(texts(balance.mRecordRecyclerView).contains("共消费金额19.90元"));

        balance.findViewById(R.id.card_recharge).performClick();
        Intent next = shadowOf(balance).getNextStartedActivity();
        assertEquals(Chongzhi.class.getName(), next.getComponent().getClassName());
        Chongzhi recharge = Robolectric.buildActivity(Chongzhi.class, next).setup().visible().get();
        ((EditText) recharge.findViewById(R.id.number)).setText("50");
        int before = ShopServer.state().ledger.size();
        // Calls the click handler directly with a null view, so the handler must not need its
        // argument.
        recharge.submit(null);
        Host.await(() -> ShopServer.state().ledger.size() == before + 1);
        JSONObject order = ShopServer.state().ledger.get(before);
        assertEquals("50.00", order.getString("amount"));
        assertEquals("0", order.getString("status"));
        // An unpaid recharge leaves the balance as it was.
        assertEquals("280.10", user.info.getString("credit2"));
    }

    /**
     * Depth-first, appends the text of each TextView with a newline, so one contains() call can
     * search all rows at once; a view with no text gives "".
     */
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
