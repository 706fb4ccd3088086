/*
 * Checks that the agent goods screen lists exactly the server's goods whose "agentcfg" is "2", in
 * server order, by comparing those titles with the ListView rows read through
 * CategoriesTest.titles.
 */
package com.miveza.goods;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.miveza.main.Host;
import com.miveza.main.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ShopServer;

/** The agent goods list. */
@RunWith(RobolectricTestRunner.class)
public class QiuListActivityTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    @Test
    public void agentListHoldsOnlyAgentGoods() {
        QiuListActivity list = Robolectric.buildActivity(QiuListActivity.class).setup().get();
        ListView goods = list.findViewById(R.id.goodslist);
        List<String> expected = new ArrayList<>();
        for (JSONObject g : ShopServer.state().goods) {
            // Goods match only on the exact string "2". Appending them in loop order keeps the
            // server's order for the comparison.
            if (g.getString("agentcfg").equals("2")) {
                expected.add(g.getString("title"));
            }
        }
        // The test takes a set adapter as the sign that the list has its data.
        Host.await(() -> goods.getAdapter() != null);
        assertEquals(expected, CategoriesTest.titles(goods));
    }
}
