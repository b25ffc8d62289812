package com.solronix.open.sales.entity.web;

/**
 * Payment request sent by a web page; it is handed on unchanged through BusEventWebPayEntity.
 */
public class WebPayEntity {
}
