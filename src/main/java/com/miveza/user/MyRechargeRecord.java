/*
 * Shows the user's recharge records as a paged list and asks for the next page when the list is
 * scrolled to its end. getdate posts the token and the current page. On a code of 200, setData
 * either rebuilds the list (page 1) or appends to it (later pages), then shows or hides the
 * empty-state view. page and isLoading are shared by the scroll listener and the request
 * callbacks: the listener increments page and sets isLoading before a request, and errors or an
 * empty later page roll page back. getList turns the response's "data" array into Shibean rows,
 * and ListAdapter draws each row with its pay type mapped by getpaytype.
 */
package com.miveza.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

/**
 *    desc   : 充值记录
 */
public class MyRechargeRecord extends BaseActivity {
    /**
     * Header whose text comes from the "title" extra of the launching intent.
     */
    private TextView Title;
    private ListView listview;
    /**
     * Assigned only when page 1 arrives; later pages reuse it.
     */
    ListAdapter adapter;
    /**
     * Set before each request for a later page, so an idle scroll does not fire a second request
     * while one is pending.
     */
    boolean isLoading = false; // 正在加载
    /**
     * Backing list for the adapter: page 1 replaces it, later pages append to it.
     */
    private List<Shibean> DATA = new ArrayList<Shibean>();
    /**
     * 1-based page number sent with each request.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_chongzhidetail);
        initView();
    }

    private void initView() {
        Title = findViewById(R.id.title);
        Title.setText(getIntent().getStringExtra("title"));
        listview = (ListView) findViewById(R.id.list);
        // Requests page 1 before the scroll listener is attached.
        getdate();
        // 滑动监听
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastItemIndex;// 当前ListView中最后一个Item的索引

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                LogUtil.i(scrollState+"   "+ adapter.getCount()+"   "+lastItemIndex+"      "+isLoading+"  "+(DATA.size() > 0&& isLoading==false));
                // More is loaded only when scrolling stops with the last adapter row visible, the
                // list is not empty and no request is pending.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (lastItemIndex == adapter.getCount() - 1 && DATA.size() > 0&& isLoading==false) {
                        page++;
                        isLoading = true;
                        getdate();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Index of the last visible row, e.g. first visible 5 and 10 visible gives 14,
                // which equals getCount() - 1 for 15 rows and so triggers page 2.
                lastItemIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    private void setData(String json) {
        // Page 1 builds a new adapter around a fresh list, so a reload discards earlier rows.
        if (page == 1) {
            DATA = getList(json);
            adapter = new ListAdapter(getApplicationContext(), DATA, R.layout.item_user_chongzhimingxi);
            listview.setAdapter(adapter);
            isLoading = false;
        } else {
            List<Shibean> data = getList(json);
            if (data.size() > 0) {
                // Appends to DATA, the list given to the adapter on page 1, then tells the adapter
                // to redraw.
                DATA.addAll(data);
                adapter.notifyDataSetChanged();
                isLoading = false;
            } else {
                // An empty later page takes page back to the last one that had rows and leaves
                // isLoading set, so further idle scrolls do not request more.
                page--;
            }
        }
        // Runs after both branches, so the empty-state view always matches DATA.
        showstatu();
    }

    private void showstatu() {
        if (DATA == null || DATA.size() == 0)
            findViewById(R.id.rl_no_data).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.rl_no_data).setVisibility(View.GONE);
    }

    class ListAdapter extends CommonAdapter<Shibean> {
        public ListAdapter(Context context, List<Shibean> mDatas,
                           int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, Shibean item, int position) {
            helper.setText(R.id.id, "订单编号：" + item.getOrderid());
            // The price view is cleared, and the recharge amount is shown in the type view
            // instead.
            helper.setText(R.id.price, "");
            // paytime is passed as received to DateTimeUtil.time for display.
            helper.setText(R.id.date, "支付时间：" + DateTimeUtil.time(item.getPaytime()));
            helper.setText(R.id.type, item.getPrice());//充值金额
            helper.setText(R.id.statuscfg, getpaytype(item.getPaytype()));
        }
    }

    /**
     * A JSONException, such as a missing "data" array or a missing key in an item, ends parsing
     * and returns the rows built before it, or an empty list.
     */
    public List<Shibean> getList(String json) {
        List<Shibean> list = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(json);
            JSONArray array = object.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = (JSONObject) array.opt(i);
                Shibean shibean = new Shibean();
                shibean.setCreatetime(item.getString("createtime"));
                shibean.setOrderid(item.getString("orderid"));
                shibean.setPaytime(item.getString("paytime"));
                shibean.setPaytype(item.getString("paytype"));
                shibean.setPrice(item.getString("price"));
                shibean.setStatus(item.getString("status"));

                list.add(shibean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;

    }

    /**
     * Posts the token and page; the response goes to setData only when JsonData reports code 200.
     */
    private void getdate() {
        String token = com.cytetor.utils.ShareUtils.getToken(getApplicationContext());
        String url = "https://appv2.example" + "/api/Personal/myRecharge";
        RequestParams params = new RequestParams();
        params.put("token", token);
        // The page number is sent as a string.
        params.put("page", page + "");
        try {
            AsyncHttpClient client = new AsyncHttpClient(); //创建对象
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    showRequestDialog("加载数据...");
                }

                @Override
                public void onSuccess(String content) {
                    LogUtil.i(content);
                    // A non-200 code shows the server's "message", rolls page back if it is past
                    // 1, and clears isLoading so scrolling can retry.
                    if (JsonData.getCode(content) == 200) {
                        setData(content);
                    } else {
                        ToastShow.Show(getApplicationContext(), JsonData.getString(content, "message"));
                        if (page > 1) page--;
                        isLoading = false;
                    }
                    // The loading dialog closes after both the success and the error-code
                    // branches.
                    closeRequestDialog();
                }

                @Override
                public void onFailure(Throwable error) {
                    closeRequestDialog();
                    LogUtil.i("加载数据失败");
                    if (page > 1) page--;
                    isLoading = false;
                    ToastShow.Show(getApplicationContext(), "网络不稳定，请稍后重试！");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException on a null or non-numeric type. 1 and 2 get
     * their own labels, and any other number keeps the default, e.g. "2" gives the second label
     * and "0" gives the default.
     */
    private String getpaytype(String type) {
        int itype = Integer.parseInt(type);
        String str = "现金";
        switch (itype) {
            case 1:
                str = "微信支付";
                break;
            case 2:
                str = "支付宝支付";
                break;
        }
        return str;
    }

    /**
     * Plain holder for one record; every field keeps the string form it had in the JSON.
     */
    private class Shibean {
        String orderid;//订单号
        String price;//订单金额
        String createtime;//创建时间
        String paytype;//充值类型：1=微信，2=支付宝
        String paytime;//支付时间
        String status;//状态

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getPaytype() {
            return paytype;
        }

        public void setPaytype(String paytype) {
            this.paytype = paytype;
        }

        public String getPaytime() {
            return paytime;
        }

        public void setPaytime(String paytime) {
            this.paytime = paytime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

    }

}
