/*
 * Receives the compressed signature bitmap from the presenter. On success it shows the bitmap in
 * the fragment's signature preview and starts its upload; on failure it hides the preview; in both
 * cases it deletes the saved file.
 */
package com.solronix.open.sales.view.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;

public class SignUpUploadDataStepTwoPersonalFragment$8$1 implements BitmapCallback{

    public final File file;
    public final SignUpUploadDataStepTwoPersonalFragment$8 outer;

    public SignUpUploadDataStepTwoPersonalFragment$8$1(SignUpUploadDataStepTwoPersonalFragment$8 outer, File file) {
        this.outer = outer;
        this.file = file;
    }

    @Override
    public void callback(boolean b, Bitmap bitmap) {
        if (b) {
            outer.fragment.mProportionImageViewSignature.setVisibility(View.VISIBLE);
            outer.fragment.mProportionImageViewSignature.setImageBitmap(bitmap);
            // Progress 0 marks the upload as started; the fragment sets the value again from the
            // upload result.
            outer.fragment.mProportionImageViewSignature.setProgress(0.0f);
            // Code 3 is the signature slot; the fragment's upload-result handlers route every code
            // other than 0, 1 and 2 to the signature preview.
            outer.fragment.mPresenter.uploadPhoto(3, bitmap);
        } else {
            outer.fragment.mProportionImageViewSignature.setVisibility(View.GONE);
        }
        // The file is deleted on both paths, including a failed compression.
        file.delete();
    }
}
