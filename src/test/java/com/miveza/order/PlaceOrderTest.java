/*
 * Checks out one of two cart lines from the cart tab of MainActivity, chooses store pick-up in the
 * delivery popup, adds a remark, and submits. The test then reads the new order back from the
 * server's state, together with the cart that is left. The cart lines and the default address are
 * put straight into the server's state by ShopData before any screen opens.
 */
package com.miveza.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.miveza.main.Host;
import com.miveza.main.MainActivity;
import com.miveza.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ShopServer;
import server.User;

/** Checking out the cart makes the order on the server with its total, delivery and remark. */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderTest {
    /**
     * The server-side user whose cart and address ShopData fills.
     */
    private User user;

    @Before
    public void setUp() {
        Host.prepare();
        user = Host.logIn("13800000002");
        // The default address gives the checkout screen its receiver name, checked below.
        ShopData.addAddress(user);
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    @Test
    public void orderFromCartHasServerTotalAndLeavesCart() {
        ShopData.addToCart(user, "101", "1011", 2);   // 2 x 89.00
        // The line for goods 102 with no option ("0"); the test expects it to stay in the cart.
        JSONObject kept = ShopData.addToCart(user, "102", "0", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.gouwu_LL).performClick();
        RecyclerView cart = main.findViewById(R.id.rv_shop_cart);
        Host.await(() -> cart.getAdapter() != null && cart.getAdapter().getItemCount() == 2 && cart.getChildCount() > 0);
        // After this click only the 101 line is checked out, as the 178.00 total and the single
        // cart line left behind show.
        cart.getChildAt(0).findViewById(R.id.btn_select).performClick();
        main.findViewById(R.id.tv_submit).performClick();
        // Submitting starts the same checkout screen as buy-now, carrying the chosen lines in the
        // intent.
        Intent checkout = shadowOf(main).getNextStartedActivity();
        assertEquals(MakeOrderFromDetailActivity.class.getName(), checkout.getComponent().getClassName());

        MakeOrderFromDetailActivity order = Robolectric.buildActivity(MakeOrderFromDetailActivity.class, checkout)
                .setup().get();
        TextView total = order.mTotalGoodsPriceTextView;   // the goods rows above it have a tv_total_price too
        Host.await(() -> total.getText().toString().equals("￥178.00"));
        assertEquals("张三", ((TextView) order.findViewById(R.id.tv_receiver_name)).getText().toString());

        // Store pick-up from the delivery popup.
        order.findViewById(R.id.rl_receive_type).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_receive_type_store).performClick();
        RecyclerView stores = popup.getContentView().findViewById(R.id.rv_store);
        // The seed has three stores; picking the first sets the delivery label to its name.
        Host.await(() -> stores.getChildCount() == 3);
        stores.getChildAt(0).findViewById(R.id.ll_receive_store).performClick();
        assertEquals("自提-萌宠生活馆 朝阳店",
                ((TextView) order.findViewById(R.id.tv_receive_type)).getText().toString());

        ((EditText) order.findViewById(R.id.et_remark)).setText("周末取货");
        // The new order is appended, so its index is the old size.
        int before = ShopServer.state().orders.size();
        order.findViewById(R.id.tv_pay).performClick();
        Host.await(() -> ShopServer.state().orders.size() == before + 1);
        JSONObject made = ShopServer.state().orders.get(before);
        assertEquals("178.00", made.getString("price"));
        assertEquals("0", made.getString("status"));
        assertEquals("周末取货", made.getString("remark"));
        // deliveryType 1 is store pick-up, chosen in the popup above, and stores carries the
        // picked store's record.
        assertEquals(1, made.getIntValue("deliveryType"));
        assertEquals("萌宠生活馆 朝阳店", made.getJSONObject("stores").getString("storeName"));
        // Only the checked-out line leaves the cart, so the untouched 102 line is all that
        // remains.
        assertEquals(1, ShopServer.state().carts.size());
        assertEquals(kept, ShopServer.state().carts.get(0));
    }
}
