/*
 * Covers the store list reached from the home tab and a store's detail. storesOfBeijing sets the
 * home tab's city by handing MainActivity a constructed picker result, then follows the store
 * entry to NearByStoreActivity. row and count are package-level helpers that
 * ReservationActivityTest also imports. The detail test logs in, opens the first store, checks the
 * name and comments and likes one comment. The last test checks that a comment of only spaces is
 * reported as a failure.
 */
package com.miveza.goods.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.miveza.entity.city.City;
import com.miveza.fragment.HomeFragment;
import com.miveza.goods.StoreDetailActivity;
import com.miveza.main.Host;
import com.miveza.main.MainActivity;
import com.miveza.main.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

/** The stores of the chosen city from the home tab's store entry, a store's detail, its comments and likes. */
@RunWith(RobolectricTestRunner.class)
public class NearByStoreActivityTest {
    /**
     * The code placed in the picked City and matched against each store's "cityCode".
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

    /** The row view of the item at the position as the screen lays the list out, scrolled into view as a user would. */
    static View row(RecyclerView list, int position) {
        // scrollToPosition only requests a layout; idling the looper runs it so that a holder
        // exists for the position.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is not laid out", holder);
        View row = holder.itemView;
        // With immediate set to true, every scrolling parent, such as an outer scroll view, brings
        // the whole row into view at once, without animation.
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        // isShown needs every ancestor to be visible, and getGlobalVisibleRect returns false when
        // no part of the row is on screen.
        assertTrue("row " + position + " is not on screen", row.isShown() && row.getGlobalVisibleRect(new Rect()));
        return row;
    }

    static int count(RecyclerView list) {
        // Gives 0 until an adapter is set, so awaits can poll before the reply has arrived.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The home tab with Beijing picked in the city chooser, then its store entry: the store list. */
    private NearByStoreActivity storesOfBeijing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        // The picker itself is never built; its intent is only taken so the result can be matched
        // to that request.
        main.findViewById(R.id.btn_location).performClick();
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        // RESULT_OK with a City carrying the Beijing code under the key the home tab reads.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(HomeFragment.BUNDLE_KEY_SELECTED_CITY,
                new City("北京", "北京市", "北京市", "beijing", BEIJING)));
        // Banner entry 4 opens the store list; the started intent must name NearByStoreActivity.
        main.findViewById(R.id.ll_banner_operation_4).performClick();
        Intent stores = shadow.getNextStartedActivity();
        assertEquals(NearByStoreActivity.class.getName(), stores.getComponent().getClassName());
        return Robolectric.buildActivity(NearByStoreActivity.class, stores).setup().get();
    }

    @Test
    public void storeListHoldsTheStoresOfTheCity() {
        NearByStoreActivity activity = storesOfBeijing();
        RecyclerView list = activity.findViewById(R.id.rv_store);
        List<String> expected = new ArrayList<>();
        for (JSONObject store : ShopServer.state().stores) {
            if (store.getString("cityCode").equals(BEIJING)) {
                expected.add(store.getString("storeName"));
            }
        }
        // Rows are then read one at a time through row, because only the rows near the screen
        // exist.
        Host.await(() -> count(list) == expected.size());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < expected.size(); i++) {
            shown.add(((TextView) row(list, i).findViewById(R.id.tv_store_name)).getText().toString());
        }
        assertEquals(expected, shown);
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void detailShowsNameAndCommentsAndALikeRaisesTheCount() {
        Host.logIn("13800000026");
        NearByStoreActivity stores = storesOfBeijing();
        RecyclerView list = stores.findViewById(R.id.rv_store);
        Host.await(() -> count(list) > 0);
        // The tap goes to the row's inner layout, which starts the store detail.
        row(list, 0).findViewById(R.id.rl_near_by_store).performClick();
        Intent detailIntent = shadowOf(stores).getNextStartedActivity();
        StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class, detailIntent).setup().get();

        // The expected name is that of the server's first store, so the first row of the Beijing
        // list must be that store.
        JSONObject store = ShopServer.state().stores.get(0);
        TextView name = detail.findViewById(R.id.tv_store_name);
        RecyclerView comments = detail.findViewById(R.id.rv_comments);
        // Waits until the name has loaded and exactly two comments are listed.
        Host.await(() -> name.getText().length() > 0 && count(comments) == 2);
        assertEquals(store.getString("storeName"), name.getText().toString());
        assertEquals("精彩评论(2)", ((TextView) detail.findViewById(R.id.tv_comments_count)).getText().toString());
        // The list starts on this tall screen; the page scrolls as one, so the list lays out both rows, not only
        // those that fit on the first screen.
        assertEquals(2, comments.getChildCount());
        // Newest first: the older comment, with two likes, is the second row.
        View liked = row(comments, 1);
        assertEquals("店员很细心，狗狗洗完香香的", ((TextView) liked.findViewById(R.id.tv_content)).getText().toString());
        TextView up = liked.findViewById(R.id.tv_store_comment_up);
        assertEquals("2", up.getText().toString());

        // Liking is checked through the row's count going from 2 to 3.
        up.performClick();
        // The row is looked up again on each poll instead of reusing liked, since the new count
        // may be bound to a fresh view.
        Host.await(() -> "3".equals(((TextView) row(comments, 1).findViewById(R.id.tv_store_comment_up)).getText()
                .toString()));
    }

    @Test
    public void aRefusedCommentIsToldToTheUser() {
        Host.logIn("13800000026");
        // Opens store 1's detail directly, with the id as an int extra, skipping the list.
        StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class,
                new Intent().putExtra(StoreDetailActivity.BUNDLE_KEY_STORE_ID, 1)).setup().get();
        detail.findViewById(R.id.btn_comment).performClick();
        // The latest dialog is the comment dialog; its text is set to spaces only.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comments)).setText("   ");
        dialog.findViewById(R.id.btn_add_comment).performClick();
        // The failure is shown as the app's own toast text.
        Host.await(() -> "评价失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
