/*
 * Turns the goods detail's favourite toggle for goods 103 on and then off, and after each click
 * opens a new favourites list to check that it matches. After the first click, the toast and the
 * label read 已收藏, and the list holds one row named with the server's title for that goods. After
 * the second click, the label is back to 收藏, the list is empty and the server's favourites are
 * empty too. Each test runs between Host.prepare and Host.finish, with a user logged in first.
 */
package com.miveza.user;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.miveza.entity.GoodsBean;
import com.miveza.goods.GoodsDetailActivity;
import com.miveza.main.Host;
import com.miveza.main.R;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

/** The detail's favourite toggle, and the favourites list that follows it. */
@RunWith(RobolectricTestRunner.class)
public class ShoucanListActivityTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    /**
     * Builds a new ShoucanListActivity on every call, so each check sees the list as loaded after
     * the latest toggle rather than a cached screen.
     */
    private static GridView favourites() {
        ShoucanListActivity list = Robolectric.buildActivity(ShoucanListActivity.class).setup().get();
        // Either the visible no-data placeholder or an attached adapter ends the wait, so the same
        // helper serves the full list and the empty one.
        Host.await(() -> list.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE
                || ((GridView) list.findViewById(R.id.list)).getAdapter() != null);
        return list.findViewById(R.id.list);
    }

    @Test
    public void theToggleTurnsOnAndOffAndTheListFollows() {
        Host.logIn("13800000002");
        GoodsBean goods = new GoodsBean();
        goods.setId("103");
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra("goods", goods)).setup().get();
        TextView label = detail.findViewById(R.id.shoucan_tv);
        Host.await(() -> "收藏".contentEquals(label.getText()));
        // The click is sent to the icon's parent view, not to the icon itself.
        View toggle = (View) detail.findViewById(R.id.shoucan_iv).getParent();

        toggle.performClick();
        Host.await(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已收藏", label.getText().toString());
        GridView list = favourites();
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The expected title comes from the server's record for goods 103, so the test does not
        // depend on the seeded title text.
        assertEquals(ShopServer.state().goods("103").getString("title"),
                ((TextView) row.findViewById(R.id.cart_list_goods_name_TV)).getText().toString());

        toggle.performClick();
        Host.await(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("收藏", label.getText().toString());
        list = favourites();
        assertEquals(0, list.getAdapter().getCount());
        // Checks the server's state as well as the screen, so an unfavourite that only changed the
        // UI would fail here.
        assertEquals(0, ShopServer.state().favorites.size());
    }
}
