/*
 * Types a word into the search box and submits it with the keyboard's done action, then compares
 * the titles in the result grid with the server's goods. The expected titles come from the
 * server's own goods list in its order, so the test follows the seed rather than fixed names. The
 * empty-word case counts the server's answered requests to show that an empty word sends no
 * request.
 */
package com.miveza.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miveza.entity.GoodsBean;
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

/** Searching goods by a word of their names. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private SearchActivity activity;
    private GridView results;

    @Before
    public void setUp() {
        Host.prepare();
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        results = activity.findViewById(R.id.goodslist);
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    @Test
    public void searchShowsOnlyGoodsWhoseNamesHoldTheWord() {
        search("猫粮");
        List<String> expected = new ArrayList<>();
        // Built in the server's list order, so the grid must match the order as well as the set.
        for (JSONObject g : ShopServer.state().goods) {
            if (g.getString("title").contains("猫粮")) {
                expected.add(g.getString("title"));
            }
        }
        // Two or more matches keep the check from passing on a single hit or on none.
        assertTrue(expected.size() > 1);
        Host.await(() -> results.getAdapter() != null);
        assertEquals(expected, titles());
    }

    @Test
    public void aWordNoGoodsHasShowsNone() {
        search("自行车");
        Host.await(() -> results.getAdapter() != null);
        // A word no title holds gives an empty adapter and the no-data view with its message.
        assertEquals(0, results.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_no_data).getVisibility());
        assertEquals("未搜索到您要的宝贝哦~", ((TextView) activity.findViewById(R.id.nodata_msg)).getText().toString());
    }

    @Test
    public void anEmptyWordIsRefusedBeforeAnySearch() {
        // ShopServer.answered() counts requests the server has answered; the difference shows how
        // many searches reached it.
        long before = ShopServer.answered();
        search("");
        search("自行车");
        Host.await(() -> results.getAdapter() != null && ShopServer.answered() != -1);
        assertEquals(before + 1, ShopServer.answered()); // only the second word's search reached the server
    }

    private void search(String word) {
        // The search box's id comes from butterknife's R, not the app's.
        EditText box = activity.findViewById(butterknife.R.id.title);
        box.setText(word);
        // The done action on the box is what starts a search; setting the text alone does not.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Reads each grid item as the GoodsBean the adapter holds, keeping the adapter's order.
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            titles.add(((GoodsBean) results.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }
}
