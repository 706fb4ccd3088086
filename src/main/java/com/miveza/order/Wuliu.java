/*
 * Shows courier tracking for one shipment: the goods image, company name, tracking id and phone
 * come from the launching intent's extras, and for delivery types other than TCPS, ZITI and QQG it
 * posts type, id and token to the courier endpoint. A successful reply is parsed by
 * WuliuBean.getList into DATA, newest entry first. DATA then feeds both the ListAdapter rows and
 * showstatu's summary label. DATA is assigned only inside the request callback, so the adapter and
 * showstatu always run after it is set.
 */
package com.miveza.order;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ShareUtils;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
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

public class Wuliu extends BaseActivity {

    /**
     * Stays null until the first reply with code 200 and is replaced as a whole on each reply; the
     * adapter reads its size to pick the last-row icon.
     */
    List<WuliuBean> DATA;
    private ListView listview;
    private TextView Name;
    private TextView ID;
    private TextView Phone;
    private TextView Status;
    private ImageView icon;
    private ListAdapter adapter;
    /**
     * Read from the extras in initView and reused as the request's type and id parameters in
     * getData.
     */
    private String campanytype;
    private String campanyid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_wuliu);
        initView();
    }



    private void initView() {
        listview = (ListView) findViewById(R.id.list);
        Name = (TextView) findViewById(R.id.wuliu_company);
        ID = (TextView) findViewById(R.id.wuliu_company_hao);
        Phone = (TextView) findViewById(R.id.wuliu_company_phone);
        Status = (TextView) findViewById(R.id.wuliu_status);

        icon = (ImageView) findViewById(R.id.goods_img);







        // The extras must exist and must carry campanytype, because equals is called on that value
        // below.
        Bundle bundle=this.getIntent().getExtras();
        String img=bundle.getString("goods_img");
        String name=bundle.getString("campanyname");
        campanytype=bundle.getString("campanytype");
        String phone=bundle.getString("campanyphone");
        campanyid=bundle.getString("campanyid");

        GlideApp.with(getApplicationContext()).load(img).into(icon);
        Name.setText(name);
        ID.setText(campanyid);
        Phone.setText(phone);
        // The label starts empty and stays empty for the skipped delivery types, for failed
        // requests, and when showstatu finds no keyword.
        Status.setText("");

        // These delivery types have no courier tracking to load
        if(campanytype.equals("TCPS") || campanytype.equals("ZITI") || campanytype.equals("QQG")){

        }else {
            // This branch is the only path that loads tracking entries.
            setData();
        }
    }


    private void setData(){
        getData();
    }

    private void showstatu(){
        // Only entry 0 is checked, and it is the newest because getList reverses the server order.
        // The keywords are tested in order and the first match wins, so text containing both the
        // signed-for keyword and the dispatch keyword shows the signed state.
        if(DATA != null && DATA.size()>0){
            String acceptStation = DATA.get(0).getAcceptStation();
            if(acceptStation.contains("签收")){
                Status.setText("已签收");
            }else if(acceptStation.contains("收件")){
                Status.setText("已收件");
            }else if(acceptStation.contains("派送")){
                Status.setText("派送中");
            }else if (acceptStation.contains("派件")){
                Status.setText("正在派件");
            }else if (acceptStation.contains("到达")){
                Status.setText("运输中");
            }
        }else {
            // An empty list shows the waiting text. This also covers a reply whose data array
            // could not be parsed.
            Status.setText("等待运输！");
        }
    }


    /**
     * Sends one POST request. On code 200 it builds a fresh adapter over the new DATA and
     * refreshes the label; any other code only toasts the server's message field.
     */
    private void getData(){
        try {
            RequestParams params = new RequestParams();
            params.put("type", campanytype);
            params.put("id", campanyid);
            params.put("token", ShareUtils.getToken(getApplicationContext()));

            try {
                AsyncHttpClient client = new AsyncHttpClient();
                client.post("https://appv2.example" + "/api/Courier/courier", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        showRequestDialog("正在加载微信支付...");
                        LogUtil.i("开始加载数据");
                    }
                    @Override
                    public void onSuccess(String content) {
                        LogUtil.i(content);
                        int result= JsonData.getCode(content);
                        if(result == 200){
                            // DATA is swapped in before the adapter is built, because convert
                            // compares positions against DATA.size().
                            DATA = WuliuBean.getList(content);
                            adapter = new ListAdapter(getApplicationContext(), DATA, R.layout.item_wuliu_list);
                            listview.setAdapter(adapter);
                            showstatu();
                        }else{
                            ToastShow.Show(getApplicationContext(), JsonData.getString(content, "message"));
                        }
                        // The dialog is closed after both the success and the error branch.
                        // onFailure closes it too, so every reply clears it.
                        closeRequestDialog();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        closeRequestDialog();
                        LogUtil.i("加载数据失败");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            closeRequestDialog();
        }
    }


    /**
     * Binds each tracking entry's station text and time to a row and styles the row by its
     * position.
     */
    class ListAdapter extends CommonAdapter<WuliuBean> {

        public ListAdapter(Context mContext, List<WuliuBean> mData,
                           int itemLayoutId) {
            super(mContext, mData, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, WuliuBean item, int position) {
            TextView status = (TextView) helper.getView(R.id.wuliu_item_status);
            TextView date = (TextView) helper.getView(R.id.wuliu_item_date);


            helper.setText(R.id.wuliu_item_status,item.getAcceptStation());
            helper.setText(R.id.wuliu_item_date,item.getAcceptTime());

            ImageView img = (ImageView) helper.getView(R.id.wuliiu_img);

            // The first and last rows get the q1_1 image and the rows between get q1_2. With four
            // rows, positions 0 and 3 get q1_1 and positions 1 and 2 get q1_2; a single row is
            // both first and last.
            if (position != 0 && position != DATA.size() - 1) {
                img.setImageResource(R.drawable.q1_2);
            }else {
                img.setImageResource(R.drawable.q1_1);
            }


            // The newest row is always shown in the highlight colour. Older rows get it only if
            // their station text contains the signed-for keyword; every other row is grey.
            if (position != 0 && !item.getAcceptStation().contains("已签收")) {
                status.setTextColor(getResources().getColor(R.color.gray5));
                date.setTextColor(getResources().getColor(R.color.gray5));
            } else {
                status.setTextColor(getResources().getColor(R.color.textcheckcolor));
                date.setTextColor(getResources().getColor(R.color.textcheckcolor));
            }

        }
    }

    /**
     * Holds one tracking event: the station text and its time, both copied as strings from the
     * reply.
     */
    private static class WuliuBean{



        String AcceptStation;
        String AcceptTime;


        public String getAcceptStation() {
            return AcceptStation;
        }

        public void setAcceptStation(String acceptStation) {
            AcceptStation = acceptStation;
        }

        public String getAcceptTime() {
            return AcceptTime;
        }

        public void setAcceptTime(String acceptTime) {
            AcceptTime = acceptTime;
        }

        // Entries are read in reverse so the newest comes first
        protected static List<WuliuBean> getList(String content){
            // If the reply lacks a data array, the list comes back empty. If an entry lacks either
            // key, the JSONException ends the loop and the entries added so far are returned.
            List<WuliuBean> list=new ArrayList<>();
            try {
                JSONObject json = new JSONObject(content);
                JSONArray data = json.getJSONArray("data");

                // With three entries, indexes 2, 1 and 0 are added in that order.
                for (int i = data.length()-1; i >= 0; i--) {
                    JSONObject d = (JSONObject) data.opt(i);
                    WuliuBean item=new WuliuBean();
                    item.setAcceptStation(d.getString("AcceptStation"));
                    item.setAcceptTime(d.getString("AcceptTime"));
                    list.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return list;
        }
    }
}
