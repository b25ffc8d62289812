/*
 * Drives the card-making upload screen: it compresses ID photos and uploads each one, submits them
 * for audit, then asks for the audit result and opens a payment screen or reports the outcome. It
 * also handles cancelling the card request, which returns to the home screen. The model created in
 * attachView holds the card info from setCardInfo, and queryAuditStatus reads that info back to
 * choose and fill the payment screen. Every network call is added to subscriptions, and its result
 * reaches the view only through the subscriber callbacks.
 */
package com.solronix.open.sales.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.MadeCardUploadInfoContract;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.MakeCardGetAuditRespEntity;
import com.solronix.open.sales.entity.http.resp.MakeCardUploadImgRespEntity;
import com.solronix.open.sales.entity.web.WebMadeCardEntity;
import com.solronix.open.sales.model.MadeCardUploadInfoRepository;
import com.solronix.open.sales.view.HomeActivity;
import com.solronix.open.sales.view.MadeCardPayActivity;
import com.solronix.open.sales.view.MadeWhiteCardPayActivity;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;

import rx.Subscriber;

public class MadeCardUploadInfoPresenter extends AbsPresenter<MadeCardUploadInfoContract.View,MadeCardUploadInfoContract.Model> implements MadeCardUploadInfoContract.Presenter{

    @Override
    public void attachView(MadeCardUploadInfoContract.View view,@Nullable Bundle savedInstanceState){
        super.attachView(view, savedInstanceState);
        // The other methods all go through the model created here, so they rely on attachView
        // having run first; the model is then attached to the view's application context.
        model=new MadeCardUploadInfoRepository();
        model.attach(this.view.getAppContext());
    }

    @Override
    public void setCardInfo(WebMadeCardEntity cardInfo){
        // The card info is stored in the model, where queryAuditStatus later reads its make type
        // and passes it to the payment screen.
        model.setCardInfo(cardInfo);
    }

    @Override
    public void compressImage(File imageFile, BitmapCallback callback){
        // The File and Uri overloads use the same options, and the compressed bitmap is delivered
        // asynchronously through the callback, not returned.
        Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        // RGB_565 stores 2 bytes per pixel with no alpha, against 4 for ARGB_8888, so a 1000x1000
        // photo decodes to about 2 MB instead of 4 MB.
        options.config= Bitmap.Config.RGB_565;
        Tiny.getInstance()
                .source(imageFile)
                .asBitmap()
                .withOptions(options)
                .compress(callback);
    }

    @Override
    public void compressImage(Uri uri, BitmapCallback callback){
        Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        options.config=Bitmap.Config.RGB_565;
        Tiny.getInstance()
                .source(uri)
                .asBitmap()
                .withOptions(options)
                .compress(callback);
    }

    /**
     * 上传身份证信息
     * @param bitmap 身份证图片
     * @param imageKey 用于显示上传进度条
     */
    @Override
    public void uploadIdImage(final Bitmap bitmap, final String imageKey){
        // Progress is keyed by imageKey so each photo slot updates on its own: 1 after a non-null
        // response, -1 after an error or a null response.
        subscriptions.add(model.uploadIdImage(bitmap, imageKey)
                .subscribe(new Subscriber<MakeCardUploadImgRespEntity>(){
                    @Override
                    public void onCompleted(){

                    }

                    @Override
                    public void onError(Throwable e){
                        view.showToast(R.string.upload_photo_fail);
                        view.setImageViewProgress(imageKey,-1);
                    }

                    @Override
                    public void onNext(MakeCardUploadImgRespEntity makeCardUploadImgRespEntity){
                        if(makeCardUploadImgRespEntity!=null){
                            view.setIdInfo(imageKey,makeCardUploadImgRespEntity);
                            view.setImageViewProgress(imageKey,1);
                        } else{
                            view.setImageViewProgress(imageKey,-1);
                        }
                    }
                }));
    }

    @Override
    public void submitAudit(String mImageBackKey,String mImageFrontKey,String mImageHoldKey,String mUserName){
        // The dialog stays open through both the submit and the follow-up result query, and it is
        // dismissed only when one of them ends.
        view.showProgressDialog(R.string.doing_ahead_audit);
        subscriptions.add(model.submitAudit(mImageBackKey, mImageFrontKey, mImageHoldKey, mUserName)
                .subscribe(new Subscriber<HttpRespEntity>(){
                    @Override
                    public void onCompleted(){

                    }

                    @Override
                    public void onError(Throwable e){
                        view.dismissProgressDialog();
                        // handleError gets the first chance at the error, and the generic toast is
                        // shown only when it returns false.
                        if(!handleError(e)){
                            view.showToast(R.string.ahead_audit_fail);
                        }
                    }

                    @Override
                    public void onNext(HttpRespEntity httpRespEntity){
                        if(httpRespEntity!=null){
                            // The dialog is left showing here on purpose, because queryAuditStatus
                            // decides when to dismiss it.
                            queryAuditStatus();
                        } else{
                            view.dismissProgressDialog();
                        }
                    }
                }));
    }

    /**
     * Handles the result code: "1" opens a payment screen, "2" passes the description to
     * onAuditResult, "0" changes nothing, and any other value, null included since equals is
     * called on the literals, only dismisses the dialog.
     */
    private void queryAuditStatus(){
        subscriptions.add(model.queryAuditResult()
                .subscribe(new Subscriber<MakeCardGetAuditRespEntity>(){
                    @Override
                    public void onCompleted(){

                    }

                    @Override
                    public void onError(Throwable e){
                        view.dismissProgressDialog();
                        if(!handleError(e)){
                            view.showToast(R.string.ahead_audit_fail);
                        }
                    }

                    @Override
                    public void onNext(MakeCardGetAuditRespEntity makeCardGetAuditRespEntity){
                        if(makeCardGetAuditRespEntity==null){
                            view.dismissProgressDialog();
                            view.showToast(R.string.ahead_audit_fail);
                            return;
                        }
                        if("1".equals(makeCardGetAuditRespEntity.getResult())){
                            view.dismissProgressDialog();
                            // Make type "1" opens MadeCardPayActivity, and any other value,
                            // including null, opens MadeWhiteCardPayActivity; both get the stored
                            // card info.
                            if("1".equals(model.getCardInfo().getMakeType())){
                                view.startView(MadeCardPayActivity.createIntent(view.getActivity(),model.getCardInfo()));
                            } else{
                                view.startView(MadeWhiteCardPayActivity.createIntent(view.getActivity(),model.getCardInfo()));
                            }
                        } else if("2".equals(makeCardGetAuditRespEntity.getResult())){
                            view.dismissProgressDialog();
                            view.onAuditResult(makeCardGetAuditRespEntity.getDesc());
                        } else if(!"0".equals(makeCardGetAuditRespEntity.getResult())){
                            view.dismissProgressDialog();
                        }

                    }
                }));
    }

    @Override
    public String getOrderNo(){
        return model.getOrderNo();
    }

    @Override
    public void refreshAudit(){

    }

    /**
     * 取消制卡，成功后返回首页
     */
    @Override
    public void submitInfo(){
        // Cancels the card request. The dialog is dismissed in onCompleted as well as onError, so
        // a null response still closes it but does not navigate.
        view.showProgressDialog(R.string.being_canceled);
        subscriptions.add(model.submitInfo()
                .subscribe(new Subscriber<HttpRespEntity>(){
                    @Override
                    public void onCompleted(){
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e){
                        view.dismissProgressDialog();
                        if(!handleError(e)){
                            view.showToast(R.string.request_fail);
                        }
                    }

                    @Override
                    public void onNext(HttpRespEntity httpRespEntity){
                        if(httpRespEntity!=null){
                            // The home screen is started before finish() so the user lands there
                            // rather than on whatever screen was below this one.
                            view.getActivity()
                                    .startActivity(new Intent(view.getAppContext(),HomeActivity.class));
                            view.finish();
                        }
                    }
                }));
    }
}
