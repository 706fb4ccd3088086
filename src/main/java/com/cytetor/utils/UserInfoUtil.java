package com.cytetor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miveza.entity.ShareBean;
import com.miveza.entity.UserInfoBean;

/**
 * Keeps the logged-in user's info and the share settings as JSON in their own preference files, so
 * their keys never meet the remote-config keys that ShareUtils.setMsg stores.
 */
public class UserInfoUtil {
    private static final String USER_SP_NAME = "miveza_userinfo";
    private static final String SHARE_SP_NAME = "miveza_share";

    /**
     * Stores the user under its token. Only the latest user is kept: saving drops what an earlier
     * token stored.
     */
    public static void saveUserInfo(Context context, String token, UserInfoBean bean) {
        SharedPreferences sp = context.getSharedPreferences(USER_SP_NAME, Context.MODE_PRIVATE);
        sp.edit().clear().putString(token, JSON.toJSONString(bean)).commit();
    }

    /**
     * The user saved under token, or null when nothing is saved for it (logged out, or an
     * empty token).
     */
    public static UserInfoBean getUserInfo(Context context, String token) {
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(USER_SP_NAME, Context.MODE_PRIVATE);
        String json = sp.getString(token, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JSON.parseObject(json, UserInfoBean.class);
    }

    /**
     * Stores a share setting under its key word, e.g. "appsharehome".
     */
    public static void saveShareInfo(Context context, String keywords, ShareBean bean) {
        SharedPreferences sp = context.getSharedPreferences(SHARE_SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(keywords, JSON.toJSONString(bean)).commit();
    }

    /**
     * The share setting stored for keywords, or null when none was stored.
     */
    public static ShareBean getShare(Context context, String keywords) {
        SharedPreferences sp = context.getSharedPreferences(SHARE_SP_NAME, Context.MODE_PRIVATE);
        String json = sp.getString(keywords, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JSON.parseObject(json, ShareBean.class);
    }
}
