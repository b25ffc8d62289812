package com.solronix.open.sales.entity.http.resp;

/**
 * Open card query result: "1" still in progress (the query is repeated), "2" and "3" final.
 */
public class OpenSearchRespEntity {
    public String result;

    public String getResult() {
        return result;
    }
}
