package com.solronix.open.sales;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.StringRes;

import com.solronix.open.sales.entity.http.PackageEntity;

import rx.Observable;

/**
 * Base of every screen (the contracts' View interfaces). AbsBaseActivity implements all of it;
 * presenters reach their screen only through these members.
 *
 * @param <T> the presenter driving this view
 */
public interface IView<T extends IPresenter> {

    /**
     * @return the presenter attached to this view, or null before it is set
     */
    T getPresenter();

    /**
     * @return the application context
     */
    Context getAppContext();

    /**
     * @return the activity showing this view
     */
    Activity getActivity();

    /**
     * Starts another screen from this one.
     */
    default void startView(Intent intent) {
        getActivity().startActivity(intent);
    }

    /**
     * Closes this screen (an activity's own finish()).
     */
    void finish();

    void showToast(@StringRes int resId);

    void showToast(String str);

    /**
     * @param text       message shown; empty text shows nothing
     * @param dialogType 1: logout, 2: finish, 3: refresh web pages and go back home, 0: only close
     */
    void showDialog(String text, int dialogType);

    void showProgressDialog(@StringRes int resId);

    void showProgressDialog(String text);

    void dismissProgressDialog();

    /**
     * Shows the translucent progress overlay, which blocks touches until hideProgressBar().
     */
    void showProgressBar(@StringRes int resId);

    void showProgressBar(String desc);

    void hideProgressBar();

    /**
     * @param hasPermission false leads to buying a package
     * @param underReview   true when the account is still being reviewed
     */
    void showActivationDialog(boolean hasPermission, boolean underReview);

    void showUpgradeDialog(PackageEntity entity);

    void showMandatoryUpgradeDialog(PackageEntity entity);

    void showMerchantNeedAdditionalDialog();

    /**
     * @return emits true when every permission asked for is granted
     */
    Observable<Boolean> requestPermission(String... permissions);
}
