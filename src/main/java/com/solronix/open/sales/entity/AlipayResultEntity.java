/*
 * Parses the semicolon-separated result string from Alipay into three public fields, resultStatus,
 * memo and result, and provides status codes to compare against resultStatus. Parsing happens
 * once, in the constructor. toString writes the fields back in the same key={value} form.
 */
package com.solronix.open.sales.entity;

/**
 * 支付宝返回的结果
 *      <p>resultStatus：支付结果码 </p><p>memo：支付结果描述 </p><p>result：支付宝返回的其他信息</p>
 */
public class AlipayResultEntity {
    //支付成功
    public static final String CODE_SUCCESS = "9000";
    //	正在处理
    public static final String CODE_PROCESSING = "8000";
    //用户取消
    public static final String CODE_CANCELLED = "6001";
    //	网络异常
    public static final String CODE_NETWORK_ERROR = "6002";

    public String result;
    public String resultStatus;
    public String memo;

    public AlipayResultEntity(String resultString) {
        try {
            String[] paytons = resultString.split(";");
            for (String str : paytons) {
                if (str.startsWith("resultStatus")) {
                    resultStatus = parseField(str,"resultStatus");
                }
                // A plain "result" prefix also matches "resultStatus" segments, so those segments
                // are excluded here.
                if (str.startsWith("result") && !str.startsWith("resultStatus")) {
                    result = parseField(str,"result");
                }
                if (str.startsWith("memo")) {
                    memo = parseField(str,"memo");
                }
            }
        } catch (Exception e){
            // A null input, or a segment without a closing brace, throws before this point.
            // Parsing then stops, and any field not yet reached stays null.
            e.printStackTrace();
        }
    }

    /**
     * Takes the text between "name={" and the last closing brace. For example,
     * "resultStatus={9000}" gives substring(14, 18), which is "9000".
     */
    private String parseField(String str, String name){
        String split = name + "={";
        return str.substring(str.indexOf(split) + split.length(), str.lastIndexOf("}"));
    }

    public String getMemo(){
        return memo;
    }
    public String getResult(){
        return result;
    }
    public String getResultStatus(){
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
