/*
 * Drives a two-page product screen: a ViewPager holds two grids, each topped by a banner gallery
 * and wrapped in a layout that refreshes on pull and loads more on push. Every network load goes
 * through getAllDate, which posts to the path from getPath with the parameters from getParms. A
 * response whose JSON code is 200 goes to showresult; anything else goes to resetAfterFailure.
 * showresult settles the indicators, replaces or extends the matching list depending on whether
 * its page counter is 1, and stores page-one responses in ShareUtils so a later start can draw
 * them before any request returns. The counters newpage and hotpage are shared state: refresh sets
 * them to 1, load-more raises them before the request, and a failed load-more lowers them again.
 */
package com.miveza.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cytetor.utils.DateTimeUtil;
import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ScreenDetail;
import com.cytetor.utils.ShareUtils;
import com.miveza.adapter.PagerViewAdapter;
import com.miveza.adapter.ShangxinAdapter;
import com.miveza.config.AppConfig;
import com.miveza.entity.Banner;
import com.miveza.entity.GoodsBean;
import com.miveza.entity.HomeItem;
import com.miveza.goods.GoodsDetailActivity;
import com.miveza.goods.GroupBuyActivity;
import com.miveza.goods.SpikeDetailActivity;
import com.miveza.main.R;
import com.miveza.main.Web;
import com.miveza.shop.SearchActivity;
import com.miveza.view.HeaderGridView;
import com.miveza.view.PagerGalleryView;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;
import com.wight.pulltorefresh.SuperSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 上新 fragment，内含全民、精品两个 ViewPager 页
 */
@SuppressLint("CutPasteId")
public class Shangxin extends BaseFragment implements View.OnClickListener {

	/**
	 * Built once and reused on later onCreateView calls, so every view field below keeps pointing
	 * at the same inflated tree.
	 */
	private View rootView;
	private PagerGalleryView ad_GV;
	private PagerGalleryView ad_GV2;
	private LinearLayout oval_LL;
	private LinearLayout oval_LL2;
	/**
	 * Absolute banner image URLs from the last banner response, shared by both galleries; null
	 * until a banner response or a cached one has been parsed.
	 */
	private String[] urlImageList;
	private LayoutInflater inflater;
	/**
	 * Local drawables handed to every gallery start call, and the only images shown when
	 * urlImageList is null or empty.
	 */
	private int imageId[] = { R.drawable.test3_1, R.drawable.test3_1 };
	private View GalleryView;
	private View GalleryView2;
	private int screenwidth;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates and wires the views; later calls return the cached tree.
		if (rootView == null) {
			this.inflater = inflater;
			rootView = inflater.inflate(R.layout.fragment_shangxin, null);
			initView(rootView);
		}
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			// A view can have only one parent, so the cached tree is detached from its old
			// container before the framework attaches it again.
			if (parent != null) {// 如果要加载的话，需要把之前的移除
				parent.removeView(rootView);
			}
		}
		return rootView;

	}

	private void initView(View v) {
		// Both galleries must exist before initpage, because initQuanmin and initJingpinView add
		// GalleryView and GalleryView2 as grid headers.
		initGalleryPage();
		initGalleryPage2();
		initpage();

	}

	/* 全民页轮播banner部分 */
	private void initGalleryPage() {
		GalleryView = inflater.inflate(R.layout.layout_shangxin_lunbo, null);
		screenwidth = ScreenDetail.getScreenDetail(mainActivity).widthPixels;
		TAG = com.miveza.fragment.Shangxin.class.getName();
		ad_GV = (PagerGalleryView) GalleryView.findViewById(R.id.ad_GV);// banner
		oval_LL = (LinearLayout) GalleryView.findViewById(R.id.oval_LL);
		FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) ad_GV
				.getLayoutParams();
		// Height is 5/12 of the screen width; for example a width of 1080 gives 1080 *
		// 0.4166666666666667 = 450 pixels.
		params.height = (int) (screenwidth * 0.4166666666666667);
		params.width = screenwidth;
		TextView dayTV = (TextView) GalleryView.findViewById(R.id.shangxindate);
		dayTV.setText(DateTimeUtil.getMu());

		// A cached banner response is drawn at once so the gallery has images before the network
		// reply; a cached string of 10 characters or fewer is ignored.
		String string = ShareUtils.getMsg(mainActivity, "gd_list4");
		if (string.length() > 10) {
			showbanner(string);
		}
	}

	/* 精品页的banner部分 */
	private void initGalleryPage2() {
		// Same layout as the first gallery, inflated a second time so each page gets its own
		// header view; no cached banner is drawn here, and its images only arrive through
		// showGalleryPage2.
		GalleryView2 = inflater.inflate(R.layout.layout_shangxin_lunbo, null);
		ad_GV2 = (PagerGalleryView) GalleryView2.findViewById(R.id.ad_GV);// banner
		oval_LL2 = (LinearLayout) GalleryView2.findViewById(R.id.oval_LL);
		screenwidth = ScreenDetail.getScreenDetail(mainActivity).widthPixels;
		TAG = com.miveza.fragment.Shangxin.class.getName();
		FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) ad_GV2
				.getLayoutParams();

		params.height = (int) (screenwidth * 0.4166666666666667);
		params.width = screenwidth;
		TextView dayTV = (TextView) GalleryView2
				.findViewById(R.id.shangxindate);
		dayTV.setText(DateTimeUtil.getMu());
	}

	private void showGalleryPage1() {
		// Falls back to the local drawables when no banner URLs have been parsed yet, so a first
		// visit before the reply still shows a gallery.
		if( urlImageList==null||urlImageList.length == 0){
			ad_GV.start(mainActivity, null, imageId, 3000, oval_LL,
					R.drawable.page_indicator_focused,
					R.drawable.page_indicator_unfocused);
		}else{
			ad_GV.start(mainActivity, urlImageList, imageId, 3000, oval_LL,
					R.drawable.page_indicator_focused,
					R.drawable.page_indicator_unfocused);
		}
		
	}

	private void showGalleryPage2() {
		// Same fallback as showGalleryPage1, but drives the second gallery and its own indicator
		// row, using whatever URLs the first banner response left in urlImageList.
		if( urlImageList==null||urlImageList.length == 0){
			ad_GV2.start(mainActivity, null, imageId, 3000, oval_LL2,
					R.drawable.page_indicator_focused,
					R.drawable.page_indicator_unfocused);
		}else{
			ad_GV2.start(mainActivity, urlImageList, imageId, 3000, oval_LL2,
					R.drawable.page_indicator_focused,
					R.drawable.page_indicator_unfocused);
		}
		
	}

	/**
	 * Selects the endpoint, request parameters and response handling for each load that getAllDate
	 * makes.
	 */
	enum GetType {
		GD_List, NewGoods, HotGoods
	}

	private String getPath(GetType type) {
		String path = "";
		switch (type) {
		case GD_List:
			path = "/api/banner/getbanner";
			break;
		case NewGoods:
			path = "/api/Product/newProduct";
			break;
		case HotGoods:
			path = "/api/Product/hotProduct";
			break;
		}
		return path;
	}

	/**
	 * Page requests send the counter's current value, so callers must set newpage or hotpage
	 * before calling getAllDate; for example, a load-more with newpage raised from 1 to 2 sends
	 * page=2.
	 */
	private RequestParams getParms(GetType type) {
		RequestParams params = new RequestParams();
		switch (type) {
		case GD_List:
			params.put("type", "4");
			break;
		case NewGoods:
			params.put("page", ("" + newpage));
			break;
		case HotGoods:
			params.put("page", ("" + hotpage));
			break;
		}
		return params;
	}
	/**
	 * 点击事件
	 * @param item
	 */
	private void toGallery(HomeItem item) {
		// Dispatches on the item's keywords value; a keyword outside the four handled strings does
		// nothing, and msgid may be the literal text "null", which the first two detail branches
		// skip.
		Intent intent = new Intent();
		if (item.getKeywords().equals("webpage")) {
			if (item.getClickurl() != null) {
				if (item.getClickurl().startsWith("http")) {
					intent.setClass(mainActivity, Web.class);
					intent.putExtra("type", "5");
					intent.putExtra("url", item.getClickurl());
					startActivity(intent);
				}
			}
		} else if (item.getKeywords().equals("goodsdetail")) {
			if (item.getMsgid() != null) {
				if (!item.getMsgid().equals("null")) {
					intent.setClass(mainActivity, GoodsDetailActivity.class);
					GoodsBean goods = new GoodsBean();
					// Integer.valueOf parses msgid, so on this branch it must be decimal digits.
					goods.setId(Integer.valueOf(item.getMsgid()));
					goods.setTitle(item.getName());
					goods.setMarketprice(item.getMarketprice());
					goods.setProductprice(item.getProductprice());
					Bundle bundle = new Bundle();
					bundle.putSerializable("goods", goods);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}else if (item.getKeywords().equals("goodsgroupdetail")) {
			if (item.getMsgid() != null) {
				if (!item.getMsgid().equals("null")) {
					intent.setClass(mainActivity, GroupBuyActivity.class);
					intent.putExtra("goodsid", item.getMsgid());
					intent.putExtra("endtime", item.getEndtime());
				}
			}
		}else if (item.getKeywords().equals("goodsseconddetail")) {
			intent.setClass(mainActivity, SpikeDetailActivity.class);
			intent.putExtra("goodsid", item.getMsgid());
			intent.putExtra("endtime", item.getEndtime());
			startActivity(intent);

		}
		
	}

	/**
	 * Runs only for responses whose JSON code is 200, after getAllDate has sent the request for
	 * this type.
	 */
	private void showresult(GetType type, String result) {
		switch (type) {
		case GD_List:
			ShareUtils.setMsg(mainActivity, "gd_list4", result);
			showbanner(result);
			break;
		case NewGoods:
			isLoading = false;
			// A pull refresh is finished here, and its spinner hidden, before the new rows are
			// drawn.
			if (swipeRefreshLayout1.isRefreshing()) {
				swipeRefreshLayout1.setRefreshing(false);
				progressBar1.setVisibility(View.GONE);
			}
			// A finished load-more returns the footer to its arrow and releases the layout's
			// load-more state so another push can start the next page.
			if (isloadmore1) {
				isloadmore1 = false;
				footerImageView1.setVisibility(View.VISIBLE);
				footerProgressBar1.setVisibility(View.GONE);
				swipeRefreshLayout1.setLoadMore(false);
			}
			LogUtil.i("NewGoods  ");
			shownew(result);
			// Only page one is cached, so the stored response always describes the top of the list
			// that initQuanmin replays later.
			if (newpage == 1) {
				ShareUtils.setMsg(mainActivity, "newgoods", result);
			}
			break;
		case HotGoods:
			if (swipeRefreshLayout.isRefreshing()) {
				swipeRefreshLayout.setRefreshing(false);
				progressBar.setVisibility(View.GONE);
			}
			if (isloadmore) {
				isloadmore = false;
				footerImageView.setVisibility(View.VISIBLE);
				footerProgressBar.setVisibility(View.GONE);
				swipeRefreshLayout.setLoadMore(false);
			}
			showhot(result);
			if (hotpage == 1) {
				ShareUtils.setMsg(mainActivity, "hotgoods", result);
			}
			break;
		}
	}

	/**
	 * On failure no rows change; only the indicators are reset, and the banner type falls to the
	 * default branch and does nothing.
	 */
	private void resetAfterFailure(GetType type) {
		switch (type) {
		case NewGoods:
			isLoading = false;
			if (swipeRefreshLayout1.isRefreshing()) {
				swipeRefreshLayout1.setRefreshing(false);
				progressBar1.setVisibility(View.GONE);
			}
			if (isloadmore1) {
				isloadmore1 = false;
				footerImageView1.setVisibility(View.VISIBLE);
				footerProgressBar1.setVisibility(View.GONE);
				swipeRefreshLayout1.setLoadMore(false);
				// onLoadMore raised the counter before sending, so a failed load-more lowers it
				// again; with newpage at 3 the failed request leaves 2, and the next push asks for
				// page 3 once more.
				newpage = newpage - 1;
			}
			break;
		case HotGoods:
			if (swipeRefreshLayout.isRefreshing()) {
				swipeRefreshLayout.setRefreshing(false);
				progressBar.setVisibility(View.GONE);
			}
			if (isloadmore) {
				isloadmore = false;
				footerImageView.setVisibility(View.VISIBLE);
				footerProgressBar.setVisibility(View.GONE);
				swipeRefreshLayout.setLoadMore(false);
				hotpage = hotpage - 1;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Page one replaces the list with a fresh adapter, so a refresh drops older rows; any later
	 * page is appended to DATA in place and the current adapter is notified.
	 */
	private void shownew(String result) {
		if (newpage == 1) {
			DATA = GoodsBean.getList(result);

			adapter = new ShangxinAdapter(mainActivity, DATA,
					R.layout.item_shangxin_goodslist);
			L1.setAdapter(adapter);
			oval_LL.setFocusable(true);
			oval_LL.setFocusableInTouchMode(true);
			// After the new adapter is set, focus moves to the indicator row inside the banner
			// header.
			oval_LL.requestFocus();
		} else {
			ishavenewdate = true;
			DATA.addAll(GoodsBean.getList(result));
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Mirrors shownew for the second grid, driven by hotpage and DATA2.
	 */
	private void showhot(String result) {
		if (hotpage == 1) {
			DATA2 = GoodsBean.getList(result);
			adapter2 = new ShangxinAdapter(mainActivity, DATA2,
					R.layout.item_shangxin_goodslist);
			L2.setAdapter(adapter2);

			oval_LL.setFocusable(true);
			oval_LL.setFocusableInTouchMode(true);
			oval_LL.requestFocus();
		} else {
			DATA2.addAll(GoodsBean.getList(result));
			ishavehotdate = true;
			adapter2.notifyDataSetChanged();
		}
	}

	List<Banner> BannerList;

	private void showbanner(String bannerresult) {
		// Each banner's logourl is prefixed with AppConfig.Image_URL to build the URL the gallery
		// loads.
		BannerList = Banner.getList(bannerresult);
		urlImageList = new String[BannerList.size()];
		for (int i = 0; i < urlImageList.length; i++) {
			urlImageList[i] = AppConfig.Image_URL
					+ BannerList.get(i).getLogourl();
		}
		// An empty banner list restarts the first gallery with the local drawables only; the
		// second gallery picks up these URLs later through showGalleryPage2.
		if( this.urlImageList.length==0){
			ad_GV.start(mainActivity, null, imageId, 3000, oval_LL,
					R.drawable.page_indicator_focused,
					R.drawable.page_indicator_unfocused);
		}else{
			ad_GV.start(mainActivity, urlImageList, imageId, 3000, oval_LL,
					R.drawable.page_indicator_focused,
					R.drawable.page_indicator_unfocused);
		}
		oval_LL.setFocusable(true);
		oval_LL.setFocusableInTouchMode(true);
		oval_LL.requestFocus();
	}

	/**
	 * The request is asynchronous, so this returns at once, and type is captured by the handler so
	 * its reply reaches the matching branch of showresult or resetAfterFailure.
	 */
	private void getAllDate(final GetType type) {
		
		try {
			RequestParams params = getParms(type);
			String path = getPath(type);
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				client.post("http://appv2.shop.example" + path, params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onStart() {
								LogUtil.i("开始加载数据");
							}

							@Override
							public void onSuccess(String result) {
								// Only a JSON code of 200 reaches showresult. Other codes and
								// transport failures are logged, and resetAfterFailure resets
								// the refresh and load-more indicators.
								if (JsonData.getCode(result) == 200) {
									showresult(type, result);
								} else {
									LogUtil.i("加载数据失败");
									resetAfterFailure(type);
								}
							}

							@Override
							public void onFailure(Throwable error) {
								LogUtil.i("加载数据失败");
								resetAfterFailure(type);
							}

						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
	}

	private TextView jingxuan_tv, quanmin_tv;
	private View jingxuan_v, quanmin_v;
	private LinearLayout huodong_jingxuan_LL, huodong_quanmin_LL;
	private ViewPager pager;

	private void initpage() {

		// The search control only opens SearchActivity; it shares no state with the lists.
		rootView.findViewById(R.id.search).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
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
		// listener reads pager only when a tab is clicked, which is after pager is assigned just
		// below.
		listener();
		pager = (ViewPager) rootView.findViewById(R.id.pager);
		// initview fills list, which must be complete before PagerViewAdapter is built from it.
		initview();

		PagerViewAdapter adapter = new PagerViewAdapter(getActivity()
				.getApplicationContext(), list);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// A swipe updates currentpage and the tab styling through showPage, the same path
				// a tab click takes.
				currentpage = position;
				showPage(currentpage);
			}
		});

	}

	private List<View> list;
	private HeaderGridView L1, L2;

	/**
	 * Page views are added in order, so index 0 is the first page and index 1 the second, matching
	 * the positions showPage tests.
	 */
	private List<View> initview() {
		list = new ArrayList<View>();

		View firstpageview = inflater.inflate(R.layout.layout_shangxin_first, null);// 全民
		list.add(firstpageview);
		View secondpageview = inflater.inflate(R.layout.layout_shangxin_second, null); // 精品
		list.add(secondpageview);

		initQuanmin(firstpageview);
		initJingpinView(secondpageview);

		// Only the banner and the first page's products are requested at once; the second page's
		// products wait until showPage finds DATA2 empty.
		getAllDate(GetType.GD_List);
		getAllDate(GetType.NewGoods);
		return list;
	}

	private ShangxinAdapter adapter;
	private ShangxinAdapter adapter2;

	/* 全民的全部内容 */
	private void initQuanmin(View page) {
		// The refresh layout and its header and footer views must exist before any response
		// arrives, because showresult reads swipeRefreshLayout1 and its indicator views.
		initrefreshView1(page);
		L1 = (HeaderGridView) page.findViewById(R.id.shangxinlist1);
		L1.addHeaderView(GalleryView);
		adapter = new ShangxinAdapter(mainActivity, DATA,
				R.layout.item_shangxin_goodslist);
		L1.setAdapter(adapter);
		L1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The item comes from the grid's adapter, so it matches the row that was tapped.
				GoodsBean goodsBean = (GoodsBean) parent.getAdapter()
						.getItem(position);
				Intent intent = new Intent(mainActivity,
						GoodsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("goods", goodsBean);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// At this point newpage is 1, so the cached first page replaces the empty list instead of
		// being appended.
		String string = ShareUtils.getMsg(mainActivity, "newgoods");
		if (string.length() > 10) {
			shownew(string);
		}
	}

	/* 精品内容 */
	private void initJingpinView(View page) {
		initrefreshView(page);
		L2 = (HeaderGridView) page.findViewById(R.id.shangxinlist2);
		L2.addHeaderView(GalleryView2);
		adapter2 = new ShangxinAdapter(mainActivity, DATA2,
				R.layout.item_shangxin_goodslist);
		L2.setAdapter(adapter2);
		L2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Intent intent = new Intent(mainActivity,
						GoodsDetailActivity.class);
				// Unlike the first grid, the item is looked up in DATA2 directly, which means
				// removing the two header positions by hand.
				int len = DATA2.size();
				// the header row takes the first two grid positions
				int newposition = position - 2;
				// A position beyond the list falls back to the first item; with 5 goods, position
				// 7 gives 5, which is not below 5, so item 0 opens.
				if (len <= newposition) {
					newposition = 0;
				}
				GoodsBean goodsBean = DATA2.get(newposition);
				Bundle bundle = new Bundle();
				bundle.putSerializable("goods", goodsBean);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// As on the first page, hotpage is still 1 here, so the cached response replaces DATA2.
		String string2 = ShareUtils.getMsg(mainActivity, "hotgoods");
		if (string2.length() > 10) {
			showhot(string2);
		}
	}

	private int currentpage = 0;
	private List<GoodsBean> DATA = new ArrayList<GoodsBean>();
	private List<GoodsBean> DATA2 = new ArrayList<GoodsBean>();

	private void showPage(int position) {
		// Position 0 is the first page; every other position is treated as the second.
		if (position == 0) {
			showGalleryPage1();
			// Products are requested only when the list is empty, so switching tabs does not
			// reload a page that already has rows.
			if (DATA == null || DATA.size() == 0) {
				newpage = 1;
				isLoading = true;
				getAllDate(GetType.NewGoods);
			}
			// The selected tab gets the highlight colour and its underline view; the other tab is
			// greyed and its underline hidden.
			jingxuan_tv.setTextColor(getResources().getColor(R.color.gray3));
			quanmin_tv.setTextColor(getResources().getColor(
					R.color.textcheckcolor));
			jingxuan_v.setVisibility(View.INVISIBLE);
			quanmin_v.setVisibility(View.VISIBLE);

		} else {
			// The second page's first load happens here, since initview never requests HotGoods.
			if (DATA2 == null || DATA2.size() == 0) {
				hotpage = 1;
				isloading2 = true;
				getAllDate(GetType.HotGoods);
			}
			showGalleryPage2();
			jingxuan_tv.setTextColor(getResources().getColor(
					R.color.textcheckcolor));
			quanmin_tv.setTextColor(getResources().getColor(R.color.gray3));
			quanmin_v.setVisibility(View.INVISIBLE);
			jingxuan_v.setVisibility(View.VISIBLE);
		}

	}

	private void listener() {
		// Tab clicks move the pager and restyle the tabs directly, without waiting for
		// onPageSelected.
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

	// 上拉加载部分
	private SuperSwipeRefreshLayout swipeRefreshLayout1;
	private TextView textView1;
	private ImageView imageView1;
	private ProgressBar progressBar1;

	private ProgressBar footerProgressBar;
	private ImageView footerImageView;
	private TextView footerTextView;
	/**
	 * Set true when a first-page load starts from showPage and cleared when any NewGoods reply or
	 * failure arrives.
	 */
	boolean isLoading = false;
	/**
	 * Page counters for the two grids, starting at 1; refresh resets them to 1 and load-more
	 * raises them before the request.
	 */
	int newpage = 1;
	int hotpage = 1;

	/**
	 * Uses swipeRefreshLayout's context, so it must run after initrefreshView has assigned that
	 * field; the footer views it stores are the ones showresult and resetAfterFailure restore.
	 */
	private View createFooterView() {
		View view = LayoutInflater.from(swipeRefreshLayout.getContext())
				.inflate(R.layout.layout_footer, null);
		footerProgressBar = (ProgressBar) view.findViewById(R.id.footer_pb_view);
		footerImageView = (ImageView) view.findViewById(R.id.footer_image_view);
		footerTextView = (TextView) view.findViewById(R.id.footer_text_view);
		footerProgressBar.setVisibility(View.GONE);
		footerImageView.setVisibility(View.VISIBLE);
		footerImageView.setImageResource(R.drawable.down_arrow);
		footerTextView.setText("上拉加载更多...");
		return view;
	}

	private ProgressBar footerProgressBar1;
	private ImageView footerImageView1;
	private TextView footerTextView1;

	/**
	 * Same as createFooterView but for the first page, storing into the fields suffixed 1, and it
	 * needs swipeRefreshLayout1 assigned first.
	 */
	private View createFooterView1() {
		View view = LayoutInflater.from(swipeRefreshLayout1.getContext())
				.inflate(R.layout.layout_footer, null);
		footerProgressBar1 = (ProgressBar) view
				.findViewById(R.id.footer_pb_view);
		footerImageView1 = (ImageView) view.findViewById(R.id.footer_image_view);
		footerTextView1 = (TextView) view.findViewById(R.id.footer_text_view);
		footerProgressBar1.setVisibility(View.GONE);
		footerImageView1.setVisibility(View.VISIBLE);
		footerImageView1.setImageResource(R.drawable.down_arrow);
		footerTextView1.setText("上拉加载更多...");
		return view;
	}

	/**
	 * Builds the first page's pull header; progressBar1 is later hidden by showresult or
	 * resetAfterFailure when a refresh ends.
	 */
	private View createHeaderView1() {
		View view = LayoutInflater.from(swipeRefreshLayout1.getContext())
				.inflate(R.layout.layout_head, null);
		progressBar1 = (ProgressBar) view.findViewById(R.id.pb_view);
		textView1 = (TextView) view.findViewById(R.id.text_view);
		textView1.setText("下拉刷新");
		imageView1 = (ImageView) view.findViewById(R.id.image_view);
		imageView1.setVisibility(View.VISIBLE);
		imageView1.setImageResource(R.drawable.down_arrow);
		progressBar1.setVisibility(View.GONE);
		return view;
	}

	boolean ishavenewdate = true;
	boolean ishavehotdate = true;
    private ProgressBar progressBar;
	/**
	 * Builds the second page's pull header, whose progressBar the HotGoods branches hide when a
	 * refresh ends.
	 */
	private View createHeaderView() {
		View view = LayoutInflater.from(swipeRefreshLayout.getContext())
				.inflate(R.layout.layout_head, null);
		progressBar = (ProgressBar) view.findViewById(R.id.pb_view);
		textView = (TextView) view.findViewById(R.id.text_view);
		textView.setText("下拉刷新");
		imageView = (ImageView) view.findViewById(R.id.image_view);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.down_arrow);
		progressBar.setVisibility(View.GONE);
		return view;
	}

	private TextView textView;
	private ImageView imageView;
	private SuperSwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Wires the second page's layout; header and footer are created here, after swipeRefreshLayout
	 * is assigned, because both read its context.
	 */
	private void initrefreshView(View page) {
		swipeRefreshLayout = (SuperSwipeRefreshLayout) page
				.findViewById(R.id.refresh);
		swipeRefreshLayout.setHeaderViewBackgroundColor(0xFFFFFFFF);

		swipeRefreshLayout.setHeaderView(createHeaderView());// add headerview
		swipeRefreshLayout.setFooterView(createFooterView());// add footerview
		swipeRefreshLayout.setTargetScrollWithLayout(true);
		swipeRefreshLayout
				.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

					@Override
					public void onRefresh() {
						textView.setText("正在刷新");
						imageView.setVisibility(View.GONE);
						progressBar.setVisibility(View.VISIBLE);
						// Resetting hotpage to 1 makes showhot replace DATA2 and makes showresult
						// cache the reply.
						hotpage = 1;
						getAllDate(GetType.HotGoods);
					}

					@Override
					public void onPullEnable(boolean enable) {
						textView.setText(enable ? "松开刷新" : "下拉刷新");
						imageView.setVisibility(View.VISIBLE);
						// The arrow turns 180 degrees once releasing would start a refresh, and
						// back to 0 otherwise.
						imageView.setRotation(enable ? 180 : 0);
					}

					@Override
					public void onPullDistance(int distance) {
					}
				});
		swipeRefreshLayout
				.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {

					@Override
					public void onLoadMore() {
						footerTextView.setText("正在加载...");
						footerImageView.setVisibility(View.GONE);
						footerProgressBar.setVisibility(View.VISIBLE);
						// isloadmore tells showresult and resetAfterFailure that this reply ends a
						// load-more, so the footer is restored and, on failure, hotpage is lowered
						// again.
						isloadmore = true;
						hotpage = hotpage + 1;
						getAllDate(GetType.HotGoods);
					}

					@Override
					public void onPushDistance(int distance) {
					}

					@Override
					public void onPushEnable(boolean enable) {
						footerTextView.setText(enable ? "松开加载" : "上拉加载");
						footerImageView.setVisibility(View.VISIBLE);
						// The footer arrow uses the opposite rotation to the header: 0 when
						// releasing would load, 180 otherwise.
						footerImageView.setRotation(enable ? 0 : 180);
					}
				});
	}

	private boolean isloading2 = false;
	private boolean isloadmore = false;

	/**
	 * Same wiring as initrefreshView for the first page, driving newpage, isloadmore1 and the
	 * NewGoods request.
	 */
	private void initrefreshView1(View page) {
		swipeRefreshLayout1 = (SuperSwipeRefreshLayout) page
				.findViewById(R.id.refresh);
		swipeRefreshLayout1.setHeaderViewBackgroundColor(0xFFFFFFFF);

		swipeRefreshLayout1.setHeaderView(createHeaderView1());// add headerview
		swipeRefreshLayout1.setFooterView(createFooterView1());// add footerview
		swipeRefreshLayout1.setTargetScrollWithLayout(true);
		swipeRefreshLayout1
				.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

					@Override
					public void onRefresh() {
						textView1.setText("正在刷新");
						imageView1.setVisibility(View.GONE);
						progressBar1.setVisibility(View.VISIBLE);
						// Resetting newpage to 1 makes shownew rebuild DATA and its adapter from
						// the reply.
						newpage = 1;
						getAllDate(GetType.NewGoods);
					}

					@Override
					public void onPullEnable(boolean enable) {
						textView1.setText(enable ? "松开刷新" : "下拉刷新");
						imageView1.setVisibility(View.VISIBLE);
						imageView1.setRotation(enable ? 180 : 0);
					}

					@Override
					public void onPullDistance(int distance) {
					}
				});
		swipeRefreshLayout1
				.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {

					@Override
					public void onLoadMore() {
						footerTextView1.setText("正在加载...");
						footerImageView1.setVisibility(View.GONE);
						footerProgressBar1.setVisibility(View.VISIBLE);
						// Flags the request so the NewGoods handling restores this footer and, on
						// failure, undoes the page increment made on the next line.
						isloadmore1 = true;
						newpage = newpage + 1;
						getAllDate(GetType.NewGoods);
					}

					@Override
					public void onPushDistance(int distance) {
					}

					@Override
					public void onPushEnable(boolean enable) {
						footerTextView1.setText(enable ? "松开加载" : "上拉加载");
						footerImageView1.setVisibility(View.VISIBLE);
						footerImageView1.setRotation(enable ? 0 : 180);
					}
				});
	}

	private boolean isloadmore1 = false;
	Handler handler = new Handler();

	@Override
	public void onClick(View v) {
	}
}
