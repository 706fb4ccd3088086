/*
 * Covers the customer-service chat. Messages arriving through ChatClient light the home tab's dot,
 * and three entries (the mine tab, a goods page and an order page) open the chat with their own
 * message_to value and card text. chat() follows the started log-in screen to ChatActivity,
 * collects every text on screen and then tears the screen down. clickText and texts walk the view
 * tree depth-first, so the first match and the list order follow child order. ChatClient is a
 * process-wide instance, so setUp logs it out before each test.
 */
package com.miveza.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.helpdeskdemo.ui.ChatActivity;
import com.easemob.helpdeskdemo.ui.LoginActivity;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.miveza.entity.GoodsBean;
import com.miveza.goods.GoodsDetailActivity;
import com.miveza.main.Host;
import com.miveza.main.MainActivity;
import com.miveza.main.R;
import com.miveza.order.OrderDetailActivity;
import com.miveza.order.ShopData;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.ShopServer;

/** The customer-service chat from the mine tab, a goods and an order, and its messages on the home tab's dot. */
@RunWith(RobolectricTestRunner.class)
public class ServiceChatTest {

    @Before
    public void setUp() {
        Host.prepare();
        // Drops any chat session a previous test left on the shared ChatClient.
        ChatClient.getInstance().logout(false, null);
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    @Test
    public void aServiceMessageLightsTheHomeDotAndTheMineTabOpensTheChat() {
        Host.logIn("13900139000");
        // With the server's messages cleared, the dot must start out hidden.
        ShopServer.state().messages.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View dot = main.findViewById(R.id.msg_count);
        Host.await(() -> dot.getVisibility() == View.GONE);

        List<Message> arrived = new ArrayList<>();
        arrived.add(new Message("客服", "您好，请问有什么可以帮您？"));
        ChatClient.getInstance().chatManager().receiveMessages(arrived);
        // Checked without waiting, so receiving a message must update the dot on the same call.
        assertEquals(View.VISIBLE, dot.getVisibility());

        main.findViewById(R.id.my_LL).performClick();
        main.findViewById(R.id.mine_kefu_ll).performClick();
        List<String> texts = chat(shadowOf(main).getNextStartedActivity(), 1);
        // The newest text is the sender and the message joined by "：".
        assertEquals("客服：您好，请问有什么可以帮您？", texts.get(texts.size() - 1));
        // Opening the chat marks the message read, leaving no unread count.
        assertEquals(0, ChatClient.getInstance().chatManager().getUnreadMsgsCount());
    }

    @Test
    public void theGoodsServiceEntryTakesTheGoodsCardIntoTheChat() {
        Host.logIn("13900139000");
        JSONObject goods = ShopServer.state().goods("102");
        GoodsBean bean = new GoodsBean();
        bean.setId("102");
        // Only the id is set on the GoodsBean, so the page must load the rest from the server.
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra("goods", bean)).setup().get();
        TextView name = detail.findViewById(R.id.Goods_Name_TV);
        // Waits for the name to load; the service entry is clicked only after the goods data is
        // in.
        Host.await(() -> name.getText().length() > 0);
        clickText(detail.getWindow().getDecorView(), "客服");

        List<String> texts = chat(shadowOf(detail).getNextStartedActivity(), 2);
        // The goods card is the title twice, then ￥ and the market price, joined by newlines; it
        // comes second among the chat's texts.
        assertEquals(goods.getString("title") + "\n" + goods.getString("title") + "\n￥" + goods.getString("marketprice"),
                texts.get(1));
    }

    @Test
    public void theOrdersServiceEntryHandsTheOrderToTheChat() {
        Host.logIn("13900000041");
        JSONObject order = ShopData.order("SH20250101009001");
        // Started as OrderList starts it: extra id = the order number.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("id", order.getString("ordersn"))).setup().get();
        TextView total = detail.findViewById(R.id.orderdetail_all_price);
        // The ￥ prefix shows the order detail has loaded before the service entry is clicked.
        Host.await(() -> total.getText().toString().startsWith("￥"));
        clickText(detail.getWindow().getDecorView(), "客服");

        List<String> texts = chat(shadowOf(detail).getNextStartedActivity(), 1);
        JSONObject line = order.getJSONArray("goods").getJSONObject(0);
        // The order card lists the order number and the first line's title, and the price is
        // written as 89.0, not 89.00.
        assertEquals("我的订单\n订单编号：" + order.getString("ordersn") + "\n" + line.getString("title") + "\n￥89.0",
                texts.get(1));
    }

    /** The chat stand-in's log-in screen started by intent (asserting its message_to), and the texts of the chat it opens, then left. */
    static List<String> chat(Intent login, int messageTo) {
        // The entry must start LoginActivity, and message_to tells which entry started it.
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(messageTo, login.getIntExtra("message_to", 0));
        // That screen starts ChatActivity at once, so the chat intent is read right after setup.
        LoginActivity kefu = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        Intent chat = shadowOf(kefu).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, chat).setup();
        List<String> texts = texts(screen.get().getWindow().getDecorView(), new ArrayList<>());
        // Leaves the chat, as it stops listening then.
        screen.pause().stop().destroy();
        return texts;
    }

    /** Clicks the first view under root with that text; true once clicked. */
    static boolean clickText(View root, String text) {
        // contentEquals compares the text as a CharSequence; the first match in depth-first order
        // is clicked, and its performClick result is returned.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Collects texts depth-first into into and returns it; TextView subclasses such as buttons
     * count, and a TextView's children are not visited.
     */
    static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }
}
