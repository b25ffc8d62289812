/*
 * Defines the two-step sign-up flow for personal or company accounts, covering invite code
 * checking, device binding, city selection, photo upload and the final submission. The Presenter
 * exposes step data through saveStepData and getFormData and builds a SignUpUploadDataReqEntity,
 * and many of its queries share names with Model methods. The Model emits Booleans for invite
 * code, photo and submit results and a Pair for the city lookup. Shared constants cover account
 * types, key names, intent extras and activity request codes, and the View reports whether it is
 * on STEP_ONE or STEP_TWO.
 */
package com.solronix.open.sales.contract;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.Pair;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.http.req.SignUpUploadDataReqEntity;
import com.solronix.open.sales.entity.http.resp.CheckDeviceIdRespEntity;
import com.solronix.open.sales.entity.http.resp.GetInviteCodeInfoRespEntity;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;
import java.util.Map;

import rx.Observable;
import rx.Subscription;

public interface SignUpUploadDataContract {
    /**
     * These are the account type values. isCompanyAccount on both the Presenter and the Model
     * returns a boolean, while submitSignUp receives isCompanyAccount as a String.
     */
    int TYPE_PERSONAL = 0;
    int TYPE_COMPANY = 1;

    String KEY_NAME = "name";
    String KEY_STORE_NAME = "storeName";
    String KEY_NUMBER = "number";

    String DEVICE_ID = "deviceId";
    String INVITE_CODE = "inviteCode";
    //阅读后的邀请码
    String INVITE_CODE_READ = "inviteCodeRead";
    //从服务器返回的邀请码
    String INVITE_CODE_RESP = "inviteCodeResp";

    /**
     * These are intent extra keys. EXTRA_KEY_PHONE holds the same string as
     * SignUpVerifyPhoneContract.EXTRA_KEY_PHONE, so an extra stored under either constant can be
     * read with the other.
     */
    String EXTRA_KEY_CHANNEL = "extra_key_channel";
    String EXTRA_KEY_PHONE = "extra_key_phone";

    String ADDRESS = "address";

    String ALI = "ali";
    String WE_CHAT = "weChat";

    /**
     * These are request codes for activities started for a result. Every value in this block and
     * the two below is distinct, so onActivityResult can switch on them without ambiguity.
     */
    int REQUEST_CODE_PHOTO_FRONT = 512;
    int REQUEST_CODE_PHOTO_BACK = 513;
    int REQUEST_CODE_PHOTO_HOLD = 515;
    int REQUEST_CODE_PHOTO_LICENSE = 516;
    int REQUEST_CODE_CITY_PICK = 517;
    int REQUEST_CODE_READ_CARD = 518;
    int REQUEST_CODE_SCAN = 519;
    int REQUEST_CODE_VERIFY_PHONE = 520;
    int REQUEST_CODE_SIGN_UP = 521;
    int REQUEST_CODE_BLE = 528;
    int REQUEST_CODE_CROP = 529;
    int REQUEST_CODE_GALLERY = 530;
    int REQUEST_CODE_CAPTURE = 531;
    int REQUEST_CODE_SETTING = 532;
    int REQUEST_CODE_FACE = 533;
    int REQUEST_CODE_AUTH = 534;
    int REQUEST_CODE_PERMISSION = 536;

    /**
     * These two share names with constants in SignUpCompanyUploadDataContract but hold 1001 and
     * 1002 instead of 512 and 533, so always qualify them by the interface they come from.
     */
    int REQUEST_CODE_SELECT_CITY = 1001;
    int REQUEST_CODE_CAPTURE_PHOTO = 1002;

    interface Presenter extends IPresenter<View, Model> {
        void resetForm();

        CheckDeviceIdRespEntity getCheckDeviceIdResult();

        boolean isCompanyAccount();

        /**
         * Returns an int step index, while the View's getCurrentStep returns a byte that is
         * compared against STEP_ONE (0) and STEP_TWO (1).
         */
        int getCurrentStepIndex();

        /**
         * 双向绑定
         *
         * @param stepIndex    处理第几步的数据
         * @param data0        参数0
         * @param data1        参数1
         * @param data2        参数2
         * @param isCompanyTow 是否执行另一份数据
         */
        void saveStepData(int stepIndex, String data0, String data1, String data2, String isCompanyTow);

        void verifyInviteCode(String inviteCode);

        void fetchInviteCode();

        /**
         * Passing in an Android Handler lets the Presenter post work to the thread whose Looper
         * that Handler is bound to.
         */
        void bindHandler(Handler handler);

        void startReadCard();

        void setDeviceState(boolean isConnected);

        void connectDevice();

        void loadCityList();

        void queryCityCode(String cityName);

        void selectCity(String cityName);

        void uploadPhoto(int type, Bitmap bitmap);

        /**
         * Every argument is a String, including limitNum and isCompanyAccount. The Model's
         * submitSignUp takes the same nine arguments in the same order, so a new field has to be
         * added to both together.
         */
        void submitSignUp(String imageTag, String deviceId, String limitNum, String isCompanyAccount,
                          String inviteCode, String cloud, String cityName, String cityCode, String company);

        void compressPhoto(Bitmap srcBitmap, BitmapCallback callback);

        void compressPhotoFile(File photoFile, BitmapCallback callback);

        /**
         * 下一步
         */
        void nextStep();

        String getFrontPhotoPath();

        boolean isInviteCodeValid();

        String getInviteCodeText();

        GetInviteCodeInfoRespEntity getInviteCodeInfo();

        boolean isPhotoComplete();

        File getFrontPhotoFile();

        File getBackPhotoFile();

        File getHoldPhotoFile();

        String getBackPhotoPath();

        String getHoldPhotoPath();

        String getLicensePhotoPath();

        boolean isBackPhotoUploaded();

        boolean isHoldPhotoUploaded();

        File getLicensePhotoFile();

        Map<String, ?> getFormData();

        SignUpUploadDataReqEntity buildSignUpRequest();
    }

    interface Model extends IModel {
        void resetState();

        void resetForm();

        Observable<Boolean> verifyInviteCode(String inviteCode);

        GetInviteCodeInfoRespEntity getInviteCodeInfo();

        String getInviteCodeText();

        /**
         * 检查超级签名设备是否可用
         *
         * @param checkDeviceIdRespEntity 超级签名设备
         * @return true 设备可用
         */
        boolean checkDevice(DeviceEntity checkDeviceIdRespEntity);

        /**
         * 获取城市列表
         */
        Observable<String> fetchCityList();

        /**
         * 查询城市编码
         *
         * @param cityName
         * @return<byte isQuery, String cityCode></>
         */
        Observable<Pair<Byte, String>> queryCityCode(String cityName);


        void onSelectedCity(String cityName, String cityCode);

        Observable<String> fetchInviteCode();

        Observable<Boolean> uploadPhoto(int type, Bitmap bitmap);

        void handleEvent(Object event);

        boolean isPhotoComplete();

        Observable<Boolean> submitSignUp(String imageTag, String deviceId, String limitNum, String isCompanyAccount,
                                         String inviteCode, String cloud, String cityName, String cityCode, String company);

        Subscription bindDevice(String DID, String state);

        String getFrontPhotoPath();

        String getBackPhotoPath();

        File getFrontPhotoFile();

        String getHoldPhotoPath();

        String getLicensePhotoPath();

        File getBackPhotoFile();

        File getHoldPhotoFile();

        boolean isBackPhotoUploaded();

        boolean isHoldPhotoUploaded();

        boolean isInviteCodeValid();

        File getLicensePhotoFile();

        Map<String, ?> getFormData();

        SignUpUploadDataReqEntity buildSignUpRequest();

        /**
         * isAgreementChecked, resetState and the deviceConnected/deviceDisconnected pair exist
         * only on the Model, with no Presenter method of the same name; the Presenter has
         * setDeviceState instead.
         */
        boolean isAgreementChecked();

        CheckDeviceIdRespEntity getCheckDeviceIdResult();

        boolean isCompanyAccount();

        int getCurrentStepIndex();

        void saveStepData(int stepIndex, String data0, String data1, String data2, String isCompanyTow);

        void deviceConnected();

        void deviceDisconnected();
    }

    interface View extends IView<Presenter> {
        /**
         * 第一步
         */
        byte STEP_ONE = 0;
        /**
         * 第二步
         */
        byte STEP_TWO = 1;

        void onSignUpSuccess();

        void onSignUpFail();

        /**
         * 显示设备未连接提示对话框
         */
        void showDeviceIsDisConnectedDialog();

        /**
         * 隐藏设备未连接提示对话框
         */
        void dismissDeviceIsDisConnectedDialog();

        void onDeviceStateChanged(boolean isConnected);

        void goSelectCity(Intent intent);

        void onGoStepOne();

        void onGoStepTwo(int tag);

        byte getCurrentStep();
    }
}
