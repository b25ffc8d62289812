/*
 * Carries a card-replacement audit request: phone number, ID card number, name and validity,
 * address, order type, order number, and the names of three ID images. Values are stored as given.
 * The explicit super() call fills the base fields first, from the current user.
 */
package com.solronix.open.sales.entity.http.req;

/**
 * 补卡审核网络请求封装
 */
public class MakeCardRecordAuditReqEntity extends HttpBaseReqEntity {
    /**
     * 手机号
     */
    public String number;
    /**
     * 身份证号
     */
    public String idCardNo;
    /**
     * 身份证姓名
     */
    public String idCardName;
    /**
     * 身份证有效期
     */
    public String idCardPeriod;

    /**
     * 地址
     */
    public String address;
    /**
     * 订单类型
     */
    public String orderType;
    /**
     * 订单号
     */
    public String sysOrderId;

    /**
     * 身份证正面
     */
    public String imageName;
    /**
     * 身份证背面
     */
    public String backImageName;

    /**
     * 手持身份证
     */
    public String handImageName;

    /**
     * 构造网络请求实体类
     * @param number 手机号
     * @param idCardNo 身份证号
     * @param idCardName 身份证姓名
     * @param idCardPeriod 身份证有效期
     * @param address 客户地址
     * @param orderType 订单类型
     * @param sysOrderId 订单id
     * @param imageName 身份证正面图片名称
     * @param backImageName 身份证背面图片名称
     * @param handImageName 手持图片名称
     */
    public MakeCardRecordAuditReqEntity(String number, String idCardNo, String idCardName, String idCardPeriod, String address, String orderType, String sysOrderId, String imageName, String backImageName, String handImageName) {
        // Runs before any field here is set, so the token and timestamp come from the stored user
        // at construction time, not from these arguments.
        super();
        // number is kept as a String, so its digits are sent exactly as typed.
        this.number = number;
        this.idCardNo = idCardNo;
        this.idCardName = idCardName;
        this.idCardPeriod = idCardPeriod;
        this.address = address;
        // orderType and sysOrderId are passed through unchecked, and no set of allowed values is
        // enforced here.
        this.orderType = orderType;
        this.sysOrderId = sysOrderId;
        // Image names are sent, not image data. The three names keep the same front, back and
        // hand-held order as the arguments.
        this.imageName = imageName;
        this.backImageName = backImageName;
        this.handImageName = handImageName;
    }

    /**
     * Getters return stored values unchanged, including null.
     */
    public String getAddress() {
        return address;
    }

    public String getBackImageName() {
        return backImageName;
    }

    public String getHandImageName() {
        return handImageName;
    }

    public String getIdCardName() {
        return idCardName;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getIdCardPeriod() {
        return idCardPeriod;
    }

    public String getImageName() {
        return imageName;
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

    /**
     * Each setter replaces one field, and none of them rebuilds the token or timestamp.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setBackImageName(String backImageName) {
        this.backImageName = backImageName;
    }

    public void setHandImageName(String handImageName) {
        this.handImageName = handImageName;
    }

    public void setIdCardName(String idCardName) {
        this.idCardName = idCardName;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public void setIdCardPeriod(String idCardPeriod) {
        this.idCardPeriod = idCardPeriod;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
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
}
