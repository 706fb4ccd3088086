/*
 * Loads one order from the server, shows its prices, status, timeline, logistics, address and
 * goods, and offers only the actions its status allows. getData takes the order id from the launch
 * extras and calls operating(GetDetail). On a 200 reply, setOrderTypeResult passes each element of
 * the "data" array to showdata, which fills the views and stores price, dispatchprice, goodsprice,
 * ordersn, ordercreatetime, the express fields and GoodsDATA. The button handlers read those
 * fields, so they rely on a finished detail load. Every server action goes through operating,
 * driven by an OrderType; Alipay runs on a worker thread and reports back through handler.
 */
package com.miveza.order;

import android.content.ClipboardManager;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.miveza.goods.SpikeDetailActivity;
import com.miveza.goods.adapter.MakeOrderAdapter;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;
import com.miveza.main.alipay.PayResult;
import com.miveza.main.manager.AddressManagerActivity;
import com.miveza.main.wxapi.MyPayActivity;
import com.miveza.main.wxapi.WXPay;
import com.miveza.main.wxapi.WXPayEntryActivity;
import com.miveza.shop.ShopCartActivity;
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

/**
 * Implements OnClickListener for the four pay-type rows in the main layout; onClick maps each row
 * to a number that showtype records and shows as the single checked box.
 */
public class OrderDetailActivity extends BaseActivity implements OnClickListener {

	/**
	 * Check boxes inside the pay popup, rebound by initPayWindows each time the popup is built;
	 * its row listeners tick exactly one of them.
	 */
	private CheckBox C1, C2, C3, C4;
	private static final int REQUEST_CODE_SELECT_ADDRESS = 1000;
	/**
	 * List position taken from the launch extras; it is sent back to OrderList after a successful
	 * cancel.
	 */
	private int position = 0;
	private static final String TAG = "OrderDetailActivity";

	/**
	 * Each value picks an endpoint in getPath, extra parameters in getParams and the success
	 * handling in setOrderTypeResult. A new value needs all three switches; otherwise getPath
	 * returns "" and operating posts to the bare host.
	 */
	public enum OrderType {
		GetDetail, Cancel, Delete, Pay,Confirm,Refunds,ChangeAddress
	}

	private UserInfoBean infobean;
	private ScrollView scrollView;
	private PopupWindow window, deletewindows, Paywindows;
	private WheelView wheelView;
	private TextView vaule;
	private MakeOrderAdapter adapter;
	private String address, remark;
	String goods_img = "";
	private String ordersn, price, dispatchprice;
	private String cancel_remark;
	private TextView orderdetail_all_price, orderdetail_zonji, orderdetail_yunfei, orderdetail_edit,
			orderdetail_goods_price;
	private LinearLayout orderdetail_over_LL, orderdetail_send_LL, orderdetail_paytime_LL;
	private TextView over_tv, send_tv, paytime_tv;
	private float goodsprice;
	/**
	 * Cancel reasons shown in the wheel of the cancel popup; the selected entry becomes
	 * cancel_remark, which Cancel sends.
	 */
	private String[] Items = new String[] {"不想买了","信息填写错误，重新下单","距离发货时间太久，不想等待","其他原因" };
	private ListViewForScrollView listview;
	/**
	 * Formats server timestamps, which arrive as seconds and are multiplied by 1000 before being
	 * wrapped in a Date.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
	private TextView createtime, ID, delete;
	private List<MakeOrderBean> GoodsDATA;
	private AddressBean addressbean;
	private LinearLayout Address_LL, noaddress_LL, PayWeixin_LL, PayZhifubao_LL, PayYongjin_LL,
			PayYue_LL;
	private TextView Yue, Yongjian;
	private CheckBox PayWeixin_CK, PayZhifubao_CK, PayYongjin_CK, PayYue_CK;
	/**
	 * Pay type chosen in the main layout: 1 WeChat row, 2 Alipay, 3 commission, 4 balance, -1
	 * before any row is tapped.
	 */
	private int payType = -1;
	private int type = 0;
	private ImageView Status_iv;
	private View view, deleteview;
	private TextView YundanId, Status_tv, Status_jiage, Message;
	private double yue, yongjin;
	public static boolean isUpdate;
	/**
	 * Creation time in seconds as a string, set by showstatus and parsed by changeAddress; it
	 * stays null until the detail has loaded.
	 */
	String ordercreatetime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail);
		// initView must run after setContentView, because every init method looks up views in this
		// layout.
		initView();
	}

	/**
	 * The binding steps come before getData because getData writes to ID and starts the request
	 * whose reply fills the bound views.
	 */
	private void initView() {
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
	 * Opens a confirm dialog through the base activity helpers; clickListener receives the answer
	 * and only a confirmed answer sends the Delete request.
	 */
	public void delete(View view) {
		this.initDeleteWindows(0, clickListener);
		this.showDelete(scrollView, "您确定要删除该订单记录么？删除记录后，不可恢复");

	}

	/**
	 * The position argument is ignored; a cancelled dialog does nothing.
	 */
	OnDialogClickListener clickListener = new OnDialogClickListener() {
		public void onClickListener(boolean isSubmit, int position) {
			if (isSubmit) {
				operating(OrderType.Delete);
			}
		}
	};

	/**
	 * Builds and shows the cancel-reason popup; the Cancel request is only sent from its confirm
	 * button.
	 */
	public void cancel(View view) {
		initDelete();
	}

	/**
	 * Adds the first goods line to the cart again with its option id as spec; GoodsDATA must be
	 * loaded and non-empty.
	 */
	public void bugangin(View view) {
		addcast(GoodsDATA.get(0).getId(), GoodsDATA.get(0).getOptionid());
	}
	/**
	 * Posts a quantity of 1 to the cart endpoint. On code 200 it opens the cart and finishes this
	 * screen; any other code shows the server's "message". The progress dialog is closed on both
	 * success and network failure.
	 */
	public void addcast(String id, String spe) {
		String token = ShareUtils.getToken(getApplicationContext());
		try {
			RequestParams params = new RequestParams();
			params.put("goodsid", id);
			params.put("token", token);
			params.put("number", String.valueOf(1));
			params.put("spec", spe);
			try {
				AsyncHttpClient client = new AsyncHttpClient();

				client.post("https://appv2.shop.example/api/Cart/addCart", params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						showRequestDialog("正在加载...");
						LogUtil.i("开始加载数据");
					}

					@Override
					public void onSuccess(String content) {
						int status = JsonData.getCode(content);
						if (status == 200) {
							ToastShow.showSuccess(getApplicationContext(), "添加购物车成功");
							startActivity(new Intent(getApplicationContext(), ShopCartActivity.class));
							finish();
						} else {
							ToastShow.Show(getApplicationContext(), JsonData.getString(content, "message"));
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

	public void changeAddress(View view) {

		// Server time is in seconds, so it is scaled to milliseconds before comparison. Example:
		// created 600 s ago gives 600000 ms, below 15 * 60000 = 900000, so the address picker
		// opens; at 1000 s nothing happens. The picker's result comes back in onActivityResult
		// under REQUEST_CODE_SELECT_ADDRESS.
		Long createdTime = Long.parseLong(ordercreatetime) * 1000;
		if (System.currentTimeMillis() - createdTime < 15 * 60000) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), AddressManagerActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, REQUEST_CODE_SELECT_ADDRESS);
		}
	}

	/**
	 * ACTION_DIAL only fills in the dialer and leaves placing the call to the user.
	 */
	public void phone(View view) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + "4000000000"));
		startActivity(intent);
	}

	/**
	 * The order card is handed over through the static ChatActivity.info, set before LoginActivity
	 * starts, and is built from the first goods line. Its price is goodsprice, which excludes
	 * shipping.
	 */
	public void kefu(View view) {
		Intent intent = new Intent();
		intent.putExtra("img_selected", 1);
		intent.putExtra("message_to", 1);
		ChatActivity.info = ContentFactory.createOrderInfo(null);
		ChatActivity.info.title("我的订单").orderTitle(String.format("%s：" + ordersn, getString(R.string.order_number))).price(goodsprice + "")
		.desc(GoodsDATA.get(0).getTite()).imageUrl(GoodsDATA.get(0).getThumb());
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Joins every goods id with "_" for the comment screen. Example: ids 12 and 34 give "12_34";
	 * the image is the first line's thumb.
	 */
	public void pingjia(View view) {

		Intent intent = new Intent(getApplicationContext(), AddCommentActivity.class);
		StringBuffer goodsid = new StringBuffer();
		for (int i = 0; i < GoodsDATA.size(); i++) {
			if (i > 0) {
				goodsid.append("_");
			}
			goodsid.append(GoodsDATA.get(i).getId());
		}
		intent.putExtra("goods_img", GoodsDATA.get(0).getThumb());
		intent.putExtra("goodsid", goodsid.toString());
		intent.putExtra("orderid", orderid);
		startActivity(intent);

	}

	/**
	 * goodsprice travels as a float extra, while price and dispatchprice travel as strings exactly
	 * as the server sent them.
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
	 * Only the first goods line's id is passed, together with the same price extras as the refund
	 * screen.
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

	/**
	 * Opens the same screen with the same extras as tuikuan; showstatus shows this button only for
	 * status 5.
	 */
	public void chakantuikuan(View view) {
		Intent intent = new Intent(getApplicationContext(), Tuikuang.class);
		intent.putExtra("orderid", orderid);
		intent.putExtra("dispatchprice", dispatchprice);
		intent.putExtra("goodsprice", goodsprice);
		intent.putExtra("price", price);
		startActivity(intent);
	}

	/**
	 * The receipt popup is built once on first use and reused afterwards; the empty message keeps
	 * the text set when it was built.
	 */
	public void queren(View view) {
		if (window == null) {
			initExitWindows();
		}

		showExit(Status_iv, "");
	}

	/**
	 * msg must be non-null; an empty msg leaves the current text unchanged.
	 */
	public void showExit(View v, String msg) {

		if (msg.length() != 0) {
			Message.setText(msg);
		}

		window.showAtLocation(v, Gravity.CENTER, 0, 0);

	}

	/**
	 * Builds a full-screen focusable popup that asks whether the goods arrived; only the confirm
	 * button sends the Confirm request, after the popup is dismissed.
	 */
	private void initExitWindows() {
		view = this.getLayoutInflater().inflate(R.layout.dialog_delete_layout, null);
		Utils.getScreenWidth(getApplicationContext());
		window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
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

		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				operating(OrderType.Confirm);

			}
		});
	}

	/**
	 * Builds a new pay popup on every tap.
	 */
	public void zhifu(View view) {
		initPayWindows();
	}

	/**
	 * Shows the popup anchored on the goods list, then loads the user's balance (credit2) and
	 * commission (credit1) via the stored token. An empty credit1 counts as 0, but credit2 is
	 * parsed directly. If no user info is found, yue and yongjin keep their previous values, 0.0
	 * on first use.
	 */
	private void initPayWindows() {
		View payview = this.getLayoutInflater().inflate(R.layout.dialog_pay_layout1, null);
		Paywindows = new PopupWindow(payview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		Paywindows.setBackgroundDrawable(new BitmapDrawable());
		Paywindows.showAtLocation(listview, Gravity.CENTER, 0, 0);
		C1 = (CheckBox) payview.findViewById(R.id.ck_pay_type_wechat);
		C2 = (CheckBox) payview.findViewById(R.id.ck_pay_type_alipay);
		C3 = (CheckBox) payview.findViewById(R.id.ck_pay_type_commission);
		C4 = (CheckBox) payview.findViewById(R.id.ck_pay_type_balance);
		Yue = (TextView) payview.findViewById(R.id.tv_balance);
		Yongjian = (TextView) payview.findViewById(R.id.tv_commission);
		// 查询用户个人信息
		infobean = UserInfoUtil.getUserInfo(getApplicationContext(), ShareUtils.getToken(getApplicationContext()));
		if (infobean != null) {
			yue = Double.parseDouble(infobean.getCredit2());
			yongjin = TextUtils.isEmpty(infobean.getCredit1()) ? 0 : Double.parseDouble(infobean.getCredit1());
			Yue.setText("" + yue);
			Yongjian.setText("" + yongjin);
		}
		// The WeChat row dismisses the popup at once and asks the server for payment data; the Pay
		// branch of setOrderTypeResult hands that reply to WXPay.
		payview.findViewById(R.id.ll_pay_type_wechat).setOnClickListener(new OnClickListener() {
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
		payview.findViewById(R.id.ll_pay_type_commission).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				C1.setChecked(false);
				C2.setChecked(false);
				C3.setChecked(true);
				C4.setChecked(false);
				// Example: price "59.90" and yongjin 50.0 gives 50 < 59.9, so the toast shows and
				// the popup stays open.
				double priced = Double.parseDouble(price);
				if (yongjin < priced) {
					ToastShow.Show(getApplicationContext(), "佣金余额不足，请选择其他支付方式！");
				} else {
					// A pay-password flag of "0" sends the user to SetUser through an alert.
					// Otherwise Zhifu opens with type 0 for commission; the balance row uses type
					// 1.
					if (infobean.getIspaypassword().equals("0")) {
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), SetUser.class);
						intent.putExtra("ispassword", infobean.getIspaypassword());
						showAlert(listview, "只有去个人设置里设置初始密码才可以支付", intent);
					} else {
						Paywindows.dismiss();
						Intent intent = new Intent(getApplicationContext(), Zhifu.class);
						intent.putExtra("type", 0);
						intent.putExtra("price", price);
						intent.putExtra("orderid", orderid);
						startActivity(intent);
					}
				}
			}
		});
		payview.findViewById(R.id.ll_pay_type_balance).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				C1.setChecked(false);
				C2.setChecked(false);
				C4.setChecked(true);
				C3.setChecked(false);
				// Same check as the commission row, against the balance. Example: yue 100.0 and
				// price "59.90" passes, so Zhifu opens.
				double priced = Double.parseDouble(price);
				if (yue < priced) {
					ToastShow.Show(getApplicationContext(), "余额不足，请选择其他支付方式！");
				} else {
					if (infobean.getIspaypassword().equals("0")) {
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), SetUser.class);
						intent.putExtra("ispassword", infobean.getIspaypassword());
						showAlert(listview, "只有去个人设置里设置初始密码才可以支付", intent);
					} else {
						Paywindows.dismiss();
						Intent intent = new Intent(getApplicationContext(), Zhifu.class);
						intent.putExtra("type", 1);
						intent.putExtra("price", price);
						intent.putExtra("orderid", orderid);
						startActivity(intent);
					}
				}
			}
		});
		// The Alipay request is asynchronous, so dismissing the popup afterwards does not wait for
		// it.
		payview.findViewById(R.id.ll_pay_type_alipay).setOnClickListener(new OnClickListener() {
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
	}

	/**
	 * The express fields come from showWuliu and goods_img from showgoods; the phone extra is
	 * always empty.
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
	 * The id is read under the "id" extra, so the launch intent must carry extras. Ids starting
	 * with "SH" show the buy-again button; any other prefix hides it.
	 */
	private void getData() {
		Bundle bd = getIntent().getExtras();
		this.orderid = bd.getString("id");
		position = bd.getInt("position");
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
	 * showjiage runs before showstatus because showstatus overwrites Status_jiage for statuses 1
	 * and 2, replacing the amount line. showgoods runs last and replaces the list adapter.
	 */
	private void showdata(String data) {
		showjiage(data);
		showstatus(data);
		showWuliu(data);
		showAddress(data);
		showgoods(data);
	}

	/**
	 * Copies the order id shown in the header.
	 */
	public void copyright(View view) {
		ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		cmb.setText(orderid);
		ToastShow.showSuccess(getApplicationContext(), "复制成功");
	}

	/**
	 * Binds the timeline and header views. Long-pressing the pay time or send time copies the
	 * formatted text shown, and returning true consumes the press.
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
				ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				cmb.setText(paytime_tv.getText());
				ToastShow.showSuccess(getApplicationContext(), "复制成功");
				return true;
			}
		});
		send_tv.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				cmb.setText(send_tv.getText());
				ToastShow.showSuccess(getApplicationContext(), "复制成功");
				return true;
			}
		});

	}

	/**
	 * Hides every status-dependent button so that each detail load, including a reload after an
	 * action, shows only the buttons for the current status.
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
		findViewById(R.id.orderdetail_pingjia).setVisibility(View.GONE);
		findViewById(R.id.orderdetail_chakantuikuan).setVisibility(View.GONE);

	}

	/**
	 * Courier name, code and waybill number, filled by showWuliu and forwarded by chakankuaidi.
	 */
	String expresscom, expresssn, express;

	/**
	 * Timestamps are second strings. The length > 4 test treats empty or short values such as "0"
	 * as missing and shows the current time instead. The change-address button appears only while
	 * status is "1" and the order is under 15 minutes old, the same window changeAddress checks.
	 */
	private void showstatus(String data) {
		String status = JsonData.getString(data, "status");
		ordercreatetime = JsonData.getString(data, "createtime");
		String iscomment = JsonData.getString(data, "iscomment");
		String paytime = JsonData.getString(data, "paytime");
		String sendtime = JsonData.getString(data, "sendtime");
		LogUtil.i(ordercreatetime + "   iiiiiiiiiiiiiiiiii 900000  " + status);
		resetstatus();
		if (ordercreatetime.length() > 4) {
			Long msg = Long.parseLong(ordercreatetime);
			createtime.setText(df.format(new Date(msg * 1000)));
			LogUtil.i(System.currentTimeMillis() - (msg * 1000) + "   iiiiiiiiiiiiiiiiii 900000  " + status);
			if (System.currentTimeMillis() - (msg * 1000) < 15 * 60000 && status.equals("1")) {
				findViewById(R.id.orderdetail_changeaddress).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.orderdetail_changeaddress).setVisibility(View.GONE);
			}
		} else {
			createtime.setText(df.format(new Date()));
		}
		if (paytime.length() > 4) {
			Long msg = Long.parseLong(paytime);
			paytime_tv.setText(df.format(new Date(msg * 1000)));
		} else {
			paytime_tv.setText(df.format(new Date()));
		}

		if (sendtime.length() > 4) {
			Long msg = Long.parseLong(sendtime);
			send_tv.setText(df.format(new Date(msg * 1000)));
		} else {
			send_tv.setText(df.format(new Date()));
		}
		// All three timeline rows are hidden first; each case re-shows the ones it needs.
		orderdetail_paytime_LL.setVisibility(View.GONE);
		orderdetail_send_LL.setVisibility(View.GONE);
		orderdetail_over_LL.setVisibility(View.GONE);
		// status must be numeric or parseInt throws. Codes 0 to 10 each set a label and icon; any
		// other value leaves only the reset state.
		switch (Integer.parseInt(status)) {
		case 0:
			// Unpaid orders show pay and the orderdetail_delete button, whose label is changed to
			// the cancel text.
			findViewById(R.id.orderdetail_pay).setVisibility(View.VISIBLE);
			findViewById(R.id.orderdetail_delete).setVisibility(View.VISIBLE);
			orderdetail_over_LL.setVisibility(View.GONE);
			orderdetail_paytime_LL.setVisibility(View.GONE);
			orderdetail_send_LL.setVisibility(View.GONE);
			Status_iv.setImageResource(R.drawable.order_nopay);
			Status_tv.setText("等待付款");
			delete.setText("取消订单");
			break;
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
			// The "day" field fills the countdown text for automatic receipt.
			Status_jiage.setText("还剩" + JsonData.getString(data, "day") + "自动收货");
			break;
		case 3:
			findViewById(R.id.orderdetail_kuaidi).setVisibility(View.VISIBLE);
			// The review button appears only when iscomment is "0".
			if (iscomment.equals("0")) {
				findViewById(R.id.orderdetail_pingjia).setVisibility(View.VISIBLE);
			}
			findViewById(R.id.orderdetail_chakankuaidi).setVisibility(View.GONE);
			Status_iv.setImageResource(R.drawable.order_success);
			Status_tv.setText("交易成功");
			findViewById(R.id.orderdetail_tuihuan).setVisibility(View.VISIBLE);
			orderdetail_paytime_LL.setVisibility(View.VISIBLE);
			orderdetail_send_LL.setVisibility(View.VISIBLE);
			break;
		// Only a cancelled order shows the delete-record button, which calls delete.
		case 4:
			findViewById(R.id.delete).setVisibility(View.VISIBLE);
			Status_iv.setImageResource(R.drawable.order_no_success);
			Status_tv.setText("订单已取消");
			break;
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
	 * Stores the courier fields for the logistics screen and shows the waybill number.
	 */
	private void showWuliu(String data) {
		expresscom = JsonData.getString(data, "expresscom");
		expresssn = JsonData.getString(data, "expresssn");
		express = JsonData.getString(data, "express");
		YundanId.setText(expresssn);
	}

	/**
	 * Stores the price fields that the pay, refund and support handlers read. An empty
	 * dispatchprice is shown as free shipping and replaced by "0" so the subtraction below can
	 * parse it. A zero value also shows as free.
	 */
	private void showjiage(String data) {
		price = JsonData.getString(data, "price");
		dispatchprice = JsonData.getString(data, "dispatchprice");
		remark = JsonData.getString(data, "remark");
		ordersn = JsonData.getString(data, "ordersn");
		if (dispatchprice.length() > 0) {
			Float msg = Float.parseFloat(dispatchprice);
			if (msg == 0) {
				orderdetail_yunfei.setText("(免运费)");
			} else {
				orderdetail_yunfei.setText("￥" + msg);
			}
		} else {
			orderdetail_yunfei.setText("(免运费)");
			dispatchprice = "0";
		}
		Status_jiage.setText("订单金额（含运费）￥" + price);
		orderdetail_zonji.setText("￥ " + price);
		if (remark == null || remark.length() == 0) {
			orderdetail_edit.setVisibility(View.GONE);
		} else {
			orderdetail_edit.setText("买家留言：" + remark);
		}
		// BigDecimal keeps the subtraction exact before it is converted to float. Example: "59.90"
		// minus "10.00" gives 49.9. price must be numeric, or the constructor throws.
		goodsprice = new BigDecimal(price.trim()).subtract(new BigDecimal(dispatchprice.trim())).floatValue();
		orderdetail_goods_price.setText("￥ " + goodsprice);
	}

	/**
	 * Replaces GoodsDATA with the parsed goods list. The first line's thumb becomes goods_img for
	 * the logistics screen.
	 */
	private void showgoods(String data) {
		if(data.contains("goods\":[[")){
			GoodsDATA = OrderBean.getList2(data);
		}else{
			GoodsDATA = OrderBean.getList2(data);
		}
		if (GoodsDATA.size() > 0) {
			goods_img = GoodsDATA.get(0).getThumb();
		}
		adapter = new MakeOrderAdapter(getApplicationContext(), GoodsDATA, R.layout.item_makeorder_list);
		listview.setAdapter(adapter);
	}

	/**
	 * The list has no adapter until showgoods runs, so ordersn is set before any item can be
	 * tapped. A tap opens the first goods line: prefix "SH" opens the goods page, whose id must
	 * parse as an Integer, and "MS" opens the flash-sale page with endtime 0. Other prefixes do
	 * nothing.
	 */
	private void initMainPanel() {
		listview = (ListViewForScrollView) findViewById(R.id.list);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (ordersn.startsWith("SH")) {
					Intent intent = new Intent(getApplicationContext(), GoodsDetailActivity.class);
					GoodsBean goods = new GoodsBean();
					goods.setId(Integer.valueOf(GoodsDATA.get(0).getId()));
					goods.setTitle(GoodsDATA.get(0).getTite());
					Bundle msg = new Bundle();
					msg.putSerializable("goods", goods);
					intent.putExtras(msg);
					startActivity(intent);
				} else if (ordersn.startsWith("MS")) {
					Intent intent = new Intent(getApplicationContext(), SpikeDetailActivity.class);
					intent.putExtra("goodsid", GoodsDATA.get(0).getId());
					intent.putExtra("endtime", 0);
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
	 * fastjson's getIntValue gives 0 when deliveryType is absent, so such orders take the shipping
	 * branch. There the address field is a nested JSON string, and values of 5 characters or fewer
	 * are treated as no address. Type 1 shows the pickup store's name and address instead. Other
	 * types change nothing.
	 */
	private void showAddress(String data) {
		JSONObject jsonObj = JSON.parseObject(data);

		int deliveryType = jsonObj.getIntValue("deliveryType");

		if (deliveryType == 0) {
			address = JsonData.getString(data, "address");
			if (address.length() > 5) {
				Address_LL.setVisibility(View.VISIBLE);
				noaddress_LL.setVisibility(View.GONE);
				addressbean = JSON.parseObject(address, AddressBean.class);
				name.setText("收货人：" + addressbean.getRealname());
				phone.setText(addressbean.getMobile());
				detailaddress.setText(addressbean.getProvince() + addressbean.getCity() + addressbean.getArea()
				+ addressbean.getAddress());
			} else {
				Address_LL.setVisibility(View.GONE);
				noaddress_LL.setVisibility(View.VISIBLE);
			}
		} else if (deliveryType == 1) {
			JSONObject jsonObj2 = jsonObj.getJSONObject("stores");
			name.setText("自提门店:" + jsonObj2.getString("storeName"));
			detailaddress.setText(jsonObj2.getString("storeAddress"));
		}

	}

	private LinearLayout toaddress_LL;

	private TextView name, phone, detailaddress;

	/**
	 * Binds the address card: the filled card, the empty placeholder, and the name, phone and
	 * full-address views.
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
	 * Reloads when the new intent carries a non-empty "orderid", the key used when Confirm
	 * succeeds and restarts this screen. The intent must carry extras.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		LogUtil.i("onNewIntent");
		Bundle bundle = intent.getExtras();
		String orderid2 = bundle.getString("orderid");
		if(orderid2!=null &&orderid2.length()!=0){
			this.orderid=orderid2;
			operating(OrderType.GetDetail);
		}
	}


	/**
	 * A picked address is sent to the server as addressid. When ChangeAddress succeeds,
	 * setOrderTypeResult reloads the detail, so the card shows the server's copy. A cancelled pick
	 * or a missing address does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		if (requestCode == REQUEST_CODE_SELECT_ADDRESS) {
			if (resultCode == RESULT_OK) {
				addressbean = (AddressBean) data.getSerializableExtra("address");
				LogUtil.i("onNewIntent" + addressbean);
				if (addressbean == null) {
					return;
				}
				addressid = String.valueOf(addressbean.getId());
				operating(OrderType.ChangeAddress);
			}
		}
	}

	/**
	 * Binds the pay-type rows in the main layout and routes their taps to onClick.
	 */
	private void initPayType() {
		// 微信支付单选按钮
		PayWeixin_LL = (LinearLayout) findViewById(R.id.ll_pay_type_wechat);
		// 支付宝的单选按钮
		PayZhifubao_LL = (LinearLayout) findViewById(R.id.ll_pay_type_alipay);
		// 佣金的单选按钮
		PayYongjin_LL = (LinearLayout) findViewById(R.id.ll_pay_type_commission);
		// 余额的单选按钮
		PayYue_LL = (LinearLayout) findViewById(R.id.ll_pay_type_balance);
		// 微信支付的点击事件
		PayWeixin_LL.setOnClickListener(this);
		// 支付宝的点击事件
		PayZhifubao_LL.setOnClickListener(this);
		// 佣金的点击事件
		PayYongjin_LL.setOnClickListener(this);
		// 余额的点击事件
		PayYue_LL.setOnClickListener(this);
		// 微信支付的选中按钮
		PayWeixin_CK = (CheckBox) findViewById(R.id.ck_pay_type_wechat);
		// 支付宝支付的选中按钮
		PayZhifubao_CK = (CheckBox) findViewById(R.id.ck_pay_type_alipay);
		// 佣金支付的选中按钮
		PayYongjin_CK = (CheckBox) findViewById(R.id.ck_pay_type_commission);
		// 余额支付的选中按钮
		PayYue_CK = (CheckBox) findViewById(R.id.ck_pay_type_balance);
	}

	/**
	 * Clears all four boxes and then ticks the one for type, so at most one is checked. A value
	 * outside 1 to 4 is still stored in payType but leaves every box clear.
	 */
	private void showtype(int type) {
		payType = type;
		PayWeixin_CK.setChecked(false);
		PayZhifubao_CK.setChecked(false);
		PayYongjin_CK.setChecked(false);
		PayYue_CK.setChecked(false);
		switch (type) {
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
	 * Only the four pay-type rows are registered with this listener; other ids fall through.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_pay_type_wechat:
			showtype(1);
			break;
		case R.id.ll_pay_type_alipay:
			showtype(2);
			break;
		case R.id.ll_pay_type_commission:
			showtype(3);
			break;
		case R.id.ll_pay_type_balance:
			showtype(4);
			break;
		}
	}

	/**
	 * Order id set by getData or onNewIntent and sent as "orderid" in every request.
	 */
	private String orderid;

	// 网络请求需要提交的参数
	String addressid;

	/**
	 * Returns a path relative to the host that operating prepends.
	 */
	private String getPath(OrderType type) {
		switch (type) {
		case GetDetail:
			return "/api/order/order";
		case Cancel:
			return "/api/order/cancelOrder";
		case Delete:
			return "/api/order/deleteOrder";
		case Pay:
			return "/api/Wxpay/wxPay";
		case Confirm:
			return "/api/order/goodsReceipt";
		case Refunds:
			return "/api/order/backMoney";
		case ChangeAddress:
			return "/api/personal/updAddress";
		}
		return "";
	}

	/**
	 * Token and orderid go into every request. Cancel and Refunds add cancel_remark, which the
	 * wheel sets, and ChangeAddress adds addressid.
	 */
	private RequestParams getParams(OrderType type) {
		String token = ShareUtils.getToken(getApplicationContext());

		RequestParams params = new RequestParams();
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
			break;
		case Confirm:
			params.put("orderid", orderid);
			params.put("token", token);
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
	 * Runs only for replies with code 200. GetDetail expects a "data" array and renders each
	 * element, so with several elements the last one is left on screen. A malformed reply is
	 * logged and leaves the views unchanged.
	 */
	private void setOrderTypeResult(OrderType type, String data) {
		switch (type) {
		case GetDetail:
			try {
				org.json.JSONObject object = new org.json.JSONObject(data);
				JSONArray array = object.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					showdata(((org.json.JSONObject) array.opt(i)).toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Cancel posts message -100 after 10 ms; Delete and Refunds use 500 ms. Each then opens
		// the order list, and Cancel also passes back the original list position.
		case Cancel:
			ToastShow.Show(getApplicationContext(), "取消成功！");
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
		// The WeChat reply is given to the WXPay constructor and the instance is not kept.
		// WXPayEntryActivity.type and the stored orderid are set first, before WXPay is
		// constructed.
		case Pay:
			WXPayEntryActivity.type = 0;
			ShareUtils.setMsg(getApplicationContext(), "orderid", orderid);
			@SuppressWarnings("unused")
			WXPay wxpay = new WXPay(getApplicationContext(), data);
			break;
		// Restarts this screen with the "orderid" extra that onNewIntent reads.
		case Confirm:
			Intent intent1 = new Intent(getApplicationContext(), OrderDetailActivity.class);
			intent1.putExtra("orderid", orderid);
			startActivity(intent1);
			break;
		case Refunds:
			mHandler.sendEmptyMessageDelayed(-100, 500);
			startActivity(new Intent(getApplicationContext(), OrderList.class));
			break;

		case ChangeAddress:
			operating(OrderType.GetDetail);
			break;
		}

	}

	/**
	 * Sends the request for one OrderType to the fixed host. A progress dialog opens on start and
	 * closes after either callback. Non-200 codes show the server's "message", and network
	 * failures show a retry toast. The type is final because the callback reads it after this
	 * method returns.
	 */
	public void operating(final OrderType type) {
		try {
			RequestParams params = getParams(type);
			String url = getPath(type);
			try {
				AsyncHttpClient client = new AsyncHttpClient();

				client.post("https://appv2.shop.example" + url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						showRequestDialog("加载数据...");
					}

					@Override
					public void onSuccess(String content) {
						LogUtil.i(content);
						int status = JsonData.getCode(content);
						if (status == 200) {
							setOrderTypeResult(type, content);
						} else {
							ToastShow.Show(getApplicationContext(), JsonData.getString(content, "message"));
						}
						closeRequestDialog();
					}

					@Override
					public void onFailure(Throwable error) {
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
	 * Builds a new reason popup each time. cancel_remark is reset to the first reason, so a
	 * confirm without scrolling sends Items[0].
	 */
	private void initDelete() {
		deleteview = this.getLayoutInflater().inflate(R.layout.dialog_cancelorder_layout, null);
		deletewindows = new PopupWindow(deleteview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		deletewindows.setBackgroundDrawable(new BitmapDrawable());
		wheelView = (WheelView) deleteview.findViewById(R.id.wheelView1);

		vaule = (TextView) deleteview.findViewById(R.id.value);
		cancel_remark = Items[0];
		vaule.setText(cancel_remark);
		wheelView.setViewAdapter(new ArrayWheelAdapter<String>(this, Items));
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads the wheel's current item, not newValue, to pick the reason.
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
		// The popup is anchored on the scroll view, which initWuliu binds.
		deletewindows.showAtLocation(scrollView, Gravity.CENTER, 0, 0);

	}

	/**
	 * Asks the server for Alipay order info for this order. On code 200 the order id is saved
	 * through ShareUtils and the "data" string is handed to the Alipay SDK; otherwise the server
	 * message is shown.
	 */
	private void payzhifubao(String orderid) {
		try {
			String token = ShareUtils.getToken(getApplicationContext());
			RequestParams params = new RequestParams();
			params.put("orderid", orderid);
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
					public void onSuccess(String content) {
						LogUtil.i(content);
						int status = JsonData.getCode(content);
						if (status == 200) {
							String aliorderinfo = JsonData.getString(content, "data");
							ShareUtils.setMsg(getApplicationContext(), "orderid", orderid);
							startAlipayPayment(aliorderinfo);
						
						} else {
							ToastShow.Show(getApplicationContext(), JsonData.getString(content, "message"));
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
	 * PayTask.payV2 blocks until the payment UI returns, so it runs on a new thread. The result
	 * map reaches the main thread through handler.
	 */
	private void startAlipayPayment(final String aliorderinfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(OrderDetailActivity.this);
				Map<String, String> result = alipay.payV2(aliorderinfo, true);
				Message msg = new Message();
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Created on the main thread, so handleMessage runs there and can start activities and show
	 * toasts. "9000" opens the result screen with code 0 and reloads the detail. "8000" only shows
	 * a toast. Every other status shows a failure toast and opens the result screen with code 1.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			PayResult payResult = new PayResult((Map<String, String>) msg.obj);
			String resultInfo = payResult.getResult();
			String resultStatus = payResult.getResultStatus();

			// 判断resultStatus 为9000则代表支付成功
			Intent intent2 = new Intent();
			intent2.setClass(getApplicationContext(), MyPayActivity.class);
			if (TextUtils.equals(resultStatus, "9000")) {
			closeRequestDialog();
			intent2.putExtra("resultcode", 0);
			startActivity(intent2);
			operating(OrderType.GetDetail);
			} else {
				if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(OrderDetailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
	
				} else {
					Toast.makeText(OrderDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					intent2.putExtra("resultcode", 1);
					startActivity(intent2);
				}
			}

		}
	};
}
