/*
 * Shows a paged grid of goods for one category and lets the user re-sort it or narrow it by
 * sub-category and brand. The launching intent supplies the starting category id, a title and a
 * mode flag, and the flag picks which product endpoint getData posts to. getData sends the current
 * category, brand, sort fields and page number. Its callback either replaces the grid's list on
 * page 1 or appends to it, and the scroll listener raises the page once the last item is visible
 * at rest. The filter panel holds two grids fed by getType and getType2, each headed by a shared
 * "全部" entry, and ok copies the chosen entries into the query fields and reloads from page 1.
 */
package com.miveza.goods;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.miveza.adapter.GoodsListAdapter;
import com.miveza.config.ToastShow;
import com.miveza.entity.ClassifiedBean;
import com.miveza.entity.GoodsBean;
import com.miveza.entity.PinpaiBean;
import com.miveza.goods.adapter.PingpaiTextAdapter;
import com.miveza.goods.adapter.TextAdapter;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;
import com.miveza.shop.SearchActivity;
import com.miveza.shop.ShopCartActivity;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class GoodsListActivity extends BaseActivity implements OnClickListener {

    private TextView Title;
    private GridView listview;
    private LinearLayout zonghe_LL, rexiao_LL, shaxuan_LL, jiage_LL;
    private ImageView rexiao_iv, jiage_iv;
    private TextView zonghe_tv, rexiao_tv, shaxuan_tv, jiage_tv;
    private List<GoodsBean> goodlist;
    private GridView Typeview1;
    private GridView Typeview2;
    private List<ClassifiedBean> Type1;
    private ClassifiedBean ALLbean;
    private PinpaiBean ALLPingPai;
    private List<PinpaiBean> Type2;
    private TextAdapter type1adAdapter;
    private PingpaiTextAdapter type2adAdapter;
    private GoodsListAdapter adapter;
    /**
     * Index into Type1 of the highlighted sub-category; it only reaches the query when ok copies
     * it into fenleiid.
     */
    private int selecttype = 0;
    /**
     * Index into Type2 of the highlighted brand; it goes back to 0 whenever the brand list is
     * rebuilt, which selects the "全部" entry.
     */
    private int selecttype2 = 0;
    /**
     * Read from the intent; 1 makes getData use the recommended-products endpoint, and any other
     * value uses the plain product list.
     */
    int type=0;//0商品1推荐

    /**
     * One-based page number sent with each goods request; page 1 replaces the shown list and
     * higher pages append to it.
     */
    private int page = 1;
    /**
     * Category id sent as pcate by getData and as parentid by getType; it starts as the intent's
     * category.
     */
    private String fenleiid = "";
    /**
     * The intent's starting category, which initType gives to the "全部" sub-category entry, so
     * choosing "全部" queries the starting category again.
     */
    private String ALLid = "";
    /**
     * Sort direction "asc", "desc" or empty; every tab in onClick clears the other sort field, so
     * at most one of sales and marketprice is set.
     */
    private String sales = "";
    private String marketprice = "";
    /**
     * Empty means all brands, because the "全部" brand entry has an empty id.
     */
    private String brandid = "";
    /**
     * Set in onStart of a goods request and cleared by the request callbacks, so the scroll
     * listener does not start a second page while one is in flight.
     */
    private boolean isLoading = false;
    /**
     * False once the latest goods page came back empty, so scrolling stops asking for more.
     */
    private boolean hasMore = true;
    /**
     * Reused by setIamge for the 180 degree rotation of the sort arrow.
     */
    private Matrix matrix = new Matrix();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodslist);
        // initView must run first: it copies the intent's category into ALLid, which initType
        // gives to the "全部" entry and uses for the first brand request.
        initView();
        initType();
    }

    /**
     * Builds both filter grids holding only the "全部" entry so they work before any reply, then
     * requests the real lists; each reply swaps in a new list and adapter.
     */
    private void initType() {
        Typeview1 = (GridView) findViewById(R.id.goodslist_type1);
        Typeview2 = (GridView) findViewById(R.id.goodslist_type2);
        Type1 = new ArrayList<>();
        ALLbean = new ClassifiedBean();
        ALLbean.setName("全部");
        ALLbean.setId(ALLid);
        Type1.add(ALLbean);
        Type2 = new ArrayList<>();
        ALLPingPai = new PinpaiBean();
        ALLPingPai.setName("全部");
        ALLPingPai.setId("");
        Type2.add(ALLPingPai);
        type1adAdapter = new TextAdapter(getApplicationContext(), Type1, R.layout.item_text);
        type1adAdapter.select(0);
        Typeview1.setAdapter(type1adAdapter);
        type2adAdapter = new PingpaiTextAdapter(getApplicationContext(), Type2, R.layout.item_text);
        type2adAdapter.select(0);
        Typeview2.setAdapter(type2adAdapter);
        // Picking a sub-category starts an asynchronous brand request for it, then at once cuts
        // the shown brand list back to "全部". The reply later replaces both the list and the
        // adapter.
        Typeview1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                type1adAdapter.select(position);
                selecttype = position;
                getType2(Type1.get(selecttype).getId());//查询品牌
                Type2.clear();
                selecttype2 = 0;
                Type2.add(ALLPingPai);
                type2adAdapter.select(selecttype2);
                type2adAdapter.notifyDataSetChanged();
            }
        });
        // A brand pick only records the index; nothing is queried until ok runs.
        Typeview2.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                selecttype2 = position;
                type2adAdapter.select(position);
            }
        });
        // Both requests use the starting category: getType reads fenleiid as the parent id, and
        // getType2 gets ALLid.
        getType();
        getType2(ALLid);
    }

    /**
     * Hides the filter panel, commits both selections and reloads from page 1 without the progress
     * dialog. For example, brand index 0 sends brandid "" (all brands) together with the chosen
     * category's id.
     */
    public void ok(View v) {
        findViewById(R.id.types).setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
        fenleiid = Type1.get(selecttype).getId();
        brandid = Type2.get(selecttype2).getId();
        page = 1;
        getData(false);
    }

    /**
     * Puts both indices back to 0 and fenleiid back to the "全部" entry's id, then reloads the
     * brands for it; the goods grid does not change until ok runs.
     */
    public void reset(View v) {
        selecttype = selecttype2 = 0;
        fenleiid = Type1.get(0).getId();
        type1adAdapter.select(0);
        type1adAdapter.notifyDataSetChanged();
        getType2(fenleiid);
    }

    /**
     * The no-data view also shows while goodlist is still null, that is, before the first
     * successful goods reply.
     */
    private void showstatus() {
        if (goodlist == null || goodlist.size() == 0) {
            findViewById(R.id.rl_no_data).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_no_data).setVisibility(View.GONE);
        }
    }

    public void tosearch(View v) {
        startActivity(new Intent(getApplicationContext(), SearchActivity.class));
    }

    public void toguowuche(View v) {
        startActivity(new Intent(getApplicationContext(), ShopCartActivity.class));
    }

    private void initView() {
        Title = (TextView) findViewById(butterknife.R.id.title);
        listview = (GridView) findViewById(R.id.goodslist);
        zonghe_LL = (LinearLayout) findViewById(R.id.zonghe_LL);
        rexiao_LL = (LinearLayout) findViewById(R.id.rexiao_LL);
        shaxuan_LL = (LinearLayout) findViewById(R.id.shaxuan_LL);
        jiage_LL = (LinearLayout) findViewById(R.id.jiage_LL);
        zonghe_tv = (TextView) findViewById(R.id.zonghe_tv);
        rexiao_tv = (TextView) findViewById(R.id.rexiao_tv);
        shaxuan_tv = (TextView) findViewById(R.id.shaxuan_tv);
        jiage_tv = (TextView) findViewById(R.id.jiage_tv);

        // Highlights the default tab, which matches the empty sales and marketprice fields.
        zonghe_tv.setTextColor(getResources().getColor(R.color.textcheckcolor));

        rexiao_iv = (ImageView) findViewById(R.id.rexiao_iv);
        jiage_iv = (ImageView) findViewById(R.id.jiage_iv);
        zonghe_LL.setOnClickListener(this);
        rexiao_LL.setOnClickListener(this);
        shaxuan_LL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.types).setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
                findViewById(R.id.rl_no_data).setVisibility(View.GONE);
            }
        });
        jiage_LL.setOnClickListener(this);
        // For the sales and price tabs, tag "1" means the next click sorts "desc"; onClick flips
        // the tag on each click.
        zonghe_LL.setTag("1");
        rexiao_LL.setTag("1");
        shaxuan_LL.setTag("1");
        jiage_LL.setTag("1");

        // Infinite paging: onScroll records the last visible position, and when scrolling stops on
        // the adapter's final item the next page is fetched. With 20 items, first visible 14 and 6
        // visible, lastItemIndex is 19 = getCount() - 1, so page goes up by one.
        listview.setOnScrollListener(new OnScrollListener() {
            private int lastItemIndex;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                        && lastItemIndex == adapter.getCount() - 1) {
                    // hasMore is false when the previous page brought nothing, so paging stops
                    // there.
                    if (hasMore && !isLoading) {
                        page++;
                        getData(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                lastItemIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });

        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), GoodsDetailActivity.class);
                // The position indexes goodlist directly, because the adapter is built over that
                // same list object.
                GoodsBean bean = goodlist.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("goods", bean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // The launching intent must carry extras holding "fenleiid", "type" and "name".
        Bundle bundle = getIntent().getExtras();
        fenleiid = bundle.getString("fenleiid");
        type=bundle.getInt("type");
        ALLid = fenleiid;
        Title.setText(bundle.getString("name"));

        // The first load passes refresh true, so a progress dialog is shown.
        getData(true);
    }

    /*
     * 获取数据
     */
    public void getData(final boolean refresh) {
        try {
            RequestParams params = new RequestParams();
            params.put("pcate", fenleiid);
            params.put("sales", sales);
            params.put("marketprice", marketprice);
            params.put("brandid", brandid);
            params.put("page", String.valueOf(page));
            // Captured because page can change while the request is in flight; the callbacks
            // compare the two to spot stale or failed requests.
            final int reqPage = page;
            String url = "http://api.shop.example"+"/api/Product/getProductList";
            // Type 1 posts the same parameters to the recommended-products endpoint instead.
            if(type==1)
                url = "http://api.shop.example"+"/api/Product/getRecommendProduct";
            AsyncHttpClient client = new AsyncHttpClient();
            try {
                client.post(url, params,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onStart() {
                                // Only refresh loads show the dialog; filter and scroll loads run
                                // silently.
                                if (refresh)
                                    showRequestDialog("加载数据...");
                                LogUtil.i("开始加载数据");
                                isLoading = true;
                            }

                            @Override
                            public void onSuccess(String response) {
                                // A later page of an earlier query is dropped once page 1 is
                                // requested again.
                                if (reqPage > 1 && page == 1) {
                                    return;
                                }
                                // Only code 200 counts as success; any other code toasts the
                                // server's message and leaves the current list as it is.
                                int resultCode = JsonData.getCode(response);
                                if (resultCode == 200) {
                                    List<GoodsBean> list = GoodsBean.getList(response);
                                    // An empty page stops scroll paging, and any non-empty page
                                    // turns it on again. For example, page 3 returning 0 items
                                    // sets hasMore false, the list stays as it was, and page 4 is
                                    // never asked for.
                                    hasMore = list.size() > 0;
                                    // Page 1 builds a fresh adapter over the new list, so item
                                    // clicks and later appends all work on the same list.
                                    if (page == 1) {
                                        goodlist = list;
                                        adapter = new GoodsListAdapter(GoodsListActivity.this, goodlist, R.layout.item_goodslist);
                                        listview.setAdapter(adapter);
                                    } else {
                                        goodlist.addAll(list);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    ToastShow.Show(getApplicationContext(),
                                            JsonData.getString(response, "message"));
                                }
                                // Cleared for both success and error codes, so paging can go on
                                // after a server error.
                                isLoading = false;
                                closeRequestDialog();
                                showstatus();
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                // Undoes the scroll listener's increment so the next scroll
                                // retries the same page, but only if no newer query has moved page
                                // since. For example, page raised from 2 to 3 fails and goes back
                                // to 2; if a re-sort has set page to 1 meanwhile, it stays 1.
                                if (reqPage > 1 && page == reqPage) {
                                    page--;
                                }
                                closeRequestDialog();
                                LogUtil.i("加载数据失败");
                                isLoading = false;
                            }
                        });
            } catch (Exception e) {
                // Clears isLoading so the scroll listener is not left blocked when posting throws.
                e.printStackTrace();
                isLoading = false;
            }

        } catch (Exception e) {
            isLoading = false;
            closeRequestDialog();
        }
    }

    /**
     * Fetches the brands for one category and, on success, replaces Type2 with the server list
     * under the "全部" entry, using a new adapter with index 0 selected.
     */
    private void getType2(String categoryid) {
        try {
            RequestParams params = new RequestParams();
            params.put("categoryid", categoryid);

            AsyncHttpClient client = new AsyncHttpClient();
            try {
                client.post("http://api.shop.example"+"/api/brand/getBrand", params,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onStart() {
                                LogUtil.i("开始加载数据");
                            }

                            @Override
                            public void onSuccess(String response) {
                                int resultCode = JsonData.getCode(response);
                                if (resultCode == 200) {
                                    Type2 = PinpaiBean.getList(response);
                                    // Keeps "全部" at index 0, so the reset selection of 0 always
                                    // means an empty brandid.
                                    Type2.add(0, ALLPingPai);
                                    type2adAdapter = new PingpaiTextAdapter(getApplicationContext(), Type2, R.layout.item_text);
                                    selecttype2 = 0;
                                    type2adAdapter.select(0);
                                    Typeview2.setAdapter(type2adAdapter);
                                } else {
                                    ToastShow.Show(getApplicationContext(),
                                            JsonData.getString(response, "message"));
                                }
                                // This shares isLoading and the request dialog with the goods
                                // requests, so a brand reply also clears them.
                                isLoading = false;
                                closeRequestDialog();
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                closeRequestDialog();
                                LogUtil.i("加载数据失败");
                                isLoading = false;
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                isLoading = false;
            }

        } catch (Exception e) {
            isLoading = false;
            closeRequestDialog();
        }
    }

    /**
     * Fetches the sub-categories whose parent is the current fenleiid; initType calls it while
     * fenleiid still holds the intent's category.
     */
    public void getType() {
        try {
            RequestParams params = new RequestParams();
            params.put("parentid", fenleiid);
            AsyncHttpClient client = new AsyncHttpClient();
            try {
                client.post("http://api.shop.example"+"/api/Category/getCategory", params,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onStart() {
                                LogUtil.i("开始加载数据");
                            }

                            @Override
                            public void onSuccess(String response) {
                                int resultCode = JsonData.getCode(response);
                                if (resultCode == 200) {
                                    Type1 = ClassifiedBean.getList(response);
                                    // ALLbean goes first, so index 0, which reset and the initial
                                    // selection use, always maps to the starting category.
                                    Type1.add(0, ALLbean);
                                    type1adAdapter = new TextAdapter(getApplicationContext(), Type1, R.layout.item_text);
                                    type1adAdapter.select(0);
                                    Typeview1.setAdapter(type1adAdapter);
                                } else {
                                    ToastShow.Show(getApplicationContext(),
                                            JsonData.getString(response, "message"));
                                }
                                isLoading = false;
                                closeRequestDialog();
                                // Also refreshes the no-data view from the current goodlist.
                                showstatus();
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                closeRequestDialog();
                                LogUtil.i("加载数据失败");
                                isLoading = false;
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                isLoading = false;
            }

        } catch (Exception e) {
            isLoading = false;
            closeRequestDialog();
        }

    }

    /**
     * Shows the san_on arrow as drawn for any value but "asc", and shows a copy rotated by 180
     * degrees for "asc". So "desc" and "asc" point in opposite directions.
     */
    private void setIamge(String bz, ImageView iv) {
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.san_on)).getBitmap();
        if (bz.equals("asc")) {
            // setRotate replaces the matrix contents, so reusing the field does not stack
            // rotations across calls.
            matrix.setRotate(180);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        iv.setImageBitmap(bitmap);
    }

    /**
     * Handles the overall, sales and price tabs (the filter tab has its own listener): it greys
     * every tab label, closes the filter panel and then highlights and applies the tapped tab.
     */
    @Override
    public void onClick(View v) {
        zonghe_tv.setTextColor(getResources().getColor(R.color.gray3));
        rexiao_tv.setTextColor(getResources().getColor(R.color.gray3));
        jiage_tv.setTextColor(getResources().getColor(R.color.gray3));
        shaxuan_tv.setTextColor(getResources().getColor(R.color.gray3));

        findViewById(R.id.types).setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);

        switch (v.getId()) {
            // Overall order clears both sort fields and hides both arrows, reloading from page 1.
            case R.id.zonghe_LL:
                zonghe_tv.setTextColor(getResources().getColor(R.color.textcheckcolor));
                page = 1;
                sales = "";
                marketprice = "";
                getData(true);
                rexiao_iv.setVisibility(View.GONE);
                jiage_iv.setVisibility(View.GONE);
                break;
            // Sales toggles on each tap: the first tap (tag "1") sorts "desc" and sets tag "0",
            // and the next sorts "asc" and sets "1". The price tag is untouched, so price resumes
            // its own toggle later.
            case R.id.rexiao_LL:
                page = 1;
                rexiao_tv.setTextColor(getResources().getColor(R.color.textcheckcolor));
                rexiao_iv.setVisibility(View.VISIBLE);
                jiage_iv.setVisibility(View.GONE);
                if (rexiao_LL.getTag().equals("1")) {
                    sales = "desc";
                    marketprice = "";
                    rexiao_LL.setTag("0");
                } else {
                    sales = "asc";
                    marketprice = "";
                    rexiao_LL.setTag("1");
                }
                setIamge(sales, rexiao_iv);
                getData(true);
                break;
            // Price toggles the same way as sales, with marketprice set and sales cleared.
            case R.id.jiage_LL:
                page = 1;
                jiage_tv.setTextColor(getResources().getColor(R.color.textcheckcolor));
                rexiao_iv.setVisibility(View.GONE);
                jiage_iv.setVisibility(View.VISIBLE);
                if (jiage_LL.getTag().equals("1")) {
                    sales = "";
                    marketprice = "desc";
                    jiage_LL.setTag("0");
                } else {
                    sales = "";
                    marketprice = "asc";
                    jiage_LL.setTag("1");
                }
                setIamge(marketprice, jiage_iv);
                getData(true);
                break;
        }
    }

}
