/*
 * Backs the supplementary merchant-materials form: it forwards form actions to a repository built
 * in attachView and reports the results to the view. Photos go through several steps: selectPhoto
 * gets a local path, uploadPhoto and watermarkPhoto get URLs, and compressPhoto shrinks a file to
 * a bitmap. Each network call shows a progress message first and hides it in both onNext and
 * onError. The presenter registers on RxBus in attachView and unregisters in destroy, so
 * onPageBack only gets city-page results while it is attached.
 */
package com.solronix.open.sales.presenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.MerchantAdditionalMaterialsContract;
import com.solronix.open.sales.entity.bus.BusEventWebPageBackEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.MerchantAdditionalInfoRespEntity;
import com.solronix.open.sales.model.MerchantAdditionalMaterialsRepository;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * 补件进件表单实现类
 */
public class MerchantAdditionalMaterialsPresenter extends AbsPresenter<MerchantAdditionalMaterialsContract.View, MerchantAdditionalMaterialsContract.Model> implements MerchantAdditionalMaterialsContract.Presenter {

    @Override
    public boolean isAdditionalComplete() {
        // Delegates straight to the repository and returns synchronously, so it is only usable
        // after attachView has created the model.
        return model.isAdditionalComplete();
    }

    @Override
    public void attachView(MerchantAdditionalMaterialsContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // A fresh repository is built on every attach and bound to the application context; every
        // other method reads model, so none may run before this.
        model = new MerchantAdditionalMaterialsRepository();
        model.attach(view.getAppContext());
        // Registration lets the @Subscribe method onPageBack receive bus events; destroy undoes
        // it, and the two calls must stay paired.
        RxBus.get().register(MerchantAdditionalMaterialsPresenter.this);
    }

    @Override
    public void compressPhoto(File file, final BitmapCallback callback) {
        // RGB_565 stores 2 bytes per pixel with no alpha instead of 4 for ARGB_8888, so a
        // 1000x1000 photo decodes to about 2 MB rather than 4 MB; the callback receives the
        // compressed bitmap.
        Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        options.config = Bitmap.Config.RGB_565;
        // 压缩为位图
        Tiny.getInstance().source(file).asBitmap().withOptions(options).compress(callback);
    }

    @Override
    public void submitAdditional(String licenseName, String licenseNumber, String licenseUrl, String legalCredentialsFrontUrl, String legalCredentialsBackUrl, String bankAccountAddress, String bankAccountName) {
        // The progress message stays up until onNext or onError hides it; onCompleted does
        // nothing, so those two handlers must keep hiding it.
        view.showProgressBar("正在提交资料，请稍候…");
        subscriptions.add((model.submitAdditional(licenseName, licenseNumber, licenseUrl, legalCredentialsFrontUrl, legalCredentialsBackUrl, bankAccountAddress, bankAccountName)
                .subscribe(new Subscriber<Boolean>() {


                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgressBar();
                        handleError(e);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        view.hideProgressBar();
                        // A false result only hides the progress message; the view gets no success
                        // or failure callback in that case.
                        if (aBoolean) {
                            view.onAdditionalSucceed();
                        }
                    }

                })));

    }

    @Override
    public void selectPhoto(boolean isFromAlbum, final int type) {
        // Only emitted values are handled: the type is echoed back so the view knows which image
        // slot the path belongs to.
        subscriptions.add(model.loadPhotoPath(isFromAlbum, type).subscribe(new Action1<String>() {
            @Override
            public void call(String url) {
                view.onJustImageUrl(type, url);
            }
        }));
    }

    @Override
    public void watermarkPhoto(final boolean isFromAlbum, final int type, Bitmap bitmap) {
        view.showProgressBar("正在上传图片，请稍候…");
        subscriptions.add(model.watermarkPhoto(isFromAlbum, type, bitmap).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.hideProgressBar();
                handleError(e);
                // On failure the view is still called, with a null URL, so it can reset the slot
                // identified by the same isFromAlbum and type flags.
                view.onPhotoUploaded(isFromAlbum, type, null);
            }

            @Override
            public void onNext(String url) {
                view.hideProgressBar();
                view.onPhotoUploaded(isFromAlbum, type, url);
            }
        }));

    }

    @Override
    public void queryAdditionalInfo() {
        view.showProgressBar("正在获取补录资料，请稍候…");
        subscriptions.add((model.queryAdditionalInfo().subscribe(new Subscriber<HttpRespEntity<MerchantAdditionalInfoRespEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.hideProgressBar();
                view.onQueryFailed();
            }

            @Override
            public void onNext(HttpRespEntity<MerchantAdditionalInfoRespEntity> merchantAdditionalInfoRespEntityHttpRespEntity) {
                view.hideProgressBar();
                // Three outcomes: data present goes to onQueried; a response without data shows
                // its message in a dialog with mode 2; a null response only hides the progress
                // message.
                if (merchantAdditionalInfoRespEntityHttpRespEntity != null && merchantAdditionalInfoRespEntityHttpRespEntity.getData() != null) {
                    view.onQueried(merchantAdditionalInfoRespEntityHttpRespEntity.getData());
                } else {
                    if (merchantAdditionalInfoRespEntityHttpRespEntity != null) {
                        view.showDialog(merchantAdditionalInfoRespEntityHttpRespEntity.getMsg(), 2);
                    }
                }
            }

        })));
    }

    @Override
    public void selectCity(String city, String district) {
        // The model combines city and district into one string, which is passed to onJustCity
        // unchanged.
        subscriptions.add((model.loadCities(city, district).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                view.onJustCity(s);
            }
        })));
    }

    @Override
    public void uploadPhoto(final boolean isFromAlbum, final int type) {
        // Unlike watermarkPhoto, no progress message is shown here; the URL for this type is
        // returned through onCreatedWatermark together with the caller's flags.
        subscriptions.add((model.loadPhotoUrl(type).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
            }

            @Override
            public void onNext(String s) {
                view.onCreatedWatermark(isFromAlbum, type, s);
            }
        })));

    }

    @Override
    public boolean validateAdditional(String licenseName, String businessLicenseNumber, String businessLicenseUrl, String idCardFrontUrl, String idCardBackUrl, String settlementBank, String openName) {
        // Synchronous check of the seven form fields, in the same order that submitAdditional and
        // saveAdditional take them.
        return model.validateAdditional(licenseName, businessLicenseNumber, businessLicenseUrl, idCardFrontUrl, idCardBackUrl, settlementBank, openName);
    }

    @Override
    public void saveAdditional(String licenseName, String licenseNumber, String licenseUrl, String legalCredentialsFrontUrl, String legalCredentialsBackUrl, String bankAccountAddress, String bankAccountName) {
        view.showProgressBar("正在提交资料，请稍候…");
        // Same flow as submitAdditional except for the model call; both report success through
        // onAdditionalSucceed, so the view cannot tell a save from a submit.
        subscriptions.add((model.saveAdditional(licenseName, licenseNumber, licenseUrl, legalCredentialsFrontUrl, legalCredentialsBackUrl, bankAccountAddress, bankAccountName)
                .subscribe(new Subscriber<Boolean>() {


                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgressBar();
                        handleError(e);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        view.hideProgressBar();
                        if (aBoolean) {
                            view.onAdditionalSucceed();
                        }
                    }

                })));
    }

    @Override
    public void destroy() {
        super.destroy();
        // Unregistering after super.destroy stops onPageBack from touching a view that is no
        // longer attached.
        RxBus.get().unregister(MerchantAdditionalMaterialsPresenter.this);
    }

    /**
     * 城市选择页面返回
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onPageBack(BusEventWebPageBackEntity event) {
        // Only results tagged with this presenter's tag are used, so city picks made for other
        // pages are ignored.
        if (event.getTag().equals(MerchantAdditionalMaterialsPresenter.this.tag)) {//匹配Tag
            String city = event.getCityCode();
            String district = event.getCityName();
            // Both values must be non-empty; the name is passed first and the code second, the
            // reverse of how they are read from the event.
            if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(district)) {
                view.onSelectedCity(district, city);
            }
        }
    }
}
