/*
 * Shows a paged list of group-buy goods, with a row of category tabs across the top and a swipe
 * layout that refreshes on pull-down and loads the next page on push-up. onCreate runs initView,
 * which builds the tabs from HomeFragment's shared category list, wires the refresh layout and row
 * clicks, then requests page 1. getData posts the current page and category; on success a page-1
 * response replaces DATA and rebuilds the adapter, while a later page is appended only if the
 * category is unchanged since the request. The fields page, pcate, currentttle, DATA and
 * isloadmore are shared between the tab clicks, the swipe listeners and the response callbacks.
 */
package com.miveza.goods;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.miveza.adapter.TuanAdapter;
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

public class TuangouListActivity extends BaseActivity {
	// 头部标题
	private List<View> titleview;
	private TitleAdapter titleAdapter;
	private LinearLayout titlelist;
	// 滑动布局
	private SuperSwipeRefreshLayout swipeRefreshLayout;
	private View headview;//头布局
	private ProgressBar progressBar;
	private TextView textView;
	private ImageView imageView;
	private ProgressBar footerProgressBar;
	private ImageView footerImageView;
	private TextView footerTextView;
	/**
	 * Set only by onLoadMore and cleared by either response callback, so the footer is reset only
	 * after a push-up load.
	 */
	private boolean isloadmore = false;
	// 轮播图
	public static String[] urlImageList;
	private int imageId[] = {R.drawable.test4};
	private List<HomeItem> pagergallerydata;
	private PagerGalleryView ad_GV;// 广告区域滚动图片
	private LinearLayout oval_LL;// 广告区域滚动图片指示点
	private TextView Title;
	/**
	 * Static, so every instance of this screen shares it; initTitle clears it before refilling it.
	 */
	public static List<ClassifiedBean> Data = new ArrayList<ClassifiedBean>();

	private LinearLayout FENLEI_LL;
	/**
	 * Adapter item clicks index DATA by position, so the position must match the list the adapter
	 * was built with; it sends the same extras as the ListView click handler.
	 */
	OnAdapterItemChangeListener listener = new OnAdapterItemChangeListener() {
		@Override
		public void adapterItemChangeListener(int position) {

		}

		@Override
		public void adapterItemClickListener(int position, int id) {
			Intent intent = new Intent(getApplicationContext(), GroupBuyActivity.class);
			intent.putExtra("goodsid", DATA.get(position).getId());
			intent.putExtra("endtime", DATA.get(position).getTimeend());
			startActivity(intent);
		}
	};
	private TuanAdapter adapter;
	private ListView listview;
	private boolean isLoading = false;
	private int page = 1;
	/**
	 * Replaced wholesale by page-1 responses and appended to by later pages.
	 */
	private List<TuanBean> DATA = new ArrayList<TuanBean>();
	/**
	 * Index into titleview of the highlighted tab; -1 means none is highlighted yet, and initTitle
	 * sets it to 0 when it builds tabs.
	 */
	private int currentttle = -1;
	/**
	 * Category id sent as "pcate"; empty means no filter, and getData then leaves the parameter
	 * out.
	 */
	private String pcate = "";

	/**
	 * Starts with the arrow shown and the spinner hidden; onLoadMore swaps them and both response
	 * callbacks swap them back.
	 */
	private View createFooterView() {
		View headerView = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.layout_footer, null);
		footerProgressBar =  headerView.findViewById(R.id.footer_pb_view);
		footerImageView = headerView.findViewById(R.id.footer_image_view);
		footerTextView = headerView.findViewById(R.id.footer_text_view);
		footerProgressBar.setVisibility(View.GONE);
		footerImageView.setVisibility(View.VISIBLE);
		footerImageView.setImageResource(R.drawable.down_arrow);
		footerTextView.setText("上拉加载更多...");
		return headerView;
	}

	/**
	 * Same idea as the footer: arrow shown, spinner hidden until onRefresh runs.
	 */
	private View createHeaderView() {
		View headerView = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.layout_head, null);
		progressBar =  headerView.findViewById(R.id.pb_view);
		textView = headerView.findViewById(R.id.text_view);
		textView.setText("下拉刷新");
		imageView = headerView.findViewById(R.id.image_view);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.down_arrow);
		progressBar.setVisibility(View.GONE);
		return headerView;
	}
	//初始化滑动刷新布局
	private void initrefreshView() {
		swipeRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.fenleigoods_refresh);
		swipeRefreshLayout.setHeaderViewBackgroundColor(Color.WHITE);
		swipeRefreshLayout.setHeaderView(createHeaderView());
		swipeRefreshLayout.setFooterView(createFooterView());
		swipeRefreshLayout.setTargetScrollWithLayout(true);
		swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
			@Override
			public void onRefresh() {
				textView.setText("正在刷新");
				imageView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				// With page back at 1, the response replaces DATA instead of appending to it.
				page=1;//重置页数
				getData(false);
			}

			@Override
			public void onPullEnable(boolean enable) {
				textView.setText(enable ? "松开刷新" : "下拉刷新");
				imageView.setVisibility(View.VISIBLE);
				// The arrow turns 180 degrees once letting go would start a refresh.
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
				// The page is advanced before the request. The failure path steps it back; the catch
				// blocks do not.
				page=page + 1;
				getData(false);
			}

			@Override
			public void onPushEnable(boolean enable) {
				footerTextView.setText(enable ? "松开加载" : "上拉加载");
				footerImageView.setVisibility(View.VISIBLE);
				// The footer arrow rotates the opposite way to the header arrow: 0 when a release
				// would load, 180 otherwise.
				footerImageView.setRotation(enable ? 0 : 180);
			}

			@Override
			public void onPushDistance(int distance) {
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuangoulist);
		initView();
	}

	//初始化轮播图
	private void initPagerGallery(View view) {
		// 初始化广告滚动区域
		ad_GV = (PagerGalleryView) view.findViewById(R.id.ad_GV);
		oval_LL = (LinearLayout) view.findViewById(R.id.oval_LL);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ad_GV.getLayoutParams();
		// Height is about 0.3833 of the screen width, truncated to an int: a 1000 px wide screen
		// gives 383 px.
		layoutParams.height = (int) (ScreenDetail.getScreenDetail(this).widthPixels * 0.383333333333333333);
		layoutParams.width = ScreenDetail.getScreenDetail(this).widthPixels;
		// With no image URLs the gallery is sized but never started.
		if (urlImageList != null) {
			ad_GV.start(TuangouListActivity.this, urlImageList, imageId, 3000, oval_LL, R.drawable.page_indicator_focused, R.drawable.page_indicator_unfocused);
		}
	}

	//根据数据源来设置listview中的可见与隐藏的缺省布局
	private void showstatus() {
		// Shows the empty-state view when there are no goods, hides it otherwise.
		if(DATA==null||DATA.size()==0){
			findViewById(R.id.rl_no_data).setVisibility(View.VISIBLE);
		}else
		{
			//不显示
			findViewById(R.id.rl_no_data).setVisibility(View.GONE);
		}
	}

	//搜索
	public void tosearch(View view) {
		Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
		startActivity(intent);
	}

	//进入购物车
	public void toguowuche(View view) {
		Intent intent = new Intent(getApplicationContext(), ShopCartActivity.class);
		startActivity(intent);
	}

	//初始化视图与点击事件
	private void initView() {
		initTitle();
		Title = (TextView) findViewById(butterknife.R.id.title);
		listview = (ListView) findViewById(R.id.goodslist);
		initrefreshView();
		// Takes the bean from the adapter rather than from DATA, so it always matches the rows on
		// screen.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TuanBean data = (TuanBean) parent.getAdapter().getItem(position);
				Intent intent = new Intent(getApplicationContext(), GroupBuyActivity.class);
				intent.putExtra("goodsid", data.getId());
				intent.putExtra("endtime", data.getTimeend());
				startActivity(intent);
			}
		});

		// First load of page 1 with no category, behind the loading dialog.
		getData(true);
	}

	/**
	 * isdialog decides whether a blocking dialog is shown while the request runs; the request uses
	 * the current page and pcate.
	 */
	public void getData(final boolean isdialog) {
		try {
		RequestParams params = new RequestParams();
			params.put("page",String.valueOf(page));
			// Snapshots of page and pcate taken at request time, so the callbacks can tell whether
			// a refresh, load-more or tab click has changed them since.
			final int requestPage = page;
			final String requestPcate = pcate;
			if(pcate.length()>0){
				params.put("pcate",String.valueOf(pcate));
			}
					try {
						AsyncHttpClient client = new AsyncHttpClient();
						client.post("http://appv2.shop.example" + "/api/groups/getGroupsList", params, new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
								if (isdialog) {
									showRequestDialog("加载数据...");
								}
								LogUtil.i("开始加载数据");
								isLoading = true;
							}

							@Override
							public void onSuccess(String response) {
								//成功获取到数据
								if (JsonData.getCode(response) == 200) {
									//如果是第一页，则清空数据源并再添加数据
									if (requestPage == 1 || adapter == null) {
										DATA = TuanBean.getList(response);
										// When unfiltered and exactly four goods come back, the
										// last item is added once more, giving five rows whose
										// last two are the same object.
										if(pcate.length()==0&&DATA.size()>0&&DATA.size()==4){
											DATA.add(DATA.get(DATA.size()-1));
										}
										adapter = new TuanAdapter(getApplicationContext(), DATA, R.layout.item_huodong_list);
										adapter.setListener(listener);
										listview.setAdapter(adapter);
									} else if (requestPcate.equals(pcate)) {
										DATA.addAll(TuanBean.getList(response));
										adapter.notifyDataSetChanged();
									}

								} else {
									// A non-200 code shows the server's message and leaves DATA as
									// it was.
									ToastShow.Show(getApplicationContext(), JsonData.getString(response, "message"));
								}
								isLoading = false;
								closeRequestDialog();
								// Runs after every successful response, so the empty-state view
								// follows whatever DATA now holds.
								showstatus();
								// Only a pull-down refresh starts the header spinner; tab clicks
								// and the first load use the dialog instead.
								if (swipeRefreshLayout.isRefreshing()) {
									swipeRefreshLayout.setRefreshing(false);
									progressBar.setVisibility(View.GONE);
								}
								if (isloadmore) {
									isloadmore=false;
									footerImageView.setVisibility(View.VISIBLE);
									footerProgressBar.setVisibility(View.GONE);
									swipeRefreshLayout.setLoadMore(false);//加载更多设为不显示
								}
							}

							@Override
							public void onFailure(Throwable error) {
								closeRequestDialog();
								LogUtil.i("加载数据失败");
								// Rolls back the advance done by onLoadMore, but only if nothing
								// has moved page since: a failed load from 2 to 3 sets page back
								// to 2, so the next push asks for 3 again; if a refresh reset page
								// to 1 meanwhile, page no longer equals requestPage and stays 1.
								if (requestPage > 1 && page == requestPage) {
									page = requestPage - 1;
								}
								if (swipeRefreshLayout.isRefreshing()) {
									swipeRefreshLayout.setRefreshing(false);
									progressBar.setVisibility(View.GONE);
								}
								if (isloadmore) {
									isloadmore=false;
									footerImageView.setVisibility(View.VISIBLE);
									footerProgressBar.setVisibility(View.GONE);
									swipeRefreshLayout.setLoadMore(false);
								}
							isLoading=false;
							}
						});
					}catch (Exception e){
						e.printStackTrace();
						isLoading=false;
			}
		}catch (Exception e) {
			isLoading = false;
			closeRequestDialog();
		}

	}

	private void initTitle() {
		this.titleview = new ArrayList<View>();
		titlelist = (LinearLayout) findViewById(R.id.titlelist);
		// With no shared categories no tabs are built, pcate stays empty and every load is
		// unfiltered.
		if(HomeFragment.sClassifiedBeans==null||HomeFragment.sClassifiedBeans.isEmpty()){return;}
		// 静态列表在多次打开页面时会保留旧栏目
		Data.clear();
		Data.addAll(HomeFragment.sClassifiedBeans);
		ClassifiedBean classifiedBean = new ClassifiedBean();
		classifiedBean.setId("");
		classifiedBean.setName("全部");
		// Adds an "all" tab with an empty id, so clicking it sets pcate empty and drops the
		// filter; it is skipped when the first shared category already has that name.
		if(Data.size()>0&&!Data.get(0).getName().equals("全部")){
			Data.add(0,classifiedBean);
		}
		for (int i = 0; i < this.Data.size(); i++) {
			final int position = i;
			final View item = (View) getLayoutInflater().inflate(R.layout.item_title, null);
			this.titlelist.addView(item);
			TextView type_name = (TextView) item.findViewById(R.id.type_name_TV);
			TextView line = (TextView) item.findViewById(R.id.type_name_line);
			type_name.setText(Data.get(i).getName());
			// The tag carries the category id that a click copies into pcate.
			item.setTag(Data.get(i).getId());
			//加进去上一个或者下一个的label中
			this.titleview.add(item);
			LogUtil.i("sClassifiedBeans=" + i);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 如果之前不是点击的同一个就重置，否则选中状态不变
					if (currentttle != position) {
						if (currentttle > -1) {
							// 把上一个label设为非选中状态：颜色与底线
							setTextColor(titleview.get(currentttle), R.id.type_name_TV, getResources().getColor(R.color.gray5));
							setTextViewBackground(titleview.get(currentttle), R.id.type_name_line, getResources().getDrawable(R.color.line));
						}
						// 将点击的元素设置为可选中
						setTextColor(v, R.id.type_name_TV, getResources().getColor(R.color.textcheckcolor));
						setTextViewBackground(v, R.id.type_name_line, getResources()
								.getDrawable(R.color.textcheckcolor));
					}
					// Even a click on the tab already selected reloads page 1.
					currentttle = position;
					// Resetting to page 1 makes the response replace DATA rather than append to
					// it.
					page=1;
					pcate=v.getTag().toString();
					getData(true);
				}
			});
			// The first tab is highlighted without a request of its own; initView's first load
			// covers it with pcate still empty.
			if (i == 0) {
				currentttle = 0;
				setTextColor(item, R.id.type_name_TV, getResources().getColor(R.color.textcheckcolor));
				setTextViewBackground(item, R.id.type_name_line, getResources().getDrawable(R.color.textcheckcolor));
			}
		}
	}

	// 抽取的公用方法
	/**
	 * 设置TextView或button的文字颜色
	 */
	public void setTextColor(View v, int id, int color) {
		((TextView) this.getView(v, id)).setTextColor(color);
	}

	/**
	 * Unchecked cast: the caller must give an id whose view really is a T, or a ClassCastException
	 * is thrown where the result is used.
	 */
	public <T extends View> T getView(View v, int id) {
		return (T) v.findViewById(id);
	}

	/**
	 * TextView设置背景
	 */
	public void setTextViewBackground(View v, int id, Drawable Drawable) {
		TextView tv = (TextView) this.getView(v, id);
		tv.setBackgroundDrawable(Drawable);
	}
}
