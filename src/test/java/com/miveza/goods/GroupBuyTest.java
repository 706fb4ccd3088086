/*
 * Drives the group-buy screens against ShopServer: TuangouListActivity's rows, GroupBuyActivity's
 * prices, group state and share popup, and joining through MakeOrderFromDetailActivity. Detail
 * intents carry goodsid and endtime, as the list sends them. Joining is checked on the server
 * side, by a new order for the user and by the group's members list growing.
 */
package com.miveza.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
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

import server.ShopServer;
import server.User;

/** The group-buy list, a group buy's detail with its group, and joining it. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    @Test
    public void listsTheGroupBuys() {
        TuangouListActivity list = Robolectric.buildActivity(TuangouListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.goodslist);
        Host.await(() -> rows.getAdapter() != null);
        // One row per server group.
        assertEquals(ShopServer.state().groups.size(), rows.getAdapter().getCount());

        rows.performItemClick(null, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(GroupBuyActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("108", detail.getStringExtra("goodsid"));
        // endtime is taken from the group's timeend field.
        assertEquals(ShopServer.state().groups.get(0).getString("timeend"), detail.getStringExtra("endtime"));
    }

    @Test
    public void theShareMenuOpensBeforeTheDetailHasLoaded() {
        // Hand-built like the list's intent, with goodsid and endtime.
        Intent intent = new Intent().putExtra("goodsid", "108").putExtra("endtime", "2099-12-31 23:59:59");
        GroupBuyActivity detail = Robolectric.buildActivity(GroupBuyActivity.class, intent).setup().get();
        // No wait for loading: the share popup must open before the detail data has arrived.
        GoodsDetailActivityTest.withText(detail.getWindow().getDecorView(), "分享").performClick();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.code));
    }

    @Test
    public void showsTheGroupAndJoinsIt() {
        User user = Host.logIn("13800000030");
        ShopData.addAddress(user);
        Intent intent = new Intent().putExtra("goodsid", "108").putExtra("endtime", "2099-12-31 23:59:59");
        GroupBuyActivity detail = Robolectric.buildActivity(GroupBuyActivity.class, intent).setup().get();
        TextView group = detail.findViewById(R.id.Goods_Name_type);
        // Waits for the group line, which shows the joined count once the group data has loaded.
        Host.await(() -> group.getText().toString().contains("已参团"));
        assertEquals(ShopServer.state().goods("108").getString("title"),
                ((TextView) detail.findViewById(R.id.Goods_Name_TV)).getText().toString());
        // The group price 39.00 is shown apart from the solo price 48.00.
        assertEquals("￥39.00", ((TextView) detail.findViewById(R.id.market_price_TV)).getText().toString());
        assertEquals("单独购买￥48.00", ((TextView) detail.findViewById(R.id.shop_price_TV)).getText().toString());
        assertEquals("3人成团/1人已参团", group.getText().toString());
        // One of three members has joined, leaving 3 - 1 = 2 places.
        assertEquals("等待成团，剩余2个名额", ((TextView) detail.findViewById(R.id.tuangou_shengyu)).getText().toString());
        // One member view per joined member.
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.tuangoulist)).getChildCount());

        detail.findViewById(R.id.toguan).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.submit).performClick();
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(MakeOrderFromDetailActivity.class.getName(), order.getComponent().getClassName());
        // type 3 is what the join flow sends; the flash-sale flow sends 2.
        assertEquals(3, order.getIntExtra("type", -1));
        MakeOrderFromDetailActivity confirm = Robolectric.buildActivity(MakeOrderFromDetailActivity.class, order).setup().get();
        TextView total = confirm.findViewById(R.id.tv_actual_total_price);
        // The total is the group price, not the solo price.
        Host.await(() -> "￥ 39.00".contentEquals(total.getText()));
        int before = ShopServer.state().orders.size();
        confirm.findViewById(R.id.tv_pay).performClick();
        Host.await(() -> ShopServer.state().orders.size() > before);

        JSONObject made = ShopServer.state().orders.get(before);
        assertEquals(user.id, made.getString("userid"));
        assertEquals("39.00", made.getString("price"));
        JSONObject joined = ShopServer.state().groups.get(0);
        // The members list grows from one to two, the new member after the existing one.
        assertEquals(2, joined.getJSONArray("members").size());
        assertEquals(user.id, joined.getJSONArray("members").getJSONObject(1).getString("userid"));
    }
}
