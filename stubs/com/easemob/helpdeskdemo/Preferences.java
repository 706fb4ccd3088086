package com.easemob.helpdeskdemo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Easemob helpdesk demo's Preferences (not served by any registry): the visitor's
 * nickname for the customer-service chat. It is kept in memory, and also in SharedPreferences once
 * init(Context) has given it a context.
 */
public class Preferences {
    private static final String KEY_NICK_NAME = "nick_name";
    private static final Preferences INSTANCE = new Preferences();

    private SharedPreferences store;
    private String nickName;

    public static void init(Context context) {
        INSTANCE.store = context.getApplicationContext().getSharedPreferences("helpdesk", Context.MODE_PRIVATE);
        if (INSTANCE.nickName == null) {
            INSTANCE.nickName = INSTANCE.store.getString(KEY_NICK_NAME, null);
        } else {
            INSTANCE.store.edit().putString(KEY_NICK_NAME, INSTANCE.nickName).apply();
        }
    }

    public static Preferences getInstance() {
        return INSTANCE;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
        if (store != null) {
            store.edit().putString(KEY_NICK_NAME, nickName).apply();
        }
    }

    public String getNickName() {
        return nickName;
    }
}
