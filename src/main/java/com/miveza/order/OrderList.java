/*
 * Shows the user's orders in a paged, pull-to-refresh list filtered by a status tab, and lets each
 * row cancel, pay, confirm receipt, request a refund, track shipping or leave a comment. getData
 * posts the token, page and optional type to the order endpoint and either replaces or appends to
 * OrderDATA, the list that OrderAdapter also holds. The tab clicks, the pull-refresh listener and
 * the load-more listener set the shared fields page, type and isloadmore before calling it. Row
 * buttons reach changeListener through the adapter, which opens popups whose confirm buttons post
 * cancel, receipt or payment requests; a successful cancel or receipt patches the row's status in
 * place. Alipay results return from a worker thread through handler, and ispay or
 * OrderDetailActivity.isUpdate make onResume reload the list.
 */
package com.miveza.order;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.OnAdapterItemChangeListener;
import com.cytetor.utils.OnDialogClickListener;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.UserInfoUtil;
import com.cytetor.utils.Utils;
import com.miveza.config.AppConfig;
import com.miveza.config.ToastShow;
import com.miveza.entity.OrderBean;
import com.miveza.entity.UserInfoBean;
import com.miveza.goods.AddCommentActivity;
import com.miveza.goods.adapter.OrderAdapter;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;
import com.miveza.main.alipay.PayResult;
import com.miveza.main.wxapi.MyPayActivity;
import com.miveza.main.wxapi.WXPay;
import com.miveza.main.wxapi.WXPayEntryActivity;
import com.miveza.user.SetUser;
import com.miveza.user.Zhifu;
import com.maxsmart.wheel.widget.OnWheelChangedListener;
import com.maxsmart.wheel.widget.WheelView;
import com.maxsmart.wheel.widget.adapters.ArrayWheelAdapter;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;
import com.wight.pulltorefresh.SuperSwipeRefreshLayout;

import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener so all six top-bar tabs share the single onClick below.
 */
public class OrderList extends BaseActivity implements View.OnClickListener{

	/**
	 * Status filter values: showStuatus maps each one it handles to a tab highlight, and getData
	 * sends any value other than ALL as the type parameter.
	 */
	public static final int ALL=-1;
	public static final int ReadyPay=0;
	public static final int PayEnd=1;
	public static final int Send=2;
	public static final int wancheng=3;
	public static final int pingjia=4;
	public static final int tuihuan=5;
	public List<String> ITEM;
	TextView Message;
	private UserInfoBean infobean;
	/**
	 * Cancel reason sent by delete; initDeleteWindows resets it to Items[0] each time the cancel
	 * popup opens, and the wheel listener updates it.
	 */
	String cancel_remark;
	private LinearLayout Top_bar_0, Top_bar_1, Top_bar_2, Top_bar_3, Top_bar_4,Top_bar_5;
	private TextView Top_bar_tv0, Top_bar_tv1, Top_bar_tv2, Top_bar_tv3,Top_bar_tv4,Top_bar_tv5;
	private ListView listview;
	/**
	 * Shared with the adapter: positions passed back by changeListener index into this list, so it
	 * must not be replaced between a popup opening and its confirm.
	 */
	private List<OrderBean> OrderDATA;//所有订单
	/**
	 * One-based page number for the next request; onLoadMore advances it and getData steps it back
	 * when that page fails or adds nothing.
	 */
	private int page = 1;
	/**
	 * Current status filter; -1 means all orders and leaves the type parameter out of the request.
	 */
	private int type=-1;
	private View deleteview;
	private PopupWindow deletewindows;
	private OrderAdapter adapter;
	/**
	 * Set true in getData's onStart and back to false when a request finishes, fails or throws
	 * while being built.
	 */
	private boolean isLoading = false;
	OnDialogClickListener clickListener = new OnDialogClickListener() {
		@Override
		public void onClickListener(boolean isOK,int postion) {

			if (isOK) {
				delete(postion);
			}
		}
	};
	/**
	 * Receives row button taps from OrderAdapter (registered through Addlistner); Type selects the
	 * action: 0 cancel, 1 pay, 2 logistics, 3 refund, 4 confirm receipt, 5 comment.
	 */
	OnAdapterItemChangeListener changeListener = new OnAdapterItemChangeListener() {
		@Override
		public void adapterItemClickListener(int Position,int Type) {
			switch (Type) {
			//去付款回调
			case 1:
				initPayWindows(Position);
				break;
			//取消订单
			case 0:
				initDeleteWindows(Position);
				break;
			//退款
			case 3:
				Intent intent = new Intent(
						getApplicationContext(),
						Tuikuang.class);
				// The refund screen gets the order price, order number and dispatch price, with
				// goodsprice always passed as 0.
				intent.putExtra("price", OrderDATA.get(Position).getPrice());
				intent.putExtra("orderid",OrderDATA.get(Position).getOrdersn());
				intent.putExtra("goodsprice", 0);
				intent.putExtra("dispatchprice", OrderDATA.get(Position).getDispatchprice());
				startActivity(intent);
				break;
				//物流
			case 2:
				Intent intent1 = new Intent(
						getApplicationContext(),
						Wuliu.class);
				// Uses the first goods entry's thumbnail, so the order must have at least one
				// goods entry for this to work.
				intent1.putExtra("goods_img", AppConfig.Image_URL+ OrderDATA.get(Position).getCaBeans().get(0).getThumb());
				intent1.putExtra("campanyname", OrderDATA.get(Position).getExpress());
				intent1.putExtra("campanytype", OrderDATA.get(Position).getExpresscom());
				intent1.putExtra("campanyid", OrderDATA.get(Position).getExpresssn());
				startActivity(intent1);
				break;
			//确认收货
			case 4:
				initExitWindows(Position);
				break;
			//评价
			case 5:
				Intent intent2=new Intent (getApplicationContext(),AddCommentActivity.class);
				intent2.putExtra("goods_img",AppConfig.Image_URL+OrderDATA.get(Position).getCaBeans().get(0).getThumb());
				// Joins all goods ids with underscores, so ids 12, 7 and 30 become "12_7_30".
				StringBuffer  buffer=new StringBuffer();
				for (int i = 0; i < OrderDATA.get(Position).getCaBeans().size(); i++) {
					if (i>0) {
						buffer.append("_");
					}
					buffer.append(OrderDATA.get(Position).getCaBeans().get(i).getId());
				}
				intent2.putExtra("goodsid",buffer.toString());
				intent2.putExtra("orderid",OrderDATA.get(Position).getOrdersn());
				startActivity(intent2);
				break;
			}

		}

		@Override
		public void adapterItemChangeListener(int Position) {}
	};
	/**
	 * Read and then cleared by onNewIntent to choose between removing one row and reloading the
	 * list.
	 */
	boolean  istodetail=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		initView();
	}
	/**
	 * Shows the no-data panel when the list is null or empty and hides it otherwise; getData calls
	 * it after each successful response.
	 */
	private void showstatus() {
		if (OrderDATA==null||OrderDATA.size()==0) {
			findViewById(R.id.rl_no_data).setVisibility(View.VISIBLE);
			return;
		}
		findViewById(R.id.rl_no_data).setVisibility(View.GONE);
		
	}
	/**
	 * initrefreshView must run before getData, because getData's callbacks use the header and
	 * footer views it creates.
	 */
	private void initView() {
		initrefreshView() ;
		listview=(ListView) findViewById(R.id.list);
		Top_bar_0 = (LinearLayout) findViewById(R.id.top_bar_type_0);
		Top_bar_1 = (LinearLayout) findViewById(R.id.top_bar_type_1);		
		Top_bar_2 = (LinearLayout) findViewById(R.id.top_bar_type_2);
		Top_bar_3 = (LinearLayout) findViewById(R.id.top_bar_type_3);
		Top_bar_4 = (LinearLayout) findViewById(R.id.top_bar_type_4);
		Top_bar_5 = (LinearLayout) findViewById(R.id.top_bar_type_5);
		Top_bar_tv0 = (TextView) findViewById(R.id.top_bar_type_t0);
		Top_bar_tv1 = (TextView) findViewById(R.id.top_bar_type_t1);		
		Top_bar_tv2 = (TextView) findViewById(R.id.top_bar_type_t2);
		Top_bar_tv3 = (TextView) findViewById(R.id.top_bar_type_t3);
		Top_bar_tv4 = (TextView) findViewById(R.id.top_bar_type_t4);
		Top_bar_tv5 = (TextView) findViewById(R.id.top_bar_type_tv5);
		// The all-orders tab is highlighted by default; showStuatus below overrides it when the
		// starting intent carries a type.
		Top_bar_tv0.setTextColor(getResources().getColor(R.color.textcheckcolor));
		Bundle bundle=getIntent().getExtras();
		if (bundle != null && !bundle.isEmpty()) {
			 // With a non-empty bundle that has no "type" key, Bundle.getInt returns 0, which
			 // selects ReadyPay.
			 type= bundle.getInt("type");
			 showStuatus(type);
		}

		Top_bar_0.setOnClickListener(this);
		Top_bar_1.setOnClickListener(this);
		Top_bar_2.setOnClickListener(this);
		Top_bar_3.setOnClickListener(this);
		Top_bar_4.setOnClickListener(this);
		Top_bar_5.setOnClickListener(this);

		
		
		Top_bar_0.setTag("1"); // 初始状态
		Top_bar_1.setTag("1"); // 初始状态
		Top_bar_2.setTag("1"); // 初始状态
		Top_bar_3.setTag("1"); // 初始状态
		Top_bar_4.setTag("1"); // 初始状态
		Top_bar_5.setTag("1"); // 初始状态

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	@Override
	public void onItemClick(AdapterView<?> parent,View itemView, int position,	long id) {
		// Opening a row passes its order number and raw item string to the detail screen.
		OrderBean data=	(OrderBean) parent.getAdapter().getItem(position);
		Intent intent=new Intent(getApplicationContext(), OrderDetailActivity.class);
		intent.putExtra("id", data.getOrdersn());
		intent.putExtra("result", data.getItem());
		startActivity(intent);
		}
		});
		// Initial load for the chosen filter, shown with the progress dialog.
		getData(true);
	}

	/**
	 * 获取订单列表
	 */
	public void getData(final boolean isprogro) {
		try{
			// The no-data panel is hidden while loading; only a successful response shows it again
			// through showstatus.
			findViewById(R.id.rl_no_data).setVisibility(View.GONE);
		String token=	ShareUtils.getToken(getApplicationContext());
		com.net.syns.http.RequestParams params = new com.net.syns.http.RequestParams();
		params.put("token", token);
		params.put("page", page+"");
		// With type -1 no type parameter is sent, so the server applies no status filter.
		if (type!=-1) {
			params.put("type", String.valueOf(type));
		}
		String url ="https://appv2.shop.example/api/order/myOrder";
		AsyncHttpClient NetClient=null;
		try{
			 NetClient = new AsyncHttpClient();
			NetClient.post(url,params,new AsyncHttpResponseHandler() {
												@Override
												public void onStart() {
												if (isprogro) {
													showRequestDialog("加载数据...");
												}
													// 开始加载
													LogUtil.i("开始加载数据");
													isLoading=true;
												}

												@Override
												public void onSuccess(String data) {
													int code = JsonData.getCode(data);
													if (code == 200) {
														// Page 1, or any page while no list exists yet,
														// replaces the list and builds a new adapter around
														// it. Later pages append to that same list object, so
														// notifyDataSetChanged is enough for them to show.
														if (page==1||OrderDATA==null) {
															OrderDATA=OrderBean.getList(data);
															adapter = new OrderAdapter(
																	getApplicationContext(),OrderDATA,R.layout.item_order_list1);
															adapter.Addlistner(changeListener);
															listview.setAdapter(adapter);
														}else {
															// Detects an empty extra page: with 10 rows loaded
															// and a response adding none, the size stays 10,
															// page is stepped back, and the next push asks for
															// the same page again.
															int perpage=OrderDATA.size();
															OrderDATA.addAll(OrderBean.getList(data));
															if (perpage==OrderDATA.size()) {
																page--;
															}
															adapter.notifyDataSetChanged();
														}
														LogUtil.i("OrderDATA.size()="+OrderDATA.size());
													} else {
														// A rejected load-more request undoes the increment
														// made in onLoadMore, so page 3 goes back to 2; page
														// 1 is never lowered.
														if (isloadmore&&page>1) {
															page--;
														}
														ToastShow.Show(getApplicationContext(),JsonData.getString(data, "message"));
													}
													showstatus();
													// Only the pull-refresh header is reset, and only if
													// it is still spinning.
													if (swipeRefreshLayout.isRefreshing()){
														swipeRefreshLayout.setRefreshing(false);
														progressBar.setVisibility(View.GONE);	
													}
													// Resets the footer to its arrow and clears
													// isloadmore so the next push can start a new load.
													if (isloadmore) {
														isloadmore=false;
														footerImageView.setVisibility(View.VISIBLE);
														footerProgressBar.setVisibility(View.GONE);
														swipeRefreshLayout.setLoadMore(false);
													}
													isLoading=false;
													closeRequestDialog();
												}

												@Override
												public void onFailure(Throwable error) {
													// 加载数据失败
													closeRequestDialog();
													LogUtil.i("加载数据失败");
													ToastShow.Show(getApplicationContext(), "网络不稳定，请稍后重试！");
													isLoading=false;
													if (isloadmore&&page>1) {
														page--;
													}
													if (swipeRefreshLayout.isRefreshing()){
														swipeRefreshLayout.setRefreshing(false);
														progressBar.setVisibility(View.GONE);	
													}
													if (isloadmore) {
														isloadmore=false;
														footerImageView.setVisibility(View.VISIBLE);
														footerProgressBar.setVisibility(View.GONE);
														swipeRefreshLayout.setLoadMore(false);
													}
												}
											});
		}catch(Exception E){
			
			E.printStackTrace();
			isLoading=false;
		}
		}catch(Exception e){
			isLoading=false;
			closeRequestDialog();
		}

	}
	
	
	/**
	 * Cancels the order at postion, sending the chosen cancel_remark; on success the row is
	 * patched locally instead of reloading the page.
	 */
	public void delete(final int postion)
	{
		try{
		String token=	ShareUtils.getToken(getApplicationContext());
		com.net.syns.http.RequestParams params = new com.net.syns.http.RequestParams();
		params.put("token", token);
		params.put("orderid", OrderDATA.get(postion).getOrdersn());
		params.put("cancel_remark", cancel_remark);
		String url ="https://appv2.shop.example/api/order/cancelOrder";
		AsyncHttpClient NetClient=null;
		try{
			 NetClient = new AsyncHttpClient();
			NetClient.post(url,params,new AsyncHttpResponseHandler() {
												
												@Override
												public void onStart() {
													showRequestDialog("加载数据...");
												}

												@Override
												public void onSuccess(String data) {
													LogUtil.i(data);
													int code = JsonData.getCode(data);
													if (code == 200) {
														// Status "4" is written straight into the cached
														// bean and the adapter redraws from it.
														OrderDATA.get(postion).setStatus("4");
														adapter.notifyDataSetChanged();
													} else {
														ToastShow.Show(getApplicationContext(),JsonData.getString(data, "message"));
													}
													isLoading=false;
													closeRequestDialog();
												}

												@Override
												public void onFailure(Throwable error) {
													// 加载数据失败
													closeRequestDialog();
													LogUtil.i("加载数据失败");
													ToastShow.Show(getApplicationContext(), "网络不稳定，请稍后重试！");
													isLoading=false;
												}
											});
		}catch(Exception E){
			
			E.printStackTrace();
			isLoading=false;
		}
		}catch(Exception e){
			isLoading=false;
			closeRequestDialog();
		}
	}
	/**
	 * Confirm-receipt popup built from the shared view and window fields, which each call
	 * replaces; confirming dismisses the popup before operating starts the request.
	 */
	private void initExitWindows(final int position) {
		view = getLayoutInflater().inflate(R.layout.dialog_delete_layout, null);
		Utils.getScreenWidth(getApplicationContext());
		window = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		window.setBackgroundDrawable(new BitmapDrawable());
		TextView Cancel = (TextView) view.findViewById(R.id.cancel);
		TextView Sure=(TextView) view.findViewById(R.id.sure);
		Message=(TextView) view.findViewById(R.id.msg);
		Message.setText("你是否收到该订单商品？");
		Cancel.setText("未收货");
		Sure.setText("已收货");
		
		Cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				window.dismiss();				
			}
		});
		Sure.setOnClickListener(new View.OnClickListener() { @Override
			public void onClick(View v) { window.dismiss();
				operating(position);
			}
		});

		window.showAtLocation(listview, Gravity.CENTER, 0, 0);
	}
	/**
	 * Posts a goods-receipt request for the order at postion and, on success, marks that row with
	 * status "3" in place.
	 */
	public void operating(final int postion)
	{
		try{
		String token=	ShareUtils.getToken(getApplicationContext());
		com.net.syns.http.RequestParams params = new com.net.syns.http.RequestParams();
		params.put("token", token);
		params.put("orderid", OrderDATA.get(postion).getOrdersn());
		String url ="https://appv2.shop.example/api/order/goodsReceipt";
		AsyncHttpClient NetClient=null;
		try{
			 NetClient = new AsyncHttpClient();
			NetClient.post(url,params,new AsyncHttpResponseHandler() {
												
												@Override
												public void onStart() {
													showRequestDialog("加载数据...");
												}

												@Override
												public void onSuccess(String data) {
													LogUtil.i(data);
													int code = JsonData.getCode(data);
													if (code == 200) {
														OrderDATA.get(postion).setStatus("3");
														adapter.notifyDataSetChanged();
													} else {
														ToastShow.Show(getApplicationContext(),JsonData.getString(data, "message"));
													}
													isLoading=false;
													closeRequestDialog();
												}

												@Override
												public void onFailure(Throwable error) {
													// 加载数据失败
													closeRequestDialog();
													LogUtil.i("加载数据失败");
													ToastShow.Show(getApplicationContext(), "网络不稳定，请稍后重试！");
													isLoading=false;
												}
											});
		}catch(Exception E){
			
			E.printStackTrace();
			isLoading=false;
		}
		}catch(Exception e){
			isLoading=false;
			closeRequestDialog();
		}
	}
	
	/**
	 * Popup view and window reused by initExitWindows; only the most recent popup is held here.
	 */
	View view;
	PopupWindow window;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_type_0:
			page = 1;
			type=-1;
			showStuatus(type);
			getData(true);
			break;
		case R.id.top_bar_type_1:
			page = 1;
			type=0;
			showStuatus(type);
			getData(true);

			break;
		case R.id.top_bar_type_2:
			page = 1;
			type=1;
			showStuatus(type);
			getData(true);

			break;
		case R.id.top_bar_type_3:
			type=2;
			page = 1;
			showStuatus(type);
			getData(true);

			break;
		case R.id.top_bar_type_4:
			page = 1;
			type=4;
			showStuatus(type);
			getData(true);

			break;
		case R.id.top_bar_type_5:
			page = 1;
			type=5;
			showStuatus(type);
			getData(true);

			break;
		}
	}

	/**
	 * Greys all six tab labels, then highlights the one matching type; a value with no case leaves
	 * all six grey.
	 */
	private void showStuatus(int type) {
		Top_bar_tv0.setTextColor(getResources().getColor(R.color.gray3)); 
		Top_bar_tv1.setTextColor(getResources().getColor(R.color.gray3)); 
		Top_bar_tv2.setTextColor(getResources().getColor(R.color.gray3)); 
		Top_bar_tv3.setTextColor(getResources().getColor(R.color.gray3)); 
		Top_bar_tv4.setTextColor(getResources().getColor(R.color.gray3)); 
		Top_bar_tv5.setTextColor(getResources().getColor(R.color.gray3));
		switch (type) {
		case ALL:
			Top_bar_tv0.setTextColor(getResources().getColor(R.color.textcheckcolor));
			break;
		case ReadyPay:
			Top_bar_tv1.setTextColor(getResources().getColor(R.color.textcheckcolor));
			break;
		case PayEnd:
			Top_bar_tv2.setTextColor(getResources().getColor(R.color.textcheckcolor));
			break;
		case Send:
			Top_bar_tv3.setTextColor(getResources().getColor(R.color.textcheckcolor));
			break;
		case pingjia:
			Top_bar_tv4.setTextColor(getResources().getColor(R.color.textcheckcolor));
			break;
		case tuihuan:
			Top_bar_tv5.setTextColor(getResources().getColor(R.color.textcheckcolor));
			break;
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (istodetail) {
			int position=intent.getExtras().getInt("postion");
			if (OrderDATA.size()>position) {
				OrderDATA.remove(position);
				adapter.notifyDataSetChanged();
			}
		}else {
			page = 1;
			getData(true);
		}
		istodetail=false;
	}

	private PopupWindow Paywindows;
	private TextView Yue,Yongjian;
	private CheckBox C1,C2,C3,C4;
	/**
	 * Balance and commission parsed from the cached user info in initPayWindows and compared with
	 * the order price by the balance and commission rows.
	 */
	private double yue,yongjin;
	/**
	 * Cancel reasons shown in the wheel; the selected index picks the string sent as
	 * cancel_remark.
	 */
	private String[] Items={"不想买了","信息填写错误，重新下单","距离发货时间太久，不想等待","其他原因"};
	private WheelView wheelView;
	private TextView vaule;
	/**
	 * Starts from Items[0] so a popup confirmed without scrolling the wheel still sends a reason,
	 * and the label shows that same first entry.
	 */
	private void initDeleteWindows(final int position) {
		cancel_remark=Items[0];
		deleteview = getLayoutInflater().inflate(R.layout.dialog_cancelorder_layout, null);
		deletewindows = new PopupWindow(deleteview, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		deletewindows.setBackgroundDrawable(new BitmapDrawable());
		wheelView=     (WheelView) deleteview.findViewById(R.id.wheelView1);
		vaule = (TextView) deleteview.findViewById(R.id.value);
		vaule.setText(Items[0]);
		wheelView.setViewAdapter(new ArrayWheelAdapter<String>(this, Items));
		OnWheelChangedListener changeListener=new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads the selection from the wheelView field, which was set to this same wheel
				// just above.
				cancel_remark =Items[wheelView.getCurrentItem()];
				vaule.setText(cancel_remark);

			}
		};
		wheelView.addChangingListener(changeListener);
		TextView Cancel = (TextView) deleteview.findViewById(R.id.cancel);
		TextView Sure=(TextView) deleteview.findViewById(R.id.sure);
		Cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				deletewindows.dismiss();
			}
		});
		Sure.setOnClickListener(new View.OnClickListener() { @Override
			public void onClick(View v) { deletewindows.dismiss();
				delete(position);
			}
		});
		deletewindows.showAtLocation(listview, Gravity.CENTER, 0, 0);
	}
	/**
	 * The popup is shown first, then its views are looked up and the user info loaded. The wechat
	 * and alipay rows dismiss and start a server request at once, while the commission and balance
	 * rows check funds and the pay password before opening Zhifu.
	 */
	private void initPayWindows(final int position) {
		View deleteview = getLayoutInflater().inflate(R.layout.dialog_pay_layout1, null);
		Paywindows= new PopupWindow(deleteview, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		Paywindows.setBackgroundDrawable(new BitmapDrawable());
		Paywindows.showAtLocation(listview, Gravity.CENTER, 0, 0);
		Yue=(TextView)deleteview.findViewById(R.id.tv_balance);
		Yongjian=(TextView)deleteview.findViewById(R.id.tv_commission);
		infobean = UserInfoUtil.getUserInfo(getApplicationContext(),
				ShareUtils.getToken(getApplicationContext()));
		if (infobean != null) {
			yue=Double.parseDouble(infobean.getCredit2());
			// credit2 is parsed as it is, while an empty credit1 counts as 0 commission.
			yongjin=TextUtils.isEmpty(infobean.getCredit1()) ? 0 : Double.parseDouble(infobean.getCredit1());
			Yue.setText(yue+"");
			Yongjian.setText(yongjin+"");
		}
		C1=(CheckBox)deleteview.findViewById(R.id.ck_pay_type_wechat);
		C2=(CheckBox)deleteview.findViewById(R.id.ck_pay_type_alipay);
		C3=(CheckBox)deleteview.findViewById(R.id.ck_pay_type_commission);
		C4=(CheckBox)deleteview.findViewById(R.id.ck_pay_type_balance);
		deleteview.findViewById(R.id.ll_pay_type_wechat).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				C1.setChecked(true);
				C2.setChecked(false);
				C3.setChecked(false);
				C4.setChecked(false);
				Paywindows.dismiss();
				payweixin(OrderDATA.get(position).getOrdersn());
			}
		});
		deleteview.findViewById(R.id.ll_pay_type_alipay).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				C1.setChecked(false);
				C2.setChecked(true);
				C3.setChecked(false);
				C4.setChecked(false);
				Paywindows.dismiss();
				payzhifubao(OrderDATA.get(position).getOrdersn());
			}
		});
		deleteview.findViewById(R.id.ll_pay_type_commission).setOnClickListener(new View.OnClickListener() { @Override
			public void onClick(View v) { 
				C1.setChecked(false);
				C2.setChecked(false);
				C3.setChecked(true);
				C4.setChecked(false);
				// With yongjin 50.0 and price "59.90", 50 < 59.9 so the toast shows and the popup
				// stays open for another choice.
				double p=Double.parseDouble(OrderDATA.get(position).getPrice());
				if (yongjin<p) {
					ToastShow.Show(getApplicationContext(), "佣金余额不足，请选择其他支付方式！");
					return;
				}
				// A pay password flag of "0" shows an alert leading to SetUser, and the popup
				// stays open.
				if (infobean.getIspaypassword().equals("0")) {
					Intent intent=new Intent();
					intent.setClass(getApplicationContext(), SetUser.class);
					intent.putExtra("ispassword", infobean.getIspaypassword());
					showAlert(listview, "只有去个人设置里设置初始密码才可以支付",intent);
					return ;
				}
				   Paywindows.dismiss();
				Intent intent=new Intent (getApplicationContext(), Zhifu.class);
				intent.putExtra("price", OrderDATA.get(position).getPrice());
				// Zhifu receives type 0 for commission payment; the balance row below sends type
				// 1.
				intent.putExtra("type", 0);
				intent.putExtra("orderid",OrderDATA.get(position).getOrdersn());
				startActivity(intent);
			}
		});
		deleteview.findViewById(R.id.ll_pay_type_balance).setOnClickListener(new View.OnClickListener() { @Override
			public void onClick(View v) { 
				   C1.setChecked(false);
					C2.setChecked(false);
					C3.setChecked(false);
					C4.setChecked(true);
			
					double p=Double.parseDouble(OrderDATA.get(position).getPrice());
					if (yue<p) {
						ToastShow.Show(getApplicationContext(), "余额不足，请选择其他支付方式！");
						return;
					}
					if (infobean.getIspaypassword().equals("0")) {
						Intent intent=new Intent();
						intent.setClass(getApplicationContext(), SetUser.class);
						intent.putExtra("ispassword", infobean.getIspaypassword());
						showAlert(listview, "只有去个人设置里设置初始密码才可以支付",intent);
						return;
					}
					Paywindows.dismiss();
					Intent intent1=new Intent(getApplicationContext(), Zhifu.class);
					intent1.putExtra("type", 1);
					intent1.putExtra("price", OrderDATA.get(position).getPrice());
					intent1.putExtra("orderid", OrderDATA.get(position).getOrdersn());
					startActivity(intent1);
			}
		});
	
	}
	/**
	 * Created on the main thread with the activity, so results posted from pag's worker thread are
	 * handled here, where the UI can be touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			@SuppressWarnings("unchecked")
			PayResult payResult = new PayResult((Map<String, String>) msg.obj);
			payResult.getResult();
			String resultStatus = payResult.getResultStatus();
			Intent intent=new Intent();
			intent.setClass(getApplicationContext(),MyPayActivity.class);
			// Set for every result so that onResume reloads the list when the user comes back.
			ispay=true;
			// resultStatus 为9000则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {

				closeRequestDialog();
				intent.putExtra("resultcode", 0);
				startActivity(intent);
			} else {
				// "8000"代表支付结果还在等待确认
				if (TextUtils.equals(resultStatus, "8000")) {
					// The pending status only shows a toast; unlike success and failure, it does
					// not open MyPayActivity.
					Toast.makeText(OrderList.this, "支付结果确认中", Toast.LENGTH_SHORT)
							.show();
				} else {
					// 其他值判断为支付失败
					Toast.makeText(OrderList.this, "支付失败", Toast.LENGTH_SHORT)
							.show();
					// resultcode 1 tells MyPayActivity the payment failed; the success branch
					// above sends 0.
					intent.putExtra("resultcode", 1);
					startActivity(intent);
				}
			}
		};
	};
	
	 @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
     // Returns early when no data Intent comes back; the string read below drives no action in any
     // branch.
     if(data == null){
       return;
     }
     String result = data.getExtras().getString("pay_result");
     // 处理返回值，各结果目前均不做处理
     if(result.equalsIgnoreCase("success")){
    	
       }else if(result.equalsIgnoreCase("fail")){
  
         }else if(result.equalsIgnoreCase("cancel")){
  
      }else {
    	 
      }
      }
	/**
	 * Set by handler after an Alipay result and cleared by onResume after it triggers a reload.
	 */
	boolean ispay=false;

	/**
	 * 支付宝支付
	 * 
	 * @param orderid
	 */
	private void payzhifubao(final String orderid) {
		try {
			String token = ShareUtils
					.getToken(getApplicationContext());
			RequestParams params = new RequestParams();
			params.put("orderid", orderid);
			params.put("token",token);
			String url = "https://appv2.shop.example"
					+ "/api/Pay/alipay";
				AsyncHttpClient NetClient=null;
				try{
					NetClient = new AsyncHttpClient();
					NetClient.post(url,params,
									new AsyncHttpResponseHandler() {

										@Override
										public void onStart() {
										showRequestDialog("正在加载支付...");
											// 开始加载
											LogUtil.i("开始加载数据");
										}

										@Override
										public void onSuccess(final String data) {
											LogUtil.i(data);
											int code = JsonData.getCode(data);
											if (code == 200) {
												WXPayEntryActivity.type=0;
												String zhifubao = JsonData
														.getString(data, "data");
												ShareUtils
														.setMsg(getApplicationContext(),
																"orderid",
																orderid);
												pag(zhifubao);
											} else {
												ToastShow.Show(
														getApplicationContext(),
														JsonData.getString(
																data, "message"));
											}
											closeRequestDialog();
										}

										@Override
										public void onFailure(Throwable error) {
											// 加载数据失败
											closeRequestDialog();
											LogUtil.i("加载数据失败");
										}
									});
				}catch(Exception e){
					e.printStackTrace();
				}
	}catch(Exception e){
		closeRequestDialog();
	}
	}
	/**
	 * 支付宝支付
	 * 
	 * @param orderInfo
	 */
	private void pag(final String orderInfo) {
		// payV2 blocks until the payment flow ends, so it runs on its own thread and posts the
		// result map to handler.
		Thread payThread = new Thread(new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(OrderList.this);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Message msg = new Message();
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});

		payThread.start();
	}
	/**
	 * 支付微信
	 * 
	 * @param orderid
	 */
	private void payweixin(final String orderid) {
		try {
			String token = ShareUtils
					.getToken(getApplicationContext());
			RequestParams params = new RequestParams();
			params.put("orderid", orderid);
			params.put("token",token);
			String url = "https://appv2.shop.example"
					+ "/api/Wxpay/wxPay";
					AsyncHttpClient NetClient=null;
					try{
						NetClient = new AsyncHttpClient();
				NetClient.post(url, params,
									new AsyncHttpResponseHandler() {

										@Override
										public void onStart() {
											showRequestDialog("正在加载微信支付...");
											// 开始加载
											LogUtil.i("开始加载数据");
										}

										@Override
										public void onSuccess(final String data) {
											int code = JsonData.getCode(data);
											if (code == 200) {
												WXPayEntryActivity.type=0;
												ShareUtils
														.setMsg(getApplicationContext(),
																"orderid",
																orderid);
												new WXPay(getApplicationContext(),data);
									
											} else {
												ToastShow.Show(
														getApplicationContext(),
														JsonData.getString(
																data, "message"));
											}
											closeRequestDialog();
										}

										@Override
										public void onFailure(Throwable error) {
											// 加载数据失败
											closeRequestDialog();
											LogUtil.i("加载数据失败");
										}
									});
					}catch(Exception e){
						e.printStackTrace();
					}
		} catch (Exception e) {
			closeRequestDialog();
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		if (ispay||OrderDetailActivity.isUpdate) {
			 getData(true);
		}
		OrderDetailActivity.isUpdate=false;
		ispay=false;
	}
	
	
	/**
	 * 刷新
	 */
	
	private ProgressBar progressBar;
	private TextView textView;
	private ImageView imageView;
	private SuperSwipeRefreshLayout swipeRefreshLayout;


	private ProgressBar footerProgressBar;
	private ImageView footerImageView;
	private TextView footerTextView;

	/**
	 * Initial footer state is arrow visible and spinner hidden; getData restores this state after
	 * each load-more request.
	 */
	private View createFooterView() {
		View footer = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(
				R.layout.layout_footer, null);
		footerProgressBar= (ProgressBar) footer
				.findViewById(R.id.footer_pb_view);
		footerImageView = (ImageView) footer
				.findViewById(R.id.footer_image_view);
		footerTextView = (TextView) footer.findViewById(R.id.footer_text_view);
		footerProgressBar.setVisibility(View.GONE);
		footerImageView.setVisibility(View.VISIBLE);
		footerImageView.setImageResource(R.drawable.down_arrow);
		footerTextView.setText("上拉加载更多...");
		return footer;
	}
	/**
	 * Builds the pull-down header, whose progressBar is hidden again by getData once a refresh
	 * ends.
	 */
	private View createHeaderView() {
		View header = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(
				R.layout.layout_head, null);
		progressBar = (ProgressBar) header.findViewById(R.id.pb_view);
		textView = (TextView) header.findViewById(R.id.text_view);
		textView.setText("下拉刷新");
		imageView = (ImageView) header.findViewById(R.id.image_view);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.down_arrow);
		progressBar.setVisibility(View.GONE);
		return header;
	}

	/**
	 * Wires the pull-down refresh and push-up load-more gestures to getData without the dialog,
	 * using the header and footer built above.
	 */
	private void initrefreshView() {
		swipeRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.refresh);
		swipeRefreshLayout.setHeaderViewBackgroundColor(0xffffffff);
		swipeRefreshLayout.setHeaderView(createHeaderView());
		swipeRefreshLayout.setFooterView(createFooterView());
		swipeRefreshLayout.setTargetScrollWithLayout(true);	
		swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

	        @Override
	        public void onRefresh() {
	        	 textView.setText("正在刷新");
                 imageView.setVisibility(View.GONE);
                 progressBar.setVisibility(View.VISIBLE);
                 // Pull-to-refresh always restarts from page 1, so the response replaces the whole
                 // list.
                 page=1;
                 getData(false);
	        }

	        @Override
	        public void onPullDistance(int distance) {
	        }

	        @Override
	        public void onPullEnable(boolean enable) {
	        	    	        	textView.setText(enable ? "松开刷新" : "下拉刷新");
	        		imageView.setVisibility(View.VISIBLE);
	        		// The arrow turns 180 degrees once releasing will start a refresh.
	        		imageView.setRotation(enable ? 180 : 0);
		       }

	    });
		
		swipeRefreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
	        @Override
	        public void onLoadMore() {
	        	footerTextView.setText("正在加载...");
	        	footerImageView.setVisibility(View.GONE);
	        	footerProgressBar.setVisibility(View.VISIBLE);
	        	// Set before the request so getData's callbacks know to roll back page and reset
	        	// the footer.
	        	isloadmore=true;
                // The page is advanced before the request. It is rolled back when the request fails
                // or the response adds no rows. With no list loaded yet, page 1 is asked for.
                page = OrderDATA==null ? 1 : page+1;
                 getData(false);
	        }

	        @Override
	        public void onPushDistance(int distance) {	        	
	        }
	        @Override
	        public void onPushEnable(boolean enable) {
	        	    	        	footerTextView.setText(enable ? "松开加载" : "上拉加载");
	        		footerImageView.setVisibility(View.VISIBLE);
	        		// The footer arrow turns the opposite way from the header: 0 when release will
	        		// load, 180 otherwise.
	        		footerImageView.setRotation(enable ? 0 : 180);
		       }
	    });
	}

	/**
	 * True from onLoadMore until that request's response or failure is handled.
	 */
	private boolean isloadmore=false;
	}
