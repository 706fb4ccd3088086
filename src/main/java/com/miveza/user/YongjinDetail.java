/*
 * Shows a list of withdrawal requests for the current token, filtered by one of four tabs and
 * loaded in a single request with no paging. initView sets the title from the title extra, binds
 * the tab views and calls getdate, which posts the token and the filter type. A 200 response goes
 * through setData, which parses the rows, rebuilds the adapter and toggles the no-data view. Each
 * row shows its serial number and amount, plus a date and a label that show(ViewHolder, Shibean)
 * chooses from the row's statuscfg.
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

public class YongjinDetail extends BaseActivity {

	private ListView listview;
	ListAdapter adapter;
	boolean isLoading = false;
	private List<Shibean> DATA = new ArrayList<Shibean>();
	private TextView Title;
	/**
	 * Filter sent as the type parameter; it starts empty and is set by show(View).
	 */
	String gettype = "";

	private TextView ALL_tv, NOPay_tv, Pay_tv, Over_tv;
	private ImageView ALL_iv, NOPay_iv, Pay_iv, Over_iv;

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

		// The first load uses the empty filter, so all records are requested.
		getdate();

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			}
		});

	}

	private void initselectview(){
		ALL_tv = (TextView) findViewById(R.id.fenxiaolist_all_order_tv);
		NOPay_tv = (TextView) findViewById(R.id.fenxiaolist_notpay_order_tv);
		Pay_tv = (TextView) findViewById(R.id.fenxiaolist_payover_order_tv);
		Over_tv = (TextView) findViewById(R.id.fenxiaolist_over_order_tv);

		ALL_iv = (ImageView) findViewById(R.id.fenxiaolist_all_order_iv);
		NOPay_iv = (ImageView) findViewById(R.id.fenxiaolist_notpay_order_iv);
		Pay_iv = (ImageView) findViewById(R.id.fenxiaolist_payover_order_iv);
		Over_iv = (ImageView) findViewById(R.id.fenxiaolist_over_order_iv);
	
	}
	
	
	
	/**
	 * Tab click handler; each tab view's tag must be an integer string. Tab index and type value
	 * differ for the last two tabs: index 2 sends "3" and index 3 sends "2", while index 1 sends
	 * "1" and index 0 sends empty. A tag outside 0 to 3 greys every tab and refetches with the
	 * previous type.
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
			gettype = "3";
			Pay_tv.setTextColor(getResources().getColor(R.color.textcheckcolor));
			Pay_iv.setVisibility(View.VISIBLE);
			break;
		case 3:
			gettype = "2";
			Over_tv.setTextColor(getResources().getColor(R.color.textcheckcolor));
			Over_iv.setVisibility(View.VISIBLE);
			break;
		}
		getdate();
	}
			
			
	/**
	 * Replaces the list and adapter wholesale, since each response holds the full filtered set.
	 */
	private void setData(String json) {
		DATA = getList(json);
		adapter = new ListAdapter(getApplicationContext(), DATA, R.layout.item_user_yongjindetail);
		listview.setAdapter(adapter);
		isLoading = false;
		showstatu();
	}

	/**
	 * Reads each element of data into a bean; every listed key must exist in each element. A
	 * JSONException stops the loop and returns the rows parsed so far, so a response without data
	 * gives an empty list and the no-data view.
	 */
	public List<Shibean> getList(String json) {
		List<Shibean> adds = new ArrayList<Shibean>();
		JSONArray data;
		try {
			JSONObject object = new JSONObject(json);
			data = object.getJSONArray("data");
			for (int j = 0; j < data.length(); j++) {
				JSONObject localObject = (JSONObject) data.opt(j);
				Shibean bean = new Shibean();
				bean.setDatetime(localObject.getString("datetime"));
				bean.setDescription(localObject.getString("description"));
				bean.setBalance(localObject.getString("balance"));
				bean.setId(localObject.getString("id"));
				bean.setOperatorid(localObject.getString("operatorid"));
				bean.setOperatorname(localObject.getString("operatorname"));
				bean.setOrdersn(localObject.getString("ordersn"));
				bean.setUpdatedate(localObject.getString("updatedate"));
				bean.setStatuscfg(localObject.getString("statuscfg"));
				adds.add(bean);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return adds;
	}

	private void showstatu() {
		if (null == DATA || DATA.size() == 0)
			findViewById(R.id.nodata).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.nodata).setVisibility(View.GONE);

	}

	/**
	 * Posts the token and type to the withdrawal list endpoint. Only a 200 code updates the list,
	 * and any other code shows the server's message. On failure, the current list and the no-data
	 * view stay as they were.
	 */
	private void getdate() {

		String getToken = ShareUtils.getToken(getApplicationContext());
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", getToken);
		params.put("type", ""+gettype);
		
		try {
			client.post("https://appv2.petshop.example" + "/api/Distribution/withdrawalsList", params, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					showRequestDialog("加载数据...");
				}

				@Override
				public void onSuccess(String json) {
					LogUtil.i(json);
					if (JsonData.getCode(json) == 200) {
						setData(json);
					} else {
						ToastShow.Show(getApplicationContext(),
								JsonData.getString(json, "message"));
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
	}

	class ListAdapter extends CommonAdapter<Shibean> {

		public ListAdapter(Context context, List<Shibean> list,
				int layoutResId) {
			super(context, list, layoutResId);
		}

		@Override
		public void convert(ViewHolder helper, Shibean bean, int pos) {
			helper.setText(R.id.id, "编号：" + bean.getOrdersn());
			helper.setText(R.id.price, "申请佣金：" + bean.getBalance());
			// The date and status texts depend on statuscfg, so they are set in the outer show
			// overload.
			YongjinDetail.this.show(helper, bean);
		}
	}
	
	/**
	 * Picks the date field and label by statuscfg: 0 shows datetime as the request time, while 1
	 * and 2 show updatedate with their own labels. Other values set neither field, and a
	 * non-numeric statuscfg throws NumberFormatException while the row is bound.
	 */
	private void show(ViewHolder helper, Shibean bean){
		switch (Integer.parseInt(bean.getStatuscfg())) {
		case 0:
			helper.setText(R.id.date, "申请时间："+ bean.getDatetime());
			helper.setText(R.id.statuscfg, "待审核");
			break;
		case 1:
			helper.setText(R.id.date, "审核时间："+ bean.getUpdatedate());
			helper.setText(R.id.statuscfg, "已审核");
			break;
		case 2:
			helper.setText(R.id.date, "打款时间："+ bean.getUpdatedate());
			helper.setText(R.id.statuscfg, "已打款");
			break;	
		}
	}

	/**
	 * One withdrawal record, kept as the raw strings from the response; statuscfg must be numeric
	 * for row binding.
	 */
	private class Shibean {
		String id,
				userid,
				balance,
				statuscfg,
				datetime,
				operatorid;
		String operatorname,
				updatedate,
				description,
				ordersn;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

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
