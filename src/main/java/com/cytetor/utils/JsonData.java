/*
 * Static helpers that build JSON text with org.json from string lists, key arrays and maps, and
 * read a code, single strings or a data object or array back into HashMaps. Builders wrap every
 * item in an object under a caller-given key and put the results under data. Every public method
 * catches JSONException itself and prints it, then falls back to null, an empty string, 1 or
 * whatever was read before the failure, so callers must check results rather than expect
 * exceptions.
 */
package com.cytetor.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonData {

    /**
     * Example: str n, datas [a, b], id 0, sum 10 gives an object with data [{n: a}, {n: b}], start
     * "0" and end "10"; start and end are stored as strings, not numbers.
     */
    public static String setJson(String str, List<String> datas, int id, int sum) {
        try {
            JSONArray array = new JSONArray();
            for (int j = 0; j < datas.size(); j++) {
                JSONObject obj = new JSONObject();
                obj.put(str, datas.get(j));
                array.put(obj);
            }
            JSONObject object = new JSONObject();
            JSONObject obj = object.put("data", array);
            String json = obj.toString();
            object.put("start", String.valueOf(id));
            object.put("end", String.valueOf(sum));
            json = object.toString();
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same data array as the four-argument form, returned as an object holding only data.
     */
    public static String setJson(String str, List<String> datas, int id) {
        try {
            JSONArray array = new JSONArray();
            for (int j = 0; j < datas.size(); j++) {
                JSONObject obj = new JSONObject();
                obj.put(str, datas.get(j));
                array.put(obj);
            }
            JSONObject object = new JSONObject();
            JSONObject obj = object.put("data", array);
            String json = obj.toString();
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each map becomes one object holding just the listed keys; a key absent from a map yields
     * null, and org.json drops a key put with a null value, so that object simply lacks it.
     */
    public static String setJson(String[] key, List<HashMap<String, String>> map) {
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < map.size(); i++) {
                JSONObject obj = new JSONObject();
                for (int j = 0; j < key.length; j++) {
                    obj.put(key[j], map.get(i).get(key[j]));
                }
                array.put(obj);
            }
            JSONObject object = new JSONObject();
            JSONObject obj = object.put("data", array);
            String json = obj.toString();
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * 将列表中的每个值以key包装成json对象，组成json数组
     *
     * @param key
     * @param datas
     * @return
     */
    public static JSONArray  setJson(String key, List<String> datas) {
        // Unlike the String overloads, the array itself is returned with no data wrapper; null
        // only on JSONException.
        JSONArray array = new JSONArray();
        try {
            for (int j = 0; j < datas.size(); j++) {
                JSONObject obj = new JSONObject();
                obj.put(key, datas.get(j));
                array.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return array;
    }


    public static String setJson(String[] key, String[] values) {
        JSONObject object = new JSONObject();
        try {
            // Loops over values, so key must be at least as long or an uncaught
            // ArrayIndexOutOfBoundsException follows; a repeated key keeps the later value.
            for (int i = 0; i < values.length; i++) {
                object.put(key[i], values[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return object.toString();
    }

    /**
     * 获取json的属性code值
     * @param json
     * @return
     */
    public static int getCode(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // Returns 1 when the text is not a JSON object or code is missing or not numeric; a
            // numeric string such as "200" is coerced to 200.
            return object.getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
            return 1;
        }
    }

    public static String getString(String str, String key) {
        try {
            JSONObject object = new JSONObject(str);
            // Non-string values come back as their text, for example 5 as "5"; a parse failure or
            // missing key gives an empty string.
            return object.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static HashMap<String, String> getMap(String json, String[] keys) {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject obj1 = obj.getJSONObject("data");
            for (int i = 0; i < keys.length; i++) {
                // The first missing key throws and ends the loop, so for keys a, b, c with b
                // absent the map holds only a.
                map.put(keys[i], obj1.getString(keys[i]));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public static List<HashMap<String, String>> getdata(String json, String[] key) {
        List<HashMap<String, String>> lists = new ArrayList<HashMap<String, String>>();
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray array = obj.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                // Elements must be objects, since the cast is not guarded; a missing key in any
                // element stops parsing and keeps the maps already added.
                JSONObject object = (JSONObject) array.opt(i);
                HashMap<String, String> maps = new HashMap<String, String>();
                for (int j = 0; j < key.length; j++) {
                    maps.put(key[j], object.getString(key[j]));
                }
                lists.add(maps);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lists;
    }

    public static String getString(JSONObject obj, String str) {
        String data = "";
        try {
            // Returns an empty string when the key is absent.
            data = obj.getString(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    private String getUniCoding(String str) {
        if (str.length() % 4 == 0) {
            String temp1 = "\\u";
            int strLength = str.length();

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < strLength / 4; i++) {
                sb.append(temp1);
                sb.append(str.substring(i * 4, i * 4 + 4));
            }

            str = sb.toString();
        }


        return str;
    }
}
