/*
 * Checks that the nearby goods screen, started with a city code, shows that city's goods from the
 * server a page at a time, and that an error reply leaves the list empty with a toast. Each test
 * builds its expected titles from ShopServer's state and starts the activity through start. It
 * then waits for the adapter count and reads the laid-out rows through titles. The second page is
 * reached by scrolling the enclosing NestedScrollView to its bottom and dragging the refresh
 * layout upward with pushUp.
 */
package com.miveza.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.miveza.main.Host;
import com.miveza.main.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;
import server.ShopState;

/** The goods of the chosen city, page by page. */
@RunWith(RobolectricTestRunner.class)
public class NearByGoodsActivityTest {
    /**
     * The city code sent as the extra; goods whose "cities" array holds it are the expected ones.
     */
    private static final String BEIJING = "101010100";

    @Before
    public void setUp() {
        Host.prepare();
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    @Test
    public void listsExactlyTheCitysGoodsAndTheNextPageAddsTheRest() {
        List<String> inCity = new ArrayList<>();
        // The expected titles keep the server's order, so the list assertions also check the order
        // of the rows.
        for (JSONObject g : ShopServer.state().goods) {
            if (g.getJSONArray("cities").contains(BEIJING)) {
                inCity.add(g.getString("title"));
            }
        }
        NearByGoodsActivity activity = start(BEIJING);
        RecyclerView list = activity.findViewById(R.id.rv_goods);
        // The first page holds exactly PAGE_SIZE items: the first PAGE_SIZE of the city's goods in
        // server order.
        Host.await(() -> list.getAdapter().getItemCount() == ShopState.PAGE_SIZE);
        assertEquals(inCity.subList(0, ShopState.PAGE_SIZE), titles(list));

        ((NestedScrollView) list.getParent()).scrollTo(0, list.getHeight());
        // The page is already scrolled to the list's end, so the drag starts from the bottom of
        // the content.
        pushUp(activity.findViewById(R.id.ssrl_goods));
        // After the second load the adapter holds every goods of the city: the first page followed
        // by the rest.
        Host.await(() -> list.getAdapter().getItemCount() == inCity.size());
        assertEquals(inCity, titles(list));
    }

    @Test
    public void anErrorAnswerLeavesTheListEmptyWithItsNotice() {
        // The next call to the city goods endpoint answers 500 with a message, yet the screen
        // shows its own empty notice.
        ShopServer.failNext("/api/City/getCityGoodList", 500, "服务器繁忙");
        NearByGoodsActivity activity = start(BEIJING);
        // The latest toast text stays null until a toast shows, so this waits for the first one.
        Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("暂无商品，敬请期待", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_goods)).getAdapter().getItemCount());
    }

    /** Started as the home tab's "附近商品" shortcut starts it. */
    private static NearByGoodsActivity start(String cityCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearByGoodsActivity.class);
        intent.putExtra(NearByGoodsActivity.BUNDLE_KEY_CITY_CODE, cityCode);
        // setup() takes the activity through create, start and resume, so it reads the city code
        // and sends its first request.
        return Robolectric.buildActivity(NearByGoodsActivity.class, intent).setup().get();
    }

    /** The goods names the list shows once it is laid out (on the next frame). */
    private static List<String> titles(RecyclerView list) {
        // Idling the main looper for 100 ms runs the pending layout pass, so the children are the
        // rows bound to the new data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> titles = new ArrayList<>();
        // Only rows attached as children are read, so the comparison needs every item laid out at
        // once.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_goods_name)).getText().toString());
        }
        return titles;
    }

    /** A finger drag from the bottom of the view to its top, then released. */
    private static void pushUp(View view) {
        // All four events share the down time t and are 10 ms apart.
        long t = SystemClock.uptimeMillis();
        // One pixel above the bottom edge, so the down event lands inside the view.
        float bottom = view.getHeight() - 1;
        // The first move passes the touch slop by two pixels so it counts as a drag; a 600 px view
        // with a slop of 16 gives bottom 599 and a first move to 581.
        float pastSlop = bottom - ViewConfiguration.get(view.getContext()).getScaledTouchSlop() - 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, bottom, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, pastSlop, 0));
        // The second move reaches y 0, the full height of the view above the start point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 0, 0));
    }
}
