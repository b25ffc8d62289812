/*
 * Stand-in for the app's backend servers: messages (/mnc), device and user-action logs
 * (/eas/c/devicelog, /ors) and the face-verify service (/faceid/v2/verify, a plain stand-in that
 * compares the two images it is sent by a crude byte likeness).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ServiceRoutes {

    private ServiceRoutes() {
    }

    /**
     * Message types the app pulls: business, system, account, recharge, activity, popularize.
     */
    static final String[] MESSAGE_TYPES = {"200", "300", "400", "500", "600", "700"};
    static final int MESSAGE_PAGE = 10;

    static void register(final StandInServer server) {
        final Store store = server.store();

        // ---------------------------------------------------------------- messages
        server.route("/mnc/c/user/getOldMsg", true, call -> {
            // each message is delivered once, newest first (the app previews a session by the
            // first message of its type in the page); the rest follow on the next call
            List<Store.Message> mine = new ArrayList<>();
            for (Store.Message m : messagesOf(store, call.user(), call.str("msgType", "0"))) {
                if (!m.deliveredTo.contains(call.user().userId)) mine.add(0, m);
            }
            List<JsonObject> list = new ArrayList<>();
            int to = Math.min(mine.size(), MESSAGE_PAGE);
            for (Store.Message m : mine.subList(0, to)) {
                m.deliveredTo.add(call.user().userId);
                list.add(message(m, call.user()));
            }
            return Json.obj("count", mine.size() - to, "list", list);
        });
        server.route("/mnc/c/user/pull", true, call -> {
            List<JsonObject> list = new ArrayList<>();
            for (String type : MESSAGE_TYPES) {
                int unread = 0;
                for (Store.Message m : messagesOf(store, call.user(), type)) {
                    if (m.unread) unread++;
                }
                list.add(Json.obj("type", type, "hasCount", String.valueOf(unread)));
            }
            return Json.obj("list", list);
        });
        server.route("/mnc/c/user/realtimenotice", true, call -> {
            String id = call.need("msgId");
            for (Store.Message m : messagesOf(store, call.user(), "0")) {
                if (m.msgId.equals(id)) {
                    m.unread = false;
                    return Json.obj("msgId", id);
                }
            }
            throw new ApiError("500", "消息不存在：" + id);
        });

        // ---------------------------------------------------------------- logs
        server.route("/eas/c/devicelog/upload", true, call -> log(store.readerLogs, call));
        server.route("/eas/c/devicelog/add", true, call -> log(store.alivenessLogs, call));
        server.route("/eas/c/devicelog/writecard", true, call -> log(store.writeCardLogs, call));
        server.route("/ors/c/handleLog/add", false, call -> log(store.userActions, call));

        // ---------------------------------------------------------------- face verify
        server.rawRoute("/faceid/v2/verify", call -> verify(store, call));
    }

    // ------------------------------------------------------------------------------------------

    static List<Store.Message> messagesOf(Store store, Store.User user, String type) {
        List<Store.Message> list = new ArrayList<>();
        for (Store.Message m : store.messages) {
            boolean mine = m.userId == null || m.userId.equals(user.userId);
            boolean typed = type == null || type.isEmpty() || "0".equals(type) || type.equals(m.msgType);
            if (mine && typed) {
                list.add(m);
            }
        }
        return list;
    }

    static JsonObject message(Store.Message m, Store.User user) {
        JsonObject body = Json.obj("type", "text", "category", m.msgType, "title", m.title, "annex", new JsonArray(),
                "content", m.content, "redirectUrl", "");
        return Json.obj("msgId", m.msgId, "msgType", m.msgType, "sender", "system", "recipient", user.userId,
                "createTime", m.createTime, "expTime", m.createTime + 30L * 24 * 3600 * 1000, "unread", m.unread, "stickTop", false,
                "body", body);
    }

    static Object log(List<JsonObject> into, Call call) {
        JsonElement data = call.get("data");
        if (data == null || !data.isJsonArray()) {
            throw new ApiError("400", "缺少参数 data");
        }
        String userId = call.user != null ? call.user.userId : call.str("userId");
        int added = 0;
        for (JsonElement e : data.getAsJsonArray()) {
            if (e.isJsonObject()) {
                JsonObject entry = e.getAsJsonObject().deepCopy();
                entry.addProperty("_userId", userId);
                entry.addProperty("_received", Store.now());
                into.add(entry);
                added++;
            }
        }
        int total = 0;
        for (JsonObject entry : into) {
            if (userId != null && userId.equals(Json.str(entry, "_userId"))) total++;
        }
        return Json.obj("added", added, "total", total);
    }

    /**
     * The face-verify answer (no envelope, as the outside service sends it): the likeness of the
     * live image and the reference, the reference being the sent image_ref1 or, with
     * comparison_type 1, the ID-card photo stored for the sent idcard_number.
     */
    static JsonObject verify(Store store, Call call) {
        long started = System.currentTimeMillis();
        String requestId = started + "," + store.randomHex(8);
        byte[] best = call.files.get("image_best");
        if (best == null || best.length == 0) {
            return Json.obj("request_id", requestId, "time_used", 0, "error_message", "MISSING_ARGUMENTS: image_best");
        }
        byte[] reference;
        if ("1".equals(call.str("comparison_type"))) {
            String id = call.str("idcard_number");
            if (Checks.idNumberProblem(id) != null) {
                return Json.obj("request_id", requestId, "time_used", 0, "error_message", "INVALID_IDCARD_NUMBER");
            }
            reference = idPhoto(store, id);
            if (reference == null) {
                return Json.obj("request_id", requestId, "time_used", 0, "error_message", "NO_SUCH_ID_NUMBER");
            }
        } else {
            reference = call.files.get("image_ref1");
            if (reference == null || reference.length == 0) {
                return Json.obj("request_id", requestId, "time_used", 0, "error_message", "MISSING_ARGUMENTS: image_ref1");
            }
        }
        float confidence = Checks.likeness(best, reference);
        JsonObject thresholds = Json.obj("1e-3", 62.169f, "1e-4", 69.315f, "1e-5", 74.399f, "1e-6", 78.038f);
        return Json.obj("request_id", requestId, "time_used", (int) (System.currentTimeMillis() - started),
                "error_message", null, "result_ref1", Json.obj("confidence", confidence, "thresholds", thresholds));
    }

    /**
     * The ID-card head photo (type "6") stored with an order whose customer has the ID number.
     */
    static byte[] idPhoto(Store store, String idNumber) {
        for (Store.Order o : store.orders.values()) {
            if (idNumber.equalsIgnoreCase(Json.str(o.data, "papersCode", "")) && o.photos.containsKey("6")) {
                Store.Photo photo = store.photos.get(o.photos.get("6"));
                if (photo != null) {
                    return photo.bytes;
                }
            }
        }
        return null;
    }
}
