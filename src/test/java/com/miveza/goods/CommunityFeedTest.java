/*
 * Covers the community screens: liking a material post on a goods detail, publishing a post from
 * that detail, and reading posts. The posts are read in MyCommentListActivity, in the MaoMaoQuan
 * fragment's feed and in a post's picture grid. Assertions compare row text with ShopServer's
 * posts list, and the like test also checks the count the server stores. Rows are read through
 * getChildAt, which holds only rows on screen, so each list is first passed through loaded.
 */
package com.miveza.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.miveza.fragment.MaoMaoQuan;
import com.miveza.main.Host;
import com.miveza.main.MainActivity;
import com.miveza.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;
import java.util.HashMap;

/**
 * The goods materials with their likes, publishing a post, my posts and the community tab.
 * My posts come over https: with Robolectric's Conscrypt provider first, the stand-in's JDK TLS
 * cannot start (its EC groups fail in Conscrypt), so this class runs without it.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CommunityFeedTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    private static ListView loaded(ListView list) {
        // Waits on child views rather than the adapter, because text reads rows that exist only
        // after layout.
        Host.await(() -> list.getChildCount() > 0);
        return list;
    }

    private static String text(ListView list, int row, int id) {
        // row is a visible child index, not an adapter position; the two match while the list sits
        // at its top.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void aLikeRaisesTheCount() {
        Host.logIn("13800000004");
        GoodsDetailActivity detail = GoodsDetailActivityTest.open("101");
        ListView materials = loaded(detail.findViewById(R.id.list));
        // Server post 1 is expected in row 0 with a like count of 1.
        JSONObject newest = ShopServer.state().posts.get(1);
        assertEquals(newest.getString("content"), text(materials, 0, R.id.detail_pingluncontent));
        assertEquals("1", text(materials, 0, R.id.dianzanshu));

        materials.getChildAt(0).findViewById(R.id.dianzan).performClick();
        Host.await(() -> "2".equals(text(materials, 0, R.id.dianzanshu)));
        // The server's stored count changes too, so the raise is not only on screen.
        assertEquals("2", newest.getString("fabulous_number"));
    }

    @Test
    public void aPublishedPostIsInMyPostsAndTheCommunityTab() {
        Host.logIn("13800000005");
        GoodsDetailActivity detail = GoodsDetailActivityTest.open("101");
        detail.findViewById(R.id.send).performClick();
        // The send button's intent is used to build the publish activity by hand.
        Intent publish = shadowOf(detail).getNextStartedActivity();
        AddMyCommentActivity add = Robolectric.buildActivity(AddMyCommentActivity.class, publish).setup().get();
        ((EditText) add.findViewById(R.id.comment_title)).setText("我家狗狗的新口粮");
        ((EditText) add.findViewById(R.id.comment_description)).setText("换粮一周，毛色更亮了。");
        add.findViewById(R.id.add_comment).performClick();
        // My posts and the feed are read only after this toast marks the publish as done.
        Host.await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));

        MyCommentListActivity mine = Robolectric.buildActivity(MyCommentListActivity.class).setup().get();
        ListView myPosts = loaded(mine.findViewById(R.id.list));
        // Exactly one row: the post just published is this user's only one.
        assertEquals(1, myPosts.getAdapter().getCount());
        assertEquals("换粮一周，毛色更亮了。", text(myPosts, 0, R.id.detail_pingluncontent));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.shangxin_LL).performClick();
        Host.await(() -> feedOf(main) != null);
        ListView feed = loaded(feedOf(main).findViewById(R.id.list));
        // The feed holds three posts, the new one at row 0.
        assertEquals(3, feed.getAdapter().getCount());
        assertEquals("我家狗狗的新口粮", text(feed, 0, R.id.detail_pingluntitle));
    }

    @Test
    public void aPostsSecondPictureOpensThatPicture() {
        // Built over a fresh HashMap copy, so the puts below leave server post 1 as it was.
        JSONObject post = new JSONObject(new HashMap<>(ShopServer.state().posts.get(1)));
        post.put("id", "s3");
        // A later createtime than post 1's, and the test reads the copy's pictures from row 0.
        post.put("createtime", "1765200000");
        // Two image paths joined by an underscore; grid index 1 must open the second path.
        post.put("images", "/images/posta.png_/images/postb.png");
        ShopServer.state().posts.add(post);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.shangxin_LL).performClick();
        Host.await(() -> feedOf(main) != null);
        ListView feed = loaded(feedOf(main).findViewById(R.id.list));
        GridView pictures = feed.getChildAt(0).findViewById(R.id.qungridList);
        // getView builds the second cell directly, so no grid layout is needed before clicking its
        // image.
        pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.image).performClick();
        assertEquals("/images/postb.png", shadowOf(main).getNextStartedActivity().getStringExtra("imageUrl"));
    }

    private static View feedOf(MainActivity main) {
        // Returns the first MaoMaoQuan fragment's view, or null until the tab click has added it,
        // which is what the awaits poll for.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MaoMaoQuan) {
                return f.getView();
            }
        }
        return null;
    }
}
