/*
 * Shows a letter-indexed list of cities, lets the user pick one, and returns the choice to the
 * caller as an activity result. onCreate creates an empty mAllCities, wires up the RecyclerView
 * and side index bar, then fetches the city list over HTTP. The success handler sorts the cities,
 * puts a location placeholder at index 0 and a hot-cities header at index 1, builds the adapter,
 * and two seconds later starts a one-shot AMap location request, asking for coarse-location
 * permission first if needed. The location callback updates the placeholder and the adapter's
 * locate state, and dismiss turns the tapped entry into the result Intent.
 */
package com.miveza.goods;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.cytetor.utils.LogUtil;
import com.miveza.adapter.city.InnerListener;
import com.miveza.adapter.city.SelectCityListAdapter;
import com.miveza.adapter.city.decoration.DividerItemDecoration;
import com.miveza.adapter.city.decoration.SectionItemDecoration;
import com.miveza.entity.city.City;
import com.miveza.main.R;
import com.miveza.view.SideIndexBar;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;


public class SelectCityActivity extends Activity 
implements View.OnClickListener, SideIndexBar.OnIndexTouchedChangedListener, InnerListener {
    
    private static final String TAG = SelectCityActivity.class.getSimpleName();
    /**
     * Passed to requestPermissions and checked again in onRequestPermissionsResult, so only this
     * activity's own location request restarts positioning.
     */
    private static final int REQUEST_LOCATION_CODE = 1;
    
    private List<City> mHotCities;
    private List<City> mAllCities;
	
	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;
    private SelectCityListAdapter mAdapter;
    private List<City> mResults;
    private View mEmptyView;
    
    private TextView mOverlayTextView;
    private SideIndexBar mIndexBar;
    /**
     * Marker values stored in a City's pinyin field: PINYIN_HOT tags hot-city entries and
     * PINYIN_LOCATION tags the location placeholder, and dismiss branches on them to decide what
     * to return.
     */
    public static final String PINYIN_HOT = "热";
    public static final String PINYIN_LOCATION = "定位";
    /**
     * Placeholder kept at index 0 of mAllCities; it is created in onSuccess, so it is null until
     * the city list has loaded.
     */
    private City mLocatedCity;
    
	private AMapLocationClient mLocationClient = null;
    /**
     * Set only by a successful fix (error code 0); dismiss reads its coordinates only when the
     * adapter's state is neither locating nor failed.
     */
    private AMapLocation mAmapLocation;
    private final Handler mHandler = new Handler();
    /**
     * One-shot listener: on the first non-null callback it stops and destroys the client, whether
     * or not the fix succeeded, so another fix needs a new client from startLocate.
     */
    private AMapLocationListener mAMapLocationListener = new AMapLocationListener(){
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (mLocationClient != null) {
                    mLocationClient.stopLocation();
                    mLocationClient.onDestroy();
                    mLocationClient = null;
                }
                if (amapLocation.getErrorCode() == 0) {
                    mAmapLocation = amapLocation;
                    // This runs only after onSuccess, because startLocate is posted from there, so
                    // mLocatedCity and mAdapter are already set. The placeholder is renamed to the
                    // located city and re-inserted at index 0, so the list keeps the same object
                    // in that slot.
                    mLocatedCity.setArea(amapLocation.getCity());
                    mAllCities.remove(0);
                    mAllCities.add(0, mLocatedCity);
                    // located successfully
                    mAdapter.setLocateState(132);
                    mAdapter.notifyDataSetChanged();
                    Log.d(TAG, "onLocationChanged and latitude is " + amapLocation.getLatitude()
                            + " and longitude is " + amapLocation.getLongitude()
                            + " and city is " + amapLocation.getCity());
                } else {
                    // 321: failed
                    mAdapter.setLocateState(321);
                    mAdapter.notifyDataSetChanged();
                    Log.e(TAG, "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            } else {
                Log.d(TAG, "amapLocation is null");
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		// initData must run before initView because the section decoration is handed mAllCities;
		// loadData later fills that same list object in place instead of replacing it.
		initData();
		initView();
        loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending startLocate post so it cannot create a location client after the
		// activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
	}
	
    private void initData() {
        mAllCities = new ArrayList<City>();
    }
	
    private void initView() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		
		mRecyclerView = (RecyclerView) findViewById(R.id.cp_city_recyclerview);
		mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // The explicit indices fix the decoration order: the section decoration is first and the
        // divider second.
        mRecyclerView.addItemDecoration(new SectionItemDecoration(SelectCityActivity.this, mAllCities), 0);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(SelectCityActivity.this), 1);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

        });
        mEmptyView = findViewById(R.id.cp_empty_view);
        mOverlayTextView = (TextView) findViewById(R.id.cp_overlay);
        mIndexBar = (SideIndexBar) findViewById(R.id.cp_side_index_bar);
        // The bar shows the touched letter in the overlay view and reports it to onIndexChanged.
        mIndexBar.setOverlayTextView(mOverlayTextView).setOnIndexChangedListener(this);
	}

    private void loadData() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        String url = "http://appv2.example" + "/api/City/getCityCodes";
        httpClient.get(url, null, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String datas) {
                // Expects a JSON object whose code field is 200 and whose data field is an array
                // of City records. Any other code only logs the raw body and creates no adapter,
                // so the list stays empty.
                JSONObject resultObject = JSON.parseObject(datas);
                if (null != resultObject && resultObject.getInteger("code") == 200) {
                    Log.d(TAG, "data is " + resultObject.getString("data"));
                    List<City> resultList = JSON.parseArray(resultObject.getString("data"), City.class);

                    // An empty or missing array adds nothing, and the list still gets the
                    // placeholder and the hot-city header below.
                    if (null != resultList && !resultList.isEmpty()) {
                        mAllCities.addAll(resultList);
                    }
                    // Sorting comes before the two special rows are inserted, so they stay at
                    // positions 0 and 1 instead of being ordered by their marker pinyin.
                    Collections.sort(mAllCities, new CityComparator());
                    String locating = getString(R.string.cp_locating);
                    mLocatedCity = new City("", "", locating, PINYIN_LOCATION, "0");
                    mAllCities.add(0, mLocatedCity);
                    mHotCities = new ArrayList<City>();
                    mHotCities.add(new City("", "", "北京", "热", "101010100"));
                    mHotCities.add(new City("", "", "上海", "热", "101020100"));
                    mHotCities.add(new City("", "", "广州", "热", "101280101"));
                    mHotCities.add(new City("", "", "深圳", "热", "101280601"));
                    mHotCities.add(new City("", "", "天津", "热", "101030100"));
                    mHotCities.add(new City("", "", "杭州", "热", "101210101"));
                    mHotCities.add(new City("", "", "南京", "热", "101190101"));
                    mHotCities.add(new City("", "", "成都", "热", "101270101"));
                    mHotCities.add(new City("", "", "武汉", "热", "101200101"));
                    // The header row goes in at index 1, after the placeholder has been inserted
                    // at 0.
                    mAllCities.add(1, new City("", "", "热门城市", "热门城市", "0"));

                    // 123: locating
                    mAdapter = new SelectCityListAdapter(
                            SelectCityActivity.this, mAllCities, mHotCities, 123);
                    // The adapter was created in the locating state (123); this activity receives
                    // its callbacks through the InnerListener methods dismiss and locate.
                    mAdapter.setInnerListener(SelectCityActivity.this);
                    mAdapter.setLayoutManager(mLayoutManager);
                    mRecyclerView.setAdapter(mAdapter);
                    // Location starts two seconds after the list is shown, and onDestroy removes
                    // this post if the user leaves first.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startLocate();
                        }
                    }, 2000);
                } else {
                    Log.d(TAG, "onSuccess and result code is not 200" + datas);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // The two-argument failure only defers to the base handler; the one-argument
                // variant just logs.
                super.onFailure(error, content);
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtil.i("加载数据失败");
            }
        });

    }
    
    /**
     * Builds a fresh client on each call, set up for a single latest high-accuracy fix with
     * address data and a 20000 ms network timeout.
     */
    private void startLocate() {
		mLocationClient = new AMapLocationClient(this);
		AMapLocationClientOption locationOption = new AMapLocationClientOption();
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationOption.setOnceLocationLatest(true);
		locationOption.setNeedAddress(true);
		locationOption.setHttpTimeOut(20000);
		mLocationClient.setLocationOption(locationOption);
		mLocationClient.setLocationListener(this.mAMapLocationListener);
		// The client is created before the permission check so onRequestPermissionsResult can
		// start it once access is granted. If the user denies, location never starts and the
		// adapter stays in the locating state.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_CODE);
        } else {
            mLocationClient.startLocation();
        }
	}

	@Override
	public void locate() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

	@Override
	public void dismiss(int position, City city) {
		// Location row: a tap while locating (123) or after a failure (321) only shows a toast.
		// Otherwise the fix's latitude, longitude and city name are returned as three separate
		// extras.
		if (city.getPinyin().equals(PINYIN_LOCATION)) {
            // 123: locating, 321: failed
            if (mAdapter.getLocateState() == 123
                    || mAdapter.getLocateState() == 321) {
                Toast.makeText(SelectCityActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                intent.putExtra("latitude", mAmapLocation.getLatitude());
                intent.putExtra("longitude", mAmapLocation.getLongitude());
                intent.putExtra("city", mAmapLocation.getCity());
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (city.getPinyin().equals(PINYIN_HOT)) {
        	// The first list entry, other than the placeholder, whose area contains the hot city's
        	// area gives the hot city its citycode. For example, hot 上海 takes the code of the
        	// first entry whose area contains 上海. If nothing matches, the loop ends and the
        	// activity stays open.
        	for (City city2 : mAllCities) {
        		if (!PINYIN_LOCATION.equals(city2.getPinyin()) && city2.getArea().contains(city.getArea())) {
        			Intent intent = new Intent();
        			city.setCitycode(city2.getCitycode());
                    intent.putExtra("city", city);
                    setResult(RESULT_OK, intent);
                    finish();
        			return;
				}
			}
		} else {
			// Any other row is returned as the City object itself under the city extra.
			Intent intent = new Intent();
			intent.putExtra("city", city);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onIndexChanged(String text, int position) {
		// mAdapter is null until the city list loads, so index touches before then are ignored.
		if (mAdapter != null) {
            mAdapter.scrollToSection(text);
        }
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode,
            @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, hence the length check before
        // reading index 0. mLocationClient already exists here because startLocate created it
        // before requesting permission.
        if (requestCode == REQUEST_LOCATION_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mLocationClient.startLocation();
        }
    }
	
    /**
     * Orders cities only by the first character of their trimmed pinyin. Collections.sort is
     * stable, so cities sharing a letter keep their server order: "Beijing" sorts after "Anhui"
     * ("B" against "A"). Each pinyin needs at least one non-space character, because substring(0,
     * 1) throws on an empty string.
     */
    private class CityComparator implements Comparator<City> {

        @Override
        public int compare(City lhs, City rhs) {
            String a = lhs.getPinyin().trim().substring(0, 1);
            String b = rhs.getPinyin().trim().substring(0, 1);
            return a.compareTo(b);
        }
    }
}
