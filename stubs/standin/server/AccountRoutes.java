/*
 * Stand-in for the app's backend servers: the user centre and merchant service (login codes,
 * login, user and merchant data, sign-up, completion, supplements, scopes, permits, sub-users,
 * photos, app updates).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

final class AccountRoutes {

    private AccountRoutes() {
    }

    /**
     * The carriers a merchant may apply to sell for, in the order the scope page lists them.
     */
    private static final String[][] OPERATORS = {{"1", "自营号卡"}, {"2", "中国联通"}, {"3", "中国移动"}, {"4", "中国电信"}};

    static void register(final StandInServer server) {
        final Store store = server.store();

        // ---------------------------------------------------------------- login
        server.route("/qwums/c/user/getLoginCode", false, call -> {
            String phone = Checks.needPhone(call.str("phone"));
            store.sendCode(phone, "login");
            return Json.obj("phone", phone, "expireSeconds", Store.CODE_VALID_MILLIS / 1000);
        });
        server.route("/qwums/c/user/login", false, call -> {
            String phone = Checks.needPhone(call.str("phone"));
            store.checkCode(phone, "login", call.str("code"));
            Store.User user = store.userByPhone(phone);
            if (user == null) {
                user = store.createUser(phone);
            }
            user.tmsi = store.randomHex(32);
            user.osVersion = call.str("osVersion");
            return loginData(user);
        });
        server.route("/qwums/c/user/loginout", true, call -> {
            call.user().tmsi = null;
            return Json.obj("userId", call.user().userId);
        });
        server.route("/qwums/c/user/info", true, call -> loginData(call.user()));
        server.route("/ums/c/user/getCode", false, call -> {
            String phone = Checks.needPhone(call.str("phone"));
            if (store.userByPhone(phone) != null) {
                throw new ApiError("500", "该手机号已注册，请直接登录");
            }
            store.sendCode(phone, "register");
            return Json.obj("phone", phone);
        });
        server.route("/ums/c/user/createVisitor", false, call -> {
            String phone = Checks.needPhone(call.str("phone"));
            store.checkCode(phone, "register", call.str("code"));
            if (store.userByPhone(phone) != null) {
                throw new ApiError("500", "该手机号已注册，请直接登录");
            }
            Store.User user = store.createUser(phone);
            user.attribute = "visitor";
            user.attributeStr = call.str("channelInfo", "");
            user.deviceId = call.str("deviceId");
            user.tmsi = store.randomHex(32);
            return loginData(user);
        });
        server.route("/qwums/c/user/getBindPhoneCode", true, call -> {
            String phone = Checks.needPhone(call.str("phone"));
            Store.User owner = store.userByPhone(phone);
            if (owner != null) {
                throw new ApiError("500", owner == call.user() ? "新手机号与当前手机号相同" : "该手机号已被其他帐号使用");
            }
            store.sendCode(phone, "bindPhone");
            return Json.obj("phone", phone);
        });
        server.route("/qwums/c/user/bindPhone", true, call -> {
            String phone = Checks.needPhone(call.str("phone"));
            store.checkCode(phone, "bindPhone", call.str("code"));
            if (store.userByPhone(phone) != null) {
                throw new ApiError("500", "该手机号已被其他帐号使用");
            }
            Store.User user = call.user();
            store.usersByPhone.remove(user.phone);
            user.phone = phone;
            store.usersByPhone.put(phone, user);
            return Json.obj("phone", phone);
        });
        server.route("/ums/c/user/sendCode", true, call -> {
            String phone = Checks.needPhone(call.str("phone", call.user().phone));
            store.sendCode(phone, call.str("type", "home"));
            return Json.obj("phone", phone);
        });

        // ---------------------------------------------------------------- user
        server.route("/ums/c/merchant/userInfo", true, call -> userInfo(store, call.user()));
        server.route("/ums/c/user/updateUser", true, call -> {
            Store.User user = call.user();
            user.cityCode = call.need("cityCode");
            user.cityName = call.need("cityName");
            return Json.obj("cityCode", user.cityCode, "cityName", user.cityName);
        });
        server.route("/ums/c/user/feedback", true, call -> {
            JsonObject feedback = Json.obj("userId", call.user().userId, "time", Store.now(), "osVersion", call.str("osVersion"));
            store.feedbacks.add(feedback);
            return Json.obj("count", store.feedbacks.size());
        });
        server.route("/ums/c/user/uploadImg", true, call -> uploadPhoto(store, call));
        server.route("/qwums/c/merchantFill/uploadImg", true, call -> uploadPhoto(store, call));
        server.route("/ums/c/user/userSign", true, call -> {
            Store.Photo photo = store.savePhoto(call.user().userId, null, "signature", image(call));
            call.user().signatureImg = photo.name;
            return Json.obj("imgName", photo.name);
        });

        // ---------------------------------------------------------------- sub-users (job numbers)
        server.route("/ums/c/user/getUserList", true, call -> {
            List<JsonObject> list = new ArrayList<>();
            for (Store.User u : store.usersById.values()) {
                if (call.user().userId.equals(u.mainAccount)) {
                    list.add(Json.obj("userName", u.userName, "cityName", u.cityName, "createTime", u.createTime, "phone", u.phone,
                            "mainAccount", u.mainAccount == null ? "1" : "0", "account", String.valueOf(u.balance), "deductionFee", String.valueOf(spent(u)),
                            "userId", u.userId));
                }
            }
            return Json.obj("infoList", list);
        });
        server.route("/ums/c/user/getCreateCode", true, call -> {
            String phone = Checks.needPhone(call.str("phone"));
            if (store.userByPhone(phone) != null) {
                throw new ApiError("500", "该手机号已注册");
            }
            store.sendCode(phone, "jobNumber");
            return Json.obj("phone", phone);
        });
        server.route("/ums/c/user/createUser", true, call -> {
            String phone = Checks.needPhone(call.str("phone"));
            store.checkCode(phone, "jobNumber", call.str("code"));
            if (store.userByPhone(phone) != null) {
                throw new ApiError("500", "该手机号已注册");
            }
            String jobNumber = call.str("jobNumber", phone);
            for (Store.User u : store.usersById.values()) {
                if (call.user().userId.equals(u.mainAccount) && jobNumber.equals(u.jobNumber)) {
                    throw new ApiError("500", "工号已存在：" + jobNumber);
                }
            }
            Store.User sub = store.createUser(phone);
            sub.mainAccount = call.user().userId;
            sub.jobNumber = jobNumber;
            sub.userName = call.need("name");
            sub.cityCode = call.str("cityCode", call.user().cityCode);
            sub.cityName = call.str("cityName", call.user().cityName);
            sub.attributeStr = call.str("agentId", "");
            sub.sign = call.user().sign;
            sub.status = call.user().status;
            sub.perfection = "0";
            return Json.obj("userId", sub.userId, "account", sub.jobNumber);
        });
        server.route("/ums/c/user/removeUser", true, call -> {
            String jobNumber = call.need("jobNumber");
            Iterator<Store.User> it = store.usersById.values().iterator();
            while (it.hasNext()) {
                Store.User u = it.next();
                if (call.user().userId.equals(u.mainAccount) && jobNumber.equals(u.jobNumber)) {
                    it.remove();
                    store.usersByPhone.remove(u.phone);
                    call.user().balance += u.balance;
                    return Json.obj("account", jobNumber);
                }
            }
            throw new ApiError("500", "工号不存在：" + jobNumber);
        });

        // ---------------------------------------------------------------- sign-up (merchant activation)
        server.route("/ums/c/user/checkDeviceId", true, call -> {
            String deviceId = call.need("deviceId");
            Store.User owner = null;
            for (Store.User u : store.usersById.values()) {
                if (deviceId.equals(u.deviceId)) {
                    owner = u;
                }
            }
            if (owner != null && owner != call.user()) {
                throw new ApiError("500", "该设备已被其他商户绑定");
            }
            Store.User inviter = inviterOf(store, call.user());
            return Json.obj("superInviteCode", inviter != null ? inviter.inviteCode : "", "channelName", inviter != null ? inviter.userName : "",
                    "superLived", inviter != null && "75".equals(inviter.status) ? "1" : "0", "attribute", call.user().attribute,
                    "superMerchantName", inviter != null ? inviter.userName : "", "attributeStr", call.user().attributeStr,
                    "descStr", owner == null ? "设备可以绑定" : "设备已绑定当前商户");
        });
        server.route("/ums/c/merchant/getSpreadAuthority", true, call -> {
            String code = call.need("inviteCode").trim().toUpperCase(Locale.US);
            for (Store.User u : store.usersById.values()) {
                if (code.equals(u.inviteCode)) {
                    if (u == call.user()) {
                        throw new ApiError("500", "不能填写自己的邀请码");
                    }
                    return Json.obj("inviteCode", u.inviteCode, "userName", u.userName, "phone", Checks.mask(u.phone),
                            "cityName", u.cityName, "allowSpreadFlag", "75".equals(u.status) ? "1" : "0");
                }
            }
            throw new ApiError("500", "邀请码不存在：" + code);
        });
        server.route("/ums/c/user/selfRegistering", true, call -> {
            Store.User user = call.user();
            List<String> problems = Checks.identityProblems(store, call.str("identityCardName"), call.str("identityCard"), call.str("period"),
                    "身份证正面照", call.str("identifyPhotoFront"), "身份证反面照", call.str("identifyPhotoReverse"),
                    "手持身份证照", call.str("identifyPhotoHand"));
            user.signUpData = call.fields();
            user.sign = "1";
            user.deviceId = call.str("devMac", user.deviceId);
            user.userName = call.str("identityCardName", user.userName);
            if (call.str("cityCode") != null) {
                user.cityCode = call.str("cityCode");
                user.cityName = call.str("cityName", "");
            }
            if (problems.isEmpty()) {
                user.status = "75";
                user.perfection = "0";
                store.addMessage(user.userId, "300", "商户激活审核通过", "您的商户资料已审核通过。");
            } else {
                user.status = "76";
                user.perfection = "3";
                user.perfectionDesc = Checks.join(problems);
                store.addMessage(user.userId, "300", "商户激活审核未通过", user.perfectionDesc);
            }
            return Json.obj("status", user.status, "descStr", problems.isEmpty() ? "审核通过" : user.perfectionDesc);
        });

        // ---------------------------------------------------------------- completion at login
        server.route("/ums/c/perfection/getPerfectionStatus", true, call -> {
            Store.User user = call.user();
            JsonObject data = user.perfectionData != null ? user.perfectionData : user.signUpData;
            return Json.obj("isPerfection", user.perfection, "operationType", Json.str(data, "operationType", "1"),
                    "similarity", "70", "isSource", user.avatarImg != null ? "1" : "0",
                    "identityCard", Json.str(data, "identityCard", ""), "identityCardName", Json.str(data, "identityCardName", ""),
                    "headPortrait", Json.str(data, "identifyPhotoHead", ""), "livingIdentifySwitch", user.livingIdentifySwitch);
        });
        server.route("/ums/c/perfection/addPerfectionData", true, call -> {
            Store.User user = call.user();
            List<String> problems = Checks.identityProblems(store, call.str("identityCardName"), call.str("identityCard"), call.str("period"),
                    "头像", call.str("identifyPhotoHead"), "身份证正面照", call.str("identifyPhotoFront"),
                    "身份证反面照", call.str("identifyPhotoReverse"), "手持身份证照", call.str("identifyPhotoHand"));
            if (call.str("shopAddress") == null) {
                problems.add("店铺地址为空");
            }
            user.perfectionData = call.fields();
            user.perfectionOrderId = store.newId("PF");
            user.perfectionResult = problems.isEmpty() ? "1" : "2";
            user.perfectionDesc = problems.isEmpty() ? "审核通过" : Checks.join(problems);
            user.perfection = problems.isEmpty() ? "0" : "3";
            if (problems.isEmpty()) {
                user.userName = call.str("identityCardName");
                user.address = call.str("shopAddress", "");
                user.addressDetail = call.str("shopSpecificAddress", "");
                user.livingIdentifySwitch = "1";
            }
            return Json.obj("isAudit", "1", "orderId", user.perfectionOrderId);
        });
        server.route("/ums/c/perfection/getPerfectionResult", true, call -> {
            Store.User user = call.user();
            if (user.perfectionOrderId == null || !user.perfectionOrderId.equals(call.str("id", user.perfectionOrderId))) {
                throw new ApiError("500", "没有待审核的资料");
            }
            return Json.obj("result", user.perfectionResult, "desc", user.perfectionDesc);
        });
        server.route("/ums/c/perfection/addRecord", true, call -> {
            Store.User user = call.user();
            user.livenessRecord = call.fields();
            boolean passed = "1".equals(call.str("status")) || "0".equals(call.str("status"));
            if (passed) {
                user.livingIdentifySwitch = "0";
            }
            return Json.obj("result", passed ? "1" : "2");
        });

        // ---------------------------------------------------------------- agreements
        server.route("/ums/c/user/getProtocolData", true, call -> Json.obj("result", call.user().agreedSecretDeal ? "1" : "0"));
        server.route("/ums/c/user/addProtocolData", true, call -> {
            call.user().agreedSecretDeal = "1".equals(call.str("agree", "1"));
            call.user().privacyTime = call.user().phone + "_" + Store.now();
            return Json.obj("result", call.user().agreedSecretDeal ? "1" : "0");
        });

        // ---------------------------------------------------------------- supplements
        server.route("/ums/c/merchantFill/getReplenish", true, call -> {
            JsonObject s = call.user().supplement;
            return Json.obj("state", Integer.parseInt(call.user().supplementState), "addresses", Json.str(s, "addresses", ""),
                    "companyName", Json.str(s, "companyName", ""), "doorPictureIn", Json.str(s, "doorPictureIn", ""),
                    "doorPictureOut", Json.str(s, "doorPictureOut", ""), "hintCont", Json.str(s, "hintCont", ""),
                    "isSuccess", "2".equals(call.user().supplementState) ? 1 : "3".equals(call.user().supplementState) ? 2 : -1, "peoplePicture", Json.str(s, "peoplePicture", ""),
                    "sellCityCode", Json.str(s, "cityCode", call.user().cityCode), "sellCityName", Json.str(s, "cityName", call.user().cityName),
                    "storeAddress", Json.str(s, "storeAddress", ""));
        });
        server.route("/ums/c/merchantFill/addReplenish", true, call -> {
            List<String> problems = new ArrayList<>();
            for (String[] p : new String[][]{{"doorPictureOut", "门头照"}, {"doorPictureIn", "店内照"}, {"peoplePicture", "合影照"}}) {
                if (!store.hasPhoto(call.str(p[0]))) {
                    problems.add(p[1] + "未上传");
                }
            }
            if (call.str("storeAddress") == null) {
                problems.add("店铺地址为空");
            }
            JsonObject s = call.fields();
            s.addProperty("hintCont", problems.isEmpty() ? "资料已通过审核" : Checks.join(problems));
            call.user().supplement = s;
            call.user().supplementState = problems.isEmpty() ? "2" : "3";
            if (!problems.isEmpty()) {
                throw new ApiError("500", Checks.join(problems));
            }
            return Json.obj("state", 2);
        });
        server.route("/qwums/c/merchantFill/getInfo", true, call -> {
            JsonObject a = call.user().additional;
            JsonObject data = a != null ? a.deepCopy() : new JsonObject();
            if (a == null) {
                JsonObject s = call.user().signUpData != null ? call.user().signUpData : new JsonObject();
                Json.copy(s, data, "companyName", "userName", "identityCard", "identityCardName", "identityCardAddress", "identifyPhotoFront",
                        "identifyPhotoReverse", "identifyPhotoHand", "cityName", "shopAddress", "shopSpecificAddress");
                data.addProperty("merchantType", Json.str(s, "signUpType", "1"));
            }
            data.addProperty("cityCode", call.user().cityCode);
            return data;
        });
        server.route("/qwums/c/merchantFill/add", true, call -> {
            Store.User user = call.user();
            // what the request leaves empty keeps the earlier record's value
            JsonObject a = user.additional != null ? user.additional.deepCopy() : new JsonObject();
            for (java.util.Map.Entry<String, JsonElement> e : call.fields().entrySet()) {
                if (!e.getValue().isJsonPrimitive() || !e.getValue().getAsString().isEmpty()) {
                    a.add(e.getKey(), e.getValue());
                }
            }
            List<String> missing = new ArrayList<>();
            for (String[] p : new String[][]{{"doorPictureLeft", "门头左侧照"}, {"doorPictureRight", "门头右侧照"}, {"handPicture", "手持照"},
                    {"identifyPhotoFront", "身份证正面照"}, {"identifyPhotoReverse", "身份证反面照"}}) {
                String name = Json.str(a, p[0]);
                if (name != null && !name.isEmpty() && !store.hasPhoto(name)) {
                    missing.add(p[1] + "未上传");
                }
            }
            if (!missing.isEmpty()) {
                throw new ApiError("500", Checks.join(missing));
            }
            a.addProperty("orderId", user.additional != null ? Json.str(user.additional, "orderId") : store.newId("MF"));
            a.addProperty("identityCard", Json.str(user.signUpData, "identityCard", ""));
            a.addProperty("identityCardName", Json.str(user.signUpData, "identityCardName", user.userName));
            a.addProperty("identityCardAddress", Json.str(user.signUpData, "identityCardAddress", ""));
            boolean complete = true;
            // a personal merchant's form has no company, a company's form leaves the address empty
            String[] required = "2".equals(Json.str(a, "merchantType"))
                    ? new String[]{"userName", "address", "shopAddress", "doorPictureLeft", "doorPictureRight"}
                    : new String[]{"companyName", "businessLicence", "shopAddress", "doorPictureLeft", "doorPictureRight"};
            for (String key : required) {
                if (Json.str(a, key) == null || Json.str(a, key).isEmpty()) {
                    complete = false;
                }
            }
            a.addProperty("remark", complete ? "资料已提交" : "资料已保存，尚未填写完整");
            user.additional = a;
            user.fillStatus = complete ? "2" : "1";
            return Json.obj("fillStatus", user.fillStatus);
        });
        server.route("/qwums/c/merchantFill/getStatus", true, call -> Json.obj("fillStatus", call.user().fillStatus));

        // ---------------------------------------------------------------- address, scope, permit
        server.route("/ums/c/merchant/getAddress", true, call -> Json.obj("address", call.user().address, "addressDetail", call.user().addressDetail));
        server.route("/ums/c/merchant/applyChangeAddress", true, call -> {
            Store.User user = call.user();
            String area = call.need("areaCode");
            String address = call.need("address");
            user.addressChanges.add(Json.obj("from", user.address + user.addressDetail, "areaCode", area, "address", address, "time", Store.now()));
            user.areaCode = area;
            user.address = area;
            user.addressDetail = address;
            return Json.obj("areaCode", area, "address", address);
        });
        server.route("/ums/c/merchant/getScopes", true, call -> {
            List<JsonObject> operators = new ArrayList<>();
            for (String[] op : OPERATORS) {
                List<JsonObject> areas = new ArrayList<>();
                boolean any = false;
                for (JsonObject a : call.user().scopeApplications) {
                    if (op[0].equals(Json.str(a, "operatorsType"))) {
                        areas.add(Json.obj("area", Json.str(a, "area"), "state", Json.str(a, "state")));
                        any |= "1".equals(Json.str(a, "state"));
                    }
                }
                operators.add(Json.obj("name", op[1], "state", any ? "1" : "0", "type", op[0], "scopes", areas));
            }
            return Json.obj("list", operators);
        });
        server.route("/ums/c/merchant/applyScope", true, call -> {
            String type = call.need("operatorsType");
            String area = call.need("area");
            for (JsonObject a : call.user().scopeApplications) {
                if (type.equals(Json.str(a, "operatorsType")) && area.equals(Json.str(a, "area")) && !"2".equals(Json.str(a, "state"))) {
                    throw new ApiError("500", "该区域已申请过");
                }
            }
            return Json.obj("state", applyScope(call.user(), type, area));
        });
        server.route("/ums/c/merchant/getApplyRecords", true, call -> {
            List<JsonObject> list = new ArrayList<>();
            String area = call.str("areaCode");
            String type = call.str("cardId");
            for (JsonObject a : call.user().scopeApplications) {
                if ((area == null || area.isEmpty() || area.equals(Json.str(a, "area")))
                        && (type == null || type.isEmpty() || type.equals(Json.str(a, "operatorsType")))) {
                    list.add(a);
                }
            }
            int skip = Math.min(call.num("skip", 0), list.size());
            return list.subList(skip, Math.min(list.size(), skip + call.num("pageSize", list.size())));
        });
        server.route("/ums/c/merchant/applyPower", true, call -> {
            JsonObject application = call.fields();
            application.addProperty("time", Store.now());
            application.addProperty("state", "75".equals(call.user().status) ? "1" : "2");
            call.user().sellApplications.add(application);
            return Json.obj("state", Json.str(application, "state"));
        });
        server.route("/ums/c/merchant/shqpRenew", true, call -> {
            String img = call.need("imgName");
            if (!store.hasPhoto(img)) {
                throw new ApiError("500", "签名图片不存在：" + img);
            }
            Calendar until = Calendar.getInstance();
            until.add(Calendar.YEAR, 1);
            Store.User user = call.user();
            user.shqpState = "1";
            user.shqpEndDate = String.format(Locale.US, "%tF", until);
            user.shqpUrl = call.str("_host") + StandInServer.IMAGE_PATH + img;
            return Json.obj("url", user.shqpUrl);
        });
        server.route("/ums/c/merchant/popChannelList", true, call -> {
            List<JsonObject> list = new ArrayList<>();
            for (Store.User u : invitees(store, call.user())) {
                list.add(Json.obj("userName", u.userName, "phone", Checks.mask(u.phone), "createTime", u.createTime, "status", u.status));
            }
            return Json.obj("count", list.size(), "list", list);
        });

        // ---------------------------------------------------------------- app
        server.route("/ums/c/user/bannerList", false, call -> {
            List<JsonObject> banners = new ArrayList<>();
            for (Store.Message m : store.messages) {
                if ("600".equals(m.msgType) && m.userId == null) {
                    banners.add(Json.obj("imgUrl", call.str("_host") + StandInServer.PLACEHOLDER_PATH, "title", m.title, "linkUrl", m.content));
                }
            }
            return Json.obj("bannerList", banners);
        });
        server.route("/qwomc/c/install/update", false, call -> {
            int version = call.num("versionCode", 0);
            if (store.offeredPackage == null || store.offeredVersionCode <= version) {
                return Json.obj("packageInfo", null);
            }
            JsonObject p = store.offeredPackage.deepCopy();
            if (version < store.minimumVersionCode) {
                p.addProperty("validTag", 0);
            }
            return Json.obj("packageInfo", p);
        });
    }

    // ------------------------------------------------------------------------------------------

    /**
     * Records an application to sell the carrier's cards in the area (replacing a refused one for
     * the same area); returns its state: "1" opened, "2" refused.
     */
    static String applyScope(Store.User user, String type, String area) {
        user.scopeApplications.removeIf(a -> type.equals(Json.str(a, "operatorsType")) && area.equals(Json.str(a, "area")));
        String name = "";
        for (String[] op : OPERATORS) {
            if (op[0].equals(type)) name = op[1];
        }
        String state = "75".equals(user.status) ? "1" : "2";
        user.scopeApplications.add(Json.obj("operatorsType", type, "name", name, "area", area, "state", state, "createTime", Store.now(),
                "desc", "1".equals(state) ? "已开通" : "商户未通过审核"));
        return state;
    }

    static JsonObject loginData(Store.User user) {
        List<JsonObject> pays = new ArrayList<>();
        for (JsonObject c : user.payChannels) {
            pays.add(Json.obj("payId", Json.str(c, "payId"), "payName", Json.str(c, "payName"), "payType", Json.str(c, "payType")));
        }
        return Json.obj("status", user.status, "userId", user.userId, "tmsi", user.tmsi, "withdrawLimit", user.withdrawLimit,
                "sign", user.sign, "privacyTime", user.privacyTime, "shqp", shqp(user), "payInfoList", pays,
                "defaultPayType", user.defaultPayType, "attribute", user.attribute, "attributeStatus", user.attributeStatus,
                "attributeStr", user.attributeStr, "phone", user.phone, "userName", user.userName, "inviteCode", user.inviteCode,
                "cityName", user.cityName, "cityCode", user.cityCode);
    }

    static JsonObject shqp(Store.User user) {
        return Json.obj("state", user.shqpState, "endDate", user.shqpEndDate, "url", user.shqpUrl,
                "renewStr", "1".equals(user.shqpState) ? "有效期至 " + user.shqpEndDate : "未签署");
    }

    static JsonObject userInfo(Store store, Store.User user) {
        String wechat = null;
        String alipay = null;
        for (JsonObject c : user.payChannels) {
            if ("1".equals(Json.str(c, "payType"))) alipay = Json.str(c, "payId");
            if ("2".equals(Json.str(c, "payType"))) wechat = Json.str(c, "payId");
        }
        List<Store.User> team = invitees(store, user);
        JsonObject merchant = Json.obj("usePower", "75".equals(user.status) ? "1" : "0", "levelAllowUpd", "1",
                "needNums", String.valueOf(Math.max(0, user.merchantLevel * 10 - activatedCount(store, user))),
                "attribute", user.attribute, "attributeStatus", user.attributeStatus, "storeAddress", user.address,
                "attributeStr", user.attributeStr, "dealerId", user.mainAccount != null ? user.mainAccount : user.userId,
                "companyName", Json.str(user.additional, "companyName", Json.str(user.signUpData, "companyName", "")),
                "address", user.address + user.addressDetail, "merchantType", Json.str(user.signUpData, "signUpType", "1"),
                "natureId", user.attribute, "natureNickName", user.userName, "createTime", user.createTime,
                "sign", user.sign, "signTime", user.signatureImg != null ? user.createTime : "",
                "creditLevelDesc", "信用良好", "creditLevel", String.valueOf(user.merchantLevel), "creditNum", String.valueOf(activatedCount(store, user)),
                "lowerUserCount", String.valueOf(team.size()), "level", String.valueOf(user.merchantLevel),
                "nextLevel", String.valueOf(user.merchantLevel + 1), "privacyTime", user.privacyTime, "shqp", shqp(user));
        return Json.obj("userId", user.userId, "userName", user.userName, "phone", user.phone, "cityCode", user.cityCode,
                "cityName", user.cityName, "inviteCode", user.inviteCode, "userNatureId", user.attribute, "userTypeId", user.sign,
                "createTime", user.createTime, "mainAccount", user.mainAccount == null ? "1" : "0", "alipayUserId", alipay, "weixinUserId", wechat,
                "merchantInfo", merchant);
    }

    static Object uploadPhoto(Store store, Call call) {
        Store.Photo photo = store.savePhoto(call.user().userId, call.str("sysOrderId"), call.str("type", ""), image(call));
        if ("avatar".equals(photo.type)) {
            call.user().avatarImg = photo.name;
        }
        if ("sellCard".equals(photo.type)) {
            applyScope(call.user(), call.need("certificateId"), call.need("id"));
        }
        Store.Order order = store.order(call.str("sysOrderId"));
        if (order != null) {
            order.photos.put(photo.type, photo.name);
        }
        if (call.str("deviceId") != null && !call.str("deviceId").isEmpty()) {
            call.user().deviceId = call.str("deviceId");
        }
        return Json.obj("imgName", photo.name);
    }

    /**
     * The image of an upload: the Base64 text of the "img" field.
     */
    static byte[] image(Call call) {
        String img = call.need("img");
        try {
            return Base64.getMimeDecoder().decode(img);
        } catch (IllegalArgumentException e) {
            throw new ApiError("400", "图片数据不是 Base64");
        }
    }

    static Store.User inviterOf(Store store, Store.User user) {
        String code = Json.str(user.signUpData, "inviteCode");
        if (code == null) {
            return null;
        }
        for (Store.User u : store.usersById.values()) {
            if (code.equalsIgnoreCase(u.inviteCode)) {
                return u;
            }
        }
        return null;
    }

    static List<Store.User> invitees(Store store, Store.User user) {
        List<Store.User> list = new ArrayList<>();
        for (Store.User u : store.usersById.values()) {
            if (u != user && inviterOf(store, u) == user) {
                list.add(u);
            }
        }
        return list;
    }

    static int activatedCount(Store store, Store.User user) {
        int n = 0;
        for (Store.Order o : store.orders.values()) {
            if (user.userId.equals(o.userId) && o.activated && Store.isCardSale(o.kind)) {
                n++;
            }
        }
        return n;
    }

    static long spent(Store.User user) {
        long sum = 0;
        for (JsonObject r : user.spentRecords) {
            if ("2".equals(Json.str(r, "type"))) {
                sum += Long.parseLong(Json.str(r, "fee"));
            }
        }
        return sum;
    }

    static JsonArray toArray(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonElement e : items) {
            array.add(e);
        }
        return array;
    }
}
