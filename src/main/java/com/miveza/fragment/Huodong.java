/*
 * Shows an activities screen with two swipeable tabs, each a list under a banner carousel: pager
 * index 0 lists group-buy items and index 1 lists flash-sale items. onCreateView builds the view
 * once: it wires both galleries, then the pager, tab headers and lists, and requests banners and
 * the first group-buy page. Flash-sale data is requested when its tab is shown with an empty list.
 * Every request goes through getAllDate, which sends code-200 responses by type to showresult;
 * that method caches first pages in ShareUtils and fills the banner or a list, while per-list page
 * counters and loading flags coordinate scroll-triggered paging.
 */
package com.miveza.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.OnAdapterItemChangeListener;
import com.cytetor.utils.ScreenDetail;
import com.cytetor.utils.ShareUtils;
import com.miveza.adapter.HuodongAdapter;
import com.miveza.adapter.PagerViewAdapter;
import com.miveza.adapter.TuanAdapter;
import com.miveza.config.AppConfig;
import com.miveza.entity.Banner;
import com.miveza.entity.GoodsBean;
import com.miveza.entity.HomeItem;
import com.miveza.entity.TuanBean;
import com.miveza.goods.GoodsDetailActivity;
import com.miveza.goods.GroupBuyActivity;
import com.miveza.goods.SpikeDetailActivity;
import com.miveza.main.R;
import com.miveza.main.Web;
import com.miveza.shop.SearchActivity;
import com.miveza.view.PagerGalleryView;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class Huodong extends BaseFragment implements View.OnClickListener {
	private ListView L1, L2;
	private TuanAdapter adapter;
	private PagerGalleryView ad_GV, ad_GV2;

	private HuodongAdapter adapter2;
	/**
	 * Local drawables passed to every gallery start call alongside the URL array, which is null
	 * when no banners are loaded.
	 */
	private int[] imageId = {
			R.drawable.test3_1,R.drawable.test3_1

	};
	private LinearLayout oval_LL, oval_LL2;
	private int screenwidth;
	/**
	 * Banner image URLs built by showBanner and read by both showGalleryPage methods, so both tabs
	 * use the same banner set.
	 */
	private String[] urlImageList;
	/**
	 * Next page to request for each list, both starting at 1; page 1 replaces a list and any later
	 * page appends to it.
	 */
	private int newpage = 1, hotpage = 1;
	/**
	 * Kept across onCreateView calls so the inflated hierarchy and its loaded data survive view
	 * recreation.
	 */
	private View rootView;
	Handler handler = new Handler();
	private View jingxuan_v;
	private View quanmin_v;
	private LinearLayout huodong_quanmin_LL;
	private LinearLayout huodong_jingxuan_LL;
	private TextView jingxuan_tv;
	private TextView quanmin_tv;
	private ViewPager pager;
	/**
	 * Pager index of the selected tab: 0 for the group-buy list, 1 for the flash-sale list.
	 */
	private int currentpage = 0;
	private List<View> list;
	private LayoutInflater inflater;
	private View GalleryView2;
	private View GalleryView;
	private List<Banner> BannerList;
	/**
	 * Items behind L1 (group buy) and L2 (flash sale); each is replaced by a new list when page 1
	 * loads and appended to on later pages.
	 */
	private List<TuanBean> DATA = new ArrayList<TuanBean>();
	private List<TuanBean> DATA2 = new ArrayList<TuanBean>();

	/**
	 * Kinds of request; getPath, getParms and showresult each switch on it to pick the endpoint,
	 * the form fields and the handling.
	 */
	enum GetType {
		GD_List, Tuan, Miao
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate and wire everything only the first time; later calls reuse the same view.
		if (rootView == null) {
			this.inflater = inflater;
			rootView = inflater.inflate(R.layout.fragment_huodong, null);
			initView(rootView);
		}
		// 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	/**
	 * Order matters: both gallery headers must exist before initpage, because initQuanmin and
	 * initJingpinView add them as list headers.
	 */
	private void initView(View view) {
		initGalleryPage();
		initGalleryPage2();
		initpage();
	}

	/**
	 * Builds the first carousel header and sizes it to the screen width. If a banner response was
	 * stored earlier, it shows those banners right away.
	 */
	private void initGalleryPage() {
		GalleryView = inflater.inflate(R.layout.layout_lunbo, null);

		screenwidth = ScreenDetail.getScreenDetail(mainActivity).widthPixels;
		TAG = Huodong.class.getName();

		ad_GV = (PagerGalleryView) GalleryView.findViewById(R.id.ad_GV);
		oval_LL = (LinearLayout) GalleryView.findViewById(R.id.oval_LL);

		@SuppressWarnings("resource")
		FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) ad_GV
				.getLayoutParams();
		// Height is the width times 0.41666…, truncated to an int; a 1080-pixel-wide screen gives
		// 1080 x 0.41666… = 450 pixels.
		para.height = (int) (screenwidth * 0.41666666666666666666666666666667);
		para.width = screenwidth;
		String json_gd = ShareUtils.getMsg(mainActivity, "gd_list2");
		// Cached JSON of 10 characters or fewer is ignored, and the gallery waits for the network
		// response.
		if (json_gd.length() > 10) {
			showBanner(json_gd);
		}
	}

	/**
	 * Same sizing for the second tab's carousel; it is not filled from cache here and is only
	 * started by showGalleryPage2.
	 */
	private void initGalleryPage2() {
		GalleryView2 = inflater.inflate(R.layout.layout_lunbo, null);

		ad_GV2 = (PagerGalleryView) GalleryView2.findViewById(R.id.ad_GV);
		oval_LL2 = (LinearLayout) GalleryView2.findViewById(R.id.oval_LL);
		screenwidth = ScreenDetail.getScreenDetail(mainActivity).widthPixels;
		TAG = Huodong.class.getName();

		@SuppressWarnings("resource")
		FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) ad_GV2
				.getLayoutParams();
		para.height = (int) (screenwidth * 0.41666666666666666666666666666667);
		para.width = screenwidth;

	}

	/**
	 * Restarts the first carousel. When no banners are loaded it passes null URLs, leaving only
	 * the local drawables.
	 */
	private void showGalleryPage1() {
		if (urlImageList == null || urlImageList.length == 0)

			ad_GV.start(mainActivity, null, imageId, 3000, oval_LL,
					R.drawable.page_indicator_focused,
					R.drawable.page_indicator_unfocused);
		else
			ad_GV.start(mainActivity, urlImageList, imageId, 3000, oval_LL,
					R.drawable.page_indicator_focused,
					R.drawable.page_indicator_unfocused);

	}

	private void showGalleryPage2() {
		if (urlImageList == null || urlImageList.length == 0)

			ad_GV2.start(mainActivity, null, imageId, 3000, oval_LL2,
					R.drawable.page_indicator_focused,
					R.drawable.page_indicator_unfocused);
		else
			ad_GV2.start(mainActivity, urlImageList, imageId, 3000, oval_LL2,
					R.drawable.page_indicator_focused,
					R.drawable.page_indicator_unfocused);

	}

	/**
	 * Routes a banner item by its keywords value; keywords matching no branch do nothing.
	 */
	private void toGallery(HomeItem Currentat) {
		Intent Intent = new Intent();
		if (Currentat.getKeywords().equals("webpage")) {
			if (Currentat.getClickurl() != null
					&& Currentat.getClickurl().startsWith("http")) {

				Intent.setClass(mainActivity, Web.class);
				Intent.putExtra("type", "5");
				Intent.putExtra("url", Currentat.getClickurl());
				startActivity(Intent);
			}
		} else if (Currentat.getKeywords().equals("goodsdetail")) {
			// Requires a msgid that is neither null nor the text "null". It is parsed as an
			// integer id and packed with the title and prices into a serializable GoodsBean.
			if (Currentat.getMsgid() != null
					&& !Currentat.getMsgid().equals("null")) {
				Intent.setClass(mainActivity, GoodsDetailActivity.class);
				GoodsBean goods = new GoodsBean();
				goods.setId(Integer.valueOf(Currentat.getMsgid()));
				goods.setTitle(Currentat.getName());
				goods.setMarketprice(Currentat.getMarketprice());
				goods.setProductprice(Currentat.getProductprice());
				Bundle b = new Bundle();
				b.putSerializable("goods", goods);
				Intent.putExtras(b);

				startActivity(Intent);
			}

		} else if (Currentat.getKeywords().equals("goodsgroupdetail")) {
			if (Currentat.getMsgid() != null
					&& !Currentat.getMsgid().equals("null")) {

				Intent.setClass(mainActivity, GroupBuyActivity.class);
				Intent.putExtra("goodsid", Currentat.getMsgid());
				Intent.putExtra("endtime", Currentat.getEndtime());
			}

		} else if (Currentat.getKeywords().equals("goodsseconddetail")) {

			// No msgid check in this branch: the id and end time are passed as they are.
			Intent.setClass(mainActivity, SpikeDetailActivity.class);
			Intent.putExtra("goodsid", Currentat.getMsgid());
			Intent.putExtra("endtime", Currentat.getEndtime());
			startActivity(Intent);
		}
	}

	/**
	 * Handles a code-200 response. For a list it clears that list's loading flag and caches only
	 * page 1, so the cache always holds a first page the init methods can replay. Banner JSON is
	 * always cached under the key initGalleryPage reads.
	 */
	private void showresult(GetType tyep, String json) {

		LogUtil.i(json);

		switch (tyep) {
		case Miao:
			isloading2 = false;
			if (hotpage == 1) {
				ShareUtils.setMsg(mainActivity, "miao", json);
			}
			showhot(json);
			break;
		case Tuan:
			isLoading = false;
			if (newpage == 1) {
				ShareUtils.setMsg(mainActivity, "tuan", json);
			}
			shownew(json);
			break;
		case GD_List:

			ShareUtils.setMsg(mainActivity, "gd_list2", json);
			showBanner(json);

			break;
		}

	}

	/**
	 * Prefixes each banner's logourl with AppConfig.Image_URL, so three banners give a
	 * three-element URL array. An empty banner list starts the carousel with null URLs instead.
	 */
	private void showBanner(String json) {
		BannerList = Banner.getList(json);

		urlImageList = new String[BannerList.size()];
		for (int i = 0; i < urlImageList.length; i++) {

			urlImageList[i] = AppConfig.Image_URL
					+ BannerList.get(i).getLogourl();
		}
		if (urlImageList != null && urlImageList.length != 0) {

			ad_GV.start(mainActivity, urlImageList, imageId, 3000, oval_LL,
					R.drawable.page_indicator_focused,
					R.drawable.page_indicator_unfocused);

		}
		else
			ad_GV.start(mainActivity, null, imageId, 3000, oval_LL,
					R.drawable.page_indicator_focused,
					R.drawable.page_indicator_unfocused);
		// Moves focus to the indicator row; the first-page branches of shownew and showhot do the
		// same.
		oval_LL.setFocusable(true);
		oval_LL.setFocusableInTouchMode(true);
		oval_LL.requestFocus();
	}

	/**
	 * Page 1 replaces DATA2 and builds a new adapter, because the old adapter still refers to the
	 * previous list. Later pages append in place and notify the existing adapter.
	 */
	private void showhot(String json) {
		if (hotpage == 1) {
			DATA2 = TuanBean.getList(json);
			adapter2 = new HuodongAdapter(mainActivity, DATA2,
					R.layout.item_huodong_list1);
			L2.setAdapter(adapter2);
			oval_LL.setFocusable(true);
			oval_LL.setFocusableInTouchMode(true);
			oval_LL.requestFocus();
		} else {
			int old = DATA2.size();
			DATA2.addAll(TuanBean.getList(json));
			// An empty later page ends paging: the counter steps back and isloading2 stays true,
			// so scrolling stops requesting. For example, page 4 returning nothing sets hotpage
			// back to 3.
			if (DATA2.size() == old) {
				isloading2 = true;
				hotpage--;

			} else {
				adapter2.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Click callback given to TuanAdapter. Its position indexes DATA directly, with no header
	 * offset, unlike L1's item click.
	 */
	OnAdapterItemChangeListener listener = new OnAdapterItemChangeListener() {
		@Override
		public void adapterItemChangeListener(int position) {
		}

		@Override
		public void adapterItemClickListener(int position, int type) {
			Intent Intent = new Intent(mainActivity, GroupBuyActivity.class);
			Intent.putExtra("goodsid", DATA.get(position).getId());
			Intent.putExtra("endtime", DATA.get(position).getTimeend());
			startActivity(Intent);

		}
	};

	/**
	 * Mirror of showhot for the group-buy list, using DATA, newpage and isLoading.
	 */
	private void shownew(String json) {
		if (newpage == 1) {
			DATA = TuanBean.getList(json);
			adapter = new TuanAdapter(mainActivity, DATA,
					R.layout.item_huodong_list);
			adapter.setListener(listener);
			L1.setAdapter(adapter);
			oval_LL.setFocusable(true);
			oval_LL.setFocusableInTouchMode(true);
			oval_LL.requestFocus();
		} else {
			int old = DATA.size();

			DATA.addAll(TuanBean.getList(json));
			// Nothing new was appended, so the increment made by the scroll listener is undone and
			// isLoading stays set, which blocks further page requests.
			if (DATA.size() == old) {
				newpage--;
				isLoading = true;
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Posts the type's form fields to the base URL plus getPath. Only a success whose JsonData
	 * code is 200 reaches showresult; other outcomes are just logged and leave the loading flags
	 * as they were.
	 */
	private void getAllDate(final GetType type) {

		try {
			RequestParams RerquestParams = getParms(type);
			String url = getPath(type);
			try {
				new AsyncHttpClient().post("http://appv2.example" + url, RerquestParams,
						new AsyncHttpResponseHandler() {

							public void onStart() {
								LogUtil.i("开始加载数据");
							}

							@Override
							public void onSuccess(String arg0) {
								if (JsonData.getCode(arg0) == 200) {
									showresult(type, arg0);
								} else {
									LogUtil.i("加载数据失败");
								}

							}

							@Override
							public void onFailure(Throwable arg0) {
								LogUtil.i("加载数据失败");

							}
						});
			} catch (Exception e) {

				e.printStackTrace();
			}

		} catch (Exception e) {
			return;
		}

	}

	/**
	 * Endpoint path for each request type; the trailing empty string is reached only for a type
	 * that no case lists.
	 */
	private String getPath(GetType type2) {
		switch (type2) {
		case GD_List:

			return "/api/banner/getbanner";

		case Miao:
			return "/api/Seckill/getSeckillList";

		case Tuan:
			return "/api/groups/getGroupsList";

		}
		return "";
	}

	/**
	 * Banners send a fixed type field of 2. The lists send their current page counter as a string,
	 * so callers advance or reset the counter before calling getAllDate.
	 */
	private RequestParams getParms(GetType type2) {

		RequestParams rp = new RequestParams();

		switch (type2) {
		case GD_List:
			rp.put("type", "2");
			break;
		case Miao:
			rp.put("page", "" + hotpage);
			break;
		case Tuan:
			rp.put("page", "" + newpage);
			break;

		}
		return rp;
	}

	/**
	 * Wires the search button and tab headers, then builds the two pager pages. initview must run
	 * before PagerViewAdapter is created, because it fills list.
	 */
	private void initpage() {

		rootView.findViewById(R.id.search).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startActivity(new Intent(mainActivity,
								SearchActivity.class));
					}
				});
		huodong_quanmin_LL = (LinearLayout) rootView
				.findViewById(R.id.huodong_quanmin_LL);
		huodong_jingxuan_LL = (LinearLayout) rootView
				.findViewById(R.id.huodong_jingxuan_LL);
		jingxuan_v = rootView.findViewById(R.id.huodong_jingxuan_v);
		quanmin_v = rootView.findViewById(R.id.huodong_quanmin_v);
		jingxuan_tv = (TextView) rootView.findViewById(R.id.huodong_jingxuan_tv);
		quanmin_tv = (TextView) rootView.findViewById(R.id.huodong_quanmin_tv);
		listener();
		pager = (ViewPager) rootView.findViewById(R.id.pager);
		initview();
		PagerViewAdapter ad = new PagerViewAdapter(getActivity()
				.getApplicationContext(), list);
		pager.setAdapter(ad);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// Swiping also goes through showPage, keeping the tab highlight and lazy loading in
			// step with the pager.
			@Override
			public void onPageSelected(int arg0) {

				currentpage = arg0;
				showPage(currentpage);

			}
		});

	}

	/**
	 * Page 0 is the group-buy view and page 1 the flash-sale view, matching the indexes used by
	 * showPage and the tab listeners. Only banners and the first group-buy page are requested
	 * here.
	 */
	@SuppressLint("Inflateparams")
	private List<View> initview() {
		list = new ArrayList<View>();

		View v = inflater.inflate(R.layout.layout_huodong, null);

		list.add(v);

		View v2 = inflater.inflate(R.layout.layout_huodong, null);

		list.add(v2);

		initQuanmin(v);

		initJingpinView(v2);

		getAllDate(GetType.GD_List);
		getAllDate(GetType.Tuan);

		return list;
	}

	/**
	 * The gallery header takes ListView position 0, so item positions are one higher than DATA
	 * indexes.
	 */
	private void initQuanmin(View v) {
		L1 = (ListView) v.findViewById(R.id.huodonglist);
		// The header is added before setAdapter, which older Android versions require.
		L1.addHeaderView(GalleryView);
		L1.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItemIndex;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				LogUtil.i(scrollState + "   "
						+ adapter.getCount()+"   "+lastItemIndex
						+ "      " + isLoading + "  "
						+ (DATA.size() > 0 && !isLoading));
				// Loads the next page when scrolling stops and the last visible position equals
				// adapter.getCount(), with DATA non-empty and no load in progress. Because the
				// header shifts positions by one, an adapter count of 10 makes this fire at
				// position 10.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastItemIndex == adapter.getCount()
						&& DATA.size() > 0 && !isLoading) {
					newpage++;
					isLoading = true;
					getAllDate(GetType.Tuan);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Last visible ListView position, header included.
				this.lastItemIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
		adapter = new TuanAdapter(mainActivity, DATA,
				R.layout.item_huodong_list);
		L1.setAdapter(adapter);
		adapter.setListener(listener);
		L1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				LogUtil.i("position=" + arg2);
				// position 0 is the gallery header
				if (arg2 < 1) {
					return;
				}
				// Turns the clicked position into a DATA index by subtracting the header; an index
				// past the end of the list falls back to 0.
				int index = DATA.size() > (arg2 - 1) ? (arg2 - 1) : 0;
				Intent Intent = new Intent(mainActivity,
						GroupBuyActivity.class);
				Intent.putExtra("goodsid", DATA.get(index).getId());
				Intent.putExtra("endtime", DATA.get(index).getTimeend());
				startActivity(Intent);
			}

		});
		// Replays the cached first page so the list appears before the network answers.
		String json_gd = ShareUtils.getMsg(mainActivity, "tuan");
		if (json_gd.length() > 10) {
			shownew(json_gd);
		}
	}

	/**
	 * Same setup as initQuanmin for the flash-sale list: it uses DATA2, hotpage and isloading2,
	 * and an item click opens SpikeDetailActivity.
	 */
	private void initJingpinView(View v) {
		L2 = (ListView) v.findViewById(R.id.huodonglist);
		L2.addHeaderView(GalleryView2);

		adapter2 = new HuodongAdapter(mainActivity, DATA2,
				R.layout.item_huodong_list1);
		L2.setAdapter(adapter2);
		L2.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItemIndex;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				LogUtil.i(isloading2 + "  "
						+ (DATA2.size() > 0 && !isloading2) + "   "
						+ adapter2.getCount());
				LogUtil.i(scrollState + "  "
						+ AbsListView.OnScrollListener.SCROLL_STATE_IDLE + "   "
						+ lastItemIndex + "   " + adapter2.getCount());
				// Same end-of-list test as L1: idle scroll, last visible position equal to
				// adapter2.getCount(), data present and no load in flight.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastItemIndex == adapter2.getCount()
						&& DATA2.size() > 0 && !isloading2) {
					hotpage++;
					isloading2 = true;
					getAllDate(GetType.Miao);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				this.lastItemIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
		L2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				LogUtil.i("position=" + arg2);
				if (arg2 < 1) {
					return;
				}
				int index = DATA2.size() > (arg2 - 1) ? (arg2 - 1) : 0;
				Intent Intent = new Intent(mainActivity,
						SpikeDetailActivity.class);
				Intent.putExtra("goodsid", DATA2.get(index).getId());
				Intent.putExtra("endtime", DATA2.get(index).getTimeend());
				startActivity(Intent);
			}

		});
		// The cached first flash-sale page is shown at once if present.
		String json_gd = ShareUtils.getMsg(mainActivity, "miao");
		if (json_gd.length() > 10) {
			showhot(json_gd);
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Each flag is true while that list's page request is pending, or after its last page returned
	 * nothing; scroll-triggered loads are skipped while it is true.
	 */
	boolean isLoading = false;
	boolean isloading2 = false;

	/**
	 * Starts the selected tab's carousel and requests page 1 of its list if that list is still
	 * empty. It then swaps the text colour and underline visibility between the two tab headers.
	 */
	private void showPage(int page) {
		if (page == 0) {
			showGalleryPage1();
			if (DATA == null || DATA.size() == 0) {
				newpage = 1;
				// The flag is set before the request so that a scroll during loading does not fire
				// a second page request.
				isLoading = true;
				getAllDate(GetType.Tuan);
			}
			jingxuan_tv.setTextColor(getResources().getColor(R.color.gray3));
			quanmin_tv.setTextColor(getResources().getColor(
					R.color.textcheckcolor));
			jingxuan_v.setVisibility(View.INVISIBLE);
			quanmin_v.setVisibility(View.VISIBLE);
		} else {
			if (DATA2 == null || DATA2.size() == 0) {
				hotpage = 1;
				isloading2 = true;
				getAllDate(GetType.Miao);
			}
			showGalleryPage2();
			jingxuan_tv.setTextColor(getResources().getColor(
					R.color.textcheckcolor));
			quanmin_tv.setTextColor(getResources().getColor(R.color.gray3));
			quanmin_v.setVisibility(View.INVISIBLE);
			jingxuan_v.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Tab header clicks select pager page 0 or 1 and call showPage directly.
	 */
	private void listener() {
		huodong_quanmin_LL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentpage = 0;
				pager.setCurrentItem(currentpage);
				System.out.println(currentpage);
				showPage(currentpage);
			}
		});

		huodong_jingxuan_LL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentpage = 1;
				pager.setCurrentItem(currentpage);
				showPage(currentpage);
			}
		});
	}

}
