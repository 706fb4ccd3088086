/*
 * Checks the category tab and a goods list against the categories and goods in ShopServer's state.
 * The first test compares the top list with categories whose parentid is "0". It compares the sub
 * grid and the first brand group with the children of "1". It then expects a tap on the first
 * sub-category to start GoodsListActivity for id "11". The second test starts that list, sorts it
 * by price and checks the first page, then swipes to the end so the rest loads. titles is also
 * used by BrandsTest.
 */
package com.miveza.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miveza.entity.ClassifiedBean;
import com.miveza.entity.GoodsBean;
import com.miveza.main.Host;
import com.miveza.main.MainActivity;
import com.miveza.main.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ShopServer;
import server.ShopState;

/** The category tab, and a sub-category's goods sorted by price and paged. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    @Test
    public void categoryTabShowsTheServersCategoriesAndOpensASubCategory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.huodong_LL).performClick();
        ListView tops = main.findViewById(R.id.fenlei_type_list);
        GridView subs = main.findViewById(R.id.fenleilist);
        // The top list is checked by row count while the sub grid only needs an adapter; both must
        // be filled before their names are compared.
        Host.await(() -> tops.getAdapter().getCount() > 0 && subs.getAdapter() != null);

        assertEquals(children("0"), names(tops.getAdapter()));
        assertEquals(children("1"), names(subs.getAdapter()));
        LinearLayout brandGroups = main.findViewById(R.id.fenleipinpai_LL);
        Host.await(() -> brandGroups.getChildCount() > 0);
        // The first brand group is expected to carry the name of the first sub-category under
        // parent "1".
        assertEquals(children("1").get(0), ((TextView) brandGroups.getChildAt(0).findViewById(R.id.name)).getText().toString());

        subs.performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), next.getComponent().getClassName());
        // The test relies on the first child of parent "1" having id "11" in the server data.
        assertEquals("11", next.getStringExtra("fenleiid"));
    }

    @Test
    public void priceOrderShowsTheServersGoodsInThatOrderAndTheNextPageFollows() {
        Intent start = new Intent().putExtra("fenleiid", "11").putExtra("name", "成犬粮");
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class,
                start.setClassName("com.miveza.main", GoodsListActivity.class.getName())).setup().get();
        GridView grid = list.findViewById(R.id.goodslist);
        Host.await(() -> grid.getAdapter() != null);

        list.findViewById(R.id.jiage_LL).performClick(); // the first click sorts by price, highest first
        List<String> expected = new ArrayList<>();
        List<JSONObject> goods = new ArrayList<>();
        for (JSONObject g : ShopServer.state().goods) {
            if (g.getString("ccate").equals("11")) {
                goods.add(g);
            }
        }
        // Sorted by marketprice descending to match one price click; List.sort is stable, so goods
        // with equal prices keep server order and the app must order ties the same way.
        goods.sort(Comparator.comparingDouble((JSONObject g) -> g.getDoubleValue("marketprice")).reversed());
        for (JSONObject g : goods) {
            expected.add(g.getString("title"));
        }
        // With no more goods than one page, the paging step below would prove nothing.
        assertTrue(expected.size() > ShopState.PAGE_SIZE);
        // The first page is the first PAGE_SIZE titles of the expected order; e.g. with a page of
        // 10 and 14 goods, 10 titles show before the swipe and all 14 after it.
        Host.await(() -> titles(grid).equals(expected.subList(0, ShopState.PAGE_SIZE)));

        swipeToEnd(grid);
        // After the swipe the grid must hold every title, so the next page is appended to the
        // first, not put in its place.
        Host.await(() -> titles(grid).equals(expected));
    }

    /** A finger drags the list up to its end and lets go slowly, as a user reads to the last row. */
    static void swipeToEnd(AbsListView list) {
        // Every event shares down time t; the moves are spaced 100 ms apart so the gesture is a
        // slow drag.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // Starts 5 px above the bottom edge so the touch lands inside the list.
        float y = list.getHeight() - 5;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves of 400 px drag the finger 8000 px up, far past any list height, so the list
        // scrolls to its last row.
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * 400, 0));
        }
        // The up event is at the last move's point, 3000 ms after it, so the release adds little
        // fling speed.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, x, y - 8000, 0));
    }

    static List<String> titles(AbsListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A null adapter gives an empty list, so awaiting callers may poll this before the grid is
        // set up.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null) { // a header's cells hold no goods
                titles.add(((GoodsBean) adapter.getItem(i)).getTitle());
            }
        }
        return titles;
    }

    /**
     * Names of server categories under the given parentid, in server order; "0" holds the top
     * level.
     */
    private static List<String> children(String parent) {
        List<String> names = new ArrayList<>();
        for (JSONObject c : ShopServer.state().categories) {
            if (c.getString("parentid").equals(parent)) {
                names.add(c.getString("name"));
            }
        }
        return names;
    }

    /**
     * Casts every item to ClassifiedBean, so it suits only category adapters.
     */
    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((ClassifiedBean) adapter.getItem(i)).getName());
        }
        return names;
    }
}
