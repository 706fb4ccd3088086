/*
 * Shows a paged list of reward records from the same reward endpoint and loads the next page when
 * the list comes to rest on its last row. initView sets up the scroll listener and then requests
 * page 1. ForData posts the token and page; its success handler either replaces DATA and the
 * adapter for page 1 or appends to them. isLoading keeps a second page request from starting until
 * the pending one succeeds or fails.
 */
package com.miveza.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ShareUtils;
import com.miveza.adapter.CommonAdapter;
import com.miveza.adapter.ViewHolder;
import com.miveza.config.ToastShow;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Jiangli extends BaseActivity {
    ListAdapter adapter;
    /**
     * Set when a scroll-triggered request starts and cleared by both response callbacks.
     */
    boolean isLoading = false;
    private ListView listview;
    private List<Shibean> DATA = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_jiangli);
        initView();
    }

    //初始化控件
    private void initView() {
        listview = (ListView) findViewById(R.id.list);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastItemIndex;//当前ListView中最后一个Item的索引

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 当ListView滚动时，该方法会一直被调用，
                // 因此可以在此方法中动态获取lastItemIndex的值
                lastItemIndex = firstVisibleItem + visibleItemCount - 1;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                LogUtil.i(scrollState + "   " + adapter.getCount() + "   " + lastItemIndex + "      " + isLoading + "  " + (DATA.size() > 0 && !isLoading));
                // 当ListView停止滚动 并且 lastItemIndex等于最后一项的索引时
                // 就表明ListView已经滚到最底部
                if (scrollState == SCROLL_STATE_IDLE && lastItemIndex == adapter.getCount() - 1 && DATA.size() > 0 && !isLoading) {
                    // The next page is requested only when the list is idle, the last visible
                    // index equals the last adapter position, rows exist and no request is
                    // pending. Example: with 20 rows, coming to rest with last visible index 19
                    // requests page 2.
                    page++;
                    isLoading = true;
                    ForData();
                }
            }
        });
        setData();
    }

    /**
     * Page sent with each request, starting at 1 and raised only by the scroll listener.
     */
    private int page = 1;

    //加载操作
    private void setData() {
        ForData();
    }

    private void showstatu() {
        if (DATA == null || DATA.size() == 0) {
            findViewById(R.id.rl_no_data).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_no_data).setVisibility(View.GONE);
        }
    }

    /**
     * A JSONException ends the loop but keeps the rows parsed before it, so a malformed response
     * gives an empty or partial list.
     */
    public List<Shibean> getList(String response) {
        List<Shibean> shidDetail = new ArrayList<>();
        try {
            JSONObject jo = new JSONObject(response);
            JSONArray result = jo.getJSONArray("data");
            for (int i = 0; i < result.length(); i++) {
                JSONObject orderObject = (JSONObject) result.opt(i);
                Shibean shibean = new Shibean();
                shibean.setDate(orderObject.getString("date"));
                shibean.setMemo(orderObject.getString("memo"));
                shibean.setIncome(orderObject.getString("income"));
                shibean.setLevel(orderObject.getString("level"));
                shibean.setLevelname(orderObject.getString("levelname"));
                shidDetail.add(shibean);
            }
        } catch (JSONException E) {
            E.printStackTrace();
        }
        return shidDetail;
    }

    private void ForData() {
        //获取token
        try {
            String token = ShareUtils.getToken(getApplicationContext());
            //创建请求参数
            RequestParams params = new RequestParams();
            //填充参数
            params.put("token", token);
            params.put("page", page + "");

            try {
                AsyncHttpClient client = new AsyncHttpClient();
                // page is read when the reply arrives: page 1 builds a fresh list and adapter, and
                // any later page appends to DATA.
                client.post("https://appv2.shop.example" + "/api/Distribution/reward", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        //显示请求框
                        showRequestDialog("加载数据...");
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.i(result);
                        int code = JsonData.getCode(result);
                        if (code == 200) {
                            if (page == 1) {
                                DATA = getList(result);
                                adapter = new ListAdapter(getApplicationContext(), DATA, R.layout.item_user_jiangli);
                                listview.setAdapter(adapter);
                            } else {
                                DATA.addAll(getList(result));
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // A non-200 code leaves DATA unchanged and only shows the server's
                            // message.
                            ToastShow.Show(getApplicationContext(), JsonData.getString(result,"message"));
                        }
                        showstatu();
                        // Cleared after every successful reply, whatever its code, so the next
                        // scroll to the bottom can request again.
                        isLoading = false;
                        closeRequestDialog();

                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        //隐藏请求框
                        isLoading = false;
                        closeRequestDialog();
                        LogUtil.i("加载数据失败");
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

    /**
     * Each row shows the date and income with fixed prefixes and the level name as its status;
     * memo and level are not displayed.
     */
    class ListAdapter extends CommonAdapter<Shibean> {

        public ListAdapter(Context context, List<Shibean> datas, int itemLayoutId) {
            super(context, datas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder holder, Shibean data, int position) {
            holder.setText(R.id.date, "奖励时间：" + data.getDate());
            holder.setText(R.id.income, "奖励金额：+" + data.getIncome());
            holder.setText(R.id.status, data.getLevelname());
        }
    }


    /**
     * Plain holder for one reward row. The date is stored exactly as received and no year is
     * derived from it.
     */
    class Shibean {

        String income;
        String date;
        String level;
        String levelname;
        String memo;

        public String getIncome() {
            return income;
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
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

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }
    }
}
