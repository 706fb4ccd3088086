/*
 * Shows the signed-in user's shopping cart as a pull-to-refresh list and keeps a totals bar in
 * sync with which rows are selected. getCart posts the token and page number. On page 1 it
 * replaces CartDATA and builds a new CartAdapter. On later pages it appends. The adapter reports
 * checkbox changes and row button taps back to this fragment, and showstatue then recomputes the
 * total, the count and the underscore-joined ids string. Increment, decrement and delete go
 * through setcart, which changes CartDATA locally only after the server answers with code 200.
 */
package com.miveza.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.OnAdapterItemChangeListener;
import com.cytetor.utils.ShareUtils;
import com.miveza.config.ToastShow;
import com.miveza.entity.CartBean;
import com.miveza.entity.GoodsBean;
import com.miveza.goods.GoodsDetailActivity;
import com.miveza.goods.adapter.CartAdapter;
import com.miveza.main.R;
import com.miveza.order.MakeOrderFromDetailActivity;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;
import com.wight.pulltorefresh.RefreshTime;
import com.wight.pulltorefreshswipemenulistviewsample.PullToRefreshSwipeMenuListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the cart list's refresh and load-more listener and as the adapter's callback target.
 * CartDATA is the one list that the adapter, the totals bar and the server calls all read and
 * change.
 */
public class Shop extends BaseFragment implements View.OnClickListener,
		PullToRefreshSwipeMenuListView.IXListViewListener, OnAdapterItemChangeListener {
	private View rootView;
	private  LayoutInflater inflater;
	private CartAdapter adapter;
	/**
	 * Page to request next; onRefresh resets it to 1 and onLoadMore raises it by one before
	 * fetching.
	 */
	private int page = 1;
	private CheckBox cart_select_all;
	private TextView edit;
	/**
	 * True while the list is in edit mode, where the bottom button deletes the selected rows
	 * instead of opening checkout.
	 */
	boolean isedit = false;
	private TextView cart_all_lijian;
	private TextView cart_all_xiaoji;
	private TextView cart_button;
	/**
	 * Selected cart row ids joined with underscores, rebuilt by showstatue and sent as the
	 * checkout spec or the delete target.
	 */
	String ids;
	private PullToRefreshSwipeMenuListView listview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated once and reused, so list state survives the fragment's view being
		// recreated.
		if (rootView == null) {
			this.inflater = inflater;
			rootView = inflater.inflate(R.layout.fragment_gouwuche, null);
			initView(rootView);
		}
		if (rootView != null) {
			// A reused view may still be attached to its old container; detaching it lets the
			// caller add it again without an exception.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	/**
	 * 初始化元素
	 */
	private void initView(final View root) {
		// Load-more starts off and is turned on only when a page comes back with at least ten
		// rows.
		listview = (PullToRefreshSwipeMenuListView) root.findViewById(R.id.castlist);
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		cart_button =(TextView) root.findViewById(R.id.cart_button);
		edit = (TextView) root.findViewById(R.id.edit);
		edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (adapter == null) {
					return;
				}
				// Toggling edit mode hides the view with id all, relabels the button, and on
				// leaving calls showstatue to restore the total and count text.
				isedit = !isedit;
				adapter.setEdit(isedit);
				if (isedit) {
					edit.setText("完成");
					root.findViewById(R.id.all).setVisibility(View.GONE);
					cart_button.setText("删除");
					edit.setTextColor(getResources().getColor(R.color.textcheckcolor));
				}else{
					root.findViewById(R.id.all).setVisibility(View.VISIBLE);
					showstatue();
					edit.setText("编辑");
					edit.setTextColor(getResources().getColor(R.color.gray3));
				}
			}
		}); 
		
		cart_button.setText("结算（0）");
		cart_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With nothing selected, ids is null (no showstatue yet) or empty, and the button
				// does nothing.
				if (ids == null) {
					return;
				}
				if (ids.length() == 0) {
					return;
				}
				if (isedit) {
					setcart(0, 1005);
				}else{
					Intent intent = new Intent(getActivity(), MakeOrderFromDetailActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("spec",Shop.this.ids);
					startActivity(intent);
				}
				
				
			}
		});

		cart_all_lijian =(TextView) root.findViewById(R.id.cart_all_lijian);
		cart_all_xiaoji =(TextView) root.findViewById(R.id.cart_all_xiaoji);
		cart_select_all = (CheckBox) root.findViewById(R.id.cart_select_all);
		cart_select_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean isselected = cart_select_all.isChecked();
				// Every row takes the checkbox's new state, then showstatue recomputes ids and
				// totals from the rows.
				for (int i = 0; i < CartDATA.size(); i++) {
					CartDATA.get(i).select(isselected);
				}
				if (!isedit) {
					if (isselected) {
						cart_button.setText("结算（" + CartDATA.size()+"）");
					} else {
						cart_all_xiaoji.setText("￥ "+0.0);
						cart_button.setText("结算（0）");
					}
				}else{
					cart_button.setText("删除");
				}
				showstatue();
				
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

			}
		});
		getCart();
	}

	/**
	 * Shows the empty view and hides the checkout bar when the cart has no rows.
	 */
	private void showResult() {
		if (CartDATA== null) {
			rootView.findViewById(R.id.jiesuan).setVisibility(View.GONE);
			rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
		}else if (CartDATA.size() == 0) {
			rootView.findViewById(R.id.jiesuan).setVisibility(View.GONE);
			rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
		}else{
			rootView.findViewById(R.id.nodata).setVisibility(View.GONE);
			rootView.findViewById(R.id.jiesuan).setVisibility(View.VISIBLE);
		}
	}

	private List<CartBean> CartDATA = new ArrayList<CartBean>();

	private void getCart() {
		String token = ShareUtils.getToken(mainActivity);
        // The empty view is hidden while loading; showResult decides it again after a successful
        // response.
        rootView.findViewById(R.id.nodata).setVisibility(View.GONE);
		try {
			RequestParams requestParams = new RequestParams();
			requestParams.put("token", token);
			requestParams.put("page", String.valueOf(page));
			try {
				new AsyncHttpClient().post("https://api.example/api/Cart/myCart",
						requestParams, new AsyncHttpResponseHandler() {

							@Override
							public void onStart() {
								// The loading dialog is shown only for first-page loads, not for
								// load-more.
								if (page == 1) {
									showRequestDialog("正在加载...");
								}
								LogUtil.i("开始加载数据");

							}

							@Override
							public void onSuccess(String arg0) {
								SimpleDateFormat format = new SimpleDateFormat(
										"MM-dd HH:mm",Locale.getDefault());
								RefreshTime.setRefreshTime(mainActivity,
										format.format(new Date()));
								// 刷新交给listview管理
								listview.stopLoadMore();
								listview.stopRefresh();
								// Any code other than 200 skips the list update. A response
								// containing the login prompt also clears the stored user.
								if (JsonData.getCode(arg0) == 200) {
									if (page == 1) {

										// Page 1 replaces the list object, so a new adapter is
										// built around it instead of notifying the old one.
										CartDATA = CartBean.getList(arg0);
										adapter = new CartAdapter(mainActivity,
												CartDATA, R.layout.item_cart_list);
										adapter.Addlistner(Shop.this);
										listview.setAdapter(adapter);
										showstatue();
										// Fewer than ten rows means this is the last page, so
										// load-more is switched off.
										if (CartDATA.size() < 10) {
											listview.setPullLoadEnable(false);
											adapter.notifyDataSetChanged();
										} else {
											listview.setPullLoadEnable(true);
											adapter.notifyDataSetChanged();
										}
									} else {
										String data = JsonData.getString(arg0, "data");
										// A data field of three characters or fewer is taken as no
										// more rows, which stops further load-more.
										if (data.length() > 3) {
											
											CartDATA.addAll(CartBean.getList(arg0));
											listview.setPullLoadEnable(true);
											adapter.notifyDataSetChanged();
										}else{
											listview.setPullLoadEnable(false);
											adapter.notifyDataSetChanged();
										}
										
									}
									showResult();
								}else{
									if (arg0.contains("请先登录")) {
										ShareUtils.setUser(mainActivity, "", "");
									}
									ToastShow.Show(mainActivity, JsonData.getString(arg0, "message"));
								}
								// Closed on every success path, including error codes; onFailure
								// closes it too.
								closeRequestDialog();
							}

							@Override
							public void onFailure(Throwable arg0) {
								closeRequestDialog();
								listview.stopLoadMore();
								listview.stopRefresh();

								LogUtil.i("加载数据失败");
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			closeRequestDialog();
		}
	}

	@Override
	public void onClick(View arg0) {

	}

	/**
	 * 刷新监听
	 */
	@Override
	public void onRefresh() {
		// A refresh always restarts from page 1, so the success handler replaces the list.
		page = 1;
		listview.setRefreshTime(RefreshTime.getRefreshTime(mainActivity));
		getCart();
	}

	/**
	 * 加载监听
	 */
	@Override
	public void onLoadMore() {
		// The page is raised before fetching, and load-more is disabled until the response turns
		// it back on.
		page+=1;
		getCart();
		listview.setPullLoadEnable(false);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void adapterItemChangeListener(int position) {

		// Called by the adapter when a row's selection changes.
		showstatue();

	}

	/**
	 * 根据选中的商品更新合计、结算按钮和全选状态
	 */
	private void showstatue() {

		float shop_price = 0;

		StringBuffer stringBuffer = new StringBuffer();
		boolean allSelected = true;
		int jiesuan = 0;
		// Sums the market price of each selected row once, whatever its quantity. For example,
		// selected rows with ids 7 and 9 priced 2.5 and 4.0 give ids "7_9", the total "￥6.5" and a
		// count of 2.
		for (int i = 0; i < CartDATA.size(); i++) {
            LogUtil.d(i+"="+CartDATA.get(i).Isselect());
			if (!CartDATA.get(i).Isselect()) {
				allSelected = false;
			}else{
				//店铺商品总价
				shop_price += CartDATA.get(i).getFloatMarketprice();
				
				// The separator goes only between ids, never before the first one.
				if (stringBuffer.length() != 0) {
					stringBuffer.append("_");
				}
				//记录当前商品id
				stringBuffer.append(CartDATA.get(i).getId());
				jiesuan++;
			}
		}
		ids = stringBuffer.toString();
		// In edit mode the total and button text are left alone so the button keeps its delete
		// label.
		if (!isedit) {
			//计算选中的商品总价
			cart_all_xiaoji.setText("￥"+shop_price);
			cart_all_lijian.setText("0");
			cart_button.setText("结算 ("+jiesuan+")");
		}
		// The select-all box is checked only when every row is selected, and it is also checked
		// when the list is empty.
		cart_select_all.setChecked(allSelected);
		LogUtil.i("ids="+ids);
		// Disabling the button on an empty selection backs up the empty-ids check in its click
		// handler.
		if (ids.length() == 0) {
			cart_button.setEnabled(false);
		}else{
			cart_button.setEnabled(true);
		}
	}

	  @Override
	    public void adapterItemClickListener(int position, int type) {
		// Type 1003 goes to the cartInc request, 1004 to cartDec, and 1002 opens the goods detail
		// page.
		switch (type) {
		case 1003:
			//商品加
			setcart(position, type);
			break;
		case 1004:
			//商品减
			setcart(position, type);
			break;
		case 1002:
			GoodsBean goodsBean = new GoodsBean();
			CartBean cartBean = CartDATA.get(position);
			// Only the id and thumbnail are carried over; the prices are blanked for the detail
			// screen to fill.
			goodsBean.setId(Integer.valueOf(cartBean.getGoodsid()));
			goodsBean.setMarketprice("");
			goodsBean.setProductprice("");
			goodsBean.setThumb(cartBean.getThumb());
			Intent intent = new Intent(mainActivity, GoodsDetailActivity.class);
			Bundle bundle =new Bundle();
			bundle.putSerializable("goods",goodsBean);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	  }

	/**
	 * 设置购物车参数
	 * @param position
	 * @param t
	 */
	private void setcart(final int position, final int t) {
		String token = ShareUtils.getToken(mainActivity);
		try {
			// Increment and decrement send one row's id. Delete sends the whole ids string and
			// stops with a toast if it is empty.
			String id = "";
			String url = "/api/Cart/cartDec";
			switch (t) {
			case 1003:
				id =CartDATA.get(position).getId();
				url = "/api/Cart/cartInc";
				break;
			case 1004:
				id =CartDATA.get(position).getId();
				url = "/api/Cart/cartDec";
				break;
			case 1005:
				id = ids;
				if (id.length() == 0) {
					ToastShow.Show(mainActivity, "请选择要删除的商品！");
					return;
				}
				url = "/api/Cart/deleteCart";
				break;
			default:
				break;
			}
			RequestParams requestParams = new RequestParams();
			requestParams.put("token", token);
			requestParams.put("goodsid", id);

			try {
				new AsyncHttpClient().post("https://api.example"+url,
						requestParams, new AsyncHttpResponseHandler() {

							@Override
							public void onStart() {
								// Reuses the paging flag from the cart list, so the dialog appears
								// only when page is 1.
								if (page == 1) {
									showRequestDialog("正在加载...");
								}
								LogUtil.i("开始加载数据");
							}

							@Override
							public void onSuccess(String arg0) {
								LogUtil.i(arg0);
								if (JsonData.getCode(arg0) == 200) {
									// Quantities change locally only after a 200 reply, by exactly
									// one step, matching the server call just made.
									switch (t) {
									case 1003:
										//商品加
										int total = CartDATA.get(position).getTotal();
										CartDATA.get(position).setTotal(total+1);
										adapter.notifyDataSetChanged();
										showstatue();
										break;
									case 1004:
										//商品减
								        total = CartDATA.get(position).getTotal();
										CartDATA.get(position).setTotal(total-1);
										adapter.notifyDataSetChanged();
										showstatue();
										break;
									case 1005:
										// After removing at i, the next row moves into index i, so
										// i is stepped back to check it too.
										for (int i = 0; i < CartDATA.size(); i++) {
											if (CartDATA.get(i).Isselect()) {
												CartDATA.remove(i);
												i--;
											}
										}
										adapter.notifyDataSetChanged();
										showstatue();
										break;
									default:
										break;
									}
									// Runs after every successful change, so deleting the last
									// rows brings up the empty view.
									showResult();
								}else{
									ToastShow.Show(mainActivity, JsonData.getString(arg0, "message"));
								}
								closeRequestDialog();
							}

							@Override
							public void onFailure(Throwable arg0) {
								closeRequestDialog();
								LogUtil.i("加载数据失败");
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
