package com.solronix.open.sales.contract;

import android.content.Intent;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;

/**
 * 扫码 contract 约束页.
 */
public interface CaptureContract {
    interface Presenter extends IPresenter<View, Model> {
        /**
         * Reads the capture type from the intent that started the screen.
         */
        void readIntent(Intent intent);

        /**
         * @return 0, 1 or 2 selects the capture mode; 0 when the intent carried none
         */
        byte getType();
    }

    interface View extends IView<Presenter> {
    }

    interface Model extends IModel {
    }
}
