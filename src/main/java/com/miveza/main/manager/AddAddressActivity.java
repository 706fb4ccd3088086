/*
 * Lets the user create a new delivery address, or edit one passed in as the "address" extra, and
 * then posts it to the server. Province, city and area are chosen in a full-screen popup list that
 * is filled one level at a time. getCity fetches one level, and the popup's item listener uses
 * step and parentid to record each pick and request the next level. Only the final pick writes the
 * province, city and area names and ids that addaddress later sends. After a successful save it
 * returns to AddressManagerActivity, which reloads its list.
 */
package com.miveza.main.manager;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ShareUtils;
import com.miveza.config.ToastShow;
import com.miveza.entity.AddressBean;
import com.miveza.entity.CityBean;
import com.miveza.goods.adapter.CityListAdapter;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

import java.util.List;

public class AddAddressActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTitleTextView;
    private TextView Add;
    private EditText Name;
    private EditText Phone;
    private TextView City;
    private EditText Detail;
    /**
     * Entries of the level currently shown in the popup; each successful getCity response replaces
     * this list, and the popup's click position indexes into it.
     */
    private List<CityBean> CityDATA;
    private ListView CityList;
    /**
     * Committed names and ids that addaddress posts. They are set from the edited address in
     * initView or at the final picker step, never by the province or city steps.
     */
    private String city_tv;
    private String cityid;
    private String provinceid;
    private String areaid;
    private String area;
    private String province;
    // Province and city picked in the open picker, applied only once an area is picked.
    private String pickedProvince;
    private String pickedProvinceId;
    private String pickedCity;
    private String pickedCityId;


    /**
     * Code of the last tapped entry. getCity sends it as code once step is above 0, and it is
     * reset to empty each time the picker is reopened.
     */
    String parentid = "";
    /**
     * Address being edited, or null when creating; it decides the title, the prefilled fields and
     * which endpoint addaddress posts to.
     */
    private AddressBean addressbean;
    private PopupWindow window;

    /**
     * Picker level: 0 shows provinces, 1 shows cities of the picked province, and 2 shows areas of
     * the picked city.
     */
    private int step = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaddress);
        // Binding must come before initView, which writes the bound title; initdata also runs
        // first because initView branches on addressbean.
        ButterKnife.bind(this);
        initdata();
        initView();
    }

    private void initdata() {
        // When this extra is absent the value is null, which puts the screen in create mode.
        addressbean = (AddressBean) getIntent().getSerializableExtra("address");
        LogUtil.i(addressbean+"");


    }

    private void initView() {
        if (addressbean != null) {
            mTitleTextView.setText("编辑收货地址");
        }
        Name = (EditText) findViewById(R.id.addressname);
        Phone = (EditText) findViewById(R.id.addressphone);
        Detail = (EditText) findViewById(R.id.addressdetail);
        City = (TextView) findViewById(R.id.addresscity);
        Add = (TextView) findViewById(R.id.ok);
        initCityView();
        // Every tap on the label restarts the picker at the province level, while the committed
        // fields keep their values until an area is picked.
        City.setOnClickListener(v -> {
            parentid = "";
            step = 0;
            getCity();
        });
        Add.setOnClickListener(v -> addaddress());

        if (addressbean != null) {
            Name.setText(addressbean.getRealname());
            Phone.setText(addressbean.getMobile());

            province = addressbean.getProvince();
            city_tv = addressbean.getCity();
            area = addressbean.getArea();
            Detail.setText(addressbean.getAddress());
            // The three names are joined with no separator, the same form the final picker step
            // writes.
            City.setText(province + city_tv + area);

            // Ids are kept as strings because they are posted as form values.
            provinceid = String.valueOf(addressbean.getProvinceid());
            cityid = String.valueOf(addressbean.getCityid());
            areaid = String.valueOf(addressbean.getAreaid());
        }
    }

    /**
     * 获取城市省市区信息
     */
    private void getCity(){
        try {
            RequestParams param = new RequestParams();//获取post表单提交数据的类
            // At step 0 no code is sent, so the server returns the top level. Deeper steps send
            // the parent's code; for example, after a province tap step is 1 and code is that
            // province's code.
            if (step>0){
                param.put("code", parentid);
            }
            AsyncHttpClient client = new AsyncHttpClient();
            final String URL = "https://app.example/api/Address/getArea";
            try {
                client.post(URL, param, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        showRequestDialog("正在加载...");
                        LogUtil.i("开始加载数据");
                    }

                    @Override
                    public void onSuccess(String string) {
                        LogUtil.i(string);
                        if (JsonData.getCode(string) == 200) {
                            // The new list replaces the previous level, so later taps index into
                            // this level; a fresh adapter is set each time instead of updating the
                            // old one.
                            CityDATA = CityBean.getList(string);
                            CityListAdapter cityListAdapter = new CityListAdapter(getApplicationContext(), CityDATA, R.layout.item_address_city_list);
                            CityList.setAdapter(cityListAdapter);
                            // The popup is shown only here, once data arrives. The item listener
                            // dismisses it right after starting the next request, so between
                            // levels it disappears and comes back when this callback runs.
                            window.showAtLocation(Add, Gravity.CENTER, 0, 0);
                        } else {
                            // On an error code the popup stays hidden, and step keeps its advanced
                            // value until the label is tapped again, which resets it.
                            ToastShow.Show(getApplicationContext(), JsonData.getString(string, "message"));
                        }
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
            // Reached only if building the request throws before anything is sent; it closes any
            // loading dialog.
            closeRequestDialog();
        }
    }

    private void addaddress() {

        final String token = ShareUtils.getToken(getApplicationContext());// * 用户token
        final String phone = Phone.getText().toString();
        final String name = Name.getText().toString();
        final String detail = Detail.getText().toString();
        // The composed label is read only for the emptiness check; the separate name and id fields
        // are what gets posted.
        final String city = City.getText().toString();

        // Checks run in this order and stop at the first failure, each with its own toast. The
        // detail text needs at least 5 characters, so a 4-character address is rejected.
        if (name.length() == 0) {
            ToastShow.Show(getApplicationContext(), "请输入收货人");
            return;
        }
        if (phone.length() == 0) {
            ToastShow.Show(getApplicationContext(), "请输入收货人电话号码");
            return;
        }
        // City's text is written only in initView for an edited address and at the final picker
        // step. A non-empty label therefore means the province, city and area fields below have
        // all been set.
        if (city.length() == 0) {
            ToastShow.Show(getApplicationContext(), "请选择城市");
            return;
        }
        if (detail.length() < 5) {
            ToastShow.Show(getApplicationContext(), "请输入详细地址");
            return;
        }

        final RequestParams params = new RequestParams();
        String URL;
        // Create mode posts to the add path. Edit mode adds the existing address id and posts to
        // the second path.
        if (addressbean == null) {
            URL = "/api/Address/addAddress";
        } else {
            params.put("id", String.valueOf(addressbean.getId()));
            URL = "/api/Address/pudAddress";
        }
        LogUtil.i(addressbean+"   +   "+URL);

        try {
            params.put("token", token);
            params.put("mobile", phone);
            params.put("realname", name);
            params.put("province", province);
            params.put("cityid", cityid);
            params.put("provinceid", provinceid);
            params.put("areaid", areaid);
            params.put("city", city_tv);
            params.put("area", area);
            params.put("address", detail);

            try {
                AsyncHttpClient client = new AsyncHttpClient();
                String url = "https://app.example";
                final String finalURL = URL;
                client.post(url + finalURL, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        showRequestDialog("正在加载...");
                        LogUtil.i("开始加载数据");
                    }

                    @Override
                    public void onSuccess(String string) {
                        LogUtil.i(string);
                        if (JsonData.getCode(string) == 200) {
                            ToastShow.Show(getApplicationContext(), "操作成功");
                            // Back to the list this form was opened from (it keeps its "type" extra and
                            // reloads in onNewIntent), not a new list without that extra.
                            startActivity(new Intent(getApplicationContext(), AddressManagerActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                            mHandler.sendEmptyMessageDelayed(-100, 500);
                        } else {
                            ToastShow.Show(getApplicationContext(), JsonData.getString(string, "message"));
                        }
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

    private void initCityView() {
        // Inflated once and reused for every level; only its adapter changes between requests.
        View cityView = getLayoutInflater().inflate(
                R.layout.pop_get_city_select_type, null);
        CityList = (ListView) cityView.findViewById(R.id.get_city_list);
        // The true argument makes the popup focusable, so it takes touches and key events while
        // shown.
        window = new PopupWindow(cityView,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT, true);
        window.setBackgroundDrawable(new BitmapDrawable());
        CityList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Recorded before branching so that the next getCity call, at any level, uses the
                // tapped entry as its parent.
                parentid = CityDATA.get(position).getCode();
                // step is raised before getCity so the request carries the parent code and the
                // next tap is read as the following level.
                if (step == 0) {
                    pickedProvince = CityDATA.get(position).getArea();
                    step++;
                    pickedProvinceId = CityDATA.get(position).getCode();
                    getCity();
                } else if (step == 1) {
                    pickedCityId = CityDATA.get(position).getCode();
                    pickedCity = CityDATA.get(position).getArea();
                    step ++;
                    getCity();
                } else {
                    // Final level: commits the held province and city together with the tapped
                    // area, so the names and ids come from one complete pick.
                    province = pickedProvince;
                    provinceid = pickedProvinceId;
                    city_tv = pickedCity;
                    cityid = pickedCityId;
                    area = CityDATA.get(position).getArea();
                    areaid = CityDATA.get(position).getCode();
                    City.setText(province + city_tv + area);
                }
                // Runs on every tap, including right after a request has started; the popup
                // returns only if that request succeeds.
                window.dismiss();
            }
        });
    }

}
