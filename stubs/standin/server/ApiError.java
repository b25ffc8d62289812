/*
 * Stand-in for the app's backend servers: an answer with a code other than "200".
 */
package standin.server;

/**
 * Ends a route with the given answer code and message (and optional data), as the real servers
 * answer a refused request: HTTP 200 with {"code", "msg", "data"}.
 */
public final class ApiError extends RuntimeException {

    public final String code;
    public final Object data;

    public ApiError(String code, String msg) {
        this(code, msg, null);
    }

    public ApiError(String code, String msg, Object data) {
        super(msg);
        this.code = code;
        this.data = data;
    }
}
