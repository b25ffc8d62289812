/*
 * Maps a reader client's integer result code to a fixed Chinese message with one switch. It keeps
 * no state and needs no setup, so any caller on any thread can use it directly.
 */
package com.cyrelio.sdk.utils;

/**
 * Text for the result codes the reader clients return.
 */
public class CardCode {
    public static String getErrorMessage(int code) {
        // The codes are sparse, not a range: gaps such as 4, 6 or 10 to 15 fall through to
        // default. Both 1 and 144 return the same read-success text, so the text alone cannot tell
        // those two codes apart.
        switch (code) {
            case 0:
                return "成功";
            case 1:
                return "读卡成功";
            case 2:
                return "读卡器无应答或超时";
            case 3:
                return "NFC通信异常";
            case 5:
                return "串口权限修改失败";
            case 7:
                return "未连接服务器";
            case 8:
                return "服务器地址错误";
            case 9:
                return "串口无数据流或无升级文件";
            case 16:
                return "数据校验错误";
            case 65:
                return "读卡结果为空";
            case 71:
                return "二次认证失败";
            case 105:
                return "没有可用的解码服务";
            case 128:
                return "卡片应答无效";
            case 129:
                return "读卡失败";
            case 144:
                return "读卡成功";
            case 163:
                return "未获取到设备信息或设备秘钥";
            case 178:
                return "登录服务器失败";
            case 181:
                return "未登录服务器";
            case 186:
                return "蓝牙未连接";
            case 187:
                return "蓝牙连接已断开";
            case 188:
                return "读卡已取消";
            case 192:
                return "读卡器拒绝读卡";
            case 208:
                return "读卡器忙";
            case 209:
                return "NFC读卡失败";
            case 210:
                return "不是NFC读卡意图";
            case 211:
                return "不支持的NFC设备";
            case 213:
                return "NFC连接失败";
            case 217:
                return "USB设备未连接";
            case 218:
                return "没有USB权限";
            case 219:
                return "未找到指定的USB设备";
            case 220:
                return "丢包补取失败";
            case 221:
                return "USB接口占用失败";
            case 225:
                return "串口未打开";
            case 240:
                return "不支持的操作";
            case 4099:
                return "固件升级成功";
            case 4100:
                return "固件升级失败";
            // Every unlisted code, negatives included, gets the number appended (for example 4
            // gives 未知错误(4)), so the result is never null.
            default:
                return "未知错误(" + code + ")";
        }
    }
}
