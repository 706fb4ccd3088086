/*
 * Shows the signed-in user's saved delivery addresses fetched from the server. It handles the row
 * actions the adapter reports through changeListener: set default, choose, edit and delete.
 * mAddressList is a single list instance shared with the adapter, so each request changes it in
 * place and then notifies the adapter. Choosing a row returns it to the caller and finishes the
 * screen. Editing and the add button open AddAddressActivity, which brings this screen back to the
 * top after a save, and onNewIntent then reloads the list.
 */
package com.miveza.main.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.OnAdapterItemChangeListener;
import com.cytetor.utils.ShareUtils;
import com.miveza.config.ToastShow;
import com.miveza.entity.AddressBean;
import com.miveza.goods.adapter.AddressListAdapter;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

import java.util.ArrayList;

public class AddressManagerActivity extends BaseActivity {
    private static final String TAG = "AddressManagerActivity";

    /**
     * Values of the type extra; 0 is also what initData gets when the extras lack that key.
     */
    public static final int TYPE_MAKE_ODER = 0;
    /* 订单详情查看或修改地址 */
    public static final int TYPE_ORDER_DETAIL = 1;
    /*地址管理*/
    public static final int TYPE_MANAGE = 2;

    /**
     * Key of the launch-type int in the starting intent's extras.
     */
    public static final String BUNDLE_KEY_TYPE = "type";

    @BindView(R.id.list)
    ListView mListView;

    /**
     * Created once in initData and handed to the adapter. It is only cleared and refilled, never
     * reassigned, so the adapter keeps seeing the same data.
     */
    private ArrayList<AddressBean> mAddressList;
    private AddressListAdapter mAddressAdapter;
    // 当前界面状态
    private int mType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addressmanager);
        ButterKnife.bind(this);

        // initData must run before initView because the adapter is built around mAddressList.
        initData();
        initView();

        loadData();
    }

    private void initData() {
        // The starting intent must carry an extras bundle, since getExtras() returns null
        // otherwise; a bundle without the key yields 0.
        mType = getIntent().getExtras().getInt(BUNDLE_KEY_TYPE);
        mAddressList = new ArrayList<AddressBean>();
    }

    private void initView() {
        mAddressAdapter = new AddressListAdapter(getApplicationContext(), mAddressList,
                R.layout.item_address_list);
        // Routes the adapter's row actions to changeListener below.
        mAddressAdapter.setItemAdapterListener(changeListener);
        mListView.setAdapter(mAddressAdapter);
    }

    private void loadData() {
        getAddress();
    }

    @OnClick({R.id.tv_add_address})
    void clickView(View view) {
        switch (view.getId()) {
            case R.id.tv_add_address:
                // Opens the form with no address extra, so it creates a new address rather than
                // editing one.
                startActivity(new Intent(getApplicationContext(), AddAddressActivity.class));
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Reached when AddAddressActivity brings this running screen back with CLEAR_TOP and
        // SINGLE_TOP after a save. The new intent is not read, so mType is unchanged and only the
        // list is fetched again.
        getAddress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(100);
    }

    /**
     * 获取地址
     */
    private void getAddress() {
        final String token = ShareUtils.getToken(getApplicationContext());// * 用户token
        try {
            RequestParams param = new RequestParams();//获取post表单提交数据的类
            param.put("token", token);
            AsyncHttpClient client = new AsyncHttpClient();
            final String URL = "https://app.example/api/Address/getAddressList";
            try {
                client.post(URL, param, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        showRequestDialog("正在加载...");
                        LogUtil.i("开始加载数据");
                    }

                    @Override
                    public void onSuccess(String string) {
                        // A response is accepted only when code is 200 and data is present. When
                        // data is missing or an empty string, the old rows stay and the message
                        // field is shown instead.
                        JSONObject result = JSON.parseObject(string);
                        if (result != null && result.getInteger("code") == 200 && !TextUtils.isEmpty(result.getString("data"))) {
                            // The list is cleared and refilled rather than replaced, which keeps
                            // the instance the adapter holds.
                            mAddressList.clear();
                            mAddressList.addAll(JSON.parseArray(result.getString("data"), AddressBean.class));
                            mAddressAdapter.notifyDataSetChanged();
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

    /**
     * 删除地址
     *
     * @param position 地址位置
     */
    private void delete(final int position) {

        // 获取用户信息
        final String token = ShareUtils.getToken(getApplicationContext());// * 用户token

        try {
            RequestParams param = new RequestParams();//获取post表单提交数据的类
            param.put("token", token);
            // The id is read when the request is built; position is the adapter's index into
            // mAddressList.
            param.put("id", String.valueOf(mAddressList.get(position).getId()));
            AsyncHttpClient client = new AsyncHttpClient();
            final String URL = "https://app.example/api/address/deleteAddress";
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
                            // The row is removed locally at the same index instead of reloading
                            // the list.
                            mAddressList.remove(position);
                            mAddressAdapter.notifyDataSetChanged();
                            ToastShow.Show(getApplicationContext(), "删除成功！");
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

    /**
     * 设置默认地址
     *
     * @param position 地址位置
     */
    private void setDefaultAddress(int position) {

        // 获取用户信息
        final String token = ShareUtils.getToken(getApplicationContext());// * 用户token

        try {
            RequestParams param = new RequestParams();//获取post表单提交数据的类
            param.put("token", token);
            param.put("id", String.valueOf(mAddressList.get(position).getId()));
            AsyncHttpClient client = new AsyncHttpClient();
            final String URL = "https://app.example/api/address/defaultAddress";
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
                            //刷新列表设置默认地址
                            for (int i = 0; i < mAddressList.size(); i++) {
                                if (i == position) {
                                    mAddressList.get(i).setIsdefault(1);
                                } else {
                                    mAddressList.get(i).setIsdefault(0);
                                }
                                mAddressAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastShow.Show(getApplicationContext(), JsonData.getString(string, "message"));
                            // Redraws the rows from the unchanged data when the server refuses.
                            mAddressAdapter.notifyDataSetChanged();
                        }

                        closeRequestDialog();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // Same redraw after a network failure.
                        mAddressAdapter.notifyDataSetChanged();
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
     * The adapter reports action codes 0 set default, 1 choose, 2 edit and 3 delete; any other
     * code is ignored.
     */
    OnAdapterItemChangeListener changeListener = new OnAdapterItemChangeListener() {
        @Override
        public void adapterItemClickListener(int position, int action) {
            switch (action) {
                case 0:
                    // 设置默认地址
                    setDefaultAddress(position);
                    break;
                case 1:
                    // 地址选择，根据界面状态，判断是否返回（部分界面只能编辑）
                    if (mType == 4) {
                        return;
                    }
                    AddressBean addressBean = mAddressList.get(position);
                    Intent data = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("address", addressBean);
                    data.putExtras(bundle);
                    // The caller receives RESULT_OK with the AddressBean under "address", and the
                    // screen then finishes.
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    break;
                case 2:
                    // 编辑地址
                    Intent intent = new Intent(getApplicationContext(), AddAddressActivity.class);
                    Bundle bundles = new Bundle();
                    bundles.putSerializable("address", mAddressList.get(position));
                    intent.putExtras(bundles);
                    startActivity(intent);
                    break;
                case 3:
                    // 删除地址
                    delete(position);
                    break;
            }
        }

        @Override
        public void adapterItemChangeListener(int position) {

        }
    };
}
