/*
 * Holds the pages as an ArrayList. getImages returns that same list rather than a copy.
 */
package com.solronix.open.sales.entity.http.resp;

import java.util.ArrayList;

/**
 * The Unicom acceptance order pages.
 */
public class GetUnicomAcceptOrderRespEntity {
    public ArrayList<UnicomAcceptOrderEntity> images;

    public ArrayList<UnicomAcceptOrderEntity> getImages() {
        return images;
    }
}
