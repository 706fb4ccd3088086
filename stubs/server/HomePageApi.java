/*
 * Backend stand-in (a small working replacement of the shop's server): the home page paths - its
 * layout (carousel, shortcuts, special activities, category grid and modules), the old home config,
 * the new goods, and the goods sold in a city.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class HomePageApi {

    static void register(Map<String, Route> paths) {
        paths.put("/api/Home/getHomePage", HomePageApi::homePage);
        paths.put("/api/banner/index", HomePageApi::oldHomeConfig);
        paths.put("/api/Product/newProduct", HomePageApi::newGoods);
        paths.put("/api/City/getCityGoodList", HomePageApi::cityGoods);
    }

    /** {"code":200,"item":{banner, categoryClass, modules}}: the home page as the categories and banners stand. */
    private static JSONObject homePage(Request req, ShopState s) {
        JSONObject config = s.homePage;

        JSONArray swiper = new JSONArray();
        for (JSONObject banner : bannersOfType(s, "1")) {
            JSONObject item = new JSONObject(true);
            item.put("image", banner.getString("logourl"));
            item.put("goods_id", banner.getString("msgid"));
            swiper.add(item);
        }
        JSONArray specials = new JSONArray();
        for (JSONObject banner : bannersOfType(s, "2")) {
            if (s.goods(banner.getString("msgid")) != null) {
                JSONObject item = new JSONObject(true);
                item.put("goodsid", banner.getString("msgid"));
                item.put("image", banner.getString("logourl"));
                specials.add(item);
            }
        }
        JSONObject banner = new JSONObject(true);
        banner.put("banner_swiper", swiper);
        banner.put("banner_operation_items", config.getJSONArray("operations"));
        banner.put("upgrade_shop_owner", config.getJSONObject("upgradeShopOwner"));
        banner.put("special_activities", specials);

        JSONArray topClass = new JSONArray();
        JSONArray otherClass = new JSONArray();
        JSONArray modules = new JSONArray();
        JSONObject style = config.getJSONObject("moduleStyle");
        for (JSONObject top : s.categories) {
            if (!top.getString("parentid").equals("0")) {
                continue;
            }
            topClass.add(classItem(s, top, "pcate"));
            JSONArray subClass = new JSONArray();
            for (JSONObject sub : s.categories) {
                if (sub.getString("parentid").equals(top.getString("id"))) {
                    otherClass.add(classItem(s, sub, "ccate"));
                    subClass.add(classItem(s, sub, "ccate"));
                }
            }
            JSONObject module = new JSONObject(true);
            module.putAll(style);
            module.put("main_title_prefix", top.getString("name"));
            module.put("sub_title_suffix", "共" + countGoods(s, "pcate", top.getString("id")) + "件");
            module.put("sub_class_id", top.getString("id"));
            module.put("sub_class_title", top.getString("name"));
            module.put("sub_class", subClass);
            modules.add(module);
        }
        JSONObject categoryClass = new JSONObject(true);
        categoryClass.put("class_main_background", config.getString("classMainBackground"));
        categoryClass.put("class_title_image", config.getString("classTitleImage"));
        categoryClass.put("top_class", topClass);
        categoryClass.put("other_class", otherClass);

        JSONObject item = new JSONObject(true);
        item.put("banner", banner);
        item.put("categoryClass", categoryClass);
        item.put("modules", modules);
        return Route.item(item);
    }

    /** A category as a home entry: its id, name, picture and how many goods it holds. */
    private static JSONObject classItem(ShopState s, JSONObject category, String field) {
        JSONObject item = new JSONObject(true);
        item.put("class_id", category.getString("id"));
        item.put("title", category.getString("name"));
        item.put("main_title", category.getString("name"));
        item.put("sub_title", countGoods(s, field, category.getString("id")) + "件商品");
        item.put("icon", category.getString("thumb"));
        return item;
    }

    private static int countGoods(ShopState s, String field, String categoryId) {
        int n = 0;
        for (JSONObject g : s.goods) {
            if (categoryId.equals(g.getString(field))) {
                n++;
            }
        }
        return n;
    }

    /**
     * The old home config, one entry per keyword: homepush (the pushed goods), goodscategorylist
     * (the top categories) and appbanner (the promotion banners). The pushed goods' picture is a whole
     * URL (the popup loads it as it is).
     */
    private static JSONObject oldHomeConfig(Request req, ShopState s) {
        JSONArray push = new JSONArray();
        JSONObject pushed = s.goods(s.homePage.getString("pushGoods"));
        if (pushed != null) {
            JSONObject item = new JSONObject(true);
            item.put("msgid", pushed.getString("id"));
            item.put("name", pushed.getString("title"));
            item.put("logourl", "http://app.example/" + pushed.getString("thumb"));
            item.put("marketprice", pushed.getString("marketprice"));
            item.put("productprice", pushed.getString("productprice"));
            push.add(item);
        }
        JSONArray categories = new JSONArray();
        for (JSONObject c : s.categories) {
            if (c.getString("parentid").equals("0")) {
                JSONObject item = new JSONObject(true);
                item.put("msgid", c.getString("id"));
                item.put("name", c.getString("name"));
                categories.add(item);
            }
        }
        JSONArray appBanner = new JSONArray();
        for (JSONObject b : bannersOfType(s, "2")) {
            JSONObject item = new JSONObject(true);
            item.put("msgid", b.getString("msgid"));
            item.put("logourl", b.getString("logourl"));
            appBanner.add(item);
        }
        JSONArray data = new JSONArray();
        data.add(entry("homepush", push));
        data.add(entry("goodscategorylist", categories));
        data.add(entry("appbanner", appBanner));
        return Route.ok(data);
    }

    private static JSONObject entry(String keywords, JSONArray items) {
        JSONObject entry = new JSONObject(true);
        entry.put("keywords", keywords);
        entry.put("data", items);
        return entry;
    }

    /** The goods newest first (the highest id is the newest), paged. */
    private static JSONObject newGoods(Request req, ShopState s) {
        List<JSONObject> all = new ArrayList<>(s.goods);
        all.sort((a, b) -> Integer.compare(b.getIntValue("id"), a.getIntValue("id")));
        return Route.ok(summaries(ShopState.page(all, req.intParam("page", 1))));
    }

    /** The goods sold in the city of cityCode, paged; a code the city table lacks is an error. */
    private static JSONObject cityGoods(Request req, ShopState s) {
        String cityCode = req.param("cityCode");
        boolean known = false;
        for (JSONObject city : s.cities) {
            known |= city.getString("citycode").equals(cityCode);
        }
        if (!known) {
            throw new Route.Fail(400, "请选择城市");
        }
        List<JSONObject> inCity = new ArrayList<>();
        for (JSONObject g : s.goods) {
            if (g.getJSONArray("cities").contains(cityCode)) {
                inCity.add(g);
            }
        }
        return Route.ok(summaries(ShopState.page(inCity, req.intParam("page", 1))));
    }

    /** The fields of a goods that a goods list shows. */
    private static JSONArray summaries(List<JSONObject> goods) {
        JSONArray data = new JSONArray();
        for (JSONObject g : goods) {
            JSONObject item = new JSONObject(true);
            for (String key : new String[] {"id", "title", "thumb", "marketprice", "productprice", "costprice", "sales", "total"}) {
                item.put(key, g.get(key));
            }
            data.add(item);
        }
        return data;
    }

    private static List<JSONObject> bannersOfType(ShopState s, String type) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject b : s.banners) {
            if (b.getString("type").equals(type)) {
                result.add(b);
            }
        }
        return result;
    }
}
