/*
 * Camera screen that takes a photo, rotates it, lets the user review it, and saves it to a file
 * chosen by the photo-model extra. onResume asks for camera permission and starts the CameraView.
 * Releasing the capture button takes a picture and switches to review mode. previewPicture then
 * decodes and rotates the picture, shows it, and starts mSaveThread to write a JPEG to
 * PhotoHolder's temp file. Done waits for that thread and renames the temp file to the model's
 * file, while give-up restores the capture controls. mSaveThread and mTempSaved are volatile
 * because the UI thread and the worker threads both read and write them.
 */
package com.solronix.open.sales.view;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.google.android.cameraview.CameraView;
import com.google.android.cameraview.CameraViewImpl;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.presenter.CommPresenter;
import com.solronix.open.sales.utils.PhotoHolder;
import com.solronix.open.sales.widget.PhotoView;
import com.solronix.open.sales.widget.statusbar.StatusBarCompat;
import com.zxy.tiny.core.ExifCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Subscriber;

public class CameraActivity extends AbsBaseActivity<IPresenter> implements IView<IPresenter> {

    /**
     * Intent key for the int photo model. It is read in initViews and on done, and a missing value
     * reads as 0, which falls to the hold file.
     */
    public static final String INTENT_PHOTO_MODEL = "extra_photo_model";
    /**
     * Boolean intent key. When true, onNext switches to the front camera before starting it;
     * createIntent does not set it, so callers add it themselves.
     */
    public static final String INTENT_EXTRA_FRONT = "extra_key_front";

    @BindView(R.id.frameLayout_camera_head)
    public FrameLayout mFrameLayoutHead;

    @BindView(R.id.photoView_camera)
    public PhotoView mPhotoView;

    @BindView(R.id.frameLayout_camera_content_container)
    public FrameLayout mFrameLayoutContainer;

    @BindView(R.id.cameraView_camera_camera)
    public CameraView mCameraView;

    @BindView(R.id.view_camera_cover)
    public View mViewCover;

    @BindView(R.id.imageView_camera_facing)
    public ImageView mImageViewFacing;

    @BindView(R.id.button_camera_take)
    public Button mButtonTake;

    @BindView(R.id.imageView_camera_picture)
    public ImageView mImageViewPicture;

    @BindView(R.id.imageView_camera_give_up)
    public ImageView mImageViewGiveUp;

    @BindView(R.id.button_camera_done)
    public Button mButtonDone;

    /**
     * Latest save worker started by previewPicture. Done joins it before renaming, and give-up
     * checks isAlive before recycling the shown bitmap.
     */
    private volatile Thread mSaveThread;
    /**
     * Set to false before each save starts and to true only after the JPEG has been written and
     * closed. Done reads it only after joining the save thread.
     */
    private volatile boolean mTempSaved;

    /**
     * 创建对应系统可使用的Intent
     *
     * @param context 上下文.
     * @param model   定义的照片类型，决定文件存储位置.
     * @return Intent.
     */
    public static Intent createIntent(Context context, int model) {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra(INTENT_PHOTO_MODEL, model);
        return intent;
    }

    @Override
    public boolean enableTitle() {
        return false;
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_camera;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Binding must happen before any annotated view field or click/touch handler is used.
        ButterKnife.bind(this);
        StatusBarCompat.setStatusBarColor(this, Color.BLACK);
        mPresenter = new CommPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
    }

    @OnClick({R.id.button_camera_done, R.id.imageView_camera_give_up})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_camera_done:
                final int photoModel = getIntent().getIntExtra(INTENT_PHOTO_MODEL, 0);
                // Takes a local copy so the done worker joins the save that existed at click time,
                // even if a new capture later replaces the field.
                final Thread saveThread = mSaveThread;
                new Thread() {
                    @Override
                    public void run() {
                        if (saveThread != null) {
                            try {
                                // Waiting here makes mTempSaved reflect a finished write. On
                                // interrupt the flag is restored and the worker goes on without
                                // waiting further.
                                saveThread.join();
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                            }
                        }
                        File reNamedFile;
                        // 根据照片类型决定最终存储的文件
                        switch (photoModel) {
                            case 1:
                            case 5:
                                reNamedFile = PhotoHolder.getFrontDir();
                                break;
                            case 2:
                            case 6:
                                reNamedFile = PhotoHolder.getBackDir();
                                break;
                            case 8:
                                reNamedFile = PhotoHolder.getDoorOutsideDir();
                                break;
                            case 9:
                                reNamedFile = PhotoHolder.getDoorInsideDir();
                                break;
                            case 10:
                                reNamedFile = PhotoHolder.getCompoundDir();
                                break;
                            default:
                                reNamedFile = PhotoHolder.getHoldDir();
                        }
                        // Removes an older target first so it does not block the rename, since
                        // File.renameTo onto an existing file can fail on some platforms.
                        if (mTempSaved && reNamedFile.exists()) {
                            reNamedFile.delete();
                        }
                        // Short-circuit: when the save did not finish, the rename is not tried.
                        // Either failure resets the screen through the give-up click on the UI
                        // thread and asks for a new shot.
                        if (!mTempSaved || !PhotoHolder.getTempDir().renameTo(reNamedFile)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mImageViewGiveUp.performClick();
                                    showToast("缓存文件失败，请重新拍摄");
                                }
                            });
                            return;
                        }
                        // Finishing must happen on the UI thread, so the OK result is posted there
                        // after a successful rename.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }
                }.start();
                break;
            case R.id.imageView_camera_give_up:
                // Exact inverse of the view changes made after a capture, returning to live camera
                // mode.
                mFrameLayoutHead.setVisibility(View.VISIBLE);
                mFrameLayoutContainer.setVisibility(View.VISIBLE);
                mImageViewFacing.setVisibility(View.VISIBLE);
                mButtonTake.setVisibility(View.VISIBLE);
                mImageViewPicture.setVisibility(View.GONE);
                mImageViewGiveUp.setVisibility(View.GONE);
                mButtonDone.setVisibility(View.GONE);
                if (mImageViewPicture.getDrawable() instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) mImageViewPicture.getDrawable()).getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()
                            && (mSaveThread == null || !mSaveThread.isAlive())) {
                        bitmap.recycle();
                    }
                }
                // Clears the reference so the ImageView no longer holds the old bitmap.
                mImageViewPicture.setImageBitmap(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void initViews() {
        // The cancel control gets the debounced listener, which sets RESULT_CANCELED and finishes.
        findViewById(R.id.imageView_camera_cancel).setOnClickListener(new CameraActivity$1(this));
        int photoModel = getIntent().getIntExtra(INTENT_PHOTO_MODEL, 0);
        mPhotoView.setTakePhotoMode(photoModel);
    }

    @Override
    public void onPause() {
        // Stops the camera before the base pause runs; onResume starts it again after permission
        // is confirmed.
        mCameraView.stop();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permission is requested on every resume. A true result starts the camera, a false result
        // finishes the screen, and an error shows a message and finishes.
        requestPermission(Manifest.permission.CAMERA).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showToast(R.string.check_camera_permission);
                finish();
            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (getIntent().getBooleanExtra(INTENT_EXTRA_FRONT, false)) {
                    // Facing is set before start so the camera opens on the requested side.
                    mCameraView.setFacing(CameraView.FACING_FRONT);
                }
                if (aBoolean) {
                    mCameraView.start();
                } else {
                    finish();
                }
            }
        });
    }

    @OnTouch(R.id.imageView_camera_facing)
    public boolean onTouchFacing(View view, MotionEvent event) {
        // Down and up both get the scale feedback, but only ACTION_UP switches the camera.
        handleViewTouchFeedback(view, event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The cover fades in over 300 ms and the facing is switched only once it is fully
            // opaque. The cover then fades out after a 200 ms delay and is hidden.
            mViewCover.setAlpha(0);
            mViewCover.setVisibility(View.VISIBLE);
            mViewCover.animate().alpha(1).setStartDelay(0).setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (mCameraView.getFacing() == CameraView.FACING_FRONT) {
                                mCameraView.setFacing(CameraView.FACING_BACK);
                                // The icon shows the side that the next tap switches to: after
                                // moving to the back camera it shows the front icon, and the
                                // reverse.
                                changeViewImageResource(mImageViewFacing, R.drawable.ic_facing_front);
                            } else {
                                mCameraView.setFacing(CameraView.FACING_FRONT);
                                changeViewImageResource(mImageViewFacing, R.drawable.ic_facing_back);
                            }
                            ViewPropertyAnimator animator = mViewCover.animate().alpha(0)
                                    .setStartDelay(200).setDuration(300);
                            animator.setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    mViewCover.setVisibility(View.GONE);
                                }
                            });
                            animator.start();
                        }
                    }).start();
        }
        // Returning true consumes the gesture, so later events including ACTION_UP keep arriving
        // at this handler.
        return true;
    }

    @OnTouch(R.id.imageView_camera_flash)
    public boolean onTouchFlash(View view, MotionEvent event) {
        handleViewTouchFeedback(view, event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Cycles OFF to AUTO to ON and back to OFF. Any flash value other than OFF or AUTO
            // goes to OFF.
            if (mCameraView.getFlash() == CameraView.FLASH_OFF) {
                mCameraView.setFlash(CameraView.FLASH_AUTO);
                changeViewImageResource((ImageView) view, R.drawable.sdk2_ic_flashlight_automatic);
            } else if (mCameraView.getFlash() == CameraView.FLASH_AUTO) {
                mCameraView.setFlash(CameraView.FLASH_ON);
                changeViewImageResource((ImageView) view, R.drawable.sdk2_ic_flashlight_open);
            } else {
                mCameraView.setFlash(CameraView.FLASH_OFF);
                changeViewImageResource((ImageView) view, R.drawable.sdk2_ic_flashlight_close);
            }
        }
        return true;
    }

    @OnTouch(R.id.button_camera_take)
    public boolean onTouchCapture(View view, MotionEvent event) {
        handleViewTouchFeedback(view, event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The dialog stays up until the capture callback runs. The callback posts its view
            // changes to the UI thread because views may only be touched there.
            showProgressDialog("正在处理，请稍候…");
            mCameraView.captureImage(new CameraViewImpl.ImageCapturedCallback() {
                @Override
                public void imageCaptured(final byte[] data) {
                    CameraActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            mFrameLayoutHead.setVisibility(View.GONE);
                            mFrameLayoutContainer.setVisibility(View.GONE);
                            mImageViewFacing.setVisibility(View.GONE);
                            mButtonTake.setVisibility(View.GONE);
                            mImageViewPicture.setVisibility(View.VISIBLE);
                            mImageViewGiveUp.setVisibility(View.VISIBLE);
                            mButtonDone.setVisibility(View.VISIBLE);
                            previewPicture(data);
                        }
                    });
                }
            });
        }
        return true;
    }

    /**
     * Only UP and DOWN animate; other actions leave the view's scale as it is.
     */
    private void handleViewTouchFeedback(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                touchUpAnimation(view);
                break;
            case MotionEvent.ACTION_DOWN:
                touchDownAnimation(view);
                break;
        }
    }

    /**
     * 预览图片，按拍摄方向旋转后缓存到临时文件
     *
     * @param data 原始的图片数据
     */
    private void previewPicture(byte[] data) {
        // exifDegree, when non-zero, is applied as a first rotation; targetOrientation then picks
        // a second, separate rotation.
        int exifDegree = ExifCompat.a(data);
        int targetOrientation = mCameraView.getOrientation();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel instead of four, halving the memory of the decoded
        // picture.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // Only asks the runtime to collect garbage, which it may ignore. The same request follows
        // each recycle below.
        Runtime.getRuntime().gc();

        Matrix matrix = new Matrix();
        Bitmap compressedBitmap;
        // Each rotation builds a new bitmap and recycles the source, so bitmap always points at
        // the newest copy.
        if (exifDegree != 0) {
            matrix.postRotate(exifDegree);
            compressedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            Runtime.getRuntime().gc();
            bitmap = compressedBitmap;
        }

        // Orientation buckets: 45 to 135 rotates 90, 225 to 315 rotates 270, and 136 to 224
        // rotates 180; anything else keeps the bitmap as is. Example: 100 rotates 90, so a
        // 4000x3000 picture becomes 3000x4000.
        if (45 <= targetOrientation && targetOrientation <= 135) {
            // Reset drops the EXIF rotation from the matrix, since that rotation is already baked
            // into bitmap.
            matrix.reset();
            matrix.postRotate(90);
            compressedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            Runtime.getRuntime().gc();
        } else if (225 <= targetOrientation && targetOrientation <= 315) {
            matrix.reset();
            matrix.postRotate(270);
            compressedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            Runtime.getRuntime().gc();
        } else if (135 < targetOrientation && targetOrientation < 225) {
            matrix.reset();
            matrix.postRotate(180);
            compressedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            Runtime.getRuntime().gc();
        } else {
            // No second rotation, so the shown and saved bitmap is the same object as bitmap.
            compressedBitmap = bitmap;
        }

        mImageViewPicture.setImageBitmap(compressedBitmap);
        // The shown bitmap is the same object the save thread compresses, which is why give-up
        // must not recycle it while the save runs.
        final Bitmap finalCompressedBitmap = compressedBitmap;
        // Cleared before the worker starts so done cannot read a flag left by an earlier capture.
        mTempSaved = false;
        mSaveThread = new Thread() {
            @Override
            public void run() {
                try {
                    File tempFile = PhotoHolder.getTempDir();
                    if (tempFile.exists()) {
                        // noinspection ResultOfMethodCallIgnored
                        tempFile.delete();
                    }
                    // If the temp file cannot be created, the screen is reset on the UI thread and
                    // no write is attempted.
                    if (!tempFile.createNewFile()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mImageViewGiveUp.performClick();
                                showToast("创建缓存文件失败，请重新拍摄");
                            }
                        });
                        return;
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                    // Writes JPEG at quality 85, and only after flush and close does mTempSaved
                    // become true.
                    finalCompressedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    mTempSaved = true;
                } catch (IOException e) {
                    // Any I/O failure leaves mTempSaved false and resets the screen through the
                    // give-up click.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mImageViewGiveUp.performClick();
                            showToast("缓存文件失败，请重新拍摄");
                        }
                    });
                }
            }
        };
        mSaveThread.start();
    }

    /**
     * 触摸时视图触发的动画效果
     *
     * @param targetView 需要触发的视图.
     */
    public void touchDownAnimation(View targetView) {
        // Shrinks the view to 88% over 300 ms with an overshoot; touchUpAnimation brings it back
        // to full size.
        targetView.animate()
                .scaleX(0.88f).scaleY(0.88f)
                .setDuration(300)
                .setInterpolator(new OvershootInterpolator())
                .start();
    }

    /**
     * 触摸时视图触发的动画效果，反馈点击已经完成
     *
     * @param targetView 需要触发的视图.
     */
    public void touchUpAnimation(View targetView) {
        targetView.animate()
                .scaleX(1).scaleY(1)
                .setDuration(300)
                .setInterpolator(new OvershootInterpolator())
                .start();
    }

    public void changeViewImageResource(final ImageView imageView, final @DrawableRes int resId) {
        // Resetting rotation makes every call spin a full turn from upright. The image swaps 120
        // ms into the 400 ms spin, so the change happens while the icon is moving.
        imageView.setRotation(0);
        imageView.animate().rotationBy(360).setDuration(400).setInterpolator(new OvershootInterpolator()).start();
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageView.setImageResource(resId);
            }
        }, 120);
    }
}
