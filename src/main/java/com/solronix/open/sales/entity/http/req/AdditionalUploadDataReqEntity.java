/*
 * Gathers one supplementary data upload as twenty-one strings added to what HttpBaseReqEntity
 * provides. There is only the implicit no-argument constructor and one setter per field, so a
 * caller builds the object step by step. Any field left unset stays null. Nothing is validated or
 * converted here; the image fields are plain strings like the rest.
 */
package com.solronix.open.sales.entity.http.req;

/**
 * 补资料上传请求. The implicit super() fills userId, token and timestamp from the current user.
 */
public class AdditionalUploadDataReqEntity extends HttpBaseReqEntity {
    /**
     * Ties the upload to an order; it stays null unless setSysOrderId is called.
     */
    public String sysOrderId;
    public String phone;
    public String userName;
    public String papersType;
    public String papersCode;
    public String userAddress;
    public String period;
    public String passNu;
    public String passCardNo;
    /**
     * The image fields from here to livingWareName are set independently; nothing here checks that
     * a complete set was supplied.
     */
    public String imageName;
    public String backImageName;
    public String handImageName;
    public String headImageName;
    public String signImageName;
    public String livingImgName;
    public String livingWareName;
    /**
     * Text, not a number, so the score is passed on exactly as the caller formatted it.
     */
    public String similarity;
    public String openModel;
    public String stopType;
    /**
     * devInfo and devMac close the field list and, like the rest, stay null when their setters are
     * skipped.
     */
    public String devInfo;
    public String devMac;

    public void setSysOrderId(String sysOrderId) {
        this.sysOrderId = sysOrderId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPapersType(String papersType) {
        this.papersType = papersType;
    }

    public void setPapersCode(String papersCode) {
        this.papersCode = papersCode;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setPassNu(String passNu) {
        this.passNu = passNu;
    }

    public void setPassCardNo(String passCardNo) {
        this.passCardNo = passCardNo;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setBackImageName(String backImageName) {
        this.backImageName = backImageName;
    }

    public void setHandImageName(String handImageName) {
        this.handImageName = handImageName;
    }

    public void setHeadImageName(String headImageName) {
        this.headImageName = headImageName;
    }

    public void setSignImageName(String signImageName) {
        this.signImageName = signImageName;
    }

    public void setLivingImgName(String livingImgName) {
        this.livingImgName = livingImgName;
    }

    public void setLivingWareName(String livingWareName) {
        this.livingWareName = livingWareName;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    public void setOpenModel(String openModel) {
        this.openModel = openModel;
    }

    public void setStopType(String stopType) {
        this.stopType = stopType;
    }

    public void setDevInfo(String devInfo) {
        this.devInfo = devInfo;
    }

    public void setDevMac(String devMac) {
        this.devMac = devMac;
    }
}
