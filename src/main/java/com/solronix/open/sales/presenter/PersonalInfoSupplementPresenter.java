/*
 * Backs the personal-info supplement screen: on attach it sets up the repository, subscribes to
 * the event bus and loads the saved supplement info into the view. Each photo upload stores the
 * server's image name in one of three fields, and these fields decide whether the form can be
 * submitted. Submitting copies the three names into the request, then opens the success screen and
 * closes this one. City selection opens a web page, and the chosen city comes back later as a bus
 * event that is matched by tag. destroy undoes the bus registration made in attachView.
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
import com.solronix.open.sales.contract.PersonalInfoSupplementContract;
import com.solronix.open.sales.entity.bus.BusEventWebPageBackEntity;
import com.solronix.open.sales.entity.http.req.UploadSupplementInfoReqEntity;
import com.solronix.open.sales.entity.http.resp.GetSupplementInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;
import com.solronix.open.sales.model.PersonalInfoSupplementRepository;
import com.solronix.open.sales.view.CommonWebActivity;
import com.solronix.open.sales.view.SupplementSuccessActivity;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * 个人信息补充 Presenter
 */
public class PersonalInfoSupplementPresenter extends AbsPresenter<PersonalInfoSupplementContract.View, PersonalInfoSupplementContract.Model> implements PersonalInfoSupplementContract.Presenter {
    /**
     * Each of these three fields holds the image name returned by a successful uploadPhoto call,
     * and stays null until then; a failed upload leaves the previous value in place.
     */
    public String doorPictureOut;
    public String doorPictureIn;
    public String peoplePicture;

    /**
     * 检查是否可以提交
     */
    @Override
    public boolean isReadyToSubmit() {
        // True only after all three photo types (6, 7 and 8) have been uploaded at least once.
        return doorPictureOut != null && doorPictureIn != null && peoplePicture != null;
    }

    /**
     * 上传图片
     *
     * @param type       图片类型
     * @param bitmap     图片
     */
    @Override
    public void uploadPhoto(final int type, Bitmap bitmap) {
        view.showProgressDialog(R.string.uploading_photo);
        // The progress dialog shown above is dismissed in either onCompleted or onError; a toast
        // is shown only when handleError returns false.
        subscriptions.add(model.uploadPhoto(type, bitmap).subscribe(new Subscriber<UploadPhotoRespEntity>() {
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
            public void onNext(UploadPhotoRespEntity data) {
                if (data != null) {
                    // The type chooses the field: for example, uploadPhoto(7, bitmap) with a
                    // response whose image name is "x" sets doorPictureIn to "x". Any other type
                    // is uploaded, but its name is kept nowhere.
                    if (type == 6) {
                        doorPictureOut = data.getImgName();
                    } else if (type == 7) {
                        doorPictureIn = data.getImgName();
                    } else if (type == 8) {
                        peoplePicture = data.getImgName();
                    }
                    // Runs after every non-null response, including ones for unmapped types, so
                    // the view can refresh its button once a field may have changed.
                    view.setButtonState();
                }
            }
        }));
    }

    @Override
    public void attachView(PersonalInfoSupplementContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // The model must be assigned before loadSupplementInfo runs, because that method calls
        // model straight away.
        this.model = new PersonalInfoSupplementRepository();
        // Registration is what lets onPageBack receive web-page back events; the matching
        // unregister is in destroy.
        RxBus.get().register(this);
        loadSupplementInfo();
    }

    /**
     * 加载补充信息
     */
    private void loadSupplementInfo() {
        view.showProgressDialog(R.string.getting_data);
        subscriptions.add(model.querySupplementInfo().subscribe(new Subscriber<GetSupplementInfoRespEntity>() {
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
            public void onNext(GetSupplementInfoRespEntity data) {
                if (data != null) {
                    // The view fills the form from this response; a null response leaves the form
                    // untouched.
                    view.setInfo(data);
                }
            }
        }));
    }

    /**
     * 提交补充信息
     */
    @Override
    public void uploadSupplementInfo(UploadSupplementInfoReqEntity entity) {
        view.showProgressDialog(R.string.uploading_data);
        // These overwrite any picture fields the caller set on the entity with the names kept by
        // uploadPhoto, which are null for photos not yet uploaded.
        entity.setDoorPictureOut(doorPictureOut);
        entity.setDoorPictureIn(doorPictureIn);
        entity.setPeoplePicture(peoplePicture);
        subscriptions.add(model.uploadSupplementInfo(entity).subscribe(new Subscriber<HttpRespEntity>() {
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
            public void onNext(HttpRespEntity data) {
                if (data != null) {
                    // Leaving for the success screen and finishing this one happens only when a
                    // non-null response arrives.
                    view.startView(new Intent(view.getActivity(), SupplementSuccessActivity.class));
                    view.finish();
                }
            }
        }));
    }

    /**
     * 选择城市
     */
    @Override
    public void selectCity(String province, String city) {
        subscriptions.add(model.getCityPageUrl(province, city).subscribe(new Action1<String>() {
            @Override
            public void call(String url) {
                // The page is opened with getTag() so that its later back event can be told apart
                // from events from other pages.
                view.startView(CommonWebActivity.createIntent(view.getActivity(), getTag(), view.getActivity().getString(R.string.select_city), url, false));
            }
        }));
    }

    @Override
    public void destroy() {
        super.destroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onPageBack(BusEventWebPageBackEntity entity) {
        // Events whose tag differs from this presenter's tag are ignored.
        if (entity.getTag().equals(tag)) {
            // Both the city code and the city name must be non-empty, otherwise the selection is
            // dropped; note that the view receives the name first, then the code.
            if (!TextUtils.isEmpty(entity.getCityCode()) && !TextUtils.isEmpty(entity.getCityName())) {
                view.onSelectedCity(entity.getCityName(), entity.getCityCode());
            }
        }
    }
}
