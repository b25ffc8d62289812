package com.solronix.open.sales;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solronix.open.sales.entity.http.PackageEntity;

/**
 * Base of every presenter (the contracts' Presenter interfaces). AbsPresenter implements it; the
 * view forwards its lifecycle to resume, pause, saveInstanceState, stop and destroy.
 *
 * @param <V> the view it drives
 * @param <M> the model it reads
 */
public interface IPresenter<V extends IView, M extends IModel> {

    /**
     * @return the tag unique to this presenter instance
     */
    String getTag();

    /**
     * Binds the view. Called once by the view after it creates the presenter.
     */
    void attachView(V view, @Nullable Bundle savedInstanceState);

    /**
     * @return the bound view, or null once destroyed
     */
    V getView();

    void resume();

    void pause();

    void saveInstanceState(@NonNull Bundle outState);

    /**
     * @return true when the bundle was written by saveInstanceState
     */
    boolean hasSavedState(@Nullable Bundle savedState);

    void stop();

    void destroy();

    /**
     * Shows a dialog for the response codes that need one.
     *
     * @return true when the code was handled
     */
    boolean handleResponseCode(String code, String errMsg, boolean unexpectedValueShouldShowErrMsg);

    /**
     * Shows a toast for network errors.
     *
     * @return true when the error was handled
     */
    boolean handleError(Throwable throwable);

    void checkUpdate(boolean checkQuietly);

    void showMandatoryUpgrade(PackageEntity packageEntity);

    /**
     * Stores a user action (its code) for the next upload.
     */
    void saveInBackground(String txCode);

    /**
     * Removes the data stored for the current user.
     */
    void clearLocalData();

    /**
     * Signs the user out before the login screen is opened. By default this only removes the
     * current user's local data; presenters that also tell the server override it.
     */
    default void logout() {
        clearLocalData();
    }

    void onResultString(int originCode, String originObj);

    void onResultObject(int originCode, Object originObj);
}
