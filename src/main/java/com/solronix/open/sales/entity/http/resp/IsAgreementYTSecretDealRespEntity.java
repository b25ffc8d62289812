package com.solronix.open.sales.entity.http.resp;

/**
 * Whether the user accepted the privacy agreement.
 */
public class IsAgreementYTSecretDealRespEntity {
    public String result;

    public String getResult() {
        return result;
    }
}
