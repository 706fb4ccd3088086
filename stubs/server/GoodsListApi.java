/*
 * Backend stand-in (a small working replacement of the shop's server): the category tree, the
 * brands, and the goods lists - by category, brand and agent flag, by name (search), sorted by
 * sales or price, paged.
 */
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class GoodsListApi {

    static void register(Map<String, Route> paths) {
        paths.put("/api/Category/getCategory", GoodsListApi::categories);
        paths.put("/api/brand/getBrand", GoodsListApi::brands);
        paths.put("/api/Product/getProductList", (req, s) -> Route.ok(goodsList(req, s, false)));
        paths.put("/api/Product/getHomeProductList", (req, s) -> Route.ok(goodsList(req, s, false)));
        paths.put("/api/Product/getRecommendProduct", (req, s) -> Route.ok(goodsList(req, s, true)));
        paths.put("/api/Product/search", GoodsListApi::search);
    }

    /** The children of parentid, or the top categories when it is not sent; advimg is the category's picture. */
    private static JSONObject categories(Request req, ShopState s) {
        String parent = req.param("parentid").isEmpty() ? "0" : req.param("parentid");
        JSONArray data = new JSONArray();
        for (JSONObject c : s.categories) {
            if (c.getString("parentid").equals(parent)) {
                JSONObject item = new JSONObject(true);
                item.putAll(c);
                item.put("advimg", c.getString("thumb"));
                data.add(item);
            }
        }
        return Route.ok(data);
    }

    /**
     * categoryid "": every brand by letter. A category id: the brands that have goods in it, or with
     * version 1 those brands grouped by its sub-categories ({categoryname, brand[]}), paged.
     */
    private static JSONObject brands(Request req, ShopState s) {
        String category = req.param("categoryid");
        if (category.isEmpty()) {
            List<JSONObject> all = new ArrayList<>(s.brands);
            all.sort(Comparator.comparing(b -> b.getString("letter")));
            return Route.ok(all);
        }
        if (!req.param("version").equals("1")) {
            return Route.ok(brandsIn(s, category));
        }
        List<JSONObject> groups = new ArrayList<>();
        List<JSONObject> subs = new ArrayList<>();
        for (JSONObject c : s.categories) {
            if (c.getString("parentid").equals(category)) {
                subs.add(c);
            }
        }
        if (subs.isEmpty()) {
            for (JSONObject c : s.categories) {
                if (c.getString("id").equals(category)) {
                    subs.add(c);
                }
            }
        }
        for (JSONObject c : subs) {
            List<JSONObject> brands = brandsIn(s, c.getString("id"));
            if (!brands.isEmpty()) {
                JSONObject group = new JSONObject(true);
                group.put("categoryname", c.getString("name"));
                group.put("brand", brands);
                groups.add(group);
            }
        }
        return Route.ok(ShopState.page(groups, req.intParam("page", 1)));
    }

    private static List<JSONObject> brandsIn(ShopState s, String category) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject b : s.brands) {
            for (JSONObject g : s.goods) {
                if (g.getString("brandid").equals(b.getString("id")) && inCategory(g, category)) {
                    result.add(new JSONObject(new LinkedHashMap<>(b))); // a copy: fastjson writes a repeat as {"$ref"}
                    break;
                }
            }
        }
        return result;
    }

    private static boolean inCategory(JSONObject goods, String category) {
        return goods.getString("pcate").equals(category) || goods.getString("ccate").equals(category);
    }

    /** Goods whose names hold the word, paged; an empty word is refused. */
    private static JSONObject search(Request req, ShopState s) {
        String word = req.param("title").trim();
        if (word.isEmpty()) {
            throw new Route.Fail(400, "请输入搜索关键字");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject g : s.goods) {
            if (g.getString("title").contains(word)) {
                found.add(item(g));
            }
        }
        return Route.ok(ShopState.page(found, req.intParam("page", 1)));
    }

    /**
     * The page of goods in category pcate (top or sub) of brand brandid (each when sent), agent goods
     * only with agentcfg 2, sorted by sales or marketprice ("asc"/"desc"); else in the shop's order,
     * or best-selling first for the recommendations.
     */
    private static List<JSONObject> goodsList(Request req, ShopState s, boolean recommend) {
        String pcate = req.param("pcate");
        String brand = req.param("brandid");
        boolean agent = req.param("agentcfg").equals("2");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : s.goods) {
            if ((pcate.isEmpty() || inCategory(g, pcate))
                    && (brand.isEmpty() || g.getString("brandid").equals(brand))
                    && (!agent || g.getString("agentcfg").equals("2"))) {
                list.add(g);
            }
        }
        String key = null;
        String order = "";
        if (!req.param("sales").isEmpty()) {
            key = "sales";
            order = req.param("sales");
        } else if (!req.param("marketprice").isEmpty()) {
            key = "marketprice";
            order = req.param("marketprice");
        } else if (recommend) {
            key = "sales";
            order = "desc";
        }
        if (key != null) {
            String field = key;
            Comparator<JSONObject> by = Comparator.comparingDouble(g -> g.getDoubleValue(field));
            list.sort(order.equals("desc") ? by.reversed() : by);
        }
        List<JSONObject> data = new ArrayList<>();
        for (JSONObject g : ShopState.page(list, req.intParam("page", 1))) {
            data.add(item(g));
        }
        return data;
    }

    /** A goods as the lists show it (GoodsBean). */
    private static JSONObject item(JSONObject g) {
        JSONObject item = new JSONObject(true);
        for (String k : new String[] {"id", "title", "thumb", "marketprice", "productprice", "costprice",
                "sales", "total", "brandid", "pcate", "ccate", "agentcfg"}) {
            item.put(k, g.get(k));
        }
        return item;
    }
}
