/*
 * Builds the checkout page for the four order types in mType, submits the order, and hands it off
 * to a payment channel. onCreate reads the intent extras. getBuyNow then posts the goods, quantity
 * or cart ids, plus any chosen address, to a type-specific preview endpoint and fills the goods
 * list, prices, freight and address from the reply. Picking an address or a receive type calls
 * getBuyNow again, so price follows the latest successful preview. payForOrder checks the choices
 * against that price and posts the order, and gotoPay routes the returned order id to WeChat, to
 * Alipay, or to Zhifu for commission or balance.
 */
package com.miveza.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.UserInfoUtil;
import com.cytetor.utils.Utils;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.miveza.config.ToastShow;
import com.miveza.entity.AddressBean;
import com.miveza.entity.MakeOrderBean;
import com.miveza.entity.UserInfoBean;
import com.miveza.entity.home.ReceiveStoreBean;
import com.miveza.goods.PingtuanDetail;
import com.miveza.main.BaseActivity;
import com.miveza.main.LoginActivity;
import com.miveza.main.R;
import com.miveza.main.alipay.PayResult;
import com.miveza.main.manager.AddressManagerActivity;
import com.miveza.main.wxapi.MyPayActivity;
import com.miveza.main.wxapi.WXPay;
import com.miveza.main.wxapi.WXPayEntryActivity;
import com.miveza.user.SetUser;
import com.miveza.user.Zhifu;
import com.miveza.view.MakeOrderReceiveTypePopupWindow;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

import java.util.ArrayList;
import java.util.Map;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class MakeOrderFromDetailActivity extends BaseActivity {

    private static final String TAG = MakeOrderFromDetailActivity.class.getSimpleName();

    /**
     * Request code for the address picker; onActivityResult reacts only to this code together with
     * RESULT_OK (-1).
     */
    private static final int REQUEST_CODE_SELECT_ADDRESS = 1000;
    /**
     * Static flag read outside this class: initView sets it true only for a group-buy order (mType
     * 3) and false for every other type, so it reflects the most recently opened checkout.
     */
    public static boolean sIsGroup = false;
    @BindView(R.id.ll_receive_address)
    LinearLayout mReceiveAddressLayout;
    @BindView(R.id.ll_address)
    LinearLayout mAddressLayout;
    @BindView(R.id.tv_bottom_address)
    TextView mBottomAddressTextView;
    @BindView(R.id.rv_order_goods)
    RecyclerView mOrderGoodsRecyclerView;
    @BindView(R.id.tv_no_address)
    TextView mNoAddressTextView;
    @BindView(R.id.tv_receiver_name)
    TextView mReceiverNameTextView;
    @BindView(R.id.tv_receiver_detail_address)
    TextView mReceiverDetailAddressTextView;
    @BindView(R.id.ck_pay_type_wechat)
    CheckBox mWeChatPayCheckBox;
    @BindView(R.id.ck_pay_type_alipay)
    CheckBox mAliPayCheckBox;
    @BindView(R.id.ck_pay_type_commission)
    CheckBox mCommissionPayCheckBox;
    @BindView(R.id.ck_pay_type_balance)
    CheckBox mBalancePayCheckBox;
    @BindView(R.id.tv_total_price)
    TextView mTotalGoodsPriceTextView;
    @BindView(R.id.tv_balance)
    TextView mBalanceTextView;
    @BindView(R.id.tv_commission)
    TextView mCommissionTextView;
    @BindView(R.id.tv_freight)
    TextView mFreightTextView;
    @BindView(R.id.et_remark)
    EditText mRemarkEditText;
    @BindView(R.id.tv_receiver_phone)
    TextView mReceiverPhoneTextView;
    @BindView(R.id.tv_make_discount)
    TextView mDiscountTextView;
    @BindView(R.id.tv_actual_total_price)
    TextView mActualTotalTextView;
    @BindView(R.id.tv_receive_type)
    TextView mReceiveTypeTextView;
    @BindView(R.id.rl_discount_prompt)
    RelativeLayout mDiscountPromptLayout;
    @BindView(R.id.tv_discount_prompt)
    TextView mDiscountPromptTextView;
    /**
     * Selected delivery address. It is set from the picker result, then replaced by whatever
     * address the preview reply carries, and is null when the reply has none.
     */
    private AddressBean mReceiverAddressBean;
    /**
     * For mType 1 mGoodsId stays null and mGoodsSpec carries the cart ids, which are sent as the
     * cartid parameter.
     */
    private String mGoodsId, mGoodsSpec;
    /**
     * Quantity from the intent; it is not read for cart orders.
     */
    private int mNumber;
    /**
     * Current payment choice. It starts as WeChat in the constructor, is switched by the pay-type
     * rows, and refreshPayType keeps the checkboxes in step.
     */
    private PayType mPayType;
    private UserInfoBean mUserInfoBean;
    /**
     * Amount payable from the last successful preview: the server price, minus the member discount
     * for every level other than 1. payForOrder checks commission and balance against it, and
     * gotoPay passes it to Zhifu.
     */
    private float price;
    /**
     * Leave-page confirmation popup, rebuilt on each showExitWindow call.
     */
    private PopupWindow mExitWindow;
    /**
     * Pickup store chosen in the receive-type popup. It is kept when the user switches back to
     * express, but getBuyParams only sends it for the Store type.
     */
    private ReceiveStoreBean mReceiveStoreBean;
    private SlimAdapter mSlimAdapter;
    /**
     * The same list instance is handed to the adapter once in initView; getBuyNow clears and
     * refills it in place and then notifies the adapter.
     */
    private ArrayList<MakeOrderBean> mOrderGoodsArray;
    /**
     * 0 立即购买
     * 1 购物车支付
     * 2 秒杀
     * 3 拼团
     */
    private int mType = 0;
    /**
     * Express or store pickup; it decides deliveryType and storeid in getBuyParams and the label
     * set by refreshReceiveTypeTextView.
     */
    private ReceiveType mReceiveType;

    /**
     * Defaulting to WeChat here matches initView checking the WeChat box.
     */
    public MakeOrderFromDetailActivity() {
        mPayType = PayType.WeChat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_order_from_detail);
        ButterKnife.bind(this);
        // initData must run before initView, which reads mUserInfoBean and binds mOrderGoodsArray
        // to the adapter. getBuyNow runs last because it needs the extras read in initView and an
        // adapter to refill.
        initData();
        initView();
        getBuyNow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit popup and super is skipped, so the activity closes only when the
        // user confirms there.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitWindow();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // -1 is RESULT_OK; a cancelled picker or another request code leaves the address as it
        // was.
        if (requestCode == REQUEST_CODE_SELECT_ADDRESS && resultCode == -1) {
            // The picker returns the AddressBean as a serializable extra under "address"; a null
            // bean leaves the screen unchanged.
            mReceiverAddressBean = (AddressBean) data.getSerializableExtra("address");
            Log.d(TAG, "onNewIntent: and address is " + mReceiverAddressBean);
            if (mReceiverAddressBean != null) {
                Log.d(TAG, "onNewIntent: address id is " + mReceiverAddressBean.getId() + " and address is " + mReceiverAddressBean.getAddress());
                mReceiverNameTextView.setText(mReceiverAddressBean.getRealname());
                mReceiverPhoneTextView.setText(mReceiverAddressBean.getMobile());
                mReceiverDetailAddressTextView.setText(mReceiverAddressBean.getProvince() + mReceiverAddressBean.getCity() +
                        mReceiverAddressBean.getArea() + mReceiverAddressBean.getAddress());
                mReceiveAddressLayout.setVisibility(View.VISIBLE);
                mNoAddressTextView.setVisibility(View.GONE);
                // Fetches the preview again so getGetBuyParams sends the new addressid, and prices
                // and address are refreshed from the reply.
                getBuyNow();
            }
        }
    }

    private void initData() {
        // Cached profile for the current token; initView and payForOrder read its credit fields
        // and pay-password flag.
        mUserInfoBean = UserInfoUtil.getUserInfo(getApplicationContext(), ShareUtils.getToken(getApplicationContext()));
        mReceiveStoreBean = null;
        mOrderGoodsArray = new ArrayList<>();
        // Express is the default, so no pickup store is required until the user picks one.
        mReceiveType = ReceiveType.Express;
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras, or getInt on a null bundle throws.
        mType = bundle.getInt("type");
        Log.d(TAG, "initView: mType is " + mType);
        // Group buy also stamps PingtuanDetail.addtime with the current time in milliseconds.
        if (mType == 3) {
            sIsGroup = true;
            PingtuanDetail.addtime = System.currentTimeMillis();
        } else {
            sIsGroup = false;
        }
        // Cart orders (type 1) read only spec, which holds the cart ids; the other types also read
        // goods id and quantity.
        if (mType != 1) {
            mNumber = bundle.getInt("number");
            mGoodsId = bundle.getString("goodsid");
            mGoodsSpec = bundle.getString("spec");
        } else {
            mGoodsSpec = bundle.getString("spec");
        }
        // Without a cached user the balance and commission labels keep their layout text.
        if (mUserInfoBean != null) {
            // credit2 is shown as the balance and credit1 as the commission. credit2 must be a numeric
            // string, or parsing throws; an empty credit1 counts as 0.
            mBalanceTextView.setText(String.format("%.2f", Double.parseDouble(mUserInfoBean.getCredit2())));
            mCommissionTextView.setText(String.format("%.2f", TextUtils.isEmpty(mUserInfoBean.getCredit1()) ? 0 : Double.parseDouble(mUserInfoBean.getCredit1())));
        }

        mWeChatPayCheckBox.setChecked(true);
        // Writes the initial express label before any preview arrives.
        refreshReceiveTypeTextView();

        // Giving the address row focus keeps the remark EditText from starting out focused.
        mAddressLayout.setFocusable(true);
        mAddressLayout.setFocusableInTouchMode(true);
        mAddressLayout.requestFocus();

        // Vertical scrolling of the goods list is turned off.
        mOrderGoodsRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mOrderGoodsRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Adds an 8dp gap above every row except the first.
                if (parent.getChildLayoutPosition(view) != 0) {
                    outRect.top = Utils.dpToPx(getResources(), 8);
                } else {
                    outRect.top = 0;
                }
            }
        });
        mSlimAdapter = SlimAdapter.create()
                .register(R.layout.item_make_order_goods, new SlimInjector<MakeOrderBean>() {
                    @Override
                    public void onInject(MakeOrderBean data, IViewInjector injector) {
                        GlideApp.with(MakeOrderFromDetailActivity.this)
                                .load(data.getThumb())
                                .error(R.drawable.loading_faild)
                                .into((ImageView) injector.findViewById(R.id.iv_goods_img));
                        injector.text(R.id.tv_goods_name, data.getTite())
                                .text(R.id.tv_market_price, data.getMarketprice())
                                .text(R.id.tv_goods_number, "x " + data.getNumber());
                        // Each bound row rereads the cached user to get the member level, and that
                        // level string must parse as an integer.
                        UserInfoBean userInfoBean = UserInfoUtil.getUserInfo(MakeOrderFromDetailActivity.this, ShareUtils.getToken(MakeOrderFromDetailActivity.this));
                        int level = Integer.valueOf(userInfoBean.getLevel());
                        // marketprice arrives with a ￥ prefix, which is stripped before parsing.
                        float marketPrice = Float.valueOf(data.getMarketprice().replace("￥", ""));
                        float costPrice = Float.valueOf(data.getCostprice());
                        int count = Integer.valueOf(data.getNumber());
                        float discount = 0;
                        // The per-row saving is (market − cost) × count × save rate / 100. For
                        // example, market 120, cost 100, count 2 and a save rate of 10 give 20 × 2
                        // × 10 / 100 = 4.
                        discount += (marketPrice - costPrice) * count * Utils.getSaveRate(MakeOrderFromDetailActivity.this) / 100;
                        // Levels 2 and up see the discount row and a total reduced by the
                        // discount; lower levels see the undiscounted total.
                        if (level >= 2) {
                            injector.visibility(R.id.rl_discount, View.VISIBLE);
                            injector.text(R.id.tv_discount, String.format("-￥ %.2f", discount));
                            injector.text(R.id.tv_total_price, "￥ " + String.format("%.2f", data.getFloatMarketprice() - discount));
                        } else {
                            injector.visibility(R.id.rl_discount, View.GONE);
                            injector.text(R.id.tv_total_price, "￥ " + data.getFloatMarketprice());
                        }
                        injector.text(R.id.tv_total_count, String.format(getString(R.string.make_order_goods_count), count));
                    }
                }).enableDiff()
                .attachTo(mOrderGoodsRecyclerView);
        // Binds the still-empty list; rows appear once getBuyNow fills it.
        mSlimAdapter.updateData(mOrderGoodsArray);
    }

    @OnClick({R.id.iv_back, R.id.tv_pay, R.id.ll_pay_type_wechat, R.id.ll_pay_type_alipay, R.id.ll_pay_type_commission, R.id.ll_pay_type_balance,
            R.id.ll_address, R.id.rl_receive_type})
    public void onClickView(View view) {
        // The four pay-type rows set mPayType and redraw the checkboxes. The address row opens
        // AddressManagerActivity for a result handled in onActivityResult.
        switch (view.getId()) {
            case R.id.iv_back:
                showExitWindow();
                break;
            case R.id.tv_pay:
                payForOrder();
                break;
            case R.id.ll_pay_type_wechat:
                mPayType = PayType.WeChat;
                refreshPayType();
                break;
            case R.id.ll_pay_type_alipay:
                mPayType = PayType.AliPay;
                refreshPayType();
                break;
            case R.id.ll_pay_type_commission:
                mPayType = PayType.Commission;
                refreshPayType();
                break;
            case R.id.ll_pay_type_balance:
                mPayType = PayType.Balance;
                refreshPayType();
                break;
            case R.id.ll_address:
                Intent intent = new Intent();
                intent.setClass(MakeOrderFromDetailActivity.this, AddressManagerActivity.class);
                intent.putExtra("type", 0);
                startActivityForResult(intent, REQUEST_CODE_SELECT_ADDRESS);
                break;
            case R.id.rl_receive_type:
                showReceiveTypePopupWindow();
                break;
            default:
        }
    }

    private void showAddress() {
        Log.d(TAG, "showAddress: ");
        // Fills both the top address card and the bottom summary line, or switches to the
        // no-address prompt when the preview returned no address.
        if (mReceiverAddressBean != null) {
            mReceiveAddressLayout.setVisibility(View.VISIBLE);
            mNoAddressTextView.setVisibility(View.GONE);

            mReceiverNameTextView.setText(mReceiverAddressBean.getRealname());
            mReceiverPhoneTextView.setText(mReceiverAddressBean.getMobile());
            mReceiverDetailAddressTextView.setText(mReceiverAddressBean.getProvince() + mReceiverAddressBean.getCity() +
                    mReceiverAddressBean.getArea() + mReceiverAddressBean.getAddress());
            mBottomAddressTextView.setText(mReceiverAddressBean.getProvince() + mReceiverAddressBean.getCity() +
                    mReceiverAddressBean.getArea() + mReceiverAddressBean.getAddress());
        } else {
            mReceiveAddressLayout.setVisibility(View.GONE);
            mNoAddressTextView.setVisibility(View.VISIBLE);
            mBottomAddressTextView.setText(R.string.make_order_add_address);
        }
    }

    private void refreshPayType() {
        // Clears all four boxes first so exactly one ends up checked.
        mWeChatPayCheckBox.setChecked(false);
        mAliPayCheckBox.setChecked(false);
        mCommissionPayCheckBox.setChecked(false);
        mBalancePayCheckBox.setChecked(false);
        switch (mPayType) {
            case WeChat:
                mWeChatPayCheckBox.setChecked(true);
                break;
            case AliPay:
                mAliPayCheckBox.setChecked(true);
                break;
            case Commission:
                mCommissionPayCheckBox.setChecked(true);
                break;
            case Balance:
                mBalancePayCheckBox.setChecked(true);
                break;
            default:
        }
    }

    // 用户提交订单
    public void payForOrder() {
        // Checks run in order and stop at the first failure: address, then the pickup store when
        // Store is chosen, then commission or balance against price, then a pay password for
        // balance payment. For example, price 50 with credit1 "30" and commission chosen stops at
        // the commission toast.
        if (mReceiverAddressBean == null) {
            ToastShow.Show(getApplicationContext(), "请选择收货地址");
        } else if (mReceiveStoreBean == null && mReceiveType == ReceiveType.Store) {
            ToastShow.Show(getApplicationContext(), "请选择自提店铺");
        } else if (mPayType == PayType.Commission && (TextUtils.isEmpty(mUserInfoBean.getCredit1()) ? 0 : Double.parseDouble(mUserInfoBean.getCredit1())) < price) {
            ToastShow.Show(getApplicationContext(), "佣金余额不足，请选择其他支付方式！");
        } else if (mPayType == PayType.Balance && Double.parseDouble(mUserInfoBean.getCredit2()) < price) {
            ToastShow.Show(getApplicationContext(), "余额不足，请选择其他支付方式！");
        } else if (mPayType == PayType.Balance && mUserInfoBean.getIspaypassword().equals("0")) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), SetUser.class);
            intent.putExtra("ispassword", mUserInfoBean.getIspaypassword());
            showAlert(mOrderGoodsRecyclerView, "先设置支付密码", intent);
        } else {
            String remark = mRemarkEditText.getText().toString();
            try {
                // getBuyParams supplies the goods or cart fields and the delivery fields; token
                // and remark are added here.
                RequestParams params = getBuyParams();
                String path = getBuyPath();
                String token = ShareUtils.getToken(getApplicationContext());
                params.put("token", token);
                params.put("remark", remark);
                Log.d(TAG, "payForOrder: path is " + path);
                try {
                    new AsyncHttpClient().post("https://api.shop.example" + path, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            showRequestDialog("正在加载...");
                            LogUtil.i("开始加载数据");
                        }

                        @Override
                        public void onSuccess(String result) {
                            // Only code 200 goes on to payment. Any other code shows the server's
                            // message and leaves the user on this page.
                            if (JsonData.getCode(result) == 200) {
                                gotoPay(result);
                            } else {
                                ToastShow.Show(getApplicationContext(), JsonData.getString(result, "message"));
                            }
                            closeRequestDialog();
                        }

                        @Override
                        public void onFailure(Throwable arg0) {
                            closeRequestDialog();
                            LogUtil.i("加载数据失败");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Closes the dialog if building the request throws before it is sent.
                closeRequestDialog();
            }
        }
    }

    private void gotoPay(String result) {
        // JsonData里面解析出orderId
        String orderId = JsonData.getString(JsonData.getString(result, "data"), "order");
        ShareUtils.setMsg(this, "orderid", orderId);
        switch (mPayType) {
            case WeChat:
                // The WeChat branch re-reads the same order field instead of using orderId.
                payByWeChat(JsonData.getString(JsonData.getString(result, "data"), "order"));
                break;
            case AliPay:
                ShareUtils.setMsg(this, "orderid", orderId);
                payByAliPay(orderId);
                break;
            case Commission:
                // Commission and balance both continue in Zhifu, told apart by type 0 or 1. price
                // goes as a two-decimal string, so 49.5 becomes "49.50".
                Intent intentInfo = new Intent(this, Zhifu.class);
                intentInfo.putExtra("type", 0);
                intentInfo.putExtra("price", String.format("%.2f", price));
                intentInfo.putExtra("orderid", orderId);
                startActivity(intentInfo);
                break;
            case Balance:
                Intent balanceIntent = new Intent(this, Zhifu.class);
                balanceIntent.putExtra("type", 1);
                balanceIntent.putExtra("price", String.format("%.2f", price));
                balanceIntent.putExtra("orderid", orderId);
                startActivity(balanceIntent);
                break;
            default:
                ToastShow.Show(this, "下单成功！");
                finishdely(500);
        }
    }

    /**
     * 去微信支付
     *
     * @param orderid
     */
    private void payByWeChat(String orderid) {
        try {
            WXPayEntryActivity.type = 0;
            String token = ShareUtils.getToken(MakeOrderFromDetailActivity.this);
            RequestParams params = new RequestParams();
            params.put("orderid", orderid);
            params.put("token", token);
            try {
                // The wxPay request carries only the order id and the token.
                new AsyncHttpClient().post("https://api.shop.example" + "/api/Wxpay/wxPay", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        showRequestDialog("正在加载微信支付...");
                        LogUtil.i("开始加载数据");
                    }

                    @Override
                    public void onSuccess(String result) {
                        // On code 200 the whole reply goes to WXPay. In both branches this page
                        // closes after 1000 ms, while a network failure keeps it open.
                        if (JsonData.getCode(result) == 200) {
                            new WXPay(getApplicationContext(), result);
                        } else {
                            ToastShow.Show(getApplicationContext(), JsonData.getString(result, "message"));
                        }
                        closeRequestDialog();
                        finishdely(1000);
                    }

                    @Override
                    public void onFailure(Throwable arg0) {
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

    private String getGetBuyPath() {
        // Preview endpoint for each mType; any other value yields an empty path.
        String path = "";
        switch (mType) {
            case 0:
                path = "/api/order/getBuyNow";
                break;
            case 1:
                path = "/api/order/getCartBuy";
                break;
            case 2:
                path = "/api/Seckill/getBuyNow";
                break;
            case 3:
                path = "/api/Groups/getBuyNow";
                break;
        }
        return path;
    }

    private String getBuyPath() {
        // Order-creation endpoint, paired with getGetBuyPath by mType; any other value yields an
        // empty path.
        String path = "";
        switch (mType) {
            case 0:
                path = "/api/order/buyNow";
                break;
            case 1:
                path = "/api/order/CartBuy";
                break;
            case 2:
                path = "/api/Seckill/BuyNow";
                break;
            case 3:
                path = "/api/Groups/BuyNow";
                break;
        }
        return path;
    }

    private RequestParams getGetBuyParams() {
        Log.d(TAG, "getGetBuyParams: ");
        String token = ShareUtils.getToken(getApplicationContext());
        RequestParams params = new RequestParams();
        params.put("token", token);
        // Types 0, 2 and 3 send the same goods id, spec and quantity; type 1 sends the cart ids
        // from mGoodsSpec as cartid.
        switch (mType) {
            case 0:
                params.put("goodsid", mGoodsId);
                params.put("spec", mGoodsSpec);
                params.put("number", String.valueOf(mNumber));
                break;
            case 1:
                params.put("cartid", mGoodsSpec);
                break;
            case 2:
                params.put("goodsid", mGoodsId);
                params.put("spec", mGoodsSpec);
                params.put("number", String.valueOf(mNumber));
                break;
            case 3:
                params.put("goodsid", mGoodsId);
                params.put("spec", mGoodsSpec);
                params.put("number", String.valueOf(mNumber));
                break;
        }
        // addressid is sent only once an address is known, so the first preview can run without
        // one.
        if (mReceiverAddressBean != null) {
            params.put("addressid", String.valueOf(mReceiverAddressBean.getId()));
        }
        Log.d(TAG, "getGetBuyParams: type is " + mType);
        return params;
    }

    private RequestParams getBuyParams() {
        // Carries no token; payForOrder adds token and remark after calling this.
        RequestParams params = new RequestParams();
        switch (mType) {
            case 0:
                params.put("goodsid", mGoodsId);
                params.put("number", String.valueOf(mNumber));
                params.put("spec", mGoodsSpec);
                LogUtil.i("mReceiverAddressBean.getId()=" + mReceiverAddressBean.getId());
                break;
            case 1:
                params.put("cartid", mGoodsSpec);
                break;
            case 2:
                params.put("goodsid", mGoodsId);
                params.put("number", String.valueOf(mNumber));
                params.put("spec", mGoodsSpec);
                break;
            case 3:
                params.put("goodsid", mGoodsId);
                params.put("number", String.valueOf(mNumber));
                params.put("spec", mGoodsSpec);
                break;
        }
        if (mReceiverAddressBean != null) {
            params.put("addressid", String.valueOf(mReceiverAddressBean.getId()));
        }
        // Express sends deliveryType 0 with storeid 0. Store sends deliveryType 1 with the store's
        // id, and sends neither field when no store is set, a case payForOrder already refuses.
        if (mReceiveType == ReceiveType.Express) {
            params.put("deliveryType", String.valueOf(0));
            params.put("storeid", String.valueOf(0));
        } else if (mReceiveType == ReceiveType.Store) {
            if (mReceiveStoreBean != null) {
                params.put("storeid", String.valueOf(mReceiveStoreBean.getId()));
                params.put("deliveryType", String.valueOf(1));
            }
        }
        return params;
    }

    /**
     * 去支付宝支付
     *
     * @param orderid
     */
    private void payByAliPay(final String orderid) {
        try {
            // Asks the server for an order-info string for this order id, then hands it to the
            // Alipay SDK on a worker thread.
            String token = ShareUtils.getToken(getApplicationContext());
            RequestParams params = new RequestParams();
            params.put("orderid", orderid);
            params.put("token", token);
            try {
                new AsyncHttpClient().post("https://api.shop.example" + "/api/Pay/alipay", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        showRequestDialog("正在加载支付...");
                        LogUtil.i("开始加载数据");
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.i(result);
                        if (JsonData.getCode(result) == 200) {
                            // On code 200 the data field is the order info passed to
                            // payOnWorkerThread, and the order id is saved again under orderid
                            // first.
                            WXPayEntryActivity.type = 0;
                            String orderinfo = JsonData.getString(result, "data");
                            ShareUtils.setMsg(getApplicationContext(), "orderid", orderid);
                            payOnWorkerThread(orderinfo);
                        } else {
                            ToastShow.Show(getApplicationContext(), JsonData.getString(result, "message"));
                        }
                        // The dialog closes as soon as this request returns; the SDK result
                        // arrives later through handler.
                        closeRequestDialog();

                    }

                    @Override
                    public void onFailure(Throwable arg0) {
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
     * 支付宝支付结果回调
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs on the main thread, because the Handler was created while the activity was
        // constructed, and receives the map that payV2 returned.
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            @SuppressWarnings("unused")
            String result = payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MyPayActivity.class);
            // Status "9000" closes the dialog and opens MyPayActivity with resultcode 0. "8000"
            // only shows a toast and stays here. Any other status opens MyPayActivity with
            // resultcode 1. Both branches that open MyPayActivity also finish this activity.
            if (TextUtils.equals(resultStatus, "9000")) {
                closeRequestDialog();
                intent.putExtra("resultcode", 0);
                finish();
                startActivity(intent);
            } else {
                if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(MakeOrderFromDetailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MakeOrderFromDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    intent.putExtra("resultcode", 1);
                    startActivity(intent);
                    finish();
                }
            }
        }
    };

    /**
     * 支付宝支付业务
     *
     * @param orderInfo
     */
    private void payOnWorkerThread(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs off the main thread and its result
        // map is posted to handler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(MakeOrderFromDetailActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Flattens one level of nesting: goods [[a, b], c] becomes [a, b, c]. Arrays nested deeper
     * stay nested, and an empty input gives an empty array.
     */
    private static JSONArray flattenGoods(JSONArray goods) {
        JSONArray flat = new JSONArray();
        for (int i = 0; i < goods.size(); i++) {
            Object item = goods.get(i);
            if (item instanceof JSONArray) {
                flat.addAll((JSONArray) item);
            } else {
                flat.add(item);
            }
        }
        return flat;
    }

    public void getBuyNow() {
        String token = ShareUtils.getToken(getApplicationContext());
        Log.d(TAG, "getBuyNow: token present is " + !TextUtils.isEmpty(token));
        // With no token the preview is skipped and the login screen opens instead.
        if (null != token && !token.equals("")) {
            try {
                String path;
                // token is put again after building params, so it is present for every type.
                RequestParams params = getGetBuyParams();
                params.put("token", token);
                path = getGetBuyPath();
                try {
                    new AsyncHttpClient().post("https://api.shop.example" + path, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            showRequestDialog("正在加载...");
                            LogUtil.i("开始加载数据");
                        }

                        @Override
                        public void onSuccess(String result) {
                            LogUtil.i(result);
                            if (JsonData.getCode(result) == 200) {
                                String dataStr = JsonData.getString(result, "data");
                                JSONObject object = JSON.parseObject(dataStr);
                                // The reply's address replaces the held one. An empty address
                                // field clears it, and showAddress below then shows the no-address
                                // prompt.
                                if (!TextUtils.isEmpty(object.getString("address"))) {
                                    mReceiverAddressBean = JSON.parseObject(object.getString("address"),
                                            AddressBean.class);
                                } else {
                                    mReceiverAddressBean = null;
                                }
                                // price is reset from the reply on every call before any discount
                                // is applied, so repeated previews never subtract the discount
                                // twice.
                                price = object.getFloat("price");
                                mTotalGoodsPriceTextView.setText("￥" + String.format("%.2f", price));
                                UserInfoBean userInfoBean = UserInfoUtil.getUserInfo(
                                        MakeOrderFromDetailActivity.this, ShareUtils.getToken
                                                (MakeOrderFromDetailActivity.this));
                                // Level must parse as an integer. Level 1 sees the possible saving
                                // only as a prompt and pays the full price; every other level has
                                // the saving subtracted.
                                int level = Integer.valueOf(userInfoBean.getLevel());
                                if (level == 1) {
                                    // goods may arrive as an array of arrays, so it is flattened
                                    // before summing.
                                    JSONArray jsonArray = flattenGoods(object.getJSONArray("goods"));
                                    float discount = 0;
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // Same formula as the list rows, (market − cost) × number
                                        // × save rate / 100, summed over all goods.
                                        discount += (Float.valueOf(jsonObject.getString("marketprice")) -
                                                Float.valueOf(jsonObject.getString("costprice"))) *
                                                Integer.valueOf(jsonObject.getString("number")) *
                                                Utils.getSaveRate(MakeOrderFromDetailActivity.this) / 100;
                                    }
                                    mDiscountPromptLayout.setVisibility(View.VISIBLE);
                                    // The discount line stays at zero while the prompt text
                                    // carries the amount that would be saved.
                                    mDiscountTextView.setText(String.format("-￥%.2f", 0F));
                                    mDiscountPromptTextView.setText(String.format(getResources().getString(R.string.make_order_discount_prompt),
                                            discount));
                                    mActualTotalTextView.setText(String.format("￥ %.2f", price));
                                } else {
                                    JSONArray jsonArray = flattenGoods(object.getJSONArray("goods"));
                                    float discount = 0;
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        discount += (Float.valueOf(jsonObject.getString("marketprice")) -
                                                Float.valueOf(jsonObject.getString("costprice"))) *
                                                Integer.valueOf(jsonObject.getString("number")) *
                                                Utils.getSaveRate(MakeOrderFromDetailActivity.this) / 100;
                                    }
                                    // For example, price 100 with a summed discount of 4 leaves
                                    // price 96, shown as "￥ 96.00". For level 1 the same reply
                                    // shows "￥ 100.00", and the 4.00 appears only in the prompt.
                                    price = price - discount;
                                    mDiscountPromptLayout.setVisibility(View.GONE);
                                    mDiscountTextView.setText(String.format("-￥%.2f", discount));
                                    mActualTotalTextView.setText(String.format("￥ %.2f", price));
                                }

                                // Freight is only displayed; it is not added to price or to the
                                // actual total.
                                String dispatchprice = object.getString("dispatchprice");
                                // An empty or zero dispatchprice both show zero freight; any other
                                // value is shown with two decimals.
                                if (!TextUtils.isEmpty(dispatchprice)) {
                                    float dispatchpriceF = Float.parseFloat(dispatchprice);
                                    if (dispatchpriceF == 0) {
                                        mFreightTextView.setText("+ ￥0.00");
                                    } else {
                                        mFreightTextView.setText("+ ￥" + String.format("%.2f", dispatchpriceF));
                                    }
                                } else {
                                    mFreightTextView.setText("+ ￥0.00");
                                }
                                // The remark field is enabled once a preview has loaded.
                                mRemarkEditText.setEnabled(true);
                                showAddress();
                                // The raw data string is checked for a nested goods array to
                                // choose getList1 over getList, matching the two shapes
                                // flattenGoods handles.
                                if (dataStr.contains("goods\":[[")) {
                                    mOrderGoodsArray.clear();
                                    mOrderGoodsArray.addAll(MakeOrderBean.getList1(dataStr));
                                } else {
                                    mOrderGoodsArray.clear();
                                    mOrderGoodsArray.addAll(MakeOrderBean.getList(dataStr));
                                }
                                // A full refresh, after the shared list was refilled in place.
                                mSlimAdapter.notifyDataSetChanged();
                            } else {
                                ToastShow.Show(getApplicationContext(), JsonData.getString(result, "message"));

                            }
                            closeRequestDialog();
                        }

                        @Override
                        public void onFailure(Throwable arg0) {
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
        } else {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 离开页面确认弹窗
     */
    private void showExitWindow() {
        // Each call builds a new full-screen focusable popup. Cancel dismisses it and drops the
        // reference, while confirm dismisses it and finishes the activity.
        if (mExitWindow != null) {
            mExitWindow = null;
        }
        View inflate = getLayoutInflater().inflate(R.layout.dialog_delete_layout, null);
        mExitWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mExitWindow.setBackgroundDrawable(new BitmapDrawable());
        TextView cancel = inflate.findViewById(R.id.cancel);
        TextView sure = inflate.findViewById(R.id.sure);
        TextView msg = inflate.findViewById(R.id.msg);
        msg.setText("真的要走了么，离开宝贝会被抢走哦~");
        cancel.setOnClickListener(v -> {
            mExitWindow.dismiss();
            mExitWindow = null;
        });
        sure.setOnClickListener(v -> {
            mExitWindow.dismiss();
            finish();
        });
        mExitWindow.showAtLocation(mAddressLayout, Gravity.CENTER, 0, 0);
    }

    private void showReceiveTypePopupWindow() {
        // Choosing express reloads the preview at once. A store choice is applied and reloaded
        // only when the store is non-null; otherwise nothing changes.
        MakeOrderReceiveTypePopupWindow makeOrderReceiveTypePopupWindow = new MakeOrderReceiveTypePopupWindow(
                MakeOrderFromDetailActivity.this,
                new MakeOrderReceiveTypePopupWindow.SelectReceiveTypeInterface() {
                    @Override
                    public void selectExpressType() {
                        mReceiveType = ReceiveType.Express;
                        refreshReceiveTypeTextView();
                        getBuyNow();
                    }

                    @Override
                    public void selectStore(ReceiveStoreBean receiveStoreBean) {
                        if (receiveStoreBean != null) {
                            mReceiveType = ReceiveType.Store;
                            mReceiveStoreBean = receiveStoreBean;
                            refreshReceiveTypeTextView();
                            getBuyNow();
                        }
                    }
                });
        makeOrderReceiveTypePopupWindow.showAtLocation(mReceiveTypeTextView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void refreshReceiveTypeTextView() {
        // Store with no store chosen leaves the label unchanged.
        if (mReceiveType == ReceiveType.Express) {
            mReceiveTypeTextView.setText("快递配送");
        } else if (mReceiveType == ReceiveType.Store) {
            if (mReceiveStoreBean != null) {
                mReceiveTypeTextView.setText("自提-" + mReceiveStoreBean.getStoreName());
            }
        }
    }

    /**
     * Each value maps to one checkbox in refreshPayType and one branch in gotoPay.
     */
    private enum PayType {
        WeChat, AliPay, Commission, Balance
    }

    /**
     * Express maps to deliveryType 0 and Store to deliveryType 1 in getBuyParams.
     */
    private enum ReceiveType {
        Express, Store
    }
}
