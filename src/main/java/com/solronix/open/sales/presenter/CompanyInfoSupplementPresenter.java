/*
 * Runs the supplementary company-info form. It loads existing info when attached, uploads three
 * photos and remembers the image name the server returns for each, opens a web city picker and
 * submits the form. The photo names are state shared by uploadPhoto, hasAllPictures and
 * submitSupplementInfo, which copies them into the request. City selection takes two steps:
 * openCitySelector starts a web page carrying getTag(), and onPageBack accepts the RxBus result
 * only when its tag matches. The presenter registers on RxBus in attachView and unregisters in
 * destroy.
 */
package com.solronix.open.sales.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.CompanyInfoSupplementContract;
import com.solronix.open.sales.entity.bus.BusEventWebPageBackEntity;
import com.solronix.open.sales.entity.http.req.UploadSupplementInfoReqEntity;
import com.solronix.open.sales.entity.http.resp.GetSupplementInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;
import com.solronix.open.sales.model.CompanyInfoSupplementRepository;
import com.solronix.open.sales.view.CommonWebActivity;
import com.solronix.open.sales.view.SupplementSuccessActivity;

import rx.Subscriber;
import rx.functions.Action1;

public class CompanyInfoSupplementPresenter extends AbsPresenter<CompanyInfoSupplementContract.View, CompanyInfoSupplementContract.Model> implements CompanyInfoSupplementContract.Presenter {
    /**
     * 门外照
     */
    public String doorPictureOut;
    /**
     * 门内照
     */
    public String doorPictureIn;
    /**
     * 图像照
     */
    public String peoplePicture;

    @Override
    public void attachView(CompanyInfoSupplementContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model = new CompanyInfoSupplementRepository();
        // Registers for page-back results and then loads existing info straight away, so the view
        // must already be able to show a dialog and accept setInfo.
        RxBus.get().register(this);
        //load info
        loadSupplementInfo();
    }

    @Override
    public void destroy() {
        super.destroy();
        RxBus.get().unregister(this);
    }

    /**
     * 加载补登记信息
     */
    private void loadSupplementInfo() {
        view.showProgressDialog(R.string.getting_data);
        subscriptions.add(model.getSupplementInfo().subscribe(new Subscriber<GetSupplementInfoRespEntity>() {
            @Override
            public void onCompleted() {
                view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                if (!handleError(e)) {
                    view.showToast(R.string.request_fail);
                }
            }

            @Override
            public void onNext(GetSupplementInfoRespEntity respEntity) {
                // A null response leaves the form as it is, with no toast.
                if (respEntity != null) {
                    view.setInfo(respEntity);
                }
            }
        }));
    }

    @Override
    public boolean hasAllPictures() {
        // True only once each of the three photo types has had a successful upload that stored a
        // name.
        return doorPictureOut != null && doorPictureIn != null && peoplePicture != null;
    }

    @Override
    public void openCitySelector(String provinceCode, String cityCode) {
        // The model builds the picker URL from the current province and city codes, and the page
        // is opened with getTag() so its result can be matched in onPageBack.
        subscriptions.add(model.getCityPageUrl(provinceCode, cityCode)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        view.startView(CommonWebActivity.createIntent(view.getActivity(),
                                getTag(),
                                view.getActivity().getString(R.string.select_city), s, false));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // No progress dialog is shown for this request, so the error path only
                        // toasts unhandled errors.
                        if (!handleError(e)) {
                            view.showToast(R.string.request_fail);
                        }
                    }
                }));
    }

    @Override
    public void submitSupplementInfo(UploadSupplementInfoReqEntity reqEntity) {
        view.showProgressDialog(R.string.uploading_data);

        //图片名称
        reqEntity.setDoorPictureOut(doorPictureOut);
        // The stored photo names overwrite whatever the caller set on the request; a photo not yet
        // uploaded is sent as null.
        reqEntity.setDoorPictureIn(doorPictureIn);
        reqEntity.setPeoplePicture(peoplePicture);

        subscriptions.add(model.submitSupplementInfo(reqEntity)
                .subscribe(new Subscriber<HttpRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        if (!handleError(e)) {
                            view.showToast(R.string.request_fail);
                        }
                    }

                    @Override
                    public void onNext(HttpRespEntity httpRespEntity) {
                        // On a non-null response the success screen opens and this one finishes;
                        // the dialog itself is dismissed in onCompleted.
                        if (httpRespEntity != null) {
                            view.startView(new Intent(view.getActivity(), SupplementSuccessActivity.class));
                            view.finish();
                        }
                    }
                }));
    }

    @Override
    public void uploadPhoto(final int photoType, Bitmap bitmap) {
        view.showProgressDialog(R.string.uploading_photo);
        subscriptions.add(model.uploadPhoto(photoType, bitmap)
                .subscribe(new Subscriber<UploadPhotoRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        if (!handleError(e)) {
                            view.showToast(R.string.upload_photo_fail);
                        }
                    }

                    @Override
                    public void onNext(UploadPhotoRespEntity uploadPhotoRespEntity) {
                        if (uploadPhotoRespEntity != null) {
                            // Type 6 fills doorPictureOut, 7 fills doorPictureIn and 8 fills
                            // peoplePicture, and a later upload of the same type replaces the
                            // stored name; any other type stores nothing, but setButtonState still
                            // runs.
                            if (photoType == 6) {
                                doorPictureOut = uploadPhotoRespEntity.getImgName();
                            } else if (photoType == 7) {
                                doorPictureIn = uploadPhotoRespEntity.getImgName();
                            } else if (photoType == 8) {
                                peoplePicture = uploadPhotoRespEntity.getImgName();
                            }
                            view.setButtonState();
                        }
                    }
                }));
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD
    )
    public void onPageBack(BusEventWebPageBackEntity entity) {
        // Only results carrying this presenter's tag are taken, which ties them to the page opened
        // by openCitySelector.
        if (entity.getTag().equals(tag)) {
            String cityCode = entity.getCityCode();
            String cityName = entity.getCityName();
            // Both code and name must be non-empty; otherwise the selection is dropped without
            // notice.
            if (!TextUtils.isEmpty(cityCode) && !TextUtils.isEmpty(cityName)) {
                view.onSelectedCity(cityName, cityCode);
            }
        }
    }
}
