/*
 * Keeps a database handle for the logged-in user and a cached list of chat sessions, and exposes
 * database reads and writes as Rx streams that run on the io scheduler and deliver on the main
 * thread. attach obtains the handle; if that fails, the handle stays null. loadSessions,
 * deleteSession, loadSessionTitle and setTop check for that null handle and report it instead of
 * touching the database. loadSessions fills the list that getSessions returns, while
 * loadMoreMessages fetches messages from the server and stores them. destroy drops both the list
 * and the handle, leaving the object in the same state as a failed attach.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.MessageCenterContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.http.MessageSessionEntity;
import com.solronix.open.sales.entity.http.resp.GetMessageRespEntity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MessageCenterRepository implements MessageCenterContract.Model {
    /**
     * Null until attach succeeds, and null again after destroy.
     */
    public CommDbSource mDbSource;
    /**
     * Filled by loadSessions; null before the first load and after destroy.
     */
    public List<MessageSessionEntity> mSessions;

    public MessageCenterRepository() {
    }

    @Override
    public void attach(Context context) {
        try {
            // An IllegalArgumentException here means no user is logged in. It is swallowed,
            // leaving mDbSource null.
            mDbSource = CommDbSource.getInstance(context);
        } catch (IllegalArgumentException e) {
            //Do nothing, not logged in
        }
    }

    @Override
    public void destroy() {
        // The list is cleared before it is dropped, so any caller still holding the reference from
        // getSessions also sees it empty.
        if (mSessions != null) {
            mSessions.clear();
            mSessions = null;
        }
        mDbSource = null;
    }

    /**
     * Reads stored ids from the database, requests messages from the server with them, and saves
     * any list received. It emits true when a list arrived and false otherwise.
     */
    @Override
    public Observable<Boolean> loadMoreMessages() {
        return Observable.unsafeCreate(new Observable.OnSubscribe<String[]>() {
            @Override
            public void call(Subscriber<? super String[]> subscriber) {
                String[] userIds = CommDbSource.requireInstance().getUserIds();
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(userIds);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String[], Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String[] userIds) {
                        String retCode = "0";
                        String retMsgId = "0";
                        // Without stored ids, both values default to "0". A non-null array must
                        // hold at least two entries: the first is sent as the code and the second
                        // as the message id.
                        if (userIds != null) {
                            retCode = userIds[0];
                            retMsgId = userIds[1];
                        }

                        return HttpRepository.getInstance().getMessages(retCode, "0", retMsgId)
                                .map(new Func1<GetMessageRespEntity, Boolean>() {
                                    @Override
                                    public Boolean call(GetMessageRespEntity getMessageRespEntity) {
                                        if (getMessageRespEntity != null && getMessageRespEntity.getList() != null) {
                                            // Saving happens inside map, on the thread the HTTP
                                            // response arrives on, before the switch to the main
                                            // thread.
                                            mDbSource.saveMessages(getMessageRespEntity.getList(), true);
                                            return true;
                                        }
                                        return false;
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits true after reading sessions from the database. When not logged in, it emits false and
     * sets an empty list instead.
     */
    @Override
    public Observable<Boolean> loadSessions() {
        return Observable.unsafeCreate(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if (mDbSource == null) {
                    mSessions = new ArrayList<>();
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    }
                    return;
                }
                mSessions = mDbSource.getMessageSessions();
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> deleteSession(final String userId) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Without a database handle, the stream fails with an IllegalArgumentException
                // instead of emitting a value.
                if (mDbSource == null) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new IllegalArgumentException("not logged"));
                        subscriber.onCompleted();
                    }
                    return;
                }

                // Emits the database's own success flag for removing that user's messages.
                boolean isSuccess = mDbSource.removeMessage(userId);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(isSuccess);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> loadSessionTitle() {
        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (mDbSource == null) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new IllegalArgumentException("not logged"));
                        subscriber.onCompleted();
                    }
                    return;
                }

                // Emits the stored user name of the logged-in account.
                String userName = mDbSource.getUserName();
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(userName);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> setTop(final String userId, final boolean isTop) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if (mDbSource == null) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new IllegalArgumentException("not logged"));
                        subscriber.onCompleted();
                    }
                    return;
                }

                // Emits whether the database updated the top flag for userId.
                boolean isSuccess = mDbSource.updateUserFlag(userId, isTop);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(isSuccess);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the list from the last loadSessions call as it is, not a copy, so destroy empties it
     * too.
     */
    @Override
    public List<MessageSessionEntity> getSessions() {
        return mSessions;
    }
}
