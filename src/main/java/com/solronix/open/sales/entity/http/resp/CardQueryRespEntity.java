/*
 * Holds a single-card query response: strings for the number, operator, card, activation and
 * package details, plus a nested MakeCardInfo group for card-making data. Four display helpers
 * translate raw codes into Chinese labels: getCardTypeText from cardType, getStatusText from
 * cardCat, getNumTypeText from monopolyType and getAppTypeText from appType. Each helper returns
 * an empty string for an unknown code. Only getCardTypeText also tolerates null, because it
 * compares with equals on the literal; the three switch-based helpers need their field to be set.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * Describe:单卡查询
 */

public class CardQueryRespEntity {

    public String phoneNumber; // 手机号码
    public String userName;    // 当前使用者
    public String operator;    // 运营商
    public String segmentPhone; // 远特号段
    /**
     * monopolyType drives getNumTypeText, where only "0", "1" and "2" have labels.
     */
    public String monopolyType; // 远特号码类型
    public String location;    // 归属地
    /**
     * Only "1" and "2" have labels in getCardTypeText; any other value displays as empty text.
     */
    public String cardType;    // 卡商类型 1远特通信 2联通
    /**
     * These cardCat codes differ from the status codes of the card activation check response, so
     * the two getStatusText methods are not interchangeable.
     */
    public String cardCat;     // 卡状态
    public String iccid;       // ICCID
    /**
     * actualMoney and firstCharge are strings, so any numeric use must parse them first.
     */
    public String actualMoney; // 余额
    public String activedChannel; // 开卡渠道
    public String activedTime;   // 开卡时间
    public String firstCharge;   // 首次充值金额
    public String home;          // 归属人
    public String sourceOrder;   // 源订单号
    public String feeVoice;      // 录音
    public String channel;       // 渠道key
    /**
     * appType is the code read by getAppTypeText; an unlisted code displays as empty text.
     */
    public String appType;       // app类型
    public String bizType;       // 底层类型

    public String packageStr;        // 当前套餐
    public String optionalPackage;     // 可选包
    public String isAllSee;            // 模拟查看
    /**
     * MakeCardInfo is a non-static inner class, so a standalone instance needs an enclosing
     * CardQueryRespEntity, as in outer.new MakeCardInfo(). The field itself stays null until
     * something sets it.
     */
    public MakeCardInfo makedCardInfo; //  制卡信息

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUserName() {
        return userName;
    }

    public String getOperator() {
        return operator;
    }

    public String getSegmentPhone() {
        return segmentPhone;
    }

    public String getMonopolyType() {
        return monopolyType;
    }

    public String getLocation() {
        return location;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardCat() {
        return cardCat;
    }

    public String getIccid() {
        return iccid;
    }

    public String getActualMoney() {
        return actualMoney;
    }

    public String getActivedChannel() {
        return activedChannel;
    }

    public String getActivedTime() {
        return activedTime;
    }

    public String getFirstCharge() {
        return firstCharge;
    }

    public String getHome() {
        return home;
    }

    public String getSourceOrder() {
        return sourceOrder;
    }

    public String getFeeVoice() {
        return feeVoice;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppType() {
        return appType;
    }

    public String getBizType() {
        return bizType;
    }

    public String getOptionalPackage() {
        return optionalPackage;
    }

    public String getIsAllSee() {
        return isAllSee;
    }

    public MakeCardInfo getMakedCardInfo() {
        return makedCardInfo;
    }

    public String getPackageStr() {
        return packageStr;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setSegmentPhone(String segmentPhone) {
        this.segmentPhone = segmentPhone;
    }

    public void setMonopolyType(String monopolyType) {
        this.monopolyType = monopolyType;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCardCat(String cardCat) {
        this.cardCat = cardCat;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public void setActualMoney(String actualMoney) {
        this.actualMoney = actualMoney;
    }

    public void setActivedChannel(String activedChannel) {
        this.activedChannel = activedChannel;
    }

    public void setActivedTime(String activedTime) {
        this.activedTime = activedTime;
    }

    public void setFirstCharge(String firstCharge) {
        this.firstCharge = firstCharge;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public void setSourceOrder(String sourceOrder) {
        this.sourceOrder = sourceOrder;
    }

    public void setFeeVoice(String feeVoice) {
        this.feeVoice = feeVoice;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setOptionalPackage(String optionalPackage) {
        this.optionalPackage = optionalPackage;
    }

    public void setIsAllSee(String isAllSee) {
        this.isAllSee = isAllSee;
    }

    public void setMakedCardInfo(MakeCardInfo makedCardInfo) {
        this.makedCardInfo = makedCardInfo;
    }

    public void setPackageStr(String packageStr) {
        this.packageStr = packageStr;
    }

    /**
     * Its location and operator fields shadow the outer fields of the same names, so inside this
     * class those names refer to the card-making values.
     */
    public class MakeCardInfo {

        public String location;
        public String operator;
        public String makedTime;
        public String remarks;
        public String sysOrderId;

        public String getLocation() {
            return location;
        }

        public String getOperator() {
            return operator;
        }

        public String getMakedTime() {
            return makedTime;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getSysOrderId() {
            return sysOrderId;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public void setMakedTime(String makedTime) {
            this.makedTime = makedTime;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public void setSysOrderId(String sysOrderId) {
            this.sysOrderId = sysOrderId;
        }
    }

    /**
     * Compares the literal with equals, so a null cardType falls to the empty-string branch
     * instead of throwing. For example, "2" gives the second carrier label and "3" gives "".
     */
    public String getCardTypeText() {
        String result;
        if ("1".equals(cardType)) {
            result = "远特通信";
        } else if ("2".equals(cardType)) {
            result = "联通";
        } else {
            result = "";
        }
        return result;
    }

    /**
     * cardCat must be non-null, because a String switch on null throws NullPointerException. Codes
     * "1" to "7" cover seven labels and "99" a separate one; codes such as "8" or "0" fall to the
     * default empty string.
     */
    public String getStatusText() {
        String status;
        switch (cardCat) {
            case "1":
                status = "卡盟空卡";
                break;
            case "2":
                status = "卡盟激活卡";
                break;
            case "3":
                status = "卡盟成卡";
                break;
            case "4":
                status = "卡盟白卡";
                break;
            case "5":
                status = "远盟激活卡";
                break;
            case "6":
                status = "远盟成卡";
                break;
            case "7":
                status = "远盟白卡";
                break;
            case "99":
                status = "非远特卡";
                break;
            default:
                status = "";
                break;
        }
        return status;
    }

    /**
     * Maps monopolyType "0", "1" and "2" to number-type labels and anything else to an empty
     * string. A null monopolyType throws NullPointerException at the switch.
     */
    public String getNumTypeText() {
        String result;
        switch (monopolyType) {
            case "0":
                result = "普通号码";
                break;
            case "1":
                result = "大众专营号";
                break;
            case "2":
                result = "专属专营号";
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    /**
     * appType	app类型 1卡盟app 2卡盟sdk 3DWatch 4wear 5i卡 6远微商城 7信时空公众号 8亚飞达s2s 9喜牛
     * @return app类型
     */
    public String getAppTypeText() {
        // The labels match the codes listed above one for one. appType must be non-null for the
        // switch, and the default branch needs no break because it is the last case.
        String result;
        switch (appType) {
            case "1":
                result = "卡盟app";
                break;
            case "2":
                result = "卡盟sdk";
                break;
            case "3":
                result = "DWatch";
                break;
            case "4":
                result = "wear";
                break;
            case "5":
                result = "i卡";
                break;
            case "6":
                result = "远微商城";
                break;
            case "7":
                result = "信时空公众号";
                break;
            case "8":
                result = "亚飞达s2s";
                break;
            case "9":
                result = "喜牛";
                break;
            default:
                result = "";
        }
        return result;
    }
}
