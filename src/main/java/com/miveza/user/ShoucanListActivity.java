/*
 * Shows the user's favourited goods in a paged grid, lets the user remove selected entries, and
 * opens a goods detail screen when an item is tapped. initView wires up the grid listeners and
 * requests page 1. getData posts either a list request (type 0) or a delete request (any other
 * type), and its success callback passes the JSON to showResult, which rebuilds, extends or prunes
 * DATA and refreshes the adapter. DATA, page and isLoading are shared by the scroll listener, the
 * request callbacks and getids. The adapter exists only after the first successful page-1
 * response.
 */
package com.miveza.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.OnAdapterItemChangeListener;
import com.cytetor.utils.ShareUtils;
import com.miveza.config.ToastShow;
import com.miveza.entity.GoodsBean;
import com.miveza.entity.ShoucanBean;
import com.miveza.goods.GoodsDetailActivity;
import com.miveza.goods.adapter.ShoucanAdapter;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

import java.util.List;

public class ShoucanListActivity extends BaseActivity {

    /**
     * Null until the first page-1 response arrives; later pages and deletions change it in place
     * and then call notifyDataSetChanged.
     */
    private List<ShoucanBean> DATA;

    private GridView listview;

    private ShoucanAdapter adapter;

    String goodids;

    /**
     * Callback registered on each new adapter; only the click callback acts.
     */
    OnAdapterItemChangeListener changeListener = new OnAdapterItemChangeListener() {

        @Override
        public void adapterItemChangeListener(int index) {
        }

        @Override
        public void adapterItemClickListener(int index, int value) {
            // Copies the favourite's goods fields into a GoodsBean so GoodsDetailActivity receives
            // it as a Serializable extra under "goods"; Integer.valueOf throws
            // NumberFormatException if goodsid is not a decimal integer.
            GoodsBean bean = new GoodsBean();
            ShoucanBean sd = DATA.get(index);
            bean.setId(Integer.valueOf(sd.getGoodsid()));
            bean.setTitle(sd.getTitle());
            bean.setMarketprice(sd.getMarketprice());
            bean.setThumb(sd.getThumb());
            bean.setProductprice(sd.getProductprice());

            Intent intent = new Intent(getApplicationContext(), GoodsDetailActivity.class);
            Bundle bd = new Bundle();
            bd.putSerializable("goods", bean);
            intent.putExtras(bd);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoucan);
        initView();
    }

    /**
     * Button click handler: sends the goods ids of the selected favourites to the delete endpoint
     * (type 1).
     */
    public void delete(View view) {
        getData(true, 1);
    }

    /**
     * Shows the empty-state view when DATA is null or empty and hides it otherwise; it runs after
     * every successful response.
     */
    private void showstatus() {
        if (this.DATA == null || this.DATA.size() == 0) {
            findViewById(R.id.rl_no_data).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_no_data).setVisibility(View.GONE);
        }
    }

    private void initView() {
        this.listview = (GridView) findViewById(R.id.list);
        this.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodsBean bean = new GoodsBean();
                ShoucanBean sd = DATA.get(position);
                bean.setId(Integer.valueOf(sd.getGoodsid()));
                bean.setTitle(sd.getTitle());
                bean.setMarketprice(sd.getMarketprice());
                bean.setProductprice(sd.getProductprice());
                Intent intent = new Intent(getApplicationContext(), GoodsDetailActivity.class);
                Bundle bd = new Bundle();
                bd.putSerializable("goods", bean);
                intent.putExtras(bd);
                startActivity(intent);
            }
        });
        this.listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Index of the last visible item, updated on each scroll event.
            private int lastItemIndex;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Bottom check: with first visible 6 and 4 visible items the index is 9, which
                    // equals getCount()-1 when 10 items are loaded.
                    if (lastItemIndex == adapter.getCount() - 1) {// 真是底部
                        // isLoading blocks a second page request until the current one ends, and
                        // an empty DATA stops paging; page is advanced before the request is sent.
                        if (DATA.size() > 0 && !isLoading) {
                            isLoading = true;
                            page++;
                            getData(false, 0);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                lastItemIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });// 添加滑动监听
        // Initial list request for page 1.
        getData(true, 0);
    }

    private int page = 1;

    private boolean isLoading = false;// 数据是否在加载中...

    /**
     * isLoading is reset on success, on failure, and when creating or starting the client throws.
     */
    public void getData(boolean is, final int type) {
        try {
            findViewById(R.id.rl_no_data).setVisibility(View.GONE);
            String token = ShareUtils.getToken(getApplicationContext());
            RequestParams params = new RequestParams();
            params.put("token", token);
            String url = "/api/favorite/favoriteList";
            if (type == 0) {
                params.put("page", String.valueOf(this.page));
            } else {
                url = "/api/favorite/deleteFavorite";
                String ids = getids();
                // With nothing selected, no request is sent and a toast asks the user to pick a
                // goods item.
                if (ids.length() <= 0) {
                    ToastShow.Show(getApplicationContext(), "请选择一个商品！");
                    return;
                }
                params.put("goodsid", ids);
                LogUtil.i("ids=" + ids);
            }
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                client.post("https://api.shop.example" + url, params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        LogUtil.i("开始加载数据");
                    }

                    @Override
                    public void onSuccess(String result) {
                        isLoading = false;
                        LogUtil.i(result);
                        // Only code 200 updates the list; any other code shows the server's
                        // message field as a toast.
                        if (JsonData.getCode(result) == 200) {
                            showResult(result, type);
                        } else {
                            String msg = JsonData.getString(result, "message");
                            ToastShow.Show(getApplicationContext(), msg);
                        }
                        showstatus();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        isLoading = false;
                        closeRequestDialog();
                        LogUtil.i("加载数据失败");
                    }
                });
            } catch (Exception e) {
                isLoading = false;
                e.printStackTrace();
            }
        } catch (Exception e) {
            closeRequestDialog();
        }
    }

    /**
     * Joins the goods ids of selected favourites with underscores, so selected ids 5 and 9 give
     * "5_9"; returns "" when DATA is null or nothing is selected.
     */
    private String getids() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; this.DATA != null && i < this.DATA.size(); i++) {
            if (this.DATA.get(i).Isselect()) {
                if (sb.length() > 0) {
                    sb.append("_");
                }
                sb.append(this.DATA.get(i).getGoodsid());
            }
        }
        return sb.toString();
    }

    private void showResult(String result, int type) {
        if (type == 0) {
            // Page 1 replaces DATA and builds a fresh adapter, so a reload discards earlier pages;
            // later pages are appended to the existing list.
            if (page == 1) {
                DATA = ShoucanBean.getList(result);
                adapter = new ShoucanAdapter(getApplicationContext(), DATA, R.layout.item_shoucan_list);
                adapter.Addlistner(changeListener);
                listview.setAdapter(adapter);
            } else {
                DATA.addAll(ShoucanBean.getList(result));
                adapter.notifyDataSetChanged();
            }
        } else {
            ToastShow.Show(getApplicationContext(), "取消收藏成功！");
            // Removes the entries the server just deleted; i-- re-checks the same index after
            // remove shifts the next item into it, so two adjacent selected items are both
            // removed.
            for (int i = 0; i < this.DATA.size(); i++) {
                if (this.DATA.get(i).Isselect()) {
                    this.DATA.remove(i);
                    i--;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
