/*
 * Abstract base for the app's activities: it assembles each screen's layout, forwards lifecycle
 * events to an optional presenter, and implements the shared view contract of toasts, confirmation
 * dialogs, progress overlays, account and upgrade dialogs and runtime permission requests.
 * onCreate runs a fixed order: an optional early exit, status bar setup, then either a title plus
 * content stacked in a root LinearLayout or the content alone, and finally the subclass hooks
 * initCreate, initTitle and initViews. The upgrade path goes from a storage permission request to
 * an upgrade dialog, then an install permission check, then a download through the UpdateApkUtil
 * singleton, whose progress comes back through a weakly referencing listener that drives the
 * download dialog. Much of the UI work is posted to a main-thread handler so that presenters can
 * call it from other threads, and onDestroy dismisses dialogs, detaches the listener and drops
 * pending handler work.
 */
package com.solronix.open.sales.base;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.CallSuper;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.R;
import com.solronix.open.sales.app.App;
import com.solronix.open.sales.device.service.BluetoothDeviceService;
import com.solronix.open.sales.entity.bus.BusEventRefreshWebEntity;
import com.solronix.open.sales.entity.http.PackageEntity;
import com.solronix.open.sales.utils.AlertDialogHelper;
import com.solronix.open.sales.utils.CompatViewUtil;
import com.solronix.open.sales.utils.DensityUtil;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.ReminderHelper;
import com.solronix.open.sales.utils.UpdateApkUtil;
import com.solronix.open.sales.utils.ViewClickFilter;
import com.solronix.open.sales.view.BuyPackageActivity;
import com.solronix.open.sales.view.HomeActivity;
import com.solronix.open.sales.view.LoginActivity;
import com.solronix.open.sales.view.MerchantAdditionalMaterialsActivity;
import com.solronix.open.sales.widget.statusbar.StatusBarCompat;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * T is the presenter type; mPresenter is never assigned in this class, so subclasses set it, and
 * every lifecycle forward checks it for null first.
 */
public abstract class AbsBaseActivity<T extends IPresenter> extends AppCompatActivity implements IView<T> {
    /**
     * Application context captured at the start of onCreate; toasts, the Bluetooth service start
     * and the login intent use it rather than the activity.
     */
    public Context mAppContext;
    public ProgressDialog mProgressDialog;
    /**
     * Created lazily on the first progress value from 0 to 99 and reused afterwards; dismissing it
     * keeps the instance.
     */
    public ProgressDialog mProgressDialogDownload;//升级dialog
    public Dialog mDialogUpgrade;//可选升级dialog
    public Dialog mDialogMandatoryUpgrade; // 强制升级dialog
    public Dialog mDialogActivation; // 激活dialog
    public Dialog mDialogAccountUnderView; // 账号审核中dialog
    public Dialog mDialogMerchantNeedAdditional; // 需要商家提交补件
    /**
     * Request code 1025, used when opening the unknown-sources settings screen.
     */
    private static final int REQUEST_CODE_ACTION_MANAGE_UNKNOWN_APP_SOURCES = 1024 + 1;
    /**
     * Bound to the main looper at construction, so posted runnables run on the UI thread;
     * onDestroy removes everything still queued on it.
     */
    public Handler mHandlerMainThread = new Handler(Looper.getMainLooper());
    public LayoutInflater mInflater;
    /**
     * Only assigned when enableTitle is true; in the no-title path it stays null, so removeTitle
     * needs the title layout.
     */
    public LinearLayout mLinearLayoutRootContainer;
    public T mPresenter;
    /**
     * Holds the dialog from the latest showDialog call; each call replaces it.
     */
    public Dialog mAlertDialog;
    /**
     * Latest storage-permission subscription; both upgrade methods overwrite it, and it is
     * unsubscribed after the first result or in onDestroy.
     */
    public Subscription mSubscriptionPermission;
    /**
     * Created lazily by requestPermission and dropped in onDestroy.
     */
    public RxPermissions mRxPermissions;
    /**
     * Replaced on every downloadApk call; onDestroy releases it only if UpdateApkUtil still has
     * this listener registered.
     */
    public SafeCycleProgressListener mProgressListener;// 下载文件进度监听器

    /**
     * Obtain the layout resource ID.
     *
     * @return id
     */
    public abstract int initContentResId();

    /**
     * Initialize activity.
     *
     * @param savedInstanceState bundle
     */
    public abstract void initCreate(Bundle savedInstanceState);

    /**
     * Initialize title for header.
     */
    public abstract void initTitle();

    /**
     * Initialize view here.
     */
    public abstract void initViews();

    @Override
    @CallSuper
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppContext = getApplicationContext();
        // A true result skips layout and every subclass hook, while super.onCreate and mAppContext
        // have already run.
        if (onCreateNeedReturn()) return;
        // Must come before prepareViews and prepareContentView, which both inflate with mInflater.
        prepareData();
        // Without adjustResize the status bar is made translucent; with it, the bar only gets a
        // fixed opaque color.
        if (!needAdjustResize()) {
            StatusBarCompat.translucentStatusBar(this, true);
        } else {
            // adjust mode: only change the status bar color
            StatusBarCompat.translucentStatusBar(this, 0xFF7E45F4);
        }
        // Title path: activity_base supplies the root container, the title is inflated into it
        // first, and the content is appended after it.
        if (enableTitle()) {
            setContentView(R.layout.activity_base);
            prepareViews();
            prepareContentView(initContentResId());
        } else {
            // The content layout becomes the whole window and the root container is never looked
            // up.
            setContentView(initContentResId());
        }

        // The hooks run after the content view is set, so subclasses can find their views in them.
        initCreate(savedInstanceState);
        initTitle();
        initViews();
    }

    /**
     * Hook for subclasses that must abort creation; defaults to continuing.
     */
    public boolean onCreateNeedReturn() {
        return false;
    }

    /**
     * Removes the title view from the root container.
     */
    public void removeTitle() {
        // Index 0 is the title, because prepareViews inflates it into the container before
        // prepareContentView adds the content.
        StatusBarCompat.hackStatusBarPlace(this);
        mLinearLayoutRootContainer.removeViewAt(0);
    }

    /**
     * Returning false makes onCreate use the subclass layout directly with no title or root
     * container.
     */
    public boolean enableTitle() {
        return true;
    }

    /**
     * @return false by default; subclasses using adjustResize return true.
     */
    public boolean needAdjustResize() {
        return false;
    }

    /**
     * initialize data here.
     */
    private void prepareData() {
        mInflater = getLayoutInflater();
    }

    /**
     * initialize basic views here.
     */
    private void prepareViews() {
        // attachToRoot is true on the next line, so the title is added as the container's first
        // child.
        mLinearLayoutRootContainer = (LinearLayout) ButterKnife.findById(this, R.id.linearLayout_root_container);
        mInflater.inflate(initTitleResId(), mLinearLayoutRootContainer, true);
        // 针对无adjustResize模式，状态栏颜色设置为透明需要增加高度，否则标题栏内容即其中的布局会覆盖状态栏
        if (!needAdjustResize() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The title frame's height becomes status bar height plus title_height; for example a
            // 72px status bar and a 144px title give a 216px frame, so the title content sits
            // below the translucent bar.
            FrameLayout frameLayout = (FrameLayout) mLinearLayoutRootContainer.findViewById(R.id.frameLayout_common_title_container);
            frameLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.getStatusBarHeight(frameLayout.getContext()) + frameLayout.getResources().getDimensionPixelOffset(R.dimen.title_height)));
        }
    }

    /**
     * The returned layout must contain frameLayout_common_title_container whenever the height
     * adjustment above applies, as that view is cast and resized unconditionally.
     */
    public int initTitleResId() {
        return R.layout.layout_title;
    }

    /**
     * initialize resource view here.
     */
    private void prepareContentView(int resId) {
        // This check only runs in the title path; the no-title path passes the id straight to
        // setContentView.
        if (resId <= 0) {
            throw new IllegalArgumentException("layoutID can not be empty!");
        }

        // Inflating with no parent drops the XML root's layout params, so MATCH_PARENT in both
        // directions is set explicitly when adding it.
        View contentView = mInflater.inflate(resId, null, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mLinearLayoutRootContainer.addView(contentView, layoutParams);
    }

    @Override
    public void onResume() {
        // The Bluetooth service is started, if not already running, on every resume before
        // super.onResume.
        if (!BluetoothDeviceService.isRunning()) {
            BluetoothDeviceService.startService(mAppContext);
        }
        super.onResume();
        // The presenter is resumed only after the activity's own resume has completed.
        if (null != mPresenter)
            mPresenter.resume();
    }

    @Override
    public void onPause() {
        // Each lifecycle forward below calls super first and then the matching presenter method
        // when a presenter exists.
        super.onPause();
        if (null != mPresenter) {
            mPresenter.pause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != mPresenter) {
            mPresenter.saveInstanceState(outState);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != mPresenter) {
            mPresenter.stop();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: click filter reset, presenter destroy, permission unsubscribe, dialog
        // dismissals, listener detach, handler purge, then super.onDestroy last.
        ViewClickFilter.reset();
        if (null != mPresenter) {
            mPresenter.destroy();
        }
        if (mSubscriptionPermission != null && !mSubscriptionPermission.isUnsubscribed()) {
            mSubscriptionPermission.unsubscribe();
        }
        dismissAlertDialog();
        dismissProgressDialog();
        dismissDownloadProgressDialog();
        // If UpdateApkUtil now holds another activity's listener, that registration is left as it
        // is and this listener is not released here.
        if (mProgressListener != null && UpdateApkUtil.getInstance().isProgressListener(mProgressListener))  {
            UpdateApkUtil.getInstance().setProgressListener(null);
            SafeCycleProgressListener.release(mProgressListener);
            mProgressListener = null;
        }
        // A null token removes every queued runnable and message, so posted toasts or dialogs do
        // not run after destruction.
        mHandlerMainThread.removeCallbacksAndMessages(null);
        mRxPermissions = null;
        super.onDestroy();
    }


    public boolean isMainThread() {
        // True only when called on the thread of the main looper.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    @Override
    public void showToast(@StringRes final int resId) {
        // 都在主线程
        mHandlerMainThread.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mAppContext, resId, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void showToast(final String str) {
        mHandlerMainThread.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mAppContext, str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * dialogType 1: logout, 2: finish, 3: refresh web pages and go back home.
     */
    @Override
    public void showDialog(final String text, final int dialogType) {
        // Empty or null text shows nothing; type 1 is also suppressed when canNotShowLogoutDialog
        // returns true.
        if (TextUtils.isEmpty(text)) return;
        if (dialogType == 1 && canNotShowLogoutDialog()) return;
        mHandlerMainThread.post(new Runnable() {
            @Override
            public void run() {
                // repeated clicks on these listeners are filtered by the FilterOnClickEvent aspect
                mAlertDialog = AlertDialogHelper.createAlertDialog(AbsBaseActivity.this, text, getString(R.string.btn_cancel_txt),
                        getString(R.string.btn_sure_txt), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mAlertDialog.dismiss();
                                if (dialogType == 1) {
                                    onLogout();
                                } else if (dialogType == 2) {
                                    finish();
                                } else if (dialogType == 3) {
                                    // The refresh event is posted before HomeActivity starts and
                                    // this activity finishes.
                                    RxBus.get().post(new BusEventRefreshWebEntity());
                                    startActivity(new Intent(AbsBaseActivity.this, HomeActivity.class));
                                    finish();
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mAlertDialog.dismiss();
                                if (dialogType == 1) {
                                    onLogout();
                                } else if (dialogType == 2) {
                                    finish();
                                } else if (dialogType == 3) {
                                    RxBus.get().post(new BusEventRefreshWebEntity());
                                    startActivity(new Intent(AbsBaseActivity.this, HomeActivity.class));
                                    finish();
                                }
                            }
                        });
            }
        });
    }

    /**
     * @return true when activity can not show logout dialog
     */
    public boolean canNotShowLogoutDialog() {
        // Hook that lets a screen refuse logout dialogs; defaults to allowing them.
        return false;
    }

    @Override
    public void showProgressDialog(@StringRes int resId) {
        showProgressDialog(getString(resId));
    }

    @Override
    public void showProgressDialog(String text) {
        // One ProgressDialog per activity: the first call creates it, later calls only change its
        // message, and it runs on the calling thread rather than being posted.
        if (mProgressDialog == null) {
            mProgressDialog = DialogUtil.createIndeterminateDialog(this, null, text, false);
        } else {
            mProgressDialog.setMessage(text);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showProgressBar(@StringRes final int resId) {
        // Off the main thread it re-invokes itself through runOnUiThread, so the body always runs
        // on the UI thread.
        if (isMainThread()) {
            showProgressBar(getString(resId));
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgressBar(getString(resId));
                }
            });
        }
    }

    @Override
    public void hideProgressBar() {
        if (isMainThread()) {
            // Clears the touch block set by showProgressBar; the overlay is hidden with GONE
            // rather than removed, so the next show reuses it.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            View linearLayout = findViewById(R.id.layout_progress_container);
            if (null != linearLayout) {
                linearLayout.setVisibility(View.GONE);
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressBar();
                }
            });
        }
    }

    @Override
    public void showProgressBar(final String desc) {
        if (isMainThread()) {
            // The overlay is inflated into the decor view only once and found by id on later
            // calls.
            if (null == findViewById(R.id.layout_progress_container)) {
                FrameLayout frameLayout = (FrameLayout) getWindow().getDecorView();
                frameLayout.addView(getLayoutInflater().inflate(R.layout.layout_frame_progress_translucent_background, frameLayout, false));
            }
            TextView textViewDesc = (TextView) findViewById(R.id.textView_progress_desc);
            // A null or empty description hides the text and leaves only the progress indicator.
            if (!TextUtils.isEmpty(desc)) {
                textViewDesc.setText(desc);
                textViewDesc.setVisibility(View.VISIBLE);
            } else {
                textViewDesc.setVisibility(View.GONE);
            }

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);//禁止点击

            // The window stays untouchable until hideProgressBar clears the flag.
            findViewById(R.id.layout_progress_container).setVisibility(View.VISIBLE);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgressBar(desc);
                }
            });
        }
    }

    @Override
    public T getPresenter() {
        return mPresenter;
    }

    /**
     * Logs out through the presenter, finishes all presenters through App, clears reminders and
     * opens LoginActivity; this activity is not finished here.
     */
    public void onLogout() {
        if (null != mPresenter) {
            mPresenter.logout();
        }
        App.instance.finishAllPresenters();
        ReminderHelper.clearReminders(App.instance);
        Intent intent = new Intent();
        intent.setClass(mAppContext, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void showActivationDialog(final boolean hasPermission, final boolean underReview) {
        // Posted to the UI thread; any progress dialog is dismissed first, and each call builds a
        // new dialog into mDialogActivation.
        mHandlerMainThread.post(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                // With permission and under review, the button calls onAccountUnderView; with
                // permission only, it just dismisses; without permission, it opens
                // BuyPackageActivity.
                if (hasPermission) {
                    if (underReview) {
                        mDialogActivation = DialogUtil.createDoneDialog(AbsBaseActivity.this, R.layout.layout_dialog_account_under_review, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialogActivation.dismiss();
                                onAccountUnderView();
                            }
                        });
                        if (mDialogActivation.isShowing()) return;
                        mDialogActivation.show();
                    } else {
                        mDialogActivation = DialogUtil.createDoneDialog(AbsBaseActivity.this, R.layout.layout_dialog_need_activation, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialogActivation.dismiss();
                            }
                        });
                        if (mDialogActivation.isShowing()) return;
                        mDialogActivation.show();
                    }
                } else {
                    mDialogActivation = DialogUtil.createDoneDialog(AbsBaseActivity.this, R.layout.layout_dialog_no_permisson, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialogActivation.dismiss();
                            startActivity(new Intent(AbsBaseActivity.this, BuyPackageActivity.class));
                        }
                    });
                    if (mDialogActivation.isShowing()) return;
                    mDialogActivation.show();
                }
            }
        });

    }

    /**
     * 当点击已在查看账号审核中
     */
    public void onAccountUnderView() {

    }

    @Override
    public void showMandatoryUpgradeDialog(final PackageEntity entity) {
        // Returns early while any upgrade dialog or the download dialog is showing, so repeated
        // checks don't stack dialogs.
        dismissProgressDialog();
        if (isUpgradeDialogShown()) return;
        mSubscriptionPermission = requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(final Boolean aBoolean) {
                        // Granted builds the dialog; denied shows only a toast and no upgrade
                        // dialog.
                        if (aBoolean) {
                            mDialogMandatoryUpgrade = DialogUtil.createOnCustomListenerDialog(AbsBaseActivity.this, R.layout.layout_dialog_mandatory_update, new DialogUtil.ViewInitListener() {
                                @Override
                                public void onInitView(View view) {
                                    TextView textView = (TextView) view.findViewById(R.id.tv_version_number);
                                    textView.setText(entity.getShowVersion());
                                    Button btnUpdate = (Button) view.findViewById(R.id.btn_update_comman_utils_package_activity);
                                    if (btnUpdate == null) return;
                                    btnUpdate.setTag(entity);
                                    btnUpdate.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            final Object tag = v.getTag();
                                            if (tag != null && tag instanceof PackageEntity) {
                                                PackageEntity packageEntity = (PackageEntity) tag;
                                                // aBoolean is true in this branch, so the download
                                                // is marked forced; the dialog is not dismissed
                                                // here, so it stays up if install permission is
                                                // still missing.
                                                downloadApkSupportO(mDialogMandatoryUpgrade, packageEntity, false, aBoolean);
                                            }
                                        }
                                    });

                                    // fix layout error
                                    CompatViewUtil.setFontColorAndFontTypefaceOnDialog(view);
                                    CompatViewUtil.configureWindowSizeByDialog(mDialogMandatoryUpgrade);
                                }
                            });
                            if (mDialogMandatoryUpgrade.isShowing()) return;
                            mDialogMandatoryUpgrade.show();
                        } else {
                            showToast(R.string.need_write_permission_tip);
                        }
                        // The subscription ends after its first result; a later upgrade call
                        // replaces the field with a new one.
                        if (mSubscriptionPermission != null) mSubscriptionPermission.unsubscribe();
                    }
                });
    }

    @Override
    public void showUpgradeDialog(final PackageEntity entity) {
        dismissProgressDialog();
        // Same guard, permission request and denial toast as the mandatory dialog.
        if (isUpgradeDialogShown()) return;
        mSubscriptionPermission = requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(final Boolean aBoolean) {
                        if (aBoolean) {
                            mDialogUpgrade = DialogUtil.createOnCustomListenerDialog(AbsBaseActivity.this, R.layout.layout_dialog_select_update_, new DialogUtil.ViewInitListener() {
                                @Override
                                public void onInitView(View view) {
                                    TextView textView = (TextView) view.findViewById(R.id.tv_version_number);
                                    textView.setText(entity.getShowVersion());
                                    Button btnUpdate = (Button) view.findViewById(R.id.btn_update_comman_utils_package_activity);
                                    if (btnUpdate == null) return;
                                    btnUpdate.setTag(entity);
                                    btnUpdate.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The optional dialog is dismissed on click, and the
                                            // download starts with both silent mode and forced
                                            // update off.
                                            mDialogUpgrade.dismiss();
                                            final Object tag = v.getTag();
                                            if (tag != null && tag instanceof PackageEntity) {
                                                PackageEntity packageEntity = (PackageEntity) tag;
                                                downloadApkSupportO(mDialogUpgrade, packageEntity, false, false);
                                            }
                                        }
                                    });

                                    // fix layout error
                                    CompatViewUtil.setFontColorAndFontTypefaceOnDialog(view);
                                    CompatViewUtil.configureWindowSizeByDialog(mDialogUpgrade);
                                }
                            });
                            if (mDialogUpgrade.isShowing()) return;
                            mDialogUpgrade.show();
                        } else {
                            showToast(R.string.need_write_permission_tip);
                        }
                        if (mSubscriptionPermission != null) mSubscriptionPermission.unsubscribe();
                    }
                });
    }

    /**
     * {@link android.Manifest.permission#REQUEST_INSTALL_PACKAGES} permission for Android O or above.
     */
    final void downloadApkSupportO(Dialog dialog, PackageEntity entity, Boolean commercialEffect, Boolean isForce) {
        // Below Android O, or once installs are allowed, the dialog closes and the download
        // starts; otherwise a toast and the unknown-sources settings screen appear and no download
        // begins.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || getPackageManager().canRequestPackageInstalls()) {
            dialog.dismiss();
            downloadApk(entity, commercialEffect, isForce);
        } else {
            showToast(R.string.does_not_have_install_package_permission);
            try {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), REQUEST_CODE_ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            } catch (Exception ignored) {
            }
        }
    }

    private void downloadApk(PackageEntity entity, boolean commercialEffect, boolean isForce) {
        // Shows the download dialog at 0 before the download reports anything.
        showDownloadProgressDialog(entity, 0);
        // The singleton is configured before the download starts so the run uses these values.
        UpdateApkUtil.getInstance().setForceUpdate(isForce);
        UpdateApkUtil.getInstance().setTargetVersion(entity.getTargetVersion());
        UpdateApkUtil.getInstance().setApkVersion(entity.getShowVersion());
        UpdateApkUtil.getInstance().setSilentMode(commercialEffect);
        // The previous listener is emptied so late callbacks through it do nothing.
        if (mProgressListener != null) SafeCycleProgressListener.release(mProgressListener);
        mProgressListener = new SafeCycleProgressListener(this, entity);
        UpdateApkUtil.getInstance().setProgressListener(mProgressListener);
        // If a download is already running, only its settings and listener are replaced and no
        // second download starts.
        if (!UpdateApkUtil.getInstance().isDownloading())
            UpdateApkUtil.getInstance().startDownload(entity.getFilepath());
    }

    private void showDownloadProgressDialog(final PackageEntity entity, final int progress) {
        mHandlerMainThread.post(new Runnable() {
            @Override
            public void run() {
                // Progress ranges: below 0 is failure, 0 to 99 updates the bar, and 100 or more is
                // completion; for example 42 shows 42 on the bar, and 100 dismisses it and
                // launches the install intent.
                if (progress < 0) {
                    dismissDownloadProgressDialog();
                    showToast(R.string.download_fail);
                    // 失败了需要弹出对话框
                    if (entity.getValidTag() != 1) {
                        // 强更新直接弹出
                        showMandatoryUpgradeDialog(entity);
                    }
                } else if (progress >= 0 && progress < 100) {
                    if (mProgressDialogDownload == null) {
                        mProgressDialogDownload = DialogUtil.createProgressDialog(AbsBaseActivity.this, getString(R.string.downloading), progress, false);
                    } else {
                        mProgressDialogDownload.setProgress(progress);
                    }
                    if (!mProgressDialogDownload.isShowing()) {
                        mProgressDialogDownload.show();
                    }
                } else {
                    // Completion order: dismiss the progress dialog, maybe reopen the mandatory
                    // dialog, then start the install intent from UpdateApkUtil.
                    dismissDownloadProgressDialog();
                    if (entity.getValidTag() != 1) {
                        showMandatoryUpgradeDialog(entity);
                    }
                    startActivity(UpdateApkUtil.getInstance().buildInstallIntent());
                }
            }
        });
    }

    /**
     * Static and holding the activity only weakly, so the singleton's reference to this listener
     * does not keep a destroyed activity reachable.
     */
    public static class SafeCycleProgressListener implements UpdateApkUtil.OnDownloadProgressUpdateListener {

        public WeakReference<AbsBaseActivity> activity;

        public PackageEntity entity;

        private SafeCycleProgressListener(AbsBaseActivity activity, PackageEntity entity) {
            this.activity = new WeakReference<>(activity);
            this.entity = entity;
        }

        @Override
        public void onProgressChanged(int progress) {
            // Progress arriving after the activity is collected or released is dropped.
            if (activity == null || activity.get() == null) return;
            activity.get().showDownloadProgressDialog(entity, progress);
        }

        private void clearReferences() {
            // After this, activity.get() returns null, so every later callback returns at the
            // guard in onProgressChanged.
            activity.clear();
            entity = null;
        }

        /**
         * The listener must not be null; callers check before calling.
         */
        public static void release(SafeCycleProgressListener listener) {
            listener.clearReferences();
        }
    }

    private void dismissDownloadProgressDialog() {
        // Dismisses only; the dialog instance is kept for reuse by later progress updates.
        if (mProgressDialogDownload != null && mProgressDialogDownload.isShowing()) {
            mProgressDialogDownload.dismiss();
        }
    }

    /**
     * @return true if an upgrade dialog or the download progress dialog is showing
     */
    public boolean isUpgradeDialogShown() {
        // Guards both upgrade methods, so a running download also blocks new upgrade dialogs.
        return (mDialogUpgrade != null && mDialogUpgrade.isShowing())
                || (mDialogMandatoryUpgrade != null && mDialogMandatoryUpgrade.isShowing())
                || (mProgressDialogDownload != null && mProgressDialogDownload.isShowing());
    }

    private void dismissAlertDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    @Override
    public void showMerchantNeedAdditionalDialog() {
        // Created once and reused; its button dismisses it and opens
        // MerchantAdditionalMaterialsActivity, and this method runs on the caller's thread without
        // posting.
        if (mDialogMerchantNeedAdditional == null) {
            mDialogMerchantNeedAdditional = DialogUtil.createDismissOnLeftDialog(this, R.layout.layout_dialog_merchant_need_additional_materials, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialogMerchantNeedAdditional.dismiss();
                    startActivity(new Intent(v.getContext(), MerchantAdditionalMaterialsActivity.class));
                }
            });
        }
        if (mDialogMerchantNeedAdditional.isShowing()) return;
        mDialogMerchantNeedAdditional.show();
    }

    @Override
    public Context getAppContext() {
        return mAppContext;
    }

    @Override
    public Observable<Boolean> requestPermission(String... permissions) {
        // RxPermissions emits one combined Boolean for all the requested permissions, which the
        // upgrade methods use as their granted flag.
        if (mRxPermissions == null) mRxPermissions = new RxPermissions(this);
        return mRxPermissions.request(permissions);
    }

    @Override
    public final Activity getActivity() {
        return this;
    }

}
