/*
 * Carries one user's account, city, role, payment and status data, both as a plain object with
 * accessors and as Android ContentValues keyed by column-style names through toContentValues. The
 * constructors fill nothing, only the user ID, or every field except additionalStatus, which is
 * set only through its setter or the public field. toContentValues skips fields that hold no
 * value, so the map names only the columns this object has data for. The pay type list and the
 * shqp object are serialized to JSON text with Gson.
 */
package com.solronix.open.sales.entity;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;

/**
 * 用户实体类
 */
public class UserEntity {
    /**
     * 用户ID
     */
    public String userId;
    /**
     * 用户密码
     */
    public String password;
    /**
     * 电话号码
     */
    public String phone;
    /**
     * 姓名
     */
    public String name;

    /**
     * 角色
     */
    public String role;

    /**
     * 用户所属城市ID
     */
    public String cityCode;

    /**
     * 用户所属城市名称
     */
    public String cityName;

    /**
     * 邀请码
     */
    public String inviteCode;

    /**
     * 用户性质
     */
    public String character;

    /**
     * 用户业务类型
     */
    public String userType;

    /**
     * 邀请方式
     */
    public String sign;
    /**
     * 更新时间
     */
    public long updateTime = -1;

    /**
     * 业务员所属权限
     */
    public String attribute;

    /**
     * 业务员属性
     */
    public String attributeState;
    /**
     * 业务员属性
     */
    public String attributeStr;

    /**
     * 新加包用户
     */
    public String additionalStatus;
    /**
     * 状态
     */
    public String status;

    /**
     * 全流量-默认到账方式
     */
    public String defaultPayType;

    /**
     * 全流量-提现额度
     */
    public String withdrawLimit;

    /**
     *  用户协议确认时间
     */
    public String privacyTime;

    /**
     * 代理商包含的支付方式
     */
    public List<PayInfoEntity> payTypeList;

    /**
     * 独立支付信息
     */
    public ShqpEntity shqp;

    /**
     * Leaves every reference field null and updateTime at -1, so toContentValues on a fresh
     * instance returns an empty map.
     */
    public UserEntity(){

    }
    /**
     * Sets only the ID. toContentValues then holds the single key user_id, or nothing if the ID is
     * empty.
     */
    public UserEntity(String userId){
        this.userId = userId;
    }

    /**
     * Arguments are positional and almost all Strings, so swapping two still compiles. For
     * example, withdrawLimit and defaultPayType appear here in the reverse of their field order.
     * Pass -1 for updateTime to keep it out of toContentValues. additionalStatus is not a
     * parameter and stays null.
     */
    public UserEntity(String userId, String password, String phone, String name, String role, String cityCode, String cityName, String inviteCode, String character, String userType, String sign, String attribute, String attributeState, String attributeStr, String status, String withdrawLimit, String defaultPayType,  List<PayInfoEntity> payTypeList, ShqpEntity shqp,String privacyTime,long updateTime) {
        this.userId = userId;
        this.password = password;
        this.phone = phone;
        this.name = name;
        this.role = role;
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.inviteCode = inviteCode;
        this.character = character;
        this.userType = userType;
        this.sign = sign;
        this.status = status;
        this.updateTime = updateTime;
        this.attribute = attribute;
        this.attributeState = attributeState;
        this.attributeStr = attributeStr;
        this.withdrawLimit = withdrawLimit;
        this.defaultPayType = defaultPayType;
        this.payTypeList = payTypeList;
        this.shqp = shqp;
        this.privacyTime = privacyTime;
    }

    public String getAdditionalStatus() {
        return additionalStatus;
    }

    /**
     * 获取密码
     * @return 密码
     */
    public String getPasswordFor(Context context){
        // The context argument is not read. The result is the same stored password that
        // getPassword returns.
        return password;
    }
    public void setPayTypeList(List<PayInfoEntity> payTypeList) {
        this.payTypeList = payTypeList;
    }
    public void setShqp(ShqpEntity shqp) {
        this.shqp = shqp;
    }
    public void setAdditionalStatus(String additionalStatus) {
        this.additionalStatus = additionalStatus;
    }
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
    public String getAttribute() {
        return attribute;
    }
    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }
    public String getAttributeState() {
        return attributeState;
    }
    public void setAttributeState(String attributeState) {
        this.attributeState = attributeState;
    }
    public String getAttributeStr() {
        return attributeStr;
    }
    public void setAttributeStr(String attributeStr) {
        this.attributeStr = attributeStr;
    }

    public String getCharacter() {
        return character;
    }
    public void setCharacter(String character) {
        this.character = character;
    }
    public String getCityCode() {
        return cityCode;
    }
    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
    public String getCityName() {
        return cityName;
    }
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDefaultPayType() {
        return defaultPayType;
    }
    public void setDefaultPayType(String defaultPayType) {
        this.defaultPayType = defaultPayType;
    }


    public String getInviteCode() {
        return inviteCode;
    }
    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public List<PayInfoEntity> getPayTypeList() {
        return payTypeList;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public String getPhone() {
        return phone;
    }
    public void setPrivacyTime(String privacyTime) {
        this.privacyTime = privacyTime;
    }
    public String getPrivacyTime() {
        return privacyTime;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public String getPassword() {
        return password;
    }
    public void setRole(String role) {
        this.role = role;
    }
    public String getRole() {
        return role;
    }
    public void setSign(String sign) {
        this.sign = sign;
    }

    public ShqpEntity getShqp() {
        return shqp;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getSign() {
        return sign;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getStatus() {
        return status;
    }
    public void setUserType(String userType) {
        this.userType = userType;
    }
    public long getUpdateTime() {
        return updateTime;
    }
    public void setWithdrawLimit(String withdrawLimit) {
        this.withdrawLimit = withdrawLimit;
    }

    public String getUserId() {
        return userId;
    }
    public String getUserType() {
        return userType;
    }

    public String getWithdrawLimit() {
        return withdrawLimit;
    }
    /**
     * Builds the map key by key. Each string field is added only when TextUtils.isEmpty is false,
     * so both null and "" are left out rather than written. For example, a user with userId "u1"
     * and phone "" yields only user_id=u1. Keys do not always match field names; for example,
     * password goes under pwd.
     */
    public ContentValues toContentValues(){
        ContentValues contentValues = new ContentValues();
        // user_id is also skipped when empty, so the map does not guarantee an ID key.
        if (!TextUtils.isEmpty(userId)){
            contentValues.put("user_id", userId);
        }
        if (!TextUtils.isEmpty(password)){
            contentValues.put("pwd", password);
        }
        if (!TextUtils.isEmpty(phone)){
            contentValues.put("phone", phone);
        }
        if (!TextUtils.isEmpty(name)){
            contentValues.put("name",name);
        }
        if (!TextUtils.isEmpty(role)){
            contentValues.put("role",role);
        }
        if (!TextUtils.isEmpty(cityCode)){
            contentValues.put("city_code",cityCode);
        }

        if (!TextUtils.isEmpty(cityName)){
            contentValues.put("city_name",cityName);
        }

        // Unlike the other strings, inviteCode is checked only for null, so an empty invite code
        // is still put as "".
        if (inviteCode != null){
            contentValues.put("invite_code",inviteCode);
        }
        if (!TextUtils.isEmpty(character)){
            contentValues.put("character",character);
        }
        if (!TextUtils.isEmpty(userType)){
            contentValues.put("user_type",userType);
        }
        if (!TextUtils.isEmpty(sign)){
            contentValues.put("sign",sign);
        }
        // -1 marks an unset time. Any other value, including 0, is written as a long.
        if (updateTime != -1){
            contentValues.put("update_time",updateTime);
        }

        if (!TextUtils.isEmpty(attribute)){
            contentValues.put("attribute",attribute);
        }
        if (!TextUtils.isEmpty(attributeState)){
            contentValues.put("attribute_state",attributeState);
        }
        if (!TextUtils.isEmpty(attributeStr)){
            contentValues.put("attribute_str",attributeStr);
        }
        if (!TextUtils.isEmpty(status)){
            contentValues.put("status",status);
        }
        // This key, like payTypeList and shqp below, is camelCase while the other keys use
        // underscores, so a reader must use the same spelling.
        if (!TextUtils.isEmpty(defaultPayType)){
            contentValues.put("defaultPayType",defaultPayType);
        }
        if (!TextUtils.isEmpty(withdrawLimit)){
            contentValues.put("withdraw_limit",withdrawLimit);
        }
        if (!TextUtils.isEmpty(privacyTime)){
            contentValues.put("privacy_time",privacyTime);
        }
        // One Gson instance is created lazily and reused for shqp. If both objects are null, no
        // Gson is built.
        Gson gson = null;
        // Only null is skipped here. An empty list is serialized to the JSON text "[]" and is
        // still stored.
        if (payTypeList != null){
            gson = new Gson();
            contentValues.put("payTypeList",gson.toJson(payTypeList));
        }
        if (shqp != null){
            if (gson == null){
                gson = new Gson();
            }
            // shqp is stored as a single JSON text value, not as separate columns.
            contentValues.put("shqp",gson.toJson(shqp));
        }
        // Put last, after the JSON columns. Like the other strings, it is left out when empty.
        if (!TextUtils.isEmpty(additionalStatus)){
            contentValues.put("additional_status",additionalStatus);
        }
        return contentValues;
    }
}
