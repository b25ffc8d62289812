package com.solronix.open.sales.throwable;

/**
 * A response whose code is not "200", raised where the caller reacts to the code itself. The
 * exception's message is the server's message.
 */
public class HttpErrorCodeException extends RuntimeException {

    private final String code;
    private final String msg;

    /**
     * @param code the response code
     * @param msg  the server's message for it
     */
    public HttpErrorCodeException(String code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
