/*
 * Logs in a user with 78.90 commission and a bound card ending 5678, and submits withdrawals
 * through the Tixian screen. A 30 withdrawal leaves 78.90 − 30 = 48.90 on the server, moves the
 * app back to Fenxiao showing 48.90, and adds one 待审核 row of 30.00 to the withdrawals list. A
 * second withdrawal of 50 exceeds the 48.90 left, so the server's refusal text appears as the
 * toast, and both the balance and the ledger stay as they were.
 */
package com.miveza.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miveza.main.Host;
import com.miveza.main.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;
import server.User;

/** A withdrawal within the commission is recorded and lowers it; one above it gets the server's refusal. */
@RunWith(RobolectricTestRunner.class)
public class TixianTest {

    /**
     * The server-side record for the logged-in user; tests read and write its info directly to set
     * up and check balances.
     */
    private User user;

    @Before
    public void setUp() {
        Host.prepare();
        user = Host.logIn("13900000043");   // 78.90 commission, a bound card
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    /**
     * Opens Tixian with the commission title, checks that the bound card's last four digits are
     * shown, types the amount and submits with zhifu(null).
     */
    private Tixian withdraw(String amount) {
        Intent intent = new Intent().putExtra("title", "提现我的佣金");
        Tixian tixian = Robolectric.buildActivity(Tixian.class, intent).setup().get();
        assertEquals("(5678)", ((TextView) tixian.findViewById(R.id.weihao)).getText().toString());
        ((EditText) tixian.findViewById(R.id.number)).setText(amount);
        tixian.zhifu(null);
        return tixian;
    }

    @Test
    public void withdrawalWithinCommissionIsListedAndLowersIt() throws Exception {
        // credit2 is set before Fenxiao opens, so the 12.00 checked later shows that the
        // withdrawal touched credit1 only.
        user.info.put("credit2", "12.00");
        ActivityController<Fenxiao> open = Robolectric.buildActivity(Fenxiao.class).setup();
        Fenxiao fenxiao = open.get();
        Tixian tixian = withdraw("30");
        Host.await(() -> "申请成功，请等待审核！".equals(ShadowToast.getTextOfLatestToast()));
        // 78.90 − 30 = 48.90 on the server before the screen is checked.
        assertEquals("48.90", user.info.getString("credit1"));
        // Advances the main looper's clock by 600 ms before reading the started intent, so a start
        // posted with a delay has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(tixian).getNextStartedActivity();
        assertEquals(Fenxiao.class.getName(), next.getComponent().getClassName());

        // The checks below keep reading the fenxiao instance taken from open, so its labels must
        // refresh after handOn delivers the intent.
        Host.handOn(open, next);
        TextView commission = fenxiao.findViewById(R.id.credit1);
        Host.await(() -> "48.90".equals(commission.getText().toString()));
        assertEquals("12.00", ((TextView) fenxiao.findViewById(R.id.credit2)).getText().toString());

        fenxiao.yongjindetail(null);
        WithdrawalsListActivity list = Robolectric.buildActivity(WithdrawalsListActivity.class,
                shadowOf(fenxiao).getNextStartedActivity()).setup().visible().get();
        ListView rows = list.findViewById(R.id.list);
        Host.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        String row = BalanceActivityTest.texts(rows.getAdapter().getView(0, null, rows));
        // The amount typed as 30 is listed with two decimals, as 30.00.
        assertTrue(row, row.contains("申请佣金：30.00"));
        assertTrue(row, row.contains("待审核"));
    }

    @Test
    public void withdrawalAboveCommissionShowsServerMessage() {
        withdraw("30");   // the app still holds the 78.90 it saved at log-in
        Host.await(() -> "申请成功，请等待审核！".equals(ShadowToast.getTextOfLatestToast()));
        // 50 is above the 48.90 the server now holds, so this request is refused even though the
        // app's own saved figure is higher.
        withdraw("50");
        Host.await(() -> "可提现佣金不足，当前可提现48.90元".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("48.90", user.info.getString("credit1"));
        // Exactly one withdrawal entry, the first, shows the refused one was not written to the
        // ledger.
        assertEquals(1, ShopServer.state().ledger.stream().filter(e -> "withdrawal".equals(e.getString("kind"))).count());
    }
}
