package com.solronix.open.sales.throwable;

/**
 * A response whose code is not "200", after the code has been handled (its dialog shown, if it
 * has one), so the caller shows no failure toast of its own. The message is the server's message.
 */
public class HttpErrorResultException extends RuntimeException {

    private final String code;

    /**
     * @param code    the response code
     * @param message the server's message for it
     */
    public HttpErrorResultException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
