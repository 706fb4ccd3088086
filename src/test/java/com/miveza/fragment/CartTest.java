/*
 * Drives the cart through MainActivity's cart tab and ShopCartActivity while the fake server holds
 * the cart. Each test logs in before it starts and calls Host.finish after it ends. Totals are
 * checked as displayed strings after each click, and the server's cart JSON is checked for the
 * count and the remaining lines. Row views are read by child index, so the list must be laid out
 * before any row is clicked.
 */
package com.miveza.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.miveza.main.Host;
import com.miveza.main.MainActivity;
import com.miveza.main.R;
import com.miveza.order.ShopData;
import com.miveza.shop.ShopCartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;
import server.User;

/**
 * The cart tab lists the cart, counts up and down, totals the selected lines and deletes; the
 * stand-alone cart lists it on open.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    /**
     * The server-side user from the log-in; ShopData adds cart lines under this user.
     */
    private User user;

    @Before
    public void setUp() {
        Host.prepare();
        user = Host.logIn("13800000001");
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    @Test
    public void totalFollowsPlusMinusAndDelete() {
        // The returned JSON is the live server line, so its "total" can be read after the app
        // changes the count.
        JSONObject food = ShopData.addToCart(user, "101", "1011", 1);    // 89.00
        ShopData.addToCart(user, "101", "1012", 2);                       // 329.00
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.gouwu_LL).performClick();
        RecyclerView list = main.findViewById(R.id.rv_shop_cart);
        // Waits for both lines and at least one laid-out row, because row() reads child views and
        // would return null before layout.
        Host.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0);
        TextView total = main.findViewById(R.id.cart_all_xiaoji);

        main.findViewById(R.id.cart_select_all).performClick();
        // After select-all, 89.00 × 1 + 329.00 × 2 = 747.00.
        assertEquals("￥747.00", total.getText().toString());

        row(list, 0).findViewById(R.id.add).performClick();
        // Plus on row 0 (option 1011) raises it to 2, so the total is 747.00 + 89.00 = 836.00.
        Host.await(() -> total.getText().toString().equals("￥836.00"));
        assertEquals(2, food.getIntValue("total"));
        row(list, 0).findViewById(R.id.sub).performClick();
        Host.await(() -> total.getText().toString().equals("￥747.00"));
        assertEquals(1, food.getIntValue("total"));

        // Not below one: the server refuses and the count stays.
        row(list, 0).findViewById(R.id.sub).performClick();
        // A minus at a count of one is refused, and the refusal arrives only as a toast, so the
        // test waits for that text.
        Host.await(() -> "数量不能少于1件".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("￥747.00", total.getText().toString());

        // Delete the second line: only it selected, edit mode, delete.
        row(list, 0).findViewById(R.id.btn_select).performClick();
        // With row 0 deselected, only the second line counts: 2 × 329.00 = 658.00.
        assertEquals("￥658.00", total.getText().toString());
        main.findViewById(R.id.tv_edit).performClick();
        main.findViewById(R.id.tv_submit).performClick();
        Host.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, ShopServer.state().carts.size());
        // The line left on the server is the unselected one, 1011.
        assertEquals("1011", ShopServer.state().carts.get(0).getString("optionid"));
        main.findViewById(R.id.tv_edit).performClick();
        // Once edit mode is left, the remaining line is unselected, so the total drops to zero.
        assertEquals("￥0.00", total.getText().toString());
    }

    @Test
    public void standAloneCartListsTheCartOnOpen() {
        ShopData.addToCart(user, "101", "1011", 1);
        ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        RecyclerView list = cart.findViewById(R.id.rv_shop_cart);
        Host.await(() -> list.getChildCount() == 1);
    }

    /**
     * Returns the i-th laid-out child, not an adapter position, so callers must wait for layout
     * first.
     */
    private static View row(RecyclerView list, int i) {
        return list.getChildAt(i);
    }
}
