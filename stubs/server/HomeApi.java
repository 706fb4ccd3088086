/*
 * Backend stand-in (a small working replacement of the shop's server): the start and home paths -
 * banners, share and remote settings, the city table and the commission rate.
 */
package server;

import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class HomeApi {

    static void register(Map<String, Route> paths) {
        paths.put("/api/banner/getbanner", HomeApi::banners);
        paths.put("/api/banner/share", (req, s) -> Route.ok(s.share));
        paths.put("/api/Domain/getDomai", (req, s) -> Route.ok(s.domain));
        paths.put("/api/City/getCityCodes", (req, s) -> Route.ok(s.cities));
        paths.put("/api/Distribution/GetCommissionRate", (req, s) -> Route.ok(s.commissionRate));
    }

    /** The banners of the requested type; one that opens a goods shows that goods' name and prices. */
    private static JSONObject banners(Request req, ShopState s) {
        JSONArray data = new JSONArray();
        for (JSONObject banner : s.banners) {
            if (!banner.getString("type").equals(req.param("type"))) {
                continue;
            }
            JSONObject item = new JSONObject(true);
            item.putAll(banner);
            JSONObject goods = s.goods(banner.getString("msgid"));
            if (goods != null) {
                if (!item.containsKey("name")) {
                    item.put("name", goods.getString("title"));
                }
                item.put("marketprice", goods.getString("marketprice"));
                item.put("productprice", goods.getString("productprice"));
            }
            data.add(item);
        }
        return Route.ok(data);
    }
}
