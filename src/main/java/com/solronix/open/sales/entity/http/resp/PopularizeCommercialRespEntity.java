package com.solronix.open.sales.entity.http.resp;

/**
 * Popularize commercial information.
 */
public class PopularizeCommercialRespEntity {
}
