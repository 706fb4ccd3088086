/*
 * Shows a two-page browser of shop categories and brands in a ViewPager. Page 0 lists top-level
 * categories on the left, with the selected one's subcategories and brand sections grouped by
 * category name; page 1 lists the full brand list with a letter side bar. The root view is
 * inflated once and reused. On first creation two requests go out: the top-level categories, whose
 * success selects the first category and then fetches its subcategories and brands, and the full
 * brand list. Every request goes through getAllDate, which takes its path and parameters from
 * GetType and sends successful responses to showresult; tapping a category changes parentid and
 * refetches.
 */
package com.miveza.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.miveza.adapter.PagerViewAdapter;
import com.miveza.config.AppConfig;
import com.miveza.entity.ClassifiedBean;
import com.miveza.entity.PinpaiBean;
import com.miveza.goods.GoodsListActivity;
import com.miveza.goods.PingPaiListActivity;
import com.miveza.goods.adapter.FenleiGoodsAdapter;
import com.miveza.goods.adapter.FenleiListAdapter;
import com.miveza.goods.adapter.FenleiPingpaiAdapter;
import com.miveza.goods.adapter.PinpaiAdapter;
import com.miveza.main.R;
import com.miveza.shop.SearchActivity;
import com.miveza.view.GridViewforScrollview;
import com.miveza.view.SideBar;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌
 */
public class BrandFragment extends BaseFragment {
    /**
     * Holds two pages built by initview: index 0 is the category page and index 1 is the brand
     * page.
     */
    private ViewPager pager;
    private List<View> list;

    private LinearLayout pinpai_LL, fenlei_LL;
    private View pinpai_v, fenlei_v;

    /**
     * Letter index beside the full brand list; touching a letter scrolls PinPaiList through
     * changedListener.
     */
    SideBar bar;
    private View mRootView;

    private ListView PinPaiList;
    private PinpaiAdapter PinPaiadapter;
    /**
     * Stays null until the full brand request succeeds, then is replaced by each new parse.
     */
    private List<PinpaiBean> AllPingPai;

    private ListView FenLeiTypeList;
    private GridView FENLEIgridView;

    private FenleiGoodsAdapter Fenleiadapter;
    private FenleiListAdapter Typeadapter;
    private LinearLayout PinpaiLL;
    private GridView FENLEIPingpaigridView;
    private FenleiPingpaiAdapter fenleiPingpaiAdapter;
    /**
     * Top-level categories behind the left list. Typeadapter is built over this same list object,
     * so it is refilled in place rather than reassigned.
     */
    private List<ClassifiedBean> ALLFENLEI = new ArrayList<ClassifiedBean>();

    private List<PinpaiBean> FenLeiPingPai;

    /**
     * Subcategories of the selected top-level category. showfenlei replaces this reference on a
     * first-page load, so click handlers read the field at tap time and not a captured copy.
     */
    private List<ClassifiedBean> FENLEI = new ArrayList<ClassifiedBean>();


    /**
     * Index into ALLFENLEI of the selected top-level category; it is mirrored into the left list's
     * tag and the adapter's selection.
     */
    private int Typeselect = 0;
    /**
     * Id of the selected top-level category. It is sent as parentid for subcategories and as
     * categoryid for brands, and is also the key used to drop stale responses.
     */
    private String parentid;

    /**
     * currentpage is the pager index (0 category, 1 brand). page starts at 0 here, but
     * initFenLeiView sets it to 1 before any request is sent.
     */
    private int currentpage = 0, page = currentpage;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // The view is inflated and wired only once, so requests are not re-sent when the
        // fragment's view is recreated.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_shop_fenlei, null);
            initView();
        }

        if (mRootView != null) {
            // A cached root may still be attached to the previous container; it is detached first,
            // because adding a view that already has a parent throws.
            ViewGroup mViewGroup = (ViewGroup) mRootView.getParent();
            if (mViewGroup != null) {
                mViewGroup.removeView(mRootView);
            }
        }
        return mRootView;
    }

    /**
     * Order matters: the tab views must exist before listener() attaches clicks, and initpage
     * builds the category adapter that the first category response updates.
     */
    private void initView() {
        initmainView();
        initpage();
        listener();
        getAllDate(GetType.All);
        getAllDate(GetType.ALlPinpaiList);
        mRootView.findViewById(R.id.tosearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
    }


    /**
     * Each tap opens the brand list screen with the tapped brand's id, name and image address,
     * indexed by position in AllPingPai.
     */
    private void initPinPaiView(View view) {
        PinPaiList = (ListView) view.findViewById(R.id.pinpailist);
        PinPaiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent();
                intent.putExtra("id", AllPingPai.get(arg2).getId());
                intent.putExtra("name", AllPingPai.get(arg2).getName());
                intent.putExtra("url", AllPingPai.get(arg2).getThumb());
                intent.setClass(getActivity(), PingPaiListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the category page. The left list's adapter starts over the still-empty ALLFENLEI with
     * Typeselect 0 marked, and items appear when the first response refills that list.
     */
    private void initFenLeiView(View view) {
        FenLeiTypeList = (ListView) view.findViewById(R.id.fenlei_type_list);
        Typeadapter = new FenleiListAdapter(getActivity(), ALLFENLEI,
                R.layout.item_shop_fenlei_left_type);
        FenLeiTypeList.setAdapter(Typeadapter);
        FenLeiTypeList.setTag(Typeselect);
        Typeadapter.setselect(Typeselect);
        Typeadapter.notifyDataSetChanged();

        PinpaiLL = (LinearLayout) view.findViewById(R.id.fenleipinpai_LL);

        FENLEIgridView = (GridView) view.findViewById(R.id.fenleilist);
        FENLEIPingpaigridView = (GridView) view.findViewById(R.id.fenleipinpailist);


        FENLEIgridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent(getActivity(),
                        GoodsListActivity.class);
                intent.putExtra("fenleiid", FENLEI.get(arg2).getId());
                intent.putExtra("name", FENLEI.get(arg2).getName());
                startActivity(intent);
            }
        });

        FENLEIPingpaigridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent();
                intent.putExtra("id", FenLeiPingPai.get(arg2).getId());
                intent.putExtra("name", FenLeiPingPai.get(arg2).getName());
                intent.putExtra("type", 0);
                intent.putExtra("url", FenLeiPingPai.get(arg2).getThumb());
                intent.setClass(getActivity(), PingPaiListActivity.class);
                startActivity(intent);
            }
        });
        // Marks the next subcategory load as a first page, so showfenlei replaces the list and
        // adapter instead of appending.
        page = 1;
        FenLeiTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Selecting a category clears both right-hand views at once, so old results do not
                // show while new ones load. It then refetches using the new parentid.
                Typeselect = arg2;
                FenLeiTypeList.setTag(Typeselect);
                Typeadapter.setselect(Typeselect);
                parentid = ALLFENLEI.get(Typeselect).getId();
                Typeadapter.notifyDataSetChanged();
                page = 1;
                if (FENLEI != null) {
                    FENLEI.clear();
                    // the adapter only exists once the first category list has loaded
                    if (Fenleiadapter != null) {
                        Fenleiadapter.notifyDataSetChanged();
                    }
                }
                if (FenLeiPingPai != null) {
                    FenLeiPingPai.clear();
                    fenleiPingpaiAdapter.notifyDataSetChanged();
                }
                getAllDate(GetType.FenLeiList);
                getAllDate(GetType.FenLeiPinpaiList);
            }

        });
    }


    private void initmainView() {
        pinpai_LL = (LinearLayout) mRootView.findViewById(R.id.pinpai_LL);
        fenlei_LL = (LinearLayout) mRootView.findViewById(R.id.fenlei_LL);
        pinpai_v = mRootView.findViewById(R.id.pinpai_v);
        fenlei_v = mRootView.findViewById(R.id.fenlei_v);
    }

    private void listener() {
        // Only the pager is moved here; the tab indicator is updated by onPageSelected when the
        // page actually changes.
        pinpai_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentpage = 1;
                pager.setCurrentItem(currentpage);
            }
        });
        fenlei_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showPage is called directly as well as through onPageSelected, so the indicator
                // is updated even if the pager is already on page 0.
                currentpage = 0;
                pager.setCurrentItem(currentpage);
                showPage(currentpage);
            }
        });
    }


    /**
     * Moves the underline: page 0 shows fenlei_v and hides pinpai_v, and any other index does the
     * reverse.
     */
    private void showPage(int currentpage) {
        if (currentpage == 0) {
            pinpai_v.setVisibility(View.INVISIBLE);
            fenlei_v.setVisibility(View.VISIBLE);
        } else {
            fenlei_v.setVisibility(View.INVISIBLE);
            pinpai_v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Page order in the returned list sets the pager index: the category page is added first (0),
     * the brand page second (1).
     */
    private List<View> initview() {
        list = new ArrayList<View>();
        LayoutInflater factory = getLayoutInflater();

        View view = factory.inflate(R.layout.activity_shop_fenlei_type, null);
        initFenLeiView(view);
        list.add(view);

        View view1 = factory.inflate(R.layout.activity_shop_fenlei_pinpai, null);
        list.add(view1);
        initPinPaiView(view1);
        initbar(view1);

        return list;
    }

    private void initbar(View view) {
        bar = (SideBar) view.findViewById(R.id.sidebar);
        bar.setOnTouchingLetterChangedListener(changedListener);
    }

    private void initpage() {
        pager = (ViewPager) mRootView.findViewById(R.id.pager);
        list = initview();
        PagerViewAdapter adapter = new PagerViewAdapter(getActivity(), list);
        pager.setAdapter(adapter);
        // Keeps currentpage and the indicator in step when the user swipes between pages.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                currentpage = arg0;
                showPage(currentpage);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }


    /**
     * All and FenLeiList share the category endpoint and differ only in parameters; both brand
     * types share the brand endpoint. Every GetType value is matched.
     */
    private String getPath(GetType type) {
        String path = "";
        switch (type) {
            case All:
            case FenLeiList:
                path = "/api/Category/getCategory";
                break;
            case FenLeiPinpaiList:
            case ALlPinpaiList:
                path = "/api/brand/getBrand";
                break;
            default:
                break;
        }
        return path;
    }

    /**
     * All sends no parameters, which yields the top-level categories. FenLeiList filters by the
     * selected parentid, FenLeiPinpaiList asks for page 1 of brands in that category, and
     * ALlPinpaiList sends an empty categoryid for all brands.
     */
    private RequestParams getParms(GetType type) {
        RequestParams params = new RequestParams();
        switch (type) {
            case FenLeiList:
                params.put("parentid", parentid);
                break;
            case FenLeiPinpaiList:
                params.put("categoryid", parentid);
                params.put("version", "1");
                params.put("page", "1");
                break;
            case ALlPinpaiList:
                params.put("categoryid", "");
                break;
            default:
                break;
        }
        return params;
    }


    /**
     * After top-level categories arrive, the first one becomes the selection and its subcategories
     * and brands are requested. parentid is set first so both requests carry it and pass the
     * staleness check.
     */
    private void showresult(GetType type, String result) {
        switch (type) {
            case All:
                showAllfenlei(result);
                if (ALLFENLEI.size() > 0) {
                    parentid = ALLFENLEI.get(0).getId();
                }
                getAllDate(GetType.FenLeiList);
                getAllDate(GetType.FenLeiPinpaiList);
                break;
            case FenLeiList:
                showfenlei(result);
                break;
            case FenLeiPinpaiList:
                showfenleipinpai(result);
                // Focus goes back to the left category list after the brand sections are added to
                // the right-hand layout.
                FenLeiTypeList.setFocusable(true);
                FenLeiTypeList.setFocusableInTouchMode(true);
                FenLeiTypeList.requestFocus();
                break;
            case ALlPinpaiList:
                AllPingPai = PinpaiBean.getList(result);
                PinPaiadapter = new PinpaiAdapter(getActivity(), AllPingPai,
                        R.layout.item_shop_fenlei_pinpai);
                PinPaiList.setAdapter(PinPaiadapter);
                break;
            default:
                break;
        }
    }


    private void showfenleipinpai(String result) {
        // Old sections are removed first; otherwise each category change would stack new sections
        // under the previous ones.
        PinpaiLL.removeAllViews();
        List<HashMap<String, String>> list = JsonData.getdata(result, new String[]{"categoryname", "brand"});
        for (int i = 0; i < list.size(); i++) {
            // Each section gets its own final brand list, so its click listener opens the brand at
            // the tapped position in that section only.
            final List<PinpaiBean> brands = getList(list.get(i).get("brand"));
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_fenlei_pinpai, null);
            TextView name = view.findViewById(R.id.name);
            GridViewforScrollview list1 = view.findViewById(R.id.list);
            name.setText(list.get(i).get("categoryname"));
            list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    Intent intent = new Intent();
                    intent.putExtra("id", brands.get(arg2).getId());
                    intent.putExtra("name", brands.get(arg2).getName());
                    intent.putExtra("type", 0);
                    intent.putExtra("url", brands.get(arg2).getThumb());
                    intent.setClass(getActivity(), PingPaiListActivity.class);
                    startActivity(intent);
                }
            });
            list1.setAdapter(new FenleiPingpaiAdapter(getActivity(), brands, R.layout.item_shop_fenlei_type));
            PinpaiLL.addView(view);
        }
    }

    /**
     * Parses a JSON array of brand objects, each needing id, name, thumb and letter. thumb gets
     * AppConfig.Image_URL in front of it. On a JSONException the brands parsed before the bad item
     * are returned; if the text is not an array, the list is empty.
     */
    public static List<PinpaiBean> getList(String result) {
        List<PinpaiBean> list = new ArrayList<>();
        try {
            JSONArray jsonArr = new JSONArray(result);
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArr.opt(i);
                PinpaiBean info = new PinpaiBean();
                info.setId(jsonObject.getString("id"));
                info.setName(jsonObject.getString("name"));
                info.setThumb(AppConfig.Image_URL + jsonObject.getString("thumb"));
                info.setLetter(jsonObject.getString("letter"));
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private void showAllfenlei(String result) {
        // clear and addAll keep the list object given to Typeadapter, so notifying it is enough
        // and no new adapter is needed.
        ALLFENLEI.clear();
        ALLFENLEI.addAll(ClassifiedBean.getList(result));
        Typeadapter.notifyDataSetChanged();
    }

    private void showfenlei(String result) {
        // Page 1 replaces FENLEI and makes a new adapter over it; other pages append to the
        // existing list. setName receives the selected top-level category's name only when
        // subcategories came back.
        if (page == 1) {
            FENLEI = ClassifiedBean.getList(result);
            Fenleiadapter = new FenleiGoodsAdapter(getActivity(), FENLEI,
                    R.layout.item_shop_fenlei_type);
            FENLEIgridView.setAdapter(Fenleiadapter);
            if (FENLEI.size() > 0) {
                Fenleiadapter.setName(ALLFENLEI.get(Typeselect).getName());
            }
        } else {
            FENLEI.addAll(ClassifiedBean.getList(result));
            Fenleiadapter.notifyDataSetChanged();
        }
    }


    private void getAllDate(final GetType type) {

        try {
            final RequestParams parms = getParms(type);
            // parentid is captured when the request is sent so the response can be matched to the
            // selection it was made for.
            final String requestParentid = parentid;
            String path = getPath(type);
            AsyncHttpClient client = new AsyncHttpClient();
            try {
                client.post("http://appv2.shop.example" + path, parms,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onStart() {
                                LogUtil.i("开始加载数据");
                            }

                            @Override
                            public void onSuccess(String arg0) {
                                // Category-dependent responses are discarded if the selection
                                // changed in flight. Example: a request sent with parentid "a",
                                // then a tap sets parentid to "b"; when "a" returns, "a" differs
                                // from "b" and nothing is shown. TextUtils.equals also treats two
                                // nulls as equal.
                                if ((type == GetType.FenLeiList || type == GetType.FenLeiPinpaiList)
                                        && !TextUtils.equals(requestParentid, parentid)) {
                                    return;
                                }
                                // The body must be non-empty and its code must be 200; any other
                                // response is only logged and not retried.
                                if (!TextUtils.isEmpty(arg0)
                                        && JsonData.getCode(arg0) == 200) {
                                    showresult(type, arg0);
                                } else {
                                    LogUtil.i("加载数据失败");
                                }
                            }

                            @Override
                            public void onFailure(Throwable arg0) {
                                LogUtil.i("加载数据失败");
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
        }
    }

    SideBar.OnTouchingLetterChangedListener changedListener = new SideBar.OnTouchingLetterChangedListener() {
        @Override
        public void onTouchingLetterChanged(String letter) {
            // the brand list is only set once its request has succeeded
            if (AllPingPai == null) {
                return;
            }
            // Jumps to the first brand whose letter equals the touched letter; if none matches,
            // the list does not move.
            for (int i = 0; i < AllPingPai.size(); i++) {
                if (AllPingPai.get(i).getLetter().equals(letter)) {
                    PinPaiList.setSelection(i);
                    bar.setSelected(true);
                    break;
                }
            }
        }
    };


    /**
     * Request kinds: top-level categories, subcategories of parentid, brands of parentid, and all
     * brands.
     */
    private enum GetType {All, FenLeiList, FenLeiPinpaiList, ALlPinpaiList}

}
