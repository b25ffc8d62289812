/*
 * Opens the upload history web page behind the same duplicate-click check the other filtered
 * buttons use, but written directly in onClick with no join point. The check reads and writes the
 * last accepted click time through FilterOnClickEvent, so a recent tap on any control that uses it
 * blocks this one.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.R;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.utils.FilterOnClickEvent;

/**
 * 上传记录按钮监听类
 */
public class MakeCardRecordVerifyActivity$UploadHistoryClickListener implements View.OnClickListener {

        public final MakeCardRecordVerifyActivity activity;

        public MakeCardRecordVerifyActivity$UploadHistoryClickListener(MakeCardRecordVerifyActivity activity) {
            this.activity = activity;
        }

        /**
         * Opens the page listing the materials uploaded so far. Clicks share FilterOnClickEvent's
         * interval with the other filtered controls.
         */
        @Override
        public void onClick(View v) {
            // Ignore clicks that follow the previous one too closely
            if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
                FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
                try {
                    // CommonWebActivity receives the presenter's tag, the localized history title
                    // and the records page URL. Any Throwable from starting it is printed and
                    // swallowed.
                    this.activity.startActivity(CommonWebActivity.createIntent(this.activity, this.activity.mPresenter.getTag(),
                            this.activity.getString(R.string.made_card_upload_data_history), Constant.URL.supplementRecordsPageUrl, false));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
            }
        }
    }
