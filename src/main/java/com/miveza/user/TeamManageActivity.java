/*
 * Lists the user's team members by level, with tabs choosing the level, paged loading from the
 * distribution API and a local text filter. Selecting a tab sets mType, resets mPage to 1 and
 * calls loadData. The response handler drops answers for a level that is no longer selected, then
 * fills mRecordArray with every loaded member and mShowArray with the members to display.
 * mShowArray is the list handed to the adapter, so both the loader and the search listener change
 * it and then call notifyDataSetChanged. initData must run before initView, because initView hands
 * mShowArray to the adapter.
 */
package com.miveza.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.StringUtil;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.miveza.base.BaseRefreshListActivity;
import com.miveza.config.AppConfig;
import com.miveza.config.ToastShow;
import com.miveza.entity.TabEntity;
import com.miveza.entity.user.TeamMemberBean;
import com.miveza.main.R;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

/**
 * 团队管理
 */
public class TeamManageActivity extends BaseRefreshListActivity {

    private static final String TAG = TeamManageActivity.class.getSimpleName();

    /**
     * Every member loaded for the current level across pages; the search filter reads from this
     * list.
     */
    private ArrayList<Object> mRecordArray = null;
    /**
     * Members currently displayed: either all loaded members or the subset that matches the search
     * text.
     */
    private ArrayList<Object> mShowArray = null;
    private SlimAdapter mSlimAdapter;
    /**
     * Sent as the level parameter; always the tab position plus one.
     */
    private int mType; // 类型：1-顾客，2-VIP，3-直属代理
    private CommonTabLayout mTypeLayout;
    private SearchView mSearchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_manage);
        initData();
        initView();
        loadData();
    }

    @Override
    public void initData() {
        mRecordArray = new ArrayList<>();
        mShowArray = new ArrayList<>();
        mPage = 1;
        mIsLoadingMore = false;
        mType = 1;
    }

    @Override
    public void initView() {
        findView();
        mTypeLayout = findViewById(R.id.tl_type);

        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new TabEntity("顾客", 0, 0));
        tabEntities.add(new TabEntity("VIP", 0, 0));
        tabEntities.add(new TabEntity("直属代理", 0, 0));

        mTypeLayout.setTabData(tabEntities);
        mTypeLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                Log.d(TAG, "onTabSelect and position is " + position);
                // Clears any search text so the new level's list is not filtered by the old query.
                if (mSearchView.hasFocus()) {
                    mSearchView.setQuery("", false);
                    mSearchView.clearFocus();
                }

                // For example, the third tab (position 2) requests level 3; mPage returns to 1 so
                // the response replaces the lists instead of appending to them.
                mType = position + 1;
                mPage = 1;
                loadData();
            }

            @Override
            public void onTabReselect(int position) {
                Log.d(TAG, "onTabReselect and position is " + position);
            }
        });

        mRecordRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        // Binds one TeamMemberBean to a row; enableDiff is switched on when the adapter is
        // attached.
        mSlimAdapter = SlimAdapter.create().register(R.layout.item_team_manage, new SlimInjector<TeamMemberBean>() {
            @Override
            public void onInject(TeamMemberBean data, IViewInjector injector) {
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(5));
                // A null avatar or an absolute http(s) URL is loaded after correctImageUrl; any
                // other value is treated as a relative path and prefixed with AppConfig.Image_URL,
                // and a load failure shows loading_faild.
                if (data.getAvatar() == null || data.getAvatar().startsWith("http://") || data.getAvatar().startsWith("https://")) {
                    GlideApp.with(TeamManageActivity.this)
                            .load(data.getAvatar() == null ? null : StringUtil.correctImageUrl(data.getAvatar()))
                            .error(R.drawable.loading_faild)
                            .apply(requestOptions)
                            .into((ImageView) injector.findViewById(R.id.iv_avatar));
                } else {
                    GlideApp.with(TeamManageActivity.this)
                            .load(AppConfig.Image_URL + StringUtil.correctImageUrl(data.getAvatar()))
                            .error(R.drawable.loading_faild)
                            .apply(requestOptions)
                            .into((ImageView) injector.findViewById(R.id.iv_avatar));
                }

                if (TextUtils.isEmpty(data.getNickname())) {
                    // Without a nickname, a masked mobile is shown: the first three characters,
                    // four asterisks, then everything from index 7, so 12345678901 becomes
                    // 商城_123****8901; this needs a mobile of at least 7 characters.
                    injector.text(R.id.tv_nickname, "商城_" + data.getMobile().substring(0, 3) + "****" + data.getMobile().substring(7));
                } else {
                    injector.text(R.id.tv_nickname, data.getNickname());
                }
                injector.text(R.id.tv_mobile, data.getMobile());
                // Levels 1 and 2 show the order count and accumulated commission in pink; other
                // levels show team size and accumulated contribution in green, and prices are
                // formatted to two decimals.
                if (data.getLevel() == 1 || data.getLevel() == 2) {
                    injector.text(R.id.tv_total, String.valueOf(data.getTotalNumber()));
                    injector.textColor(R.id.tv_total, Color.parseColor("#FF256F"));
                    injector.text(R.id.tv_total_title, "订单数目");
                    injector.text(R.id.tv_price, String.format("%.2f", data.getTotalPrice()));
                    injector.text(R.id.tv_price_title, "累计返佣");
                } else {
                    injector.text(R.id.tv_total, String.valueOf(data.getTotalNumber()));
                    injector.textColor(R.id.tv_total, Color.parseColor("#07C087"));
                    injector.text(R.id.tv_total_title, "团队成员");
                    injector.text(R.id.tv_price, String.format("%.2f", data.getTotalPrice()));
                    injector.text(R.id.tv_price_title, "累计贡献");
                }
            }
        }).enableDiff().attachTo(mRecordRecyclerView);
        // Hands the display list to the adapter; later updates change this list and then call
        // notifyDataSetChanged.
        mSlimAdapter.updateData(mShowArray);
        addHeaderView();
        addFooterView();

        findViewById(R.id.iv_back).setOnClickListener(this);

        mSearchView = findViewById(R.id.searchview);
        mSearchView.findViewById(R.id.search_plate).setBackground(null);
        mSearchView.findViewById(R.id.submit_area).setBackground(null);
        TextView searchText = mSearchView.findViewById(R.id.search_src_text);
        searchText.setTextColor(Color.parseColor("#464F66"));
        searchText.setTextSize(14);
        searchText.setHintTextColor(Color.parseColor("#A4A8B7"));
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d(TAG, "onQueryTextSubmit and query is " + query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                Log.d(TAG, "onQueryTextChange and query is " + s + "and search content is " + mSearchView.getQuery());
                // Rebuilds the display list from all loaded members on every keystroke. A member
                // matches when the nickname, if present, or the mobile contains the text, so an
                // empty query matches everyone. Matching is case-sensitive and covers only pages
                // already loaded.
                mShowArray.clear();
                for (int i = 0; i < mRecordArray.size(); i++) {
                    TeamMemberBean bean = (TeamMemberBean) mRecordArray.get(i);
                    if ((!TextUtils.isEmpty(bean.getNickname()) && bean.getNickname().contains(s))
                            || (bean.getMobile().contains(s))) {
                        mShowArray.add(bean);
                    }
                }
                mSlimAdapter.notifyDataSetChanged();
                return false;
            }
        });
        mSearchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "onFocusChange and hasFocus is " + hasFocus);
            }
        });

        // Focusability is enabled 200 ms after setup, through a Handler bound to the current
        // thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSearchView.setFocusable(true);
            }
        }, 200);
    }

    @Override
    public void loadData() {
        RequestParams params = new RequestParams();
        params.put("token", ShareUtils.getToken(getApplicationContext()));
        params.put("page", String.valueOf(mPage));
        params.put("level", String.valueOf(mType));
        // Captures the level at request time so a late response can be compared with the tab
        // selected when it arrives.
        final int requestType = mType;

        AsyncHttpClient client = new AsyncHttpClient();
        client.get("https://api.shop.example/api/Distribution/GetTeamGroupList", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String content) {
                // A response for a level the user has already left is ignored, and endRefresh is
                // not called for it.
                if (requestType != mType) {
                    return;
                }
                endRefresh();
                JSONObject result = JSON.parseObject(content);
                if (result != null && result.getInteger("code").intValue() == 200) {
                    // The first page replaces both lists and later pages append; the "暂无数据" toast
                    // appears only when the first page comes back empty.
                    if (mPage == 1) {
                        mRecordArray.clear();
                        mShowArray.clear();
                    }

                    // Members are parsed from item.data, and both lists receive the same parsed
                    // objects.
                    List<TeamMemberBean> items = JSON.parseArray(result.getJSONObject("item").getString("data"), TeamMemberBean.class);
                    mRecordArray.addAll(items);
                    mShowArray.addAll(items);
                    if (mPage == 1 && mRecordArray.isEmpty()) {
                        ToastShow.Show(TeamManageActivity.this, "暂无数据");
                    }
                    mSlimAdapter.notifyDataSetChanged();
                } else {
                    Log.d(TAG, "onSuccess and result code is not 200" + content);
                }
            }

            @Override
            public void onFailure(Throwable arg0, String content) {
                super.onFailure(arg0, content);
                // Failures are not checked against the current level, so any failed request ends
                // the refresh and shows "加载失败".
                endRefreshAfterFailure();
                ToastShow.Show(TeamManageActivity.this, "加载失败");
            }
        });
    }
}
