package com.miveza.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.miveza.entity.city.City;

import java.util.ArrayList;
import java.util.List;

/**
 * The local city table: MainActivity fills it from City/getCityCodes, the home screen looks the
 * located city up in it to find its city code.
 */
public class DBUtil {
    private static final String DB_NAME = "miveza.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_CITY = "city";
    private static final String[] COLUMNS = {"province", "city", "area", "pinyin", "citycode"};

    private final SQLiteOpenHelper mHelper;

    public DBUtil(Context context) {
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_CITY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "province TEXT, city TEXT, area TEXT, pinyin TEXT, citycode TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_CITY);
                onCreate(db);
            }
        };
    }

    /**
     * Replaces the whole table with cities, in one transaction: either all of them are stored or
     * the old table stays.
     */
    public void insertMultCity(List<City> cities) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_CITY, null, null);
            for (City city : cities) {
                ContentValues values = new ContentValues();
                values.put("province", city.getProvince());
                values.put("city", city.getCity());
                values.put("area", city.getArea());
                values.put("pinyin", city.getPinyin());
                values.put("citycode", city.getCitycode());
                db.insert(TABLE_CITY, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            mHelper.close();
        }
    }

    /** Every stored city, in the order stored; empty before the first insertMultCity. */
    public List<City> queryAllCity() {
        return query(null, null);
    }

    /**
     * The cities whose area contains name or is contained in it, so the located "北京市" finds the
     * stored "北京" and "北京" finds "北京市". No name (not located) finds nothing.
     */
    public List<City> queryCityByQueryBuilder(String name) {
        if (TextUtils.isEmpty(name)) {
            return new ArrayList<City>();
        }
        return query("area <> '' AND (area LIKE ? OR ? LIKE '%' || area || '%')",
                new String[]{"%" + name + "%", name});
    }

    private List<City> query(String selection, String[] selectionArgs) {
        List<City> cities = new ArrayList<City>();
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE_CITY, COLUMNS, selection, selectionArgs,
                null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                cities.add(new City(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4)));
            }
        } finally {
            cursor.close();
            mHelper.close();
        }
        return cities;
    }
}
