/*
 * Stores account data and small flags as strings and booleans in one private SharedPreferences
 * file named by SP_NAME. Each call opens the file again. Setters use commit, which writes
 * synchronously and returns whether the write succeeded. Getters return "" or false when a key is
 * absent.
 */
package com.cytetor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类描述：用于保存账号相关信息
 */
public class ShareUtils {
    private static final String SP_NAME = "miveza";

    public static boolean setToken(Context context, String token) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("token", token);
        LogUtil.i("token saved");
        return et.commit();
    }
    public static String getToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("token", "");
    }

    /**
     * Both keys go into one editor and one commit, so they are saved together.
     */
    public static boolean setUser(Context context, String userId,String username) {
        SharedPreferences sp =  context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("userId", userId);
        LogUtil.i("userId=" + userId);
        //保存用户名  昵称
        et.putString("user_name", username);
        return et.commit();
    }
    public static String getUserId(Context context) {
        SharedPreferences sp =  context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("userId", "");
    }
    public static String getUserName(Context context) {
        SharedPreferences sp =  context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("user_name", "");
    }
    /**
     * The catch also returns "" when, for example, "new" holds a non-string value and getString
     * throws ClassCastException.
     */
    public static String getNew(Context context) {
        try {
            SharedPreferences sp =  context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            return sp.getString("new", "");
        }catch (Exception e){
            return "";
        }


    }
    public static boolean setNew(Context context, String vilston) {
        SharedPreferences sp =  context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("new", vilston);
        return et.commit();

    }
    /**
     * Reads any key in the same file, so a key may coincide with "token", "userId", "user_name" or
     * "new".
     */
    public static String getMsg(Context context,String key) {
        try {
            SharedPreferences sp =  context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            return sp.getString(key, "");
        }catch (Exception e){
            return "";
        }


    }
    public static boolean setMsg(Context context, String key,String data) {
        SharedPreferences sp =  context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString(key, data);
        return et.commit();

    }
    /**
     * Returns false both when the key is absent and when getBoolean throws, for example on a
     * non-boolean value.
     */
    public static boolean getBoolean(Context context, String key) {
        try {
            SharedPreferences sp =  context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            return sp.getBoolean(key, false);
        }catch (Exception e){
            return false;
        }


    }
    public static boolean setBoolean(Context context, String key,boolean data) {
        SharedPreferences sp =  context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean(key, data);
        return et.commit();

    }
}
