/*
 * Shows a paged list of seckill goods from a remote list endpoint, filtered by a row of category
 * tabs built from the home screen's shared category list. Tapping a tab, pulling down or pushing
 * up each sets the page counter and calls getData. getData's response handler replaces or extends
 * DATA and its adapter, then resets the refresh header, the load-more footer and the empty-state
 * view. A request sequence number lets only the latest request's reply change anything. Tapping a
 * row opens the detail screen with the goods id and end time.
 */
package com.miveza.goods;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.OnAdapterItemChangeListener;
import com.cytetor.utils.ScreenDetail;
import com.miveza.adapter.HuodongAdapter;
import com.miveza.config.ToastShow;
import com.miveza.entity.ClassifiedBean;
import com.miveza.entity.HomeItem;
import com.miveza.entity.TuanBean;
import com.miveza.fragment.HomeFragment;
import com.miveza.goods.adapter.TitleAdapter;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;
import com.miveza.shop.SearchActivity;
import com.miveza.shop.ShopCartActivity;
import com.miveza.view.PagerGalleryView;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;
import com.wight.pulltorefresh.SuperSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MiaoshaListActivity extends BaseActivity {
	// 包含所有栏目
	public static List<ClassifiedBean> Data = new ArrayList<ClassifiedBean>();
	private LinearLayout FENLEI_LL;
	private ListView listview;
	private PagerGalleryView ad_GV;
	private LinearLayout oval_LL;
	// 测试数据
	private int[] imageId = new int[] { R.drawable.test4 };
	private TextView Title;
	// 广告地址
	public static String[] urlImageList;
	private List<HomeItem> pagergallerydata;
	private HuodongAdapter adapter;
	private View headview;
	/**
	 * Item callback that opens the detail screen for the bean at the given position in DATA,
	 * passing its id and end time under the same extra keys as the row click handler.
	 */
	OnAdapterItemChangeListener listener = new OnAdapterItemChangeListener() {

		@Override
		public void adapterItemClickListener(int position, int status) {
			Intent intent = new Intent(getApplicationContext(), SpikeDetailActivity.class);
			intent.putExtra("goodsid", DATA.get(position).getId());
			intent.putExtra("endtime", DATA.get(position).getTimeend());
			startActivity(intent);
		}

		@Override
		public void adapterItemChangeListener(int position) {
		}
	};
	/**
	 * Set true in onStart and back to false after each counted reply or caught exception.
	 */
	private boolean isLoading = false;
	// 最近一次请求的序号
	private int requestSeq = 0;
	/**
	 * One-based page index sent to the server; page 1 makes onSuccess replace the list, any higher
	 * page appends to it.
	 */
	private int page = 1;
	private List<TuanBean> DATA = new ArrayList<TuanBean>();
	/**
	 * True only while a push-to-load-more request is outstanding, so its reply knows to restore
	 * the footer and, on error, undo the page increment.
	 */
	private boolean isloadmore = false;
	private TitleAdapter titleAdapter;
	/**
	 * Index into titleview of the highlighted tab; -1 means none is highlighted yet.
	 */
	private int currentttle = -1;
	/**
	 * Category id sent as "pcate"; it stays the empty string until a tab is tapped, and the
	 * prepended "全部" tab also carries an empty id.
	 */
	private String pcate = "";
	// 刷新控件
	private SuperSwipeRefreshLayout swipeRefreshLayout;
	// 上下刷新控件
	private ProgressBar progressBar, footerProgressBar;
	private ImageView imageView, footerImageView;
	private TextView textView, footerTextView;
	private LinearLayout titlelist;
	// 标题分类内容
	private List<View> titleview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miaoshalist);
		initView();
	}

	// 初始化轮播图
	private void initPagerGallery(View headview) {
		ad_GV = (PagerGalleryView) headview.findViewById(R.id.ad_GV);
		oval_LL = (LinearLayout) headview.findViewById(R.id.oval_LL);
		FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams) ad_GV.getLayoutParams();
		DisplayMetrics metrics = ScreenDetail.getScreenDetail(this);
		// Height is a fixed fraction of screen width, so a 720-pixel-wide screen gives a
		// 276-pixel-high carousel.
		lp3.height = (int) (metrics.widthPixels * 0.38333333333333336);
		lp3.width = ScreenDetail.getScreenDetail(this).widthPixels;
		// urlImageList is static and filled elsewhere; while it is null the carousel is laid out
		// but not started.
		if (urlImageList != null) {
			// 启动轮播
			ad_GV.start(getApplicationContext(), urlImageList, imageId, 3000, oval_LL, R.drawable.page_indicator_focused,
					R.drawable.page_indicator_unfocused);
		}

	}

	private void showstatus() {
		LogUtil.i("this is date=" + (DATA == null || DATA.size() == 0));
		// The no-data panel is shown whenever the current list is null or empty, and hidden
		// otherwise.
		if (DATA == null || DATA.size() == 0)
			findViewById(R.id.rl_no_data).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.rl_no_data).setVisibility(View.GONE);
	}

	public void tosearch(View v) {
		Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
		startActivity(intent);
	}

	public void toguowuche(View v) {
		startActivity(new Intent(getApplicationContext(), ShopCartActivity.class));
	}

	private void initView() {
		// 首页头部标题
		initTitle();
		Title = (TextView) findViewById(R.id.title);
		listview = (ListView) findViewById(R.id.goodslist);
		// Must run before getData, because the response handler uses swipeRefreshLayout and the
		// header and footer views created here.
		initrefreshView();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The bean is taken from the list's own adapter at the tapped position rather than
				// from DATA.
				TuanBean bean = (TuanBean) (arg0.getAdapter().getItem(arg2));
				Intent intent = new Intent(getApplicationContext(), SpikeDetailActivity.class);
				intent.putExtra("goodsid", bean.getId());
				intent.putExtra("endtime", bean.getTimeend());
				startActivity(intent);
			}
		});
		// Initial load shows the progress dialog, using page 1 and whatever pcate is set.
		getData(true);
	}

	public void getData(final boolean x) {
		try {
			RequestParams params = new RequestParams();
			params.put("pcate", String.valueOf(pcate));
			params.put("page", String.valueOf(page));
			// Each call takes a new number and the callbacks compare against the latest one; if
			// tab A sends seq 1 and tab B then sends seq 2, A's late reply sees 1 ≠ 2 and is
			// dropped.
			final int seq = ++requestSeq;
			try {
				new AsyncHttpClient().post("http://api.example" + "/api/Seckill/getSeckillList", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
								if (x == true)
									showRequestDialog("加载数据...");
								LogUtil.i("开始加载数据");
								isLoading = true;
							}

							@Override
							public void onSuccess(String response) {
								// Stale reply from an older request: ignored entirely, so it
								// neither changes the list nor resets the loading widgets.
								if (seq != requestSeq)
									return;
								if (JsonData.getCode(response) == 200) {
									// Page 1, or any page while no adapter exists yet, gets a
									// fresh list and a fresh adapter. Later pages add to the list
									// the adapter already holds, so notifyDataSetChanged is enough
									// there.
									if (page == 1 || adapter == null) {
										DATA = TuanBean.getList(response);
										adapter = new HuodongAdapter(getApplication(), DATA,
												R.layout.item_huodong_list1);
										listview.setAdapter(adapter);
									} else {
										DATA.addAll(TuanBean.getList(response));
										adapter.notifyDataSetChanged();
									}
								} else {
									ToastShow.Show(getApplicationContext(),
											JsonData.getString(response, "message"));
									// Rolls back the increment made in onLoadMore so the next push
									// asks for the same page again.
									if (isloadmore == true)
										page--;
								}
								isLoading = false;
								closeRequestDialog();
								showstatus();
								// 关闭刷新效果
								if (swipeRefreshLayout.isRefreshing()) {
									swipeRefreshLayout.setRefreshing(false);
									progressBar.setVisibility(View.GONE);
								}
								if (isloadmore == true) {
									isloadmore = false;
									footerImageView.setVisibility(View.VISIBLE);
									footerProgressBar.setVisibility(View.GONE);
									swipeRefreshLayout.setLoadMore(false);
								}
							}

							@Override
							public void onFailure(Throwable e) {
								if (seq != requestSeq)
									return;
								closeRequestDialog();
								LogUtil.i("加载数据失败");
								if (swipeRefreshLayout.isRefreshing()) {
									swipeRefreshLayout.setRefreshing(false);
									progressBar.setVisibility(View.GONE);
								}
								if (isloadmore == true) {
									// A failed load-more steps the page back, e.g. page 3 became 4
									// in onLoadMore and returns to 3 here.
									page--;
									isloadmore = false;
									footerImageView.setVisibility(View.VISIBLE);
									footerProgressBar.setVisibility(View.GONE);
									swipeRefreshLayout.setLoadMore(false);
								}
								isLoading = false;
							}
						});

			} catch (Exception e) {
				e.printStackTrace();
				isLoading = false;
			}
		} catch (Exception e) {
			// Outer catch covers failures while building the request parameters, clearing the
			// loading flag and any dialog.
			isLoading = false;
			closeRequestDialog();
		}
	}

	/**
	 * 创建底部view
	 */
	private View createFooterView() {
		// The footer widgets are kept in fields because the load-more callbacks and the response
		// handler change their visibility and text.
		View relativelayout = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.layout_footer, null);
		footerProgressBar = (ProgressBar) relativelayout.findViewById(R.id.footer_pb_view);
		footerImageView = (ImageView) relativelayout.findViewById(R.id.footer_image_view);
		footerTextView = (TextView) relativelayout.findViewById(R.id.footer_text_view);
		footerProgressBar.setVisibility(View.GONE);
		footerImageView.setVisibility(View.VISIBLE);
		footerImageView.setImageResource(R.drawable.down_arrow);
		footerTextView.setText("上拉加载更多...");
		return relativelayout;
	}

	/**
	 * 创建头部view
	 */
	private View createHeaderView() {
		// The header widgets are kept in fields for the same reason, used by the pull-refresh
		// callbacks and the response handler.
		View relativelayout = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.layout_head, null);
		progressBar = (ProgressBar) relativelayout.findViewById(R.id.pb_view);
		textView = (TextView) relativelayout.findViewById(R.id.text_view);
		textView.setText("下拉刷新");
		imageView = (ImageView) relativelayout.findViewById(R.id.image_view);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.down_arrow);
		progressBar.setVisibility(View.GONE);
		return relativelayout;
	}

	/**
	 * 初始化刷新控件
	 */
	private void initrefreshView() {
		swipeRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.fenleigoods_refresh);
		swipeRefreshLayout.setHeaderViewBackgroundColor(0xffffffff);
		// 头部view
		swipeRefreshLayout.setHeaderView(createHeaderView());
		// 底部view
		swipeRefreshLayout.setFooterView(createFooterView());
		// 内容随下拉一起移动
		swipeRefreshLayout.setTargetScrollWithLayout(true);
		swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

			@Override
			public void onRefresh() {
				textView.setText("正在刷新");
				imageView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				// Resetting to page 1 makes the reply replace DATA and the adapter instead of
				// appending.
				page = 1;
				getData(false);
			}

			@Override
			public void onPullEnable(boolean enable) {
				textView.setText(enable ? "松开刷新" : "下拉刷新");
				imageView.setVisibility(View.VISIBLE);
				// The arrow points up once releasing would trigger a refresh, and down otherwise.
				imageView.setRotation(enable ? 180 : 0);
			}

			@Override
			public void onPullDistance(int distance) {
			}

		});
		swipeRefreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {

			@Override
			public void onLoadMore() {
				footerTextView.setText("正在加载...");
				footerImageView.setVisibility(View.GONE);
				footerProgressBar.setVisibility(View.VISIBLE);
				isloadmore = true;
				// The page is advanced before the request; onSuccess with an error code or
				// onFailure moves it back.
				page++;
				getData(false);
			}

			@Override
			public void onPushEnable(boolean enable) {
				footerTextView.setText(enable ? "松开加载" : "上拉加载");
				footerImageView.setVisibility(View.VISIBLE);
				footerImageView.setRotation(enable ? 0 : 180);
			}

			@Override
			public void onPushDistance(int distance) {
			}

		});

	}

	private void initTitle() {
		titleview = new ArrayList<View>();
		titlelist = (LinearLayout) findViewById(R.id.titlelist);
		// With no shared categories no tabs are built, so pcate keeps its empty value.
		if (null == HomeFragment.sClassifiedBeans || HomeFragment.sClassifiedBeans.isEmpty()) {
			return;
		}
		// 静态列表在多次打开页面时会保留旧栏目
		Data.clear();
		Data.addAll(HomeFragment.sClassifiedBeans);
		ClassifiedBean bean = new ClassifiedBean();
		bean.setId("");
		bean.setName("全部");
		// Prepends an "全部" tab with an empty id unless the first category already has that name;
		// for example, [A, B] becomes [全部, A, B]. Data.get(0) is reached only after the empty
		// check above.
		if (!Data.get(0).getName().equals("全部")) {

			Data.add(0, bean);
		}
		for (int i = 0; i < Data.size(); i++) {
			View view = getLayoutInflater().inflate(R.layout.item_title, null);
			titlelist.addView(view);
			TextView titletext = (TextView) view.findViewById(R.id.type_name_TV);
			TextView titlelin = (TextView) view.findViewById(R.id.type_name_line);
			titletext.setText(Data.get(i).getName());
			// The tag holds the category id, read back on click as the new pcate.
			view.setTag(Data.get(i).getId());
			titleview.add(view);
			LogUtil.i("sClassifiedBeans=" + i);
			// Final copy of the loop index so the click listener keeps its own tab position.
			final int position = i;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 当前不相等
					if (currentttle != position) {
						if (currentttle > -1) {
							setTextColor(titleview.get(currentttle), R.id.type_name_TV,
									getResources().getColor(R.color.gray5));

							setTextViewBackground(titleview.get(currentttle), R.id.type_name_line,
									getResources().getDrawable(R.color.line));
						}
						setTextColor(v, R.id.type_name_TV, getResources().getColor(R.color.textcheckcolor));
						setTextViewBackground(v, R.id.type_name_line,
								getResources().getDrawable(R.color.textcheckcolor));
					}
					// Tapping the already-selected tab skips the recolouring but still reloads
					// page 1 of that category.
					currentttle = position;
					page = 1;
					pcate = v.getTag().toString();
					getData(true);
				}
			});
			// The first tab starts highlighted without its own request; the initial getData call
			// in initView does the first load.
			if (i == 0) {
				currentttle = 0;
				setTextColor(view, R.id.type_name_TV, getResources().getColor(R.color.textcheckcolor));
				setTextViewBackground(view, R.id.type_name_line, getResources().getDrawable(R.color.textcheckcolor));
			}
		}
	}

	public void setTextColor(View view, int resid, int color) {
		TextView textView = getView(view, resid);
		textView.setTextColor(color);
	}

	/**
	 * The unchecked cast takes the type of whatever the caller assigns to, so a mismatched view
	 * type fails with ClassCastException at that assignment.
	 */
	public <T extends View> T getView(View view, int resid) {
		return (T) view.findViewById(resid);
	}

	public void setTextViewBackground(View view, int resid, Drawable color) {
		TextView textView = getView(view, resid);
		textView.setBackgroundDrawable(color);
	}

}
