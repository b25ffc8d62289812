/*
 * Stand-in for the app's backend servers: the stand-in's own paths under /standin/, for whoever
 * drives a run (the parts of the business that happen outside the app: the web shop placing an
 * order, Alipay/WeChat reporting a payment, the operators sending a message or a new version).
 */
package standin.server;

import java.util.Map;

import com.google.gson.JsonElement;

final class AdminRoutes {

    private AdminRoutes() {
    }

    static void register(final StandInServer server) {
        final Store store = server.store();

        // {"phone": merchant's login phone, "kind": open|unicom|ym|activation|made|white, "number": card number,
        //  "amount": yuan, any other fields (packageName, cityName, cardType...) kept with the order}
        server.route("/standin/order", false, call -> {
            Store.User merchant = store.userByPhone(call.need("phone"));
            if (merchant == null) {
                throw new ApiError("500", "没有该手机号的商户：" + call.str("phone"));
            }
            Store.Order order = store.createOrder(merchant.userId, call.need("kind"), Checks.needPhone(call.str("number")), call.str("amount", "0"));
            for (Map.Entry<String, JsonElement> e : call.body.entrySet()) {
                if (!e.getKey().startsWith("_") && !"phone".equals(e.getKey()) && !"number".equals(e.getKey())
                        && !"kind".equals(e.getKey()) && !"amount".equals(e.getKey())) {
                    order.data.add(e.getKey(), e.getValue());
                }
            }
            return Json.obj("sysOrderId", order.id, "amount", Store.yuan(order.amount));
        });
        // {"id": payment id or order id}
        server.route("/standin/markPaid", false, call -> {
            int marked = store.markPaid(call.need("id"));
            if (marked == 0) {
                throw new ApiError("500", "没有未支付的支付单：" + call.str("id"));
            }
            return Json.obj("marked", marked);
        });
        // {"phone": user's phone, or none for everyone, "msgType", "title", "content"}
        server.route("/standin/message", false, call -> {
            Store.User user = call.str("phone") != null ? store.userByPhone(call.str("phone")) : null;
            if (call.str("phone") != null && user == null) {
                throw new ApiError("500", "没有该手机号的用户：" + call.str("phone"));
            }
            Store.Message m = store.addMessage(user != null ? user.userId : null, call.str("msgType", "300"), call.need("title"), call.str("content", ""));
            return Json.obj("msgId", m.msgId);
        });
        // {"versionCode", "showVersion", "filepath", "desc", "validTag": 1 optional / 0 mandatory, "minimumVersionCode"}
        server.route("/standin/version", false, call -> {
            store.offerVersion(call.num("versionCode", 0), call.str("showVersion", ""), call.str("filepath", ""), call.str("desc", ""),
                    call.num("validTag", 1));
            store.minimumVersionCode = call.num("minimumVersionCode", 0);
            return Json.obj("versionCode", store.offeredVersionCode);
        });
    }
}
