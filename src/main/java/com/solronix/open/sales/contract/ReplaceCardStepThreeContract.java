/*
 * Defines the third step of card replacement: reading the ID card, capturing and compressing
 * photos, uploading them and verifying the ID card. The Presenter compresses either a File or raw
 * bytes through a Tiny BitmapCallback, uploads a Bitmap by photo type, and passes name, ID number,
 * address and file suffix on to verification. The Model's verifyIdCard adds a TID argument, and
 * uploadIdCardInfo returns a Subscription instead of an Observable. The View receives per-type
 * upload results, the identity fields and the verification result, and shows dialogs for device
 * disconnection and read failure.
 */
package com.solronix.open.sales.contract;

import android.graphics.Bitmap;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;
import com.solronix.open.sales.entity.http.resp.VerifyIDCardRespEntity;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;

import rx.Observable;
import rx.Subscription;

public interface ReplaceCardStepThreeContract {
    /**
     * uploadPhoto takes an int photo type, and the View's photoUploadResult reports back with an
     * int type and a success flag.
     */
    interface Presenter extends IPresenter<View, Model> {
        /**
         * 开始读卡
         */
        void startReadCard();

        /**
         * 判断是否有设备连接
         *
         * @return 已连接为true,否则为false
         */
        boolean isDeviceConnected();

        /**
         * 获取手机号码
         */
        String getPhoneNum();

        /**
         * 保存身份证号
         */
        void saveIdCardNo(String idCardNo);

        /**
         * 上传照片
         */
        void uploadPhoto(int photoType, Bitmap bitmap);

        /**
         * 压缩照片
         *
         * @param photoFile 原始文件
         * @param callback  压缩结果的回调，回调值压缩后的数据
         */
        void compressPhotoFile(File photoFile, BitmapCallback callback);

        /**
         * 压缩照片
         *
         * @param photoData 原始数据
         * @param callback  压缩结果的回调，回调值解析后的Bitmap
         */
        void compressPhotoBytes(byte[] photoData, BitmapCallback callback);

        /**
         * 验证身份证
         */
        void verifyIdCard(String phoneNum, String userName, String idCardNo,
                          String address, String fileSuffix);

        /**
         * 获取照片的文件路径
         */
        String getPhotoFilePath();
    }

    /**
     * Offers two upload paths: one from a Bitmap with a photo type, and one from raw photo bytes
     * with no type; the Presenter exposes only the Bitmap form. uploadIdCardInfo returns a
     * Subscription, so the Model subscribes to the request itself and the caller can only cancel
     * it.
     */
    interface Model extends IModel {
        /**
         * 上传照片
         */
        Observable<UploadPhotoRespEntity> uploadPhoto(String phoneNum, int photoType, Bitmap
                bitmap);

        /**
         * 上传照片
         */
        Observable<UploadPhotoRespEntity> uploadPhotoData(String phoneNum, byte[] photoData);

        /**
         * 获取照片的文件路径
         */
        String getPhotoFilePath();

        /**
         * 验证身份证
         */
        Observable<VerifyIDCardRespEntity> verifyIdCard(String phoneNum, String userName,
                                                        String idCardNo, String address, String
                                                                fileSuffix, String
                                                                TID);

        /**
         * 保存身份证信息
         */
        Subscription uploadIdCardInfo(String phoneNum, String userName, String idCardNo,
                                      String address);
    }

    /**
     * setIdCardInfo takes name, ID number and address, the same three identity fields that
     * verifyIdCard and uploadIdCardInfo accept.
     */
    interface View extends IView<Presenter> {
        /**
         * 上传照片结果
         *
         * @param type    上传照片的类型
         * @param success 是否成功
         */
        void photoUploadResult(int type, boolean success);

        /**
         * 设置身份证信息
         */
        void setIdCardInfo(String name, String idCardNo, String address);

        /**
         * 验证身份证
         */
        void setVerifyIDCardResult(VerifyIDCardRespEntity result);

        /**
         * 显示设备断开提示对话框
         */
        void showDeviceDisconnectedDialog();

        /**
         * 显示读卡失败提示对话框
         */
        void showReadCardFailDialog();

        /**
         * 观察手机蓝牙状态
         */
        void checkBleState();
    }
}
