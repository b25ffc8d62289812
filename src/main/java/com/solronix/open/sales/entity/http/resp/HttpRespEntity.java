package com.solronix.open.sales.entity.http.resp;

/**
 * The server's answer envelope: code "200" is success (other codes are handled by
 * AbsPresenter.handleResponseCode), msg the server's message, data the payload.
 */
public class HttpRespEntity<T> {
    public String code;
    public String msg;
    public T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
