/*
 * Holds the image name and the ID card fields returned after uploading a card photo. Every field
 * is text and is set and returned as given, with no checks.
 */
package com.solronix.open.sales.entity.http.resp;

public class MakeCardRecordUploadImgRespEntity {
    /**
     * 图片存储名称
     * 用户展示图片信息，不作其他用
     */
    public String imgName;
    /**
     * 身份证名字
     */
    public String idCardName;
    /**
     * 身份证号
     */
    public String idCardNo;
    /**
     * 身份证地址
     */
    public String address;
    /**
     * 身份证民族
     */
    public String idCardRace;
    /**
     * 身份证性别
     */
    public String idCardGender;
    /**
     * 身份证发证机关
     */
    public String idCardIssue;
    /**
     * 身份证有效期限
     */
    public String idCardPeriod;

    /**
     * Despite the plain name, per its field comment this is the address printed on the ID card,
     * not a store or business address.
     */
    public String getAddress() {
        return address;
    }

    public String getIdCardGender() {
        return idCardGender;
    }

    public String getIdCardIssue() {
        return idCardIssue;
    }

    public String getIdCardName() {
        return idCardName;
    }

    /**
     * The number is stored as text, so a number ending in a letter is kept exactly and no digits
     * are lost to numeric parsing.
     */
    public String getIdCardNo() {
        return idCardNo;
    }

    /**
     * The validity period is text as returned, not parsed into dates, so any expiry check must
     * parse it first.
     */
    public String getIdCardPeriod() {
        return idCardPeriod;
    }

    public String getIdCardRace() {
        return idCardRace;
    }

    public String getImgName() {
        return imgName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIdCardGender(String idCardGender) {
        this.idCardGender = idCardGender;
    }

    public void setIdCardIssue(String idCardIssue) {
        this.idCardIssue = idCardIssue;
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

    public void setIdCardRace(String idCardRace) {
        this.idCardRace = idCardRace;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }
}
