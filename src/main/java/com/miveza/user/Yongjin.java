/*
 * Shows a paged list of commission records for distribution orders, filtered by one of four tabs.
 * onCreate builds the views, and setData reads the order count and price extras, installs the
 * adapter and makes the first request. ForData posts the token, the tab's type and the page
 * number, and its callback either replaces the list (page 1) or appends to it (later pages). The
 * scroll listener moves to the next page when the list comes to rest on its last row, and the tab
 * handler show resets page to 1. Tapping a row opens FenxiaoDetail with that row's fields and its
 * computed status label.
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

public class Yongjin extends BaseActivity {

	private ListView listview;
	ListAdapter adapter;
	/**
	 * Blocks scroll-triggered paging. It is set true when a later page returns no new rows, and
	 * only a page-1 response clears it.
	 */
	private boolean isLoading = false;
	/**
	 * Backing list of the adapter. Each page-1 response replaces it rather than clearing it, so
	 * the adapter is rebuilt at the same time.
	 */
	private List<Shibean> DATA = new ArrayList<Shibean>();
	/**
	 * Filter sent as the type parameter: empty for all, or "1", "2", "3" for the tab chosen in
	 * show.
	 */
	private String gettype = "";
	/**
	 * 1-based page number sent with each request. Scrolling moves it forward, and it moves back
	 * when a later page fails or comes back empty.
	 */
	private int page = 1;
	private TextView ALL;
	private TextView Title;
	private TextView ALLPrice;
	private String order;
	private String price;

	private TextView ALL_tv, NOPay_tv, Pay_tv, Over_tv;
	private ImageView ALL_iv, NOPay_iv, Pay_iv, Over_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_fenxiaolist);
		initView();
	}

	private void initView() {

		listview = (ListView) findViewById(R.id.list);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Index of the last visible row, recorded by onScroll and read when scrolling stops.
			private int lastItemIndex;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// load the next page once scrolling stops on the last item
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastItemIndex == adapter.getCount() - 1 && DATA.size() > 0 && !isLoading) {
					// Advanced before the request so that ForData sends the new page; the
					// callbacks undo this on failure or on an empty result.
					page++;
					ForData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: first visible row 10 with 8 rows visible gives 17; with 18 rows in the
				// adapter, that is the last one.
				lastItemIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});

		findViewById(R.id.top).setVisibility(View.GONE);
		ALL = (TextView) findViewById(R.id.fenxiaolist_status_tv);
		Title = (TextView) findViewById(R.id.title);
		Title.setText("佣金明细");
		ALLPrice = (TextView) findViewById(R.id.fenxiaolist_zonji_tv);
		
		initselectview();

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), FenxiaoDetail.class);
				
				// position indexes DATA directly, which holds because every adapter is built over
				// the current DATA list.
				Shibean bean = DATA.get(position);
				intent.putExtra("level", bean.getLevel());
				intent.putExtra("result", bean.getDistribution());
				intent.putExtra("orderid", bean.getOrderid());
				intent.putExtra("price", bean.getPrice());
				// The status extra is the display label from getstatus, not the raw code.
				intent.putExtra("status", getstatus(bean.getStatus(), bean.getBalancecfg()));
				startActivity(intent);
			}
		});

		// setData needs the list view and the text views found above, since it sets the adapter
		// and starts the first request.
		setData();
	}
	
	private void initselectview(){
		ALL_tv = (TextView) findViewById(R.id.fenxiaolist_all_order_tv);
		NOPay_tv = (TextView) findViewById(R.id.fenxiaolist_notpay_order_tv);
		Pay_tv = (TextView) findViewById(R.id.fenxiaolist_payover_order_tv);
		Over_tv = (TextView) findViewById(R.id.fenxiaolist_over_order_tv);
		NOPay_tv.setText("未到账");
		Pay_tv.setText("已到账");
		Over_tv.setText("无效");

		ALL_iv = (ImageView) findViewById(R.id.fenxiaolist_all_order_iv);
		NOPay_iv = (ImageView) findViewById(R.id.fenxiaolist_notpay_order_iv);
		Pay_iv = (ImageView) findViewById(R.id.fenxiaolist_payover_order_iv);
		Over_iv = (ImageView) findViewById(R.id.fenxiaolist_over_order_iv);
	
	}

	/**
	 * Click handler for the four tabs; each tab view's tag must hold an integer string. All tabs
	 * are greyed first, then the chosen one is highlighted. page returns to 1 and the list is
	 * refetched, so the page-1 branch replaces it. A tag outside 0 to 3 leaves every tab grey and
	 * refetches with the previous type and page.
	 */
	public void show(View v) {

		int index = Integer.parseInt(v.getTag().toString());

		ALL_tv.setTextColor(getResources().getColor(R.color.gray5));
		ALL_iv.setVisibility(View.GONE);

		Pay_tv.setTextColor(getResources().getColor(R.color.gray5));
		Pay_iv.setVisibility(View.GONE);

		NOPay_tv.setTextColor(getResources().getColor(R.color.gray5));
		NOPay_iv.setVisibility(View.GONE);

		Over_tv.setTextColor(getResources().getColor(R.color.gray5));
		Over_iv.setVisibility(View.GONE);

		switch (index) {
		case 0:
			page = 1;
			gettype = "";
			ALL_tv.setTextColor(getResources().getColor(R.color.textcheckcolor));
			ALL_iv.setVisibility(View.VISIBLE);
			gettype = "";
			break;
		case 1:
			page = 1;
			gettype = "1";
			NOPay_tv.setTextColor(getResources().getColor(R.color.textcheckcolor));
			NOPay_iv.setVisibility(View.VISIBLE);
			break;
		case 2:
			page = 1;
			gettype = "2";
			Pay_tv.setTextColor(getResources().getColor(R.color.textcheckcolor));
			Pay_iv.setVisibility(View.VISIBLE);
			break;
		case 3:
			gettype = "3";
			page = 1;
			Over_tv.setTextColor(getResources().getColor(R.color.textcheckcolor));
			Over_iv.setVisibility(View.VISIBLE);
			break;
		}
		ForData();
	}

	private void setData() {
		Bundle extras = getIntent().getExtras();
		// The extras must be present: getExtras returns null when the intent carries none, and
		// these getString calls would then throw.
		order = extras.getString("order");
		price = extras.getString("price");
		
		ALL.setText("分销订单（"+order+"）");
		ALLPrice.setText("预计："+price+"元");
		adapter = new ListAdapter(getApplicationContext(), DATA, R.layout.item_user_fenxiaoyongjinlist);
		listview.setAdapter(adapter);
		ForData();
		// Runs before the request answers, so it shows the no-data view over the still-empty list;
		// the success callback calls it again.
		showstatu();
	}

	private void showstatu() {
		if (null == DATA || DATA.size() == 0)
			findViewById(R.id.nodata).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.nodata).setVisibility(View.GONE);

	}

	/**
	 * Parses the data array of the response into beans; every listed key must exist in each
	 * element. A JSONException stops parsing and returns the rows read so far, so a missing data
	 * array yields an empty list.
	 */
	public List<Shibean> getList(String json) {

		List<Shibean> AD_Image = new ArrayList<Shibean>();
		JSONArray data;
		try {
			JSONObject object = new JSONObject(json);
			data = object.getJSONArray("data");

			for (int j = 0; j < data.length(); j++) {
				JSONObject localObject = (JSONObject) data.opt(j);
				Shibean image = new Shibean();
				image.setPrice(localObject.getString("price"));
				image.setCreatetime(localObject.getString("createtime"));
				image.setOrderid(localObject.getString("orderid"));
				image.setLevel(localObject.getString("level"));
				image.setDistribution(localObject.getString("distribution"));
				image.setStatus(localObject.getString("status"));
				image.setBalancecfg(localObject.getString("balancecfg"));

				AD_Image.add(image);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return AD_Image;
	}

	class Shibean {	
		String createtime;
		String price;
		String orderid;
		String status;
		String balancecfg;
		String level;
		String distribution;
		
		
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

	class ListAdapter extends CommonAdapter<Shibean> {

		public ListAdapter(Context context, List<Shibean> list,
				int layoutResId) {
			super(context, list, layoutResId);
		}

		@Override
		public void convert(ViewHolder helper, Shibean bean, int pos) {
			helper.setText(R.id.fenxiao_list_item_orderid, "订单编号："
					+ bean.getOrderid());
			helper.setText(R.id.use_date, "佣金金额：" + bean.getPrice());
			helper.setText(R.id.use_time, getstatus(bean.getStatus(), bean.getBalancecfg()));
			helper.setText(R.id.fenxiao_list_item_date, "申请时间："+DateTimeUtil.time(bean.getCreatetime()));
		}
	}

	/**
	 * Maps the order status code to a label, and only code 3 looks at balancecfg: 0 gives one
	 * label and any other value the second. Both arguments are parsed first, so a non-numeric
	 * value in either throws NumberFormatException even when status is not 3. Example: status 3
	 * with balancecfg 1 gives the second label, while status 5 falls to the default.
	 */
	public static String getstatus(String status,String balancecfg) {
		int s = Integer.parseInt(status);
		int balan = Integer.parseInt(balancecfg);
		switch (s) {
		case 0:
			return "未支付";
		case 1:
			return "已支付";
		case 2:
			return "已发货";
		case 3:
			if(balan == 0)
				return "未到账";
			else
				return "已到账";
		default:
			return "无效";
		}
	}
	
	/**
	 * Posts token, type and page to the order endpoint. On a 200 code, page 1 replaces DATA and
	 * rebuilds the adapter, while later pages append and refresh it. Any other code shows the
	 * server's message. Every success path updates the no-data view and closes the dialog.
	 */
	private void ForData() {
		String getToken = "";
		try {
			getToken = ShareUtils.getToken(getApplicationContext());

			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", getToken);
			params.put("type", ""+gettype);
			params.put("page", ""+page);
			try {
				client.post("https://appv2.petshop.example" + "/api/Distribution/order", params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						showRequestDialog("加载数据...");
					}

					@Override
					public void onSuccess(String json) {
						LogUtil.i(json);
						if (JsonData.getCode(json) == 200) {
							if (page == 1) {
								DATA = getList(json);
								isLoading = false;
								adapter = new ListAdapter( getApplicationContext(), DATA, R.layout.item_user_fenxiaoyongjinlist);
								listview.setAdapter(adapter);
							} else {
								// Example: with 20 rows and page 3 returning none, the size stays
								// 20, page goes back to 2 and paging stops until a page-1 load.
								int maxsize = DATA.size();
								DATA.addAll(getList(json));

								// nothing new came back: stay on this page and stop paging
								if (DATA.size() == maxsize) {
									page--;
									isLoading = true;
								}
								adapter.notifyDataSetChanged();
							}
						} else {
							ToastShow.Show(getApplicationContext(),JsonData.getString(json, "message"));
						}
						showstatu();
						closeRequestDialog();
					}

					@Override
					public void onFailure(Throwable error) {
						// Undoes the scroll-time increment so the same page is requested on the
						// next scroll; page 1 is never decremented.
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
		} catch (Exception e) {
			closeRequestDialog();
		}

	}

}
