/*
 * Passes job-number listing and deletion straight through to the HttpRepository singleton. It
 * keeps no state, so attach and destroy do nothing, and each call returns the singleton's
 * Observable unchanged, with whatever scheduling that applies.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.JobNumbersContract;
import com.solronix.open.sales.entity.http.resp.GetJobNumbersRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import rx.Observable;

public class JobNumbersPepository implements JobNumbersContract.Model {

    @Override
    public void attach(Context context) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public Observable<GetJobNumbersRespEntity> loadJobNumbers() {
        return HttpRepository.getInstance().getJobNumbers();
    }

    @Override
    public Observable<HttpRespEntity> deleteJobNumber(String no) {
        return HttpRepository.getInstance().deleteJobNumber(no);
    }
}
