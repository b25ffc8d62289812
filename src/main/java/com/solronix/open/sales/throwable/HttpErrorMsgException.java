package com.solronix.open.sales.throwable;

/**
 * A failed request whose message, from the server, is shown to the user as it is.
 */
public class HttpErrorMsgException extends RuntimeException {

    public HttpErrorMsgException(String message) {
        super(message);
    }
}
