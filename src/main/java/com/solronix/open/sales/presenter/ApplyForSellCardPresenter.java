/*
 * Handles the sell-card application. loadImage reads a signature photo from a fixed cache file and
 * decodes it with Tiny into an RGB_565 bitmap. The bitmap is kept in signatureBitmap and shown.
 * submitApply uploads that bitmap with the code and user id. applyForSell sends only the code and,
 * on any response, opens HomeActivity and finishes the current activity.
 */
package com.solronix.open.sales.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.solronix.open.sales.R;
import com.solronix.open.sales.app.App;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.ApplyForSellCardContract;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.model.ApplyForSellCardRepository;
import com.solronix.open.sales.view.HomeActivity;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;

import rx.Subscriber;

public class ApplyForSellCardPresenter extends AbsPresenter<ApplyForSellCardContract.View, ApplyForSellCardContract.Model>
    implements ApplyForSellCardContract.Presenter {

  /**
   * Only a successful decode in loadImage sets this. Until then it is null, and submitApply
   * uploads whatever it holds.
   */
  public Bitmap signatureBitmap;

  @Override public void attachView(ApplyForSellCardContract.View view,
      @Nullable Bundle savedInstanceState) {
    super.attachView(view, savedInstanceState);
    this.model = new ApplyForSellCardRepository();
    this.model.attach(view.getAppContext());
  }

  @Override public File getPhotoFile() {
    // The path is the same on every call, so whatever writes this file and loadImage agree. A new
    // write replaces the previous image.
    return new File(App.instance.getCacheDir(), "sell_card_signature.jpg");
  }

  @Override public void loadImage(final ImageView imageView) {
    Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
    // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888. That halves the bitmap's
    // memory but drops alpha.
    options.config = Bitmap.Config.RGB_565;
    Tiny.getInstance().source(getPhotoFile()).asBitmap().withOptions(options).compress(new BitmapCallback() {
      @Override public void callback(boolean b, Bitmap bitmap) {
        if(b){
          signatureBitmap = bitmap;
          imageView.setImageBitmap(bitmap);
          imageView.setVisibility(View.VISIBLE);
        }else {
          // A failed decode hides the image but leaves signatureBitmap at its previous value.
          imageView.setVisibility(View.GONE);
        }
      }
    });
  }

  @Override public void submitApply(String asCode,String userId) {
    view.showProgressDialog(R.string.being_canceled);
    subscriptions.add(model.uploadPhoto(
        signatureBitmap,
        asCode,
        userId)
        .subscribe(new Subscriber<HttpRespEntity>() {
          // onNext shows the result dialog first. The progress dialog is dismissed afterwards,
          // here.
          @Override public void onCompleted() {
            view.dismissProgressDialog();
          }

          @Override public void onError(Throwable e) {
            view.dismissProgressDialog();
            handleError(e);
          }

          @Override public void onNext(HttpRespEntity httpRespEntity) {
            // The server's message and code go to the view as they are. A null response shows
            // nothing, though the dialog still closes in onCompleted.
            if(httpRespEntity != null){
              view.showApplyForSuccessDialog(httpRespEntity.getMsg(),httpRespEntity.getCode());
            }
          }
        }));
  }

  @Override public void applyForSell(String asCode) {
    view.showProgressDialog(R.string.being_canceled);
    subscriptions.add(model.applyForSell(asCode)
        .subscribe(new Subscriber<HttpRespEntity>() {
          @Override public void onCompleted() {
          }

          @Override public void onError(Throwable e) {
            view.dismissProgressDialog();
            // A toast is shown only when handleError returns false.
            if (!handleError(e)) {
              view.showToast(R.string.request_fail);
            }
          }

          @Override public void onNext(HttpRespEntity httpRespEntity) {
            view.dismissProgressDialog();
            // Any response leads to HomeActivity, whatever its content. Finishing removes this
            // screen from the back stack.
            view.getActivity().startActivity(new Intent(view.getActivity(), HomeActivity.class));
            view.getActivity().finish();
          }
        }));
  }
}
