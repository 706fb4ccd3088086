/*
 * Shows a paged list of members fetched from a remote distribution endpoint, filtered by one of
 * four tabs, with a count on each tab and a total. Control enters through onCreate, which builds
 * the list and tab views and fires the first request. Later requests come from a tab tap in
 * show(), which resets page to 1, or from scrolling to the bottom, which increments page. ForData
 * posts token, type and page, and the newest response goes to showResult, which rewrites the
 * counts and either replaces DATA with page 1 or appends later pages. The fields page, gettype,
 * DATA, isLoading, requesting and requestId are the shared state these paths read and change.
 */
package com.miveza.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytetor.utils.DateTimeUtil;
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

public class MyUserList extends BaseActivity {
    private ListView listview;
    /**
     * Replaced with a new instance whenever a page-1 result arrives, so the scroll listener always
     * reads the current one through this field.
     */
    ListAdapter adapter;
    /**
     * Once true, scroll paging stops; it is set when a later page adds no rows and cleared only by
     * a page-1 result.
     */
    private boolean isLoading = false;
    /**
     * Rows shown by the adapter; page 1 swaps in a new list, and later pages append to it.
     */
    private List<Shibean> DATA = new ArrayList<>();
    /**
     * Sent as the request's type parameter; show() sets it to "1" through "4" for tab tags 0
     * through 3.
     */
    private String gettype = "1";
    /**
     * One-based page number sent with each request.
     */
    private int page = 1;
    /**
     * Id of the latest request; only its response is shown. requesting is true while it is
     * pending, and scroll paging waits for it.
     */
    private int requestId = 0;
    private boolean requesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_myuserlist);
        initView();
    }

    private void initView() {
        listview = (ListView) findViewById(R.id.list);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Position one past the last visible row, updated on every scroll callback.
            private int lastItemIndex;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

                // Fetches the next page only when scrolling has stopped with the last row in view,
                // the list is non-empty and no request is pending. Example: first visible 10, 5
                // visible and 15 rows gives 15 == 15.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastItemIndex == adapter.getCount()
                        && DATA.size() > 0 && !isLoading && !requesting) {
                    LogUtil.i("isLoading  more");
                    page = page + 1;
                    ForData();
                }

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // First visible index plus visible count.
                lastItemIndex = i + i1;
            }

        });
        initselectview();
        setData();
    }

    /**
     * Shows the total member count from each response.
     */
    private TextView ALLAccount;
    /**
     * Each of the four tabs has a label, rewritten with its count on each response, and an
     * indicator image shown only for the selected tab.
     */
    private TextView ALL_tv;
    private TextView NOPay_tv;
    private TextView NOPay_tv1;
    private TextView Pay_tv;
    private ImageView ALL_iv;
    private ImageView NOPay_iv;
    private ImageView NOPay_iv1;
    private ImageView Pay_iv;

    private void initselectview() {
        ALLAccount = (TextView) findViewById(R.id.fenxiaolist_myaccount);

        ALL_tv = (TextView) findViewById(R.id.fenxiaolist_all_order_tv);
        NOPay_tv = (TextView) findViewById(R.id.fenxiaolist_notpay_order_tv);
        NOPay_tv1 = (TextView) findViewById(R.id.fenxiaolist_payover_order_tv1);
        Pay_tv = (TextView) findViewById(R.id.fenxiaolist_payover_order_tv);


        ALL_iv = (ImageView) findViewById(R.id.fenxiaolist_all_order_iv);
        NOPay_iv = (ImageView) findViewById(R.id.fenxiaolist_notpay_order_iv);
        NOPay_iv1 = (ImageView) findViewById(R.id.fenxiaolist_payover_order_iv1);
        Pay_iv = (ImageView) findViewById(R.id.fenxiaolist_payover_order_iv);

    }

    public void show(View v) {
        // The clicked view's tag must be a numeric string; tags 0 to 3 pick a tab.
        int i = Integer.parseInt(v.getTag().toString());
        // Every tab is first reset to gray with its indicator hidden, then the chosen one is
        // highlighted below.
        ALL_tv.setTextColor(getResources().getColor(R.color.gray5));
        ALL_iv.setVisibility(View.GONE);
        Pay_tv.setTextColor(getResources().getColor(R.color.gray5));
        Pay_iv.setVisibility(View.GONE);
        NOPay_tv.setTextColor(getResources().getColor(R.color.gray5));
        NOPay_iv.setVisibility(View.GONE);
        NOPay_tv1.setTextColor(getResources().getColor(R.color.gray5));
        NOPay_iv1.setVisibility(View.GONE);
        switch (i) {
            case 0:
                page = 1;
                gettype = "";
                ALL_tv.setTextColor(getResources()
                        .getColor(R.color.textcheckcolor));
                ALL_iv.setVisibility(View.VISIBLE);
                gettype = "1";
                break;
            case 1:
                page = 1;
                gettype = "2";
                NOPay_tv.setTextColor(getResources().getColor(
                        R.color.textcheckcolor));
                NOPay_iv.setVisibility(View.VISIBLE);
                break;
            case 2:
                page = 1;
                gettype = "3";
                Pay_tv.setTextColor(getResources().getColor(
                        R.color.textcheckcolor));
                Pay_iv.setVisibility(View.VISIBLE);
                break;
            case 3:
                page = 1;
                gettype = "4";
                NOPay_tv1.setTextColor(getResources().getColor(
                        R.color.textcheckcolor));
                NOPay_iv1.setVisibility(View.VISIBLE);
                break;

            // An unknown tag leaves all tabs unhighlighted and still fetches with the unchanged
            // type and page.
            default:
                break;
        }
        // For tags 0 to 3, page is now 1, so the response replaces the list instead of appending
        // to it.
        ForData();
    }

    private void setData() {
        // Starts with the empty DATA list; the first response installs a new adapter.
        adapter = new ListAdapter(getApplicationContext(), DATA,
                R.layout.item_user_myuserlist);
        listview.setAdapter(adapter);
        ForData();
        // Runs before the asynchronous response arrives, so the no-data view shows until onSuccess
        // calls this again.
        showstatu();
    }

    private void showstatu() {
        // Toggles the no-data placeholder by row count.
        if (DATA == null || DATA.size() == 0) {
            findViewById(R.id.rl_no_data).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_no_data).setVisibility(View.GONE);
        }
    }

    /**
     * Parses the "data" array of the given JSON text into rows, reading every field as a string. A
     * missing key or malformed text throws JSONException, which is caught, so the rows parsed
     * before the failure are returned; an unparsable string yields an empty list.
     */
    public List<Shibean> getList(String date) {
        List<Shibean> list = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(date);
            JSONArray jsonArray = obj.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                // Reuses obj for the current element; the outer object is no longer needed.
                obj = (JSONObject) jsonArray.opt(i);
                Shibean b = new Shibean();

                b.setAvatar(obj.getString("avatar"));
                b.setCreatetime(obj.getString("createtime"));
                b.setCredit3(obj.getString("credit3"));
                b.setMobile(obj.getString("mobile"));
                b.setNickname(obj.getString("nickname"));
                b.setTeamcount(obj.getString("teamcount"));
                list.add(b);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;

    }

    private void showResult(String result) {
        // The response's "data" field holds both the counts and the nested "data" row array that
        // getList reads.
        String data = JsonData.getString(result, "data");
        ALLAccount.setText((JsonData.getString(data, "allcount")));//总人数
        ALL_tv.setText("一级" + "（" + (JsonData.getString(data, "onecoun")) + ")");//一级人数
        NOPay_tv.setText("二级" + "（" + (JsonData.getString(data, "twocoun")) + ")");//二级人数
        Pay_tv.setText("三级" + "（" + (JsonData.getString(data, "threecoun")) + ")");//三级人数
       NOPay_tv1.setText("顾客" + " (" + (JsonData.getString(data, "fourcoun")) + ")");  //顾客
        if (page == 1) {
            // getList returns a new list, so the old adapter would still point at the previous
            // one; hence the new adapter.
            DATA = getList(data);
            adapter = new ListAdapter(getApplicationContext(), DATA,
                    R.layout.item_user_myuserlist);
            listview.setAdapter(adapter);
            // A fresh first page re-enables scroll paging.
            isLoading = false;
        } else {
            // Example: with 20 rows, page 3 returns nothing; size stays 20, page goes back to 2,
            // and paging stops until a tab reloads page 1.
            int oldsize = DATA.size();
            DATA.addAll(getList(data));
            // no new rows: step back and stop paging
            if (DATA.size() == oldsize) {
                page = page - 1;
                isLoading = true;
            }
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * Posts the current token, type and page. The handler runs showResult only for the newest
     * request, and shows a toast for a non-200 code or a network failure.
     */
    private void ForData() {
        try {
            String token = ShareUtils.getToken(getApplicationContext());
            String url = "https://appv2.example" + "/api/Distribution/myDistribution";
            RequestParams params = new RequestParams();
            params.put("token", token);
            params.put("type", "" + gettype);
            params.put("page", "" + page);
            AsyncHttpClient client;
            try {
                client = new AsyncHttpClient();
                // Each call gets a new id; a response whose id no longer matches requestId is
                // dropped, so a slow earlier tab's result cannot overwrite the current one.
                final int reqId = ++requestId;
                requesting = true;
                client.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        showRequestDialog("加载数据...");
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.i(response);
                        if (reqId != requestId) {
                            return;
                        }
                        requesting = false;
                        // A code other than 200 leaves the list unchanged and shows the response's
                        // message field.
                        if (JsonData.getCode(response) == 200) {
                            showResult(response);
                        } else {
                            ToastShow.Show(getApplicationContext(), JsonData.getString(response, "message"));
                        }
                        // Updates the placeholder after either outcome.
                        showstatu();
                        closeRequestDialog();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Only the newest request may clear requesting; a stale failure must not
                        // unblock paging while the current request is still pending.
                        if (reqId == requestId) {
                            requesting = false;
                        }
                        closeRequestDialog();
                        LogUtil.i("加载数据失败");
                        ToastShow.Show(getApplicationContext(), "网络不稳定，请稍后重试！");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Any exception while building the request closes the loading dialog.
            this.closeRequestDialog();
        }
    }

    /**
     * Binds one row: name with mobile, avatar, credit, team size and formatted creation time.
     */
    class ListAdapter extends CommonAdapter<Shibean> {
        public ListAdapter(Context context, List<Shibean> mDatas, int layoutID) {
            super(context, mDatas, layoutID);
        }

        @Override
        public void convert(ViewHolder holder, Shibean item, int position) {
            // An empty nickname shows the mobile alone; otherwise the row shows
            // "nickname(mobile)".
            if (item.getNickname().length() > 0) {
                holder.setText(R.id.myuser_list_item_nikename, item.getNickname() + "(" + item.getMobile() + ")");
            } else {
                holder.setText(R.id.myuser_list_item_nikename, item.getMobile());
            }
            // An empty avatar URL shows a local placeholder image instead of loading one.
            if (item.getAvatar().length() > 0) {
                holder.setImageUrl(R.id.myuser_list_item_head, item.getAvatar(), 200, 200);
            } else {
                holder.setImageResource(R.id.myuser_list_item_head, R.drawable.loading_faild);
            }
            // Credit is shown with a leading plus sign.
            holder.setText(R.id.credit3, "+" + item.getCredit3());
            holder.setText(R.id.account, item.getTeamcount() + " 个成员");

            holder.setText(R.id.myuser_list_item_date, DateTimeUtil.time(item.getCreatetime()));

        }
    }

    /**
     * Row model holding each member field as the raw string from the response.
     */
    class Shibean {
        String mobile;
        String createtime;
        String nickname;
        String teamcount;
        String avatar;
        String credit3;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getTeamcount() {
            return teamcount;
        }

        public void setTeamcount(String teamcount) {
            this.teamcount = teamcount;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getCredit3() {
            return credit3;
        }

        public void setCredit3(String credit3) {
            this.credit3 = credit3;
        }

    }
}
