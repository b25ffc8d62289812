/*
 * Full-screen preview of a locally stored photo picked by an integer model, which returns the
 * user's choice to the caller. createIntent packs the model and a flag for the pick button.
 * initViews maps the model to a PhotoHolder file, decodes it compressed into the zoomable view and
 * shows the pick button when asked. onViewClicked sets the result, with a boolean "take" extra
 * telling taking from picking, and then finishes.
 */
package com.solronix.open.sales.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.presenter.CommPresenter;
import com.solronix.open.sales.utils.PhotoHolder;
import com.solronix.open.sales.widget.ZoomImageView;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;

public class ShowPhotoActivity  extends AbsBaseActivity<IPresenter> implements IView<IPresenter> {
    /**
     * Keys read back in initViews; building the intent with createIntent keeps the stored types
     * matching those reads.
     */
    public final static String INTENT_PHOTO_MODEL = "extra_intent_photo_model";
    public final static String INTENT_IS_SHOW_PICK_PHOTO_BUTTON = "extra_intent_is_show_pick_photo_button";

    @BindView(R.id.button_show_photo)
    public Button buttonShowPhoto;
    @BindView(R.id.imageView_show_photo)
    public ZoomImageView imageViewShowPhoto;
    @BindView(R.id.button_show_photo_pick)
    public Button buttonPickPhoto;

    public static Intent createIntent(Context context, int photoModel, boolean isEnableShowPhotoPickButton) {
        Intent intent = new Intent(context, ShowPhotoActivity.class);
        intent.putExtra(INTENT_PHOTO_MODEL, photoModel);
        intent.putExtra(INTENT_IS_SHOW_PICK_PHOTO_BUTTON, isEnableShowPhotoPickButton);
        return intent;
    }

    @Override
    public boolean enableTitle() {
        return false;
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_show_photo;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);

        mPresenter = new CommPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initViews() {
        /* 获取展示图的路径 */
        int photoModel = getIntent().getIntExtra(INTENT_PHOTO_MODEL, 0);
        File sourceFilePath = null;
        // Example: models 1 and 5 show the front photo, and 2 and 6 the back photo. Any other
        // value, including the default 0 when the extra is absent, shows the hold photo.
        switch (photoModel) {
            case 1:
            case 5:
                sourceFilePath = PhotoHolder.getFrontDir();
                break;
            case 2:
            case 6:
                sourceFilePath = PhotoHolder.getBackDir();
                break;
            default:
                sourceFilePath = PhotoHolder.getHoldDir();
                break;
        }

        /* 以 RGB_565 格式压缩加载图片 */
        Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        // RGB_565 uses two bytes per pixel instead of four, so a 2000 by 1500 image takes about 6
        // MB rather than 12 MB, at the cost of the alpha channel.
        options.config = Bitmap.Config.RGB_565;
        // The bitmap arrives through the callback rather than a return value, so the image appears
        // only after compression finishes.
        Tiny.getInstance().source(sourceFilePath).asBitmap().withOptions(options).compress(new BitmapCallback() {
            @Override
            public void callback(boolean isSuccess, Bitmap bitmap) {
                imageViewShowPhoto.setImageBitmap(bitmap);
            }
        });

        // Only ever made visible here; with the extra absent the button keeps the visibility the
        // layout gives it.
        if (getIntent().getBooleanExtra(INTENT_IS_SHOW_PICK_PHOTO_BUTTON, false)) {
            buttonPickPhoto.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.button_show_photo, R.id.button_show_photo_pick, R.id.button_show_photo_close})
    public void onViewClicked(View view) {
        Intent setData = new Intent();
        switch (view.getId()) {
            case R.id.button_show_photo:
                setData.putExtra("take", true);
                setResult(RESULT_OK, setData);
                break;
            case R.id.button_show_photo_pick:
                setData.putExtra("take", false);
                setResult(RESULT_OK, setData);
                break;
            case R.id.button_show_photo_close:
                setResult(RESULT_CANCELED);
                break;
            default:
                // An unknown id returns before finish, leaving the screen open with no result set.
                return;
        }
        finish();
    }
}
