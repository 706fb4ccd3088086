package com.cytetor.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.miveza.entity.UserInfoBean;

/**
 * 通用工具类: sizes, the user's level and the prices derived from the commission rate.
 */
public class Utils {

    public static int dpToPx(Resources resources, int dp) {
        return Math.round(dp * resources.getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The logged-in user's level (1 normal, 2 VIP, 3 shop owner and up), or 0 when nobody is
     * logged in.
     */
    public static int getLevel(Context context) {
        UserInfoBean user = UserInfoUtil.getUserInfo(context, ShareUtils.getToken(context));
        if (user == null || TextUtils.isEmpty(user.getLevel())) {
            return 0;
        }
        return Integer.parseInt(user.getLevel());
    }

    /**
     * The commission rate in percent that MainActivity stored from GetCommissionRate, or 0 when
     * none was stored.
     */
    public static float getSaveRate(Context context) {
        String rate = PreferencesUtils.getStringPreference(context, PreferencesUtils.KEY_COMMISSION_RATE, "0");
        try {
            return Float.parseFloat(rate);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * What one item earns: (market price - cost price) * rate / 100, e.g. 100, 60 and rate 10
     * give "赚￥4.00". A "￥" in the market price is ignored.
     */
    public static String getIncome(Context context, String marketPrice, String costPrice) {
        float income = (Float.parseFloat(marketPrice.replace("￥", "")) - Float.parseFloat(costPrice)) * getSaveRate(context) / 100;
        return String.format("赚￥%.2f", income);
    }
}
