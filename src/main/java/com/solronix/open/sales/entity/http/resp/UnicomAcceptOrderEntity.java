package com.solronix.open.sales.entity.http.resp;

/**
 * One page of a Unicom acceptance order.
 */
public class UnicomAcceptOrderEntity {
    public String imageName;

    public String getImageName() {
        return imageName;
    }
}
