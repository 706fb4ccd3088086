/*
 * Shows a paged, tab-filtered list of distribution orders and their commission, fetched from a
 * server. Startup reads the order count and estimated total from the launching intent, shows them
 * in the header, then requests page 1. ForData posts the token, the current tab type and the page
 * number, and its success handler parses the reply into Shibean rows held in DATA. A page 1 reply
 * replaces DATA and rebuilds the adapter; a later page is appended. Scrolling to the bottom asks
 * for the next page, and a tab click through show() resets to page 1 with a new type; isLoading
 * stops further paging once a page returns nothing new.
 */
package com.miveza.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

// 累计 佣金
public class CommissionDetailsActivity extends BaseActivity {

    private ListView listview;
    private TextView ALL,Title;
    private TextView ALLPrice;
    private TextView ALL_tv,NOPay_tv,Pay_tv,Over_tv;
    private ImageView ALL_iv,NOPay_iv,Pay_iv,Over_iv;

    /**
     * Rebuilt in the page 1 success path, because DATA is then replaced by a new list and the
     * adapter must be built around that list.
     */
    ListAdapter adapter;
    private String order, price;
    /**
     * Set to true when a later page adds no rows, which stops scroll-triggered loads; only a
     * successful page 1 reply sets it back to false.
     */
    private boolean isLoading = false;
    /**
     * Shared by the adapter, the item click handler and the paging logic, so click positions index
     * straight into it.
     */
    private List<Shibean> DATA = new ArrayList<Shibean>();

    /**
     * Sent as the "type" parameter: "" for the all tab, or "1", "2" or "3" for the other tabs, as
     * set in show().
     */
    private String gettype = "";
    /**
     * One-based page sent with each request; raised before a scroll load and lowered again when
     * that load fails or adds nothing.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_fenxiaolist);
        initView();
    }

    private void initView() {
        listview = (ListView) findViewById(R.id.list);

        //             给listview添加滑动的监听事件
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            // 判断什么时候滑动到了最后
            // 最后一个 可见的 item 的下标
            private int lastItemIndex;

            // Loads more only once scrolling stops on the last row, the list is not empty and no
            // empty page has been seen; e.g. with 11 rows the last index must be 10.
            public void onScrollStateChanged(AbsListView view, int s) {
                // 如果滑动到底部且 最后一个 可见的 item 的下标 等于 adapter 的最后一个元素的下标
                if (s == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastItemIndex == adapter.getCount() - 1 && DATA.size() > 0 && !isLoading) {
                    page++;
                    ForData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int count, int index) {
                // 更新当前 最后一个可见的 item 的下标
                lastItemIndex = first + count - 1;
            }

        });

        findViewById(R.id.top).setVisibility(View.GONE);
        ALL =(TextView)findViewById(R.id.fenxiaolist_status_tv);
       Title  = (TextView) findViewById(R.id.title);
        Title.setText("累计佣金");
        ALLPrice = (TextView)findViewById(R.id.fenxiaolist_zonji_tv);

        initselectview();
        listview.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), FenxiaoDetail.class);
                            // DATA and the adapter always hold the same list, so the clicked
                            // position maps to the shown row.
                            Shibean bean=DATA.get(position);
                            intent.putExtra("level",bean.getLevel());
                            intent.putExtra("result",bean.getDistribution());
                            intent.putExtra("orderid",bean.getOrderid());
                            intent.putExtra("price",bean.getPrice());
                            // The detail screen gets the already formatted status label, not the
                            // raw codes.
                            intent.putExtra("status",getstatus(bean.getStatus(),bean.getBalancecfg()));
                            startActivity(intent);
                        }
                    }

        );


        setData();
    }
    private void initselectview() {
        ALL_tv    =(TextView)findViewById(R.id.fenxiaolist_all_order_tv);
        NOPay_tv  =(TextView)findViewById(R.id.fenxiaolist_notpay_order_tv);
        Pay_tv    =(TextView)findViewById(R.id.fenxiaolist_payover_order_tv);
        Over_tv   =(TextView)findViewById(R.id.fenxiaolist_over_order_tv);
        NOPay_tv.setText("未到账");
        Pay_tv.setText("已到账");
        Over_tv.setText("无效");

        ALL_iv    =(ImageView)findViewById(R.id.fenxiaolist_all_order_iv);
        NOPay_iv     =(ImageView)findViewById(R.id.fenxiaolist_notpay_order_iv);
        Pay_iv       =(ImageView)findViewById(R.id.fenxiaolist_payover_order_iv);
        Over_iv      =(ImageView)findViewById(R.id.fenxiaolist_over_order_iv);
    }

    /**
     * Called with a view whose tag is "0" to "3"; the tag is parsed as an int, so a non-numeric
     * tag throws. Every tab is first drawn as unselected, then only the chosen tab is highlighted.
     * Each case resets page to 1, so the reply replaces the list instead of appending to it. A tag
     * outside 0 to 3 leaves every tab unselected and repeats the request with the previous type
     * and page.
     */
    public void show(View v){

        int vid =Integer.parseInt(v.getTag().toString());
        ALL_tv.setTextColor(getResources().getColor(R.color.gray5));
        ALL_iv.setVisibility(View.GONE);
        Pay_tv.setTextColor(getResources().getColor(R.color.gray5));
        Pay_iv.setVisibility(View.GONE);
        NOPay_tv.setTextColor(getResources().getColor(R.color.gray5));
        NOPay_iv.setVisibility(View.GONE);
        Over_tv.setTextColor(getResources().getColor(R.color.gray5));
        Over_iv.setVisibility(View.GONE);
        switch (vid) {
            case 0:
                page=1;
                gettype = "";
                ALL_tv.setTextColor(getResources().getColor(R.color.textcheckcolor));
                ALL_iv.setVisibility(View.VISIBLE);
                gettype = "";
                break;
            case 1:
                page=1;
                gettype = "1";
                NOPay_tv.setTextColor(getResources().getColor(R.color.textcheckcolor));
                NOPay_iv.setVisibility(View.VISIBLE);
                break;
            case 2:
                page=1;
                gettype = "2";
                Pay_tv.setTextColor(getResources().getColor(R.color.textcheckcolor));
                Pay_iv.setVisibility(View.VISIBLE);
                break;
            case 3:
                gettype = "3";
                page=1;
                Over_tv.setTextColor(getResources().getColor(R.color.textcheckcolor));
                Over_iv.setVisibility(View.VISIBLE);
                break;
        }
        ForData();
    }


    /**
     * Needs the launching intent to carry extras, since getExtras returns null when it has none.
     */
    private void setData() {
        Bundle bundle = getIntent().getExtras();
        order = bundle.getString("order");
        price = bundle.getString("price");

        ALL.setText("分销订单（"+order+"）");
        ALLPrice.setText("预计："+price+"元");

        // Built around the still empty DATA so the list has an adapter before the first reply
        // arrives.
        adapter=new ListAdapter(getApplicationContext(),DATA,R.layout.item_user_fenxiaoyongjinlist);
        listview.setAdapter(adapter);
        ForData();
        // Runs before the asynchronous reply, so the no-data view shows until onSuccess calls this
        // again.
        showstatu();
    }


    private void showstatu(){
        if (DATA==null||DATA.size()==0){
            findViewById(R.id.rl_no_data).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.rl_no_data).setVisibility(View.GONE);
        }
    }
    /**
     * Binds each row to the order id, commission amount, status label and formatted creation time.
     */
    class ListAdapter extends CommonAdapter<com.miveza.user.CommissionDetailsActivity.Shibean> {

        public ListAdapter(Context context, List<com.miveza.user.CommissionDetailsActivity.Shibean> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder holder, com.miveza.user.CommissionDetailsActivity.Shibean bean, int position) {

            holder.setText(R.id.fenxiao_list_item_orderid, "订单编号：" + bean.getOrderid());
            holder.setText(R.id.use_date, "佣金金额：" + bean.getPrice());
            holder.setText(R.id.use_time, getstatus(bean.getStatus(),bean.getBalancecfg()));
            holder.setText(R.id.fenxiao_list_item_date, "申请时间："+ DateTimeUtil.time(bean.getCreatetime()));
        }

    }
    /**
     * Holds one row with every field kept as the string read from the reply; status and balancecfg
     * must hold integer text for getstatus.
     */
    class Shibean {
        String price,status,createtime,level,orderid,distribution,balancecfg;

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getDistribution() {
            return distribution;
        }

        public void setDistribution(String distribution) {
            this.distribution = distribution;
        }

        public String getBalancecfg() {
            return balancecfg;
        }

        public void setBalancecfg(String balancecfg) {
            this.balancecfg = balancecfg;
        }
    }

    /**
     * Reads the "data" array and maps each element's seven string fields to a Shibean. A
     * JSONException, such as a missing key or a missing array, is logged and the rows parsed
     * before it are still returned, so an unreadable reply can give an empty or partial list.
     */
    public List<Shibean> getList(String response) {
        List<Shibean> list = new ArrayList<Shibean>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                // 获取每一个JsonObject对象
                JSONObject myjObject = (JSONObject) jsonArray.opt(i);
                com.miveza.user.CommissionDetailsActivity.Shibean beans = new com.miveza.user.CommissionDetailsActivity.Shibean();
                beans.setPrice(myjObject.getString("price"));
                beans.setCreatetime(myjObject.getString("createtime"));
                beans.setOrderid(myjObject.getString("orderid"));
                beans.setLevel(myjObject.getString("level"));
                beans.setDistribution(myjObject.getString("distribution"));
                beans.setStatus(myjObject.getString("status"));
                beans.setBalancecfg(myjObject.getString("balancecfg"));
                list.add(beans);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Both arguments are parsed as ints even when only status 3 uses balancecfg, so either one
     * being non-numeric throws NumberFormatException. Status 0, 1 and 2 map to fixed labels.
     * Status 3 with balancecfg 0 gives "未到账", and status 3 with any other balancecfg gives "已到账".
     * Any other status, such as 5, gives "无效".
     */
    public static  String getstatus(String status,String balancecfg){

        String value="";
        int codenum =Integer.parseInt(status);
        int balancenum =Integer.parseInt(balancecfg);
        switch (codenum) {
            case 0:
                value="未支付";
                break;
            case 1:
                value="已支付";
                break;
            case 2:
                value="已发货";
                break;
            case 3:
                if (balancenum==0){
                    value="未到账";
                }else {
                    value="已到账";
                }
                break;
            default:
                value="无效";
                break;
        }
        return  value;
    }


    /**
     * Builds the request from the current gettype and page, so callers must set those before
     * calling.
     */
    private void ForData() {
        String token = null;
        try {
            token = ShareUtils.getToken(getApplicationContext());
            RequestParams params = new RequestParams();
            params.put("token", token);
            params.put("type", "" + gettype);
            params.put("page", "" + page);

            try {
                AsyncHttpClient client = new AsyncHttpClient();
                client.post("https://appv2.example" + "/api/Distribution/order",
                        params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onStart() {
                                // A loading dialog is shown for each request and closed in both
                                // onSuccess and onFailure.
                                showRequestDialog("加载数据...");
                            }

                            @Override
                            public void onSuccess(String response) {

                                LogUtil.i(response);
                                // Any other code only shows the server's message and leaves the
                                // list as it was.
                                if (JsonData.getCode(response) == 200) {
                                    if (page == 1) {
                                        DATA = getList(response);
                                        isLoading = false;
                                        adapter=new ListAdapter(getApplicationContext(),DATA,R.layout.item_user_fenxiaoyongjinlist);
                                        listview.setAdapter(adapter);
                                    } else {
                                        // Comparing sizes shows whether this page added rows; if
                                        // none were added, page goes back to the last page that
                                        // had data and isLoading stops more loads.
                                        int size = DATA.size();
                                        DATA.addAll(getList(response));
                                        if (DATA.size() == size) {
                                            page--;
                                            isLoading = true;
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    ToastShow.Show(getApplicationContext(), JsonData.getString(response,"message"));
                                }
                                showstatu();
                                closeRequestDialog();
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                // Lowering page means the next scroll to the bottom asks for the
                                // same page again; page 1 is never lowered.
                                if (page > 1) {
                                    page--;
                                }
                                closeRequestDialog();
                                LogUtil.i("加载数据失败");
                                ToastShow.Show(getApplicationContext(), "网络不稳定，请稍后重试！");
                            }

                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e1) {
            closeRequestDialog();
        }
    }
}
