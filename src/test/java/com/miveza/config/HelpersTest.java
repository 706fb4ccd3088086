/*
 * Checks three of the app's helpers against the fake server and a Robolectric app: the RSA
 * helper's output must decrypt with the server's private key, the city database must match a city
 * by its bare or suffixed name, and the text adapter must render one row per list item.
 */
package com.miveza.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miveza.db.DBUtil;
import com.miveza.entity.city.City;
import com.miveza.goods.adapter.TextListAdapter;
import com.miveza.main.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Rsa;

/** The rules of the app's own helpers that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Test
    public void rsaHelperOutputDecryptsWithTheServersPrivateKey() throws Exception {
        // The app's public-key output must differ from the plain number and must round-trip
        // through the server's decrypt, so the two keys are a pair.
        String encrypted = RSAHelper.EN("13800000001");
        assertNotEquals("13800000001", encrypted);
        assertEquals("13800000001", Rsa.decrypt(encrypted));
    }

    @Test
    public void dbUtilFindsACityByEitherFormOfItsNameAndNothingForNoName() {
        DBUtil db = new DBUtil(RuntimeEnvironment.getApplication());
        db.insertMultCity(Arrays.asList(new City("北京", "", "北京", "beijing", "101010100"),
                new City("上海", "", "上海", "shanghai", "101020100")));
        // The query carries a suffix the stored name lacks ("北京市" against "北京"), yet exactly one
        // row matches, and it is Beijing's code.
        List<City> found = db.queryCityByQueryBuilder("北京市");
        assertEquals(1, found.size());
        assertEquals("101010100", found.get(0).getCitycode());
        assertTrue(db.queryCityByQueryBuilder("").isEmpty());
        // A second batch insert replaces the table rather than appending to it: two rows, then one
        // row, leaves one row.
        db.insertMultCity(Arrays.asList(new City("广东", "", "广州", "guangzhou", "101280101")));
        assertEquals(1, db.queryAllCity().size());
    }

    @Test
    public void commonAdapterShowsEachItemOfItsList() {
        Context context = RuntimeEnvironment.getApplication();
        TextListAdapter adapter = new TextListAdapter(context, Arrays.asList("50", "100"), R.layout.item_text);
        FrameLayout parent = new FrameLayout(context);
        assertEquals(2, adapter.getCount());
        // With a null convertView, getView inflates a fresh item_text row, and its select_tv
        // carries the item at that position.
        TextView second = adapter.getView(1, null, parent).findViewById(R.id.select_tv);
        assertEquals("100", second.getText().toString());
    }
}
