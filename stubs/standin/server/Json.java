/*
 * Stand-in for the app's backend servers: small helpers to build the JSON answers.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Collection;

/**
 * Builds answers: {@code obj("name", value, ...)} with Strings, numbers, booleans, JsonElements
 * or collections of them as values.
 */
final class Json {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private Json() {
    }

    static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            object.add((String) pairs[i], value(pairs[i + 1]));
        }
        return object;
    }

    static JsonElement value(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        if (value instanceof Collection) {
            JsonArray array = new JsonArray();
            for (Object item : (Collection<?>) value) {
                array.add(value(item));
            }
            return array;
        }
        return GSON.toJsonTree(value);
    }

    /**
     * Copies the named fields of {@code from} (those present) onto {@code to}.
     */
    static void copy(JsonObject from, JsonObject to, String... names) {
        for (String name : names) {
            JsonElement e = from.get(name);
            if (e != null) {
                to.add(name, e);
            }
        }
    }

    static String str(JsonObject object, String name) {
        JsonElement e = object == null ? null : object.get(name);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String str(JsonObject object, String name, String orElse) {
        String s = str(object, name);
        return s == null || s.isEmpty() ? orElse : s;
    }
}
