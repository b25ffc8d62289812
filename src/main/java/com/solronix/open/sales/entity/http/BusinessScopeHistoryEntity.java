package com.solronix.open.sales.entity.http;

/**
 * One row of the business scope request history.
 */
public class BusinessScopeHistoryEntity {
}
