/*
 * Checks GoodsDetailActivity against ShopServer: the title and price it shows, adding it to the
 * cart through the spec popup, its first review and the link to all reviews. It also checks the
 * log-in redirect when nobody is logged in. open and withText are helpers shared with the other
 * test classes. open starts the detail the way goods lists do and returns once the name has
 * loaded. withText finds a view by its exact label.
 */
package com.miveza.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miveza.entity.GoodsBean;
import com.miveza.main.Host;
import com.miveza.main.LoginActivity;
import com.miveza.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;
import server.User;

/** The goods detail from the server, adding it to the cart, the reviews. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    /** Started as the goods lists start it: a GoodsBean with the goods id. */
    static GoodsDetailActivity open(String id) {
        // Only the id is set, so every other detail shown must come from the server.
        GoodsBean goods = new GoodsBean();
        goods.setId(id);
        Intent intent = new Intent().putExtra("goods", goods);
        GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.Goods_Name_TV);
        Host.await(() -> name.getText().length() > 0);
        return activity;
    }

    /** The first view under root whose text is the given one. */
    static View withText(View root, String text) {
        // Depth-first in child order, the root checked before its children; returns null when
        // nothing matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsTheServersGoodsAndAddsItToTheCart() {
        User user = Host.logIn("13800000001");
        GoodsDetailActivity activity = open("102");
        JSONObject goods = ShopServer.state().goods("102");
        assertEquals(goods.getString("title"), ((TextView) activity.findViewById(R.id.Goods_Name_TV)).getText().toString());
        // The price is the server's marketprice after a currency sign with no space.
        assertEquals("￥" + goods.getString("marketprice"),
                ((TextView) activity.findViewById(R.id.shop_price_TV)).getText().toString());

        withText(activity.getWindow().getDecorView(), "加入购物车").performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(goods.getString("marketprice"),
                ((TextView) popup.findViewById(R.id.goods_select_jiage)).getText().toString());
        // add raises the quantity from one to two before submitting, which the cart line's total
        // of 2 checks.
        popup.findViewById(R.id.add).performClick();
        popup.findViewById(R.id.submit).performClick();
        // carts.get(0) is read only once the server holds a line.
        Host.await(() -> !ShopServer.state().carts.isEmpty());

        JSONObject line = ShopServer.state().carts.get(0);
        assertEquals(user.id, line.getString("userid"));
        assertEquals("102", line.getString("goodsid"));
        assertEquals(2, line.getIntValue("total"));
        Host.await(() -> "添加购物车成功".equals(ShadowToast.getTextOfLatestToast()));

        // the popup opens again at one
        withText(activity.getWindow().getDecorView(), "加入购物车").performClick();
        // Submitting again at one adds to the same line object, so its total goes from 2 to 3
        // instead of a second line being made.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.submit).performClick();
        Host.await(() -> line.getIntValue("total") == 3);
    }

    @Test
    public void showsTheFirstReviewAndOpensAllReviewsOfTheGoods() {
        GoodsDetailActivity activity = open("101");
        // the goods page's review, not a 素材 page row's, which has the same id
        TextView review = ((View) activity.findViewById(R.id.Goods_Name_TV).getParent()).findViewById(R.id.detail_pingluncontent);
        // The review text is filled after loading, so the test waits for it.
        Host.await(() -> review.getText().length() > 0);
        // The goods page shows the first server review.
        assertEquals(ShopServer.state().reviews.get(0).getString("content"), review.getText().toString());

        activity.findViewById(R.id.detail_pinglunlist).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsCommentListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("goodsid"));
    }

    @Test
    public void addingToTheCartWithoutATokenOpensTheLogIn() {
        // No logIn here, unlike the other cart test, so no token is held.
        GoodsDetailActivity activity = open("102");
        withText(activity.getWindow().getDecorView(), "加入购物车").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The cart stays empty, as nothing was added without a user.
        assertTrue(ShopServer.state().carts.isEmpty());
    }
}
