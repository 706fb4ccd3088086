/*
 * Compares what the home tab shows with what the fake server holds. The test rebuilds the expected
 * banners, top-level categories and newest goods from ShopServer.state() and matches them against
 * the gallery adapter and the visible rows. It then clicks into detail, category and upgrade
 * screens, and checks the started intents. Other tests cover an empty goods list, which must hide
 * the new-goods list, and a logged-in user, whose message dot must show.
 */
package com.miveza.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.miveza.entity.GoodsBean;
import com.miveza.goods.ClassifiedGoodsListActivity;
import com.miveza.goods.GoodsDetailActivity;
import com.miveza.goods.UpgradeShopOwnerActivity;
import com.miveza.main.Host;
import com.miveza.main.MainActivity;
import com.miveza.main.R;
import com.miveza.view.PagerGalleryView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ShopServer;
import server.ShopState;

/** The home tab shows the server's home page, and a goods tap opens that goods. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    @Test
    public void homeTabShowsTheServersBannersModulesAndNewGoods() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView modules = main.findViewById(R.id.rv_module);
        RecyclerView newGoods = main.findViewById(R.id.rv_new_goods);
        // The adapters are set only after the home data loads, so both are awaited before any
        // counts are read.
        Host.await(() -> modules.getAdapter() != null && newGoods.getAdapter() != null);

        ShopState s = ShopServer.state();
        int carousel = 0;
        for (JSONObject b : s.banners) {
            // Only banners of type "1" go into the carousel; other types are skipped, so the
            // expected count is the number of "1"s.
            carousel += b.getString("type").equals("1") ? 1 : 0;
        }
        List<String> topCategories = new ArrayList<>();
        for (JSONObject c : s.categories) {
            // Module titles are the categories whose parentid is "0", in the server's order.
            if (c.getString("parentid").equals("0")) {
                topCategories.add(c.getString("name"));
            }
        }
        List<String> newest = new ArrayList<>();
        // Walks the goods from the end, so the last item comes first; the walk stops at PAGE_SIZE
        // titles and assumes the server has at least that many goods.
        for (int i = s.goods.size() - 1; newest.size() < ShopState.PAGE_SIZE; i--) {
            newest.add(s.goods.get(i).getString("title"));
        }
        assertEquals(carousel, ((PagerGalleryView) main.findViewById(R.id.pgv_banner)).getAdapter().getCount());
        assertEquals(topCategories, texts(modules, R.id.tv_main_title_prefix));
        assertEquals(newest, texts(newGoods, R.id.tv_goods_name));

        // The first new-goods row is the server's last goods, so the detail intent's serialized
        // GoodsBean must carry that goods' id.
        newGoods.getChildAt(0).findViewById(R.id.ll_new_product).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(s.goods.get(s.goods.size() - 1).getString("id"), ((GoodsBean) detail.getSerializableExtra("goods")).getId());

        modules.getChildAt(0).findViewById(R.id.sub_class_0).performClick();
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals(ClassifiedGoodsListActivity.class.getName(), category.getComponent().getClassName());
        // The first module's first sub-class opens the category list with fenleiid set to the
        // second category in the server's list.
        assertEquals(s.categories.get(1).getString("id"), category.getStringExtra("fenleiid"));
        main.findViewById(R.id.iv_upgrade_shop_owner).performClick();
        assertEquals(UpgradeShopOwnerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noNewGoodsHidesTheNewGoodsList() {
        // Emptying the goods before launch means the home request returns no new goods.
        ShopServer.state().goods.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView newGoods = main.findViewById(R.id.rv_new_goods);
        Host.await(() -> newGoods.getVisibility() == View.GONE);
        // Hidden without an adapter: the list is never filled when there are no new goods.
        assertTrue(newGoods.getAdapter() == null);
    }

    @Test
    public void unreadMessagesShowTheMessageDot() {
        // Logging in first lets the home tab's message request run for a user, which turns the dot
        // on.
        Host.logIn("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.await(() -> main.findViewById(R.id.msg_count).getVisibility() == View.VISIBLE);
    }

    /** The text of the view with that id in each shown row of the list. */
    static List<String> texts(RecyclerView list, int id) {
        // Covers only rows currently laid out (getChildCount), so a comparison against a longer
        // expected list fails.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
