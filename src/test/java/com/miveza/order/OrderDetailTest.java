/*
 * Opens OrderDetailActivity with an order number in the id extra and waits for the status text
 * that order's state gives. Each test then drives one action through a popup, an alert dialog, or
 * the refund or return form the detail starts, and checks the change on ShopServer's JSON order.
 * The forms are built from the detail's started intent, and their operate and select methods are
 * called with a null view. The last test passes the detail's own started intent through
 * Host.handOn, so the launch mode declared in the manifest decides whether the same screen
 * reloads.
 */
package com.miveza.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.maxsmart.wheel.widget.WheelView;
import com.miveza.main.Host;
import com.miveza.main.R;
import com.miveza.shop.ShopCartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

/**
 * An order's detail screen cancels an unpaid order and then deletes it, refunds a paid one and
 * buys a received one again; confirming receipt reloads the same detail.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {
    @Before
    public void setUp() {
        Host.prepare();
        // Every test acts as the buyer of the seeded orders.
        Host.logIn("13900000041");
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    @Test
    public void cancelThenDelete() {
        JSONObject order = ShopData.order("SH20250101009004");
        OrderDetailActivity detail = open(order);
        TextView status = detail.findViewById(R.id.orderdetail_status_tv);
        Host.await(() -> status.getText().toString().equals("等待付款"));
        // On an unpaid order the delete button cancels; the popup's sure button sends the cancel,
        // which sets status 4 and a fixed remark.
        detail.findViewById(R.id.orderdetail_delete).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.sure).performClick();
        Host.await(() -> order.getString("status").equals("4"));
        assertEquals("不想买了", order.getString("cancel_remark"));

        // A new detail is opened to see the cancelled state, where deletion sits behind an alert
        // dialog.
        OrderDetailActivity cancelled = open(order);
        TextView cancelledStatus = cancelled.findViewById(R.id.orderdetail_status_tv);
        Host.await(() -> cancelledStatus.getText().toString().equals("订单已取消"));
        cancelled.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion removes the order object itself from the server's list.
        Host.await(() -> !ShopServer.state().orders.contains(order));
    }

    @Test
    public void refundAPaidOrder() {
        JSONObject order = ShopData.order("SH20250101009003");
        OrderDetailActivity detail = open(order);
        TextView status = detail.findViewById(R.id.orderdetail_status_tv);
        Host.await(() -> status.getText().toString().equals("等待卖家发货"));
        detail.findViewById(R.id.orderdetail_tuikuan).performClick();
        Intent refund = shadowOf(detail).getNextStartedActivity();
        Tuikuang form = Robolectric.buildActivity(Tuikuang.class, refund).setup().get();
        // The first submit, made before any reason is chosen, is refused with a toast and sends
        // nothing.
        form.operate(null);
        assertEquals("请选择退款原因", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // select opens the reason popup, and sure accepts the wheel where it starts, so the remark
        // is only checked to be non-empty.
        form.select(null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.sure).performClick();
        form.operate(null);
        // A refunded paid order has status 5 on the server.
        Host.await(() -> order.getString("status").equals("5"));
        assertFalse(order.getString("cancel_remark").isEmpty());
    }

    @Test
    public void returnAShippedOrder() {
        JSONObject order = ShopData.order("SH20250101009002");
        OrderDetailActivity detail = open(order);
        TextView status = detail.findViewById(R.id.orderdetail_status_tv);
        Host.await(() -> status.getText().toString().equals("卖家已发货"));
        detail.findViewById(R.id.orderdetail_tuihuan).performClick();
        TuiHuang form = Robolectric.buildActivity(TuiHuang.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // Two choices are made so that the second confirmed one must win: the first turns the
        // wheel to its second entry, the second accepts the wheel as it opens.
        form.select(null);
        View reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        WheelView wheel = reasons.findViewById(R.id.wheelView1);
        wheel.setValue(1);
        wheel.onValueChange(wheel, 0, 1);   // turned to 换货
        reasons.findViewById(R.id.sure).performClick();
        form.select(null);   // opened again, left at 退货
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.sure).performClick();
        form.operate(null);
        // The return sets status 8, the remark of the chosen reason and typecfg 1.
        Host.await(() -> order.getString("status").equals("8"));
        assertEquals("退货", order.getString("cancel_remark"));
        assertEquals("1", order.getString("typecfg"));
    }

    @Test
    public void buyAgainPutsTheGoodsInTheCart() {
        JSONObject order = ShopData.order("SH20250101009001");
        OrderDetailActivity detail = open(order);
        TextView status = detail.findViewById(R.id.orderdetail_status_tv);
        Host.await(() -> status.getText().toString().equals("交易成功"));
        detail.findViewById(R.id.orderdetail_goumai).performClick();
        // The cart screen starts only after the reply to the buy-again request, so the test waits
        // for it before reading the intent.
        Host.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(ShopCartActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The server's first cart line holds the order's goods and option ids.
        JSONObject line = ShopServer.state().carts.get(0);
        assertEquals("101", line.getString("goodsid"));
        assertEquals("1011", line.getString("optionid"));
    }

    @Test
    public void confirmingReceiptReloadsTheSameDetail() throws Exception {
        // Builds the controller here instead of using open, so that handOn can pass the new intent
        // to this same activity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("id", "SH20250101009002");
        ActivityController<OrderDetailActivity> controller =
                Robolectric.buildActivity(OrderDetailActivity.class, intent).setup();
        OrderDetailActivity detail = controller.get();
        TextView status = detail.findViewById(R.id.orderdetail_status_tv);
        Host.await(() -> status.getText().toString().equals("卖家已发货"));
        // queren is called directly with a null view, and the confirm popup it opens is then
        // accepted.
        detail.queren(null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.sure).performClick();
        Host.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // After the reply the detail starts an intent, which handOn passes either to this
        // controller or to a new copy, depending on the manifest's launch mode.
        Host.handOn(controller, shadowOf(detail).getNextStartedActivity());
        // The status is read from the first activity's view, so it changes only if the intent
        // reached that same activity.
        Host.await(() -> status.getText().toString().equals("交易成功"));
        // After receipt, the pingjia button is shown.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.orderdetail_pingjia).getVisibility());
    }

    /**
     * Each call builds a new detail screen with the order number in the id extra.
     */
    private static OrderDetailActivity open(JSONObject order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("id", order.getString("ordersn"));
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }
}
