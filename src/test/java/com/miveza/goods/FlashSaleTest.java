/*
 * Exercises the flash-sale flow against ShopServer: MiaoshaListActivity's rows,
 * SpikeDetailActivity's countdown and share popup, and buying through MakeOrderFromDetailActivity.
 * The buy helper builds a detail from an intent, waits for the goods name, taps the buy label and
 * submits the popup. It returns the next activity intent, which the tests then build by hand. A
 * new order is found by comparing the size of the server's orders list before and after paying,
 * and stock by the seckill entry's total.
 */
package com.miveza.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miveza.entity.TuanBean;
import com.miveza.main.Host;
import com.miveza.order.ShopData;
import com.miveza.main.R;
import com.miveza.order.MakeOrderFromDetailActivity;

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

/** The flash-sale list, a sale's detail, and buying it at the sale price while its stock lasts. */
@RunWith(RobolectricTestRunner.class)
public class FlashSaleTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    /** The sale's detail, started as the list starts it; its buy button's popup submitted. */
    static Intent buy(Intent fromList) {
        // Takes the intent as given; the stock test passes a hand-built one carrying goodsid and
        // endtime.
        SpikeDetailActivity detail = Robolectric.buildActivity(SpikeDetailActivity.class, fromList).setup().get();
        TextView name = detail.findViewById(R.id.Goods_Name_TV);
        // Waits for the goods name so the detail has loaded before the buy label is looked up.
        Host.await(() -> name.getText().length() > 0);
        // withText walks the decor view for the first view showing exactly this label.
        GoodsDetailActivityTest.withText(detail.getWindow().getDecorView(), "立即秒杀").performClick();
        // The popup is outside the activity's view tree, so it is reached through the
        // application's latest popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.submit).performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void listsTheSalesAndBuysOneAtTheSalePrice() {
        // A logged-in user with an address is set up first; the order made below must carry this
        // user's id.
        User user = Host.logIn("13800000028");
        ShopData.addAddress(user);
        MiaoshaListActivity list = Robolectric.buildActivity(MiaoshaListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.goodslist);
        Host.await(() -> rows.getAdapter() != null);
        assertEquals(3, rows.getAdapter().getCount());
        TuanBean first = (TuanBean) rows.getAdapter().getItem(0);
        assertEquals(ShopServer.state().goods("109").getString("title"), first.getTitle());
        assertEquals("9.90", first.getMarketprice());

        rows.performItemClick(null, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(SpikeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("109", detail.getStringExtra("goodsid"));

        Intent order = buy(detail);
        assertEquals(MakeOrderFromDetailActivity.class.getName(), order.getComponent().getClassName());
        // type 2 is what the flash-sale flow sends; the group-buy flow sends 3.
        assertEquals(2, order.getIntExtra("type", -1));
        MakeOrderFromDetailActivity confirm = Robolectric.buildActivity(MakeOrderFromDetailActivity.class, order).setup().get();
        TextView total = confirm.findViewById(R.id.tv_actual_total_price);
        // The total is awaited before paying; its text has a space after the currency sign.
        Host.await(() -> "￥ 9.90".contentEquals(total.getText()));
        // before is both the size to compare and the index of the new order, which is appended at
        // the end.
        int before = ShopServer.state().orders.size();
        confirm.findViewById(R.id.tv_pay).performClick();
        Host.await(() -> ShopServer.state().orders.size() > before);

        JSONObject made = ShopServer.state().orders.get(before);
        assertEquals(user.id, made.getString("userid"));
        assertEquals("9.90", made.getString("price"));
        assertEquals("109", made.getJSONArray("goods").getJSONObject(0).getString("id"));
        // The first seckill entry's stored total must read 4 after this one purchase.
        assertEquals("4", ShopServer.state().seckill.get(0).getString("total"));
    }

    @Test
    public void theDetailCountsDownAndSharesItsCode() {
        MiaoshaListActivity list = Robolectric.buildActivity(MiaoshaListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.goodslist);
        Host.await(() -> rows.getAdapter() != null);
        // Position 2 opens the third sale, whose share id is expected to be 111.
        rows.performItemClick(null, 2, 0);
        SpikeDetailActivity detail = Robolectric.buildActivity(SpikeDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        TextView countdown = detail.findViewById(R.id.time_group);
        Host.await(() -> countdown.getText().length() > 0);
        // Days, a space, then two-digit hours, minutes and seconds; e.g. "3天 04:05:06" matches.
        // The text is passed as the message so a failure shows it.
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("\\d+天 \\d\\d:\\d\\d:\\d\\d"));

        GoodsDetailActivityTest.withText(detail.getWindow().getDecorView(), "分享").performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.code).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShareCodeActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("111", share.getStringExtra("shareid"));
        assertEquals(2, share.getIntExtra("type", -1));
        // The share price is productprice, not marketprice, after the currency sign with no space.
        assertEquals("￥" + ShopServer.state().goods("111").getString("productprice"), share.getStringExtra("price"));
    }

    @Test
    public void aSaleWhoseStockIsGoneShowsTheServersMessage() {
        ShopData.addAddress(Host.logIn("13800000029"));
        int before = ShopServer.state().orders.size();
        // Goods 105 is opened directly with a far-off end time; the server's stock message is
        // expected instead of an order.
        Intent intent = new Intent().putExtra("goodsid", "105").putExtra("endtime", "2099-12-31 23:59:59");
        Intent order = buy(intent);
        // Only setup is needed: the toast arrives while the confirmation loads, with no pay click.
        Robolectric.buildActivity(MakeOrderFromDetailActivity.class, order).setup();
        Host.await(() -> "商品已抢完".equals(ShadowToast.getTextOfLatestToast()));
        // No order is added when the stock is gone.
        assertEquals(before, ShopServer.state().orders.size());
    }
}
