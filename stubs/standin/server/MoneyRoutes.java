/*
 * Stand-in for the app's backend servers: money (the merchant's balance and commission,
 * account recharges, deposits, withdrawals and payout channels, order payments by balance,
 * Alipay, WeChat or customer QR code, phone and data recharges, the device package purchase).
 * Alipay and WeChat payments are created unpaid; only Store.markPaid (a test's own call, or
 * POST /standin/markPaid) marks them paid. The merchant's own balance is debited for real.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class MoneyRoutes {

    private MoneyRoutes() {
    }

    /**
     * Merchant levels by deposit: level, name, deposit needed (yuan), activations needed.
     */
    static final String[][] LEVELS = {{"1", "普通商户", "0", "0"}, {"2", "银牌商户", "500", "10"}, {"3", "金牌商户", "2000", "50"}};

    /**
     * Recharge face values (fen, as the recharge pages read them) and the discount applied to
     * each (in thousandths: "980" is 98%, so the pages' yuan * discount / 10 is the price in fen).
     */
    static final String[][] PHONE_FEES = {{"1000", "990"}, {"2000", "990"}, {"3000", "985"}, {"5000", "980"}, {"10000", "980"}, {"20000", "975"}, {"30000", "975"}};

    /**
     * Data packages: product code, size, unit, price (yuan).
     */
    static final String[][] FLOW_PRODUCTS = {{"F100M", "100", "M", "5"}, {"F500M", "500", "M", "20"}, {"F1G", "1", "G", "30"}, {"F2G", "2", "G", "50"}};

    static void register(final StandInServer server) {
        final Store store = server.store();

        // ---------------------------------------------------------------- account
        // amounts in whole fen, as the account tabs and the withdraw page read them
        server.route("/qweas/c/account/info", true, call -> {
            Store.User user = call.user();
            int valid = 0;
            int invalid = 0;
            for (Store.Order o : store.orders.values()) {
                if (user.userId.equals(o.userId) && Store.isCardSale(o.kind)) {
                    if (o.activated) valid++;
                    else if (o.closed) invalid++;
                }
            }
            return Json.obj("card", Json.obj("valid", String.valueOf(valid), "invalid", String.valueOf(invalid), "levelCount", String.valueOf(user.merchantLevel)),
                    "incomeTot", String.valueOf(user.income), "incomeAllowTake", String.valueOf(user.income - user.incomeWithdrawn - user.incomeFrozen),
                    "incomeWithdraw", String.valueOf(user.incomeWithdrawn), "incomeFreezen", String.valueOf(user.incomeFrozen),
                    "accountBalance", String.valueOf(user.balance), "deviceDeposit", String.valueOf(user.deposit), "depositFee", String.valueOf(user.deposit),
                    "thresholdValue", LEVELS[Math.min(user.merchantLevel, LEVELS.length - 1)][3], "deviceDepositState", user.deposit > 0 ? "1" : "0");
        });
        server.route("/qweas/c/account/spentRecords", true, call -> {
            // the month asked for as yyyyMM
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject r : call.user().spentRecords) {
                if (Store.month(Json.str(r, "createTime")).replace("-", "").equals(call.str("accountNumberId"))) list.add(r);
            }
            return list;
        });
        server.route("/qweas/c/connection/info", true, call -> {
            Store.User user = call.user();
            List<Store.User> direct = AccountRoutes.invitees(store, user);
            List<Store.User> team = new ArrayList<>(direct);
            for (int i = 0; i < team.size(); i++) {
                for (Store.User u : AccountRoutes.invitees(store, team.get(i))) {
                    if (!team.contains(u) && u != user) team.add(u);
                }
            }
            return Json.obj("direct", levels(direct), "team", levels(team),
                    "card", Json.obj("valid", String.valueOf(AccountRoutes.activatedCount(store, user)), "levelCount", String.valueOf(user.merchantLevel)));
        });
        server.route("/qweas/c/account/deposit", true, call -> {
            Store.User user = call.user();
            String threshold = LEVELS[Math.min(user.merchantLevel, LEVELS.length - 1)][3];
            long need = Math.max(0, Long.parseLong(threshold) - AccountRoutes.activatedCount(store, user));
            return Json.obj("depositFee", String.valueOf(user.deposit), "needValue", String.valueOf(need), "thresholdValue", threshold,
                    "backTransactionId", "", "backMoneyTime", "", "userId", user.userId, "meetCondTime", need == 0 ? Store.now() : "",
                    "depositState", user.deposit <= 0 ? "0" : need > 0 ? "1" : "2");
        });
        server.route("/eas/c/account/get", true, call -> {
            Store.User user = call.user();
            store.sendCode(user.phone, "withdraw");
            return Json.obj("phone", Checks.mask(user.phone), "accountBalance", Store.yuan(user.balance), "incomeAllowTake", Store.yuan(user.income - user.incomeWithdrawn - user.incomeFrozen),
                    "withdrawLimit", user.withdrawLimit, "payInfoList", user.payChannels);
        });
        server.route("/ocs/c/pay/getLeftFee", true, call -> {
            Store.User user = call.user();
            Store.Order order = store.order(call.str("sysOrderId"));
            JsonObject data = Json.obj("leftFee", String.valueOf(user.balance));
            if (order != null) {
                data.addProperty("payFee", Store.yuan(order.amount));
                data.addProperty("enough", user.balance >= order.amount ? "1" : "0");
            }
            return data;
        });

        // ---------------------------------------------------------------- account recharge
        server.route("/ocs/c/recharge/toAccount", true, call -> {
            long fen = Long.parseLong(call.need("total"));
            if (fen <= 0) {
                throw new ApiError("500", "充值金额必须大于0");
            }
            Store.Order order = store.createOrder(call.user().userId, "accountRecharge", call.user().phone, Store.yuan(fen));
            Store.Payment payment = store.createPayment(call.user().userId, order.id, "alipay", "accountRecharge", fen);
            return aliPay(payment, "开卡帐户充值");
        });
        server.route("/eas/c/business/getRechRecords", true, call -> {
            List<JsonObject> list = new ArrayList<>();
            for (Store.Order o : ordersOf(store, call.user(), "accountRecharge")) {
                list.add(Json.obj("createTime", o.createTime, "sysOrderId", o.id, "rechFee", String.valueOf(o.amount),
                        "orderStatus", o.paid ? "1" : "0", "type", o.payType.isEmpty() ? "alipay" : o.payType));
            }
            return Json.obj("records", Json.obj("list", page(list, call.num("pageNo", 1) - 1, call.num("pageSize", 20))));
        });
        server.route("/eas/c/activity/history", true, call -> {
            List<JsonObject> list = new ArrayList<>();
            for (Store.Order o : ordersOf(store, call.user(), "accountRecharge")) {
                if (o.paid && o.amount >= 10000) {
                    list.add(Json.obj("orderId", o.id, "createTime", o.createTime, "value", String.valueOf(o.amount / 50), "phone", o.phone,
                            "info", "充值满100元赠送2%", "result", "1"));
                }
            }
            return Json.obj("list", page(list, call.num("pageNo", 1) - 1, call.num("pageSize", 20)));
        });

        // ---------------------------------------------------------------- order payments
        server.route("/ocs/c/pay/pay", true, call -> pay(store, call, "order"));
        server.route("/eas/c/adult/toPay", true, call -> pay(store, call, "order"));
        server.route("/eas/c/white/toPay", true, call -> pay(store, call, "order"));
        server.route("/eas/c/adult/payResult", true, call -> madePayResult(store, call));
        server.route("/eas/c/white/payResult", true, call -> madePayResult(store, call));
        server.route("/ocs/c/facepay/userPay", true, call -> {
            Store.Order order = store.order(call.need("sysOrderId"), call.user());
            if (order.paid) {
                throw new ApiError("3001", "订单已支付");
            }
            if (order.closed) {
                throw new ApiError("3002", "订单已关闭");
            }
            String channel = "2".equals(call.str("payType")) ? "wechat" : "alipay";
            Store.Payment payment = store.createPayment(call.user().userId, order.id, channel, "order", order.amount);
            return Json.obj("imgUrl", call.str("_host") + StandInServer.QR_PATH + payment.id + ".png", "account", String.valueOf(order.amount),
                    "payId", payment.id);
        });
        server.route("/ocs/c/facepay/checkPay", true, call -> {
            Store.Order order = store.order(call.need("sysOrderId"), call.user());
            return Json.obj("status", order.paid ? "1" : order.closed ? "2" : "0");
        });
        server.route("/ocs/c/facepay/expireQrcode", true, call -> {
            Store.Order order = store.order(call.need("sysOrderId"), call.user());
            if (order.paid) {
                throw new ApiError("3001", "订单已支付");
            }
            // the customer's open QR codes for the order stop working
            store.payments.values().removeIf(p -> order.id.equals(p.orderId) && !p.paid);
            return Json.obj("sysOrderId", order.id);
        });
        server.route("/ums/c/user/checkPowerForModel", true, call -> {
            Store.User user = call.user();
            if (user.password == null || !user.password.equals(call.str("password"))) {
                throw new ApiError("500", user.password == null ? "尚未设置支付密码" : "支付密码错误");
            }
            return Json.obj("leftFee", String.valueOf(user.balance));
        });

        // ---------------------------------------------------------------- payout channels
        server.route("/qwums/c/user/getCardCode", true, call -> {
            call.need("payId");
            store.sendCode(call.user().phone, "payChannel");
            return Json.obj("phone", Checks.mask(call.user().phone));
        });
        server.route("/qwums/c/user/addCard", true, call -> {
            Store.User user = call.user();
            store.checkCode(user.phone, "payChannel", call.str("code"));
            String type = call.need("payType");
            user.payChannels.removeIf(c -> type.equals(Json.str(c, "payType")));
            user.payChannels.add(Json.obj("payId", call.need("payId"), "payName", call.need("payName"), "payType", type));
            user.defaultPayType = type;
            return Json.obj("payInfoList", user.payChannels);
        });
        server.route("/qwums/c/user/relieveCard", true, call -> {
            Store.User user = call.user();
            int n = user.payChannels.size();
            user.payChannels.clear();
            user.defaultPayType = "";
            if (n == 0) {
                throw new ApiError("500", "没有已绑定的收款帐户");
            }
            return Json.obj("removed", n);
        });

        // ---------------------------------------------------------------- withdrawals
        server.route("/qwocs/c/withdraw/calculate", true, call -> {
            Store.User user = call.user();
            long amount = amountFen(call.need("amount"));
            long allow = user.income - user.incomeWithdrawn - user.incomeFrozen;
            if (amount > allow) {
                throw new ApiError("723", "可提现金额为 " + Store.yuan(allow) + " 元");
            }
            long fee = fee(amount);
            return Json.obj("getMoney", String.valueOf(amount - fee), "countStr", "手续费 " + Store.yuan(fee) + " 元（0.6%，最低1元）");
        });
        server.route("/qwocs/c/withdraw/submit", true, call -> {
            Object answer = withdraw(store, call.user(), Long.parseLong(call.need("money")), call.str("type"));
            call.user().withdrawals.get(0).addProperty("type", call.str("type"));
            return answer;
        });
        server.route("/ocs/c/withdraw/getAuthCode", true, call -> {
            // the old withdraw screen sends its money source ("1", "2", "4", "12", "99") as mobileNo: the code goes to the merchant's phone
            String phone = Checks.needPhone(call.str("mobileNo", "").matches("\\d{0,2}") ? call.user().phone : call.str("mobileNo"));
            store.sendCode(phone, "withdraw");
            return Json.obj("sendId", store.newId("SMS"), "phone", Checks.mask(phone));
        });
        server.route("/eas/c/account/smsGet", true, call -> {
            store.checkCode(call.user().phone, "withdraw", call.str("code"));
            return withdraw(store, call.user(), amountFen(call.need("amount")), null);
        });
        server.route("/ocs/c/withdraw/withdrawFromAccount", true, call -> {
            Store.User user = call.user();
            store.checkCode(user.phone, "withdraw", call.str("code"));
            String openId = call.str("openId");
            if (openId != null && !openId.isEmpty()) {
                user.payChannels.removeIf(c -> "2".equals(Json.str(c, "payType")));
                user.payChannels.add(Json.obj("payId", openId, "payName", "微信", "payType", "2"));
                return withdraw(store, user, amountFen(call.need("amount")), "2");
            }
            return withdraw(store, user, amountFen(call.need("amount")), null);
        });
        server.route("/eas/c/account/takeList", true, call -> {
            String month = call.str("month");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject w : call.user().withdrawals) {
                if (w.has("orderId") && (month == null || month.isEmpty() || Store.month(Json.str(w, "time")).equals(month))) {
                    list.add(w);
                }
            }
            int skip = call.num("skip", 0);
            int size = call.num("pageSize", 20);
            return Json.obj("list", list.subList(Math.min(skip, list.size()), Math.min(skip + size, list.size())));
        });
        server.route("/eas/c/account/withdrawDetail", true, call -> {
            String id = call.need("orderId");
            for (JsonObject w : call.user().withdrawals) {
                if (id.equals(Json.str(w, "orderId"))) {
                    return Json.obj("type", Json.str(w, "type", "1"), "toAccountType", Json.str(w, "payType"), "shortName", Json.str(w, "shortName"),
                            "orderStatus", Json.str(w, "orderStatus"), "fee", Json.str(w, "fee"), "errMsg", "",
                            "auditTime", "", "creatTime", Json.str(w, "time"));
                }
            }
            throw new ApiError("500", "提现记录不存在：" + id);
        });

        // ---------------------------------------------------------------- deposit
        server.route("/eas/c/bond/getBondInfo", true, call -> {
            Store.User user = call.user();
            int level = levelFor(user.deposit);
            user.merchantLevel = level;
            Store.Order open = null;
            for (Store.Order o : ordersOf(store, user, "deposit")) {
                if (!o.paid && !o.closed) open = o;
            }
            List<JsonObject> upgrades = new ArrayList<>();
            for (String[] l : LEVELS) {
                if (Integer.parseInt(l[0]) > level) {
                    upgrades.add(Json.obj("level", l[0], "levelName", l[1], "needle", String.valueOf(Store.fen(l[2]) - user.deposit), "desc", "押金 " + l[2] + " 元，激活 " + l[3] + " 张"));
                }
            }
            String[] next = LEVELS[Math.min(level, LEVELS.length - 1)];
            return Json.obj("updating", open != null ? "1" : "0", "updatingUserId", open != null ? user.userId : "",
                    "updatingUserName", open != null ? user.userName : "", "bond", String.valueOf(user.deposit),
                    "bondOrderId", open != null ? open.id : "", "merchantLevel", String.valueOf(level),
                    "merchantLevelName", LEVELS[level - 1][1], "nextLevel", next[0],
                    "updNeedNums", String.valueOf(Math.max(0, Integer.parseInt(next[3]) - AccountRoutes.activatedCount(store, user))),
                    "getBondNeedNums", String.valueOf(Math.max(0, Store.fen(next[2]) - user.deposit)), "upgradeList", upgrades);
        });
        server.route("/eas/c/bond/getBondList", true, call -> {
            List<JsonObject> list = new ArrayList<>();
            for (Store.Order o : ordersOf(store, call.user(), "deposit")) {
                list.add(Json.obj("orderId", o.id, "money", String.valueOf(o.amount), "payType", o.payType, "createTime", o.createTime,
                        "state", o.paid ? "1" : o.closed ? "2" : "0"));
            }
            return Json.obj("list", list);
        });
        server.route("/ocs/c/bond/toRecharge", true, call -> {
            // the deposit page sends the merchant's level as money and the level it upgrades to as payType
            int target = Math.max(1, Math.min(LEVELS.length, Integer.parseInt(call.need("payType"))));
            long fen = Store.fen(LEVELS[target - 1][2]) - call.user().deposit;
            if (fen <= 0) {
                throw new ApiError("500", "押金金额必须大于0");
            }
            for (Store.Order o : ordersOf(store, call.user(), "deposit")) {
                if (!o.paid && !o.closed) {
                    throw new ApiError("683", "有未完成的押金订单：" + o.id);
                }
            }
            Store.Order order = store.createOrder(call.user().userId, "deposit", call.user().phone, Store.yuan(fen));
            String channel = "wechat".equals(call.str("channel")) ? "wechat" : "alipay";
            Store.Payment payment = store.createPayment(call.user().userId, order.id, channel, "deposit", fen);
            JsonObject data = "wechat".equals(channel) ? weChatPay(store, payment) : aliPay(payment, "缴纳押金");
            data.addProperty("orderId", order.id);
            return data;
        });
        server.route("/ocs/c/bond/removeOrder", true, call -> {
            Store.Order order = store.order(call.need("orderId"), call.user());
            if (order.paid) {
                throw new ApiError("3001", "押金已支付，不能关闭");
            }
            order.closed = true;
            return Json.obj("orderId", order.id);
        });
        server.route("/ocs/c/bond/getAuthCode", true, call -> {
            store.sendCode(call.user().phone, "deposit");
            return Json.obj("phone", Checks.mask(call.user().phone));
        });
        server.route("/ocs/c/bond/withdrawals", true, call -> {
            Store.User user = call.user();
            store.checkCode(user.phone, "deposit", call.str("code"));
            if (user.deposit <= 0) {
                throw new ApiError("500", "没有可退的押金");
            }
            long refund = user.deposit;
            user.deposit = 0;
            user.merchantLevel = 1;
            if ("1".equals(call.str("type"))) {
                user.balance += refund;
                store.addSpent(user, "1", store.newId("RF"), refund, "", "押金退还");
                store.addMessage(user.userId, "400", "押金已退还", "押金 " + Store.yuan(refund) + " 元已退到开卡帐户。");
                return Json.obj("refund", Store.yuan(refund));
            }
            user.withdrawals.add(Json.obj("orderId", store.newId("RF"), "time", Store.now(), "shortName", "押金退还", "fee", String.valueOf(refund),
                    "takeName", call.str("phoneNo", user.phone), "orderStatus", "1", "payType", "deposit"));
            store.addMessage(user.userId, "400", "押金退还申请", "押金 " + Store.yuan(refund) + " 元的退还申请已提交。");
            return Json.obj("refund", Store.yuan(refund));
        });

        // ---------------------------------------------------------------- device package
        server.route("/qwocs/c/model/info", true, call -> {
            Store.User user = call.user();
            boolean bought = false;
            for (Store.Order o : ordersOf(store, user, "model")) {
                bought |= o.paid;
            }
            long price = 29900;
            return Json.obj("merchantStatus", bought ? "2" : "1", "historyStatus", bought ? "1" : "0", "needSign", user.signatureImg == null ? "1" : "0",
                    "price", String.valueOf(price), "showPrice", String.valueOf(price), "descStr", "读卡器一台、开卡帐户预存 " + Store.yuan(price) + " 元");
        });
        server.route("/qwocs/c/model/toBuy", true, call -> {
            Checks.needPhone(call.str("mobilePhone", call.str("phone")));
            Store.Order order = store.createOrder(call.user().userId, "model", call.str("mobilePhone", call.str("phone")), "299");
            Json.copy(call.body, order.data, "name", "address", "phone", "zipCode", "payType", "merchantType", "merchantName", "idNumber", "contactName");
            if (call.str("img") != null) {
                // the merchant's signature of the signing part
                order.photos.put("signature", store.savePhoto(call.user().userId, order.id, "signature", AccountRoutes.image(call)).name);
                call.user().signatureImg = order.photos.get("signature");
            }
            Store.Payment payment = store.createPayment(call.user().userId, order.id, "1".equals(call.str("type")) ? "wechat" : "alipay", "order", order.amount);
            return Json.obj("orderId", order.id, "sign", aliPay(payment, "购买设备套餐").get("sign").getAsString());
        });
        server.route("/qwocs/c/model/buyResult", true, call -> {
            Store.Order order = store.order(call.need("orderId"), call.user());
            if (!order.paid) {
                throw new ApiError("3002", "订单未支付", Json.obj("inviteCode", null, "status", "1", "descStr", "订单未支付"));
            }
            return Json.obj("inviteCode", call.user().inviteCode, "status", "2", "descStr", "购买成功");
        });

        // ---------------------------------------------------------------- phone and data recharges
        server.route("/ocs/c/phone/checkPhone", true, call -> {
            String phone = Checks.needPhone(call.str("phone"));
            String isp = Checks.isp(phone);
            List<JsonObject> fees = new ArrayList<>();
            for (int i = 0; i < PHONE_FEES.length; i++) {
                fees.add(Json.obj("fee", PHONE_FEES[i][0], "discount", PHONE_FEES[i][1], "selected", i == 4 ? "1" : "0", "status", "1"));
            }
            List<JsonObject> rules = new ArrayList<>();
            for (int i = 0; i < PHONE_FEES.length; i++) {
                rules.add(Json.obj("upper", String.valueOf(phoneRuleUpper(i)), "discount", PHONE_FEES[i][1]));
            }
            return Json.obj("address", "", "leftFee", String.valueOf(call.user().balance), "isp", isp, "ispName", Checks.ispName(isp),
                    "minFee", PHONE_FEES[0][0], "specialExplain", "充值成功后2小时内到帐", "feeList", fees, "list", rules);
        });
        server.route("/ocs/c/phone/recharge", true, call -> {
            String phone = Checks.needPhone(call.str("phone"));
            // the face value in fen; the discount is that of the first rule whose upper bound lies
            // above it, as the recharge screens work out their price
            String fee = call.need("rechFee");
            long face = Long.parseLong(fee);
            String discount = null;
            for (int i = 0; i < PHONE_FEES.length; i++) {
                if (discount == null && face < phoneRuleUpper(i)) discount = PHONE_FEES[i][1];
            }
            if (discount == null || face < Long.parseLong(PHONE_FEES[0][0])) {
                throw new ApiError("500", "不支持的充值面额：" + fee);
            }
            long pay = new java.math.BigDecimal(face).multiply(new java.math.BigDecimal(discount)).movePointLeft(3).setScale(0, java.math.RoundingMode.HALF_UP).longValue();
            Store.Order order = store.createOrder(call.user().userId, "phoneRecharge", phone, Store.yuan(pay));
            order.data.addProperty("faceFee", String.valueOf(face));
            order.data.addProperty("packageId", call.str("packageId", ""));
            return rechargePayment(store, call, order);
        });
        server.route("/ocs/c/phone/getOrders", true, call -> {
            String id = call.str("sysOrderId");
            if (id != null && !id.isEmpty()) {
                Store.Order order = store.order(id, call.user());
                if (!order.paid) {
                    throw new ApiError("3002", "订单未支付", Json.obj("orderId", order.id, "state", "0"));
                }
                return Json.obj("orderId", order.id, "state", "1", "phone", order.phone);
            }
            List<JsonObject> list = new ArrayList<>();
            for (Store.Order o : ordersOf(store, call.user(), "phoneRecharge")) {
                list.add(Json.obj("orderId", o.id, "createTime", o.createTime, "phone", o.phone, "payMoney", String.valueOf(o.amount),
                        "faceFee", Json.str(o.data, "faceFee"), "payType", o.payType, "state", o.paid ? "1" : o.closed ? "2" : "0",
                        "specialExplain", ""));
            }
            return Json.obj("list", page(list, call.num("page", 1) - 1, call.num("pageSize", 20)));
        });
        server.route("/ocs/c/flow/checkPhone", true, call -> {
            String phone = Checks.needPhone(call.str("phone"));
            return Json.obj("isp", Checks.isp(phone), "ispName", Checks.ispName(Checks.isp(phone)), "list", flowProducts(null));
        });
        server.route("/eas/c/inforecord/checkPhone", true, call -> {
            String phone = Checks.needPhone(call.str("phone"));
            String isp = Checks.isp(phone);
            store.sendCode(phone, "checkPhone");
            return Json.obj("prov", "", "leftFee", String.valueOf(call.user().balance), "isp", isp, "ispName", Checks.ispName(isp),
                    "list", flowProducts(null));
        });
        server.route("/ocs/c/flow/recharge", true, call -> {
            String phone = Checks.needPhone(call.str("phone"));
            String code = call.need("productCode");
            String[] product = null;
            for (String[] p : FLOW_PRODUCTS) {
                if (p[0].equals(code)) product = p;
            }
            if (product == null) {
                throw new ApiError("500", "不支持的流量包：" + code);
            }
            Store.Order order = store.createOrder(call.user().userId, "flowRecharge", phone, product[3]);
            order.data.addProperty("proNum", product[1]);
            order.data.addProperty("proUnit", product[2]);
            return rechargePayment(store, call, order);
        });
        server.route("/ocs/c/flow/getOrders", true, call -> {
            String id = call.str("sysOrderId");
            if (id != null && !id.isEmpty()) {
                Store.Order order = store.order(id, call.user());
                Store.Payment last = null;
                for (Store.Payment p : store.payments.values()) {
                    if (order.id.equals(p.orderId)) last = p;
                }
                if (last == null) {
                    throw new ApiError("500", "订单没有支付记录");
                }
                return "wechat".equals(last.channel) ? weChatPay(store, last) : aliPay(last, "流量充值");
            }
            List<JsonObject> list = new ArrayList<>();
            for (Store.Order o : ordersOf(store, call.user(), "flowRecharge")) {
                list.add(Json.obj("id", o.id, "createTime", o.createTime, "orderId", o.id, "phone", o.phone, "price", String.valueOf(o.amount),
                        "payType", o.payType, "state", o.paid ? "1" : o.closed ? "2" : "0", "proNum", Json.str(o.data, "proNum"),
                        "proUnit", Json.str(o.data, "proUnit")));
            }
            int pageNo = Math.max(1, call.num("page", 1));
            String lastId = call.str("lastId", "0");
            if (!"0".equals(lastId)) {
                for (int i = 0; i < list.size(); i++) {
                    if (lastId.equals(Json.str(list.get(i), "id"))) {
                        return Json.obj("list", list.subList(i + 1, Math.min(list.size(), i + 21)));
                    }
                }
            }
            return Json.obj("list", page(list, pageNo - 1, 20));
        });
    }

    // ------------------------------------------------------------------------------------------

    /**
     * Pays an order: payType "0" from the merchant's balance, "1" Alipay, "2" WeChat (both left
     * unpaid until marked paid).
     */
    static Object pay(Store store, Call call, String purpose) {
        Store.Order order = store.order(call.need("sysOrderId"), call.user());
        String payType = call.str("payType", "0");
        if ("0".equals(payType)) {
            store.payFromBalance(call.user(), order);
            store.addMessage(call.user().userId, "400", "帐户支出", "订单 " + order.id + " 支付 " + Store.yuan(order.amount) + " 元。");
            return Json.obj("sysOrderId", order.id, "leftFee", String.valueOf(call.user().balance));
        }
        if (order.paid) {
            throw new ApiError("3001", "订单已支付");
        }
        if (order.closed) {
            throw new ApiError("3002", "订单已关闭");
        }
        Store.Payment payment = store.createPayment(call.user().userId, order.id, "2".equals(payType) ? "wechat" : "alipay", purpose, order.amount);
        return "2".equals(payType) ? weChatPay(store, payment) : aliPay(payment, "订单 " + order.id);
    }

    static Object madePayResult(Store store, Call call) {
        Store.Order order = store.order(call.need("sysOrderId"), call.user());
        if (order.paid) {
            return Json.obj("status", "2", "desc", "支付成功");
        }
        if (order.closed) {
            return Json.obj("status", "3", "desc", "订单已关闭");
        }
        return Json.obj("status", "1", "desc", "等待支付");
    }

    static Object rechargePayment(Store store, Call call, Store.Order order) {
        String payType = call.str("payType", "1");
        if ("0".equals(payType)) {
            store.payFromBalance(call.user(), order);
            Store.Payment done = store.createPayment(call.user().userId, order.id, "balance", "order", order.amount);
            done.paid = true;
            JsonObject data = Json.obj("orderId", order.id, "appid", "", "partnerid", "", "prepayid", "", "noncestr", "", "timestamp", "", "sign", "");
            return data;
        }
        Store.Payment payment = store.createPayment(call.user().userId, order.id, "2".equals(payType) ? "wechat" : "alipay", "order", order.amount);
        JsonObject data = "2".equals(payType) ? weChatPay(store, payment) : aliPay(payment, "充值 " + order.phone);
        data.addProperty("orderId", order.id);
        return data;
    }

    /**
     * Face values from PHONE_FEES[i] up to this bound (in fen, exclusive) get its discount; the
     * last one reaches 500 yuan, the largest amount the recharge screen offers.
     */
    static long phoneRuleUpper(int i) {
        return i + 1 < PHONE_FEES.length ? Long.parseLong(PHONE_FEES[i + 1][0]) : 50001;
    }

    /**
     * The order string the Alipay SDK is started with.
     */
    static JsonObject aliPay(Store.Payment payment, String subject) {
        String content = "app_id=standin&method=alipay.trade.app.pay&out_trade_no=" + payment.id + "&total_amount=" + Store.yuan(payment.amount)
                + "&subject=" + subject;
        // A real Alipay app order string carries an RSA signature made with the merchant's private
        // key, together with fields such as sign_type, charset, timestamp, version and a
        // biz_content holding the trade number, amount and subject. Here the sign is only the
        // SHA-1 hex of the plain parameters, and app_id is the fixed text "standin".
        return Json.obj("sign", content + "&sign=" + Checks.sha1(content));
    }

    /**
     * The fields a WeChat PayReq is built from.
     */
    static JsonObject weChatPay(Store store, Store.Payment payment) {
        String nonce = store.randomHex(32);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String prepay = "wx" + payment.id;
        // A real WeChat PayReq also needs a package field of "Sign=WXPay", and its sign is an MD5
        // or HMAC-SHA256 digest over the sorted fields keyed with the merchant's API key. Here
        // appid and partnerid are the fixed text "standin", there is no package field, and the
        // sign is an unkeyed SHA-1.
        return Json.obj("appid", "standin", "partnerid", "standin", "prepayid", prepay, "noncestr", nonce, "timestamp", timestamp,
                "sign", Checks.sha1("appid=standin&noncestr=" + nonce + "&prepayid=" + prepay + "&timestamp=" + timestamp));
    }

    static Object withdraw(Store store, Store.User user, long amount, String type) {
        if (amount <= 0) {
            throw new ApiError("500", "提现金额必须大于0");
        }
        long allow = user.income - user.incomeWithdrawn - user.incomeFrozen;
        if (amount > allow) {
            throw new ApiError("723", "可提现金额为 " + Store.yuan(allow) + " 元");
        }
        JsonObject channel = null;
        for (JsonObject c : user.payChannels) {
            if (type == null || type.equals(Json.str(c, "payType")) || type.equals(Json.str(c, "payName"))) channel = c;
        }
        if (channel == null && !user.payChannels.isEmpty()) {
            channel = user.payChannels.get(0);
        }
        if (channel == null) {
            throw new ApiError("500", "请先绑定收款帐户");
        }
        user.incomeFrozen += amount;
        JsonObject record = Json.obj("orderId", store.newId("WD"), "time", Store.now(), "shortName", Json.str(channel, "payName"),
                "fee", String.valueOf(amount), "takeName", Json.str(channel, "payId"), "orderStatus", "1", "payType", Json.str(channel, "payType"),
                "serviceFee", Store.yuan(fee(amount)));
        user.withdrawals.add(0, record);
        store.addMessage(user.userId, "400", "提现申请已提交", "提现 " + Store.yuan(amount) + " 元到 " + Json.str(channel, "payName") + "，处理中。");
        return Json.obj("orderId", Json.str(record, "orderId"));
    }

    /**
     * An amount in fen, as the withdraw pages send it ("1234" is 12.34 yuan).
     */
    static long amountFen(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            throw new ApiError("400", "金额格式错误：" + text);
        }
    }

    static long fee(long amount) {
        return Math.max(100, (amount * 6 + 999) / 1000);
    }

    static int levelFor(long deposit) {
        int level = 1;
        for (String[] l : LEVELS) {
            if (deposit >= Store.fen(l[2])) level = Integer.parseInt(l[0]);
        }
        return level;
    }

    static JsonObject levels(List<Store.User> users) {
        int[] counts = new int[5];
        for (Store.User u : users) {
            counts[Math.min(4, Math.max(0, u.merchantLevel - 1))]++;
        }
        return Json.obj("memOne", String.valueOf(counts[0]), "memTwo", String.valueOf(counts[1]), "memThr", String.valueOf(counts[2]),
                "memFou", String.valueOf(counts[3]), "memFiv", String.valueOf(counts[4]));
    }

    static List<JsonObject> flowProducts(String selected) {
        List<JsonObject> list = new ArrayList<>();
        for (String[] p : FLOW_PRODUCTS) {
            list.add(Json.obj("productNo", p[0], "price", p[3], "proNum", p[1], "proUnit", p[2], "selected", p[0].equals(selected) ? "1" : "0"));
        }
        return list;
    }

    static List<Store.Order> ordersOf(Store store, Store.User user, String kind) {
        List<Store.Order> list = new ArrayList<>();
        for (Store.Order o : store.orders.values()) {
            if (user.userId.equals(o.userId) && kind.equals(o.kind)) {
                list.add(0, o);
            }
        }
        return list;
    }

    static <T> List<T> page(List<T> list, int pageIndex, int size) {
        int from = Math.max(0, pageIndex) * Math.max(1, size);
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + Math.max(1, size), list.size())));
    }
}
