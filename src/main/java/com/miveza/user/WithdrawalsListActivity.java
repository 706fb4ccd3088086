/*
 * Lists withdrawal records and filters them through four tabs. onCreate sets the title from the
 * "title" extra, binds the tab views and requests the list with an empty type, which means all
 * records. A tab click highlights that tab, sets gettype and requests again. A 200 reply is parsed
 * into Shibean objects, and a new ListAdapter replaces the old one. An empty-state view is shown
 * or hidden to match. Each row's status label, and which of its dates it shows, depend on its
 * statuscfg value.
 */
package com.miveza.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

public class WithdrawalsListActivity extends BaseActivity {
    private ListView listview;
    private TextView Title;
    boolean isLoading = false;
    private TextView ALL_tv, NOPay_tv, Pay_tv, Over_tv;
    private ImageView ALL_iv, NOPay_iv, Pay_iv, Over_iv;
    /**
     * Replaced as a whole on each successful reply; records are never appended.
     */
    private List<Shibean> DATA = new ArrayList<>();
    ListAdapter adapter;
    /**
     * Sent as the "type" parameter. The empty string means no filter, and the tab handler sets
     * "1", "3" or "2".
     */
    String gettype = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_yongjindetail);
        initView();
    }

    private void initView() {
        Title = (TextView) findViewById(R.id.title);
        Title.setText(getIntent().getStringExtra("title"));
        listview = (ListView) findViewById(R.id.list);
        initselectview();
        // The first request uses the initial empty filter, so the screen opens on all records.
        getdate();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            }

        });


    }

    private void initselectview() {
        ALL_tv = (TextView) findViewById(R.id.fenxiaolist_all_order_tv);
        NOPay_tv = (TextView) findViewById(R.id.fenxiaolist_notpay_order_tv);
        Pay_tv = (TextView) findViewById(R.id.fenxiaolist_payover_order_tv);
        Over_tv = (TextView) findViewById(R.id.fenxiaolist_over_order_tv);
        ALL_iv = (ImageView) findViewById(R.id.fenxiaolist_all_order_iv);
        NOPay_iv = (ImageView) findViewById(R.id.fenxiaolist_notpay_order_iv);
        Pay_iv = (ImageView) findViewById(R.id.fenxiaolist_payover_order_iv);
        Over_iv = (ImageView) findViewById(R.id.fenxiaolist_over_order_iv);

    }

    // the clicked tab's tag holds its index; each tab maps to a status filter
    public void show(View v) {
        // The tab's tag must be a numeric string; parseInt throws NumberFormatException otherwise.
        // Tags 0–3 pick a filter.
        int position = Integer.parseInt(v.getTag().toString());
        // All four tabs are reset to gray with their markers hidden, so only the chosen tab is
        // highlighted afterwards. An unknown index leaves them all gray and refetches with the
        // previous gettype.
        ALL_tv.setTextColor(getResources().getColor(R.color.gray5));
        ALL_iv.setVisibility(View.GONE);
        Pay_tv.setTextColor(getResources().getColor(R.color.gray5));
        Pay_iv.setVisibility(View.GONE);
        NOPay_tv.setTextColor(getResources().getColor(R.color.gray5));
        NOPay_iv.setVisibility(View.GONE);
        Over_tv.setTextColor(getResources().getColor(R.color.gray5));
        Over_iv.setVisibility(View.GONE);
        switch (position) {
            case 0:
                gettype = "";
                ALL_tv.setTextColor(getResources().getColor(R.color.textcheckcolor));
                ALL_iv.setVisibility(View.VISIBLE);
                gettype = "";
                break;
            case 1:
                gettype = "1";
                NOPay_tv.setTextColor(getResources().getColor(R.color.textcheckcolor));
                NOPay_iv.setVisibility(View.VISIBLE);
                break;
            case 2:
                // The codes do not follow tab order: index 2 sends "3" and index 3 sends "2". For
                // example, tag "2" highlights Pay_tv and requests type "3".
                gettype = "3";
                Pay_tv.setTextColor(getResources().getColor(R.color.textcheckcolor));
                Pay_iv.setVisibility(View.VISIBLE);
                break;
            case 3:
                gettype = "2";
                Over_tv.setTextColor(getResources().getColor(R.color.textcheckcolor));
                Over_iv.setVisibility(View.VISIBLE);
                break;


            default:
                break;
        }
        // Every click refetches, including a repeat click on the tab already selected.
        getdate();
    }

    private void setData(String response) {
        // A new adapter is built on each reply rather than updating the old one. showstatu then
        // checks the fresh list.
        DATA = getList(response);
        adapter = new ListAdapter(getApplicationContext(),
                DATA, R.layout.item_user_yongjindetail);
        listview.setAdapter(adapter);
        isLoading = false;
        showstatu();
    }

    /**
     * Reads the "data" array and copies nine string fields of each element into a Shibean; userid
     * is never filled. getString throws if a key is missing, and the catch sits outside the loop,
     * so parsing stops there and the beans read so far are returned. A missing "data" array gives
     * an empty list, which shows the empty-state view.
     */
    public List<Shibean> getList(String user) {
        List<Shibean> strs = new ArrayList<Shibean>();
        JSONObject object;
        Shibean bean;
        try {
            JSONObject jsonObject = new JSONObject(user);
            JSONArray jsonArray = jsonObject
                    .getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                object = (JSONObject) jsonArray.opt(i);
                bean = new Shibean();
                bean.setDatetime(object.getString("datetime"));
                bean.setDescription(object.getString("description"));
                bean.setBalance(object.getString("balance"));
                bean.setId(object.getString("id"));
                bean.setOperatorid(object.getString("operatorid"));
                bean.setOperatorname(object.getString("operatorname"));
                bean.setOrdersn(object.getString("ordersn"));
                bean.setUpdatedate(object.getString("updatedate"));
                bean.setStatuscfg(object.getString("statuscfg"));
                strs.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return strs;
    }

    private void showstatu() {
        // getList always returns a list, but the null check also covers the field before any
        // reply.
        if (DATA == null || DATA.size() == 0) {
            findViewById(R.id.rl_no_data).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_no_data).setVisibility(View.GONE);
        }
    }

    private void getdate() {
        String token = ShareUtils.getToken(getApplicationContext());
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("type", gettype + "");
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            client.post("https://appv2.shop.example" + "/api/Distribution/withdrawalsList", params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onStart() {
                            showRequestDialog("加载数据...");

                        }

                        @Override
                        public void onSuccess(String response) {
                            LogUtil.i(response);
                            // Only code 200 replaces the list. Any other code keeps the current
                            // rows and toasts the server's "message".
                            if (JsonData.getCode(response) == 200) {
                                setData(response);
                            } else {
                                ToastShow.Show(getApplicationContext(),
                                        JsonData.getString(response, "message"));
                            }
                            // The loading dialog is closed after both branches, and also in
                            // onFailure.
                            closeRequestDialog();
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            closeRequestDialog();
                            LogUtil.i("加载数据失败");
                            ToastShow.Show(getApplicationContext(),
                                    "网络不稳定，请稍后重试！");
                        }

                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * CommonAdapter calls convert once per row with the item_user_yongjindetail layout's holder.
     */
    class ListAdapter extends CommonAdapter<Shibean> {

        public ListAdapter(Context context, List<Shibean> list, int Layoutid) {
            super(context, list, Layoutid);
        }

        @Override
        public void convert(ViewHolder helper, Shibean item, int position) {
            // Rows show the order number and the requested amount; description and operator fields
            // are parsed but not displayed.
            helper.setText(R.id.id, "编号：" + item.getOrdersn());
            helper.setText(R.id.price, "申请佣金：" + item.getBalance());
            show(helper, item);
        }


    }

    /**
     * Overloads the tab handler's name but only fills one row. statuscfg must parse as an int. 0
     * shows the application datetime and a pending label. 1 and 2 show updatedate with reviewed or
     * paid labels. Any other value leaves the date and status fields unset.
     */
    private void show(ViewHolder helper, Shibean item) {
        switch (Integer.parseInt(item.getStatuscfg())) {
            case 0:
                helper.setText(R.id.date, "申请时间：" + item.getDatetime());
                helper.setText(R.id.statuscfg, "待审核");
                break;
            case 1:
                helper.setText(R.id.date, "审核时间：" + item.getUpdatedate());
                helper.setText(R.id.statuscfg, "已审核");
                break;
            case 2:
                helper.setText(R.id.date, "打款时间：" + item.getUpdatedate());
                helper.setText(R.id.statuscfg, "已打款");
                break;
        }
    }

    /**
     * Holds one withdrawal record. Every field is a string exactly as received from the JSON.
     */
    private class Shibean {

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        String id;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getStatuscfg() {
            return statuscfg;
        }

        public void setStatuscfg(String statuscfg) {
            this.statuscfg = statuscfg;
        }

        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public String getOperatorid() {
            return operatorid;
        }

        public void setOperatorid(String operatorid) {
            this.operatorid = operatorid;
        }


        public String getOperatorname() {
            return operatorname;
        }

        public void setOperatorname(String operatorname) {
            this.operatorname = operatorname;
        }


        String userid;
        String balance;
        String statuscfg;
        String datetime;
        String operatorid;
        String operatorname;
        String updatedate;
        String description;
        String ordersn;

        public String getUpdatedate() {
            return updatedate;
        }

        public void setUpdatedate(String updatedate) {
            this.updatedate = updatedate;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getOrdersn() {
            return ordersn;
        }

        public void setOrdersn(String ordersn) {
            this.ordersn = ordersn;
        }


    }


}
