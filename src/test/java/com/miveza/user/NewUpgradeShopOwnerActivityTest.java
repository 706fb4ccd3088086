/*
 * Checks the VIP-to-shop-owner upgrade when the server never records the payment, and a shop
 * owner's request to cancel. The upgrade test keeps the ActivityController, so it can deliver
 * WeChat's result through newIntent to the live screen after the ledger shows the new 399.00
 * order. The screen then starts the failure screen, and the user's level and the order's status
 * are left unchanged. The cancel test answers the confirmation dialog and waits for the button's
 * label to change.
 */
package com.miveza.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.miveza.main.Host;
import com.miveza.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;
import server.User;

/** An upgrade the server never saw paid ends on the failure screen; a shop owner can ask to cancel. */
@RunWith(RobolectricTestRunner.class)
public class NewUpgradeShopOwnerActivityTest {

    /**
     * The VIP's server record; its level is checked after the failed upgrade.
     */
    private User user;

    @Before
    public void setUp() {
        Host.prepare();
        user = Host.logIn("13900000042");   // a VIP
    }

    @After
    public void tearDown() {
        // the request of the check after payment stays as it is
        Host.finish("POST appv2.mall.example/api/Personal/userInfo");
    }

    @Test
    public void unpaidUpgradeEndsOnFailureScreenAndKeepsLevel() {
        // The controller is kept so that newIntent can reach the same activity later.
        ActivityController<NewUpgradeShopOwnerActivity> controller =
                Robolectric.buildActivity(NewUpgradeShopOwnerActivity.class).setup().visible();
        int before = ShopServer.state().ledger.size();
        controller.get().findViewById(R.id.tv_upgrade_shop_owner).performClick();
        // The click creates an unpaid 399.00 order in the server's ledger.
        Host.await(() -> ShopServer.state().ledger.size() == before + 1);
        JSONObject order = ShopServer.state().ledger.get(before);
        assertEquals("399.00", order.getString("amount"));

        // WeChat's answer as WXPayEntryActivity passes it on (errCode 0), while the server saw no payment.
        controller.newIntent(new Intent().putExtra(NewUpgradeShopOwnerActivity.BUNDLE_KEY_PAY_RESULT_CODE, 0));
        // Starting the failure screen happens after the post-payment check, so the test waits for
        // it.
        Host.await(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(UpgradeFailedActivity.class.getName(), next.getComponent().getClassName());
        UpgradeFailedActivity failed = Robolectric.buildActivity(UpgradeFailedActivity.class, next).setup().get();
        assertEquals("升级失败，请稍后重试或联系客服", ((TextView) failed.findViewById(R.id.tv_price)).getText().toString());
        // Level "2" is the VIP level from the seed, unchanged.
        assertEquals("2", user.info.getString("level"));
        assertEquals("0", order.getString("status"));
    }

    @Test
    public void shopOwnerAsksToCancel() {
        // Switches the session to a shop owner for this test only.
        Host.logIn("13900000043");   // a shop owner who paid 399.00
        DowngradeActivity downgrade = Robolectric.buildActivity(DowngradeActivity.class).setup().visible().get();
        TextView deposit = downgrade.findViewById(R.id.tv_deposit);
        Host.await(() -> "399.00".equals(deposit.getText().toString()));

        downgrade.findViewById(R.id.tv_downgrade).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView button = downgrade.findViewById(R.id.tv_downgrade);
        // The label changes only after the server accepts the request, hence the wait before the
        // toast is checked.
        Host.await(() -> "解约中".equals(button.getText().toString()));
        assertEquals("已提交申请", ShadowToast.getTextOfLatestToast());
    }
}
