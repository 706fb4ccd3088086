/*
 * Logs in a user who holds two usable coupons and one expired one, and drives the coupon screens.
 * The first usable coupon is opened from the list into its detail, then into the code screen,
 * whose image must decode as a QR code to the coupon number. Setting that coupon's server status
 * to 1 stands for the store scanning it: after the looper runs, a success toast appears and the
 * list drops to the other coupon. Other tests check that a destroyed code screen sends no more
 * requests, that a failed detail opens a code screen without an image, and that the invalid list
 * shows the expired coupon with status 2.
 */
package com.miveza.user.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.miveza.adapter.user.coupon.CouponAdapter;
import com.miveza.adapter.user.coupon.InvalidCouponAdapter;
import com.miveza.main.Host;
import com.miveza.main.R;
import com.miveza.entity.user.coupon.CouponDetailBean;

import java.time.Duration;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;
import server.User;

/** My coupons, a coupon's detail, its QR code until the store takes it, and the invalid list. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {
    /**
     * Used as the context for the explicit intents that open screens directly, without a preceding
     * screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.prepare();
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    /**
     * Copies the shown bitmap into an int array row by row (stride equal to the width), wraps it
     * as a luminance source, binarizes it and lets the ZXing QR reader return the encoded text;
     * the reader throws if it finds no code.
     */
    private static String decode(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void usableCouponIsShownAsQrCodeUntilTheStoreTakesIt() throws Exception {
        Host.logIn("13900000019");
        MyCouponActivity mine = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        RecyclerView coupons = mine.findViewById(R.id.rv_coupon);
        Host.await(() -> coupons.getAdapter() != null && coupons.getAdapter().getItemCount() == 2);
        CouponAdapter adapter = (CouponAdapter) coupons.getAdapter();
        assertEquals("新人洗护券", adapter.getItem(0).getCouponName());
        assertEquals("美容95折券", adapter.getItem(1).getCouponName());
        // Kept to compare with the detail intent's extra and with the text decoded from the QR
        // image.
        String couponNo = adapter.getItem(0).getCouponNo();

        // RecyclerView creates its child views only on layout, so getChildAt(0) below would be
        // null without these two calls; 480 and 800 passed as raw ints are measure specs with mode
        // UNSPECIFIED.
        coupons.measure(480, 800);
        coupons.layout(0, 0, 480, 800);
        coupons.getChildAt(0).findViewById(R.id.rl_item).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(couponNo, next.getStringExtra("couponNo"));
        CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class, next).setup().get();
        TextView name = detail.findViewById(R.id.tv_coupon_name);
        Host.await(() -> "新人洗护券".equals(name.getText().toString()));

        detail.findViewById(R.id.tv_use).performClick();
        UseCouponActivity use = Robolectric.buildActivity(UseCouponActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The QR image must decode to the same number the list gave for this coupon.
        assertEquals(couponNo, decode(use.findViewById(R.id.iv_code)));

        // the store scans the code: the coupon is used, the screen tells so and the list drops it
        for (JSONObject c : ShopServer.state().coupons) {
            if (c.getString("couponNo").equals(couponNo)) {
                c.put("status", 1);
            }
        }
        // Advances the main looper by 3 seconds, so a status check the code screen scheduled on it
        // can run and see the new status.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Host.await(() -> "优惠券使用成功".equals(ShadowToast.getTextOfLatestToast()));
        // The list goes from 2 to 1 coupon, and the one left is the other coupon.
        Host.await(() -> adapter.getItemCount() == 1);
        assertEquals("美容95折券", adapter.getItem(0).getCouponName());
    }

    @Test
    public void leavingTheCodeScreenStopsAskingForTheCouponsStatus() throws Exception {
        User user = Host.logIn("13900000019");
        // Built by copying the server's JSON for this user's 新人洗护券 into a bean; it stays null if
        // no record matches.
        CouponDetailBean unused = null;
        for (JSONObject c : ShopServer.state().coupons) {
            if (c.getString("userid").equals(user.id) && "新人洗护券".equals(c.getString("couponName"))) {
                unused = JSON.parseObject(c.toJSONString(), CouponDetailBean.class);
            }
        }
        // ShopServer.answered counts requests served, so comparing two readings shows whether the
        // screen asked again.
        long before = ShopServer.answered();
        ActivityController<UseCouponActivity> use = Robolectric.buildActivity(UseCouponActivity.class,
                new Intent(app, UseCouponActivity.class).putExtra(UseCouponActivity.BUNDLE_KEY_COUPON, unused)).setup();
        // Waits for the screen's first request, then sleeps so a request already sent is answered
        // before the count after destroy is taken.
        Host.await(() -> ShopServer.answered() > before);
        Thread.sleep(200);
        use.pause().stop().destroy();
        long asked = ShopServer.answered();

        // Three rounds of 3 seconds of looper time, plus real time for any request to reach the
        // server; the count must stay where it was at destroy.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Thread.sleep(300);
        }
        assertEquals(asked, ShopServer.answered());
    }

    @Test
    public void useOnADetailThatFailedToLoadOpensAnEmptyCodeScreen() {
        Host.logIn("13900000019");
        // Makes the next detail request fail with status 500, so the detail screen has no coupon
        // loaded when 使用 is clicked.
        ShopServer.failNext("/api/Coupon/GetCouponDetail", 500, "服务器错误");
        CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class,
                new Intent(app, CouponDetailActivity.class).putExtra("couponNo", "000100000919")).setup().get();
        detail.findViewById(R.id.tv_use).performClick();
        UseCouponActivity use = Robolectric.buildActivity(UseCouponActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // With no coupon to encode, the code view has no drawable at all.
        assertNull(((ImageView) use.findViewById(R.id.iv_code)).getDrawable());
    }

    @Test
    public void invalidListShowsTheExpiredCoupons() {
        Host.logIn("13900000019");
        MyCouponActivity mine = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        mine.findViewById(R.id.tv_invalid_coupon).performClick();
        InvalidCouponActivity invalid = Robolectric.buildActivity(InvalidCouponActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        RecyclerView coupons = invalid.findViewById(R.id.rv_coupon);
        Host.await(() -> coupons.getAdapter() != null);
        InvalidCouponAdapter adapter = (InvalidCouponAdapter) coupons.getAdapter();
        assertEquals(1, adapter.getItemCount());
        assertEquals("春节寄养券", adapter.getItem(0).getCouponName());
        // The expired coupon's status is 2, unlike the 1 set above for a used one.
        assertEquals(2, adapter.getItem(0).getStatus());
    }
}
