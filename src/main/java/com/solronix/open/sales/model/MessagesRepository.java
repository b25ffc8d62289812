/*
 * Backs a message list screen with a local database of one message type, read and changed through
 * Observables that do their work on the io scheduler and mostly deliver on the Android main
 * thread. attach must run first to obtain the database source, and parseIntent must run to set the
 * message type and the preselected message id; until then, database calls see a null source or
 * type. Each database-backed stream checks the source first and, when it is null, emits a fallback
 * value (false, an empty list, "0" or null) instead of querying. refreshMessages also records the
 * list index of the preselected message, which getMessagePosition reads back. loadMoreMessages
 * fetches from the server and saves the result into the same database.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solronix.open.sales.contract.MessageContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.http.MessageEntity;
import com.solronix.open.sales.entity.http.resp.GetMessageRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 消息列表交互层实现
 * 1.获取消息列表
 * 2.内容刷新
 * 3.删除消息
 * 4.设置消息已读
 * 5.设置消息收藏
 * 6.标题刷新
 */

public class MessagesRepository implements MessageContract.Model {
    /**
     * Null when attach was not called, when getInstance threw IllegalArgumentException, or after
     * destroy; every method that touches it checks for null first.
     */
    private CommDbSource dbSource = null;
    /**
     * Set from the intent's extra_msg_type and passed to each database and server call to scope it
     * to one message type.
     */
    private String msgType = null;
    private String msgId = null;
    /**
     * Index of the preselected message in the last refreshMessages result; an int field, so it
     * starts at 0.
     */
    private int position;

    @Override
    public Observable<Boolean> deleteMessage(String messageId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if(dbSource == null) {
                    // The unsubscribed check keeps a disposed subscriber from receiving events;
                    // the same guard comes before every emission in this class's database streams.
                    if(!subscriber.isUnsubscribed()) {
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    }
                    return;
                }

                // Deletes by the stored type and the given id; the emitted result is true only
                // when at least one row was removed.
                long deleteCount = dbSource.deleteMessage(msgType, messageId);

                if(!subscriber.isUnsubscribed()) {
                    subscriber.onNext(deleteCount > 0);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<MessageEntity>> refreshMessages() {
        return Observable.create(new Observable.OnSubscribe<List<MessageEntity>>() {

            @Override
            public void call(Subscriber<? super List<MessageEntity>> subscriber) {
                if(dbSource == null) {
                    if(!subscriber.isUnsubscribed()) {
                        subscriber.onNext(new ArrayList<MessageEntity>());
                        subscriber.onCompleted();
                    }
                    return;
                }

                // The query runs on the io thread because of the subscribeOn below.
                List<MessageEntity> rows = dbSource.queryMessages(msgType);

                // With a preselected id, the loop finds the first row with a matching id; for rows
                // with ids a, b, c and msgId b, position becomes 1. If no row matches, position
                // keeps the value it held before.
                if(!TextUtils.isEmpty(msgId)) {
                    int i = 0;
                    int rowSize = rows.size();
                    for(; i < rowSize; ++i) {
                        if(TextUtils.equals(rows.get(i).getMsgId(), msgId)) {
                            position = i;
                            break;
                        }
                    }
                } else {
                    // Without a preselected id, the list starts at the top.
                    position = 0;
                }

                if(!subscriber.isUnsubscribed()) {
                    subscriber.onNext(rows);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> loadTitle() {
        return Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(Subscriber<? super String> subscriber) {
                if(dbSource == null) {
                    if(!subscriber.isUnsubscribed()) {
                        subscriber.onNext("0");
                        subscriber.onCompleted();
                    }
                    return;
                }

                // The count comes back as a String and is emitted unchanged, which is why the
                // fallback above is the string "0".
                final String total = dbSource.queryMessageCount(msgType);

                if(!subscriber.isUnsubscribed()) {
                    subscriber.onNext(total);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> markMessageRead(final String messageId, long timestamp) {
        // Asks the server to mark the message read, sending the timestamp as a decimal string. A
        // response code of "200" counts as success, and only then is the message also deleted from
        // the local database; a null response maps to false.
        return HttpRepository.getInstance().markMessageRead(messageId, String.valueOf(timestamp))
                .map(new Func1<HttpRespEntity, Boolean>() {

                    @Override
                    public Boolean call(HttpRespEntity entity) {
                        if(entity != null) {
                            boolean markReadSuccess = TextUtils.equals(entity.getCode(), "200");
                            if(markReadSuccess && dbSource != null) {
                                dbSource.deleteMessage(msgType, messageId);
                            }
                            return markReadSuccess;
                        }
                        return false;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> setFavorite(final String messageId, final boolean isFavorite) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if(dbSource == null) {
                    if(!subscriber.isUnsubscribed()) {
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    }
                    return;
                }

                // Emits true only when the update changed at least one row.
                long changeCount = dbSource.updateFavorite(msgType, messageId, isFavorite);

                if(!subscriber.isUnsubscribed()) {
                    subscriber.onNext(changeCount > 0);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void attach(Context context) {
        try {
            // If getInstance throws IllegalArgumentException, the source stays null and every
            // database-backed method emits its fallback instead of failing.
            dbSource = CommDbSource.getInstance(context);
        } catch (IllegalArgumentException e) {
            dbSource = null;
        }
    }

    @Override
    public void parseIntent(Intent source) {
        // Either extra may be absent, leaving the field null; a null or empty msgId makes
        // refreshMessages reset position to 0.
        msgType = source.getStringExtra("extra_msg_type");
        msgId = source.getStringExtra("extra_msg_id");
    }

    @Override
    public void destroy() {
        // Drops the database source and the intent values; position keeps its last value.
        dbSource = null;
        msgType = null;
        msgId = null;
    }

    @Override
    public int getMessagePosition() {
        return position;
    }

    @Override
    public String getMessageType() {
        return msgType;
    }

    @Override
    public Observable<String[]> loadSelectedIds() {
        // Emits the id range for the stored type from the database, or null when there is no
        // database source. Unlike the other streams it has no observeOn, so subscribers receive it
        // on the io thread.
        return Observable.unsafeCreate(new Observable.OnSubscribe<String[]>() {

            @Override
            public void call(Subscriber<? super String[]> subscriber) {
                if(dbSource == null) {
                    if(!subscriber.isUnsubscribed()) {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                    return;
                }

                final String[] ids = dbSource.queryMessageRange(msgType);

                if(!subscriber.isUnsubscribed()) {
                    subscriber.onNext(ids);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<MessageEntity>> loadMoreMessages() {
        // Chains the local id range into a server fetch. With no range, the request uses "0" in
        // both id positions; otherwise it uses the first and second array entries. A non-null
        // response list is saved into the database with the flag true and then emitted; otherwise
        // null is emitted.
        return loadSelectedIds()
                .flatMap(new Func1<String[], Observable<GetMessageRespEntity>>() {

                    @Override
                    public Observable<GetMessageRespEntity> call(String[] strings) {
                        if(strings == null) {
                            return HttpRepository.getInstance().getMessages("0", msgType, "0");
                        } else {
                            return HttpRepository.getInstance().getMessages(strings[0], msgType, strings[1]);
                        }
                    }
                })
                .map(new Func1<GetMessageRespEntity, List<MessageEntity>>() {

                    @Override
                    public List<MessageEntity> call(GetMessageRespEntity respEntity) {
                        if(respEntity != null && respEntity.getList() != null) {
                            if(dbSource != null) {
                                dbSource.saveMessages(respEntity.getList(), true);
                            }
                            return respEntity.getList();
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
