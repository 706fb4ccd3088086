/*
 * Runs product search over a paged goods grid, with a hot-word grid filled from stored hot words
 * or a fixed default list. Picking a hot word or pressing the done key starts a fresh search.
 * Letting the goods grid come to rest at its last item loads the next page for the current text.
 * getData posts title and page, then replaces mGoodList on page 1 or appends to it on later pages.
 * page, isLoading and requestSeq are shared by the scroll listener and the request callbacks, and
 * requestSeq lets a newer fresh search discard replies to older requests.
 */
package com.miveza.shop;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ShareUtils;
import com.miveza.adapter.GoodsListAdapter;
import com.miveza.config.ToastShow;
import com.miveza.entity.GoodsBean;
import com.miveza.entity.SpecItemBean;
import com.miveza.goods.GoodsDetailActivity;
import com.miveza.goods.adapter.TypeMoreAdapter;
import com.miveza.main.BaseActivity;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 商品搜索页面
 * */
public class SearchActivity extends BaseActivity {

    private static final String TAG = "SearchActivity";
    /**
     * One-based page number. It is reset to 1 by a fresh search, incremented before a paging
     * request and decremented again if that request fails.
     */
    private int page = 1;
    private EditText Search;
    private String title = "";
    /**
     * Set in onStart and cleared when the current request succeeds, fails, or throws while
     * posting. The scroll listener checks it so that only one next-page request runs at a time.
     */
    private boolean isLoading = false;     //是否正在加载
    /**
     * Only fresh searches increment this counter, and paging requests reuse its current value.
     * Example: search A takes 1 and search B takes 2; A's late reply carries 1, which no longer
     * matches 2, so it is ignored.
     */
    private int requestSeq = 0;
    private LinearLayout focusLayout;

    /**
     * The same list object is handed to the adapter and indexed by the item click handler, so
     * positions in both always match.
     */
    private ArrayList<GoodsBean> mGoodList;

    private GoodsListAdapter adapter;
    private GridView listview;
    private TextView NodataMSg;

    List<SpecItemBean> TypeList;

    private  GridView typelist;
    private TypeMoreAdapter typeadapter;
    String[] nomailtype = {"奶粉","配方","学步鞋","学步鞋","奶瓶"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodssearch);
        initData();
        initView();
    }

    private void initData() {
        this.mGoodList = new ArrayList<>();
    }

    // Hot words from storage, or the built-in defaults; every third item is flagged
    private void settype(){
        // The stored value must be non-null, since its length is read. A non-empty value is parsed
        // as an object whose data array holds objects with a title; a parse error keeps only the
        // items added before it.
        this.TypeList = new ArrayList<>();
        String hot = ShareUtils.getMsg(getApplicationContext(),"hotwords");
        int productcategorysize = hot.length();
        if(productcategorysize > 0){
            try {

                JSONObject json = new JSONObject(hot);
                JSONArray data = json.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject d = (JSONObject) data.opt(i);
                    SpecItemBean item=new SpecItemBean();
                    // The show flag is "1" at indexes 2, 5, 8 and so on, and "0" everywhere else.
                    if((i+1)%3 == 0){
                        item.setShow("1");
                    }else {
                        item.setShow("0");
                    }

                    item.setTitle(d.getString("title"));
                    this.TypeList.add(item);
                }

            }catch (JSONException e){
                e.printStackTrace();
            }
        }else {
            for(int i = 0;i<nomailtype.length;i++){
                SpecItemBean item=new SpecItemBean();
                    if((i+1)%3 == 0){
                        item.setShow("1");
                    }else {
                        item.setShow("0");
                    }

                item.setTitle(nomailtype[i]);
                this.TypeList.add(item);
            }
        }
    }

    private void showstatus(){
        // This runs after each reply, because getData hides the no-data panel before every
        // request.
        if(this.mGoodList == null || this.mGoodList.size() == 0){
            this.findViewById(R.id.rl_no_data).setVisibility(View.VISIBLE);
        }else {
            this.findViewById(R.id.rl_no_data).setVisibility(View.GONE);
        }
    }


    private void initView() {

        Search = (EditText) findViewById(butterknife.R.id.title);
        focusLayout = (LinearLayout) findViewById(R.id.fo);
        NodataMSg = (TextView) findViewById(R.id.nodata_msg);
        NodataMSg.setText("未搜索到您要的宝贝哦~");
        listview = (GridView) findViewById(R.id.goodslist);

        typelist = (GridView) findViewById(R.id.goods_type_List);
        settype();
        typelist.setNumColumns(4);

        typeadapter = new TypeMoreAdapter(SearchActivity.this, TypeList,R.layout.item_select);
        typelist.setAdapter(typeadapter);


        // A picked hot word starts a fresh search, is written into the box, and then focus moves
        // to focusLayout. Losing focus makes the search box's focus listener hide the hot-word
        // panel.
        typelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String f = TypeList.get(i).getTitle().trim();
                getData(true,f);
                Search.setText(f);
                focusLayout.setFocusable(true);
                focusLayout.setFocusableInTouchMode(true);
                focusLayout.requestFocus();
            }
        });

        Search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the hot-word panel and moves the cursor to the end of the
                // existing text.
                if(hasFocus){
                    findViewById(R.id.type).setVisibility(View.VISIBLE);
                    String text = Search.getText().toString();
                    Search.setSelection(text.length());
                }else {

                    findViewById(R.id.type).setVisibility(View.GONE);
                }
            }
        });

        Search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 6 is EditorInfo.IME_ACTION_DONE
                if (actionId == 6) {
                    Log.d(TAG,"start search");
                    // Empty text starts nothing. Returning false in every case leaves the key
                    // event unconsumed.
                    title = Search.getText().toString();
                    if(title.length() == 0){
                        return false;
                    }

                    // Moving focus away from the box hides the hot-word panel through the focus
                    // listener.
                    focusLayout.setFocusable(true);
                    focusLayout.setFocusableInTouchMode(true);
                    focusLayout.requestFocus();

                    getData(true,title);

                }
                return false;
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastItemIndex;// 当前ListView中最后一个Item的索引

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        // 判断滚动到底部
                        && lastItemIndex == adapter.getCount() - 1 && mGoodList.size()>0) {
                    // This check runs once scrolling stops on the last item. Example: 20 items,
                    // first visible index 14 and 6 visible give lastItemIndex 19, which equals 20
                    // minus 1.
                    if(!isLoading){
                        // The box is read again, so the next page uses whatever text is in it now.
                        title = Search.getText().toString();
                        if(title.length() == 0){
                            return ;
                        }
                        page++;
                        getData(false,title);
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // This records the index of the last visible item, which onScrollStateChanged
                // compares with the adapter count.
                lastItemIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });



        //项目列表点击事件
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //跳转到详情页
                Intent intent=new Intent(getApplicationContext(), GoodsDetailActivity.class);
                // The clicked position indexes mGoodList directly, and the chosen GoodsBean is
                // passed to the detail screen as a serializable extra.
                GoodsBean good =mGoodList.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("goods",good);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    public void getData(boolean refresh,String title) {
        this.findViewById(R.id.rl_no_data).setVisibility(View.GONE);
        try {
            if (refresh) {
                page = 1;
            }
            // A fresh search takes a new sequence number, while a paging request shares the
            // current one. A later fresh search therefore invalidates pending page loads as well.
            final int seq = refresh ? ++requestSeq : requestSeq;
            RequestParams params = new RequestParams();
            params.put("title", title);
            params.put("page", String.valueOf(page));

            try {
                AsyncHttpClient client = new AsyncHttpClient();
                client.post("https://appv2.example/api/Product/search", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // Only fresh searches show the dialog and reset page again. Page loads run
                        // without a dialog.
                        if (refresh) {
                            page = 1;
                            showRequestDialog("加载数据...");
                        }
                        LogUtil.i("开始加载数据");
                        isLoading=true;
                    }
                    @Override
                    public void onSuccess(String content) {
                        LogUtil.i(content);
                        // Replies to superseded requests are dropped before they can touch the
                        // list.
                        if (seq != requestSeq) {
                            return;
                        }
                        int result= JsonData.getCode(content);
                        if(result == 200){
                            // The branch follows page rather than refresh, so page 1 always
                            // rebuilds the list and the adapter. Later pages append to the same
                            // list and notify the existing adapter.
                            if (page == 1) {
                                mGoodList.clear();
                                mGoodList.addAll(GoodsBean.getList(content));
                                adapter = new GoodsListAdapter(SearchActivity.this, mGoodList, R.layout.item_goodslist);
                                listview.setAdapter(adapter);
                            }else{
                                mGoodList.addAll(GoodsBean.getList(content));
                                adapter.notifyDataSetChanged();
                            }
                        }else{
                            // On a non-200 code the list is left as it was, and showstatus below
                            // reflects that list.
                            ToastShow.Show(getApplicationContext(), JsonData.getString(content, "message"));
                        }
                        showstatus();
                        isLoading=false;
                        closeRequestDialog();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        if (seq != requestSeq) {
                            return;
                        }
                        // Example: if the request for page 3 fails, page goes back to 2, so the
                        // next scroll to the bottom asks for page 3 again.
                        if (!refresh) {
                            page--;
                        }
                        closeRequestDialog();
                        LogUtil.i("加载数据失败");
                        isLoading=false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing the flag here lets the scroll listener try again after posting throws.
                isLoading=false;
            }
        } catch (Exception e) {
            isLoading=false;
            closeRequestDialog();
        }
    }

}
