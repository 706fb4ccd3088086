/*
 * Posts a review for goods 101 of a received order through AddCommentActivity, with the extras the
 * order list passes. pickPicture adds an image through the add-cell popup and a faked gallery
 * result, which the app uploads to the fake server. After posting, the test checks the order flag
 * and the stored picture URL, then follows OverCommentActivity to the review list. A second test
 * makes the next upload fail and checks that the picture is dropped.
 */
package com.miveza.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miveza.main.Host;
import com.miveza.main.R;
import com.miveza.order.ShopData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import server.ShopServer;

/** Reviewing the goods of a received order; the review shows in the goods' review list. */
@RunWith(RobolectricTestRunner.class)
public class AddCommentActivityTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    /** A picture in the gallery. */
    private static File picture() throws IOException {
        // An 8×8 PNG written to the cache dir; each call overwrites the same file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dog.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The review form with the extras OrderList's "评价" passes. */
    private static AddCommentActivity reviewForm(JSONObject order) {
        Intent intent = new Intent().putExtra("goods_img", "http://app.example/images/goods/101.jpg")
                .putExtra("goodsid", "101").putExtra("orderid", order.getString("ordersn"));
        return Robolectric.buildActivity(AddCommentActivity.class, intent).setup().get();
    }

    /** Adds the gallery's picture to the form; returns the form's pictures. */
    private static GridView pickPicture(AddCommentActivity activity) throws IOException {
        GridView pictures = activity.findViewById(R.id.icons);
        // The grid's first cell holds the add button, which opens a popup with camera and album
        // choices.
        pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.addicon).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tvxiangce).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // Answers the album pick with the file's Uri, as a gallery would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        return pictures;
    }

    @Test
    public void aPostedReviewWithAPictureAppearsInTheReviewList() throws IOException {
        Host.logIn("13900000041");
        JSONObject order = ShopData.order("SH20250101009001");   // received, goods 101

        AddCommentActivity activity = reviewForm(order);
        ((RadioButton) activity.findViewById(R.id.r3)).setChecked(true);
        ((RatingBar) activity.findViewById(R.id.addComment_ratingbar)).setRating(5);
        ((RatingBar) activity.findViewById(R.id.addComment_fuwuratingbar)).setRating(4);
        ((RatingBar) activity.findViewById(R.id.addComment_wuliuratingbar)).setRating(5);
        ((EditText) activity.findViewById(R.id.comment_description)).setText("幼犬很爱吃，会回购的。");
        GridView pictures = pickPicture(activity);
        // Two cells: the uploaded picture plus the add cell.
        Host.await(() -> pictures.getAdapter().getCount() == 2);
        assertEquals(1, ShopServer.state().uploads.size());
        activity.findViewById(R.id.add_comment).performClick();
        // Posting is done once the next screen has been started.
        Host.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The server marks the order as reviewed with "1".
        assertEquals("1", order.getString("iscomment"));
        String stored = ShopServer.state().uploads.keySet().iterator().next();
        // The new review is second in the server's list, and its image URL is the upload path plus
        // the name the server stored.
        assertEquals("http://app.example/upload/" + stored, ShopServer.state().reviews.get(1).getString("reply_images"));

        Intent over = shadowOf(activity).getNextStartedActivity();
        assertEquals(OverCommentActivity.class.getName(), over.getComponent().getClassName());
        OverCommentActivity done = Robolectric.buildActivity(OverCommentActivity.class, over).setup().get();
        // Finds the "查看评价" button by its text, reusing GoodsDetailActivityTest's lookup.
        TextView check = (TextView) GoodsDetailActivityTest.withText(done.getWindow().getDecorView(), "查看评价");
        check.performClick();
        Intent list = shadowOf(done).getNextStartedActivity();
        GoodsCommentListActivity reviews = Robolectric.buildActivity(GoodsCommentListActivity.class, list).setup().get();
        ListView listView = reviews.findViewById(R.id.list);
        Host.await(() -> listView.getAdapter() != null);
        assertEquals(2, listView.getAdapter().getCount());
        // The list shows the new review, index 1 on the server, in row 0.
        TextView content = listView.getAdapter().getView(0, null, listView).findViewById(R.id.detail_pingluncontent);
        assertEquals("幼犬很爱吃，会回购的。", content.getText().toString());
    }

    @Test
    public void aRefusedPictureIsNotAddedToTheReview() throws IOException {
        Host.logIn("13900000041");
        AddCommentActivity activity = reviewForm(ShopData.order("SH20250101009001"));
        // Only the next request to the upload path fails, with status 500.
        ShopServer.failNext("/api/upload/upload", 500, "上传失败");
        GridView pictures = pickPicture(activity);
        Host.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Only the add cell is left after a failed upload.
        assertEquals(1, pictures.getAdapter().getCount());
    }
}
