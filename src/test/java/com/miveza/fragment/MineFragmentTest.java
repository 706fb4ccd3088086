/*
 * Checks the mine tab for logged-in users served by the fake server: balance, withdrawable amount,
 * name, order badges and the member-code screen. It also covers a server-side re-log-in that ends
 * the app's session mid-use, and a user whose level and commission are blank. Text reads go
 * through text(), which idles the main looper first, so posted UI updates land before a value is
 * compared. pullDown drives the refresh layout with raw touch events.
 */
package com.miveza.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.miveza.main.Host;
import com.miveza.main.MainActivity;
import com.miveza.main.R;
import com.cytetor.utils.ShareUtils;
import com.miveza.user.MyVipCodeActivity;
import com.miveza.user.NewUpgradeShopOwnerActivity;
import com.wight.pulltorefresh.SuperSwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;
import server.User;

/** The mine tab shows the user's data from the server, and the member code. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    @Test
    public void theMineTabShowsTheUsersNumbers() {
        // This user's server record has the balance, name and unread orders asserted below.
        Host.logIn("13900000041");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.my_LL).performClick();
        TextView balance = main.findViewById(R.id.mine_balance_tv);
        Host.await(() -> "280.10".equals(balance.getText().toString()));
        assertEquals("0.00", text(main, R.id.mine_can_withdraw_tv));
        assertEquals("小明", text(main, R.id.mine_user_name_tv));
        // The order badges load after the balance, so the first badge is awaited before the second
        // is read.
        Host.await(() -> "1".equals(text(main, R.id.tv_need_pay_unread)));
        assertEquals("1", text(main, R.id.tv_need_receive_unread));

        main.findViewById(R.id.mine_vip_code).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        MyVipCodeActivity code = Robolectric.buildActivity(MyVipCodeActivity.class, next).setup().get();
        assertEquals("小明", text(code, R.id.tv_nick_name));
        assertEquals("13900000041", text(code, R.id.tv_phone));
        // A drawable on the image shows the member code was generated.
        assertNotNull(((ImageView) code.findViewById(R.id.iv_my_vip_code)).getDrawable());
    }

    @Test
    public void aPullOrAWithdrawalAfterTheSessionEndedKeepsTheTabOpen() {
        Host.logIn("13900000041");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.my_LL).performClick();
        Host.await(() -> "280.10".equals(text(main, R.id.mine_balance_tv)));
        // Logging the same phone in again on the server leaves the app holding an outdated token.
        ShopServer.state().logIn("13900000041");

        SuperSwipeRefreshLayout refresh = main.findViewById(R.id.refresh);
        pullDown(refresh);
        // The first pull meets the outdated session; the app clears its token and the refresh
        // spinner must still stop.
        Host.await(() -> "".equals(ShareUtils.getToken(main)) && !refresh.isRefreshing());
        pullDown(refresh);
        // A second pull with no token must also end its refresh instead of hanging.
        Host.await(() -> !refresh.isRefreshing());
        main.findViewById(R.id.ll_withdraw).performClick();
        // Withdrawing with no session is answered by a toast, and the tab stays open.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUserWithNoLevelOrCommissionOnRecordStillOpensTheTabAndTheShopkeeperRow() {
        User user = Host.logIn("13800000001");
        // Blank strings stand for a level and a commission with nothing on record.
        user.info.put("level", "");
        user.info.put("credit1", "");
        // Logs in again after blanking, so this log-in happens with the blank fields in place.
        Host.logIn("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.my_LL).performClick();
        // A blank commission is shown as 0.00.
        Host.await(() -> "0.00".equals(text(main, R.id.mine_can_withdraw_tv)));

        main.findViewById(R.id.mine_be_shopkeeper_rl).performClick();
        assertEquals(NewUpgradeShopOwnerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A finger drag from the top of the view to its bottom, then released. */
    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        // The first move goes two pixels past the touch slop, so the layout treats the gesture as
        // a drag before the long move.
        float pastSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop() + 2;
        // getHeight() is 0 before layout, so the view must be laid out for the drag to move.
        float bottom = view.getHeight() - 1;
        // The down event at y 0 starts the drag at the top edge, and events are spaced 10 ms
        // apart.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, pastSlop, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, bottom, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, bottom, 0));
    }

    private static String text(android.app.Activity activity, int id) {
        // Idling first lets posted setText calls run before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
