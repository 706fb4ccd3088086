/*
 * Shows a two-page category screen in a ViewPager: page 0 has a left list of top-level categories
 * beside a grid of subcategories and brand sections for the selected one, and page 1 has an
 * alphabetical brand list with a letter side bar. At creation, the views and pager are built
 * first, then two requests go out: one for all categories and one for all brands. When the
 * category response arrives, the first category becomes parentid, which starts the subcategory and
 * per-category brand requests. Tapping a left-list row changes Typeselect and parentid, clears the
 * grids and repeats those two requests. All responses pass through getAllDate and are sent on to
 * showresult by GetType.
 */
package com.miveza.goods;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.miveza.adapter.PagerViewAdapter;
import com.miveza.config.AppConfig;
import com.miveza.entity.ClassifiedBean;
import com.miveza.entity.PinpaiBean;
import com.miveza.goods.adapter.FenleiGoodsAdapter;
import com.miveza.goods.adapter.FenleiListAdapter;
import com.miveza.goods.adapter.FenleiPingpaiAdapter;
import com.miveza.goods.adapter.PinpaiAdapter;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;
import com.miveza.shop.SearchActivity;
import com.miveza.view.GridViewforScrollview;
import com.miveza.view.SideBar;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类
 * 
 */
public class FenLeiActivity extends BaseActivity {

	private ViewPager pager;
	private int currentpage = 0;
	private List<View> list;
	private LinearLayout pinpai_LL, fenlei_LL;
	private View pinpai_v, fenlei_v;

//	商品分类
	private GridView FENLEIgridView;
	/**
	 * Top-level categories for the left list; the list is changed in place so the adapter built in
	 * initFenLeiView keeps pointing at it.
	 */
	private List<ClassifiedBean> ALLFENLEI = new ArrayList<ClassifiedBean>();;
	/**
	 * Subcategories of the selected category; showfenlei replaces this reference on page 1, and
	 * the grid click handler reads the field, so it always indexes the current list.
	 */
	private List<ClassifiedBean> FENLEI = new ArrayList<ClassifiedBean>();
	private FenleiListAdapter Typeadapter;
	private FenleiGoodsAdapter Fenleiadapter;
	private ListView FenLeiTypeList;
	/**
	 * Id of the selected top-level category; it is sent as parentid or categoryid and compared in
	 * getAllDate to drop late subcategory responses.
	 */
	private String parentid;

//	商品品牌
	private List<PinpaiBean> AllPingPai;
	private ListView PinPaiList;
	private LinearLayout PinpaiLL;
	private PinpaiAdapter PinPaiadapter;

	/**
	 * page is 1 while a category is being loaded fresh, which makes showfenlei rebuild the grid
	 * instead of appending; Typeselect is the index of the highlighted left-list row.
	 */
	private int page = currentpage, Typeselect = 0;
	private GridView FENLEIPingpaigridView;
	private List<PinpaiBean> FenLeiPingPai;
	private FenleiPingpaiAdapter fenleiPingpaiAdapter;
	
//	侧边导航条
	
	SideBar bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_fenlei);
		initView();
	}

	/**
	 * Order matters: initpage builds the adapters and list views that showresult writes into, and
	 * listener needs the tab layouts from initmainView, so both must run before any request is
	 * sent.
	 */
	private void initView() {
		initmainView();
		initpage();
		listener();
		getAllDate(GetType.All);
		getAllDate(GetType.ALlPinpaiList);
	}

	public void toshare(View view) {
		
	}

	public void tosearch(View view) {
		startActivity(new Intent(getApplicationContext(), SearchActivity.class));
	}

	private void initPinPaiView(View view) {
		PinPaiList = (ListView) view.findViewById(R.id.pinpailist);
		PinPaiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent it = new Intent();
				// arg2 is the tapped row position, used directly as an index into AllPingPai, the
				// list shown by this ListView's adapter.
				it.putExtra("id", AllPingPai.get(arg2).getId());
				it.putExtra("name", AllPingPai.get(arg2).getName());
				it.putExtra("url",AllPingPai.get(arg2).getThumb());
				it.setClass(getApplicationContext(), PingPaiListActivity.class);
				startActivity(it);
			}
		});
	}

	private void initFenLeiView(View view) {
		FenLeiTypeList = (ListView) view.findViewById(R.id.fenlei_type_list);
		Typeadapter = new FenleiListAdapter(getApplicationContext(), ALLFENLEI, R.layout.item_shop_fenlei_left_type);
		FenLeiTypeList.setAdapter(Typeadapter);
		// The selected index is stored as the view tag and passed to the adapter, which uses it to
		// highlight the chosen row.
		FenLeiTypeList.setTag(Typeselect);
		Typeadapter.setselect(Typeselect);
		Typeadapter.notifyDataSetChanged();
		PinpaiLL = (LinearLayout) view.findViewById(R.id.fenleipinpai_LL);
		FENLEIgridView = (GridView) view.findViewById(R.id.fenleilist);
		FENLEIPingpaigridView = (GridView) view.findViewById(R.id.fenleipinpailist);
		FENLEIgridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent it = new Intent(getApplicationContext(), GoodsListActivity.class);
				it.putExtra("fenleiid", FENLEI.get(arg2).getId());
				it.putExtra("name", FENLEI.get(arg2).getName());
				startActivity(it);
			}
		});
		FENLEIPingpaigridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent it = new Intent();
				it.putExtra("id", FenLeiPingPai.get(arg2).getId());
				it.putExtra("name", FenLeiPingPai.get(arg2).getName());
				it.putExtra("type", 0);
				it.putExtra("url",FenLeiPingPai.get(arg2).getThumb());
				it.setClass(getApplicationContext(), PingPaiListActivity.class);
				startActivity(it);
			}
		});
		page = 1;
		FenLeiTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Selecting a row updates the highlight and parentid before the requests go out,
				// so the captured requestedId in getAllDate matches the new category.
				Typeselect = arg2;
				FenLeiTypeList.setTag(Typeselect);
				Typeadapter.setselect(Typeselect);
				parentid = ALLFENLEI.get(Typeselect).getId();
				Typeadapter.notifyDataSetChanged();
				page = 1;
				// Fenleiadapter is null until the first subcategory response has arrived, so the
				// clear is skipped until then.
				if (FENLEI != null && Fenleiadapter != null) {
					FENLEI.clear();
					Fenleiadapter.notifyDataSetChanged();
				}
				if (FenLeiPingPai != null) {
					FenLeiPingPai.clear();
					fenleiPingpaiAdapter.notifyDataSetChanged();
				}
				// Both requests use the parentid set above; their responses refill the subcategory
				// grid and the brand sections.
				getAllDate(GetType.FenLeiList);
				getAllDate(GetType.FenLeiPinpaiList);
			}
		});
	}

	private void initmainView() {
		pinpai_LL = (LinearLayout) findViewById(R.id.pinpai_LL);
		fenlei_LL = (LinearLayout) findViewById(R.id.fenlei_LL);
		pinpai_v = findViewById(R.id.pinpai_v);
		fenlei_v = findViewById(R.id.fenlei_v);
	}

	private void listener() {
		pinpai_LL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the pager is moved here; the indicator is updated by onPageSelected when
				// the page changes.
				currentpage = 1;
				pager.setCurrentItem(currentpage);
			}
		});
		fenlei_LL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentpage = 0;
				pager.setCurrentItem(currentpage);
				showPage(currentpage);
			}
		});
	}

	/**
	 * Moves the underline indicator: page 0 shows fenlei_v, and any other page shows pinpai_v.
	 */
	private void showPage(int page) {
		if (page == 0) {
			pinpai_v.setVisibility(View.INVISIBLE);
			fenlei_v.setVisibility(View.VISIBLE);
		} else {
			fenlei_v.setVisibility(View.INVISIBLE);
			pinpai_v.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Inflates the category page (index 0) and the brand page (index 1) in that order, which must
	 * match the page numbers used by showPage and the tab listeners.
	 */
	private List<View> initview() {
		list = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.activity_shop_fenlei_type, null);
		initFenLeiView(view);
		list.add(view);
		View pinpaiview = inflater.inflate(R.layout.activity_shop_fenlei_pinpai, null);
		list.add(pinpaiview);
		initPinPaiView(pinpaiview);
		initbar(pinpaiview);
		return list;
	}

//	初始化测边条
	private void initbar(View view) {
		bar = (SideBar) view.findViewById(R.id.sidebar);
		bar.setOnTouchingLetterChangedListener(changedListener);
	}

	SideBar.OnTouchingLetterChangedListener changedListener = new SideBar.OnTouchingLetterChangedListener() {
		@Override
		public void onTouchingLetterChanged(String s) {
			// Scrolls the brand list to the first brand whose letter equals the touched letter; if
			// no brand matches, the list stays where it is.
			for (int i = 0; AllPingPai != null && i < AllPingPai.size(); i++) {
				if (AllPingPai.get(i).getLetter().equals(s)) {
					PinPaiList.setSelection(i);
					bar.setSelected(true);
					break;
				}
			}
		}

	};
	private void initpage() {
		pager = (ViewPager) findViewById(R.id.pager);
		initview();
		PagerViewAdapter adapter = new PagerViewAdapter(getApplicationContext(), list);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				currentpage = arg0;
				showPage(currentpage);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

//	数据加载
	private enum GetType {
		All, FenLeiList, FenLeiPinpaiList, ALlPinpaiList
	};
	
//	获取路径
	private String getPath(GetType type) {
		// All and FenLeiList share the category endpoint and differ only by the parentid
		// parameter; the two brand types likewise share one endpoint.
		switch (type) {
		case All:
			return "/api/Category/getCategory";
		case ALlPinpaiList:
			return "/api/brand/getBrand";
		case FenLeiList:
			return "/api/Category/getCategory";
		case FenLeiPinpaiList:
			return "/api/brand/getBrand";
		default:
			break;
		}
		return "";
	}

//	获取参数
	private RequestParams getParms(GetType type) {	
		// All sends no parameters, so the category endpoint returns the top level; FenLeiList asks
		// for the children of parentid.
		RequestParams params = new RequestParams();
		switch (type) {
		case FenLeiList:
			params.put("parentid", parentid);
			break;
		case FenLeiPinpaiList:
			params.put("categoryid", parentid);
			params.put("version", "1");
			params.put("page", "1");
			break;
		case ALlPinpaiList:
			params.put("categoryid", "");
			break;
		default:
			break;
		}
		return params;
	}

//	显示结果
	private void showresult(GetType type, String result) {
		switch (type) {
		case All:
			showAllfenlei(result);
			// With an empty category list, parentid keeps its old value (null on first load) and
			// the follow-up requests are still sent.
			if (ALLFENLEI.size() > 0) {
				parentid = ALLFENLEI.get(0).getId();
			}
			getAllDate(GetType.FenLeiList);
			getAllDate(GetType.FenLeiPinpaiList);
			break;
		case FenLeiList:
			showfenlei(result);
			break;
		case FenLeiPinpaiList:
			showfenleipinpai(result);
			// After the brand sections are rebuilt, focus goes back to the left category list.
			FenLeiTypeList.setFocusable(true);
			FenLeiTypeList.setFocusableInTouchMode(true);
			FenLeiTypeList.requestFocus();
			break;
		case ALlPinpaiList:
			AllPingPai = PinpaiBean.getList(result);
			PinPaiadapter = new PinpaiAdapter(getApplicationContext(), AllPingPai, R.layout.item_shop_fenlei_pinpai);
			PinPaiList.setAdapter(PinPaiadapter);
			break;
		default:
			break;
		}
	}

//	获取品牌展示数据
	private void showfenleipinpai(String result) {
		// Old sections are removed first so that reloading a category replaces its brand sections
		// instead of adding to them.
		PinpaiLL.removeAllViews();
		// Each map holds one category group; its brand value is itself a JSON array string, parsed
		// below by getList.
		List<HashMap<String, String>> fenleidata = JsonData.getdata(result, new String[] { "categoryname", "brand" });
		for (int i = 0; i < fenleidata.size(); i++) {
			// Final and local to each loop pass, so each section's click handler indexes its own
			// brands and not the last group's.
			final List<PinpaiBean> brandList = getList(fenleidata.get(i).get("brand"));
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_fenlei_pinpai, null);
			TextView name = (TextView) view.findViewById(R.id.name);
			GridViewforScrollview list = (GridViewforScrollview) view.findViewById(R.id.list);
			name.setText(fenleidata.get(i).get("categoryname"));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					Intent it = new Intent();
					it.putExtra("id", brandList.get(arg2).getId());
					it.putExtra("name", brandList.get(arg2).getName());
					it.putExtra("type", 0);
					it.putExtra("url",brandList.get(arg2).getThumb());
					it.setClass(getApplicationContext(), PingPaiListActivity.class);
					startActivity(it);
				}
			});
			FenleiPingpaiAdapter FenLeiPinPaiadapter = new FenleiPingpaiAdapter(getApplicationContext(), brandList, R.layout.item_shop_fenlei_type);
			list.setAdapter(FenLeiPinPaiadapter);
			PinpaiLL.addView(view);
		}
	}

	/**
	 * Json解析 品牌
	 * */
	
	public static List<PinpaiBean> getList(String jsonString) {
		List<PinpaiBean> list = new ArrayList<PinpaiBean>();
		try {
			JSONArray arr = new JSONArray(jsonString);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject value = (JSONObject) arr.opt(i);
				PinpaiBean item = new PinpaiBean();
				item.setId(value.getString("id"));
				item.setName(value.getString("name"));
				item.setThumb(AppConfig.Image_URL+value.getString("thumb"));
				item.setLetter(value.getString("letter"));
				list.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

//	显示全部分类
	private void showAllfenlei(String result) {
		// Clears and refills in place so Typeadapter, which holds this same list, sees the new
		// rows.
		ALLFENLEI.clear();
		ALLFENLEI.addAll(ClassifiedBean.getList(result));
		Typeadapter.notifyDataSetChanged();
	}

//	显示具体分类
	private void showfenlei(String result) {
		if (page == 1) {
			// A fresh load replaces the list and adapter; the adapter is given the selected
			// top-level name only when there is at least one subcategory to show.
			FENLEI = ClassifiedBean.getList(result);
			Fenleiadapter = new FenleiGoodsAdapter(getApplicationContext(), this.FENLEI, R.layout.item_shop_fenlei_type);
			FENLEIgridView.setAdapter(Fenleiadapter);
			if (FENLEI.size() > 0) {
				Fenleiadapter.setName(ALLFENLEI.get(Typeselect).getName());
			}
		} else {
			// Appending path for pages after the first; it needs Fenleiadapter from an earlier
			// page-1 load.
			FENLEI.addAll(ClassifiedBean.getList(result));
			Fenleiadapter.notifyDataSetChanged();
		}
	}

//	获取数据
	private void getAllDate(final GetType type) {
		try {
			RequestParams params = getParms(type);
			// parentid is captured when the request is sent; by the time the response arrives a
			// different category may have been tapped.
			final String requestedId = parentid;
			String url =  "http://api.example" + getPath(type);
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				client.post(url, params, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						LogUtil.i("开始加载数据");
					}

					@Override
					public void onSuccess(String result) {
						// A subcategory response for a category that is no longer selected is
						// dropped. Example: tap A, then B before A's reply; A's requestedId
						// differs from parentid (B), so only B's reply fills the grid.
						if (type == GetType.FenLeiList && !TextUtils.equals(requestedId, parentid)) {
							return;
						}
						// Only a response code of 200 reaches showresult; any other code or a
						// network failure is just logged, and the screen keeps its current data.
						int code = JsonData.getCode(result);
						if (code == 200) {
							showresult(type, result);
						} else {
							LogUtil.i("加载数据失败");
						}
					}

					@Override
					public void onFailure(Throwable error) {
						LogUtil.i("加载数据失败");
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
	}

}
