package com.solronix.open.sales.contract;

import android.graphics.Bitmap;
import android.net.Uri;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.req.TransferUserReqEntity;
import com.solronix.open.sales.entity.http.resp.AheadAuditRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.TransferUserAheadAuditRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;

import rx.Observable;
import rx.Subscription;

/**
 * 变更入网人
 */

public interface TransferUserContract {
    /**
     * Presenter for changing the registered user. Compression accepts a Bitmap, a Uri or a File,
     * and every form reports through BitmapCallback. submitTransfer covers two cases: a
     * single-product submission carries its product id, and a contract-phone submission carries
     * the image string. getIdCardNo returns the original customer's details, getAuditFlag the
     * pre-audit flag.
     */
    interface Presenter extends IPresenter<View, Model> {

        /**
         * 压缩照片
         *
         * @param photoBitmap 原始照片
         * @param callback    压缩结果的回调
         */
        void compressPhoto(Bitmap photoBitmap, BitmapCallback callback);

        /**
         * 压缩照片
         *
         * @param photoUri 原始照片的Uri
         * @param callback 压缩结果的回调
         */
        void compressPhotoUri(Uri photoUri, BitmapCallback callback);

        /**
         * 压缩照片
         *
         * @param photoFile 原始照片的File
         * @param callback  压缩结果的回调
         */
        void compressPhotoFile(File photoFile, BitmapCallback callback);

        /**
         * 上传照片
         */
        void uploadPhoto(String DID, String type, Bitmap bitmap);

        /**
         * 开始读取身份证信息
         */
        void startReadCard();

        /**
         * 读取身份证
         */
        void readCard();

        /**
         * 获取身份人脸照文件
         *
         * @return 身份人脸照文件
         */
        File getSignPhotoFile();

        /**
         * 获取身份证反面的文件
         *
         * @return 身份证反面的文件
         */
        File getBackPhotoFile();

        /**
         * 获取身份证正面的文件
         *
         * @return 身份证正面的文件
         */
        File getFrontPhotoFile();

        /**
         * 获取手持身份证照的文件
         *
         * @return 手持身份证照的文件
         */
        File getHoldPhotoFile();

        /**
         * 身份验证
         *
         * @param smsCode    验证码
         * @param userName   卡主姓名
         * @param idCardNo   身份证号
         */
        void verifyIdentity(String smsCode, String userName, String idCardNo);

        /**
         * 提交转户信息
         * <p>
         * 1、单产提交；传单产id参数
         * 2、合约机提交；传图片串
         */
        void submitTransfer(String orderId, String limitCode, String IDInfo, String addr, String prodItemId);

        /**
         * 获取原客户身份证号
         *
         * @return 原客户身份证号
         */
        String getIdCardNo();

        /**
         * 获取预审结果标识
         *
         * @return 预审结果标识，"1" 为通过
         */
        String getAuditFlag();
    }

    /**
     * bindDevice returns a Subscription, so callers can cancel it but not observe it.
     * verifyTransferUser takes seven positional Strings, while its note names only four meanings,
     * so check each position before reordering.
     */
    interface Model extends IModel {
        /**
         * 绑定设备
         *
         * @param DID
         * @param userName
         * @param idCardNo
         * @param address
         */
        Subscription bindDevice(final String DID, final String userName, final String idCardNo, final String address);

        /**
         * 检测是否已有提前审核通过的数据
         *
         * @param DID 往转用戶
         */
        Observable<AheadAuditRespEntity> checkAheadAudit(String DID);

        /**
         * 提交转户信息
         *
         * @param requestEntity 转户提交的接口基类
         */
        Observable<HttpRespEntity> submitTransfer(TransferUserReqEntity requestEntity);

        /**
         * 获取原客户身份证号
         *
         * @return 原客户身份证号
         */
        String getIdCardNo();

        /**
         * 提交转用數據預審核
         *
         * @param data 身份證，經辦人，手機號，SMS驗證碼
         */
        Observable<TransferUserAheadAuditRespEntity> verifyTransferUser(String data, String data1, String data2,
                                                                        String data3, String data4, String data5, String data6);

        /**
         * Bitmap upload with a type tag; uploadPhotoData below sends bytes with no type.
         */
        Observable<UploadPhotoRespEntity> uploadPhoto(String DID, String type, Bitmap bitmap);

        /**
         * Raw-byte upload without a type, for image data already encoded.
         */
        Observable<UploadPhotoRespEntity> uploadPhotoData(String DID, byte[] data);
    }

    /**
     * setImageViewProgress takes the same type tag as uploadPhoto, so progress shows on the
     * matching image.
     */
    interface View extends IView<Presenter> {
        /**
         * 身份验证成功
         */
        void onAuditResult(AheadAuditRespEntity replaceCardVerifyIDCardRespEntity);

        /**
         * 获取当前页面的手机号码
         *
         * @return 手机号码
         */
        String getPhoneNum();

        /**
         * 读取身份信息设置到页面
         *
         * @param name    卡主姓名
         * @param idCard  卡主身份证号
         * @param address 卡主地址
         */
        void readIdentitySuccess(String name, String idCard, String address);

        /**
         * 显示身份证读取失败提示对话框
         */
        void showReadCardFailDialog();

        /**
         * 设置图片上传进度
         *
         * @param type 图片类型tag
         */
        void setImageViewProgress(String type);

        void showSuccessDialog();

        /**
         * 显示设备断开提示对话框
         */
        void showDeviceIsDisConnectedDialog();
    }
}
