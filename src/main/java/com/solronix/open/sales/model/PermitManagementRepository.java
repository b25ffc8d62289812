/*
 * Backs the permit-management screen. It holds a Context, the permit entity from the launching
 * Intent and the name of the last uploaded photo. download copies a remote permit image into a
 * public folder and registers it with the media store. The expected order is attach, then
 * initFromIntent, then uploadPhoto, whose success stores imgName, then renewPermit, which sends
 * that name and writes the returned url back into the held entity. hasImgName shows whether the
 * upload step has succeeded, and destroy clears all three fields.
 */
package com.solronix.open.sales.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.solronix.open.sales.app.GlideApp;
import com.solronix.open.sales.contract.PermitManagementContract;
import com.solronix.open.sales.entity.ShqpEntity;
import com.solronix.open.sales.entity.http.resp.PermitRenewRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PermitManagementRepository implements PermitManagementContract.Model {

    /**
     * Set by attach and read by download and its copy step. It is null before attach and after
     * destroy, so download only works between the two.
     */
    public Context context;
    public ShqpEntity shqpEntity;
    public String imgName;

    @Override
    public void attach(Context context) {
        this.context = context;
    }

    @Override
    public void initFromIntent(Intent intent) {
        // If the Intent has no extra under this key, shqpEntity stays null and renewPermit skips
        // writing the new url.
        shqpEntity = intent.getParcelableExtra("extra_key_bean");
    }

    @Override
    public void destroy() {
        context = null;
        shqpEntity = null;
        imgName = null;
    }

    @Override
    public ShqpEntity getShqp() {
        return this.shqpEntity;
    }

    @Override
    public Observable<Boolean> download(String url) {
        // Observable.from on the Glide future blocks the subscribing thread in get until the file
        // is cached. That is why subscribeOn(io) follows; the copy in map runs on that thread too.
        return Observable.from(GlideApp.with(context).downloadOnly().load(url).submit())
                .subscribeOn(Schedulers.io())
                //下载完图片后，拷贝到相册
                .map(new Func1<File, Boolean>() {
                    @Override
                    public Boolean call(File file) {
                        boolean hasSuccess = false;
                        //创建文件存放图片
                        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "XiNiu";
                        File dirFile = new File(path);
                        // If the folder cannot be created, the FileOutputStream below throws and
                        // the error reaches the subscriber.
                        if(!dirFile.exists()){
                            dirFile.mkdir();
                        }
                        // Naming the copy after the current time in milliseconds keeps separate
                        // downloads from overwriting each other, unless two of them start in the
                        // same millisecond.
                        File file1 = new File(dirFile, System.currentTimeMillis() + ".jpg");

                        FileInputStream fileInputStream = null;
                        FileOutputStream fos = null;
                        try{
                            fileInputStream = new FileInputStream(file);
                            fos = new FileOutputStream(file1);
                            int read = 0;
                            byte[] buffer = new byte[1024];
                            // Copies in 1024-byte chunks; read returns -1 at end of stream, which
                            // ends the loop.
                            while ((read = fileInputStream.read(buffer)) > 0) {
                                fos.write(buffer, 0, read);
                            }
                            //通知系统相册更新
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(MediaStore.Images.ImageColumns.DATA,file1.getAbsolutePath());
                            contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE,"image/jpeg");
                            // Registers the copy's absolute path and jpeg type with the media
                            // provider, then broadcasts the returned uri in a scan request.
                            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,contentValues);
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri));
                            hasSuccess = true;
                        }catch (Throwable t){
                            // Every failure is rethrown unchecked so it reaches onError. The
                            // method therefore returns true or errors, and never returns false.
                            throw new RuntimeException(t);
                        }finally{
                            // Close errors are swallowed so they cannot replace the copy result;
                            // the output stream is closed before the input.
                            if(fos != null){
                                try{
                                    fos.close();
                                }catch (IOException e){

                                }
                            }
                            if(fileInputStream != null){
                                try{
                                    fileInputStream.close();
                                }catch (IOException e){

                                }
                            }
                        }

                        return hasSuccess;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> uploadPhoto(Bitmap bitmap) {
        return HttpRepository.getInstance().uploadPermitPhoto(bitmap).map(new Func1<UploadPhotoRespEntity, Boolean>() {
            @Override
            public Boolean call(UploadPhotoRespEntity uploadPhotoRespEntity) {
                // A reply counts as success only when it carries a non-empty image name.
                boolean hasSuccess = (uploadPhotoRespEntity != null && !TextUtils.isEmpty(uploadPhotoRespEntity.getImgName()));
                //设置图片名称
                if(hasSuccess){
                    // This name is the state renewPermit sends later. A failed upload leaves any
                    // earlier name in place.
                    imgName = uploadPhotoRespEntity.getImgName();
                }
                return hasSuccess;
            }
        });
    }

    @Override
    public Observable<Boolean> renewPermit() {
        // Sends whatever imgName holds at call time, which is null if no upload has succeeded yet;
        // hasImgName reports which case applies.
        return HttpRepository.getInstance().renewPermit(imgName).map(new Func1<PermitRenewRespEntity, Boolean>() {
            @Override
            public Boolean call(PermitRenewRespEntity permitRenewRespEntity) {
                boolean hasSuccess = (permitRenewRespEntity != null && !TextUtils.isEmpty(permitRenewRespEntity.getUrl()));
                if(hasSuccess){
                    if(shqpEntity != null){
                        // The new url goes into the same object that getShqp returns, so the
                        // holder sees it without another request.
                        shqpEntity.setUrl(permitRenewRespEntity.getUrl());
                    }
                }
                return hasSuccess;
            }
        });
    }

    @Override
    public boolean hasImgName() {
        return !TextUtils.isEmpty(imgName);
    }
}
