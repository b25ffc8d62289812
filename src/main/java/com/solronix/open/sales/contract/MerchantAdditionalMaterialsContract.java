package com.solronix.open.sales.contract;

import android.graphics.Bitmap;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.MerchantAdditionalInfoRespEntity;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;

import rx.Observable;

public interface MerchantAdditionalMaterialsContract {
    /**
     * validateAdditional, saveAdditional and submitAdditional take the seven fields in one fixed
     * order: sheng, shi, xian, addr, shopName, shopIcon, receiver. They are all strings, so
     * swapping two still compiles but sends the wrong data. Photo type codes are 0 ID front, 1 ID
     * back, 2 shop photo and 3 business licence. updateImage true means a new camera shot; false
     * means a gallery pick.
     */
    interface Presenter extends IPresenter<View, Model> {

        /**
         * 加载商户的已经上传的信息
         */
        void queryAdditionalInfo();

        /**
         * 选取所属城市
         * @param sheng 省/市
         * @param shi 市/县
         */
        void selectCity(String sheng, String shi);

        /**
         * 验证所填写信息的合法性<br/>
         * @param sheng 省
         * @param shi 市
         * @param xian 县
         * @param addr 收货人地址
         * @param shopName 门头照片的上传结果
         * @param shopIcon 营业执照的上传结果
         * @param receiver 收货人名字
         * @return true：合法，false：非法
         */
        boolean validateAdditional(String sheng, String shi, String xian, String addr, String shopName, String shopIcon, String receiver);

        /**
         * 判断商家的信息是否完整
         * @return true: 完整，false：不完整
         */
        boolean isAdditionalComplete();

        /**
         * 提交商户的额外信息
         * @param sheng 省
         * @param shi 市
         * @param xian 县
         * @param addr 收货人地址
         * @param shopName 门店名字
         * @param shopIcon 营业执照的坐标
         * @param receiver 收货人名字
         */
        void submitAdditional(String sheng, String shi, String xian, String addr, String shopName, String shopIcon, String receiver);

        /**
         * 保存对应的额外资料，防止App异常回收，数据丢失。
         * @param sheng 省
         * @param shi 市
         * @param xian 县
         * @param addr 收货人地址
         * @param shopName 门头照片的上传结果
         * @param shopIcon 营业执照的上传结果
         * @param receiver 收货人名字
         */
        void saveAdditional(String sheng, String shi, String xian, String addr, String shopName, String shopIcon, String receiver);

        /**
         * 图片压缩，Tiny Callback.
         *
         * @param file           图片的{@link File}
         * @param bitmapCallback 压缩图片callback
         */
        void compressPhoto(File file, BitmapCallback bitmapCallback);

        /**
         * uploadPhoto: 显示进度和网络操作，视图展示相关
         *
         * @param updateImage true: 拍照更新， false：选取本地相册
         * @param type 0: 身份证正面 1: 身份证反面 2：门店照片 3：营业执照
         */
        void uploadPhoto(boolean updateImage, int type);

        /**
         * selectPhoto: 显示进度和网络操作，视图展示相关
         *
         * @param updateImage true: 拍照更新， false：选取本地相册
         * @param type        0: 身份证正面 1: 身份证反面 2：门店照片 3：营业执照
         */
        void selectPhoto(boolean updateImage, int type);

        /**
         * 照片添加水印
         *
         * @param updateImage 更新图片
         * @param type        0: 身份证正面 1: 身份证反面 2：门店照片 3：营业执照
         * @param bitmap      图片
         */
        void watermarkPhoto(boolean updateImage, int type, Bitmap bitmap);
    }

    /**
     * onJustImageUrl, onCreatedWatermark and onPhotoUploaded carry the same type codes 0–3 as the
     * presenter.
     */
    interface View extends IView<Presenter> {

        /**
         * 加载条目
         *
         * @param info 商户资料
         */
        void onQueried(MerchantAdditionalInfoRespEntity info);

        /**
         * 查询失败
         */
        void onQueryFailed();

        void onAdditionalSucceed();

        /**
         * 单独加载市或者县
         *
         * @param entity 城市
         */
        void onJustCity(String entity);

        /**
         * Receives the city and county as separate strings, while onJustCity receives a single
         * one.
         */
        void onSelectedCity(String shi, String xian);

        void onCreatedWatermark(boolean updateImage, int type, String path);

        /**
         * 设置照片的状态
         *
         * @param type        0: 身份证正面 1: 身份证反面 2：门店照片 3：营业执照
         * @param url         图片地址
         */
        void onJustImageUrl(int type, String url);

        void onPhotoUploaded(boolean updateImage, int type, String url);
    }

    /**
     * saveAdditional and submitAdditional return Observables here, so both run asynchronously,
     * even though the presenter's versions return void.
     */
    interface Model extends IModel {

        /**
         * 验证所填写信息的合法性<br/>
         * @param sheng 省
         * @param shi 市
         * @param xian 县
         * @param addr 收货人地址
         * @param shopName 门头照片的上传结果
         * @param shopIcon 营业执照的上传结果
         * @param receiver 收货人名字
         * @return true：合法，false：非法
         */
        boolean validateAdditional(String sheng, String shi, String xian, String addr, String shopName, String shopIcon, String receiver);

        /**
         * 判断商家的信息是否完整
         * @return true: 完整，false：不完整
         */
         boolean isAdditionalComplete();

        /**
         * 提交商户的额外信息
         * @param sheng 省
         * @param shi 市
         * @param xian 县
         * @param addr 收货人地址
         * @param shopName 门店名字
         * @param shopIcon 营业执照的坐标
         * @param receiver 收货人名字
         */
         Observable<Boolean> submitAdditional(String sheng, String shi, String xian, String addr, String shopName, String shopIcon, String receiver);

        /**
         * 保存对应的额外资料，防止App异常回收，数据丢失。
         * @param sheng 省
         * @param shi 市
         * @param xian 县
         * @param addr 收货人地址
         * @param shopName 门头照片的上传结果
         * @param shopIcon 营业执照的上传结果
         * @param receiver 收货人名字
         * @return Observable<Boolean>
         */
         Observable<Boolean> saveAdditional(String sheng, String shi, String xian, String addr, String shopName, String shopIcon, String receiver);

        /**
         * uploadPhoto: 显示进度和网络操作，视图展示相关
         *
         * @param updateImage true: 拍照更新， false：选取本地相册
         * @param type        0: 身份证正面 1: 身份证反面 2：门店照片 3：营业执照
         */
        Observable<String> loadPhotoPath(boolean updateImage, int type);


        /**
         * Takes only the type code 0–3, without the updateImage flag that loadPhotoPath needs.
         */
        Observable<String> loadPhotoUrl(int type);

        /**
         * 照片添加水印
         *
         * @param updateImage 更新图片
         * @param type          0: 身份证正面 1: 身份证反面 2：门店照片 3：营业执照
         * @param bitmap        图片
         */
       Observable<String> watermarkPhoto(boolean updateImage, int type, Bitmap bitmap);

        /**
         * 加载商户的已经上传的信息
         *
         * @return {@link MerchantAdditionalInfoRespEntity}
         */
        Observable<HttpRespEntity<MerchantAdditionalInfoRespEntity>> queryAdditionalInfo();

        /**
         * 根据城市编号查询
         *
         * @param code 编号
         * @param num  编号
         * @return Observable
         */
        Observable<String> loadCities(String code, String num);
    }

    /**
     * 其他资料需要的常量
     */
    String EXTRA_KEY_TYPE = "extra_key_type";

    /**
     * Request codes 0x0101–0x0109 (257–265) reuse the same numbers as HomeContract's request
     * codes. They are distinct only within one screen, so the two sets must not be handled in the
     * same result callback.
     */
    int REQUEST_CAPTURE = 0x0101;
    int REQUEST_GALLERY = 0x0102;
    int REQUEST_CROP = 0x0103;
    int REQUEST_SIGN = 0x0104;
    int REQUEST_ID_FRONT = 0x0105;
    int REQUEST_ID_BACK = 0x0106;
    int REQUEST_LICENSE = 0x0107;
    int REQUEST_SHOP = 0x0108;
    int REQUEST_OTHER = 0x0109;

    /**
     * Result codes start at 0x0110, past the last request code 0x0109, so request and result codes
     * here never collide.
     */
    int RESULT_CAPTURE = 0x0110;
    int RESULT_GALLERY = 0x0111;
    int RESULT_CROP = 0x0112;
}
