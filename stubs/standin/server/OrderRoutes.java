/*
 * Stand-in for the app's backend servers: the card business (opening new, Unicom and YM cards,
 * activating pre-made cards, making cards, replacing and transferring cards, customer
 * supplements, made-card records): identity pre-audits, photo and data uploads, acceptance forms,
 * IMSI allocation, card writing and activation, card lookup, number-segment circulation.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class OrderRoutes {

    private OrderRoutes() {
    }

    /**
     * Share of an order's amount credited to the merchant as commission when the card is
     * activated.
     */
    static final int COMMISSION_PERCENT = 5;

    /**
     * The least face likeness a supplement's submit passes with, as checkPhoneNew gives it.
     */
    static final int LIMIT_SIMILARITY = 70;

    static void register(final StandInServer server) {
        final Store store = server.store();

        // ---------------------------------------------------------------- identity pre-audit
        StandInServer.Route identity = call -> {
            Store.Order order = store.order(call.need("sysOrderId"), call.user());
            Json.copy(call.body, order.data, "userName", "papersCode", "userAddress", "period", "certType", "devMac", "devInfo");
            audit(store, order, Checks.identityProblems(store, call.str("userName"), call.str("papersCode"), call.str("period")));
            return Json.obj("sysOrderId", order.id, "flag", order.audit);
        };
        server.route("/eas/c/business/checkInfo", true, identity);
        server.route("/eas/c/business/checkInfoReal", true, identity);
        server.route("/eas/c/ymactive/checkInfo", true, identity);
        StandInServer.Route auditResult = call -> {
            Store.Order order = store.order(call.need("sysOrderId"), call.user());
            if (order.audit.isEmpty()) {
                throw new ApiError("500", "订单尚未提交身份信息");
            }
            return Json.obj("flag", order.audit, "desc", order.auditDesc, "livingCheck", order.photos.containsKey("6") ? "1" : "0");
        };
        server.route("/eas/c/business/checkInfoResult", true, auditResult);
        server.route("/eas/c/ymactive/checkInfoResult", true, auditResult);
        server.route("/eas/c/ymactive/orderSubmit", true, call -> {
            Store.Order order = store.order(call.need("sysOrderId"), call.user());
            audit(store, order, Checks.identityProblems(store, Json.str(order.data, "userName"), Json.str(order.data, "papersCode"),
                    Json.str(order.data, "period"), "身份证正面照", order.photos.get("1"), "身份证反面照", order.photos.get("2")));
            return Json.obj("flag", order.audit, "desc", order.auditDesc);
        });

        // ---------------------------------------------------------------- photos and data
        StandInServer.Route orderPhoto = call -> {
            String orderId = call.str("sysOrderId");
            Store.Order order = store.order(orderId);
            Store.Photo photo = store.savePhoto(call.user().userId, order != null ? order.id : null, call.str("type", ""), AccountRoutes.image(call));
            if (order != null) {
                order.photos.put(photo.type, photo.name);
            }
            return Json.obj("imgName", photo.name);
        };
        server.route("/eas/c/business/imgUpload", true, orderPhoto);
        server.route("/eas/c/ymactive/imgUpload", true, orderPhoto);
        server.route("/eas/c/transfer/imgUpload", true, call -> {
            // the transfer's photos come under its order id, or under the number before its pre-audit
            String id = call.need("sysOrderId");
            Store.Order order = store.order(id) != null ? store.order(id, call.user()) : transferOrder(store, call.user(), id);
            Store.Photo photo = store.savePhoto(call.user().userId, order.id, call.str("type", ""), AccountRoutes.image(call));
            order.photos.put(photo.type, photo.name);
            return Json.obj("imgName", photo.name);
        });
        server.route("/eas/c/replace/imgUpload", true, orderPhoto);
        StandInServer.Route material = call -> {
            Store.Order order = store.order(call.need("sysOrderId"), call.user());
            JsonObject flags = new JsonObject();
            String[][] images = {{"imageName", "imageFlag"}, {"backImageName", "backImageFlag"}, {"handImageName", "handImageFlag"},
                    {"livingImgName", "livingIdentificationImageFlag"}};
            boolean all = true;
            for (String[] image : images) {
                boolean held = store.hasPhoto(call.str(image[0]));
                flags.addProperty(image[1], held ? "1" : "0");
                all &= held;
            }
            putAll(order.data, call.fields());
            if (order.phone == null) {
                order.phone = call.str("phone");
            }
            int similarity = call.num("similarity", 0);
            List<String> problems = Checks.identityProblems(store, call.str("userName"), call.str("papersCode"), call.str("period"));
            if (!all) {
                problems.add("照片不全");
            }
            if (similarity < 70) {
                problems.add("人脸比对相似度过低（" + similarity + "）");
            }
            order.uploaded = all;
            audit(store, order, problems);
            return flags;
        };
        server.route("/eas/c/business/materialUpload", true, material);
        server.route("/eas/c/unicom/materialUpload", true, material);
        server.route("/eas/c/business/auditOrPayStatus", true, call -> {
            Store.Order order = store.order(call.need("sysOrderId"), call.user());
            String status;
            if (order.closed) {
                status = "6";
            } else if (order.paid) {
                status = "9";
            } else if ("2".equals(order.audit)) {
                // 0, 4 and 5 are read as still under (manual) review; any other code as refused
                status = "3";
            } else if ("1".equals(order.audit) && order.uploaded) {
                status = "1";
            } else {
                status = "0";
            }
            return Json.obj("orderStatus", status, "reason", "2".equals(order.audit) ? order.auditDesc : "", "remark", order.failReason);
        });

        // ---------------------------------------------------------------- order state
        server.route("/eas/c/business/ping", true, call -> {
            Store.Order order = store.order(call.need("sysOrderId"), call.user());
            if (order.closed) {
                throw new ApiError("3002", "订单已关闭");
            }
            return Json.obj("sysOrderId", order.id, "paid", order.paid ? "1" : "0");
        });
        server.route("/eas/w/searchcard/orderCancel", true, call -> {
            Store.Order order = store.order(call.need("sysOrderId"), call.user());
            order.data.addProperty("unlocked", "1");
            return Json.obj("sysOrderId", order.id);
        });
        StandInServer.Route close = call -> {
            Store.Order order = store.order(call.need("sysOrderId"), call.user());
            if (order.paid) {
                throw new ApiError("3001", "订单已支付，不能关闭");
            }
            order.closed = true;
            return Json.obj("sysOrderId", order.id);
        };
        server.route("/eas/c/adult/closeOrder", true, close);
        server.route("/eas/c/white/closeOrder", true, close);
        server.route("/eas/c/business/orderSubmit", true, call -> {
            Store.Order order = store.order(call.need("sysOrderId"), call.user());
            if (order.closed) {
                throw new ApiError("3002", "订单已关闭");
            }
            if (!order.paid && order.amount > 0) {
                store.payFromBalance(call.user(), order);
            }
            order.paid = true;
            order.data.addProperty("submitted", "1");
            return Json.obj("sysOrderId", order.id, "leftFee", String.valueOf(call.user().balance));
        });
        server.route("/eas/c/business/submitAcceptance", true, call -> {
            Store.Order order = store.order(call.need("sysOrderId"), call.user());
            order.accepted = true;
            if (call.str("reason") != null) {
                order.data.addProperty("reason", call.str("reason"));
            }
            // the Unicom flow submits its acceptance before the card is written; its card goes live
            // when the write is reported
            if ("1".equals(call.str("complete")) && order.written) {
                activate(store, order);
            }
            return Json.obj("sysOrderId", order.id);
        });
        server.route("/eas/c/ymactive/acceptance", true, call -> {
            Store.Order order = store.order(call.need("sysOrderId"), call.user());
            order.accepted = true;
            return Json.obj("sysOrderId", order.id);
        });
        StandInServer.Route acceptance = call -> {
            Store.Order order = store.order(call.need("sysOrderId"), call.user());
            if ("1".equals(call.str("create"))) {
                // the replacement flow submits the form it was shown
                order.accepted = true;
                return Json.obj("sysOrderId", order.id);
            }
            String name = order.photos.get("acceptance");
            if (name == null) {
                String text = "受理单|" + order.id + "|" + order.phone + "|" + Json.str(order.data, "userName", "") + "|" + Json.str(order.data, "papersCode", "");
                Store.Photo form = store.savePhoto(order.userId, order.id, "acceptance", Png.pattern(text, 41, 6), ".png");
                order.photos.put("acceptance", form.name);
                name = form.name;
            }
            List<JsonObject> images = new ArrayList<>();
            images.add(Json.obj("imageName", call.str("_host") + StandInServer.IMAGE_PATH + name));
            return Json.obj("images", images);
        };
        server.route("/eas/c/unicom/acceptance", true, acceptance);
        server.route("/eas/c/business/acceptance", true, acceptance);
        server.route("/eas/c/replace/acceptance", true, acceptance);

        // ---------------------------------------------------------------- IMSI, writing, activation
        server.route("/eas/c/business/getImsi", true, call -> {
            String id = call.need("sysOrderId");
            Store.Order order = store.order(id);
            if (order == null) {
                // the replacement flow sends the new card's ICCID and the number instead
                order = replaceOrderOf(store, call.user(), call.str("imsi"));
                if (order == null) {
                    throw new ApiError("500", "订单不存在：" + id);
                }
                order.iccid = id;
            } else if (order.iccid == null && call.str("imsi") != null && !call.str("imsi").isEmpty()) {
                // the open-card flow sends the blank card's ICCID under "imsi"
                order.iccid = call.str("imsi");
            }
            return imsi(store, order, call.user(), "4007");
        });
        server.route("/eas/c/unicom/getImsi", true, call -> {
            Store.Order order = store.order(call.need("sysOrderId"), call.user());
            if ("made".equals(order.kind)) {
                throw new ApiError("500", "制卡订单不在此取号：" + order.id);
            }
            if (call.str("iccid") != null) {
                order.iccid = call.str("iccid");
            }
            return imsi(store, order, call.user(), "4006");
        });
        server.route("/eas/c/adult/getImsi", true, call -> {
            Store.Order order = store.order(call.need("sysOrderId"), call.user());
            if (!"made".equals(order.kind)) {
                throw new ApiError("500", "不是制卡订单：" + order.id);
            }
            order.iccid = call.str("iccid", order.iccid);
            return imsi(store, order, call.user(), "4006");
        });
        server.route("/eas/c/white/getImsi", true, call -> {
            Store.Order order = store.order(call.need("sysOrderId"), call.user());
            return imsi(store, order, call.user(), "4006");
        });
        StandInServer.Route written = call -> {
            Store.Order order = store.order(call.need("sysOrderId"), call.user());
            if (order.imsi == null) {
                throw new ApiError("500", "订单尚未分配IMSI");
            }
            if (call.str("iccid") != null) {
                order.iccid = call.str("iccid");
            }
            order.written = true;
            if (!"unicom".equals(order.kind) || call.path.endsWith("orderSubmit")) {
                activate(store, order);
            }
            return Json.obj("sysOrderId", order.id, "iccid", order.iccid);
        };
        server.route("/eas/c/unicom/orderSubmit", true, written);
        server.route("/eas/c/adult/writeResult", true, written);
        server.route("/eas/c/white/writeResult", true, written);
        server.route("/eas/c/active/submit", true, call -> {
            Store.Order order = store.order(call.need("sysOrderId"), call.user());
            // a pre-made card (activation) comes with its IMSI on it; a blank one needs it allocated
            if (order.imsi == null && !"activation".equals(order.kind)) {
                throw new ApiError("500", "订单尚未分配IMSI");
            }
            order.written = true;
            order.data.addProperty("devSN", call.str("devSN", ""));
            activate(store, order);
            return Json.obj("sysOrderId", order.id);
        });
        server.route("/eas/c/unicom/noticeWhenWriteCardFailed", true, call -> {
            Store.Order order = store.order(call.need("sysOrderId"), call.user());
            String state = call.str("writeState", "0");
            order.data.addProperty("writeState", state);
            if (!"1".equals(state)) {
                order.failReason = "写卡失败（" + state + "）";
            }
            return Json.obj("sysOrderId", order.id, "writeState", state);
        });
        server.route("/eas/c/unicom/serviceOpenSearch", true, call -> {
            Store.Order order = store.order(call.need("sysOrderId"), call.user());
            String result = order.activated ? "2" : !order.failReason.isEmpty() ? "3" : "1";
            return Json.obj("result", result);
        });

        // ---------------------------------------------------------------- card lookup
        server.route("/eas/c/searchcard/getCardInfoByIccid", true, call -> {
            String iccid = call.need("iccid");
            for (Store.Order o : store.orders.values()) {
                if (iccid.equals(o.iccid) || iccid.equals(o.phone)) {
                    String isp = Checks.isp(o.phone);
                    Store.User seller = store.userById(o.userId);
                    return Json.obj("phoneNumber", o.phone, "userName", Json.str(o.data, "userName", ""), "operator", Checks.ispName(isp),
                            "segmentPhone", o.phone == null ? "" : o.phone.substring(0, 7), "monopolyType", "0", "location", Json.str(o.data, "cityName", ""),
                            "cardType", "unicom".equals(o.kind) ? "2" : "1", "cardCat", cardCat(o.kind), "status", cardStatus(o),
                            "iccid", o.iccid, "actualMoney", String.valueOf(o.amount),
                            "activedChannel", seller != null ? seller.userName : "", "activedTime", Json.str(o.data, "activatedTime", ""),
                            "firstCharge", String.valueOf(o.amount), "home", Json.str(o.data, "cityName", ""), "sourceOrder", o.id, "feeVoice", "",
                            "channel", seller != null ? seller.inviteCode : "", "appType", "android", "bizType", o.kind,
                            "packageStr", Json.str(o.data, "packageName", ""), "optionalPackage", "", "isAllSee", "1",
                            "makedCardInfo", o.written ? Json.obj("location", Json.str(o.data, "cityName", ""), "operator", Checks.ispName(isp),
                                    "makedTime", Json.str(o.data, "writtenTime", ""), "remarks", "", "sysOrderId", o.id) : null);
                }
            }
            throw new ApiError("500", "未查询到该卡：" + iccid);
        });
        server.route("/eas/c/business/cardSearch", true, call -> {
            String number = call.need("number");
            for (Store.Order o : store.orders.values()) {
                if ("activation".equals(o.kind) && (number.equals(o.phone) || number.equals(o.iccid))) {
                    if (call.str("imsi") != null && !call.str("imsi").isEmpty()) {
                        o.imsi = call.str("imsi");
                    }
                    Store.User seller = store.userById(o.userId);
                    // the app's card states: 1 activated card, 3 invalid card, 4 made card (can be activated); prices in fen
                    return Json.obj("status", o.activated ? "1" : o.closed ? "3" : "4", "createTime", o.createTime, "phone", o.phone,
                            "selectPrice", "0", "prestorePrice", String.valueOf(o.amount), "packageName", Json.str(o.data, "packageName", ""),
                            "cardType", Json.str(o.data, "cardType", "1"), "facePrice", String.valueOf(o.amount), "cityName", Json.str(o.data, "cityName", ""),
                            "descStr", o.activated ? "该卡已激活" : "可以激活", "feeDescribe", "", "belongType", "1", "sourceOrderId", o.id,
                            "errorState", o.activated ? "1" : "0", "merchantName", seller != null ? seller.userName : "",
                            "address", seller != null ? seller.address : "", "optionals", new ArrayList<JsonObject>());
                }
            }
            throw new ApiError("500", "未查询到可激活的卡：" + number);
        });

        // ---------------------------------------------------------------- made cards: audit
        server.route("/eas/c/makecard/imgUpload", true, call -> {
            Store.Order order = store.order(call.need("sysOrderId"), call.user());
            Store.Photo photo = store.savePhoto(call.user().userId, order.id, call.str("type", ""), AccountRoutes.image(call));
            order.photos.put(photo.type, photo.name);
            return Json.obj("idName", Json.str(order.data, "userName", ""), "idNum", Json.str(order.data, "papersCode", ""),
                    "idAddress", Json.str(order.data, "userAddress", ""), "idPeriod", Json.str(order.data, "period", ""), "imgName", photo.name);
        });
        server.route("/eas/c/makecard/preCheck", true, call -> {
            Store.Order order = store.order(call.need("sysOrderId"), call.user());
            Json.copy(call.body, order.data, "userName", "papersCode", "makeType", "idCardPeriod", "address");
            // the photos are the ones uploaded for the order (types 1 front, 2 back, 3 in hand)
            audit(store, order, Checks.identityProblems(store, call.str("userName"), call.str("papersCode"), call.str("idCardPeriod"),
                    "身份证正面照", order.photos.getOrDefault("1", ""), "身份证反面照", order.photos.getOrDefault("2", ""), "手持身份证照", order.photos.getOrDefault("3", "")));
            return Json.obj("sysOrderId", order.id);
        });
        server.route("/eas/c/makecard/preResult", true, call -> {
            Store.Order order = store.order(call.need("sysOrderId"), call.user());
            if (order.audit.isEmpty()) {
                throw new ApiError("500", "尚未提交审核");
            }
            return Json.obj("result", order.audit, "desc", order.auditDesc);
        });

        // ---------------------------------------------------------------- made-card records (补录)
        server.route("/eas/c/back/query", true, call -> {
            String key = call.need("sysOrderId");
            for (Store.Order o : store.orders.values()) {
                if (call.user().userId.equals(o.userId) && (key.equals(o.id) || key.equals(o.iccid) || key.equals(o.phone))) {
                    int records = 0;
                    for (Store.Order r : store.orders.values()) {
                        if ("record".equals(r.kind) && o.id.equals(Json.str(r.data, "sourceOrderId"))) records++;
                    }
                    return Json.obj("phone", o.phone, "orderType", o.kind, "idcardNum", Json.str(o.data, "papersCode", ""),
                            "idcardName", Json.str(o.data, "userName", ""), "idcardAddress", Json.str(o.data, "userAddress", ""),
                            "idcardPeriod", Json.str(o.data, "period", ""), "imageName", o.photos.get("1"), "backImageName", o.photos.get("2"),
                            "handImageName", o.photos.get("3"), "iccidImageName", o.photos.get("iccid"),
                            "isUploadId", o.photos.containsKey("1") ? "1" : "0", "reason", o.auditDesc, "sysOrderId", o.id, "iccid", o.iccid,
                            "backRecordCount", String.valueOf(records), "powerCount", String.valueOf(Math.max(0, 3 - records)));
                }
            }
            throw new ApiError("500", "未查询到办卡记录：" + key);
        });
        server.route("/eas/c/back/upload", true, call -> {
            String id = call.str("sysOrderId");
            Store.Order order = store.order(id);
            Store.Photo photo = store.savePhoto(call.user().userId, id, call.str("type", ""), AccountRoutes.image(call));
            if (order != null) {
                order.photos.put(photo.type, photo.name);
            }
            JsonObject d = order != null ? order.data : new JsonObject();
            return Json.obj("imgName", photo.name, "idCardName", Json.str(d, "userName", ""), "idCardNo", Json.str(d, "papersCode", ""),
                    "address", Json.str(d, "userAddress", ""), "idCardRace", "", "idCardGender", "", "idCardIssue", "",
                    "idCardPeriod", Json.str(d, "period", ""));
        });
        server.route("/eas/c/back/record", true, call -> {
            Store.Order source = store.order(call.str("sysOrderId"));
            Store.Order record = store.createOrder(call.user().userId, "record", call.str("number"), "0");
            record.data.addProperty("sourceOrderId", source != null ? source.id : call.str("sysOrderId"));
            record.iccid = source != null ? source.iccid : null;
            record.data.addProperty("userName", call.str("idCardName"));
            record.data.addProperty("papersCode", call.str("idCardNo"));
            record.data.addProperty("period", call.str("idCardPeriod"));
            record.data.addProperty("userAddress", call.str("address"));
            record.data.addProperty("orderType", call.str("orderType"));
            List<String> problems = Checks.identityProblems(store, call.str("idCardName"), call.str("idCardNo"), call.str("idCardPeriod"),
                    "身份证正面照", call.str("imageName"), "身份证反面照", call.str("backImageName"), "手持照", call.str("handImageName"));
            if (source != null && source.data.has("papersCode") && !Json.str(source.data, "papersCode").equalsIgnoreCase(call.str("idCardNo", ""))) {
                problems.add("证件号码与原订单不一致");
            }
            audit(store, record, problems);
            return Json.obj("sysOrderId", record.id);
        });
        server.route("/eas/c/back/query-result", true, call -> {
            Store.Order record = store.order(call.need("sysOrderId"), call.user());
            return Json.obj("status", record.audit, "msg", record.auditDesc);
        });
        server.route("/eas/c/back/query-audit-orders", true, call -> {
            List<JsonObject> list = new ArrayList<>();
            for (Store.Order o : store.orders.values()) {
                if ("record".equals(o.kind) && call.user().userId.equals(o.userId) && !"1".equals(o.audit)) {
                    // the list shows the time from epoch milliseconds
                    list.add(Json.obj("backRecordId", o.id, "cityName", call.user().cityName, "createTime", String.valueOf(Store.millis(o.createTime)),
                            "iccid", o.iccid, "phone", o.phone));
                }
            }
            return Json.obj("list", list);
        });

        // ---------------------------------------------------------------- replacement (补卡)
        server.route("/eas/c/replace/checkPhone", true, call -> {
            String phone = Checks.needPhone(call.str("phone"));
            Store.Order sold = soldOrder(store, phone);
            if (sold == null) {
                return Json.obj("flag", "0", "msg", "该号码不是本平台开通的号码，不能补卡", "livingCheck", "0", "limitSimilarity", String.valueOf(LIMIT_SIMILARITY),
                        "isShowSign", "0", "isShowAccept", "0");
            }
            return Json.obj("flag", "1", "msg", "可以补卡", "livingCheck", "1", "limitSimilarity", String.valueOf(LIMIT_SIMILARITY), "isShowSign", "1", "isShowAccept", "1");
        });
        server.route("/eas/c/replace/checkCallLog", true, call -> {
            String phone = Checks.needPhone(call.str("phone"));
            Store.Order sold = soldOrder(store, phone);
            if (sold == null) {
                throw new ApiError("500", "该号码不能补卡");
            }
            int tries = sold.data.has("callLogTries") ? sold.data.get("callLogTries").getAsInt() : 0;
            if (tries >= 3) {
                throw new ApiError("500", "通话记录验证次数已用完");
            }
            sold.data.addProperty("callLogTries", tries + 1);
            // each entry must be a call the carrier holds for the number
            JsonElement list = call.get("data");
            JsonElement held = sold.data.get("calls");
            int given = 0;
            int matched = 0;
            for (int i = 0; list != null && list.isJsonArray() && i < list.getAsJsonArray().size(); i++) {
                String mail = Json.str(list.getAsJsonArray().get(i).getAsJsonObject(), "mail", "").replace(" ", "");
                given += mail.isEmpty() ? 0 : 1;
                if (!mail.isEmpty() && held != null && held.isJsonArray() && held.getAsJsonArray().contains(new com.google.gson.JsonPrimitive(mail))) matched++;
            }
            boolean ok = given >= 3 && matched == given;
            return Json.obj("status", ok ? "1" : "0", "restNums", String.valueOf(3 - tries - 1), "isShowSign", "1",
                    "mailList", list != null && list.isJsonArray() ? list : new ArrayList<JsonObject>());
        });
        server.route("/eas/c/replace/checkIdCard", true, call -> {
            List<String> problems = Checks.identityProblems(store, call.str("userName"), call.str("papersCode"), call.str("period"));
            Store.Order sold = null;
            Store.Order order = store.order(call.str("sysOrderId"));
            if (order != null) {
                sold = soldOrder(store, order.phone);
            }
            if (sold != null && sold.data.has("papersCode") && !Json.str(sold.data, "papersCode").equalsIgnoreCase(call.str("papersCode", ""))) {
                problems.add("证件与号码登记的机主不一致");
            }
            return Json.obj("flag", problems.isEmpty() ? "1" : "0", "msg", problems.isEmpty() ? "身份核验通过" : Checks.join(problems));
        });
        server.route("/eas/c/replace/submit", true, call -> {
            String phone = Checks.needPhone(call.str("phone"));
            Store.Order sold = soldOrder(store, phone);
            Store.Order order = store.createOrder(call.user().userId, "replace", phone, "0");
            putAll(order.data, call.fields());
            List<String> problems = Checks.identityProblems(store, call.str("userName"), call.str("papersCode"), call.str("period"),
                    "身份证正面照", call.str("imageName"), "身份证反面照", call.str("backImageName"), "手持照", call.str("handImageName"));
            if (sold == null) {
                problems.add("该号码不是本平台开通的号码");
            } else if (sold.data.has("papersCode") && !Json.str(sold.data, "papersCode").equalsIgnoreCase(call.str("papersCode", ""))) {
                problems.add("证件与号码登记的机主不一致");
            }
            audit(store, order, problems);
            return Json.obj("orderId", order.id, "phone", phone, "createTime", order.createTime);
        });
        server.route("/eas/c/replace/auditResult", true, call -> {
            Store.Order order = store.order(call.need("sysOrderId"), call.user());
            // 1 still under audit, 2 passed, 3 refused
            return Json.obj("orderStatus", "1".equals(order.audit) ? "2" : "2".equals(order.audit) ? "3" : "1", "reason", order.auditDesc);
        });
        server.route("/eas/c/replace/ingOrder", true, call -> {
            Store.Order open = null;
            for (Store.Order o : store.orders.values()) {
                if ("replace".equals(o.kind) && call.user().userId.equals(o.userId) && !o.activated && !o.closed) open = o;
            }
            if (open == null) {
                return null;
            }
            // 1001 waiting for the audit, 1002 audited, 1004 accepted (the new card to write), 1005 written
            String status = open.written ? "1005" : open.accepted ? "1004" : "1".equals(open.audit) ? "1002" : "1001";
            return Json.obj("sysOrderId", open.id, "orderStatusCode", status,
                    "createTime", open.createTime, "phoneNumber", open.phone, "userName", Json.str(open.data, "userName", ""),
                    "papersCode", Json.str(open.data, "papersCode", ""), "isShowAccept", open.accepted ? "0" : "1");
        });
        server.route("/eas/c/replace/getIccid", true, call -> {
            Store.Order order = replaceOrderOf(store, call.user(), Checks.needPhone(call.str("phone")));
            if (order == null) {
                throw new ApiError("500", "没有该号码的补卡订单");
            }
            if (!"1".equals(order.audit)) {
                throw new ApiError("500", "补卡订单尚未审核通过");
            }
            return Json.obj("sysOrderId", order.id, "iccid", order.iccid);
        });
        server.route("/eas/c/replace/saveCard", true, call -> {
            Store.Order order = store.order(call.need("sysOrderId"), call.user());
            order.iccid = call.need("iccid");
            if (order.imsi != null) {
                order.written = true;
                activate(store, order);
            }
            return Json.obj("sysOrderId", order.id, "iccid", order.iccid);
        });

        // ---------------------------------------------------------------- transfer (过户)
        server.route("/eas/c/transfer/getAuthCode", true, call -> {
            String phone = Checks.needPhone(call.str("phone"));
            store.sendCode(phone, "transfer");
            return transferInfo(store, phone);
        });
        server.route("/eas/c/transfer/checkAuthCode", true, call -> {
            String phone = Checks.needPhone(call.str("phone"));
            // the owner's service password (the password page), else the code from getAuthCode or
            // the one the app asks for through inforecord/checkPhone
            Store.Order sold = soldOrder(store, phone);
            String password = sold == null ? null : Json.str(sold.data, "servicePassword");
            if (password == null || !password.equals(call.str("code"))) {
                store.checkCode(phone, store.lastCode(phone, "transfer") != null ? "transfer" : "checkPhone", call.str("code"));
            }
            return transferInfo(store, phone);
        });
        server.route("/eas/c/transfer/checkPhoneAndPwd", true, call -> {
            String phone = Checks.needPhone(call.str("phone"));
            Store.Order order = transferOrder(store, call.user(), phone);
            Json.copy(call.body, order.data, "activationProductId", "userName", "papersCode", "bankCardNo", "bankName", "period");
            List<String> problems = Checks.identityProblems(store, call.str("userName"), call.str("papersCode"), call.str("period"));
            if (soldOrder(store, phone) == null) {
                problems.add("该号码不是本平台开通的号码");
            }
            audit(store, order, problems);
            return Json.obj("sysOrderId", order.id);
        });
        server.route("/eas/c/transfer/submitTransfer", true, call -> {
            Store.Order order = store.order(call.need("sysOrderId"), call.user());
            putAll(order.data, call.fields());
            List<String> problems = Checks.identityProblems(store, call.str("userName"), call.str("papersCode"), call.str("deadLine"),
                    "新机主证件正面照", call.str("papersImage"), "新机主证件反面照", call.str("backImage"), "手持照", call.str("handImage"));
            if (!problems.isEmpty()) {
                throw new ApiError("500", Checks.join(problems));
            }
            if (!"1".equals(order.audit)) {
                throw new ApiError("500", "过户预审未通过：" + order.auditDesc);
            }
            Store.Order sold = soldOrder(store, order.phone);
            if (sold != null) {
                sold.data.addProperty("userName", call.str("userName"));
                sold.data.addProperty("papersCode", call.str("papersCode"));
            }
            order.activated = true;
            store.addMessage(call.user().userId, "200", "过户已完成", "号码 " + order.phone + " 已过户给 " + call.str("userName") + "。");
            return Json.obj("sysOrderId", order.id);
        });

        // ---------------------------------------------------------------- customer supplements (补充资料)
        server.route("/eas/c/additional/checkIdInfo", true, call -> {
            String problem = Checks.idNumberProblem(call.str("papersCode"));
            if (problem != null) {
                throw new ApiError("500", problem);
            }
            return Json.obj("papersCode", call.str("papersCode"));
        });
        server.route("/eas/c/additional/checkPhoneNew", true, call -> {
            String phone = Checks.needPhone(call.str("phone"));
            Store.Order sold = soldOrder(store, phone);
            if (sold == null) {
                throw new ApiError("500", "该号码不是本平台开通的号码");
            }
            return Json.obj("livingCheck", "1", "limitSimilarity", String.valueOf(LIMIT_SIMILARITY), "isShowSign", "1", "stopType", sold.closed ? "1" : "0");
        });
        server.route("/eas/c/additional/getIngOrder", true, call -> {
            String phone = Checks.needPhone(call.str("phone"));
            Store.Order order = null;
            for (Store.Order o : store.orders.values()) {
                if ("additional".equals(o.kind) && phone.equals(o.phone) && call.user().userId.equals(o.userId) && !o.uploaded) order = o;
            }
            if (order == null) {
                order = store.createOrder(call.user().userId, "additional", phone, "0");
            }
            Json.copy(call.body, order.data, "userName", "papersCode", "userAddress", "period", "busType", "papersType");
            audit(store, order, Checks.identityProblems(store, call.str("userName"), call.str("papersCode"), call.str("period")));
            return Json.obj("sysOrderId", order.id);
        });
        server.route("/eas/c/additional/orderSubmit", true, call -> {
            Store.Order order = store.order(call.need("sysOrderId"), call.user());
            List<String> problems = Checks.identityProblems(store, call.str("userName"), call.str("papersCode"), call.str("period"),
                    "身份证正面照", call.str("imageName"), "身份证反面照", call.str("backImageName"), "手持照", call.str("handImageName"));
            double similarity;
            try {
                similarity = Double.parseDouble(call.str("similarity", "0"));
            } catch (NumberFormatException e) {
                similarity = 0;
            }
            if (similarity < LIMIT_SIMILARITY) {
                problems.add("人脸比对相似度过低（" + call.str("similarity") + "）");
            }
            if (!problems.isEmpty()) {
                throw new ApiError("500", Checks.join(problems));
            }
            putAll(order.data, call.fields());
            order.uploaded = true;
            Store.Order sold = soldOrder(store, order.phone);
            return Json.obj("cityName", sold != null ? Json.str(sold.data, "cityName", call.user().cityName) : call.user().cityName,
                    "phoneLevel", sold != null ? Json.str(sold.data, "numberLevel", "0") : "0", "createTime", order.createTime, "phone", order.phone);
        });

        // ---------------------------------------------------------------- number-segment circulation (号段流转)
        // the app sends the number-issuing device's number (as scanned from it) under "phone"; the
        // numbers it can take are the merchant's white-card numbers not yet written nor moved to
        // another device, one segment (the first seven digits) at a time; the code goes to the
        // merchant's own phone
        server.route("/eas/c/private/getCode", true, call -> {
            Store.User user = call.user();
            List<Store.Order> segment = whiteSegment(store, user, call.need("phone"));
            if (segment.isEmpty()) {
                throw new ApiError("500", "没有可流转的号段");
            }
            Store.Order request = store.createOrder(user.userId, "circulation", user.phone, "0");
            request.data.addProperty("device", call.need("phone"));
            request.data.addProperty("segment", segment.get(0).phone.substring(0, 7));
            store.sendCode(user.phone, "circulation");
            return Json.obj("orderId", request.id, "expireTime", String.valueOf(Store.CODE_VALID_MILLIS / 1000));
        });
        server.route("/eas/c/private/checkMod", true, call -> {
            Store.User user = call.user();
            String device = call.need("phone");
            List<Store.Order> segment = whiteSegment(store, user, device);
            int white = unwrittenWhite(store, user, device).size();
            if (segment.isEmpty()) {
                return Json.obj("phoneTitle", "", "phoneNum", "", "whiteNum", String.valueOf(white), "codePhone", Checks.mask(user.phone));
            }
            Store.Order first = segment.get(0);
            return Json.obj("phoneTitle", first.phone.substring(0, 7), "phoneNum", String.valueOf(segment.size()), "whiteNum", String.valueOf(white),
                    "packTitle", Json.str(first.data, "packageName", ""), "faceFee", String.valueOf(first.amount), "codePhone", Checks.mask(user.phone),
                    "cityName", user.cityName, "feeDetail", "");
        });
        server.route("/eas/c/private/flowReq", true, call -> {
            Store.Order request = store.order(call.need("circulationKey"), call.user());
            store.checkCode(request.phone, "circulation", call.str("code"));
            request.activated = true;
            // the segment moves to the device and is offered to no other
            for (Store.Order o : unwrittenWhite(store, call.user(), Json.str(request.data, "device"))) {
                if (o.phone.startsWith(Json.str(request.data, "segment"))) o.data.addProperty("device", Json.str(request.data, "device"));
            }
            return Json.obj("cityCode", call.user().cityCode, "cityName", call.user().cityName, "phoneTitle", Json.str(request.data, "segment"));
        });

        // ---------------------------------------------------------------- face verification sessions
        server.route("/eas/c/tencent/livingPre", true, call -> {
            String orderNo = call.str("sysOrderId", store.newId("FV"));
            String faceId = store.randomHex(24);
            String nonce = store.randomHex(32);
            String userId = call.user().userId;
            // facetype is the verification mode, not the business type the app sends: "3", the
            // face verification every caller starts
            return Json.obj("facetype", "3", "faceId", faceId, "orderNo", orderNo, "appid", "standin", "apiVersion", "1.0.0",
                    "nonce", nonce, "userId", userId, "sign", Checks.sha1("standin" + faceId + nonce + orderNo + userId), "licence", "");
        });
    }

    // ------------------------------------------------------------------------------------------

    static void putAll(JsonObject into, JsonObject fields) {
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            into.add(e.getKey(), e.getValue());
        }
    }

    /**
     * Records an identity audit on the order: passed when there are no problems.
     */
    static void audit(Store store, Store.Order order, List<String> problems) {
        order.audit = problems.isEmpty() ? "1" : "2";
        order.auditDesc = problems.isEmpty() ? "审核通过" : Checks.join(problems);
        store.addMessage(order.userId, "200", problems.isEmpty() ? "审核通过" : "审核未通过", "订单 " + order.id + "：" + order.auditDesc);
    }

    /**
     * Allocates the order's IMSI once it is paid (or free); before that the answer carries
     * {@code waitCode}.
     */
    static Object imsi(Store store, Store.Order order, Store.User user, String waitCode) {
        if (order.closed) {
            throw new ApiError("3002", "订单已关闭");
        }
        if (!order.paid && order.amount > 0) {
            throw new ApiError(waitCode, "订单尚未支付");
        }
        if (order.imsi == null) {
            String isp = Checks.isp(order.phone);
            String mnc = "1".equals(isp) ? "00" : "2".equals(isp) ? "01" : "11";
            String digits = Checks.sha1(order.id).replaceAll("[^0-9]", "") + "0000000000";
            order.imsi = "460" + mnc + digits.substring(0, 10);
            order.smsp = "1".equals(isp) ? "+8613800100500" : "2".equals(isp) ? "+8613010112500" : "+8613800100569";
            if (order.iccid == null) {
                order.iccid = "8986" + mnc + digits.substring(0, 14);
            }
        }
        return Json.obj("imsi", order.imsi, "smsp", order.smsp, "iccid", order.iccid);
    }

    /**
     * The card is live: credits the seller's commission and tells the seller.
     */
    static void activate(Store store, Store.Order order) {
        if (order.activated) {
            return;
        }
        order.activated = true;
        order.data.addProperty("activatedTime", Store.now());
        order.data.addProperty("writtenTime", Store.now());
        Store.User seller = store.userById(order.userId);
        if (seller != null && order.amount > 0) {
            long commission = order.amount * COMMISSION_PERCENT / 100;
            seller.income += commission;
            store.addMessage(seller.userId, "400", "佣金到帐", "号码 " + order.phone + " 开通，佣金 " + Store.yuan(commission) + " 元。");
        }
        if (seller != null) {
            store.addMessage(seller.userId, "200", "开卡成功", "号码 " + order.phone + " 已开通。");
        }
    }

    /**
     * The activated order of a number (its latest), or null when the number was never opened here.
     */
    static Store.Order soldOrder(Store store, String phone) {
        Store.Order found = null;
        for (Store.Order o : store.orders.values()) {
            if (phone != null && phone.equals(o.phone) && o.activated && Store.isCardSale(o.kind)) {
                found = o;
            }
        }
        return found;
    }

    /** The merchant's open transfer of the number (its latest), else a new one. */
    static Store.Order transferOrder(Store store, Store.User user, String phone) {
        Store.Order found = openOrderOf(store, user, "transfer", phone);
        return found != null ? found : store.createOrder(user.userId, "transfer", Checks.needPhone(phone), "0");
    }

    static Store.Order replaceOrderOf(Store store, Store.User user, String phone) {
        return openOrderOf(store, user, "replace", phone);
    }

    /** The merchant's latest order of the kind for the number that is not yet activated. */
    static Store.Order openOrderOf(Store store, Store.User user, String kind, String phone) {
        Store.Order found = null;
        for (Store.Order o : store.orders.values()) {
            if (kind.equals(o.kind) && user.userId.equals(o.userId) && phone != null && phone.equals(o.phone) && !o.activated) {
                found = o;
            }
        }
        return found;
    }

    /** The merchant's white-card numbers not yet written nor moved to another device than this one. */
    static List<Store.Order> unwrittenWhite(Store store, Store.User user, String device) {
        List<Store.Order> white = new ArrayList<>();
        for (Store.Order o : store.orders.values()) {
            if (user.userId.equals(o.userId) && "white".equals(o.kind) && !o.written && device.equals(Json.str(o.data, "device", device))) {
                white.add(o);
            }
        }
        return white;
    }

    /** Those of them that share the first one's segment (its first seven digits). */
    static List<Store.Order> whiteSegment(Store store, Store.User user, String device) {
        List<Store.Order> segment = new ArrayList<>();
        for (Store.Order o : unwrittenWhite(store, user, device)) {
            if (segment.isEmpty() || o.phone.startsWith(segment.get(0).phone.substring(0, 7))) {
                segment.add(o);
            }
        }
        return segment;
    }

    /**
     * The lookup's card category: 2 activated, 3 made, 4 white (a blank written here); 5 to 7 the
     * same for YM cards.
     */
    static String cardCat(String kind) {
        return "ym".equals(kind) ? "5" : "activation".equals(kind) ? "2" : "made".equals(kind) ? "3" : "4";
    }

    /** The lookup's card state: 1 activated, 3 invalid, 4 made (6 a YM one), 5 white not yet written. */
    static String cardStatus(Store.Order o) {
        return o.activated ? "1" : o.closed ? "3" : "ym".equals(o.kind) ? "6" : "4".equals(cardCat(o.kind)) && !o.written ? "5" : "4";
    }

    static JsonObject transferInfo(Store store, String phone) {
        Store.Order sold = soldOrder(store, phone);
        return Json.obj("livingCheck", sold != null ? "1" : "0", "limitSimilarity", String.valueOf(LIMIT_SIMILARITY), "isShowSign", sold != null ? "1" : "0");
    }
}
