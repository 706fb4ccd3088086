/*
 * Base for list screens with pull-to-refresh and push-to-load-more on a SuperSwipeRefreshLayout.
 * It tracks a page number and a load-more flag that subclasses read in loadData. A subclass calls
 * findView first, then installs the header and footer through addHeaderView and addFooterView. A
 * pull sets the page to 1 and a push increments it before calling loadData; the subclass then ends
 * the load with endRefresh, or with endRefreshAfterFailure on failure. It also keeps at most one
 * request dialog open and can fetch a daily income order detail over HTTP, then open FenxiaoDetail
 * with it.
 */
package com.miveza.base;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytetor.utils.DialogFactory;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ShareUtils;
import com.miveza.entity.user.DailyIncomeOrderDetailBean;
import com.miveza.main.R;
import com.miveza.user.FenxiaoDetail;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;
import com.wight.pulltorefresh.SuperSwipeRefreshLayout;

public abstract class BaseRefreshListActivity extends AppCompatActivity implements View.OnClickListener {
    public RecyclerView mRecordRecyclerView;
    /**
     * The page loadData should request: set to 1 on pull and incremented on push, and not
     * otherwise set in this class.
     */
    public int mPage;
    /**
     * True from a push-to-load until endRefresh clears it; it decides which indicator endRefresh
     * resets and whether endRefreshAfterFailure steps the page back.
     */
    public boolean mIsLoadingMore;
    public SuperSwipeRefreshLayout mSwipeRefreshLayout;
    public ProgressBar mHeaderProgressBar, mFooterProgressBar;
    public ImageView mHeaderImageView, mFooterImageView;
    public TextView mHeaderTextView, mFooterTextView;
    private static final String TAG = BaseRefreshListActivity.class.getSimpleName();
    /**
     * Holds the single request dialog; both showRequestDialog and closeRequestDialog dismiss it
     * and clear the reference.
     */
    public Dialog mDialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Clears only the load-more flag; the page number is left unchanged.
     */
    public void initData() {
        mIsLoadingMore = false;
    }

    public void findView() {
        // Must run before addHeaderView and addFooterView, since both call methods on
        // mSwipeRefreshLayout.
        mSwipeRefreshLayout = findViewById(R.id.refresh);
        mRecordRecyclerView = (RecyclerView) findViewById(R.id.rv_record);
    }

    public void addHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_head, null);
        mHeaderProgressBar =  headerView.findViewById(R.id.pb_view);
        mHeaderTextView = headerView.findViewById(R.id.text_view);
        mHeaderTextView.setText("下拉刷新");
        mHeaderImageView =  headerView.findViewById(R.id.image_view);
        // The header starts as a down arrow with the spinner hidden; onRefresh swaps them, and
        // endRefresh hides the spinner again.
        mHeaderImageView.setVisibility(View.VISIBLE);
        mHeaderImageView.setImageResource(R.drawable.down_arrow);
        mHeaderProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setHeaderViewBackgroundColor(Color.WHITE);
        mSwipeRefreshLayout.setHeaderView(headerView);
        mSwipeRefreshLayout.setTargetScrollWithLayout(true);
        mSwipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {     //下拉刷新
                mHeaderTextView.setText("正在刷新");
                mHeaderImageView.setVisibility(View.GONE);
                mHeaderProgressBar.setVisibility(View.VISIBLE);
                // A pull always restarts from page 1, however many pages were loaded before.
                mPage = 1;
                loadData();
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {   //下拉图标旋转
                mHeaderTextView.setText(enable ? "松开刷新" : "下拉刷新");
                mHeaderImageView.setVisibility(View.VISIBLE);
                // The arrow turns to 180 degrees while releasing would refresh, and back to 0
                // otherwise.
                mHeaderImageView.setRotation(enable ? 180 : 0);
            }
        });
    }

    public void addFooterView() {
        View footerView = LayoutInflater.from(this).inflate(R.layout.layout_footer, null);
        mFooterProgressBar = footerView.findViewById(R.id.footer_pb_view);
        mFooterImageView = footerView.findViewById(R.id.footer_image_view);
        mFooterTextView = footerView.findViewById(R.id.footer_text_view);
        mFooterProgressBar.setVisibility(View.GONE);
        mFooterImageView.setVisibility(View.VISIBLE);
        mFooterImageView.setImageResource(R.drawable.down_arrow);
        mFooterTextView.setText("上拉加载更多...");
        mSwipeRefreshLayout.setFooterView(footerView);
        mSwipeRefreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {     //上拉加载
                mFooterTextView.setText("正在加载...");
                mFooterImageView.setVisibility(View.GONE);
                mFooterProgressBar.setVisibility(View.VISIBLE);
                // The flag is set before the page changes and loadData runs, so a failure path can
                // tell this was a load-more; from page 2 this requests page 3.
                mIsLoadingMore = true;
                mPage++;
                loadData();
            }

            @Override
            public void onPushDistance(int distance) {
            }

            @Override
            public void onPushEnable(boolean enable) {   //上拉图标旋转
                mFooterTextView.setText(enable ? "松开加载" : "上拉加载");
                mFooterImageView.setVisibility(View.VISIBLE);
                // The footer's rotation is the reverse of the header's: 0 while releasing would
                // load, 180 otherwise.
                mFooterImageView.setRotation(enable ? 0 : 180);
            }
        });
    }

    public abstract void initView();

    public abstract void loadData();

    public void endRefresh() {
        // Refresh is checked first: while refreshing, only the header is reset and the load-more
        // flag is left as it is; otherwise an active load-more is ended and the footer restored.
        // With neither active, nothing happens.
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
            mHeaderProgressBar.setVisibility(View.GONE);
        } else if (mIsLoadingMore) {
            mIsLoadingMore = false;
            mFooterImageView.setVisibility(View.VISIBLE);
            mFooterProgressBar.setVisibility(View.GONE);
            mSwipeRefreshLayout.setLoadMore(false);
        }
    }

    /**
     * Called when a load fails. A failed next page is taken back first, so that the next load-more
     * asks for it again.
     */
    public void endRefreshAfterFailure() {
        if (mIsLoadingMore) {
            // Example: a load-more from page 2 sets mPage to 3; if it fails, mPage returns to 2,
            // and the next push asks for 3 again.
            mPage--;
        }
        endRefresh();
    }

    @Override
    public void onClick(View view) {
        // Only iv_back is handled, by closing the screen; any other id falls through with no
        // action.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 显示网络请求窗
     */
    public void showRequestDialog(String sHint){
        // Any existing dialog is dismissed first, so a second call never leaves an earlier dialog
        // showing.
        if (mDialog != null){
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(this, sHint);
        mDialog.show();
    }

    /**
     * 关闭网络请求窗
     */
    public void closeRequestDialog(){
        if (mDialog != null){
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 获取订单详情
     * @param orderid 订单编号
     */
    public void getDailyIncomeOrderDetail(String orderid){
        // The stored token from ShareUtils and the order id are passed as the request parameters
        // of client.get.
        RequestParams params = new RequestParams();
        params.put("token", ShareUtils.getToken(getApplicationContext()));
        params.put("orderid", orderid);
        String postUrl = "https://appv2.example" + "/api/Distribution/GetIncomeOrder";
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(postUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
                // The dialog opened here is closed in both onSuccess and onFailure.
                showRequestDialog("正在获取订单详情");
            }

            @Override
            public void onSuccess(String s) {
                closeRequestDialog();
                JSONObject jsonObject = JSON.parseObject(s);
                // Only a parsed body with code 200 opens the detail screen; any other code is just
                // logged, and the user sees nothing.
                if (jsonObject != null && jsonObject.getInteger("code") == 200){
                    DailyIncomeOrderDetailBean dailyIncomeOrderDetailBean =
                            JSON.parseObject(jsonObject.getString("data"), DailyIncomeOrderDetailBean.class);
                    Intent intent = new Intent();
                    intent.setClass(BaseRefreshListActivity.this, FenxiaoDetail.class);
                    // Level is sent as text, the distribution is serialized back into a JSON
                    // string, and the status becomes display text through getstatus.
                    intent.putExtra("level", String.valueOf(dailyIncomeOrderDetailBean.getLevel()));
                    intent.putExtra("result", JSON.toJSONString(dailyIncomeOrderDetailBean.getDistribution()));
                    intent.putExtra("orderid", dailyIncomeOrderDetailBean.getOrderid());
                    intent.putExtra("price", dailyIncomeOrderDetailBean.getPrice());
                    intent.putExtra("status",getstatus(String.valueOf(dailyIncomeOrderDetailBean.getStatus()),String.valueOf(dailyIncomeOrderDetailBean.getBalancecfg())));
                    startActivity(intent);
                } else {
                    Log.d(TAG, "onSuccess and result code is not 200" + s);
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                closeRequestDialog();
            }
        });

    }

    /**
     * Maps an order status and a balance flag, both given as numeric strings, to display text.
     * Statuses 0, 1 and 2 map directly. Status 3 gives 未到账 when balancecfg is 0 and 已到账 otherwise;
     * for example, ("3","1") yields 已到账. Any other status yields 无效. Both strings are parsed
     * before the switch, so a non-numeric status or balance throws NumberFormatException whatever
     * the status is.
     */
    private static String getstatus(String statu,String balancecfg){
        String status,balance;
        status = statu;
        balance = balancecfg;
        int st = Integer.parseInt(status);
        int bal = Integer.parseInt(balance);
        switch (st) {

            case 0:
                return "未支付";

            case 1:
                return "已支付";

            case 2:
                return "已发货";

            case 3:
                if (bal == 0){
                    return "未到账";
                } else {
                    return "已到账";
                }
        }
        return "无效";
    }
}
