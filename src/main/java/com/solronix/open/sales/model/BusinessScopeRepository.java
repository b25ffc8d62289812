/*
 * Supplies the operator business-scope list and checks whether an operator type may sell in an
 * area. getBusinessScope either builds a fixed sample list locally or hands the request to the
 * shared HttpRepository, depending on useMockData when it is called. checkScope always goes to the
 * server and reduces the reply to a boolean. The class keeps no context or cached data, so attach
 * and destroy have nothing to do.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.text.TextUtils;

import com.solronix.open.sales.contract.BusinessScopeContract;
import com.solronix.open.sales.entity.http.BusinessScopeEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BusinessScopeRepository implements BusinessScopeContract.Model{

    // When set, built-in sample data is returned instead of querying the server
    public boolean useMockData = false;

    @Override
    public Observable<BusinessScopeEntity> getBusinessScope() {
        // The flag is read each time this method runs, so changing it affects only Observables
        // created afterwards, not one already returned.
        if(useMockData){
            // unsafeCreate with no subscribeOn means the sample list is built on whichever thread
            // subscribes; the observeOn calls only move delivery, and the last one puts onNext and
            // onCompleted on the Android main thread.
            return Observable.unsafeCreate(new Observable.OnSubscribe<BusinessScopeEntity>() {
                @Override
                public void call(Subscriber<? super BusinessScopeEntity> subscriber) {
                    // The list ends with ten entries in this order: the sample operator, seven
                    // references to the same unicom object, then mobile and telecom.
                    List<BusinessScopeEntity.OperatorEntity> operatorEntities = new ArrayList<BusinessScopeEntity.OperatorEntity>();
                    BusinessScopeEntity.OperatorEntity virtualOperator = new BusinessScopeEntity.OperatorEntity();
                    virtualOperator.setName("示例运营商");
                    virtualOperator.setState("2");
                    virtualOperator.setType("1");
                    // The sample operator carries a single area entry, with state 2.
                    BusinessScopeEntity.OperatorEntity.AreaEntity virtualOperatorArea = new BusinessScopeEntity.OperatorEntity.AreaEntity();
                    virtualOperatorArea.setArea("全国");
                    virtualOperatorArea.setState("2");
                    List<BusinessScopeEntity.OperatorEntity.AreaEntity> virtualOperatorAreas = new ArrayList<BusinessScopeEntity.OperatorEntity.AreaEntity>();
                    virtualOperatorAreas.add(virtualOperatorArea);
                    virtualOperator.setScopes(virtualOperatorAreas);
                    operatorEntities.add(virtualOperator);

                    // This operator gets four areas with states 2, 0, 1 and 0, so one list mixes
                    // every state value the sample uses.
                    BusinessScopeEntity.OperatorEntity unicom = new BusinessScopeEntity.OperatorEntity();
                    unicom.setName("中国联通");
                    unicom.setState("2");
                    unicom.setType("2");
                    BusinessScopeEntity.OperatorEntity.AreaEntity unicomArea = new BusinessScopeEntity.OperatorEntity.AreaEntity();
                    unicomArea.setArea("四川");
                    unicomArea.setState("2");
                    BusinessScopeEntity.OperatorEntity.AreaEntity unicomArea1 = new BusinessScopeEntity.OperatorEntity.AreaEntity();
                    unicomArea1.setArea("北京");
                    unicomArea1.setState("0");
                    BusinessScopeEntity.OperatorEntity.AreaEntity unicomArea2 = new BusinessScopeEntity.OperatorEntity.AreaEntity();
                    unicomArea2.setArea("天津");
                    unicomArea2.setState("1");
                    BusinessScopeEntity.OperatorEntity.AreaEntity unicomArea3 = new BusinessScopeEntity.OperatorEntity.AreaEntity();
                    unicomArea3.setArea("重庆");
                    unicomArea3.setState("0");
                    List<BusinessScopeEntity.OperatorEntity.AreaEntity> unicomAreas = new ArrayList<BusinessScopeEntity.OperatorEntity.AreaEntity>();
                    unicomAreas.add(unicomArea);
                    unicomAreas.add(unicomArea1);
                    unicomAreas.add(unicomArea2);
                    unicomAreas.add(unicomArea3);
                    unicom.setScopes(unicomAreas);
                    // The same instance is added seven times, so all seven rows share one object
                    // and one area list; changing one row changes all seven.
                    operatorEntities.add(unicom);
                    operatorEntities.add(unicom);
                    operatorEntities.add(unicom);
                    operatorEntities.add(unicom);
                    operatorEntities.add(unicom);
                    operatorEntities.add(unicom);
                    operatorEntities.add(unicom);

                    // Mobile and telecom get no setScopes call, so their area list is whatever a
                    // new OperatorEntity holds by default.
                    BusinessScopeEntity.OperatorEntity mobile = new BusinessScopeEntity.OperatorEntity();
                    mobile.setName("中国移动");
                    mobile.setState("1");
                    mobile.setType("3");
                    operatorEntities.add(mobile);
                    BusinessScopeEntity.OperatorEntity telecom = new BusinessScopeEntity.OperatorEntity();
                    telecom.setName("中国电信");
                    telecom.setState("0");
                    telecom.setType("4");
                    operatorEntities.add(telecom);

                    // Skips emitting when the subscriber has already unsubscribed, so nothing is
                    // pushed after it has gone.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(new BusinessScopeEntity(operatorEntities));
                        subscriber.onCompleted();
                    }
                }
            }).observeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
        }else{
            // With the flag false, the request and its threading are left entirely to
            // HttpRepository.
            return HttpRepository.getInstance().getBusinessScope();
        }
    }

    @Override
    public Observable<Boolean> checkScope(String operatorsType, String area) {
        // No observeOn is added, so the boolean arrives on whatever thread HttpRepository's
        // Observable delivers on.
        return HttpRepository.getInstance().checkBusinessScope(operatorsType, area).map(new Func1<HttpRespEntity, Boolean>() {
            @Override
            public Boolean call(HttpRespEntity data) {
                // True only for the exact code string 200; any other code, a null one included,
                // maps to false rather than to an error, so a refused scope and a failed code look
                // the same to the caller.
                return TextUtils.equals(data.getCode(),"200");
            }
        });
    }

    /**
     * Keeps no context, so there is nothing to bind here or to release in destroy.
     */
    @Override
    public void attach(Context context) {

    }

    @Override
    public void destroy() {

    }
}
