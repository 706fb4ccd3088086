/*
 * Drives MainActivity under Robolectric against the ShopServer backend, which Host.prepare starts
 * and resets before each test and Host.finish drains after it. The tab tests read the fragment
 * class behind each pager position, and those classes change with whether a login was saved before
 * the activity was built. The start test polls the main looper until the remote settings, share
 * entries, city table and commission rate that the activity fetches are stored, then compares them
 * with the server's seed state and counts the splash indicators. The last test fails the banner
 * request once and checks that the ad layer hides while the activity stays open.
 */
package com.miveza.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cytetor.utils.PreferencesUtils;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.UserInfoUtil;
import com.miveza.db.DBUtil;
import com.miveza.entity.city.City;
import com.miveza.fragment.BrandFragment;
import com.miveza.fragment.HomeFragment;
import com.miveza.fragment.Login;
import com.miveza.fragment.MaoMaoQuan;
import com.miveza.fragment.MineFragment;
import com.miveza.fragment.ShopCartFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.alibaba.fastjson.JSONObject;

import server.ShopServer;

/** The tab shell, the remote settings it stores and the splash ad layer. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        // Starts and resets the backend before any activity is built, so each test begins from the
        // seed data.
        Host.prepare();
    }

    @After
    public void tearDown() {
        // With no arguments, no request may have sent the session token over plain http; it also
        // idles until the server's answered count stops changing, so late replies don't spill into
        // the next test.
        Host.finish();
    }

    /**
     * Asks the adapter for each position through getItem and records the fragment's class in pager
     * order; the cast requires the pager's adapter to be a FragmentPagerAdapter.
     */
    private static List<Class<?>> tabs(MainActivity activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        List<Class<?>> tabs = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            Fragment tab = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            tabs.add(tab.getClass());
        }
        return tabs;
    }

    @Test
    public void loggedOutTabsThreeAndFourAskToLogIn() {
        // No login is saved, so the last two of the five pages are both the Login fragment.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(List.of(HomeFragment.class, BrandFragment.class, MaoMaoQuan.class, Login.class, Login.class),
                tabs(activity));
    }

    @Test
    public void withSavedTokenTabsThreeAndFourAreCartAndMine() {
        // The token is saved before the activity is built, so it is already present when the pages
        // are created; the last two become the cart and mine fragments.
        Host.logIn("13800000001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(List.of(HomeFragment.class, BrandFragment.class, MaoMaoQuan.class, ShopCartFragment.class,
                MineFragment.class), tabs(activity));
    }

    @Test
    public void startStoresRemoteSettingsCityTableAndShowsSplashAd() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the last seeded domain and share entries are read, as markers that storing has
        // reached the end of each list.
        JSONObject lastDomain = ShopServer.state().domain.get(ShopServer.state().domain.size() - 1);
        JSONObject lastShare = ShopServer.state().share.get(ShopServer.state().share.size() - 1);
        // All four results come back on separate replies, so one poll waits for all of them: the
        // domain value read back under its keys field, a share stored under its keywords, as many
        // city rows as server cities, and a non-empty commission rate.
        Host.await(() -> lastDomain.getString("values").equals(ShareUtils.getMsg(activity, lastDomain.getString("keys")))
                && UserInfoUtil.getShare(activity, lastShare.getString("keywords")) != null
                && new DBUtil(activity).queryAllCity().size() == ShopServer.state().cities.size()
                && PreferencesUtils.getStringPreference(activity, "key_commission_rate", "").length() > 0);

        // Once the wait is over, the stored rate must equal the server's value exactly, not just
        // be non-empty.
        assertEquals(ShopServer.state().commissionRate,
                PreferencesUtils.getStringPreference(activity, "key_commission_rate", ""));
        // Every server city code must appear among the stored rows; order is not checked, and the
        // wait above already matched the count.
        List<String> codes = new ArrayList<>();
        for (City city : new DBUtil(activity).queryAllCity()) {
            codes.add(city.getCitycode());
        }
        for (JSONObject city : ShopServer.state().cities) {
            assertTrue(codes.contains(city.getString("citycode")));
        }
        assertEquals(lastShare.getString("shareurl"),
                UserInfoUtil.getShare(activity, lastShare.getString("keywords")).getShareurl());
        // The ad layer is visible, and oval_LL holds one child per server banner whose type is 6;
        // banners of any other type are not counted.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_advertisement).getVisibility());
        long splashBanners = ShopServer.state().banners.stream().filter(b -> "6".equals(b.getString("type"))).count();
        assertEquals(splashBanners, ((android.view.ViewGroup) activity.findViewById(R.id.oval_LL)).getChildCount());
    }

    @Test
    public void bannerErrorHidesTheAdLayer() {
        // Only the next banner request fails, with status 500; the other start-up requests still
        // get their normal replies.
        ShopServer.failNext("/api/banner/getbanner", 500, "服务器错误");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View ad = activity.findViewById(R.id.rl_advertisement);
        // The layer must turn GONE once the error reply is handled, and the activity must not be
        // finishing.
        Host.await(() -> ad.getVisibility() == View.GONE);
        assertTrue(!activity.isFinishing());
    }
}
