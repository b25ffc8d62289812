package com.solronix.open.sales.utils;

import com.google.gson.JsonObject;
import com.solronix.open.sales.app.App;

/**
 * Builds the credentials sent with requests: the request token (HttpBaseReqEntity, the web pages'
 * user info) and the value of the auth header (Constant.Http.authHeaderName).
 */
public class LoginUtil {

    /**
     * The token is the JSON object {"userId", "password", "timestamp", "payType", "otherCode"}
     * (timestamp as decimal text), encrypted by NativeCrypto. Without the native library it is
     * that JSON text itself.
     *
     * @param time      the request time in epoch milliseconds; the request carries the same value
     * @param payType   the payment type, or "null" when the request has none
     * @param otherCode the extra code, or "null" when the request has none
     */
    public static String buildLoginParams(long time, String password, String userId, String payType, String otherCode) {
        JsonObject params = new JsonObject();
        params.addProperty("userId", userId);
        params.addProperty("password", password);
        params.addProperty("timestamp", String.valueOf(time));
        params.addProperty("payType", payType);
        params.addProperty("otherCode", otherCode);
        return NativeCrypto.getInstance().encrypt(App.instance, params.toString());
    }

    /**
     * @param type        the scheme of the credentials, "2" for a user id encrypted by NativeCrypto
     * @param credentials the credentials
     * @return "&lt;type&gt; &lt;credentials&gt;", the way an HTTP auth header carries a scheme and its
     * credentials
     */
    public static String buildHeader(String type, String credentials) {
        return type + " " + credentials;
    }
}
