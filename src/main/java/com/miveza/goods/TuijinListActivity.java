/*
 * Shows a grid of goods fetched page by page from the shop server, with a filter panel of category
 * and brand choices. onCreate reads the category id, list mode and title from the launching intent
 * and loads page 1, then fills the category grid through getType and the brand grid through
 * getType2, again whenever a category is tapped. ok copies the highlighted category and brand ids
 * into fenleiid and brandid, resets page to 1 and reloads. Scrolling to the last item while idle
 * asks for the next page. The fields page, isLoading and goodlist are shared between the scroll
 * listener and the response handlers.
 */
package com.miveza.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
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

public class TuijinListActivity extends BaseActivity {
    private GoodsListAdapter adapter;
    private List<GoodsBean> goodlist;
    private GridView listview;
    private TextView Title;
    private GridView Typeview1,Typeview2;
    private List<ClassifiedBean> Type1;
    private PinpaiBean ALLPingPai;
    private ClassifiedBean ALLbean;
    private List<PinpaiBean> Type2;
    private TextAdapter type1adAdapter;
    private PingpaiTextAdapter type2adAdapter;
    /**
     * Index into Type1 of the highlighted category; it only reaches the request through fenleiid
     * when ok is tapped.
     */
    private int selecttype=0;
    /**
     * Index into Type2 of the highlighted brand; copied into brandid only by ok.
     */
    private int selecttype2=0;
    /**
     * Read from the intent; 1 selects the recommended-products endpoint, any other value the plain
     * product list.
     */
    int type = 0;
    /**
     * One-based page number; page 1 replaces the grid contents, higher pages are appended to
     * goodlist.
     */
    private int page = 1;
    private String fenleiid = "";
    /**
     * Category id the screen was opened with, used as the id of the "全部" category entry.
     */
    private String ALLid = "";
    private String sales = "";
    private String marketprice = "";
    private String brandid = "";//产品品牌id
    private boolean isLoading = false;//判断数据是否正在加载的标志

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuijingoodslist);
        initView();
        // initView must run first, because it sets ALLid, which initType copies into the "全部"
        // category entry.
        initType();
    }
    /**
     * Builds both filter grids holding only a "全部" entry at index 0, then requests the real
     * subcategories and brands, which replace these lists when they arrive.
     */
    private void initType() {
        Typeview1 = (GridView)findViewById(R.id.goodslist_type1);
        Typeview2 = (GridView)findViewById(R.id.goodslist_type2);

        Type1 = new ArrayList<ClassifiedBean>();
        ALLbean = new ClassifiedBean();
        ALLbean.setName("全部");
        // Choosing "全部" in the category grid therefore filters by the opening category rather than
        // dropping the category filter.
        ALLbean.setId(ALLid);
        Type1.add(ALLbean);

        Type2 = new ArrayList<PinpaiBean>();
        ALLPingPai = new PinpaiBean();
        ALLPingPai.setName("全部");
        ALLPingPai.setId("");
        Type2.add(ALLPingPai);


        type1adAdapter = new TextAdapter(getApplicationContext(),Type1, R.layout.item_text);
        // Index 0 is highlighted so the grid agrees with selecttype's starting value of 0.
        type1adAdapter.select(0);
        Typeview1.setAdapter(type1adAdapter);


        type2adAdapter = new PingpaiTextAdapter(getApplicationContext(),Type2, R.layout.item_text);
        type2adAdapter.select(0);
        Typeview2.setAdapter(type2adAdapter);

        //点击事件
        Typeview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Requests the brands of the tapped category and meanwhile shrinks the brand list
                // to the single "全部" entry with index 0 selected, so selecttype2 cannot point past
                // the list. getType2 later swaps in the full brand list.
                type1adAdapter.select(arg2);
                selecttype = arg2;
                getType2(Type1.get(selecttype).getId());//获取该分类下的所有品牌
                Type2.clear();
                selecttype2 = 0;
                Type2.add(ALLPingPai);
                type2adAdapter.select(selecttype2);
                type2adAdapter.notifyDataSetChanged();
            }
        });
        //点击事件
        Typeview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Only records the choice; the product list is not reloaded until ok.
                selecttype2 = arg2;
                type2adAdapter.select(arg2);
            }
        });

        // getType sends fenleiid as parentid, so the category grid lists children of the opening
        // category; getType2(ALLid) loads that category's brands.
        getType();
        getType2(ALLid);

    }
    /**
     * Applies the filter: hides the panel, shows the grid and restarts from page 1 without the
     * progress dialog.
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
     * Puts both selections and fenleiid back on the "全部" entries; brandid keeps its old value
     * until ok recomputes it from selecttype2.
     */
    public void reset(View v) {
        selecttype = 0;
        selecttype2=0;
        fenleiid = Type1.get(0).getId();
        type1adAdapter.select(0);
        type1adAdapter.notifyDataSetChanged();
        type2adAdapter.select(0);
        type2adAdapter.notifyDataSetChanged();

    }
    /**
     * The no-data view is shown when goodlist is still null (no successful load yet) or empty.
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
        startActivity(new Intent(getApplicationContext(),ShopCartActivity.class));
    }
    private void initView() {
        Title = (TextView) findViewById(R.id.title);
        listview = (GridView) findViewById(R.id.goodslist);
        // 滚动监听事件
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时
                if (scrollState == SCROLL_STATE_IDLE) {
                    // 判断滚动到底部
                    if (lastItemIndex == adapter.getCount() - 1) {
                        // An empty first page never leads to requests for later pages.
                        if (goodlist.size() > 0) {
                            if (!isLoading) {
                                // Incremented before the request; onFailure steps it back so the
                                // same page can be retried.
                                page++;//加载下一页
                                getData(false);
                            }
                        }
                    }
                }
            }

            // Kept up to date by onScroll, which the grid calls during scrolling before the idle
            // state arrives.
            private int lastItemIndex;// 当前ListView中最后一个Item的索引

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                lastItemIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getApplicationContext(), GoodsDetailActivity.class);
                // Position indexes goodlist directly because the adapter is built on that same
                // list.
                GoodsBean bean = goodlist.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("goods",bean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        // The launching intent must carry "fenleiid", "type" and "name" extras.
        Bundle bundle = getIntent().getExtras();
        fenleiid = bundle.getString("fenleiid");
        type = bundle.getInt("type");
        ALLid = fenleiid;
        Title.setText(bundle.getString("name"));
        // The first load passes true so a progress dialog covers it.
        getData(true);

    }


    /**
     * Posts the current filter fields and page to the endpoint chosen by type. On code 200, page 1
     * builds a new adapter over a fresh list and later pages append to goodlist. Other codes show
     * the server's message.
     */
    public void getData(boolean refresh) {
        try {
            RequestParams params = new RequestParams();
            params.put("pcate", fenleiid);
            params.put("sales", sales);
            params.put("marketprice", marketprice);
            params.put("brandid", brandid);
            params.put("page", String.valueOf(page));

            String path="";
            if(type==1)
            {
                path = "/api/Product/getRecommendProduct";
            }
            else
            {
                path = "/api/Product/getProductList";
            }



            try {
                AsyncHttpClient client = new AsyncHttpClient();
                client.post("http://appv2.shop.example" + path, params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onStart() {
                                // refresh only decides whether the dialog is shown; paging
                                // behaviour depends on page.
                                if (refresh) {
                                    showRequestDialog("加载数据...");
                                }
                                LogUtil.i("开始加载数据");
                                // Set when the request starts and cleared in onSuccess and
                                // onFailure; the scroll listener will not start another page while
                                // it is true.
                                isLoading = true;
                            }

                            @Override
                            public void onSuccess(String content) {
                                LogUtil.i(content);
                                if (JsonData.getCode(content) == 200) {

                                    // A reload from ok also has page 1, so new filter results
                                    // replace the old grid rather than adding to it.
                                    if (page == 1) {
                                        goodlist = GoodsBean.getList(content);
                                        adapter = new GoodsListAdapter(TuijinListActivity.this, goodlist,R.layout.item_goodslist);
                                        listview.setAdapter(adapter);
                                    } else {
                                        goodlist.addAll(GoodsBean.getList(content));
                                        adapter.notifyDataSetChanged();
                                    }


                                } else {
                                    ToastShow.Show(getApplicationContext(),JsonData.getString(content,"message"));

                                }
                                // Cleared after both branches, so a non-200 reply still lets later
                                // scrolls request pages.
                                isLoading = false;
                                closeRequestDialog();
                                showstatus();
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                closeRequestDialog();
                                LogUtil.i("加载数据失败");
                                // Undoes the scroll listener's increment. Example: a failed page 3
                                // leaves page at 2, so the next bottom scroll asks for 3 again,
                                // while page 1 stays 1.
                                if (page > 1) {
                                    page--;
                                }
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
     * Fetches the brands of categoryid. On code 200 it rebuilds Type2 as the server list with "全部"
     * inserted at index 0, then attaches a new adapter with index 0 selected.
     */
    private void getType2(String categoryid) {
        try {
            RequestParams params = new RequestParams();
            params.put("categoryid", categoryid);
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                client.post("http://appv2.shop.example/api/brand/getBrand", params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onStart() {

                                LogUtil.i("开始加载数据");
                            }

                            @Override
                            public void onSuccess(String content) {
                                LogUtil.i(content);
                                if (JsonData.getCode(content) == 200) {
                                    Type2 = PinpaiBean.getList(content);
                                    Type2.add(0,ALLPingPai);
                                    // The field is replaced so later brand taps and reset call
                                    // select on the adapter now attached to the grid.
                                    type2adAdapter = new PingpaiTextAdapter(getApplicationContext(),Type2, R.layout.item_text);
                                    type2adAdapter.select(0);
                                    Typeview2.setAdapter(type2adAdapter);

                                } else {
                                    ToastShow.Show(getApplicationContext(),JsonData.getString(content,"message"));
                                }
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                LogUtil.i("加载数据失败");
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
     * Fetches the subcategories whose parent is fenleiid and rebuilds Type1 with "全部" at index 0
     * under a new adapter.
     */
    public void getType() {
        try{
            RequestParams params = new RequestParams();
            params.put("parentid",fenleiid);
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                client.post("http://appv2.shop.example/api/Category/getCategory", params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {

                            LogUtil.i("开始加载数据");
                        }

                        @Override
                        public void onSuccess(String content) {
                            LogUtil.i(content);
                            if (JsonData.getCode(content) == 200) {
                                Type1 = ClassifiedBean.getList(content);
                                Type1.add(0,ALLbean);
                                type1adAdapter = new TextAdapter(getApplicationContext(), Type1, R.layout.item_text);
                                type1adAdapter.select(0);
                                Typeview1.setAdapter(type1adAdapter);

                            } else {
                                ToastShow.Show(getApplicationContext(),JsonData.getString(content,"message"));

                            }
                            // Refreshes the no-data view from goodlist, which this request does
                            // not change.
                            showstatus();
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            LogUtil.i("加载数据失败");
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


}
