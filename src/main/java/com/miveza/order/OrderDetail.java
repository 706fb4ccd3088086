/*
 * Shows one shop order fetched from the server, switches its action buttons by order status, and
 * sends the user's order actions back to the server. Cancel, delete, confirm receipt, change
 * address, WXPay payment and the detail fetch all go through operating(), which posts the params
 * from getParams to the path from getPath and passes each 200 response to setOrderTypeResult. A
 * GetDetail response fills shared fields (price, dispatchprice, ordersn, ordercreatetime,
 * GoodsDATA) through showdata, and the button handlers later read them. The views must be bound
 * before getData starts the first fetch. Alipay goes its own way: payzhifubao fetches an order
 * string, pag runs the SDK on a worker thread, and handler shows the result on the main thread.
 */
package com.miveza.order;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.easemob.helpdeskdemo.ui.ChatActivity;
import com.easemob.helpdeskdemo.ui.LoginActivity;
import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.OnDialogClickListener;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.UserInfoUtil;
import com.cytetor.utils.Utils;
import com.hyphenate.helpdesk.model.ContentFactory;
import com.miveza.config.ToastShow;
import com.miveza.entity.AddressBean;
import com.miveza.entity.GoodsBean;
import com.miveza.entity.MakeOrderBean;
import com.miveza.entity.OrderBean;
import com.miveza.entity.UserInfoBean;
import com.miveza.goods.AddCommentActivity;
import com.miveza.goods.GoodsDetailActivity;
import com.miveza.goods.adapter.MakeOrederAdapter;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;
import com.miveza.main.alipay.PayResult;
import com.miveza.main.manager.AddressManagerActivity;
import com.miveza.main.wxapi.MyPayActivity;
import com.miveza.main.wxapi.WXPay;
import com.miveza.main.wxapi.WXPayEntryActivity;
import com.miveza.shop.ShopList;
import com.miveza.user.SetUser;
import com.miveza.user.Zhifu;
import com.miveza.view.ListViewForScrollView;
import com.maxsmart.wheel.widget.OnWheelChangedListener;
import com.maxsmart.wheel.widget.WheelView;
import com.maxsmart.wheel.widget.adapters.ArrayWheelAdapter;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetail extends BaseActivity implements OnClickListener {

    public static boolean isUpdate;
    private MakeOrederAdapter adapter;
    /**
     * window is the confirm-receipt popup, built once by initExitWindows and reused. Paywindows
     * and deletewindows are rebuilt each time their popup opens.
     */
    private PopupWindow window, Paywindows, deletewindows;
    private View view, deleteview;
    private WheelView wheelView;
    /**
     * Message is the text view inside the confirm-receipt popup; showExit writes into it. The
     * Alipay handler below names android.os.Message fully qualified to avoid mixing it up with
     * this field.
     */
    private TextView vaule, Message, delete;
    /**
     * Order lines filled by showgoods. The field is null until the first GetDetail succeeds, and
     * several handlers read element 0, so they need at least one line.
     */
    private List<MakeOrderBean> GoodsDATA;
    private ListViewForScrollView listview;
    private AddressBean addressbean;
    private TextView ID, Status_tv, Status_jiage, orderdetail_zonji,
            orderdetail_yunfei, Yongjian, Yue, orderdetail_goods_price,
            orderdetail_edit;
    private TextView name, phone, detailaddress, over_tv, send_tv, paytime_tv;
    private ImageView Status_iv;
    private LinearLayout PayWeixin_LL, PayZhifubao_LL, PayYongjin_LL,
            PayYue_LL, orderdetail_over_LL, orderdetail_send_LL,
            orderdetail_paytime_LL, Address_LL, noaddress_LL, toaddress_LL;
    private TextView createtime;
    private ScrollView scrollView;
    private TextView orderdetail_all_price;
    private CheckBox PayWeixin_CK, PayZhifubao_CK, PayYongjin_CK, PayYue_CK;
    /**
     * Check boxes inside the pay popup. They are separate from the PayWeixin_CK group on the main
     * layout that showtype drives.
     */
    private CheckBox C1, C2, C3, C4;
    private TextView YundanId;
    /**
     * orderid comes from the "id" extra in getData or the "orderid" extra in onNewIntent; ordersn
     * comes from the detail response.
     */
    private String orderid, ordersn;
    /**
     * Courier fields written by showWuliu and passed unchanged to Wuliu by chakankuaidi.
     */
    String expresscom, expresssn, express;
    private String address;
    /**
     * Stays empty until showgoods sees at least one order line.
     */
    String goods_img = "";
    /**
     * Set from the picked address just before a ChangeAddress request, which getParams sends as
     * "addressid".
     */
    String addressid;
    /**
     * Goods subtotal, computed in showjiage as price minus dispatchprice.
     */
    private float goodsprice;
    private String dispatchprice;
    /**
     * Cancel reason sent with Cancel and Refunds; set from the wheel in initDelete.
     */
    private String cancel_remark;
    private String price;
    private String remark;
    private UserInfoBean infobean;
    /**
     * Spendable amounts parsed from the cached user info in initPayWindows. They stay 0 until that
     * popup has been opened with a non-null user.
     */
    private double yue, yongjin;
    /**
     * List tab index from the opening intent; after a cancel it is handed back to OrderList.
     */
    private int position = 0;
    /**
     * Formats to the minute in the device locale; all three time rows use it.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /**
     * Set by showtype: 1 to 4 for the main-layout pay rows, -1 while none has been picked.
     */
    private int payType = -1;
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every init step looks up views in it.
        setContentView(R.layout.activity_orderdetail);
        initView();
    }

    private void initView() {
        // The view-binding steps run first because getData writes into ID and starts a fetch whose
        // show* methods write into the other bound views.
        initMainPanel();
        initPayType();
        initAddress();
        initWuliu();
        inittimeview();
        getData();
    }

    private void initWuliu() {

        YundanId = (TextView) findViewById(R.id.orderdetail_kuaidi_number);
        Status_tv = (TextView) findViewById(R.id.orderdetail_status_tv);
        Status_jiage = (TextView) findViewById(R.id.orderdetail_status_jine);
        delete = (TextView) findViewById(R.id.orderdetail_delete);
        Status_iv = (ImageView) findViewById(R.id.orderdetail_status_iv);
        scrollView = (ScrollView) findViewById(R.id.scroll);

    }

    /**
     * Opens the base activity's confirmation dialog. Only a confirm in clickListener sends the
     * Delete request.
     */
    public void delete(View view) {
        initDeleteWindows(0, clickListener);
        showDelete(scrollView, "您确定要删除该订单记录么？删除记录后，不可恢复");
    }

    /**
     * Opens the cancel-reason wheel; the Cancel request is sent only from that popup's confirm
     * button.
     */
    public void cancel(View view) {
        initDelete();
    }

    /**
     * Re-buys only the first order line, with its option id, at quantity 1 (see addcast).
     */
    public void bugangin(View view) {

        addcast(GoodsDATA.get(0).getId(), GoodsDATA.get(0).getOptionid());
    }

    /**
     * Posts one item to the cart endpoint. On code 200 it shows a success toast, opens ShopList
     * and closes this screen; on any other code it shows the server's message. The loading dialog
     * opened in onStart is closed on every path.
     */
    public void addcast(String id, String specid) {
        final String token = ShareUtils.getToken(getApplicationContext());

        try {

            RequestParams params = new RequestParams();
            params.put("goodsid", id);
            params.put("token", token);
            params.put("number", String.valueOf(1));
            params.put("spec", specid);

            try {
                AsyncHttpClient client = new AsyncHttpClient();
                client.post("https://appv2.shop.example/api/Cart/addCart", params,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onStart() {

                                showRequestDialog("正在加载...");
                                LogUtil.i("开始加载数据");

                            }

                            @Override
                            public void onSuccess(String response) {
                                // JsonData.getCode reads the response's status code; only 200
                                // counts as success here and in operating.
                                if (JsonData.getCode(response) == 200) {
                                    ToastShow.showSuccess(getApplicationContext(), "添加购物车成功");

                                    Intent intent = new Intent(getApplicationContext(),
                                            ShopList.class);
                                    startActivity(intent);
                                    OrderDetail.this.finish();
                                } else {
                                    ToastShow.Show(getApplicationContext(),
                                            JsonData.getString(response, "message"));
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
    }

    /**
     * ordercreatetime is in seconds, so it is scaled to ms and compared with 15 min = 900,000 ms.
     * Example: created at 1,000,000 s = 1,000,000,000 ms and now 1,000,600,000 ms gives a 600,000
     * ms gap, so the picker opens. After the window the tap does nothing. It needs ordercreatetime
     * to be set by showstatus, or parseLong throws.
     */
    public void changeAddress(View view) {
        Long exittime = Long.parseLong(ordercreatetime) * 1000;
        if (System.currentTimeMillis() - exittime < 1000 * 60 * 15) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), AddressManagerActivity.class);
            intent.putExtra("type", 1);
            // Request code 1 is the one onActivityResult checks. Type 1 is passed to the address
            // screen as its picking mode.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick for request 1 is handled. The chosen address id is sent with
        // ChangeAddress, whose success handler fetches the detail again to redraw the address.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            addressbean = (AddressBean) data.getSerializableExtra("address");
            addressid = addressbean.getId();
            operating(OrderType.ChangeAddress);
        }
    }

    public void phone(View view) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed and the user
        // places the call.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4001234567"));
        startActivity(dialIntent);
    }

    /**
     * Confirmation callback for the delete dialog. Only a confirm sends Delete, and the id
     * argument is ignored.
     */
    OnDialogClickListener clickListener = new OnDialogClickListener() {

        @Override
        public void onClickListener(boolean isConfirm, int id) {

            if (isConfirm) {

                operating(OrderType.Delete);
            }
        }
    };

    /**
     * Fills the static ChatActivity.info with an order card before starting LoginActivity, which
     * the chat screen can read from there. The card holds the order number, goodsprice and the
     * first line's title and thumbnail. For example, with label L and ordersn SH1 the title is
     * "L：SH1".
     */
    public void kefu(View view) {

        Intent intent = new Intent();
        intent.putExtra("img_selected", 1);
        intent.putExtra("message_to", 1);
        ChatActivity.info = ContentFactory.createOrderInfo(null);
        ChatActivity.info.title("我的订单").orderTitle(String.format("%s：" + ordersn, getString(R.string.order_number)))
                .price("" + goodsprice).desc(GoodsDATA.get(0).getTite()).imageUrl(GoodsDATA.get(0).getThumb());
        intent.setClass(OrderDetail.this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Joins every line's goods id with "_": ids 12, 34 and 56 become "12_34_56". The image is
     * always taken from the first line.
     */
    public void pingjia(View view) {
        Intent intent = new Intent(getApplicationContext(), AddCommentActivity.class);
        StringBuffer sb = new StringBuffer();
        for (int s = 0; s < GoodsDATA.size(); s++) {
            if (s > 0) {
                sb.append("_");
            }
            sb.append(GoodsDATA.get(s).getId());
        }
        intent.putExtra("goods_img", GoodsDATA.get(0).getThumb());
        intent.putExtra("goodsid", sb.toString());
        intent.putExtra("orderid", orderid);

        startActivity(intent);
    }

    /**
     * tuikuan and chakantuikuan send the same extras to Tuikuang. goodsprice goes as a float
     * extra, while price and dispatchprice go as strings.
     */
    public void tuikuan(View view) {
        Intent intent = new Intent(getApplicationContext(), Tuikuang.class);
        intent.putExtra("orderid", orderid);
        intent.putExtra("dispatchprice", dispatchprice);
        intent.putExtra("goodsprice", goodsprice);
        intent.putExtra("price", price);
        startActivity(intent);
    }

    /**
     * Same as tuikuan plus the first line's goods id, sent to TuiHuang.
     */
    public void tuihuan(View view) {
        Intent intent = new Intent(getApplicationContext(), TuiHuang.class);
        intent.putExtra("orderid", orderid);
        intent.putExtra("goodsid", GoodsDATA.get(0).getId());
        intent.putExtra("dispatchprice", dispatchprice);
        intent.putExtra("goodsprice", goodsprice);
        intent.putExtra("price", price);
        startActivity(intent);
    }

    public void chakantuikuan(View view) {
        Intent intent = new Intent(getApplicationContext(), Tuikuang.class);
        intent.putExtra("orderid", orderid);
        intent.putExtra("dispatchprice", dispatchprice);
        intent.putExtra("goodsprice", goodsprice);
        intent.putExtra("price", price);
        startActivity(intent);
    }

    /**
     * The popup is built on first use only. An empty msg keeps the text set in initExitWindows.
     */
    public void queren(View view) {
        if (window == null) {
            initExitWindows();
        }
        showExit(Status_iv, "");
    }

    @Override
    public void showExit(View view, String msg) {

        if (msg.length() != 0) {
            Message.setText(msg);

        }

        window.showAtLocation(view, Gravity.CENTER, 0, 0);

    }

    /**
     * Builds a full-screen, focusable popup. Giving it a background drawable is what lets a
     * PopupWindow close on an outside touch or Back on older Android versions.
     */
    private void initExitWindows() {

        view = getLayoutInflater().inflate(R.layout.dialog_delete_layout, null);
        Utils.getScreenWidth(getApplicationContext());

        window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        window.setBackgroundDrawable(new BitmapDrawable());

        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView sure = (TextView) view.findViewById(R.id.sure);

        Message = (TextView) view.findViewById(R.id.msg);

        Message.setText("你是否收到该订单商品？");
        cancel.setText("未收货");
        sure.setText("已收货");
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                window.dismiss();

            }
        });

        // The popup is dismissed before Confirm is sent. On success the screen reopens through
        // setOrderTypeResult.
        sure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                window.dismiss();
                operating(OrderType.Confirm);
            }
        });

    }

    /**
     * Each tap builds and shows a fresh pay popup with new listeners.
     */
    public void zhifu(View view) {
        initPayWindows();
    }

    private void initPayWindows() {
        View view = getLayoutInflater().inflate(R.layout.dialog_pay_layout1, null);

        Paywindows = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        Paywindows.setBackgroundDrawable(new BitmapDrawable());

        // The popup is shown before its rows are wired. listview only serves as the window token
        // anchor.
        Paywindows.showAtLocation(listview, Gravity.CENTER, 0, 0);

        C1 = (CheckBox) view.findViewById(R.id.ck_pay_type_wechat);
        C2 = (CheckBox) view.findViewById(R.id.ck_pay_type_alipay);
        C3 = (CheckBox) view.findViewById(R.id.ck_pay_type_commission);
        C4 = (CheckBox) view.findViewById(R.id.ck_pay_type_balance);

        Yue = (TextView) view.findViewById(R.id.tv_balance);
        Yongjian = (TextView) view.findViewById(R.id.tv_commission);
        // User info cached under the current token. If it is null, yue and yongjin keep their
        // earlier values, which start at 0.
        infobean = UserInfoUtil.getUserInfo(getApplicationContext(), ShareUtils.getToken(getApplicationContext()));

        if (infobean != null) {
            // credit2 is parsed directly, while an empty credit1 counts as 0.
            yue = Double.parseDouble(infobean.getCredit2());
            yongjin = TextUtils.isEmpty(infobean.getCredit1()) ? 0 : Double.parseDouble(infobean.getCredit1());
            Yue.setText("" + yue);
            Yongjian.setText("" + yongjin);
        }
        // WXPay row: sends Pay. Its success branch in setOrderTypeResult passes the raw response
        // to WXPay.
        view.findViewById(R.id.ll_pay_type_wechat).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                C1.setChecked(true);
                C2.setChecked(false);
                C3.setChecked(false);
                C4.setChecked(false);
                Paywindows.dismiss();
                operating(OrderType.Pay);
            }
        });
        // Alipay row: starts the async order-string request, then closes the popup; the dialog
        // from that request covers the wait.
        view.findViewById(R.id.ll_pay_type_alipay).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                C1.setChecked(false);
                C2.setChecked(true);
                C4.setChecked(false);
                C3.setChecked(false);
                payzhifubao(orderid);
                Paywindows.dismiss();

            }
        });

        // Commission row: price is re-parsed on each tap. Example: price "59.90" with yongjin 50.0
        // gives 50.0 < 59.9, so a toast is shown and the popup stays open. A pay-password flag of
        // "0" sends the user to SetUser instead. Otherwise Zhifu opens with type 0. infobean must
        // be non-null here.
        view.findViewById(R.id.ll_pay_type_commission).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                C1.setChecked(false);
                C2.setChecked(false);
                C3.setChecked(true);
                C4.setChecked(false);
                double pri = Double.parseDouble(price);

                if (yongjin < pri) {

                    ToastShow.Show(getApplicationContext(), "佣金余额不足，请选择其他支付方式！");
                    return;
                }
                if (infobean.getIspaypassword().equals("0")) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), SetUser.class);
                    intent.putExtra("ispassword", infobean.getIspaypassword());
                    showAlert(listview, "只有去个人设置里设置初始密码才可以支付", intent);
                    return;
                }
                Paywindows.dismiss();
                Intent intent = new Intent(getApplicationContext(), Zhifu.class);
                intent.putExtra("type", 0);
                intent.putExtra("price", price);
                intent.putExtra("orderid", orderid);
                startActivity(intent);
            }
        });
        // Balance row: same checks as the commission row but against yue, and it opens Zhifu with
        // type 1.
        view.findViewById(R.id.ll_pay_type_balance).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                C1.setChecked(false);
                C2.setChecked(false);
                C4.setChecked(true);
                C3.setChecked(false);
                double pri = Double.parseDouble(price);
                if (yue < pri) {
                    ToastShow.Show(getApplicationContext(), "余额不足，请选择其他支付方式！");
                    return;
                }
                if (infobean.getIspaypassword().equals("0")) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), SetUser.class);
                    intent.putExtra("ispassword", infobean.getIspaypassword());
                    showAlert(listview, "只有去个人设置里设置初始密码才可以支付", intent);
                    return;
                }
                Paywindows.dismiss();
                Intent intent = new Intent(getApplicationContext(), Zhifu.class);
                intent.putExtra("type", 1);
                intent.putExtra("price", price);
                intent.putExtra("orderid", orderid);
                startActivity(intent);
            }
        });
    }

    /**
     * Passes the courier fields from the last detail fetch. The phone extra is always empty.
     */
    public void chakankuaidi(View view) {
        Intent intent = new Intent(getApplicationContext(), Wuliu.class);
        intent.putExtra("goods_img", goods_img);
        intent.putExtra("campanyname", express);
        intent.putExtra("campanytype", expresscom);
        intent.putExtra("campanyphone", "");
        intent.putExtra("campanyid", expresssn);
        startActivity(intent);
    }

    /**
     * The opening intent must carry extras with an "id" string, or startsWith throws. An id
     * starting with "SH" shows the buy-again row. The rest of the screen fills in when GetDetail
     * returns.
     */
    private void getData() {
        Bundle bundle = getIntent().getExtras();
        orderid = bundle.getString("id");
        position = bundle.getInt("position");
        LogUtil.i("orderid=" + orderid);
        if (orderid.startsWith("SH")) {
            findViewById(R.id.orderdetail_goumai).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.orderdetail_goumai).setVisibility(View.GONE);
        }
        ID.setText(orderid);

        operating(OrderType.GetDetail);

    }

    /**
     * Order matters: showjiage sets price fields and the amount text first, then showstatus may
     * overwrite Status_jiage for statuses 1 and 2 and sets ordercreatetime.
     */
    private void showdata(String result) {
        showjiage(result);
        showstatus(result);
        showWuliu(result);
        showAddress(result);
        showgoods(result);

    }

    /**
     * Copies the raw order id to the clipboard through the older text-only clipboard call.
     */
    public void copyright(View view) {

        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(orderid);
        ToastShow.showSuccess(getApplicationContext(), "复制成功");
    }

    /**
     * Binds the time rows and the order id view. Long-pressing the pay or send time copies its
     * shown text.
     */
    private void inittimeview() {
        orderdetail_over_LL = (LinearLayout) findViewById(R.id.orderdetail_over_LL);
        orderdetail_send_LL = (LinearLayout) findViewById(R.id.orderdetail_send_LL);
        orderdetail_paytime_LL = (LinearLayout) findViewById(R.id.orderdetail_paytime_LL);
        over_tv = (TextView) findViewById(R.id.orderdetail_over_tv);
        send_tv = (TextView) findViewById(R.id.orderdetail_send_tv);
        paytime_tv = (TextView) findViewById(R.id.orderdetail_paytime_tv);
        createtime = (TextView) findViewById(R.id.orderdetail_createtime);
        ID = (TextView) findViewById(R.id.orderdetail_orderid);
        paytime_tv.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(paytime_tv.getText());
                ToastShow.showSuccess(getApplicationContext(), "复制成功");
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });
        send_tv.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(send_tv.getText());
                ToastShow.showSuccess(getApplicationContext(), "复制成功");
                return true;
            }
        });

    }

    /**
     * Hides every status action this method knows about, so each refresh starts from none and
     * showstatus re-shows only the ones that apply.
     */
    private void resetstatus() {
        findViewById(R.id.orderdetail_pay).setVisibility(View.GONE);
        findViewById(R.id.orderdetail_delete).setVisibility(View.GONE);
        findViewById(R.id.orderdetail_tuikuan).setVisibility(View.GONE);
        findViewById(R.id.orderdetail_tuihuan).setVisibility(View.GONE);
        findViewById(R.id.orderdetail_kuaidi).setVisibility(View.GONE);
        findViewById(R.id.orderdetail_shouhuo).setVisibility(View.GONE);
        findViewById(R.id.orderdetail_chakankuaidi).setVisibility(View.GONE);
        findViewById(R.id.delete).setVisibility(View.GONE);
    }

    /**
     * Creation time in seconds as a string; changeAddress reads it again.
     */
    String ordercreatetime;

    private void showstatus(String result) {
        // status must be numeric because the switch below parses it with Integer.parseInt.
        String status = JsonData.getString(result, "status");
        ordercreatetime = JsonData.getString(result, "createtime");

        String comment = JsonData.getString(result, "iscomment");
        String paytimes = JsonData.getString(result, "paytime");
        String sendtime = JsonData.getString(result, "sendtime");
        LogUtil.i(ordercreatetime + "   iiiiiiiiiiiiiiiiii " + 1000 * 60 * 15 + "  " + status);

        resetstatus();
        // A value longer than 4 chars is treated as a real seconds timestamp, so 1,000,000 s is
        // shown as 1,000,000,000 ms. Anything shorter, such as "0" or "", falls back to the
        // current time.
        if (ordercreatetime.length() > 4) {

            Long times = Long.parseLong(ordercreatetime);
            createtime.setText(df.format(new Date(times * 1000)));
            LogUtil.i(System.currentTimeMillis() - times * 1000 + "   iiiiiiiiiiiiiiiiii " + 1000 * 60 * 15 + "  " + status);
            // the delivery address can only be changed within 15 minutes of ordering
            if ((System.currentTimeMillis() - times * 1000) < 1000 * 60 * 15 && status.equals("1")) {
                findViewById(R.id.orderdetail_changeaddress).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.orderdetail_changeaddress).setVisibility(View.GONE);
            }
        } else {
            createtime.setText(df.format(new Date()));
        }
        // Pay and send times use the same rule: more than 4 chars is read as seconds, otherwise
        // the current time is shown.
        if (paytimes.length() > 4) {

            Long times = Long.parseLong(paytimes);
            paytime_tv.setText(df.format(new Date(times * 1000)));
        } else {
            paytime_tv.setText(df.format(new Date()));

        }
        if (sendtime.length() > 4) {

            Long times = Long.parseLong(sendtime);
            send_tv.setText(df.format(new Date(times * 1000)));
        } else {
            send_tv.setText(df.format(new Date()));
        }
        // All three time rows are hidden before the switch, and each case shows only the ones it
        // needs.
        orderdetail_paytime_LL.setVisibility(View.GONE);
        orderdetail_send_LL.setVisibility(View.GONE);
        orderdetail_over_LL.setVisibility(View.GONE);
        // Codes 0 to 10 are handled. Any other value leaves every action hidden and the status
        // text unchanged.
        switch (Integer.parseInt(status)) {

            // Unpaid: shows pay plus the orderdetail_delete button, which is relabelled as cancel
            // and opens the cancel wheel.
            case 0:
                findViewById(R.id.orderdetail_pay).setVisibility(View.VISIBLE);

                findViewById(R.id.orderdetail_delete).setVisibility(View.VISIBLE);
                orderdetail_over_LL.setVisibility(View.GONE);
                orderdetail_paytime_LL.setVisibility(View.GONE);
                orderdetail_send_LL.setVisibility(View.GONE);

                Status_iv.setImageResource(R.drawable.order_nopay);

                Status_tv.setText("等待付款");
                delete.setText("取消订单");

                break;
            // Paid, not shipped: shows refund and the pay time row. The send row ends up hidden
            // because the later GONE overrides the earlier VISIBLE.
            case 1:
                orderdetail_paytime_LL.setVisibility(View.VISIBLE);
                orderdetail_send_LL.setVisibility(View.VISIBLE);
                findViewById(R.id.orderdetail_tuikuan).setVisibility(View.VISIBLE);
                Status_iv.setImageResource(R.drawable.order_pay_over);
                orderdetail_over_LL.setVisibility(View.GONE);
                orderdetail_send_LL.setVisibility(View.GONE);

                Status_jiage.setText("您的包裹正整装待发");
                Status_tv.setText("等待卖家发货");

                break;
            // Shipped: shows tracking, confirm receipt, view courier and return. The "day" field
            // fills in the auto-receipt countdown text.
            case 2:
                orderdetail_paytime_LL.setVisibility(View.VISIBLE);
                orderdetail_send_LL.setVisibility(View.VISIBLE);
                findViewById(R.id.orderdetail_kuaidi).setVisibility(View.VISIBLE);
                findViewById(R.id.orderdetail_shouhuo).setVisibility(View.VISIBLE);
                findViewById(R.id.orderdetail_chakankuaidi).setVisibility(View.VISIBLE);
                findViewById(R.id.orderdetail_tuihuan).setVisibility(View.VISIBLE);
                orderdetail_over_LL.setVisibility(View.GONE);
                Status_iv.setImageResource(R.drawable.order_che);
                Status_tv.setText("卖家已发货");

                Status_jiage.setText("还剩" + JsonData.getString(result, "day") + "自动收货");
                break;

            // Completed: the review button appears only when iscomment is "0".
            case 3:
                findViewById(R.id.orderdetail_kuaidi).setVisibility(View.VISIBLE);
                if (comment.equals("0")) {
                    findViewById(R.id.orderdetail_pingjia).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.orderdetail_chakankuaidi).setVisibility(View.GONE);
                Status_iv.setImageResource(R.drawable.order_success);

                Status_tv.setText("交易成功");
                findViewById(R.id.orderdetail_tuihuan).setVisibility(View.VISIBLE);
                orderdetail_paytime_LL.setVisibility(View.VISIBLE);
                orderdetail_send_LL.setVisibility(View.VISIBLE);
                break;
            // Cancelled: shows only the separate delete button that leads to the delete
            // confirmation.
            case 4:

                findViewById(R.id.delete).setVisibility(View.VISIBLE);
                Status_iv.setImageResource(R.drawable.order_no_success);
                Status_tv.setText("订单已取消");
                break;
            // Refund in progress: shows the button that opens the refund view.
            case 5:

                Status_tv.setText("退款中");
                Status_iv.setImageResource(R.drawable.order_no_success);

                findViewById(R.id.orderdetail_chakantuikuan).setVisibility(View.VISIBLE);
                break;
            case 6:

                Status_tv.setText("退款成功");
                Status_iv.setImageResource(R.drawable.order_no_success);

                break;
            case 7:

                Status_tv.setText("订单已关闭");
                Status_iv.setImageResource(R.drawable.order_no_success);

                break;
            case 8:

                Status_tv.setText("退货中");
                Status_iv.setImageResource(R.drawable.order_no_success);
                break;
            case 9:

                Status_tv.setText("已退货");
                Status_iv.setImageResource(R.drawable.order_no_success);
                break;

            case 10:

                Status_tv.setText("售后关闭订单");
                Status_iv.setImageResource(R.drawable.order_no_success);
                break;
        }

    }

    /**
     * Saves the courier fields for chakankuaidi and shows the waybill number.
     */
    private void showWuliu(String result) {
        expresscom = JsonData.getString(result, "expresscom");
        expresssn = JsonData.getString(result, "expresssn");
        express = JsonData.getString(result, "express");

        YundanId.setText(expresssn);
    }

    /**
     * Reads the amount fields and derives goodsprice. Example: price "59.90" and dispatchprice
     * "10.00" show freight as "￥10.0" (float formatting) and goods as "￥ 49.9".
     */
    private void showjiage(String result) {
        price = JsonData.getString(result, "price");
        dispatchprice = JsonData.getString(result, "dispatchprice");
        remark = JsonData.getString(result, "remark");

        ordersn = JsonData.getString(result, "ordersn");
        // An empty dispatchprice is shown as free shipping and set to "0", so the BigDecimal
        // subtraction below still gets a number.
        if (dispatchprice.length() > 0) {
            float fe = Float.parseFloat(dispatchprice);
            if (fe == 0) {
                orderdetail_yunfei.setText("(免运费)");
            } else {

                orderdetail_yunfei.setText("￥" + fe);
            }

        } else {
            orderdetail_yunfei.setText("(免运费)");

            dispatchprice = "0";
        }
        Status_jiage.setText("订单金额（含运费）￥" + price);
        orderdetail_zonji.setText("￥ " + price);
        // A null or empty buyer remark hides its row instead of showing an empty label.
        if (remark != null && remark.length() != 0) {
            orderdetail_edit.setText("买家留言：" + remark);
        } else {
            orderdetail_edit.setVisibility(View.GONE);
        }
        // The subtraction is done in BigDecimal so 59.90 − 10.00 is exact before narrowing to
        // float; both strings must be numeric, or this throws.
        goodsprice = new BigDecimal(price.trim()).subtract(new BigDecimal(dispatchprice.trim())).floatValue();
        orderdetail_goods_price.setText("￥ " + goodsprice);
    }

    private void showgoods(String result) {

        if (result.contains("goods\":[[")) {
            GoodsDATA = OrderBean.getList2(result);
        } else {
            GoodsDATA = OrderBean.getList2(result);
        }
        // goods_img stays as before when the response has no lines.
        if (GoodsDATA.size() > 0) {
            goods_img = GoodsDATA.get(0).getThumb();
        }
        // A new adapter is built on every refresh and replaces the old one.
        adapter = new MakeOrederAdapter(getApplicationContext(), GoodsDATA,
                R.layout.item_makeorder_list);
        listview.setAdapter(adapter);

    }

    /**
     * Binds the goods list and the price views. For "SH" orders, tapping any row opens the first
     * line's goods detail whatever row was tapped. ordersn is set only after GetDetail, so it must
     * have returned before a tap.
     */
    private void initMainPanel() {
        listview = (ListViewForScrollView) findViewById(R.id.list);
        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ordersn.startsWith("SH")) {
                    Intent intent = new Intent(getApplicationContext(), GoodsDetailActivity.class);
                    GoodsBean bean = new GoodsBean();
                    // The goods id is parsed as an int here, so it must be numeric.
                    bean.setId(Integer.valueOf(GoodsDATA.get(0).getId()));
                    bean.setTitle(GoodsDATA.get(0).getTite());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("goods", bean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        orderdetail_zonji = (TextView) findViewById(R.id.orderdetail_all_price);

        orderdetail_yunfei = (TextView) findViewById(R.id.orderdetail_yunfei);
        orderdetail_goods_price = (TextView) findViewById(R.id.orderdetail_goods_price);
        orderdetail_edit = (TextView) findViewById(R.id.orderdetail_edit);
    }

    /**
     * An address string longer than 5 chars is parsed into addressbean and shown; otherwise the
     * no-address row is shown.
     */
    private void showAddress(String result) {
        address = JsonData.getString(result, "address");
        if (address.length() > 5) {
            Address_LL.setVisibility(View.VISIBLE);
            noaddress_LL.setVisibility(View.GONE);
            addressbean = AddressBean.getAdress(address);
            name.setText(addressbean.getRealname());
            phone.setText(addressbean.getMobile());
            detailaddress.setText(addressbean.getProvince() + addressbean.getCity()
                    + addressbean.getArea() + addressbean.getAddress());
        } else {
            Address_LL.setVisibility(View.GONE);
            noaddress_LL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the address views; showAddress switches between the address and no-address rows.
     */
    private void initAddress() {
        toaddress_LL = (LinearLayout) findViewById(R.id.toaddress);
        Address_LL = (LinearLayout) findViewById(R.id.address);
        noaddress_LL = (LinearLayout) findViewById(R.id.noaddress);
        noaddress_LL = (LinearLayout) findViewById(R.id.noaddress);
        name = (TextView) findViewById(R.id.address_name);
        phone = (TextView) findViewById(R.id.address_phone);

        detailaddress = (TextView) findViewById(R.id.setorder_address);
    }

    /**
     * Handles a relaunch: the "orderid" extra, which the Confirm branch sets, refetches the
     * detail. An "address" extra then also sends ChangeAddress. The intent must carry extras, or
     * getString throws.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        LogUtil.i("onNewIntent");
        Bundle bundle = intent.getExtras();
        String orderid = bundle.getString("orderid");
        if (orderid != null && orderid.length() != 0) {
            this.orderid = orderid;
            operating(OrderType.GetDetail);
        }
        addressbean = (AddressBean) intent.getSerializableExtra("address");
        LogUtil.i("onNewIntent" + addressbean);
        if (addressbean == null) {
            return;
        }
        addressid = addressbean.getId();

        operating(OrderType.ChangeAddress);

    }

    /**
     * Binds the pay-type rows on the main layout and routes their taps to onClick with this as the
     * listener.
     */
    private void initPayType() {
        PayWeixin_LL = (LinearLayout) findViewById(R.id.paytype_weixin_LL);
        PayZhifubao_LL = (LinearLayout) findViewById(R.id.paytype_zhifubao_LL);
        PayYongjin_LL = (LinearLayout) findViewById(R.id.paytype_yongjin_LL);
        PayYue_LL = (LinearLayout) findViewById(R.id.paytype_yue_LL);
        PayWeixin_LL.setOnClickListener(this);
        PayZhifubao_LL.setOnClickListener(this);
        PayYongjin_LL.setOnClickListener(this);
        PayYue_LL.setOnClickListener(this);
        PayWeixin_CK = (CheckBox) findViewById(R.id.paytype_weixin_ck);
        PayZhifubao_CK = (CheckBox) findViewById(R.id.paytype_zhifubao_ck);
        PayYongjin_CK = (CheckBox) findViewById(R.id.paytype_yongjin_ck);
        PayYue_CK = (CheckBox) findViewById(R.id.paytype_yue_ck);
    }

    /**
     * Clears all four boxes, then checks the one for i (1 weixin, 2 zhifubao, 3 yongjin, 4 yue).
     * Any other value leaves all of them unchecked.
     */
    private void showtype(int i) {
        payType = i;
        PayWeixin_CK.setChecked(false);
        PayZhifubao_CK.setChecked(false);
        PayYongjin_CK.setChecked(false);
        PayYue_CK.setChecked(false);
        switch (i) {
            case 1:
                PayWeixin_CK.setChecked(true);
                break;
            case 2:
                PayZhifubao_CK.setChecked(true);
                break;
            case 3:
                PayYongjin_CK.setChecked(true);
                break;
            case 4:
                PayYue_CK.setChecked(true);
                break;

        }
    }

    /**
     * Only the four pay-type rows are routed here; other view ids fall through with no effect.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.paytype_weixin_LL:
                showtype(1);
                break;
            case R.id.paytype_zhifubao_LL:
                showtype(2);
                break;
            case R.id.paytype_yongjin_LL:
                showtype(3);
                break;
            case R.id.paytype_yue_LL:
                showtype(4);
                break;
        }

    }

    /**
     * Each value selects a server path in getPath, extra params in getParams and a success branch
     * in setOrderTypeResult.
     */
    public enum OrderType {

        GetDetail, // 获取订单详情
        Cancel, // 取消订单
        Delete, // 删除订单
        Pay, // 支付订单
        Confirm, // 确认收货
        Refunds, // 退款/退货
        ChangeAddress
    }

    /**
     * Returns a path relative to the host that operating puts in front; for example, Confirm gives
     * "/api/order/goodsReceipt".
     */
    private String getPath(OrderType type) {
        String path = "";
        switch (type) {
            case GetDetail:
                path = "/api/order/order";
                break;
            case Cancel:
                path = "/api/order/cancelOrder";
                break;
            case Delete:
                path = "/api/order/deleteOrder";
                break;
            case Pay:
                path = "/api/Wxpay/wxPay";

                break;
            case Confirm:
                path = "/api/order/goodsReceipt";
                break;
            case Refunds:
                path = "/api/order/backMoney";
                break;
            case ChangeAddress:
                path = "/api/personal/updAddress";
                break;
        }
        return path;
    }

    /**
     * Every request carries token and orderid. Cancel and Refunds add the wheel's cancel_remark,
     * and ChangeAddress adds addressid.
     */
    private RequestParams getParams(OrderType type) {
        RequestParams params;
        String token = ShareUtils.getToken(getApplicationContext());
        params = new RequestParams();
        params.put("token", token);
        params.put("orderid", orderid);

        switch (type) {

            case GetDetail:
                break;
            case Cancel:
                params.put("cancel_remark", cancel_remark);
                break;
            case Delete:
                break;
            case Pay:

                params.put("orderid", orderid);
                params.put("token", token);

                break;
            case Confirm:
                break;
            case Refunds:
                params.put("cancel_remark", cancel_remark);
                break;

            case ChangeAddress:
                params.put("addressid", addressid);
                break;

        }
        return params;

    }

    /**
     * Runs only for responses with code 200, after operating has checked it.
     */
    private void setOrderTypeResult(OrderType type, String response) {

        switch (type) {

            case GetDetail:

                try {
                    // Each element of "data" is passed to showdata in turn, so if the array held
                    // two orders, the second would be left on screen.
                    JSONObject result2 = new JSONObject(response);
                    JSONArray jsonArray = result2.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o1 = (JSONObject) jsonArray.opt(i);

                        showdata(o1.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case Cancel:
                ToastShow.Show(getApplicationContext(), "取消成功！");

                // Queues an empty message with what −100 on mHandler after 10 ms, then returns to
                // OrderList on the saved tab.
                mHandler.sendEmptyMessageDelayed(-100, 10);

                Intent intent = new Intent(getApplicationContext(), OrderList.class);
                intent.putExtra("position", position);
                startActivity(intent);
                break;
            case Delete:
                ToastShow.Show(getApplicationContext(), "删除成功！");

                mHandler.sendEmptyMessageDelayed(-100, 500);

                startActivity(new Intent(getApplicationContext(), OrderList.class));
                break;
            case Pay:
                // Sets WXPayEntryActivity.type and saves orderid under "orderid", as payzhifubao
                // does, before handing the raw response to WXPay.
                WXPayEntryActivity.type = 0;
                ShareUtils.setMsg(getApplicationContext(), "orderid", orderid);
                new WXPay(this.getApplicationContext(), response);
                break;
            case Confirm:
                // Starts OrderDetail with an "orderid" extra; onNewIntent reads that key, while
                // getData reads "id".
                Intent intenta = new Intent(this.getApplicationContext(), OrderDetail.class);
                intenta.putExtra("orderid", orderid);
                startActivity(intenta);
                break;

            case Refunds:
                mHandler.sendEmptyMessageDelayed(-100, 500);

                startActivity(new Intent(this.getApplicationContext(), OrderList.class));
                break;

            case ChangeAddress:
                // A successful address change only refetches the detail, and showAddress redraws
                // the new address from it.
                operating(OrderType.GetDetail);

                break;
        }
    }

    /**
     * Single request path for every OrderType. type is final so the callbacks can see it. onStart
     * shows the loading dialog, and success and failure both close it; a non-200 code shows the
     * server message and a failure shows a network toast.
     */
    public void operating(final OrderType type) {

        try {
            RequestParams params = getParams(type);
            String path = getPath(type);

            try {
                AsyncHttpClient client = new AsyncHttpClient();
                client.post("https://appv2.shop.example" + path, params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {

                        showRequestDialog("加载数据...");
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.i(response);
                        if (JsonData.getCode(response) == 200) {
                            setOrderTypeResult(type, response);
                        } else {
                            ToastShow.Show(getApplicationContext(),
                                    JsonData.getString(response, "message"));
                        }

                        closeRequestDialog();
                    }

                    @Override
                    public void onFailure(Throwable arg0) {

                        closeRequestDialog();
                        LogUtil.i("加载数据失败");
                        ToastShow.Show(getApplicationContext(), "网络不稳定，请稍后重试！");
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
     * Builds the cancel-reason wheel from Items. cancel_remark is preset to the first item, so
     * confirming without scrolling still sends a reason. Each wheel change rewrites cancel_remark,
     * which getParams reads when the confirm button sends Cancel.
     */
    private void initDelete() {

        deleteview = getLayoutInflater().inflate(R.layout.dialog_cancelorder_layout, null);

        deletewindows = new PopupWindow(deleteview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        deletewindows.setBackgroundDrawable(new BitmapDrawable());

        wheelView = (WheelView) deleteview.findViewById(R.id.wheelView1);
        vaule = (TextView) deleteview.findViewById(R.id.value);
        cancel_remark = Items[0];
        vaule.setText(cancel_remark);
        wheelView.setViewAdapter(new ArrayWheelAdapter<String>(this, Items));

        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // The index is read from wheelView rather than newValue; both refer to the same
                // wheel.
                cancel_remark = Items[wheelView.getCurrentItem()];
                vaule.setText(cancel_remark);
            }
        };
        wheelView.addChangingListener(listener);
        TextView cancel = (TextView) deleteview.findViewById(R.id.cancel);
        TextView sure = (TextView) deleteview.findViewById(R.id.sure);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                deletewindows.dismiss();

            }
        });

        sure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                deletewindows.dismiss();
                operating(OrderType.Cancel);
            }
        });
        deletewindows.showAtLocation(scrollView, Gravity.CENTER, 0, 0);

    }

    /**
     * Instance fields are set during construction, before onCreate, so Items is filled by the time
     * initDelete runs.
     */
    private String Items[] = { "不想买了", "信息填写错误，重新下单", "距离发货时间太久，不想等待", "其他原因" };

    /**
     * A no-argument Handler binds to the thread that creates it, which is the main thread for an
     * activity, so the Alipay result handled here can touch views. msg.obj must be the map that
     * pag gets from payV2.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            /**
             * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
             */
            payResult.getResult();

            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            Intent tent = new Intent();
            tent.setClass(getApplicationContext(), MyPayActivity.class);
            if (TextUtils.equals(resultStatus, "9000")) {
                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                closeRequestDialog();
                // resultcode 0 tells MyPayActivity the payment succeeded, and the detail is
                // fetched again to show the new status.
                tent.putExtra("resultcode", 0);
                startActivity(tent);
                operating(OrderType.GetDetail);
            } else {
                // 判断resultStatus 为非9000则代表可能支付失败
                // 支付结果确认中
                if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(OrderDetail.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                } else {
                    // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                    Toast.makeText(OrderDetail.this, "支付失败", Toast.LENGTH_SHORT).show();

                    // resultcode 1 opens the result screen as a failure. The 8000 branch above
                    // only shows a toast and opens nothing.
                    tent.putExtra("resultcode", 1);
                    startActivity(tent);

                }
            }
        }
    };

    /**
     * Asks the server for a signed Alipay order string for str. On code 200 it saves the order id
     * under "orderid" and passes the "data" string to pag; otherwise it shows the server message.
     * The dialog is closed on each path.
     */
    private void payzhifubao(final String str) {

        try {

            String token = ShareUtils.getToken(getApplicationContext());
            RequestParams params = new RequestParams();
            params.put("orderid", str);
            params.put("token", token);
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                client.post("https://appv2.shop.example" + "/api/Pay/alipay", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {

                        showRequestDialog("正在加载支付...");
                        LogUtil.i("开始加载数据");

                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.i(response);
                        if (JsonData.getCode(response) == 200) {
                            String orderinfo = JsonData.getString(response, "data");
                            ShareUtils.setMsg(getApplicationContext(), "orderid", str);

                            pag(orderinfo);
                        } else {
                            ToastShow.Show(getApplicationContext(),
                                    JsonData.getString(response, "message"));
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
    }

    /**
     * The blocking payV2 call runs on a new plain thread, and its result map is posted to handler,
     * which moves it back to the main thread. Each call starts its own thread.
     */
    private void pag(final String back) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderDetail.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(back, true);

                // Only obj is set. handleMessage ignores what and treats every message as an
                // Alipay result.
                Message msg = new Message();

                msg.obj = result;
                handler.sendMessage(msg);

            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }
}
