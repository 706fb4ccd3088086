/*
 * Backend stand-in (a small working replacement of the shop's server): the goods detail and adding
 * it to the cart, favourites, reviews of bought goods, the community posts and materials with their
 * likes, and picture uploads.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class GoodsApi {

    static void register(Map<String, Route> paths) {
        paths.put("/api/Product/getProduct", GoodsApi::product);
        paths.put("/api/Cart/addCart", GoodsApi::addCart);
        paths.put("/api/favorite/checkFavorite", GoodsApi::checkFavorite);
        paths.put("/api/favorite/addFavorite", GoodsApi::addFavorite);
        paths.put("/api/favorite/deleteFavorite", GoodsApi::deleteFavorite);
        paths.put("/api/favorite/favoriteList", GoodsApi::favoriteList);
        paths.put("/api/Comments/getComments", GoodsApi::reviews);
        paths.put("/api/Comments/addComments", GoodsApi::addReview);
        paths.put("/api/Comments/goodsComments", GoodsApi::posts);
        paths.put("/api/Comments/myComments", GoodsApi::myPosts);
        paths.put("/api/Comments/releaseComments", GoodsApi::release);
        paths.put("/api/Comments/setFabulous", GoodsApi::like);
        paths.put("/api/upload/upload", GoodsApi::upload);
    }

    /** id: the goods with its prices, stock, pictures, content, spec and options. */
    private static JSONObject product(Request req, ShopState s) {
        JSONObject goods = s.goods(req.param("id"));
        if (goods == null) {
            return Route.reply(400, "商品不存在");
        }
        return Route.ok(goods);
    }

    /** goodsid, number, spec (the chosen option's specs): a cart line, or more of the same line. */
    private static JSONObject addCart(Request req, ShopState s) {
        User user = s.user(req);
        JSONObject goods = s.goods(req.param("goodsid"));
        if (goods == null) {
            return Route.reply(400, "商品不存在");
        }
        int number = req.intParam("number", 0);
        if (number < 1) {
            return Route.reply(400, "请选择购买数量");
        }
        JSONObject option = null;
        JSONArray options = goods.getJSONArray("options");
        for (int i = 0; i < options.size(); i++) {
            if (options.getJSONObject(i).getString("specs").equals(req.param("spec"))) {
                option = options.getJSONObject(i);
            }
        }
        if (option == null && !options.isEmpty()) {
            return Route.reply(400, "请先选择商品规格");
        }
        String optionId = option == null ? "0" : option.getString("id");
        JSONObject line = null;
        for (JSONObject c : s.carts) {
            if (c.getString("userid").equals(user.id) && c.getString("goodsid").equals(goods.getString("id"))
                    && c.getString("optionid").equals(optionId)) {
                line = c;
            }
        }
        int inCart = line == null ? 0 : line.getIntValue("total");
        int stock = Integer.parseInt(option == null ? goods.getString("total") : option.getString("stock"));
        if (inCart + number > stock) {
            return Route.reply(400, "库存不足");
        }
        if (line == null) {
            line = new JSONObject(true);
            line.put("id", s.nextId());
            line.put("userid", user.id);
            line.put("goodsid", goods.getString("id"));
            line.put("optionid", optionId);
            line.put("title", goods.getString("title"));
            line.put("option_title", option == null ? "" : option.getString("title"));
            line.put("marketprice", (option == null ? goods : option).getString("marketprice"));
            line.put("productprice", (option == null ? goods : option).getString("productprice"));
            line.put("thumb", goods.getString("thumb"));
            s.carts.add(line);
        }
        line.put("total", inCart + number);
        return Route.reply(200, "添加成功");
    }

    private static JSONObject favorite(ShopState s, User user, String goodsid) {
        for (JSONObject f : s.favorites) {
            if (f.getString("userid").equals(user.id) && f.getString("goodsid").equals(goodsid)) {
                return f;
            }
        }
        return null;
    }

    /** goodsid: the message says whether the user keeps it ("未收藏" when not). */
    private static JSONObject checkFavorite(Request req, ShopState s) {
        User user = s.user(req);
        return Route.reply(200, favorite(s, user, req.param("goodsid")) == null ? "未收藏" : "已收藏");
    }

    private static JSONObject addFavorite(Request req, ShopState s) {
        User user = s.user(req);
        if (s.goods(req.param("goodsid")) == null) {
            return Route.reply(400, "商品不存在");
        }
        if (favorite(s, user, req.param("goodsid")) != null) {
            return Route.reply(400, "已收藏");
        }
        JSONObject f = new JSONObject(true);
        f.put("userid", user.id);
        f.put("goodsid", req.param("goodsid"));
        s.favorites.add(f);
        return Route.reply(200, "收藏成功");
    }

    /** goodsid: one id, or several joined by "_". */
    private static JSONObject deleteFavorite(Request req, ShopState s) {
        User user = s.user(req);
        List<String> ids = Arrays.asList(req.param("goodsid").split("_"));
        s.favorites.removeIf(f -> f.getString("userid").equals(user.id) && ids.contains(f.getString("goodsid")));
        return Route.reply(200, "取消收藏成功");
    }

    /** page: the user's favourites, the latest first, with the goods' title, prices and picture. */
    private static JSONObject favoriteList(Request req, ShopState s) {
        User user = s.user(req);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject f : s.favorites) {
            JSONObject goods = s.goods(f.getString("goodsid"));
            if (f.getString("userid").equals(user.id) && goods != null) {
                JSONObject item = new JSONObject(true);
                item.put("goodsid", goods.getString("id"));
                item.put("title", goods.getString("title"));
                item.put("marketprice", goods.getString("marketprice"));
                item.put("productprice", goods.getString("productprice"));
                item.put("thumb", goods.getString("thumb"));
                list.add(0, item);
            }
        }
        return Route.ok(ShopState.page(list, req.intParam("page", 1)));
    }

    /** goodsid, page: the goods' reviews, the latest first. */
    private static JSONObject reviews(Request req, ShopState s) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : s.reviews) {
            if (r.getString("goodsid").equals(req.param("goodsid"))) {
                list.add(0, r);
            }
        }
        return Route.ok(ShopState.page(list, req.intParam("page", 1)));
    }

    /**
     * orderid (its ordersn or id), goodsid (joined by "_"), level, content, reply_images: a review of
     * each goods of the user's received, not yet reviewed order; the order is then reviewed.
     */
    private static JSONObject addReview(Request req, ShopState s) {
        User user = s.user(req);
        JSONObject order = null;
        for (JSONObject o : s.orders) {
            if (o.getString("userid").equals(user.id) && (req.param("orderid").equals(o.getString("ordersn"))
                    || req.param("orderid").equals(o.getString("id")))) {
                order = o;
            }
        }
        if (order == null) {
            return Route.reply(400, "订单不存在");
        }
        if (!"3".equals(order.getString("status")) || !"0".equals(order.getString("iscomment"))) {
            return Route.reply(400, "该订单不能评价");
        }
        if (req.param("content").trim().isEmpty()) {
            return Route.reply(400, "评论内容不能为空");
        }
        for (String goodsid : req.param("goodsid").split("_")) {
            JSONObject r = new JSONObject(true);
            r.put("id", s.nextId());
            r.put("goodsid", goodsid);
            r.put("orderid", order.getString("id"));
            r.put("nickname", nickname(user));
            r.put("headimgurl", user.info.getString("avatar"));
            r.put("level", req.param("level"));
            r.put("content", req.param("content"));
            r.put("images", "");
            r.put("reply_images", req.param("reply_images"));
            r.put("createtime", String.valueOf(System.currentTimeMillis() / 1000));
            s.reviews.add(r);
        }
        order.put("iscomment", "1");
        return Route.reply(200, "评价成功");
    }

    /**
     * type, page [, goodsid]: 2 the community feed (every post), 1 the official materials of the
     * goods, 0 the user's own posts about the goods; the latest first.
     */
    private static JSONObject posts(Request req, ShopState s) {
        String type = req.param("type");
        User user = "0".equals(type) ? s.user(req) : null;
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : s.posts) {
            boolean shown = "2".equals(type)
                    || ("1".equals(type) && "1".equals(p.getString("type")) && p.getString("goodsid").equals(req.param("goodsid")))
                    || ("0".equals(type) && user.id.equals(p.getString("userid")) && p.getString("goodsid").equals(req.param("goodsid")));
            if (shown) {
                JSONObject item = new JSONObject(true);
                item.putAll(p);
                item.remove("userid");
                item.put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm")
                        .format(new Date(p.getLongValue("createtime") * 1000)));
                list.add(0, item);
            }
        }
        return Route.ok(ShopState.page(list, req.intParam("page", 1)));
    }

    /** page: the user's posts, the latest first, as reviews are shown (createtime in seconds). */
    private static JSONObject myPosts(Request req, ShopState s) {
        User user = s.user(req);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : s.posts) {
            if (user.id.equals(p.getString("userid"))) {
                JSONObject item = new JSONObject(true);
                item.put("id", p.getString("id"));
                item.put("nickname", p.getString("nickname"));
                item.put("headimgurl", p.getString("avatar"));
                item.put("title", p.getString("title"));
                item.put("content", p.getString("content"));
                item.put("images", p.getString("images"));
                item.put("reply_images", "");
                item.put("createtime", p.getString("createtime"));
                list.add(0, item);
            }
        }
        return Route.ok(ShopState.page(list, req.intParam("page", 1)));
    }

    /** title, content, images (joined by "_"), goodsid: the user's new post. */
    private static JSONObject release(Request req, ShopState s) {
        User user = s.user(req);
        if (req.param("title").trim().isEmpty() || req.param("content").trim().isEmpty()) {
            return Route.reply(400, "请输入标题和内容");
        }
        JSONObject p = new JSONObject(true);
        p.put("id", s.nextId());
        p.put("type", "0");
        p.put("userid", user.id);
        p.put("nickname", nickname(user));
        p.put("avatar", user.info.getString("avatar"));
        p.put("title", req.param("title"));
        p.put("content", req.param("content"));
        p.put("images", req.param("images"));
        p.put("createtime", String.valueOf(System.currentTimeMillis() / 1000));
        p.put("goodsid", req.param("goodsid"));
        p.put("fabulous_number", "0");
        s.posts.add(p);
        return Route.reply(200, "发布成功");
    }

    /** id: the post gets one more like, once per user. */
    private static JSONObject like(Request req, ShopState s) {
        User user = s.user(req);
        for (JSONObject p : s.posts) {
            if (p.getString("id").equals(req.param("id"))) {
                String key = user.id + "/" + p.getString("id");
                if (s.likes.contains(key)) {
                    return Route.reply(400, "您已经点过赞了");
                }
                s.likes.add(key);
                p.put("fabulous_number", String.valueOf(p.getIntValue("fabulous_number") + 1));
                return Route.reply(200, "点赞成功");
            }
        }
        return Route.reply(400, "内容不存在");
    }

    /** The multipart file "image" is kept; data is its stored name (shown under <host>/upload/). */
    private static JSONObject upload(Request req, ShopState s) {
        Request.Upload image = req.files.get("image");
        if (image == null || image.bytes.length == 0) {
            return Route.reply(400, "请选择图片");
        }
        String name = image.filename.lastIndexOf('.') < 0 ? "" : image.filename.substring(image.filename.lastIndexOf('.'));
        name = "img" + s.nextId() + name.replace("_", "");
        s.uploads.put(name, image);
        return Route.ok(name);
    }

    /** The user's nickname, or the phone with its middle hidden. */
    private static String nickname(User user) {
        String nickname = user.info.getString("nickname");
        return nickname.isEmpty() ? user.mobile.substring(0, 3) + "****" + user.mobile.substring(7) : nickname;
    }
}
