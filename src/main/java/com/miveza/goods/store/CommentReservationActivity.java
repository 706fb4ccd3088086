/*
 * Lets the user rate and review one reservation and send the review to the server. onCreate reads
 * the reservation passed in by the caller and shows its bath icon, then wires the back and submit
 * buttons. On submit, the text is checked and sent with the star rating, the order number and the
 * saved token. When the server reports code 200, a toast shows, and after two seconds the screen
 * finishes with RESULT_OK so the caller can reload.
 */
package com.miveza.goods.store;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.StringUtil;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.miveza.config.AppConfig;
import com.miveza.config.ToastShow;
import com.miveza.entity.store.ReservationListBean;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

public class CommentReservationActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "CommentReservationActivity";

    /**
     * Extra key under which callers put the serializable ReservationListBean; initData reads the
     * same "reservation" key as a literal.
     */
    public static final String BUNDLE_KEY_RESERVATION = "reservation";

    /**
     * Reservation being reviewed, which supplies the icon and the order number sent with the
     * review.
     */
    private ReservationListBean mBean;

    private EditText mCommentEditText;

    private SimpleRatingBar mRatingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_reservation);
        initData();
        initView();
        loadData();
    }

    private void initData() {
        // The extra must be present: mBean is used right away with no null check, and again in
        // submitComment.
        mBean = (ReservationListBean) getIntent().getSerializableExtra("reservation");
        // The icon is loaded only when its path is non-empty; the path is joined to the configured
        // image base URL, and the loading_faild drawable shows if the load fails.
        if (!TextUtils.isEmpty(mBean.getBathIcon())) {
            GlideApp.with(this).load(AppConfig.Image_URL + StringUtil.correctImageUrl(mBean.getBathIcon())).error(R.drawable.loading_faild).into((ImageView) findViewById(R.id.iv_bath_icon));
        }
    }

    // initView view
    private void initView() {
        mCommentEditText = (EditText) findViewById(R.id.et_comment);
        mRatingBar = (SimpleRatingBar) findViewById(R.id.rt_store);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_submit_comment).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_comment:
                // Only an empty field is blocked, so text of spaces alone still counts as content
                // and is submitted.
                if (TextUtils.isEmpty(mCommentEditText.getText().toString())) {
                    mCommentEditText.setError("请填写评价内容");
                    mCommentEditText.requestFocus();
                } else {
                    submitComment();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void submitComment() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", ShareUtils.getToken(getApplicationContext()));
        requestParams.put("orderid", mBean.getOrderNo());
        // The float rating is sent as text, so four stars goes as "4.0".
        requestParams.put("starRating", String.valueOf(mRatingBar.getRating()));
        requestParams.put("content", mCommentEditText.getText().toString());
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("https://app.example/api/Reservation/addBathComments", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String content) {
                JSONObject jsonObject = JSON.parseObject(content);
                // Any reply that is not JSON or whose code is not 200 counts as a failure and
                // shows the same retry toast as a network error.
                if (jsonObject != null && jsonObject.getInteger("code")== 200){
                    ToastShow.showSuccess(CommentReservationActivity.this, "评价成功");
                    // The two-second delay lets the success toast be seen before the screen
                    // closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // RESULT_OK is what MyReservationListActivity waits for before
                            // reloading page 1 of its list.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, 2000);
                }else{
                    ToastShow.Show(CommentReservationActivity.this,"评价失败，请稍后重试");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ToastShow.Show(CommentReservationActivity.this,"评价失败，请稍后重试");
            }
        });
    }

    private void loadData() {

    }
}
