/*
 * Stand-in for the app's backend servers: the in-memory store behind every route (users and their
 * merchant data, login codes, orders, photos, payments, logs, messages).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Everything the stand-in server knows, kept in memory for the life of the server. Money is kept
 * in fen (1/100 yuan) and shown as yuan with two decimals. Every method is synchronized on the
 * store; routes run one at a time against it.
 */
public final class Store {

    /**
     * A login code is valid this long after it was sent.
     */
    static final long CODE_VALID_MILLIS = 5 * 60 * 1000L;

    private final SecureRandom random = new SecureRandom();
    private final AtomicLong sequence = new AtomicLong(1000);

    public final Map<String, User> usersById = new LinkedHashMap<>();
    public final Map<String, User> usersByPhone = new LinkedHashMap<>();
    public final Map<String, SmsCode> smsCodes = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Map<String, Photo> photos = new LinkedHashMap<>();
    public final Map<String, Payment> payments = new LinkedHashMap<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<JsonObject> readerLogs = new ArrayList<>();
    public final List<JsonObject> alivenessLogs = new ArrayList<>();
    public final List<JsonObject> writeCardLogs = new ArrayList<>();
    public final List<JsonObject> userActions = new ArrayList<>();
    public final List<JsonObject> feedbacks = new ArrayList<>();

    /**
     * The newest version of the app the server offers (null: none offered), and the lowest it still
     * serves; see {@link #offerVersion}.
     */
    public JsonObject offeredPackage;
    public int offeredVersionCode;
    public int minimumVersionCode;

    // ------------------------------------------------------------------------------------------
    // records
    // ------------------------------------------------------------------------------------------

    /**
     * A merchant (or sub-user) account.
     */
    public static final class User {
        public String userId;
        public String phone;
        /**
         * Session secret handed out at login; the app sends it back as the password in its token.
         */
        public String tmsi;
        public String userName = "";
        public String cityCode = "";
        public String cityName = "";
        public String inviteCode;
        /**
         * 0 待认证, 59 商户信息待审核, 60 商户信息重试, 75 通过, 76 拒绝
         */
        public String status = "0";
        /**
         * "0" not signed up as merchant, "1" signed up
         */
        public String sign = "0";
        public String attribute = "";
        public String attributeStatus = "0";
        public String attributeStr = "";
        public String withdrawLimit = "50000.00";
        public String defaultPayType = "";
        public String privacyTime = "";
        public String createTime;
        public String deviceId;
        public String mainAccount;
        public String jobNumber;
        public String password;
        public String osVersion;

        public long balance;
        public long income;
        public long incomeWithdrawn;
        public long incomeFrozen;
        public long deposit;
        public int merchantLevel = 1;

        /**
         * isPerfection: "1" must complete merchant info, "2" submitted and audited, "0" done, "3" refused
         */
        public String perfection = "1";
        public JsonObject perfectionData;
        public String perfectionOrderId;
        public String perfectionResult;
        public String perfectionDesc;
        public String livingIdentifySwitch = "0";
        public JsonObject livenessRecord;

        public JsonObject signUpData;
        public JsonObject supplement;
        public String supplementState = "0";
        public JsonObject additional;
        /**
         * merchantFill status as the app reads it: "0" none asked, "1" saved but not complete (the
         * app asks for more), "2" submitted and passed; "3" refused and "4" under review are not given
         */
        public String fillStatus = "0";

        public String areaCode = "";
        public String address = "";
        public String addressDetail = "";
        public boolean agreedSecretDeal;
        public String signatureImg;
        public String avatarImg;

        public final List<JsonObject> payChannels = new ArrayList<>();
        public final List<JsonObject> scopeApplications = new ArrayList<>();
        public final List<JsonObject> sellApplications = new ArrayList<>();
        public final List<JsonObject> addressChanges = new ArrayList<>();
        public final List<JsonObject> withdrawals = new ArrayList<>();
        public final List<JsonObject> spentRecords = new ArrayList<>();

        public String shqpState = "0";
        public String shqpEndDate = "";
        public String shqpUrl = "";
    }

    /**
     * A login / verification code sent to a phone.
     */
    public static final class SmsCode {
        public String phone;
        public String code;
        public String purpose;
        public long expires;
    }

    /**
     * Any order: card orders (open, unicom, ym, activation, made, white, replace, transfer,
     * additional) and money orders (account recharge, deposit, device package, phone/flow
     * recharge). What a flow knows about the order is in {@link #data}.
     */
    public static final class Order {
        public String id;
        public String userId;
        public String kind;
        public String phone;
        public long amount;
        public String createTime;
        public final JsonObject data = new JsonObject();
        public final Map<String, String> photos = new LinkedHashMap<>();
        /**
         * Pre-audit of the customer's identity: "" not submitted, "1" passed, "2" refused.
         */
        public String audit = "";
        public String auditDesc = "";
        public boolean paid;
        public String payType = "";
        public boolean closed;
        public boolean uploaded;
        public boolean accepted;
        public boolean written;
        public boolean activated;
        public String iccid;
        public String imsi;
        public String smsp;
        public String failReason = "";
    }

    /**
     * A payment through Alipay or WeChat. It stays unpaid until {@link #markPaid} is called for it
     * (by a test, or the stand-in's own admin path), as the payment provider would.
     */
    public static final class Payment {
        public String id;
        public String orderId;
        public String userId;
        public String channel;
        public String purpose;
        public long amount;
        public boolean paid;
        public String createTime;
    }

    /**
     * An uploaded photo; served back by name.
     */
    public static final class Photo {
        public String name;
        public String userId;
        public String orderId;
        public String type;
        public byte[] bytes;
    }

    /**
     * A message to one user.
     */
    public static final class Message {
        public String msgId;
        public String userId;
        public String msgType;
        public String title;
        public String content;
        public long createTime;
        public boolean unread = true;
        /**
         * The users the message was already sent to.
         */
        public final java.util.Set<String> deliveredTo = new java.util.HashSet<>();
    }

    // ------------------------------------------------------------------------------------------
    // ids, time, money
    // ------------------------------------------------------------------------------------------

    public synchronized String newId(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + sequence.incrementAndGet();
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Epoch milliseconds of a time written by {@link #now()}.
     */
    public static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
    }

    public static String month(String time) {
        return time == null || time.length() < 7 ? "" : time.substring(0, 7);
    }

    public static String yuan(long fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2, RoundingMode.UNNECESSARY).toPlainString();
    }

    /**
     * Yuan as written ("12", "12.5", "12.50") to fen; a text that is not a number is refused.
     */
    public static long fen(String yuan) {
        try {
            return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
        } catch (RuntimeException e) {
            throw new ApiError("400", "金额格式错误：" + yuan);
        }
    }

    public synchronized String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    public synchronized String randomHex(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------------------------------
    // codes
    // ------------------------------------------------------------------------------------------

    /**
     * Makes a new code for the phone and purpose, replacing any earlier one, and prints it as the
     * SMS would carry it.
     */
    public synchronized String sendCode(String phone, String purpose) {
        SmsCode code = new SmsCode();
        code.phone = phone;
        code.purpose = purpose;
        code.code = randomDigits(6);
        code.expires = System.currentTimeMillis() + CODE_VALID_MILLIS;
        smsCodes.put(purpose + ":" + phone, code);
        System.out.println("[stand-in SMS] to " + phone + " (" + purpose + "): your code is " + code.code);
        return code.code;
    }

    /**
     * Checks and uses up the code; a wrong, used or expired code is refused with code 638.
     */
    public synchronized void checkCode(String phone, String purpose, String code) {
        SmsCode sent = smsCodes.get(purpose + ":" + phone);
        if (sent == null || code == null || !sent.code.equals(code.trim())) {
            throw new ApiError("638", "验证码错误");
        }
        if (System.currentTimeMillis() > sent.expires) {
            smsCodes.remove(purpose + ":" + phone);
            throw new ApiError("638", "验证码已过期，请重新获取");
        }
        smsCodes.remove(purpose + ":" + phone);
    }

    /**
     * The code last sent to the phone for the purpose and not yet used, or null.
     */
    public synchronized String lastCode(String phone, String purpose) {
        SmsCode sent = smsCodes.get(purpose + ":" + phone);
        return sent == null ? null : sent.code;
    }

    // ------------------------------------------------------------------------------------------
    // users
    // ------------------------------------------------------------------------------------------

    public synchronized User userByPhone(String phone) {
        return phone == null ? null : usersByPhone.get(phone);
    }

    public synchronized User userById(String userId) {
        return userId == null ? null : usersById.get(userId);
    }

    /**
     * A new account for the phone; the invite code is made from the user id.
     */
    public synchronized User createUser(String phone) {
        User user = new User();
        user.userId = "U" + sequence.incrementAndGet();
        user.phone = phone;
        user.createTime = now();
        user.inviteCode = Long.toString(Math.abs((user.userId + phone).hashCode()) % 60466176L, 36).toUpperCase(Locale.US);
        usersById.put(user.userId, user);
        usersByPhone.put(phone, user);
        return user;
    }

    // ------------------------------------------------------------------------------------------
    // orders and payments
    // ------------------------------------------------------------------------------------------

    /**
     * Places an order for the user, as the order pages (the web shop) do.
     *
     * @param kind   open, unicom, ym, activation, made, white, ...
     * @param phone  the number the order is for
     * @param amount yuan
     */
    public synchronized Order createOrder(String userId, String kind, String phone, String amount) {
        Order order = new Order();
        order.id = newId("SO");
        order.userId = userId;
        order.kind = kind;
        order.phone = phone;
        order.amount = amount == null || amount.isEmpty() ? 0 : fen(amount);
        order.createTime = now();
        orders.put(order.id, order);
        return order;
    }

    /**
     * Whether the order sells a card (as opposed to a money order or a service on a sold number).
     */
    public static boolean isCardSale(String kind) {
        return "open".equals(kind) || "unicom".equals(kind) || "ym".equals(kind) || "activation".equals(kind)
                || "made".equals(kind) || "white".equals(kind);
    }

    public synchronized Order order(String id) {
        return id == null ? null : orders.get(id);
    }

    /**
     * The order, which must exist and belong to the user.
     */
    public synchronized Order order(String id, User user) {
        Order order = order(id);
        if (order == null || (user != null && order.userId != null && !order.userId.equals(user.userId))) {
            throw new ApiError("500", "订单不存在：" + id);
        }
        return order;
    }

    public synchronized Payment createPayment(String userId, String orderId, String channel, String purpose, long amount) {
        Payment payment = new Payment();
        payment.id = newId("PAY");
        payment.userId = userId;
        payment.orderId = orderId;
        payment.channel = channel;
        payment.purpose = purpose;
        payment.amount = amount;
        payment.createTime = now();
        payments.put(payment.id, payment);
        return payment;
    }

    /**
     * Marks a payment (by its id, or every open payment of an order by the order id) paid, as the
     * payment provider's notice would, and books it: recharges go to the merchant's balance,
     * deposits to the deposit, order payments mark the order paid.
     *
     * @return the number of payments marked
     */
    public synchronized int markPaid(String id) {
        List<Payment> matched = new ArrayList<>();
        Payment byId = payments.get(id);
        if (byId != null) {
            matched.add(byId);
        } else {
            for (Payment p : payments.values()) {
                if (id.equals(p.orderId)) {
                    matched.add(p);
                }
            }
        }
        int marked = 0;
        for (Payment p : matched) {
            if (p.paid) {
                continue;
            }
            p.paid = true;
            marked++;
            User user = userById(p.userId);
            Order order = order(p.orderId);
            if ("accountRecharge".equals(p.purpose) && user != null) {
                user.balance += p.amount;
                addSpent(user, "1", p.orderId, p.amount, "", "开卡帐户充值");
                addMessage(user.userId, "400", "充值成功", "开卡帐户充值 " + yuan(p.amount) + " 元已到帐。");
            } else if ("deposit".equals(p.purpose) && user != null) {
                user.deposit += p.amount;
            }
            if (order != null) {
                order.paid = true;
                order.payType = p.channel;
            }
            System.out.println("[stand-in] payment " + p.id + " (" + p.channel + ", " + yuan(p.amount) + ") marked paid");
        }
        return marked;
    }

    /**
     * Debits the merchant's own balance for the order; refused with 3003 when it is short.
     */
    public synchronized void payFromBalance(User user, Order order) {
        if (order.paid) {
            throw new ApiError("3001", "订单已支付");
        }
        if (order.closed) {
            throw new ApiError("3002", "订单已关闭");
        }
        if (user.balance < order.amount) {
            throw new ApiError("3003", "帐户余额不足，当前余额 " + yuan(user.balance) + " 元，需支付 " + yuan(order.amount) + " 元");
        }
        user.balance -= order.amount;
        order.paid = true;
        order.payType = "balance";
        addSpent(user, "2", order.id, order.amount, order.phone, "订单支付");
    }

    public synchronized void addSpent(User user, String type, String orderId, long fee, String phone, String note) {
        JsonObject record = new JsonObject();
        record.addProperty("type", type);
        record.addProperty("createTime", now());
        record.addProperty("sysOrderId", orderId);
        record.addProperty("fee", String.valueOf(fee));
        record.addProperty("phone", phone);
        record.addProperty("note", note);
        user.spentRecords.add(0, record);
    }

    // ------------------------------------------------------------------------------------------
    // photos, messages
    // ------------------------------------------------------------------------------------------

    public synchronized Photo savePhoto(String userId, String orderId, String type, byte[] bytes) {
        return savePhoto(userId, orderId, type, bytes, ".jpg");
    }

    /**
     * Keeps the photo under a new name ending in the given extension.
     */
    public synchronized Photo savePhoto(String userId, String orderId, String type, byte[] bytes, String extension) {
        if (bytes == null || bytes.length == 0) {
            throw new ApiError("400", "图片为空");
        }
        Photo photo = new Photo();
        photo.name = newId("IMG") + extension;
        photo.userId = userId;
        photo.orderId = orderId;
        photo.type = type;
        photo.bytes = bytes;
        photos.put(photo.name, photo);
        return photo;
    }

    public synchronized boolean hasPhoto(String name) {
        return name != null && photos.containsKey(name);
    }

    public synchronized Message addMessage(String userId, String msgType, String title, String content) {
        Message message = new Message();
        message.msgId = newId("M");
        message.userId = userId;
        message.msgType = msgType;
        message.title = title;
        message.content = content;
        message.createTime = System.currentTimeMillis();
        messages.add(message);
        return message;
    }

    /**
     * Offers a new version of the app: {@code validTag} 1 optional, 0 mandatory.
     */
    public synchronized void offerVersion(int versionCode, String showVersion, String filepath, String desc, int validTag) {
        offeredVersionCode = versionCode;
        offeredPackage = new JsonObject();
        offeredPackage.addProperty("showVersion", showVersion);
        offeredPackage.addProperty("targetVersion", String.valueOf(versionCode));
        offeredPackage.addProperty("filepath", filepath);
        offeredPackage.addProperty("desc", desc);
        offeredPackage.addProperty("validTag", validTag);
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        return array;
    }
}
