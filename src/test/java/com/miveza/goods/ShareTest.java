/*
 * Tests sharing from a goods detail and from the invite screen. setUp starts MainActivity so the
 * share settings are fetched, then waits until UserInfoUtil holds the invite entry. The goods test
 * opens goods 101 through GoodsDetailActivityTest's helpers and follows share and the popup's code
 * button into ShareCodeActivity. It checks the card's texts and QR link, then advances the main
 * looper clock through the timed screenshot, share popup and close. The invite test taps each of
 * two cards and checks that the share popup opens and then closes when a channel is picked.
 */
package com.miveza.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cytetor.utils.UserInfoUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.miveza.config.AppConfig;
import com.miveza.main.Host;
import com.miveza.main.MainActivity;
import com.miveza.main.R;
import com.miveza.user.InviteActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ShopServer;

/** The share card of a goods (from its detail) with its QR code and screenshot, and the invite share. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The Robolectric application, used both for reading the share settings and for finding popups
     * through its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.prepare();
        // The start fetches the share settings (/api/banner/share) that the share screens read.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Only the invite entry is polled; the goods test later reads "appsharegoodsdetail"
        // without waiting again.
        Host.await(() -> UserInfoUtil.getShare(app, "appshareinvite") != null);
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    @Test
    public void theShareCardShowsTheGoodsAndTheQrCodeOfItsLink() throws Exception {
        JSONObject goods = ShopServer.state().goods("101");
        GoodsDetailActivity detail = GoodsDetailActivityTest.open("101");
        GoodsDetailActivityTest.withText(detail.getWindow().getDecorView(), "分享").performClick();
        // The share popup is the application's latest popup window; its code button starts the
        // share card screen.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.code).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        ShareCodeActivity card = Robolectric.buildActivity(ShareCodeActivity.class, intent).setup().get();

        // The toolbar title comes from butterknife's R, and both it and the goods name field must
        // carry the goods title.
        assertEquals(goods.getString("title"), text(card, butterknife.R.id.title));
        assertEquals(goods.getString("title"), text(card, R.id.Goods_Name_TV));
        // The price is a fullwidth yen sign followed by the server's marketprice string as it
        // stands.
        assertEquals("￥" + goods.getString("marketprice"), text(card, R.id.Goods_price_TV));
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.Goods_img)).getDrawable()).getBitmap();
        // The configured goods share URL with the id "101" appended directly; no separator is
        // added.
        String link = UserInfoUtil.getShare(app, "appsharegoodsdetail").getShareurl() + "101";
        assertEquals(link, decode(qr));

        // The screenshot after 0.5 s, the share choice after 1.5 s; WeChat (no app here) then closes the card.
        AppConfig.getShotFile().delete();
        // Deleting the file first makes the length check prove that this card wrote it. The clock
        // advanced is the looper's, not real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(AppConfig.getShotFile().length() > 0);
        // 500 ms plus 1000 ms brings the clock to 1.5 s, the moment the share choice should be
        // showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        PopupWindow share = shadowOf(app).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.shareweixin).performClick();
        // Picking a channel dismisses the popup at once.
        assertFalse(share.isShowing());
        // One more second lets the delayed close of the card run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(card.isFinishing());
    }

    @Test
    public void theInviteCardsOpenTheShareChoice() {
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        // idle runs the pending main-thread tasks so the invite cards are on screen before the
        // search.
        shadowOf(Looper.getMainLooper()).idle();
        for (String card : new String[] {"邀请顾客", "邀请VIP"}) {
            // The button tapped is the second child of the card title's parent, so the test relies
            // on that order in the layout.
            TextView title = find(invite.getWindow().getDecorView(), card);
            ((ViewGroup) title.getParent()).getChildAt(1).performClick();
            PopupWindow share = shadowOf(app).getLatestPopupWindow();
            assertTrue(share.isShowing());
            // WeChat through its SDK (no WeChat app: not sent), QQ through its stand-in (no QQ app: an error).
            share.getContentView().findViewById(card.equals("邀请VIP") ? R.id.shareqq : R.id.shareweixin).performClick();
            assertFalse(share.isShowing());
        }
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals text, or null. A
     * view is checked before its children, and children are visited in index order.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Copies the ARGB pixels row by row, with the stride equal to the width, into ZXing's RGB
     * luminance source. It binarizes them with HybridBinarizer and decodes one QR code; decode
     * throws when none is found.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
