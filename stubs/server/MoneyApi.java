/*
 * Backend stand-in (a small working replacement of the shop's server): the money paths - balance
 * and recharge, commission withdrawal, income and savings from the orders of the user's team,
 * the commission ledger and rewards, the team, and the paid shop-owner level.
 *
 * Users keep their balance in info.credit2 and their commission on hand in info.credit1. The team
 * is ShopState.agents (member -> agent): a member is 1, 2 or 3 steps below the user. Orders
 * (ShopState.orders) are read by userid, ordersn, price, status (0 unpaid, 1 paid, 2 sent,
 * 3 done, -1 invalid), createtime (seconds), goods[].title and discountprice (the member
 * discount). An order of a member earns the user price x commissionLevels[step - 1]: anticipated
 * while the order is paid or sent, credited to credit1 once it is done (credit).
 */
package server;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class MoneyApi {

    static void register(Map<String, Route> paths) {
        // Balance and recharge
        paths.put("/api/Recharge/recharge", MoneyApi::recharge);
        paths.put("/api/Personal/myRecharge", MoneyApi::myRecharge);
        paths.put("/api/Personal/getBalanceBuy", MoneyApi::balanceBuy);
        // Withdrawal and the commission ledger
        paths.put("/api/Distribution/withdrawals", MoneyApi::withdraw);
        paths.put("/api/Distribution/withdrawalsList", MoneyApi::withdrawals);
        paths.put("/api/Distribution/commissionlist", MoneyApi::commissionList);
        paths.put("/api/Distribution/CommissionDeduction", MoneyApi::deductions);
        paths.put("/api/Distribution/reward", MoneyApi::rewards);
        // Income and savings
        paths.put("/api/Distribution/GetIncomeByUser", MoneyApi::incomeByUser);
        paths.put("/api/Distribution/GetDiscountAmountByUser", MoneyApi::discountByUser);
        paths.put("/api/Distribution/GetDiscountAmountList", MoneyApi::discountList);
        paths.put("/api/Distribution/getCumulativeIncomeList", (req, s) -> incomeList(req, s, false));
        paths.put("/api/Distribution/getCumulativeIncomeListByMonth", (req, s) -> incomeList(req, s, true));
        paths.put("/api/Distribution/GetIncomeToday", MoneyApi::incomeToday);
        paths.put("/api/Distribution/GetIncomeOrder", MoneyApi::incomeOrder);
        // Distribution orders and team
        paths.put("/api/Distribution/GetDistributionOrderByUser", MoneyApi::distributionOrders);
        paths.put("/api/Distribution/order", MoneyApi::teamOrders);
        paths.put("/api/Distribution/Statistics", MoneyApi::statistics);
        paths.put("/api/Distribution/GetTeamGroups", MoneyApi::teamGroups);
        paths.put("/api/Distribution/GetTeamGroupList", MoneyApi::teamGroupList);
        paths.put("/api/Distribution/myDistribution", MoneyApi::myDistribution);
        // Shop owner
        paths.put("/api/Personal/UpdateGoldShopOwner", MoneyApi::upgrade);
        paths.put("/api/Personal/GetGoldShopOwnerInfo", MoneyApi::shopOwnerInfo);
        paths.put("/api/Personal/RemoveGoldShopOwner", MoneyApi::downgrade);
    }

    // ---- the ledger ----

    /**
     * Moves amount into (positive) or out of (negative) the user's account ("credit2" balance or
     * "credit1" commission) and records it; a balance payment of an order is record(s, u,
     * "credit2", "buy", title, ordersn, -price).
     */
    static JSONObject record(ShopState s, User u, String account, String kind, String title, String ordersn,
            double amount) {
        double after = money(u.info.getString(account)) + amount;
        u.info.put(account, format(after));
        JSONObject e = entry(s, u, account, kind, title, ordersn, Math.abs(amount));
        e.put("type", amount < 0 ? 1 : 0);
        e.put("balance", format(after));
        e.put("status", "1");
        return e;
    }

    private static JSONObject entry(ShopState s, User u, String account, String kind, String title, String ordersn,
            double amount) {
        long now = System.currentTimeMillis() / 1000;
        JSONObject e = new JSONObject(true);
        e.put("id", s.nextId());
        e.put("userid", u.id);
        e.put("account", account);
        e.put("kind", kind);
        e.put("title", title);
        e.put("ordersn", ordersn);
        e.put("amount", format(amount));
        e.put("createtime", String.valueOf(now));
        e.put("datetime", datetime(now));
        s.ledger.add(e);
        return e;
    }

    /** The user's ledger entries of that account and kinds (all kinds when none is named), newest first. */
    private static List<JSONObject> ledger(ShopState s, User u, String account, String... kinds) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject e : s.ledger) {
            if (!e.getString("userid").equals(u.id) || !e.getString("account").equals(account)) {
                continue;
            }
            boolean wanted = kinds.length == 0;
            for (String k : kinds) {
                wanted |= k.equals(e.getString("kind"));
            }
            if (wanted) {
                result.add(0, e);
            }
        }
        return result;
    }

    // ---- balance and recharge ----

    /** token, price: a recharge order to pay, {orderid}; the balance grows once it is paid. */
    private static JSONObject recharge(Request req, ShopState s) {
        User u = s.user(req);
        double price = money(req.param("price"));
        if (price <= 0) {
            return Route.reply(400, "请输入正确的充值金额");
        }
        JSONObject e = entry(s, u, "credit2", "recharge", "余额充值", "", price);
        e.put("ordersn", "CZ" + e.getString("id"));
        e.put("status", "0");
        e.put("paytype", "0");
        e.put("paytime", "");
        JSONObject data = new JSONObject(true);
        data.put("orderid", e.getString("ordersn"));
        return Route.ok(data);
    }

    /** token, page: the paid recharges, newest first. */
    private static JSONObject myRecharge(Request req, ShopState s) {
        JSONArray data = new JSONArray();
        List<JSONObject> paid = new ArrayList<>();
        for (JSONObject e : ledger(s, s.user(req), "credit2", "recharge")) {
            if ("1".equals(e.getString("status"))) {
                paid.add(e);
            }
        }
        for (JSONObject e : ShopState.page(paid, req.intParam("page", 1))) {
            JSONObject row = new JSONObject(true);
            row.put("orderid", e.getString("ordersn"));
            row.put("price", e.getString("amount"));
            row.put("paytype", e.getString("paytype"));
            row.put("status", e.getString("status"));
            row.put("createtime", e.getString("createtime"));
            row.put("paytime", e.getString("paytime"));
            data.add(row);
        }
        return Route.ok(data);
    }

    /**
     * token, page: what the balance paid (and got back). The old host (app.example) answers the
     * rows {ordersn, paytime, price}; the others {datas, totalOutcome, totalIncome} of all pages.
     */
    private static JSONObject balanceBuy(Request req, ShopState s) {
        List<JSONObject> all = ledger(s, s.user(req), "credit2", "buy", "refund");
        List<JSONObject> page = ShopState.page(all, req.intParam("page", 1));
        JSONArray rows = new JSONArray();
        if (host(req).equals("app.example")) {
            for (JSONObject e : page) {
                JSONObject row = new JSONObject(true);
                row.put("ordersn", e.getString("ordersn"));
                row.put("paytime", e.getString("createtime"));
                row.put("price", e.getString("amount"));
                rows.add(row);
            }
            return Route.ok(rows);
        }
        double out = 0;
        double in = 0;
        for (JSONObject e : all) {
            if (e.getIntValue("type") == 1) {
                out += money(e.getString("amount"));
            } else {
                in += money(e.getString("amount"));
            }
        }
        for (JSONObject e : page) {
            JSONObject row = new JSONObject(true);
            row.put("title", e.getString("title"));
            row.put("ordersn", e.getString("ordersn"));
            row.put("datetime", e.getString("datetime"));
            row.put("balance", e.getString("balance"));
            row.put("type", e.getIntValue("type"));
            row.put("paymoney", e.getString("amount"));
            rows.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("datas", rows);
        data.put("totalOutcome", format(out));
        data.put("totalIncome", format(in));
        return Route.ok(data);
    }

    // ---- withdrawal and the commission ledger ----

    /** token, balance: takes the amount from the commission on hand, to be paid to the bound bank card. */
    private static JSONObject withdraw(Request req, ShopState s) {
        User u = s.user(req);
        if (!"1".equals(u.info.getString("isbank"))) {
            return Route.reply(400, "请先绑定银行卡");
        }
        double amount = money(req.param("balance"));
        if (amount < 1) {
            return Route.reply(400, "提现金额不能小于1元");
        }
        if (amount > money(u.info.getString("credit1")) + 0.001) {
            return Route.reply(400, "可提现佣金不足，当前可提现" + u.info.getString("credit1") + "元");
        }
        JSONObject e = record(s, u, "credit1", "withdrawal", "佣金提现", "", -amount);
        e.put("ordersn", "TX" + e.getString("id"));
        e.put("statuscfg", "0");
        e.put("updatedate", "");
        e.put("description", "提现到" + u.info.getString("bankname"));
        return Route.reply(200, "申请成功");
    }

    /**
     * token, type ("" all, 1 pending, 2 reviewed, 3 paid out: statuscfg type - 1): the withdrawals.
     * The newer host (api.example, with page) answers {datas, totalPrice} of all pages.
     */
    private static JSONObject withdrawals(Request req, ShopState s) {
        List<JSONObject> all = ledger(s, s.user(req), "credit1", "withdrawal");
        JSONArray rows = new JSONArray();
        if (host(req).equals("api.example")) {
            double total = sum(all, "amount");
            for (JSONObject e : ShopState.page(all, req.intParam("page", 1))) {
                JSONObject row = new JSONObject(true);
                row.put("ordersn", e.getString("ordersn"));
                row.put("datetime", e.getString("datetime"));
                row.put("balance", e.getString("amount"));
                row.put("memo", e.getString("description"));
                row.put("statuscfg", e.getIntValue("statuscfg"));
                rows.add(row);
            }
            return datas(rows, total);
        }
        int type = req.intParam("type", 0);
        for (JSONObject e : all) {
            if (type > 0 && e.getIntValue("statuscfg") != type - 1) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("id", e.getString("id"));
            row.put("ordersn", e.getString("ordersn"));
            row.put("balance", e.getString("amount"));
            row.put("datetime", e.getString("datetime"));
            row.put("updatedate", e.getString("updatedate"));
            row.put("description", e.getString("description"));
            row.put("operatorid", "");
            row.put("operatorname", "");
            row.put("statuscfg", e.getString("statuscfg"));
            rows.add(row);
        }
        return Route.ok(rows);
    }

    /**
     * token, page, [begintime, endtime] (yyyy-MM-dd): every movement of the commission. The old
     * host (appv2.shop.example) answers rows {datetime, income, outcome, description}; the newer
     * one only the commission paid for orders and given back on refunds, {datas, total:
     * [{totalOutCome, totalIncome}]}.
     */
    private static JSONObject commissionList(Request req, ShopState s) {
        List<JSONObject> all = new ArrayList<>();
        String begin = req.param("begintime");
        String end = req.param("endtime");
        boolean older = host(req).equals("appv2.shop.example");
        String[] kinds = older ? new String[0] : new String[] {"deduction", "refund"};
        for (JSONObject e : ledger(s, s.user(req), "credit1", kinds)) {
            String day = e.getString("datetime").substring(0, 10);
            if ((begin.isEmpty() || day.compareTo(begin) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0)) {
                all.add(e);
            }
        }
        JSONArray rows = new JSONArray();
        double out = 0;
        double in = 0;
        for (JSONObject e : all) {
            if (e.getIntValue("type") == 1) {
                out += money(e.getString("amount"));
            } else {
                in += money(e.getString("amount"));
            }
        }
        for (JSONObject e : ShopState.page(all, req.intParam("page", 1))) {
            boolean outgoing = e.getIntValue("type") == 1;
            JSONObject row = new JSONObject(true);
            row.put("datetime", e.getString("datetime"));
            row.put("income", outgoing ? "0.00" : e.getString("amount"));
            row.put("outcome", outgoing ? e.getString("amount") : "0.00");
            if (older) {
                row.put("description", e.getString("title"));
            } else {
                row.put("title", e.getString("title"));
                row.put("ordersn", e.getString("ordersn"));
                row.put("type", e.getIntValue("type"));
                row.put("isNew", 0);
                row.put("balance", e.getString("balance"));
            }
            rows.add(row);
        }
        if (older) {
            return Route.ok(rows);
        }
        JSONObject total = new JSONObject(true);
        total.put("totalOutCome", format(out));
        total.put("totalIncome", format(in));
        JSONArray totals = new JSONArray();
        totals.add(total);
        JSONObject data = new JSONObject(true);
        data.put("datas", rows);
        data.put("total", totals);
        return Route.ok(data);
    }

    /** token, page: what was deducted from the commission, {datas, totalPrice}. */
    private static JSONObject deductions(Request req, ShopState s) {
        List<JSONObject> all = ledger(s, s.user(req), "credit1", "deduction");
        double total = sum(all, "amount");
        JSONArray rows = new JSONArray();
        for (JSONObject e : ShopState.page(all, req.intParam("page", 1))) {
            JSONObject row = new JSONObject(true);
            row.put("deductReason", e.getString("title"));
            row.put("createtime", e.getString("datetime"));
            row.put("price", e.getString("amount"));
            row.put("balance", e.getString("balance"));
            rows.add(row);
        }
        return datas(rows, total);
    }

    /** token, page: the rewards paid into the commission, with the user's level. */
    private static JSONObject rewards(Request req, ShopState s) {
        User u = s.user(req);
        JSONArray rows = new JSONArray();
        for (JSONObject e : ShopState.page(ledger(s, u, "credit1", "reward"), req.intParam("page", 1))) {
            JSONObject row = new JSONObject(true);
            row.put("date", e.getString("datetime"));
            row.put("income", e.getString("amount"));
            row.put("memo", e.getString("title"));
            row.put("level", u.info.getString("level"));
            row.put("levelname", u.info.getString("levelname"));
            rows.add(row);
        }
        return Route.ok(rows);
    }

    // ---- income and savings ----

    /** token: {item: accumulated (credited), anticipated, today's and this month's commission}. */
    private static JSONObject incomeByUser(Request req, ShopState s) {
        double credited = 0;
        double anticipated = 0;
        double day = 0;
        double month = 0;
        for (JSONObject row : incomes(s, s.user(req))) {
            double income = money(row.getString("distributionPrice"));
            int status = row.getIntValue("status");
            if (status == 3) {
                credited += income;
            } else if (status > 0) {
                anticipated += income;
            }
            if (status > 0 && isToday(row)) {
                day += income;
            }
            if (status > 0 && isThisMonth(row)) {
                month += income;
            }
        }
        JSONObject item = new JSONObject(true);
        item.put("accumulatedIncome", format(credited));
        item.put("anticipatedIncome", format(anticipated));
        item.put("dayIncome", format(day));
        item.put("monthIncome", format(month));
        return Route.item(item);
    }

    /** token: the member discounts of the user's own paid orders, today, this month and in all. */
    private static JSONObject discountByUser(Request req, ShopState s) {
        double day = 0;
        double month = 0;
        double total = 0;
        for (JSONObject row : discounts(s, s.user(req))) {
            double d = money(row.getString("discountAmount"));
            total += d;
            day += isToday(row) ? d : 0;
            month += isThisMonth(row) ? d : 0;
        }
        JSONObject item = new JSONObject(true);
        item.put("dayDiscountAmount", format(day));
        item.put("monthDiscountAmount", format(month));
        item.put("totalDiscountAmount", format(total));
        return Route.item(item);
    }

    /** token, page, type (1 all, 2 today, 3 this month): the discounted orders and their sum. */
    private static JSONObject discountList(Request req, ShopState s) {
        int type = req.intParam("type", 1);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : discounts(s, s.user(req))) {
            if (type == 1 || (type == 2 && isToday(row)) || (type == 3 && isThisMonth(row))) {
                rows.add(row);
            }
        }
        return listItem(rows, "discountAmount", req);
    }

    /**
     * token, page, type (0 discounts, 1 anticipated, 2 credited): all of them, or only this
     * month's; with their sum.
     */
    private static JSONObject incomeList(Request req, ShopState s, boolean thisMonth) {
        User u = s.user(req);
        int type = req.intParam("type", 0);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : type == 0 ? discounts(s, u) : incomes(s, u)) {
            int status = row.getIntValue("status");
            boolean wanted = type == 0 || (type == 1 && (status == 1 || status == 2)) || (type == 2 && status == 3);
            if (wanted && (!thisMonth || isThisMonth(row))) {
                rows.add(row);
            }
        }
        return listItem(rows, type == 0 ? "discountAmount" : "distributionPrice", req);
    }

    /** token, page, type (5 discounts, else the buyers' level 4, 0, 1, 2): today's rows and their sum. */
    private static JSONObject incomeToday(Request req, ShopState s) {
        User u = s.user(req);
        int type = req.intParam("type", 5);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : type == 5 ? discounts(s, u) : incomes(s, u)) {
            boolean wanted = type == 5 || (row.getIntValue("status") > 0 && row.getIntValue("level") == type);
            if (wanted && isToday(row)) {
                rows.add(row);
            }
        }
        return listItem(rows, type == 5 ? "discountAmount" : "distributionPrice", req);
    }

    /** token, orderid (ordersn): one team order with the buyer and goods, as FenxiaoDetail shows it. */
    private static JSONObject incomeOrder(Request req, ShopState s) {
        User u = s.user(req);
        for (JSONObject row : incomes(s, u)) {
            if (row.getString("ordersn").equals(req.param("orderid"))) {
                return Route.ok(detail(s, row));
            }
        }
        return Route.reply(404, "订单不存在");
    }

    // ---- distribution orders and team ----

    /**
     * token, page, type (0 all, 1 anticipated, 2 credited, 3 invalid), level (the buyers' level
     * 4 customer, 0 VIP, 1 direct agent, 2 second-level agent): the team's orders and their amount.
     */
    private static JSONObject distributionOrders(Request req, ShopState s) {
        int type = req.intParam("type", 0);
        int level = req.intParam("level", 4);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : incomes(s, s.user(req))) {
            int status = row.getIntValue("status");
            boolean wanted = (type == 0 && status != 0) || (type == 1 && (status == 1 || status == 2))
                    || (type == 2 && status == 3) || (type == 3 && status < 0);
            if (wanted && row.getIntValue("level") == level) {
                rows.add(row);
            }
        }
        return listItem(rows, "paymoney", req);
    }

    /** token, type ("" all, else the order status 1 to 3), page: the team's orders, older screens' rows. */
    private static JSONObject teamOrders(Request req, ShopState s) {
        int type = req.intParam("type", 0);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : incomes(s, s.user(req))) {
            int status = row.getIntValue("status");
            if ((type == 0 && status != 0) || (type > 0 && status == type)) {
                rows.add(row);
            }
        }
        JSONArray data = new JSONArray();
        for (JSONObject row : ShopState.page(rows, req.intParam("page", 1))) {
            JSONObject d = detail(s, row);
            JSONObject item = new JSONObject(true);
            item.put("price", d.getString("price"));
            item.put("createtime", row.getString("createtime"));
            item.put("orderid", row.getString("ordersn"));
            item.put("level", d.getString("level"));
            item.put("distribution", d.getJSONObject("distribution").toJSONString());
            item.put("status", d.getString("status"));
            item.put("balancecfg", d.getString("balancecfg"));
            data.add(item);
        }
        return Route.ok(data);
    }

    /** token: {count, price} of the team's valid orders, commission on hand and all commission credited. */
    private static JSONObject statistics(Request req, ShopState s) {
        User u = s.user(req);
        int count = 0;
        double price = 0;
        double credited = 0;
        for (JSONObject row : incomes(s, u)) {
            int status = row.getIntValue("status");
            if (status > 0) {
                count++;
                price += money(row.getString("paymoney"));
            }
            if (status == 3) {
                credited += money(row.getString("distributionPrice"));
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("count", String.valueOf(count));
        data.put("price", format(price));
        data.put("distribution", u.info.getString("credit1"));
        data.put("alldistribution", format(credited));
        return Route.ok(data);
    }

    /** token: {item: totalUsersNumber} of the whole team. */
    private static JSONObject teamGroups(Request req, ShopState s) {
        JSONObject item = new JSONObject(true);
        item.put("totalUsersNumber", String.valueOf(team(s, s.user(req)).size()));
        return Route.item(item);
    }

    /**
     * token, page, level (1 customers, 2 VIPs, 3 direct agents): those members with their level, their
     * orders (customers, VIPs) or team (agents), and the commission they brought.
     */
    private static JSONObject teamGroupList(Request req, ShopState s) {
        int[] levels = {-9, 4, 0, 1};
        int level = req.intParam("level", 1);
        int wanted = level >= 1 && level <= 3 ? levels[level] : -9;
        List<JSONObject> rows = new ArrayList<>();
        for (User m : team(s, s.user(req))) {
            if (memberLevel(s, m, step(s, s.user(req), m)) != wanted) {
                continue;
            }
            int kind = Math.min(3, (int) money(m.info.getString("level")));
            JSONObject row = new JSONObject(true);
            row.put("avatar", m.info.getString("avatar"));
            row.put("nickname", m.info.getString("nickname"));
            row.put("mobile", m.mobile);
            row.put("level", kind);
            row.put("totalNumber", kind < 3 ? bought(s, m) : team(s, m).size());
            row.put("totalPrice", earned(s, s.user(req), m));
            rows.add(row);
        }
        JSONObject item = new JSONObject(true);
        item.put("data", ShopState.page(rows, req.intParam("page", 1)));
        return Route.item(item);
    }

    /**
     * token, type ("" or 1 to 3 the members 1 to 3 steps below who are no plain customers, 4 the
     * customers), page: {allcount, onecoun .. fourcoun, data: rows}.
     */
    private static JSONObject myDistribution(Request req, ShopState s) {
        User u = s.user(req);
        int type = req.intParam("type", 0);
        int[] counts = new int[5];
        List<JSONObject> rows = new ArrayList<>();
        for (User m : team(s, u)) {
            int step = step(s, u, m);
            int group = memberLevel(s, m, step) == 4 ? 4 : step;
            counts[group]++;
            if (type != 0 && type != group) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("avatar", m.info.getString("avatar"));
            row.put("createtime", m.info.getString("createtime"));
            row.put("credit3", format(earned(s, u, m)));
            row.put("mobile", m.mobile);
            row.put("nickname", m.info.getString("nickname"));
            row.put("teamcount", String.valueOf(team(s, m).size()));
            rows.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("allcount", String.valueOf(team(s, u).size()));
        data.put("onecoun", String.valueOf(counts[1]));
        data.put("twocoun", String.valueOf(counts[2]));
        data.put("threecoun", String.valueOf(counts[3]));
        data.put("fourcoun", String.valueOf(counts[4]));
        data.put("data", ShopState.page(rows, req.intParam("page", 1)));
        return Route.ok(data);
    }

    // ---- shop owner ----

    /** token: an order to pay for the shop-owner level, {orderid, price}; the level is raised once it is paid. */
    private static JSONObject upgrade(Request req, ShopState s) {
        User u = s.user(req);
        if (money(u.info.getString("level")) >= 3) {
            return Route.reply(400, "您已是店主");
        }
        double price = money(s.money.getString("goldShopOwnerPrice"));
        JSONObject e = entry(s, u, "deposit", "upgrade", "升级店主", "", price);
        e.put("ordersn", "SJ" + e.getString("id"));
        e.put("status", "0");
        JSONObject data = new JSONObject(true);
        data.put("orderid", e.getString("ordersn"));
        data.put("price", e.getString("amount"));
        return Route.ok(data);
    }

    /** token: the deposit paid for the level and the cancel state (1 may cancel, 2 cancel asked). */
    private static JSONObject shopOwnerInfo(Request req, ShopState s) {
        JSONObject paid = paidUpgrade(s, s.user(req));
        if (paid == null) {
            return Route.ok("");
        }
        JSONObject data = new JSONObject(true);
        data.put("price", paid.getString("amount"));
        data.put("status", paid.containsKey("cancel") ? 2 : 1);
        return Route.ok(data);
    }

    /** token: asks to cancel the shop-owner level (the deposit goes back once the shop reviews it). */
    private static JSONObject downgrade(Request req, ShopState s) {
        JSONObject paid = paidUpgrade(s, s.user(req));
        if (paid == null) {
            return Route.reply(400, "您还不是店主");
        }
        if (paid.containsKey("cancel")) {
            return Route.reply(400, "解约申请审核中");
        }
        paid.put("cancel", datetime(System.currentTimeMillis() / 1000));
        return Route.reply(200, "已提交申请");
    }

    private static JSONObject paidUpgrade(ShopState s, User u) {
        for (JSONObject e : ledger(s, u, "deposit", "upgrade")) {
            if ("1".equals(e.getString("status"))) {
                return e;
            }
        }
        return null;
    }

    // ---- the team and its orders ----

    /** How many steps m is below u through the agents (1 to 3), or 0. */
    private static int step(ShopState s, User u, User m) {
        String id = m.id;
        for (int step = 1; step <= 3; step++) {
            id = s.agents.get(id);
            if (id == null) {
                return 0;
            }
            if (id.equals(u.id)) {
                return step;
            }
        }
        return 0;
    }

    /** The members 1 to 3 steps below u. */
    private static List<User> team(ShopState s, User u) {
        List<User> result = new ArrayList<>();
        for (User m : s.users.values()) {
            if (step(s, u, m) > 0) {
                result.add(m);
            }
        }
        return result;
    }

    /**
     * The member's level as the screens name it: a direct member is a customer (4), a VIP (0,
     * user level 2) or a direct agent (1, a shop owner, level 3 and up); members further below
     * are second (2) and third (3) level agents.
     */
    private static int memberLevel(ShopState s, User m, int step) {
        if (step > 1) {
            return step;
        }
        int level = (int) money(m.info.getString("level"));
        return level >= 3 ? 1 : level == 2 ? 0 : 4;
    }

    /** How many valid orders the member has. */
    private static int bought(ShopState s, User m) {
        int count = 0;
        for (JSONObject o : s.orders) {
            if (m.id.equals(o.getString("userid")) && o.getIntValue("status") > 0) {
                count++;
            }
        }
        return count;
    }

    /** The commission credited to u for the member's orders. */
    private static double earned(ShopState s, User u, User m) {
        double sum = 0;
        for (JSONObject row : incomes(s, u)) {
            if (row.getString("userid").equals(m.id) && row.getIntValue("status") == 3) {
                sum += money(row.getString("distributionPrice"));
            }
        }
        return Math.round(sum * 100) / 100.0;
    }

    /** Credits the commission of a team member's order, now done, to the buyer's agents 1 to 3 steps up. */
    static void credit(ShopState s, JSONObject order) {
        JSONArray rates = s.money.getJSONArray("commissionLevels");
        String id = order.getString("userid");
        for (int step = 1; step <= 3 && (id = s.agents.get(id)) != null; step++) {
            record(s, s.users.get(id), "credit1", "commission", "分销佣金", order.getString("ordersn"),
                    money(order.getString("price")) * money(rates.getString(step - 1)));
        }
    }

    /** One IncomeBean row per order (unpaid ones too, status 0) of a team member, newest first. */
    private static List<JSONObject> incomes(ShopState s, User u) {
        JSONArray rates = s.money.getJSONArray("commissionLevels");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : s.orders) {
            User buyer = s.users.get(o.getString("userid"));
            int step = buyer == null ? 0 : step(s, u, buyer);
            if (step == 0) {
                continue;
            }
            double price = money(o.getString("price"));
            JSONObject row = new JSONObject(true);
            row.put("level", memberLevel(s, buyer, step));
            row.put("step", step);
            row.put("userid", buyer.id);
            row.put("nickname", buyer.info.getString("nickname"));
            row.put("mobile", buyer.mobile);
            row.put("title", title(o));
            row.put("ordersn", o.getString("ordersn"));
            row.put("createtime", o.getLongValue("createtime"));
            row.put("paymoney", format(price));
            row.put("distributionPrice", format(price * money(rates.getString(step - 1))));
            row.put("status", o.getIntValue("status"));
            rows.add(0, row);
        }
        return rows;
    }

    /** One DiscountBean row per paid order of the user with a member discount, newest first. */
    private static List<JSONObject> discounts(ShopState s, User u) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : s.orders) {
            double discount = money(o.getString("discountprice"));
            if (!u.id.equals(o.getString("userid")) || o.getIntValue("status") <= 0 || discount <= 0) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("title", title(o));
            row.put("ordersn", o.getString("ordersn"));
            row.put("createtime", o.getLongValue("createtime"));
            row.put("paymoney", format(money(o.getString("price"))));
            row.put("discountAmount", format(discount));
            row.put("payname", o.containsKey("payname") ? o.getString("payname") : "");
            rows.add(0, row);
        }
        return rows;
    }

    /**
     * The DailyIncomeOrderDetailBean of an income row as FenxiaoDetail reads it: price the
     * commission, level the steps below the user; distribution holds the order's price, the buyer
     * and the goods.
     */
    private static JSONObject detail(ShopState s, JSONObject row) {
        JSONObject order = null;
        for (JSONObject o : s.orders) {
            if (row.getString("ordersn").equals(o.getString("ordersn"))) {
                order = o;
            }
        }
        User buyer = s.users.get(row.getString("userid"));
        JSONObject distribution = new JSONObject(true);
        distribution.put("price", row.getString("paymoney"));
        distribution.put("nickname", buyer.info.getString("nickname"));
        distribution.put("avatar", buyer.info.getString("avatar"));
        distribution.put("goods", order.containsKey("goods") ? order.getJSONArray("goods") : new JSONArray());
        int status = row.getIntValue("status");
        JSONObject data = new JSONObject(true);
        data.put("level", row.getIntValue("step"));
        data.put("distribution", distribution);
        data.put("orderid", row.getString("ordersn"));
        data.put("price", row.getString("distributionPrice"));
        data.put("status", status);
        data.put("balancecfg", status == 3 ? 1 : 0);
        return data;
    }

    private static String title(JSONObject order) {
        JSONArray goods = order.getJSONArray("goods");
        if (goods != null && !goods.isEmpty() && goods.getJSONObject(0).containsKey("title")) {
            return goods.getJSONObject(0).getString("title");
        }
        return order.getString("ordersn");
    }

    // ---- helpers ----

    /** {item: {data: the page of rows, totalPrice: the sum of key over all rows}}. */
    private static JSONObject listItem(List<JSONObject> rows, String key, Request req) {
        JSONObject item = new JSONObject(true);
        item.put("data", ShopState.page(rows, req.intParam("page", 1)));
        item.put("totalPrice", format(sum(rows, key)));
        return Route.item(item);
    }

    private static String host(Request req) {
        return req.host.split(":")[0].toLowerCase(Locale.ROOT);
    }

    private static boolean isToday(JSONObject row) {
        return day(row).equals(LocalDate.now());
    }

    private static boolean isThisMonth(JSONObject row) {
        LocalDate d = day(row);
        LocalDate now = LocalDate.now();
        return d.getYear() == now.getYear() && d.getMonth() == now.getMonth();
    }

    private static LocalDate day(JSONObject row) {
        return Instant.ofEpochSecond(row.getLongValue("createtime")).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** {data: {datas: rows, totalPrice: total}}. */
    private static JSONObject datas(JSONArray rows, double total) {
        JSONObject data = new JSONObject(true);
        data.put("datas", rows);
        data.put("totalPrice", format(total));
        return Route.ok(data);
    }

    private static double sum(List<JSONObject> rows, String key) {
        double total = 0;
        for (JSONObject row : rows) {
            total += money(row.getString(key));
        }
        return total;
    }

    private static double money(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String format(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private static String datetime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(seconds * 1000));
    }
}
