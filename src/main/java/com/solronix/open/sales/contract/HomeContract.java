/*
 * Defines the home screen contract: a Presenter on IWebPresenter, a View on IWebView and a Model
 * on IWebModel, plus shared byte status and type codes, saved-state keys, request and result codes
 * and two limits. The Model supplies user and account data in two ways: synchronous getters and
 * Observable loaders. The View receives results through its callbacks, such as a QR code string
 * with its bitmap, unread counts and Bluetooth connect and disconnect events. The Presenter also
 * accepts RxJava Action1 callbacks for QR codes and unread counts through setQrCodeCallback and
 * setUnreadCallback.
 */
package com.solronix.open.sales.contract;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.Pair;

import com.solronix.open.sales.IWebModel;
import com.solronix.open.sales.IWebPresenter;
import com.solronix.open.sales.IWebView;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.resp.AccountInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.InterpersonalInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.ReplaceCardOrderRecoverRespEntity;

import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public interface HomeContract {

    /**
     * The STATUS codes run from 4 to 13 and the TYPE codes from 0 to 3, so the two sets never
     * share a value and can be mixed in one list such as SUPPORTED_TYPES.
     */
    byte STATUS_PENDING = 4;
    byte STATUS_SUCCESS = 5;
    byte STATUS_FAILED = 6;
    byte STATUS_CANCELLED = 7;
    byte STATUS_TIMEOUT = 8;
    byte STATUS_RETRY = 9;
    byte STATUS_PAUSED = 10;
    byte STATUS_WAITING = 11;
    byte STATUS_ACTIVE = 12;
    byte STATUS_CLOSED = 13;

    /**
     * 保存页面状态的键
     */
    String SAVED_STATE_KEY = "home_state_key_saved_state";
    /**
     * Shares the "home_state_key_" prefix with SAVED_STATE_KEY, and the two keys differ, so both
     * values can sit in one saved-state Bundle.
     */
    String SELECTED_INDEX_KEY = "home_state_key_selected_index";

    /**
     * Request codes run from 0x0101 (257) to 0x0109 (265), all within the low 16 bits the support
     * library accepts for startActivityForResult from a FragmentActivity.
     */
    int REQUEST_SCAN_QR = 0x0101;
    int REQUEST_LOGIN = 0x0102;
    int REQUEST_PHOTO = 0x0103;
    int REQUEST_PERMISSION = 0x0104;
    int REQUEST_BLE_ENABLE = 0x0105;
    int REQUEST_DIALOG = 0x0106;
    int REQUEST_SETTINGS = 0x0107;
    int REQUEST_ADDRESS = 0x0108;
    int REQUEST_WITHDRAW = 0x0109;

    /**
     * Result codes start at 0x0110 (272), not 0x010A, so 266 to 271 stay unassigned and no result
     * code equals a request code.
     */
    int RESULT_CAMERA = 0x0110;
    int RESULT_GALLERY = 0x0111;
    int RESULT_CROP = 0x0112;
    int RESULT_SIGN = 0x0113;
    int RESULT_RECORD = 0x0114;
    int RESULT_UPLOAD = 0x0115;
    int RESULT_VERIFY = 0x0116;
    int RESULT_SETTING = 0x0117;
    int RESULT_SELECT = 0x0118;

    /**
     * Decimal 50000, which is a little under 50 KiB (51200); DELAY_MILLIS below is 4 seconds.
     */
    int MAX_UPLOAD_BYTES = 50000;
    int DELAY_MILLIS = 4000;

    byte TYPE_ALL = 0;
    byte TYPE_ONE = 1;
    byte TYPE_TWO = 2;
    byte TYPE_THREE = 3;

    /**
     * Holds 11 boxed Bytes in this order: 0, 1, 8, 9, 10, 11, 2, 3, 12, 13, 7. It leaves out
     * STATUS_PENDING, STATUS_SUCCESS and STATUS_FAILED (4, 5, 6). Arrays.asList gives a fixed-size
     * list, so add or remove throws UnsupportedOperationException. Pass contains a byte:
     * contains((byte) 9) is true, but contains(9) boxes an Integer that never equals a Byte and
     * returns false.
     */
    List<Byte> SUPPORTED_TYPES = Arrays.asList(
            TYPE_ALL, TYPE_ONE,
            STATUS_TIMEOUT, STATUS_RETRY, STATUS_PAUSED, STATUS_WAITING,
            TYPE_TWO, TYPE_THREE,
            STATUS_ACTIVE, STATUS_CLOSED, STATUS_CANCELLED
    );

    /**
     * Web页面加载数据 Presenter
     */
    interface Presenter extends IWebPresenter<View, Model> {

        /**
         * These getters have Model getters with the same names and return types: getAccountId,
         * getAccountInfo, getInterpersonalInfo, getShopCode, getSimPhone, getPhoneNumber,
         * isRealNameVerified and getUser.
         */
        String getAccountId();

        /**
         * getAppVersion and getToken return plain Strings, while the Model offers them only as the
         * Observables loadAppVersion and loadToken.
         */
        String getAppVersion();

        String getToken();

        AccountInfoRespEntity getAccountInfo();

        InterpersonalInfoRespEntity getInterpersonalInfo();

        String getShopCode();

        String getSimPhone();

        /**
         * 返回号码
         */
        String getPhoneNumber();

        /**
         * 当前用户的登录状态
         */
        boolean isLoggedIn();

        /**
         * 是否已经进行实名认证
         */
        boolean isRealNameVerified();

        UserEntity getUser();

        /**
         * 设置二维码回调处理器
         * @param callback 回调处理器
         */
        void setQrCodeCallback(Action1<String> callback);

        /**
         * 生成二维码
         */
        void generateQrCode();

        /**
         * 读取本地二维码
         */
        void generateQrCode2();

        /**
         * 更新当前用户的余额
         */
        void refreshBalance();

        /**
         * 更新当前用户的二维码
         */
        void refreshQrCode();

        /**
         * 设置未读消息回调处理器
         * @param callback 回调处理器
         */
        void setUnreadCallback(Action1<Byte> callback);

        /**
         * Refreshes the stored user through the model's refreshUser and tells the tabs to redraw.
         * It logs nobody out, but it overrides IPresenter.logout, so AbsBaseActivity.onLogout
         * runs it too.
         */
        void logout();

        /**
         * 开启或停止自动更新
         * @param autoRefresh true:开启，false：停止
         */
        void setAutoRefresh(boolean autoRefresh);

        /**
         * 查询未读消息数量
         */
        void checkUnread();

        /**
         * 更新未读消息数量
         */
        void refreshUnread();

        /**
         * 检测升级，如果有升级：有相应的提示
         */
        void checkUpdate();

        /**
         * 上传头像数据到服务器
         * @param path 图片
         */
        void uploadAvatar(String path);

        /**
         * 处理传入的Intent
         * @param intent Intent
         */
        void handleIntent(Intent intent);

        /**
         * 查询补卡订单
         */
        void queryReplaceCardOrder();

        /**
         * 显示弹窗
         * @param dialog 自定义弹窗
         */
        void showDialog2(Dialog dialog);

        /**
         * 注册handler
         * @param handler 反馈
         */
        void registerHandler(Handler handler);

        /**
         * 请求查询用户信息
         */
        void queryAccountInfo();
    }

    /**
     * onReceiveQrCode takes the same String and Bitmap pair that both Model.loadQrCode overloads
     * emit as a Pair.
     */
    interface View extends IWebView<Presenter> {

        /**
         * 收到二维码
         */
        void onReceiveQrCode(String qrCode, Bitmap bitmap);

        /**
         * 显示二维码弹窗，包含二维码
         */
        void showQrCodeDialog();

        /**
         * 关闭二维码弹窗
         */
        void dismissQrCodeDialog();

        /**
         * 提示实名认证
         */
        void checkAdditional();

        /**
         * 打开登录和绑定的界面
         */
        void startLoginView();

        /**
         * 更新未读消息的数量
         */
        void updateUnread(int result);

        /**
         * 蓝牙设备：连接成功
         */
        void deviceConnected();

        /**
         * 蓝牙设备：连接断开
         */
        void deviceDisconnected();

        /**
         * 是否有输入法激活的状态
         */
        boolean isKeyboardActive();

        /**
         * 提示YTSecret的弹窗
         */
        void showYTSecretDealDialog();
    }

    /**
     * Mixes synchronous getters with Observable loaders; loadAccountInfo and loadInterpersonalInfo
     * emit the same types that getAccountInfo and getInterpersonalInfo return at once.
     */
    interface Model extends IWebModel {

        UserEntity getUser();

        AccountInfoRespEntity getAccountInfo();

        InterpersonalInfoRespEntity getInterpersonalInfo();

        String getAccountId();

        String getSimPhone();

        String getPhoneNumber();

        boolean isRealNameVerified();

        String getShopCode();
        /**
         * Returns a String, unlike getUser's UserEntity, and has no counterpart on the Presenter.
         */
        String getCurrentUser();
        void handleIntent(Intent intent);

        /**
         * 存储 AccessToken
         * @param token 访问密钥
         */
        void storeAccessToken(String token);

        /**
         * 从服务器刷新当前用户并保存
         */
        Observable<Boolean> refreshUser();

        /**
         * 生成二维码
         * @return 二维码资源
         */
        Observable<Pair<String, Bitmap>> loadQrCode(int requestCode);

        /**
         * 获取当前用户的二维码
         * @return 二维码资源
         */
        Observable<Pair<String, Bitmap>> loadQrCode();

        /**
         * 更新个人信息
         */
        Observable<AccountInfoRespEntity> loadAccountInfo();

        Observable<InterpersonalInfoRespEntity> loadInterpersonalInfo();

        /**
         * 绑定账户的类型
         * @return 是否成功
         */
        Observable<Boolean> checkBindState();

        /**
         * Emits Integer while View.updateUnread takes an int, so passing a null emission there
         * would throw NullPointerException on unboxing.
         */
        Observable<Integer> loadUnreadCount();

        /**
         * 查询升级信息
         */
        Observable<Boolean> checkUpdateAvailable();

        Observable<String> loadAppVersion();

        /**
         * Presenter.uploadAvatar takes the same path but returns void, so the HttpRespEntity
         * outcome is handled inside the Presenter.
         */
        Observable<HttpRespEntity> uploadAvatar(String path);

        Observable<String> loadToken();

        Observable<String> loadUserName();

        /**
         * 查询补卡订单
         */
        Observable<ReplaceCardOrderRecoverRespEntity> queryReplaceCardOrder();

        Observable<HttpRespEntity> requestAuthCode();

        Observable<HttpRespEntity> submitFeedback();

        /**
         * Emits connection state as Byte values; the View's only connection callbacks are
         * deviceConnected and deviceDisconnected.
         */
        Observable<Byte> observeConnectionState();
    }
}
