/*
 * Drives the main activity to the brand list and checks it against the brands held in ShopServer's
 * state, then follows one brand into PingPaiListActivity. The list must have one row per server
 * brand, with the letters already in ascending string order. The second row's id travels as the
 * "id" extra. The brand's goods grid must then show exactly the titles of server goods with that
 * brandid, in server order.
 */
package com.miveza.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.miveza.entity.PinpaiBean;
import com.miveza.main.Host;
import com.miveza.main.MainActivity;
import com.miveza.main.R;
import com.miveza.view.HeaderGridView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ShopServer;

/** The A to Z brand page, and a brand's goods. */
@RunWith(RobolectricTestRunner.class)
public class BrandsTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    @Test
    public void brandPageListsTheBrandsAndABrandsListHoldsOnlyThatBrand() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.huodong_LL).performClick();
        main.findViewById(R.id.pinpai_LL).performClick();
        ListView brands = main.findViewById(R.id.pinpailist);
        // The loop below reads the adapter, so the test waits until it is non-null.
        Host.await(() -> brands.getAdapter() != null);
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < brands.getAdapter().getCount(); i++) {
            letters.add(((PinpaiBean) brands.getAdapter().getItem(i)).getLetter());
        }
        assertEquals(ShopServer.state().brands.size(), letters.size());
        List<String> sorted = new ArrayList<>(letters);
        // sort(null) uses natural String order, so the check passes only if the adapter already
        // lists letters ascending, e.g. A, A, B; equal letters may repeat.
        sorted.sort(null);
        assertEquals(sorted, letters);

        // Row 1 is read before the click so its id can be compared with the extra; this needs at
        // least two brands.
        PinpaiBean brand = (PinpaiBean) brands.getAdapter().getItem(1);
        brands.performItemClick(null, 1, 1);
        // Robolectric records a started activity instead of launching it, so the intent is
        // inspected here and the next activity is built by hand from it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PingPaiListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(brand.getId(), next.getStringExtra("id"));

        PingPaiListActivity list = Robolectric.buildActivity(PingPaiListActivity.class, next).setup().get();
        HeaderGridView grid = list.findViewById(R.id.goodslist);
        // Expected titles keep server order, so the grid must match in order, not just as a set.
        List<String> expected = new ArrayList<>();
        for (JSONObject g : ShopServer.state().goods) {
            if (g.getString("brandid").equals(brand.getId())) {
                expected.add(g.getString("title"));
            }
        }
        // titles skips null header cells, so only goods rows are compared.
        Host.await(() -> CategoriesTest.titles(grid).equals(expected));
    }
}
