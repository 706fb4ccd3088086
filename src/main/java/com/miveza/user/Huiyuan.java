/*
 * Shows a paged list of reward records fetched by POST with the stored token and a page number,
 * and groups the rows under year headings. onCreate creates the empty list, builds the views and
 * requests page 1. Pull-to-refresh resets mPage to 1 and push-to-load raises it, and both paths go
 * through loadData. The success handler first restores the header or footer widgets, then either
 * replaces DATA and the adapter for page 1 or appends for later pages. mPage is shared between the
 * gesture listeners and the response callbacks, and it is stepped back when a later page fails,
 * returns a non-200 code or adds no rows.
 */
package com.miveza.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ScreenDetail;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.UserInfoUtil;
import com.miveza.adapter.CommonAdapter;
import com.miveza.adapter.ViewHolder;
import com.miveza.config.ToastShow;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;
import com.miveza.view.ListViewForScrollView;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;
import com.wight.pulltorefresh.SuperSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Huiyuan extends BaseActivity {
    private ListViewForScrollView listview;
    private ListAdapter adapter;
    /**
     * Rows currently shown. On page 1 showResult replaces this with the parsed list and builds a
     * new adapter over it; later pages are appended to it.
     */
    private List<Shibean> DATA;


    private SuperSwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar mHeaderProgressBar, mFooterProgressBar;
    private ImageView mHeaderImageView, mFooterImageView;
    private TextView mHeaderTextView, mFooterTextView;
    /**
     * Page number sent to the server, starting at 1. It is raised before a load-more request and
     * lowered again when that page fails, returns an error code or comes back empty.
     */
    private int mPage = 1;
    /**
     * True from a push-to-load gesture until its response arrives, so the callbacks can tell a
     * load-more reply apart from an initial or refresh reply.
     */
    private boolean mIsLoadingMore;
     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_huiyuan_dengji);
        initData();
        initView();
        // Initial request for page 1. initData must already have run because the response
        // callbacks clear and fill DATA.
        loadData();
    }

    private void initData() {
        DATA = new ArrayList<>();
    }

    //初始化控件
    private void initView() {
        ((TextView)findViewById(R.id.huiyuan_now)).setText(UserInfoUtil.getUserInfo(getApplicationContext(), ShareUtils.getToken(getApplicationContext())).getLevelname());
        mSwipeRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.refresh);
        // Banner width is the screen width minus 20 dp converted to pixels.
        DisplayMetrics dm=ScreenDetail.getScreenDetail(this);
        int width=dm.widthPixels;
        width=width- ScreenDetail.dip2px(getApplicationContext(),20);
        // Integer arithmetic with the multiplication first, so the 485:319 ratio is kept.
        int height=width*319/485;
        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(),R.drawable.huiyuan_c);
        // Worked example: for a 970 px width the height is 970*319/485 = 638 px, and the decoded
        // drawable is scaled to 970 by 638 before it is shown.
        bmp = ViewHolder.zoomImage(bmp, width, height);
        ((ImageView)findViewById(R.id.huiyou_bg)).setImageBitmap(bmp);
        listview = (ListViewForScrollView) findViewById(R.id.list);
        // Both helpers attach views and listeners to mSwipeRefreshLayout, so they must run after
        // it has been looked up.
        addHeaderView();
        addFooterView();
    }

    /**
     * Builds the pull header with the arrow shown and the spinner hidden until a refresh starts,
     * and registers a listener that resets to page 1 and reloads.
     */
    private void addHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_head, null);
        mHeaderProgressBar = (ProgressBar) headerView.findViewById(R.id.pb_view);
        mHeaderTextView = (TextView) headerView.findViewById(R.id.text_view);
        mHeaderTextView.setText("下拉刷新");
        mHeaderImageView = (ImageView) headerView.findViewById(R.id.image_view);
        mHeaderImageView.setVisibility(View.VISIBLE);
        mHeaderImageView.setImageResource(R.drawable.down_arrow);
        mHeaderProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setHeaderViewBackgroundColor(Color.WHITE);
        mSwipeRefreshLayout.setHeaderView(headerView);
        mSwipeRefreshLayout.setTargetScrollWithLayout(true);
        mSwipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                mHeaderTextView.setText("正在刷新");
                mHeaderImageView.setVisibility(View.GONE);
                mHeaderProgressBar.setVisibility(View.VISIBLE);
                // A refresh always starts over from the first page; the success handler sees
                // isRefreshing() and clears the old rows before parsing.
                mPage = 1;
                loadData();
            }


            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
                // enable is true once the pull has gone far enough to trigger. The label then
                // switches to the release prompt and the arrow turns 180 degrees.
                mHeaderTextView.setText(enable ? "松开刷新" : "下拉刷新");
                mHeaderImageView.setVisibility(View.VISIBLE);
                mHeaderImageView.setRotation(enable ? 180 : 0);
            }
        });
    }

    /**
     * Builds the push footer and its listener, which raises mPage and requests the next page.
     */
    private void addFooterView() {
        View footerView = LayoutInflater.from(this).inflate(R.layout.layout_footer, null);
        mFooterProgressBar = (ProgressBar) footerView.findViewById(R.id.footer_pb_view);
        mFooterImageView = (ImageView) footerView.findViewById(R.id.footer_image_view);
        mFooterTextView = (TextView) footerView.findViewById(R.id.footer_text_view);
        mFooterProgressBar.setVisibility(View.GONE);
        mFooterImageView.setVisibility(View.VISIBLE);
        mFooterImageView.setImageResource(R.drawable.down_arrow);
        mFooterTextView.setText("上拉加载更多...");
        mSwipeRefreshLayout.setFooterView(footerView);
        mSwipeRefreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mFooterTextView.setText("正在加载...");
                mFooterImageView.setVisibility(View.GONE);
                mFooterProgressBar.setVisibility(View.VISIBLE);
                // Set before loadData so the callbacks know to reset the footer and, on failure,
                // undo the increment below.
                mIsLoadingMore = true;
                mPage++;
                loadData();

            }

            @Override
            public void onPushDistance(int distance) {

            }

            @Override
            public void onPushEnable(boolean enable) {
                mFooterTextView.setText(enable ? "松开加载" : "上拉加载");
                mFooterImageView.setVisibility(View.VISIBLE);
                // The footer arrow uses the opposite rotations to the header's: 0 when release
                // will load, 180 otherwise.
                mFooterImageView.setRotation(enable ? 0 : 180);
            }
        });
    }

    //数据加载方法
    private void loadData() {
        //获取token
        try {
            String token = ShareUtils.getToken(getApplicationContext());
            //创建请求参数
            RequestParams params = new RequestParams();
            //填充参数
            params.put("token", token);
            params.put("page", "" + mPage);
            try {
                // Each call makes a new client and posts the token and page. The callbacks below
                // read mPage and the flags when the reply arrives, not when the request was sent.
                AsyncHttpClient client = new AsyncHttpClient();
                client.post("https://appv2.shop.example" + "/api/Distribution/reward", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        //显示请求框
                        showRequestDialog("加载数据...");
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.i(result);
                        // A refresh reply stops the spinner and empties DATA before the code is
                        // checked, so an error code after a refresh leaves the no-data view
                        // showing.
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            mHeaderProgressBar.setVisibility(View.GONE);
                            DATA.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else if (mIsLoadingMore) {
                            // Load-more reply: the footer returns to its arrow state and the
                            // load-more indicator stops. Whether mPage is kept is decided further
                            // down.
                            mIsLoadingMore = false;

                            mFooterImageView.setVisibility(View.VISIBLE);
                            mFooterProgressBar.setVisibility(View.GONE);
                            mSwipeRefreshLayout.setLoadMore(false);
                        }
                        int code = JsonData.getCode(result);
                        // Only code 200 is parsed. Any other code shows the server message, and on
                        // a later page steps mPage back so the next push asks for that page again.
                        if (code == 200) {
                            showResult(result);
                        } else {
                            ToastShow.Show(getApplicationContext(), JsonData.getString(result,"message"));
                            if (mPage > 1) {
                                mPage--;
                            }
                        }
                        // Runs on both branches so the empty-state view matches DATA after every
                        // reply.
                        showstatu();
                        closeRequestDialog();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        //隐藏请求框
                        closeRequestDialog();
                        LogUtil.i("加载数据失败");
                        // On failure a refresh keeps the old rows, because DATA is not cleared on
                        // this path, while a load-more undoes the mPage increment made in
                        // onLoadMore.
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            mHeaderProgressBar.setVisibility(View.GONE);
                        } else if (mIsLoadingMore) {
                            mIsLoadingMore = false;
                            mPage--;
                            mFooterImageView.setVisibility(View.VISIBLE);
                            mFooterProgressBar.setVisibility(View.GONE);
                            mSwipeRefreshLayout.setLoadMore(false);
                        }
                        ToastShow.Show(getApplicationContext(), "网络不稳定，请稍后重试！");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Errors from reading the token or building the params end here, and the progress
            // dialog is closed.
            closeRequestDialog();
        }
    }

    private void showstatu() {
        if (DATA == null || DATA.size() == 0) {
            findViewById(R.id.rl_no_data).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_no_data).setVisibility(View.GONE);
        }
    }


    private boolean isLoading = false;

    private void showResult(String result) {
        if (mPage == 1) {
            // year is reset so that convert starts a new year group for the first row bound from
            // the fresh list.
            year="";
            DATA = getList(result);
            adapter = new ListAdapter(getApplicationContext(), DATA, R.layout.item_huiyuan_statuslist);
            listview.setAdapter(adapter);
            isLoading = false;
        } else {

            // Size before appending. If it is unchanged, the page had no rows and mPage is stepped
            // back. Example: with 20 rows, page 3 returns empty, the size stays 20 and mPage goes
            // from 3 to 2, so the next push requests page 3 again.
            int c=DATA.size() ;

            DATA.addAll(getList(result));
            if(DATA.size()==c){
                mPage=mPage-1;
                isLoading=true;
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Year of the row bound most recently, shared across convert calls to decide whether a row
     * opens a new year group.
     */
    private String year="";

    /**
     * Parses the data array into rows in server order. Each element must have the string keys
     * date, income, memo, level and levelname. A missing key or a missing data array throws
     * JSONException, which is caught, so the rows parsed before that point are still returned and
     * a malformed response gives an empty list.
     */
    public List<Shibean> getList(String response) {
        List<Shibean> shidDetail = new ArrayList<>();
        try {
            JSONObject jo = new JSONObject(response);
            JSONArray result = jo.getJSONArray("data");
            for (int i = 0; i < result.length(); i++) {
                JSONObject orderObject = (JSONObject) result.opt(i);
                Shibean shibean = new Shibean();
                // setDate also derives the row's year, which convert uses for grouping.
                shibean.setDate(orderObject.getString("date"));
                shibean.setIncome(orderObject.getString("income"));
                shibean.setMemo(orderObject.getString("memo"));
                shibean.setLevel(orderObject.getString("level"));
                shibean.setLevelname(orderObject.getString("levelname"));
                shidDetail.add(shibean);
            }
        } catch (JSONException E) {
            E.printStackTrace();
        }
        return shidDetail;
    }


    /**
     * Binds one row: it shows an optional year heading, the memo in the month slot, the level name
     * and the income.
     */
    class ListAdapter extends CommonAdapter<Shibean> {

        public ListAdapter(Context context, List<Shibean> datas, int itemLayoutId) {
            super(context, datas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder holder, Shibean data, int position) {
            LogUtil.i(data.getYear() + "   position  " + year);
            // A heading appears at position 0 or when this row's year differs from the year of the
            // row bound just before it. Example: rows with years A, A, B get headings at positions
            // 0 and 2.
            if (position == 0 || !year.equals(data.getYear())) {
                year = data.getYear();
                holder.getView(R.id.huiyuan_year_LL).setVisibility(View.VISIBLE);
                holder.setText(R.id.huiyuan_year, data.getYear());
            } else {
                holder.getView(R.id.huiyuan_year_LL).setVisibility(View.GONE);
            }
            holder.setText(R.id.huiyuan_month, data.getMemo());
            holder.setText(R.id.huiyuan_dengji, data.getLevelname());
            holder.setText(R.id.huiyuan_jine, data.getIncome());
        }
    }


    /**
     * Holds one reward row. year and mouth start as "0" and keep that value when the date has 6
     * characters or fewer.
     */
    class Shibean {

        String income;
        String date;
        String level;
        String levelname;
        String year="0";
        String memo="";
        String mouth="0";

        public String getIncome() {
            return income;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public void setMouth(String mouth) {
            this.mouth = mouth;
        }


        public void setIncome(String income) {
            this.income = income;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            // Only dates longer than 6 characters are split. The text before the first space is
            // split on '-', the first piece is the year and the second the month. Month 1 becomes
            // month 12 of the previous year, and any other month is kept with its own year.
            // Example: year Y with month 1 gives Y-1 and 12; Y with month 5 gives Y and 5. A
            // missing or non-numeric piece throws.
            if(date.length()>6){
                String[] splites=date.split(" ")[0].split("-");
                setYear(splites[0]);
                int mo=Integer.parseInt(splites[1]);
                int ye=Integer.parseInt(splites[0]);
                if(mo==1){
                    mo=12;
                    setYear(String.valueOf(ye-1));
                }
                setMouth(String.valueOf(mo));
            }
            this.date = date;
        }

        public String getYear() {
            return year;
        }

        public String getMouth() {
            return mouth;
        }


        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getLevelname() {
            return levelname;
        }

        public void setLevelname(String levelname) {
            this.levelname = levelname;
        }

    }
}
