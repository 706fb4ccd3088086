/*
 * Shows today's income split into categories: a horizontal header row lists per-category totals,
 * and a vertical, paged list shows the records for the selected category. The first load and every
 * pull-to-refresh fetch the totals first and request the record list only after that succeeds.
 * Push-to-load-more and header taps fetch only the record list. Three fields are shared by all
 * requests: mType (both the selected header position and the type parameter), mPage and
 * mIsLoadingMore. Tapping a record fetches its order details and opens FenxiaoDetail with them.
 */
package com.miveza.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ShareUtils;
import com.miveza.adapter.user.DailyIncomeAdapter;
import com.miveza.adapter.user.DailyIncomeHeaderAdapter;
import com.miveza.config.OnItemClickListener;
import com.miveza.entity.user.DailyIncomeBean;
import com.miveza.entity.user.DailyIncomeHeaderBean;
import com.miveza.entity.user.DailyIncomeOrderDetailBean;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;
import com.wight.pulltorefresh.SuperSwipeRefreshLayout;

import java.util.ArrayList;

/**
 * Description : 每日收益界面
 */
public class DailyIncomeActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Prefixes the Log.d messages written when a response code is not 200.
   */
  private static final String TAG = DailyIncomeActivity.class.getSimpleName();

  /** header view */
  private RecyclerView mHeaderRecyclerView;
  /** 下拉刷新控件 */
  private SuperSwipeRefreshLayout mSwipeRefreshLayout;
  /** 下拉刷新 控制item */
  private ImageView mHeaderImageView;
  /** 正在刷新控件 */
  private ProgressBar mHeaderProgressBar;
  /** 下拉刷新文字 */
  private TextView mHeaderTextView;
  /** 上拉加载 控制item */
  private ImageView mFooterImageView;
  /** 正在加载控件 */
  private ProgressBar mFooterProgressBar;
  /** 上拉加载文字 */
  private TextView mFooterTextView;
  /** 数据列表 */
  private RecyclerView mDataRecyclerView;

  /** 数据 */
  private ArrayList<DailyIncomeHeaderBean> mHeaders;
  /**
   * The income adapter is built over this same list, so requests clear or append it in place and
   * then call notifyDataSetChanged.
   */
  private ArrayList<DailyIncomeBean> mIncomes;
  /**
   * Stays null until the first successful totals response creates it, so header taps cannot happen
   * before that.
   */
  private DailyIncomeHeaderAdapter mHeaderAdapter;
  private DailyIncomeAdapter mIncomeAdapter;

  /** header type */

  /** 自己收益 */
  public static final int TYPE_MINE = 0;
  /** 一级分销 */
  public static final int TYPE_LEVEL_1 = 1;
  /** 二级分销 */
  public static final int TYPE_LEVEL_2 = 2;
  /** 三级分销 */
  public static final int TYPE_LEVEL_3 = 3;
  /** 推荐顾客收益 */
  public static final int TYPE_CUSTOMER = 4;

  /** 当前选中的header type  */
  private int mType;
  /** 当前页码 */
  private int mPage;
  /** 是否是加载更多 */
  private boolean mIsLoadingMore;

  /**
   * initData must run before initView, because initView builds the income adapter over mIncomes
   * and needs that list to be non-null. loadData then starts the first request chain.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_daily_income);
    initData();
    initView();
    loadData();
  }

  /**
   * Starts on the TYPE_MINE header, page 1, and not loading more.
   */
  private void initData() {
    mType = TYPE_MINE;
    mPage = 1;
    mIsLoadingMore = false;
    mHeaders = new ArrayList<>();
    mIncomes = new ArrayList<>();
  }

  private void initView() {
    findViewById(R.id.iv_back).setOnClickListener(this);
    mSwipeRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.ssrl_income);
    mHeaderRecyclerView = (RecyclerView) findViewById(R.id.rv_header);
    mDataRecyclerView = (RecyclerView) findViewById(R.id.rv_income);
    //添加头布局
    addHeaderView();
    //添加底部布局
    addFooterView();
    // The click listener reads mIncomeAdapter, which is assigned here before any row can be
    // clicked, and uses the order id of the clicked record.
    mIncomeAdapter = new DailyIncomeAdapter(this, mIncomes, new OnItemClickListener() {
      @Override public void onItemClick(int position) {
        DailyIncomeBean bean = mIncomeAdapter.getItem(position);
        getDailyIncomeOrderDetail(bean.getOrderid());
      }
    });
    mDataRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mDataRecyclerView.setAdapter(mIncomeAdapter);
  }

  /**
   * Builds the pull-to-refresh header, whose arrow, text and progress bar reflect the pull state.
   */
  private void addHeaderView(){
    View header = LayoutInflater.from(this).inflate(R.layout.layout_head, null);
    mHeaderProgressBar = (ProgressBar) header.findViewById(R.id.pb_view);
    mHeaderTextView = (TextView) header.findViewById(R.id.text_view);
    mHeaderTextView.setText("下拉刷新");
    mHeaderImageView = (ImageView) header.findViewById(R.id.image_view);
    mHeaderImageView.setVisibility(View.VISIBLE);
    mHeaderImageView.setImageResource(R.drawable.down_arrow);
    mHeaderProgressBar.setVisibility(View.GONE);
    // Opaque white behind the refresh header.
    mSwipeRefreshLayout.setHeaderViewBackgroundColor(0xffffffff);
    mSwipeRefreshLayout.setHeaderView(header);
    mSwipeRefreshLayout.setTargetScrollWithLayout(true);
    mSwipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
      @Override public void onRefresh() {
        mHeaderTextView.setText("正在刷新");
        mHeaderImageView.setVisibility(View.GONE);
        mHeaderProgressBar.setVisibility(View.VISIBLE);
        // Resetting to page 1 makes the next list response replace mIncomes instead of appending
        // to it. loadData also reloads the header totals.
        mPage = 1;
        loadData();
      }

      @Override public void onPullDistance(int distance) {
      }

      @Override public void onPullEnable(boolean enable) {
        mHeaderTextView.setText(enable ? "松开刷新" : "下拉刷新");
        mHeaderImageView.setVisibility(View.VISIBLE);
        // Turns the arrow 180 degrees once releasing would trigger a refresh, and back to 0 when
        // it would not.
        mHeaderImageView.setRotation(enable ? 180 : 0);
      }
    });
  }

  /**
   * Builds the push-to-load-more footer. Its arrow rotation is the reverse of the header's: 0 when
   * release would load and 180 otherwise.
   */
  private void addFooterView(){
    View footer = LayoutInflater.from(this).inflate(R.layout.layout_footer, null);
    mFooterProgressBar = (ProgressBar) footer.findViewById(R.id.footer_pb_view);
    mFooterImageView = (ImageView) footer.findViewById(R.id.footer_image_view);
    mFooterTextView = (TextView) footer.findViewById(R.id.footer_text_view);
    mFooterProgressBar.setVisibility(View.GONE);
    mFooterImageView.setVisibility(View.VISIBLE);
    mFooterImageView.setImageResource(R.drawable.down_arrow);
    mFooterTextView.setText("上拉加载更多...");
    mSwipeRefreshLayout.setFooterView(footer);
    mSwipeRefreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
      @Override public void onLoadMore() {
        mFooterTextView.setText("正在加载...");
        mFooterImageView.setVisibility(View.GONE);
        mFooterProgressBar.setVisibility(View.VISIBLE);
        // The flag is set before the request so that success and failure know to reset the footer.
        // The page is advanced now and rolled back on failure.
        mIsLoadingMore = true;
        mPage++;
        getIncomeToday();
      }

      @Override public void onPushDistance(int distance) {
      }

      @Override public void onPushEnable(boolean enable) {
        mFooterTextView.setText(enable ? "松开加载" : "上拉加载");
        mFooterImageView.setVisibility(View.VISIBLE);
        mFooterImageView.setRotation(enable ? 0 : 180);
      }
    });
  }

  /**
   * Every full reload goes through the totals request, which then chains the list request.
   */
  private void loadData() {
    getTotalIncomeToday();
  }

  /**
   * Requests the per-category totals with only the token. When code is 200 and item is non-empty,
   * it rebuilds mHeaders, marks the header at position mType as selected, and then loads page
   * mPage of the list. Every other outcome only stops the loading indicators.
   */
  private void getTotalIncomeToday(){
    RequestParams params = new RequestParams();
    params.put("token", ShareUtils.getToken(getApplicationContext()));
    AsyncHttpClient client = new AsyncHttpClient();
    String url = "https://appv2.shop.example" + "/api/Distribution/GetTotalIncomeToday";
    client.get(url, params, new AsyncHttpResponseHandler() {
      @Override public void onStart() {
        LogUtil.i("开始加载数据");
      }

      @Override public void onSuccess(String content) {
        JSONObject json = JSON.parseObject(content);
        if (json != null && json.getInteger("code") == 200) {
          if (!TextUtils.isEmpty(json.getString("item"))){
            mHeaders.clear();
            // The headers are rebuilt from the response, so selection flags left from earlier taps
            // are discarded. Only mType decides which header is selected.
            mHeaders.addAll(JSON.parseArray(json.getJSONObject("item").getString("data"), DailyIncomeHeaderBean.class));
            // mType is used as a list index here. For example, mType 2 selects the third header,
            // so the response must contain at least mType+1 entries.
            mHeaders.get(mType).setSelect(true);
            // The adapter and layout manager are created once. Later refreshes only notify the
            // existing adapter about the replaced contents.
            if(mHeaderAdapter == null) {
              mHeaderAdapter = new DailyIncomeHeaderAdapter(DailyIncomeActivity.this, mHeaders, new OnItemClickListener() {
                @Override public void onItemClick(int position) {
                  clickHeaderItem(position);
                }
              });
              LinearLayoutManager manager = new LinearLayoutManager(DailyIncomeActivity.this);
              manager.setOrientation(LinearLayoutManager.HORIZONTAL);
              mHeaderRecyclerView.setLayoutManager(manager);
              mHeaderRecyclerView.setAdapter(mHeaderAdapter);
            } else {
              mHeaderAdapter.notifyDataSetChanged();
            }
            // The list is requested only after the totals succeed, so a failed totals call also
            // skips the list.
            getIncomeToday();
          } else {
            stopLoading();
          }
        } else {
          Log.d(TAG, "onSuccess and result code is not 200" + content);
          stopLoading();
        }

      }

      @Override public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        stopLoading();
      }
    });
  }

  /**
   * Requests one page of records for the current mType and mPage.
   */
  private void getIncomeToday() {
    RequestParams params = new RequestParams();
    params.put("token", ShareUtils.getToken(getApplicationContext()));
    params.put("page", String.valueOf(mPage));
    params.put("type", String.valueOf(mType));
    AsyncHttpClient client = new AsyncHttpClient();
    String url = "https://appv2.shop.example" + "/api/Distribution/GetIncomeToday";
    client.get(url, params, new AsyncHttpResponseHandler() {
      @Override public void onStart() {
        LogUtil.i("开始加载数据");
      }

      @Override public void onSuccess(String content) {
        // The indicators are reset before parsing, so they stop even when the response code is not
        // 200. A refresh takes precedence over load-more.
        if (mSwipeRefreshLayout.isRefreshing()){
          mSwipeRefreshLayout.setRefreshing(false);
          mHeaderProgressBar.setVisibility(View.GONE);
        } else if (mIsLoadingMore) {
          mIsLoadingMore = false;
          mFooterImageView.setVisibility(View.VISIBLE);
          mFooterProgressBar.setVisibility(View.GONE);
          mSwipeRefreshLayout.setLoadMore(false);
        }
        JSONObject json = JSON.parseObject(content);
        if (json != null && json.getInteger("code") == 200) {
          if (!TextUtils.isEmpty(json.getString("item"))){
            // Page 1 replaces the list and later pages append to it. For example, a refresh sets
            // page 1 and clears the list, while a load-more on page 2 adds to it.
            if (mPage == 1) {
              mIncomes.clear();
            }
            mIncomes.addAll(JSON.parseArray(json.getJSONObject("item").getString("data"), DailyIncomeBean.class));
            mIncomeAdapter.notifyDataSetChanged();
          }
        } else {
          Log.d(TAG, "onSuccess and result code is not 200" + content);
        }

      }

      @Override public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // A failed load-more rolls the page back so the next push requests the same page again.
        // For example, page 2 fails, mPage returns to 1, and the next push asks for page 2 again.
        if (mIsLoadingMore) {
          mPage--;
        }
        stopLoading();
      }
    });
  }

  /**
   * Resets whichever indicator is active. When refreshing, only the header is reset, and
   * mIsLoadingMore is left unchanged.
   */
  private void stopLoading() {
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
   * Description : 点击切换头部item选中时触发
   *
   * @param headerIndex 点击header index position
   */
  private void clickHeaderItem(int headerIndex) {
    // Clears every selection flag first, so exactly the tapped header ends up selected.
    for (int i = 0; i < mHeaderAdapter.getItemCount(); i++) {
      mHeaderAdapter.getItem(i).setSelect(false);
    }
    mHeaderAdapter.getItem(headerIndex).setSelect(true);
    mHeaderAdapter.notifyDataSetChanged();
    // The header position is used directly as the type parameter. Resetting the page to 1 makes
    // the response replace the current list.
    mType = headerIndex;
    mPage = 1;
    getIncomeToday();
  }

  /**
   * Only the back button is registered with this listener.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_back:
        finish();
        break;

      default:
        break;
    }
  }

  /**
   * 获取每日收益详情
   */
  private void getDailyIncomeOrderDetail(String orderId){
    // Fetches one order's details with a blocking progress dialog. The dialog is shown in onStart
    // and closed on both success and failure.
    RequestParams params = new RequestParams();
    params.put("token", ShareUtils.getToken(getApplicationContext()));
    params.put("orderid", orderId);
    AsyncHttpClient client = new AsyncHttpClient();
    String url = "https://appv2.shop.example" + "/api/Distribution/GetIncomeOrder";
    client.get(url, params, new AsyncHttpResponseHandler() {
      @Override public void onStart() {
        LogUtil.i("开始加载数据");
        showRequestDialog("正在获取订单详情");
      }

      @Override public void onSuccess(String content) {
        closeRequestDialog();
        JSONObject json = JSON.parseObject(content);
        if (json != null && json.getInteger("code") == 200) {
          // The detail is read from a top-level data field, not from under item as in the other
          // two responses.
          DailyIncomeOrderDetailBean bean = JSON.parseObject(json.getString("data"), DailyIncomeOrderDetailBean.class);
          Intent intent = new Intent();
          intent.setClass(DailyIncomeActivity.this, FenxiaoDetail.class);
          intent.putExtra("level", String.valueOf(bean.getLevel()));
          // The distribution part is passed on as a JSON string, and the numeric level as text.
          intent.putExtra("result", JSON.toJSONString(bean.getDistribution()));
          intent.putExtra("orderid", bean.getOrderid());
          intent.putExtra("price", bean.getPrice());
          // The numeric status and balance setting are turned into a display label by getstatus.
          intent.putExtra("status", getstatus(String.valueOf(bean.getStatus()),String.valueOf(bean.getBalancecfg())));
          DailyIncomeActivity.this.startActivity(intent);
        } else {
          Log.d(TAG, "onSuccess and result code is not 200" + content);
        }
      }

      @Override public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        closeRequestDialog();
      }
    });
  }

  /**
   * Both arguments are parsed with Integer.parseInt, so non-numeric text throws
   * NumberFormatException. Statuses 0 to 2 map directly to a label. Status 3 depends on the
   * balance setting: 0 gives 未到账, and any other value gives 已到账. Every other status gives 无效. For
   * example, getstatus("3", "1") returns 已到账.
   */
  public static String  getstatus(String Status, String balance_cfg) {
    int count = Integer.parseInt(Status);
    int jugel = Integer.parseInt(balance_cfg);
    String s = "";
    switch (count) {
      case 0:
        s = "未支付";
        break;
      case 1:
        s = "已支付";
        break;
      case 2:
        s = "已发货";
        break;
      case 3:
        if (jugel == 0) {
          s = "未到账";
        }else{
           s = "已到账";
        }
        break;
      default:
        s = "无效";
        break;
    }
    return s;
  }
}
