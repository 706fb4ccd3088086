/*
 * Logs in a user who keeps goods at stores, then checks the adapter items on the deposit screen
 * and the grouped record screen it opens. Items are read from the adapter's model, while records
 * are read from the bound row views, which need the main looper idled before they are laid out.
 * The expected counts and quantities are those of the seed for this user.
 */
package com.miveza.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miveza.adapter.user.DepositAdapter;
import com.miveza.main.Host;
import com.miveza.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The goods the user keeps at stores, and the stores' records of them. */
@RunWith(RobolectricTestRunner.class)
public class DepositsTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    /**
     * Reads the text of the view with that id under a record row.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void depositScreensShowTheStoresRecords() {
        // A seeded user with two kept goods and three record groups.
        Host.logIn("13900000034");
        MyDepositActivity mine = Robolectric.buildActivity(MyDepositActivity.class).setup().get();
        RecyclerView kept = mine.findViewById(R.id.rv_deposit);
        Host.await(() -> kept.getAdapter() != null);
        DepositAdapter adapter = (DepositAdapter) kept.getAdapter();
        // The first item was deposited 5 and has 4 left.
        assertEquals(2, adapter.getItemCount());
        assertEquals("安宠成犬粮 鸡肉味", adapter.getItem(0).getGoodtitle());
        assertEquals("7.5kg", adapter.getItem(0).getOptiontitle());
        assertEquals(5, adapter.getItem(0).getDepositQuantity());
        assertEquals(4, adapter.getItem(0).getSurplusQuantity());
        // The second item also has 4 left.
        assertEquals(4, adapter.getItem(1).getSurplusQuantity());

        mine.findViewById(R.id.tv_deposit_record).performClick();
        // The record screen is built from the intent the deposit screen started, so it gets
        // whatever extras that screen passes.
        DepositRecordActivity records = Robolectric.buildActivity(DepositRecordActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        RecyclerView groups = records.findViewById(R.id.rv_record);
        Host.await(() -> groups.getAdapter() != null);
        assertEquals(3, groups.getAdapter().getItemCount());
        // Runs pending main-looper work so the record rows are bound and measured before their
        // children and heights are read.
        shadowOf(Looper.getMainLooper()).idle();
        // newest first: a deposit at the Haidian store, a take-out, then two deposits on one day
        View newest = groups.getChildAt(0);
        assertEquals("萌宠生活馆 海淀店", text(newest, R.id.tv_store_name));
        assertEquals("+2", text(newest, R.id.tv_quantity));
        assertEquals("2", text(newest, R.id.tv_current_surplus));
        View takeOut = groups.getChildAt(1);
        assertEquals("-1", text(takeOut, R.id.tv_quantity));
        assertEquals("取件", text(takeOut, R.id.tv_type));
        assertEquals("2", text(takeOut, R.id.tv_current_surplus));
        LinearLayout sameDay = groups.getChildAt(2).findViewById(R.id.ll_contents);
        assertEquals(3, sameDay.getChildCount()); // two rows and a divider
        assertTrue(sameDay.getChildAt(2).getHeight() > 0); // the day's second record is drawn
    }
}
