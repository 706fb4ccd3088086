/*
 * A detail screen for one distribution order, filled entirely from intent extras: the order id,
 * level, status, commission amount and a JSON string `result`. From `result` it reads the order
 * total, the buyer's nickname, the avatar and the goods list. initMainPanel must run before
 * getData, because getData writes into the views it looks up. Nothing is fetched from the network.
 */
package com.miveza.user;

import android.os.Bundle;
import android.widget.TextView;

import com.cytetor.utils.JsonData;
import com.cytetor.utils.XCRoundRectImageView;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.miveza.entity.MakeOrderBean;
import com.miveza.entity.OrderBean;
import com.miveza.goods.adapter.FenxiaodetailAdapter;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;
import com.miveza.view.ListViewForScrollView;

import java.util.List;

public class FenxiaoDetail extends BaseActivity {
	private ListViewForScrollView listview;
	private XCRoundRectImageView Icon;
	private TextView Yongjin,Price,Level,ID,Status,Nikename;
	private List<MakeOrderBean> GoodsDATA ;
	private FenxiaodetailAdapter adapter ; 
	private String orderid,level,price,status,result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_fenxiaodetail);
		initView();
		
	}
	private void initView(){
		initMainPanel();
		getData();
	}
	private void getData(){
		// Every extra must be present; `result` and `level` are used without null checks.
		Bundle bundle = getIntent().getExtras();
		orderid = bundle.getString("orderid");
		result = bundle.getString("result");
		level = bundle.getString("level");
		status = bundle.getString("status");
		price = bundle.getString("price");
		
		ID.setText(orderid);
		// Price shows the order total taken from `result`, while Yongjin shows the separate
		// "price" extra, which is the commission.
		Price.setText(JsonData.getString(result, "price")+"元");
		Yongjin.setText(price+"元");
		// A level of "0" marks the user's own order; any other value, such as "2", is shown as
		// "(2级)".
		if(!level.equals("0")){
			Level.setText("("+level+"级)");
		}else{
			Level.setText("(自己)");
		}
		
		Status.setText(status);
		Nikename.setText(JsonData.getString(result, "nickname"));
		
		
		String avater = JsonData.getString(result, "avatar");
		// The avatar is loaded only when the URL is non-empty, and is resized to 300×300 before it
		// goes into the rounded image view.
		if(avater.length()>0){
			GlideApp.with(getApplicationContext()).load(avater).override(300, 300).into(Icon);
		}
		showgoods(result);
		
	}
	/**
	 * Builds the goods list from `result` with OrderBean.getList2, then binds it to the list
	 * through FenxiaodetailAdapter using the item_makeorder_list row layout.
	 */
	private void showgoods(String string){
		if(string.contains("goods\":[[")){
			GoodsDATA = OrderBean.getList2(string);
			
		}else{
			GoodsDATA = OrderBean.getList2(string);
		}
		adapter = new FenxiaodetailAdapter(getApplicationContext(), GoodsDATA, R.layout.item_makeorder_list);
		listview.setAdapter(adapter);
	}
	private void initMainPanel(){
		listview = (ListViewForScrollView) findViewById(R.id.list);
		Yongjin = (TextView) findViewById(R.id.yongjin);
		Price = (TextView) findViewById(R.id.price);
		Level = (TextView) findViewById(R.id.level);
		ID = (TextView) findViewById(R.id.orderid);
		Status = (TextView) findViewById(R.id.status);
		Nikename = (TextView) findViewById(R.id.nikename);
		Icon = (XCRoundRectImageView) findViewById(R.id.avater);
	}
}
