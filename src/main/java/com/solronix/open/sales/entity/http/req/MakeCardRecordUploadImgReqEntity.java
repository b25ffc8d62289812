/*
 * Carries one image upload for an early card replacement, together with its image type, phone
 * number, order type and order number.
 */
package com.solronix.open.sales.entity.http.req;

/**
 * 提前补卡上传图片网络请求封装
 */
public class MakeCardRecordUploadImgReqEntity extends HttpBaseReqEntity{
    /**
     * 图片
     */
    public String img;
    /**
     * 图片类型
     */
    public String type;
    /**
     * 手机号
     */
    public String number;
    /**
     * 订单类型
     */
    public String orderType;
    /**
     * 订单号
     */
    public String sysOrderId;


    public MakeCardRecordUploadImgReqEntity(String img, String type, String number, String orderType, String sysOrderId, String payType, String otherCode) {
        // Uses the base constructor that builds payType and otherCode into the token. Those two
        // values are not stored as fields, and timestamp stays null when there is no current user.
        super(payType, otherCode);
        // img is a String, and this class does no encoding or size check on it.
        this.img = img;
        this.type = type;
        this.number = number;
        this.orderType = orderType;
        this.sysOrderId = sysOrderId;
    }

    public String getImg() {
        return img;
    }

    public String getNumber() {
        return number;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getSysOrderId() {
        return sysOrderId;
    }

    public String getType() {
        return type;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setSysOrderId(String sysOrderId) {
        this.sysOrderId = sysOrderId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
