package com.solronix.open.sales.entity.web;

/**
 * Dialog request from a web page; the page gets a callback only when yes is set.
 */
public class WebShowDialogEntity {
    public String code;
    public String content;
    /**
     * 按钮文字，一个或两个
     */
    public String[] btn;
    public String yes;

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public String[] getBtn() {
        return btn;
    }

    public String getYes() {
        return yes;
    }
}
