/*
 * Reads and writes string, long and boolean values in one SharedPreferences file named by
 * preference, opened with mode 0, the private mode. Setters save with commit, which writes
 * synchronously and blocks the calling thread until the disk write finishes. Getters return the
 * given default when the key is absent.
 */
package com.cytetor.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

	/**
	 * Every method uses this one file, so keys are shared across all value types and callers.
	 */
	private static String preference = "TugeEMS_FILE";

	public static void setStringPreferences(Context con,String key , String value ){
		SharedPreferences.Editor localEditor = con.getSharedPreferences(preference, 0).edit();
		localEditor.putString(key,value);
		localEditor.commit() ;
	}

	public static String getStringPreference(Context con, String key,String defaultValue){
		SharedPreferences localSharedPreferences = con.getSharedPreferences(preference, 0);
		// A key stored under another type, such as a long read here, makes SharedPreferences throw
		// ClassCastException.
		return localSharedPreferences.getString(key,defaultValue);
	}

	public static void setLongPreference(Context con,String key , long value ){
		SharedPreferences.Editor localEditor = con.getSharedPreferences(preference, 0).edit();
		localEditor.putLong(key,value);
		localEditor.commit() ;
	}

	public static long getLongPreference(Context con, String key, long defaultValue){
		SharedPreferences localSharedPreferences = con.getSharedPreferences(preference, 0);
		return localSharedPreferences.getLong(key,defaultValue);
	}

	public static void setBooleanPreference(Context con,String key , boolean value ){
		SharedPreferences.Editor localEditor = con.getSharedPreferences(preference, 0).edit();
		localEditor.putBoolean(key,value);
		localEditor.commit() ;
	}
	
	public static boolean getBooleanPreference(Context con, String key, boolean defaultValue) {
		
		SharedPreferences localSharedPreferences = con.getSharedPreferences(
				preference,
				0);
		
		return localSharedPreferences.getBoolean(key,
				defaultValue);
	}

	public static final String KEY_COMMISSION_RATE = "key_commission_rate";
}
