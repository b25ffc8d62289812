/*
 * Model for capturing and sending a user's signature. uploadSignature turns the HTTP reply into
 * true only for a non-null response with code "200". getSignFile gives a fixed file path in the
 * app cache directory, and getSignUrl returns null. attach defers to AbsWebRepository.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.solronix.open.sales.app.App;
import com.solronix.open.sales.base.AbsWebRepository;
import com.solronix.open.sales.contract.UserSignContract;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;

public class UserSignRepository extends AbsWebRepository implements UserSignContract.Model {
    @Override
    public void attach(Context context) {
        super.attach(context);
    }

    public void handleIntent(Intent intent) {

    }

    @Override
    public Observable<Boolean> uploadSignature(Bitmap bitmap) {
        return HttpRepository.getInstance().uploadSignature(bitmap).map(new Func1<HttpRespEntity, Boolean>() {
            @Override
            public Boolean call(HttpRespEntity httpRespEntity) {
                return (httpRespEntity!=null) && TextUtils.equals(httpRespEntity.getCode(), "200");
            }
        });
    }

    /**
     * Returns the same path on every call; the File object is only a path, and nothing is created
     * on disk here.
     */
    @Override
    public File getSignFile() {
        return new File(App.instance.getCacheDir(),"sign_signature.jpg");
    }

    @Override
    public String getSignUrl() {
        return null;
    }
}
