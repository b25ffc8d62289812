package com.solronix.open.sales.utils;

import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.throwable.HttpErrorCodeException;
import com.solronix.open.sales.throwable.HttpErrorMsgException;

import rx.Subscriber;

/**
 * Subscriber that hands its error to the view: a server code to the presenter's
 * handleResponseCode, a server message as a toast, anything else to the presenter's handleError.
 * The user writes only onNext.
 *
 * @param <T> the type of the items
 */
public abstract class RxErrorHandleThrowableWrapperSubscriber<T> extends Subscriber<T> {

    private final IView view;

    public RxErrorHandleThrowableWrapperSubscriber(IView view) {
        this.view = view;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (view == null) {
            return;
        }
        if (e instanceof HttpErrorMsgException) {
            view.showToast(e.getMessage());
            return;
        }
        IPresenter presenter = view.getPresenter();
        if (presenter == null) {
            return;
        }
        if (e instanceof HttpErrorCodeException) {
            HttpErrorCodeException codeException = (HttpErrorCodeException) e;
            presenter.handleResponseCode(codeException.getCode(), codeException.getMsg(), true);
        } else {
            presenter.handleError(e);
        }
    }
}
