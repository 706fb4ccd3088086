/*
 * Backend stand-in (a small working replacement of the shop's server): the pet-care stores - lists by
 * city or near a position, detail, comments and likes - and their service reservations. Each store of
 * the seed has its services ("baths") with daily time periods and their places; a period's places left
 * are its places less the live bookings of that day. Bookings are kept in ShopState.reservations.
 */
package server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class StoreApi {

    /** Stores farther than this from the user's position are not "nearby". */
    private static final double NEARBY_KM = 50;

    /** Booking status: 0 booked, 1 done (its time has passed), 2 cancelled. */
    private static final int BOOKED = 0;
    private static final int DONE = 1;
    private static final int CANCELLED = 2;

    static void register(Map<String, Route> paths) {
        paths.put("/api/Store/getStoreListByCityCode", StoreApi::storesOfCity);
        paths.put("/api/Store/getStoreList", StoreApi::storesNearby);
        paths.put("/api/Store/getStoreDetail", StoreApi::storeDetail);
        paths.put("/api/Store/getStoreComments", StoreApi::comments);
        paths.put("/api/Store/addStoreComment", StoreApi::addComment);
        paths.put("/api/Store/storeThumbsUp", StoreApi::thumbsUp);
        paths.put("/api/Reservation/getBathByStoreId", StoreApi::baths);
        paths.put("/api/Reservation/getStoreBathConfig", StoreApi::bathConfig);
        paths.put("/api/Reservation/getBathByID", StoreApi::days);
        paths.put("/api/Reservation/submitReservation", StoreApi::submit);
        paths.put("/api/Reservation/myBathOrder", StoreApi::myBookings);
        paths.put("/api/Reservation/cancelReservation", StoreApi::cancel);
        paths.put("/api/Reservation/addBathComments", StoreApi::rateBooking);
    }

    /** A refused booking: the submit screen shows "msg". */
    private static JSONObject refused(String msg) {
        JSONObject reply = Route.reply(400, msg);
        reply.put("msg", msg);
        return reply;
    }

    private static JSONObject store(ShopState s, String id) {
        for (JSONObject store : s.stores) {
            if (store.getString("storeID").equals(id)) {
                return store;
            }
        }
        throw new Route.Fail(404, "门店不存在");
    }

    private static JSONObject listed(JSONObject store) {
        JSONObject item = new JSONObject(true);
        for (String key : new String[] {"storeID", "storeName", "starLevel", "activityType", "activityType_icon",
                "storeImg", "storeNotice"}) {
            item.put(key, store.get(key));
        }
        return item;
    }

    private static JSONObject storesOfCity(Request req, ShopState s) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject store : s.stores) {
            if (store.getString("cityCode").equals(req.param("cityCode"))) {
                found.add(listed(store));
            }
        }
        return Route.item(ShopState.page(found, req.intParam("page", 1)));
    }

    /** The stores within NEARBY_KM of the position, nearest first, each with its distance in km. */
    private static JSONObject storesNearby(Request req, ShopState s) {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(req.param("latitude"));
            lng = Double.parseDouble(req.param("longitude"));
        } catch (NumberFormatException e) {
            throw new Route.Fail(400, "缺少位置");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject store : s.stores) {
            double km = distanceKm(lat, lng, store.getDoubleValue("latitude"), store.getDoubleValue("longitude"));
            if (km <= NEARBY_KM) {
                JSONObject item = listed(store);
                item.put("distance", Math.round(km * 100) / 100.0);
                found.add(item);
            }
        }
        found.sort(Comparator.comparingDouble(o -> o.getDoubleValue("distance")));
        return Route.item(ShopState.page(found, req.intParam("page", 1)));
    }

    /** Great-circle distance (haversine, earth radius 6371 km). */
    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static JSONObject storeDetail(Request req, ShopState s) {
        JSONObject store = store(s, req.param("storeID"));
        JSONObject item = new JSONObject(true);
        item.put("storeName", store.get("storeName"));
        item.put("storeAddress", store.get("address"));
        for (String key : new String[] {"storeImg", "phone", "businessDay", "storeNotice", "rotatingPicture",
                "latitude", "longitude"}) {
            item.put(key, store.get(key));
        }
        return Route.item(item);
    }

    /** The store's comments, newest first, a page of "pagesize"; "total" counts them all. */
    private static JSONObject comments(Request req, ShopState s) {
        String storeId = store(s, req.param("storeID")).getString("storeID");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject comment : s.storeComments) {
            if (comment.getString("storeID").equals(storeId)) {
                found.add(0, comment);
            }
        }
        int size = Math.max(1, req.intParam("pagesize", ShopState.PAGE_SIZE));
        int from = (Math.max(1, req.intParam("currentpage", 1)) - 1) * size;
        JSONObject reply = Route.item(found.subList(Math.min(from, found.size()), Math.min(from + size, found.size())));
        reply.put("total", found.size());
        return reply;
    }

    private static JSONObject addComment(Request req, ShopState s) {
        User user = s.user(req);
        String storeId = store(s, req.param("storeID")).getString("storeID");
        String content = req.param("paramContent").trim();
        if (content.isEmpty()) {
            throw new Route.Fail(400, "请填写评价内容");
        }
        int id = 0;
        for (JSONObject comment : s.storeComments) {
            id = Math.max(id, comment.getIntValue("id"));
        }
        JSONObject comment = new JSONObject(true);
        comment.put("id", String.valueOf(id + 1));
        comment.put("storeID", storeId);
        String nickname = user.info.getString("nickname");
        comment.put("nickname", nickname.isEmpty()
                ? "会员_" + user.mobile.substring(0, 3) + "****" + user.mobile.substring(user.mobile.length() - 4)
                : nickname);
        comment.put("avatar", user.info.getString("avatar"));
        comment.put("paramContent", content);
        comment.put("createTime", String.valueOf(Instant.now().getEpochSecond()));
        float score;
        try {
            score = Float.parseFloat(req.param("storeScore"));
        } catch (NumberFormatException e) {
            score = 0;
        }
        comment.put("storeScore", String.valueOf(Math.round(score)));
        comment.put("thumbsList", new JSONArray());
        s.storeComments.add(comment);
        return Route.reply(200, "评价成功");
    }

    /** thumbsUp 1 adds the user's like to the comment, 0 takes it back. */
    private static JSONObject thumbsUp(Request req, ShopState s) {
        User user = s.user(req);
        String storeId = store(s, req.param("storeID")).getString("storeID");
        for (JSONObject comment : s.storeComments) {
            if (comment.getString("storeID").equals(storeId) && comment.getString("id").equals(req.param("commentid"))) {
                JSONArray thumbs = comment.getJSONArray("thumbsList");
                thumbs.removeIf(t -> ((JSONObject) t).getString("userID").equals(user.id));
                if (req.intParam("thumbsUp", 1) == 1) {
                    JSONObject thumb = new JSONObject(true);
                    thumb.put("userID", user.id);
                    thumbs.add(thumb);
                }
                return Route.reply(200, "success");
            }
        }
        throw new Route.Fail(404, "评论不存在");
    }

    private static JSONObject bath(JSONObject store, String bathId) {
        for (Object b : store.getJSONArray("baths")) {
            if (((JSONObject) b).getString("bathId").equals(bathId)) {
                return (JSONObject) b;
            }
        }
        throw new Route.Fail(404, "服务项目不存在");
    }

    /** The store's self-service bath (its name holds "自助"), or null. */
    private static JSONObject selfBath(JSONObject store) {
        for (Object b : store.getJSONArray("baths")) {
            if (((JSONObject) b).getString("bathName").contains("自助")) {
                return (JSONObject) b;
            }
        }
        return null;
    }

    private static JSONObject period(JSONObject bath, String startTime, String endTime) {
        for (Object p : bath.getJSONArray("periods")) {
            JSONObject period = (JSONObject) p;
            if (period.getString("startTime").equals(startTime) && period.getString("endTime").equals(endTime)) {
                return period;
            }
        }
        return null;
    }

    private static JSONObject baths(Request req, ShopState s) {
        JSONObject store = store(s, req.param("storeId"));
        JSONArray data = new JSONArray();
        for (Object b : store.getJSONArray("baths")) {
            JSONObject item = new JSONObject(true);
            item.putAll((JSONObject) b);
            item.remove("periods");
            item.put("storeId", store.getString("storeID"));
            data.add(item);
        }
        return Route.ok(data);
    }

    private static JSONObject bathConfig(Request req, ShopState s) {
        return Route.ok(store(s, req.param("storeId")).getJSONObject("bathConfig"));
    }

    private static long epochSecond(LocalDate day, String time) {
        return day.atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    private static long dayStart(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /** The places of the period on the day less its live bookings. */
    private static int placesLeft(ShopState s, JSONObject store, JSONObject bath, long day, JSONObject period) {
        int left = period.getIntValue("places");
        for (JSONObject booking : s.reservations) {
            if (booking.getString("storeId").equals(store.getString("storeID"))
                    && booking.getString("bathId").equals(bath.getString("bathId"))
                    && booking.getLongValue("date") == day
                    && booking.getString("startTime").equals(period.getString("startTime"))
                    && status(booking) == BOOKED) {
                left--;
            }
        }
        return left;
    }

    /** Open: not begun yet and a place left. */
    private static boolean open(ShopState s, JSONObject store, JSONObject bath, LocalDate day, JSONObject period) {
        return epochSecond(day, period.getString("startTime")) > Instant.now().getEpochSecond()
                && placesLeft(s, store, bath, dayStart(day), period) > 0;
    }

    /** The bath's days from today ("reservationDays" of the store), each with its periods open or not. */
    private static JSONObject days(Request req, ShopState s) {
        JSONObject store = store(s, req.param("storeId"));
        JSONObject bath = bath(store, req.param("bathId"));
        JSONObject self = selfBath(store);
        JSONArray data = new JSONArray();
        LocalDate today = LocalDate.now();
        for (int i = 0; i < store.getIntValue("reservationDays"); i++) {
            LocalDate day = today.plusDays(i);
            JSONObject item = new JSONObject(true);
            item.put("date_main_title", i == 0 ? "今天" : i == 1 ? "明天"
                    : day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.CHINA));
            item.put("date_sub_title", dayStart(day));
            JSONArray periods = new JSONArray();
            for (Object p : bath.getJSONArray("periods")) {
                JSONObject period = (JSONObject) p;
                JSONObject out = new JSONObject(true);
                out.put("startTime", period.getString("startTime"));
                out.put("endTime", period.getString("endTime"));
                out.put("isReservation", open(s, store, bath, day, period) ? 1 : 0);
                JSONObject selfPeriod = self == null || self == bath ? null
                        : period(self, period.getString("startTime"), period.getString("endTime"));
                out.put("isSelfBath", selfPeriod != null && open(s, store, self, day, selfPeriod) ? 1 : 0);
                periods.add(out);
            }
            item.put("periods", periods);
            data.add(item);
        }
        return Route.ok(data);
    }

    /** Books the period of the day (the self-service bath when isTrunBath is 1); refuses a full or past one. */
    private static JSONObject submit(Request req, ShopState s) {
        User user = s.user(req);
        JSONObject store = store(s, req.param("storeId"));
        JSONObject bath = bath(store, req.param("bathId"));
        if (req.intParam("isTrunBath", 0) == 1) {
            bath = selfBath(store);
            if (bath == null) {
                return refused("该门店没有自助洗浴");
            }
        }
        JSONObject period = period(bath, req.param("reservationStartTime"), req.param("reservationEndTime"));
        if (period == null) {
            return refused("没有这个预约时段");
        }
        LocalDate day = Instant.ofEpochSecond(req.intParam("reservationDate", 0)).atZone(ZoneId.systemDefault())
                .toLocalDate();
        long start = epochSecond(day, period.getString("startTime"));
        if (start <= Instant.now().getEpochSecond()) {
            return refused("该时段已过，请选择其他时段");
        }
        if (placesLeft(s, store, bath, dayStart(day), period) <= 0) {
            return refused("该时段已约满，请选择其他时段");
        }
        JSONObject booking = new JSONObject(true);
        booking.put("orderNo", "RB" + s.nextId());
        booking.put("userid", user.id);
        booking.put("storeId", store.getString("storeID"));
        booking.put("bathId", bath.getString("bathId"));
        booking.put("bathName", bath.getString("bathName"));
        booking.put("bathIcon", bath.getString("bathIcon"));
        booking.put("storeAddress", store.getString("address"));
        booking.put("date", dayStart(day));
        booking.put("startTime", period.getString("startTime"));
        booking.put("endTime", period.getString("endTime"));
        booking.put("appointmentStartTime", start);
        booking.put("appointmentEndTime", epochSecond(day, period.getString("endTime")));
        booking.put("remarks", req.param("remarks"));
        booking.put("status", BOOKED);
        booking.put("commentId", 0);
        s.reservations.add(booking);
        JSONObject data = new JSONObject(true);
        data.put("orderNo", booking.getString("orderNo"));
        return Route.ok(data);
    }

    /** A booked one whose time is over is done. */
    private static int status(JSONObject booking) {
        int status = booking.getIntValue("status");
        if (status == BOOKED && booking.getLongValue("appointmentEndTime") <= Instant.now().getEpochSecond()) {
            return DONE;
        }
        return status;
    }

    /** The user's bookings of the tab (0 booked, 1 done, 2 cancelled or expired), newest first. */
    private static JSONObject myBookings(Request req, ShopState s) {
        User user = s.user(req);
        int type = req.intParam("type", BOOKED);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject booking : s.reservations) {
            int status = status(booking);
            if (booking.getString("userid").equals(user.id) && (status == type || type == CANCELLED && status > DONE)) {
                JSONObject item = new JSONObject(true);
                for (String key : new String[] {"orderNo", "bathName", "bathIcon", "storeAddress",
                        "appointmentStartTime", "commentId"}) {
                    item.put(key, booking.get(key));
                }
                item.put("status", status);
                found.add(0, item);
            }
        }
        return Route.ok(ShopState.page(found, req.intParam("page", 1)));
    }

    private static JSONObject booking(Request req, ShopState s) {
        User user = s.user(req);
        for (JSONObject booking : s.reservations) {
            if (booking.getString("orderNo").equals(req.param("orderid")) && booking.getString("userid").equals(user.id)) {
                return booking;
            }
        }
        throw new Route.Fail(404, "预约不存在");
    }

    private static JSONObject cancel(Request req, ShopState s) {
        JSONObject booking = booking(req, s);
        if (status(booking) != BOOKED) {
            throw new Route.Fail(400, "该预约不能取消");
        }
        booking.put("status", CANCELLED);
        booking.put("cancel_remark", req.param("cancel_remark"));
        return Route.reply(200, "取消成功");
    }

    private static JSONObject rateBooking(Request req, ShopState s) {
        JSONObject booking = booking(req, s);
        if (status(booking) != DONE || booking.getIntValue("commentId") != 0) {
            throw new Route.Fail(400, "该预约不能评价");
        }
        if (req.param("content").trim().isEmpty()) {
            throw new Route.Fail(400, "请填写评价内容");
        }
        booking.put("commentId", Integer.parseInt(s.nextId()));
        booking.put("starRating", req.param("starRating"));
        booking.put("comment", req.param("content").trim());
        return Route.reply(200, "评价成功");
    }
}
