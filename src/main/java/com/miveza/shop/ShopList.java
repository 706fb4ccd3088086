/*
 * Shows the user's shopping cart in a pull-to-refresh list and lets them select, change, delete or
 * check out entries. getcart posts the stored token and current page; a page-1 reply replaces
 * CartDATA and the CartAdapter, and later pages are appended. Every change to selection, whether
 * from the adapter callback, the select-all box or a server reply, ends in showstatus, which
 * rebuilds the selected ids, the price total and the button labels. The bottom button then either
 * opens the order screen with those ids or, in edit mode, asks setcart to delete them. setcart
 * also handles quantity changes and mirrors each successful reply in the local list.
 */
package com.miveza.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.miveza.main.BaseActivity;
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

public class ShopList extends BaseActivity implements View.OnClickListener, PullToRefreshSwipeMenuListView.IXListViewListener, OnAdapterItemChangeListener {
	private PullToRefreshSwipeMenuListView listview;
	/**
	 * 1-based page sent to the server; onRefresh resets it to 1, onLoadMore raises it, and a
	 * failed later page lowers it again.
	 */
	private int page = 1;
	private CartAdapter adapter;
	/**
	 * Replaced wholesale by a page-1 response and appended to by later pages; the adapter is
	 * rebuilt whenever the list is replaced, so both share one list.
	 */
	private List<CartBean> CartDATA = new ArrayList<CartBean>();
	private TextView cart_all_lijian, cart_all_xiaoji, cart_button;
	private CheckBox cart_select_all;
	/**
	 * Underscore-joined ids of the selected entries, rebuilt only by showstatus; sent as spec when
	 * checking out and as goodsid when deleting.
	 */
	String ids;
	private TextView  edit;
	/**
	 * When true, the bottom button deletes instead of checking out, and showstatus leaves the
	 * price and count labels untouched.
	 */
	boolean isedit = false;

	/**
	 * 初始化view
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_gouwuche);
		initView();
	}

	private void initView() {
		listview = (PullToRefreshSwipeMenuListView) findViewById(R.id.castlist);
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		cart_button = (TextView) findViewById(R.id.cart_button);
		edit = (TextView) findViewById(R.id.edit);
		edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Entering edit mode hides the totals row and relabels the button; leaving it
				// calls showstatus to write the checkout label and total again.
				isedit = !isedit ;
				if (adapter != null)
					adapter.setEdit(isedit);
				if (isedit) {
					edit.setText("完成");
					findViewById(R.id.all).setVisibility(View.GONE);
					cart_button.setText("删除");
					edit.setTextColor(getResources().getColor(R.color.textcheckcolor));
				} else {
					findViewById(R.id.all).setVisibility(View.VISIBLE);
					showstatus();
					edit.setText("编辑");
					edit.setTextColor(getResources().getColor(R.color.gray3));
				}
			}
		});
		cart_button.setText("结算（0）");
		cart_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Nothing happens with no selection; showstatus also disables the button in that
				// case.
				if (ids == null || ids.length() == 0) {
					return;
				} else {
					if (isedit) {
						// Position 0 is ignored for a delete, which sends ids rather than one
						// entry's id.
						setcart(0,1005);// 删除
					} else {
						Intent intent = new Intent(getApplicationContext(),MakeOrderFromDetailActivity.class);
						// Type 1 and the spec ids go to the order screen, and this screen is
						// finished on the way out.
						intent.putExtra("type", 1);
						intent.putExtra("spec", ids);
						startActivity(intent);
						finish();
					}

				}
			}
		});

		cart_all_lijian = ((TextView) findViewById(R.id.cart_all_lijian));
		cart_all_xiaoji = ((TextView) findViewById(R.id.cart_all_xiaoji));
		cart_select_all = ((CheckBox) findViewById(R.id.cart_select_all));
		cart_select_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Applies to every loaded entry. The labels are set directly here, then showstatus
				// rebuilds ids, the total and the labels.
				boolean ischecked = cart_select_all.isChecked();
				for (int i = 0; i < CartDATA.size(); i++) {
					CartDATA.get(i).select(ischecked);
				}
				if (!isedit) {
					if (ischecked) {
						cart_button.setText("结算（" + CartDATA.size() + "）");
					} else {
						cart_button.setText("结算（0）");
						cart_all_xiaoji.setText("￥ 0.0");
					}
				}
				showstatus();
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
		});
		getcart();
	}
	
	private void showResult() {
		// The checkout bar and the empty-state view are shown exclusively, based on whether any
		// entry is loaded.
		if (CartDATA == null || CartDATA.size() == 0) {
			findViewById(R.id.jiesuan).setVisibility(View.GONE);
			findViewById(R.id.nodata).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.nodata).setVisibility(View.GONE);
			findViewById(R.id.jiesuan).setVisibility(View.VISIBLE);
		}

	}

	// ---------------------------------------------------------------------------------------------
	
	private void getcart() {
		String token = ShareUtils.getToken(getApplicationContext());
		findViewById(R.id.nodata).setVisibility(View.GONE);
		try {
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("page", String.valueOf(page));
			try {
				new AsyncHttpClient().post("https://api.shop.example/api/Cart/myCart", params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// The blocking loading dialog appears only while the first page is being
						// requested.
						if (page == 1)
							showRequestDialog("正在加载...");
						LogUtil.i("开始加载数据");
					}

					@Override
					public void onSuccess(String json_original) {
						LogUtil.i(json_original);
						// The refresh time is stored in month-day hour:minute form and read back
						// by onRefresh for the list header.
						SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
						RefreshTime.setRefreshTime(getApplicationContext().getApplicationContext(), format.format(new Date()));
						listview.stopLoadMore();
						listview.stopRefresh();
						int code = JsonData.getCode(json_original);// 获得状态码
						if (code == 200) {
							if (page == 1) {
								CartDATA = CartBean.getList(json_original);
								adapter = new CartAdapter(getApplicationContext(), CartDATA, R.layout.item_cart_list);
								adapter.Addlistner(ShopList.this);
								listview.setAdapter(adapter);
								showstatus();
								// A first page under 10 entries means there is nothing more to
								// load: 7 entries turn load-more off, while 10 leave it on.
								if (CartDATA.size() < 10) {
									listview.setPullLoadEnable(false);
									adapter.notifyDataSetChanged();
								} else {
									listview.setPullLoadEnable(true);
									adapter.notifyDataSetChanged();
								}
							} else {
								// A data field of three characters or fewer is taken as an empty
								// page, which ends load-more without changing the list.
								if (JsonData.getString(json_original, "data").length() > 3) {
									CartDATA.addAll(CartBean.getList(json_original));
									listview.setPullLoadEnable(true);
									adapter.notifyDataSetChanged();
								} else {
									listview.setPullLoadEnable(false);
									adapter.notifyDataSetChanged();
								}
							}
							showResult();
						} else {
							ToastShow.Show(getApplicationContext(), JsonData.getString(json_original, "message"));
						}
						closeRequestDialog();
					}

					@Override
					public void onFailure(Throwable error) {
						closeRequestDialog();
						listview.stopLoadMore();
						listview.stopRefresh();
						// Stepping page back means the next load-more requests the failed page
						// again.
						if (page > 1) {
							page--;
							listview.setPullLoadEnable(true);
						}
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
	public void onRefresh() {
		page = 1;
		listview.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
		getcart();
	}

	@Override
	public void onLoadMore() {
		// Load-more is switched off at once. A response that brings more entries, or a failed
		// load-more, turns it back on.
		page++;
		getcart();
		listview.setPullLoadEnable(false);
		adapter.notifyDataSetChanged();
	}

	/**
	 * adapter中Item改变之后的回调
	 */
	@Override
	public void adapterItemChangeListener(int position) {
		showstatus();
	}

	/**
	 * Walks every entry once: each unselected one clears the select-all flag, and each selected
	 * one adds its market price to the total and its id to ids. For example, entries with ids 3
	 * and 9 selected at 12.5 and 7.0, plus one unselected entry, give ids "3_9", a total of 19.5,
	 * a count of 2 and select-all unchecked.
	 */
	private void showstatus() {
		float money = 0;// 计算金额
		StringBuffer sb = new StringBuffer();
		boolean ischecked = true;// 默认全选
		int iselect = 0;// 选中的数量
		for (int i = 0; i < CartDATA.size(); i++) {
			LogUtil.d(i + "=" + CartDATA.get(i).Isselect());
			if (!CartDATA.get(i).Isselect()) {
				ischecked = false;// 没有全选
			} else {
				money = money + CartDATA.get(i).getFloatMarketprice();// 计算金额
				// The separator goes only between ids, so a single selection yields just that id.
				if (sb.length() != 0) {
					sb.append("_");
				}
				sb.append(CartDATA.get(i).getId());
				iselect++;// 选中的数量
			}
		}
		ids = sb.toString();
		if (!isedit) {
			cart_all_xiaoji.setText("￥" + money);
			cart_all_lijian.setText("0");
			cart_button.setText("结算 (" + iselect + ")");
		}
		// With an empty list the loop never clears the flag, so select-all ends up checked while
		// the button is disabled.
		cart_select_all.setChecked(ischecked);// 设置是否全部选中
		LogUtil.i("ids=" + ids);
		if (ids.length() == 0) {
			cart_button.setEnabled(false);
		} else {
			cart_button.setEnabled(true);
		}
	}

	/**
	 * adapter中的点击事件回调
	 */
	@Override
	public void adapterItemClickListener(int position, int mtype) {
		switch (mtype) {
		case 1002:
			GoodsBean goodsBean = new GoodsBean();// 传递商品
			CartBean bean = CartDATA.get(position);
			// The cart entry's goodsid must parse as an integer; only the id and thumbnail are
			// passed, with blank prices.
			goodsBean.setId(Integer.parseInt(bean.getGoodsid()));
			goodsBean.setMarketprice("");
			goodsBean.setProductprice("");
			goodsBean.setThumb(bean.getThumb());
			Intent intent = new Intent(getApplicationContext(), GoodsDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("goods", goodsBean);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case 1003:
			setcart(position, mtype);
			break;
		case 1004:
			setcart(position, mtype);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends one cart operation: 1003 and 1004 send the entry's own id to the increase or decrease
	 * endpoint, and 1005 sends all selected ids to the delete endpoint. The local list changes
	 * only after a 200 reply, so a failure leaves quantities and entries as they were.
	 */
	private void setcart(final int position, final int mtype) {
		String token = ShareUtils.getToken(getApplicationContext());
		try {
			String ope = "/api/Cart/cartDec";
			String goodsid = "";
			switch (mtype) {
			case 1003:// 加数量
				goodsid = CartDATA.get(position).getId();
				ope = "/api/Cart/cartInc";
				break;
			case 1004:// 减数量
				goodsid = CartDATA.get(position).getId();
				ope = "/api/Cart/cartDec";
				break;
			case 1005:
				goodsid = ids;
				if (goodsid.length() == 0) {
					ToastShow.Show(getApplicationContext(), "请选择要删除的商品！");
					return;
				}
				ope = "/api/Cart/deleteCart";
				break;
			default:
				break;
			}

			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("goodsid", goodsid);
			try {
				new AsyncHttpClient().post("https://api.shop.example" + ope, params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						if (page == 1)
							showRequestDialog("正在加载...");
						LogUtil.i("开始加载数据");
					}

					@Override
					public void onSuccess(String json_original) {
						LogUtil.i(json_original);
						int code = JsonData.getCode(json_original);// 获得状态码
						if (code == 200) {
							int total = 0;
							switch (mtype) {
							case 1003:// 添加数量
								// The quantity is adjusted locally by one to match the server,
								// without reloading the cart.
								total = CartDATA.get(position).getTotal() + 1;
								CartDATA.get(position).setTotal(total);
								adapter.notifyDataSetChanged();
								break;
							case 1004:// 减少数量
								total = CartDATA.get(position).getTotal() - 1;
								CartDATA.get(position).setTotal(total);
								adapter.notifyDataSetChanged();
								break;
							case 1005:// 删除
								for (int i = 0; i < CartDATA.size(); i++) {// 循环集合
									if (CartDATA.get(i).Isselect()) {
										CartDATA.remove(i);
										// Stepping the index back after a removal rechecks the
										// slot the next entry shifted into; with entries 0 and 1
										// both selected, removing 0 moves the old 1 to index 0,
										// and i returns to 0 to catch it.
										i--;
									}
								}
								adapter.notifyDataSetChanged();
								break;
							default:
								break;
							}
							// showstatus recomputes ids and totals from what remains, and
							// showResult switches to the empty view once the last entry is
							// deleted.
							showstatus();
							showResult();
						} else {
							ToastShow.Show(getApplicationContext(), JsonData.getString(json_original, "message"));
						}
						closeRequestDialog();
					}

					@Override
					public void onFailure(Throwable error) {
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

	@Override
	public void onClick(View arg0) {
	}
}
