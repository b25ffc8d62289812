/*
 * Stand-in for the app's backend servers (user centre, merchant, orders, payments, messages, face
 * verification): one request as the stand-in server sees it.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * One request: its path, its JSON body (or the text fields of a multipart form), the files of a
 * multipart form, and the user it was made for (null when the route needs none).
 */
public final class Call {

    public final String path;
    public final JsonObject body;
    public final Map<String, byte[]> files;
    public Store.User user;

    Call(String path, JsonObject body, Map<String, byte[]> files) {
        this.path = path;
        this.body = body;
        this.files = files;
    }

    /**
     * The field as text, or null when absent or JSON null. Numbers and booleans come as their
     * text; objects and arrays as their JSON.
     */
    public String str(String key) {
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * The field as text, or the given value when absent or empty.
     */
    public String str(String key, String orElse) {
        String s = str(key);
        return s == null || s.isEmpty() ? orElse : s;
    }

    /**
     * The field as text; a request without it is refused with code 400.
     */
    public String need(String key) {
        String s = str(key);
        if (s == null || s.isEmpty()) {
            throw new ApiError("400", "缺少参数 " + key);
        }
        return s;
    }

    public int num(String key, int orElse) {
        String s = str(key);
        try {
            return s == null || s.isEmpty() ? orElse : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return orElse;
        }
    }

    /**
     * A copy of the request's own fields, without the common ones every request carries
     * (applicationID, packageName, timestamp, userId, token) and the server's notes.
     */
    public JsonObject fields() {
        JsonObject copy = body.deepCopy();
        for (String common : new String[]{"applicationID", "packageName", "timestamp", "userId", "token", "_host"}) {
            copy.remove(common);
        }
        return copy;
    }

    public JsonElement get(String key) {
        return body.get(key);
    }

    /**
     * The user the request was made for; only routes that need a login get one.
     */
    public Store.User user() {
        if (user == null) {
            throw new ApiError("617", "登录已失效，请重新登录");
        }
        return user;
    }
}
