/*
 * Drives the home tab's location button through the city picker and back. MainActivity starts
 * SelectCityActivity for a result, and the test builds the picker from that same intent. A tap on
 * a city row makes the picker finish, and its result code and intent are handed back to
 * MainActivity with receiveResult. The test then checks the button text and that the first banner
 * entry starts NearByGoodsActivity with the picked city's code.
 */
package com.miveza.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miveza.main.Host;
import com.miveza.main.MainActivity;
import com.miveza.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ShopServer;

/** The home tab's location button opens the city list; the picked city comes back to the home tab. */
@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    @Test
    public void pickedCityIsShownOnTheHomeTabAndUsedForNearByGoods() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button location = main.findViewById(R.id.btn_location);
        location.performClick();
        // Only the intent of the recorded request is reused, to build the picker as the home tab
        // started it.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class, request).setup().get();
        RecyclerView list = select.findViewById(R.id.cp_city_recyclerview);
        Host.await(() -> list.getAdapter() != null);
        // The located row, the hot cities and every city of the server's table.
        assertEquals(2 + ShopServer.state().cities.size(), list.getAdapter().getItemCount());

        // Tapping a city row must finish the picker with a result.
        click(list, "上海市");
        assertTrue(select.isFinishing());
        // Activities built separately are not linked by Robolectric, so the picker's result is
        // delivered to the home activity by hand.
        shadowOf(main).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("上海市", location.getText().toString());

        main.findViewById(R.id.ll_banner_operation_0).performClick();
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
        // still returns it.
        Host.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent nearBy = shadowOf(main).getNextStartedActivity();
        assertEquals(NearByGoodsActivity.class.getName(), nearBy.getComponent().getClassName());
        // The code the home tab sends is the one the picker's data gives for 上海市, not the Beijing
        // code the other tests use.
        assertEquals("101020100", nearBy.getStringExtra(NearByGoodsActivity.BUNDLE_KEY_CITY_CODE));
    }

    /** Scrolls the list to the row that shows the text and taps it. */
    private static void click(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // scrollToPosition alone only requests a layout. The explicit measure and layout at
            // the list's current size bind the rows around position i before they are searched.
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            for (int j = 0; j < list.getChildCount(); j++) {
                View row = list.getChildAt(j);
                // Rows that are not TextViews are passed over; a row matches only when its whole
                // text equals text.
                if (row instanceof TextView && ((TextView) row).getText().toString().equals(text)) {
                    row.performClick();
                    return;
                }
            }
        }
        // Reached only when no laid-out row at any position showed the text.
        throw new AssertionError("no row shows " + text);
    }
}
