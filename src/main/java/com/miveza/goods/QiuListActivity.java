/*
 * Shows a paged product list filtered by category, with pull-to-refresh and push-to-load-more.
 * onCreate builds the category tabs from HomeFragment's shared list, wires the swipe layout's
 * header and footer, and then requests page 1. Tab clicks, pulls and pushes each set the page and
 * pcate fields and call getData. Its async callbacks compare the page and category captured when
 * the request was made with the current fields, drop stale replies, then replace or extend DATA
 * and reset the header, footer and empty-state panel.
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
import com.cytetor.utils.ScreenDetail;
import com.miveza.adapter.GoodsListAdapter;
import com.miveza.config.ToastShow;
import com.miveza.entity.ClassifiedBean;
import com.miveza.entity.GoodsBean;
import com.miveza.entity.HomeItem;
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

public class QiuListActivity extends BaseActivity {
	private TextView Title;
	private SuperSwipeRefreshLayout swipeRefreshLayout;
	private ListView listview;
	private ImageView footerImageView,imageView;
	private TextView footerTextView,textView;
	private ProgressBar footerProgressBar,progressBar;
	private LinearLayout titlelist;
	private List<View> titleview ;
	/**
	 * Set only by the push listener; it tells either response callback that the footer is showing
	 * its spinner and must be restored.
	 */
	private boolean isloadmore=false;
	private View headview;
	private int[] imageId = { R.drawable.test4};

	private boolean isLoading=false;
	/**
	 * One-based page number sent with each request; refresh and tab clicks reset it to 1,
	 * load-more raises it, and a failed load-more lowers it again.
	 */
	private int page=1;
	private GoodsListAdapter adapter;
	/*** ViewPager 滑动广告栏 */
	private PagerGalleryView ad_GV;
	/*** 圆点导航条 */
	private LinearLayout oval_LL;
	
	private TitleAdapter titleAdapter;
	public static String[] urlImageList;
	private LinearLayout FENLEI_LL;
	/**
	 * Rows shown in the list; reassigned on page-1 replies and appended to on later pages, and
	 * checked by showstatus for the empty panel.
	 */
	private List<GoodsBean> DATA=new ArrayList<GoodsBean>();
	/**
	 * Category id sent as pcate; it starts empty and takes the tag of the clicked tab.
	 */
	private String pcate="";
	/**
	 * Index of the highlighted tab in titleview, or -1 while none is highlighted.
	 */
	private int currentttle=-1;
	private List<HomeItem> pagergallerydata;
	
	/**
	 * Static, so it outlives this activity and is shared by every instance of it.
	 */
	public static List<ClassifiedBean> Data = new ArrayList<ClassifiedBean>();
	/**
	 * Reads its context from swipeRefreshLayout, so it can only run after that field is assigned
	 * in initrefreshView.
	 */
	private View createFooterView() {
		View convertView = LayoutInflater
				.from(swipeRefreshLayout.getContext()).inflate(
						R.layout.layout_footer, null);
        footerProgressBar = (ProgressBar) convertView
                .findViewById(R.id.footer_pb_view);
        footerImageView = (ImageView) convertView
                .findViewById(R.id.footer_image_view);
		footerTextView = (TextView) convertView
				.findViewById(R.id.footer_text_view);
		// The idle footer shows the arrow and hides the spinner; the load-more callbacks swap
		// these and the response handlers swap them back.
		footerProgressBar.setVisibility(View.GONE);
		footerImageView.setVisibility(View.VISIBLE);
		footerImageView.setImageResource(R.drawable.down_arrow);
		footerTextView.setText("上拉加载更多...");
		return convertView;
	}

	private View createHeaderView() {
		View convertView = LayoutInflater
				.from(swipeRefreshLayout.getContext()).inflate(
						R.layout.layout_head, null);
        progressBar = (ProgressBar) convertView
                .findViewById(R.id.pb_view);
		textView = (TextView) convertView
				.findViewById(R.id.text_view);
		textView.setText("下拉刷新");
        imageView = (ImageView) convertView
                .findViewById(R.id.image_view);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.down_arrow);
		progressBar.setVisibility(View.GONE);
		return convertView;
	}
	
	/**
	 * Must run before the first getData, because the response callbacks use swipeRefreshLayout and
	 * the header and footer views created here.
	 */
	private void initrefreshView(){
		swipeRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.fenleigoods_refresh);
		swipeRefreshLayout.setHeaderViewBackgroundColor(Color.WHITE);
		// 设置headView
		swipeRefreshLayout.setHeaderView(createHeaderView());
		// 设置FooterView
		swipeRefreshLayout.setFooterView(createFooterView());
		swipeRefreshLayout.setTargetScrollWithLayout(true);
		// 下拉刷新
		swipeRefreshLayout
				.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
                    @Override
                    public void onRefresh() {
                        textView.setText("正在刷新");
                        imageView.setVisibility(View.GONE);
						progressBar.setVisibility(View.VISIBLE);
						// A refresh always restarts at page 1, which also makes any pending
						// load-more reply stale.
						page=1;
						getData(false);
					}

					@Override
					 public void onPullDistance(int distance) {


					}

					@Override
					 public void onPullEnable(boolean enable) {
						// When enable is true, releasing would refresh, so the arrow is flipped
						// 180 degrees to point up.
						textView.setText(enable ? "松开刷新" : "下拉刷新");
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setRotation(enable ? 180 : 0);
					}
				});
		// 上拉加载
		swipeRefreshLayout
				.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
					@Override
					 public void onLoadMore() {
						footerTextView.setText("正在加载...");
						footerImageView.setVisibility(View.GONE);
						footerProgressBar.setVisibility(View.VISIBLE);
						isloadmore=true;
						// The page is advanced before the request and is stepped back if that
						// request does not return its rows.
						page++;
						getData(false);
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
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiulist);
		initView();
	}

	private void initPagerGallery(View view) {
		ad_GV = (PagerGalleryView)view.findViewById(R.id.ad_GV);
		oval_LL = (LinearLayout)view.findViewById(R.id.oval_LL);
		FrameLayout.LayoutParams _params = (FrameLayout.LayoutParams) ad_GV.getLayoutParams();
		// The banner height scales with the screen width by a fixed factor, and the cast truncates
		// it to whole pixels.
		_params.height = (int)((ScreenDetail.getScreenDetail(this).widthPixels) * 0.38333333333333336);
		_params.width = ScreenDetail.getScreenDetail(this).widthPixels;
		// The gallery is started only when the static urlImageList has been set; otherwise it is
		// sized but left empty.
		if (urlImageList != null) {
			ad_GV.start(getApplicationContext(), urlImageList, imageId, 3000,oval_LL,R.drawable.page_indicator_focused,R.drawable.page_indicator_unfocused);
		}
	}

	private void showstatus() {
		// The no-data panel is shown for a null or empty list and hidden otherwise.
		if(DATA==null||DATA.size()==0){
			findViewById(R.id.rl_no_data).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.rl_no_data).setVisibility(View.GONE);
		}
	}
	
    public void tosearch(View view){
    	startActivity(new Intent(getApplicationContext(),SearchActivity.class));
    }
    
    public void toguowuche(View view){
    	startActivity(new Intent(getApplicationContext(),ShopCartActivity.class));
    }
	
	private void initView() {
		// initTitle runs first so the tabs exist and the first tab is highlighted before the
		// initial request.
		initTitle();
		Title=(TextView) findViewById(R.id.title);
		listview=(ListView)findViewById(R.id.goodslist);

		initrefreshView();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, final View view,
							int position, long id) {
						// The item comes from the adapter, not from DATA, and is handed to the
						// detail screen as a Serializable under the key goods.
						GoodsBean goods=(GoodsBean) parent.getAdapter().getItem(position);
						Intent intent=new Intent(getApplicationContext(),GoodsDetailActivity.class);
						Bundle bundle=new Bundle();
						bundle.putSerializable("goods", goods);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
        // The first load passes true so a blocking dialog is shown; with pcate empty and page 1 it
        // asks for the first page of the default category.
        getData(true);
    }

	/**
	 * refresh only controls whether the request dialog is shown; the pull-to-refresh path passes
	 * false and relies on the header spinner instead.
	 */
	public void getData(final boolean refresh){
		
		try {
		 final RequestParams params = new RequestParams();
		 params.put("pcate", pcate);//商品分类
		 
		 params.put("sales", "");//商品搜索-销量排序asc或desc
		 params.put("marketprice", "");//商品搜索-价格排序asc或desc
		 params.put("brandid", "");//商品品牌id
		 params.put("agentcfg", "2");//商品筛选-代理商产量排序传递2
		 params.put("page", page+"");
		 // These copies freeze the page and category of this request so the callbacks can tell
		 // whether the user has moved on since it was sent.
		 final int reqPage=page;
		 final String reqPcate=pcate;
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				client.post("http://appv2.shop.example" + "/api/Product/getProductList",params,new AsyncHttpResponseHandler(){
					
					@Override
					public void onStart(){
						if(refresh)showRequestDialog("加载数据...");
						LogUtil.i("开始加载数据");
						isLoading=true;
					}
					
					@Override
					public void onSuccess(String content){
						// A reply is stale if the category changed, or if it was for page 2 or
						// later but page was reset to 1 meanwhile; for example, a page-3 load
						// followed by a pull-to-refresh drops the page-3 reply so it cannot append
						// onto the fresh list.
						boolean stale=!reqPcate.equals(pcate)||(reqPage>1&&page==1);
						if(stale){
							LogUtil.i("stale response ignored");
						}else if(JsonData.getCode(content)==200){
							// Page 1, or any page while no adapter exists yet, replaces the list and
							// builds a new adapter, so a refresh or a category switch drops earlier
							// rows. Later pages append to the same list and only notify the adapter.
							if(reqPage==1||adapter==null){
								DATA=GoodsBean.getList(content);
								adapter=new GoodsListAdapter(getApplicationContext(),DATA, R.layout.item_qiu_list);
								listview.setAdapter(adapter);
							}else{
								DATA.addAll(GoodsBean.getList(content));
								adapter.notifyDataSetChanged();
							}
						}else{
							// The rollback happens only while page still equals this request's
							// page; for example, a failed page-3 load returns page to 2, but a
							// later refresh that already set page to 1 is left alone.
							if(reqPage>1&&page==reqPage){
								page--;
							}
							ToastShow.Show(getApplicationContext(),
									JsonData.getString(content, "message"));
						}
						// The cleanup below runs for stale, successful and error replies alike, so
						// the spinners never stay on.
						isLoading=false;
						closeRequestDialog();
						showstatus();
						if (swipeRefreshLayout.isRefreshing()) {
							swipeRefreshLayout.setRefreshing(false);
							progressBar.setVisibility(View.GONE);
						}
						if(isloadmore){
							isloadmore=false;
							footerImageView.setVisibility(View.VISIBLE);
							footerProgressBar.setVisibility(View.GONE);
							swipeRefreshLayout.setLoadMore(false);
						}

					}
					@Override
					public void onFailure(Throwable error){
						// Unlike onSuccess, this path does not call showstatus, so the empty panel
						// keeps its previous state.
						closeRequestDialog();
						LogUtil.i("加载数据失败");
						if(reqPage>1&&page==reqPage){
							page--;
						}
						if (swipeRefreshLayout.isRefreshing()) {
							swipeRefreshLayout.setRefreshing(false);
							progressBar.setVisibility(View.GONE);
						}
						if(isloadmore){
							isloadmore=false;
							footerImageView.setVisibility(View.VISIBLE);
							footerProgressBar.setVisibility(View.GONE);
							swipeRefreshLayout.setLoadMore(false);
						}
						isLoading=false;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				isLoading=false;
			}
		} catch (Exception e) {
			isLoading=false;
			closeRequestDialog();
		}
		
	}
	
	private void initTitle() {
		titleview = new ArrayList<View>();
		titlelist = (LinearLayout) findViewById(R.id.titlelist);
		// Tabs are built only when HomeFragment has categories; otherwise titleview stays empty
		// and the list loads unfiltered.
		if (HomeFragment.sClassifiedBeans != null && !HomeFragment.sClassifiedBeans.isEmpty()) {
			Data.clear(); // the list is static: a second opening would repeat the tabs
			Data.addAll(HomeFragment.sClassifiedBeans);

			// The added All entry has an empty id, the same as the initial pcate, and is put in
			// front only when the first category is not already named All.
			ClassifiedBean bean = new ClassifiedBean();
			bean.setId("");
			bean.setName("全部");
			if (!Data.get(0).getName().equals("全部")) {
				Data.add(0, bean);
			}
			for (int i = 0; i < Data.size(); i++) {
				View view = getLayoutInflater().inflate(R.layout.item_title, null);
				titlelist.addView(view);

				// The loop index is copied into a final local so each click listener keeps its own
				// tab position.
				final int position =i;
				TextView type_name_TV = (TextView) view
						.findViewById(R.id.type_name_TV);
				TextView type_name_line = (TextView) view
						.findViewById(R.id.type_name_line);
				type_name_TV.setText(Data.get(i).getName());
				view.setTag(Data.get(i).getId());
				titleview.add(view);
				LogUtil.i("sClassifiedBeans=" + i);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Restyling happens only when a different tab is clicked, but even a
						// repeat click on the current tab reloads its page 1.
						if (currentttle != position) {
							if(currentttle>-1){
								setTextColor(titleview.get(currentttle), R.id.type_name_TV,getResources().getColor(R.color.gray5));
								setTextViewBackground(titleview.get(currentttle), R.id.type_name_line,getResources().getDrawable(R.color.line));
							}
							
							setTextColor(view, R.id.type_name_TV,getResources().getColor(R.color.textcheckcolor));
							setTextViewBackground(view, R.id.type_name_line,getResources().getDrawable(R.color.textcheckcolor));
						}
						currentttle = position;
						page=1;
						// The category id comes from the tag set on the tab view above.
						pcate=view.getTag().toString();
						getData(true);
					}
				});
				// The first tab, All when it was added, starts highlighted to match the initial
				// unfiltered request.
				if(i==0){
					currentttle = 0;
					setTextColor(view, R.id.type_name_TV,getResources().getColor(R.color.textcheckcolor));
					setTextViewBackground(view, R.id.type_name_line,getResources().getDrawable(R.color.textcheckcolor));
				}

			}
		}
	}
	public void setTextColor(View view, int viewRes,int color) {
		// The view found under viewRes must be a TextView, or the cast throws a
		// ClassCastException.
		TextView tv = ((TextView) (this.<TextView> getView(view, viewRes)));
		tv.setTextColor(color);

	}

	/**
	 * 获取控件
	 * @param viewRes
	 * @param <T>
	 * @return
	 */
	public <T extends View> T getView(View view, int viewRes) {
		// The unchecked cast lets callers pick T; a wrong choice fails only where the result is
		// used, not here.
		return (T) view.findViewById(viewRes);
	}
	public void setTextViewBackground(View view, int viewRes, Drawable res) {
		TextView tv = ((TextView) (this.<TextView> getView(view, viewRes)));
		// Used to recolour the underline beneath a tab, with the selected colour or the plain line
		// colour.
		tv.setBackgroundDrawable(res);
	}
}
