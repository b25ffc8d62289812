/*
 * Declares the job-number list contract: the Presenter loads the list and deletes entries by id
 * through the Model, and the View redraws the list and asks before deleting. The Model returns a
 * whole GetJobNumbersRespEntity, while View.refreshData takes a List<JobNumbersEntity>, so the
 * list is unpacked between the two.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.GetJobNumbersRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.JobNumbersEntity;

import java.util.List;

import rx.Observable;

/**
 * 工号Contract
 */
public interface JobNumbersContract {
    interface Presenter extends IPresenter<View, Model> {

        /**
         * 获取工号列表
         */
        void queryJobNumbers();

        /**
         * 删除工号
         *
         * @param jobNumberId 工号ID
         */
        void deleteJobNumber(String jobNumberId);
    }

    /**
     * showDeleteDialog gets the whole JobNumbersEntity, but Presenter.deleteJobNumber takes only a
     * String id.
     */
    interface View extends IView<Presenter> {

        /**
         * 刷新工号列表
         *
         * @param list 工号列表
         */
        void refreshData(List<JobNumbersEntity> list);

        /**
         * 弹出删除弹窗
         *
         * @param entity 工号实体
         */
        void showDeleteDialog(JobNumbersEntity entity);
    }

    interface Model extends IModel {

        /**
         * 获取工号列表
         *
         * @return Observable
         */
        Observable<GetJobNumbersRespEntity> loadJobNumbers();

        /**
         * 删除工号
         *
         * @param jobNumberId 工号ID
         * @return Observable
         */
        Observable<HttpRespEntity> deleteJobNumber(String jobNumberId);
    }
}
