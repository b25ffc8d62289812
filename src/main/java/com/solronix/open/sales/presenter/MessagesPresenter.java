/*
 * Presenter for a message list screen that creates a MessagesRepository on attach and turns the
 * repository's observables into view updates and toasts. Deleting, marking read and changing the
 * favorite flag each reload the list through refreshMessages when the model reports true. A pull
 * asks the repository for a start id and hands the fetch to PushIntentService along with this
 * presenter's tag; the end of that pull returns as a bus event, not through the subscriber. Every
 * subscription goes into subscriptions, and the RxBus registration lasts from attachView to
 * destroy.
 */
package com.solronix.open.sales.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.MessageContract;
import com.solronix.open.sales.entity.bus.BusEventMessageReceiveEntity;
import com.solronix.open.sales.entity.bus.BusEventPullMessageCompleteEntity;
import com.solronix.open.sales.entity.bus.BusEventUpdateUnreadCountEntity;
import com.solronix.open.sales.entity.http.MessageEntity;
import com.solronix.open.sales.model.MessagesRepository;
import com.solronix.open.sales.service.PushIntentService;

import java.util.List;

import rx.Subscriber;

public class MessagesPresenter extends AbsPresenter<MessageContract.View, MessageContract.Model> implements MessageContract.Presenter {
    @Override
    public void attachView(MessageContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // model is assigned only here, so attachView must run before any other method of this
        // presenter that reads the model.
        model = new MessagesRepository();
        model.attach(view.getAppContext());
        // Registered only after the model exists, because bus handlers read model.getMessageType()
        // as soon as events arrive.
        RxBus.get().register(this);
    }

    @Override
    public void parseIntent(Intent intent) {
        // Only delegates: the presenter keeps none of the intent's contents itself, and
        // getMessageType and getMessagePosition read them back from the model.
        model.parseIntent(intent);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Unregistering stops the two bus handlers below from reaching the view after the screen
        // is destroyed.
        RxBus.get().unregister(this);
        //通知消息条数变更
        RxBus.get().post(new BusEventUpdateUnreadCountEntity());
    }

    @Override
    public int getMessagePosition() {
        return model.getMessagePosition();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onMessageReceive(BusEventMessageReceiveEntity messageReceiveEntity) {
        // Only pushes for the message type this screen shows trigger a reload; the event's type
        // must be non-null because equals is called on it.
        if (messageReceiveEntity.getMessageId().equals(model.getMessageType())) {
            // Reloads the whole list rather than inserting the pushed message.
            refreshMessages();
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onPullComplete(BusEventPullMessageCompleteEntity pullMessageCompleteEntity) {
        // Matches on this presenter's tag, the same tag handed to PushIntentService in
        // pullMessages.
        if (pullMessageCompleteEntity.getTag().equals(tag)) {
            // Pulls started by other presenters carry other tags and are ignored here.
            view.refreshComplete();
        }
    }

    @Override
    public String getMessageType() {
        return model.getMessageType();
    }

    @Override
    public void deleteMessage(String messageId) {
        subscriptions.add(model.deleteMessage(messageId).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.showToast(R.string.delete_fail);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                // A true result reloads the list and shows the success toast; false and onError
                // both end in the same failure toast.
                if (aBoolean) {
                    refreshMessages();
                    view.showToast(R.string.delete_success);
                } else {
                    view.showToast(R.string.delete_fail);
                }
            }
        }));
    }

    @Override
    public void pullMessages() {
        // loadTitle supplies the start id for the pull; this subscriber never sees the pulled
        // messages, which are reported back through onPullComplete.
        subscriptions.add(model.loadTitle().subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // PushIntentService is never started on this path, so no pull-complete event will
                // arrive and the refresh indicator has to be stopped here.
                view.refreshComplete();
            }

            @Override
            public void onNext(String startId) {
                PushIntentService.start(view.getAppContext(), startId, model.getMessageType(), tag, false);
            }
        }));
    }

    @Override
    public void refreshMessages() {
        // Errors are dropped: a failed reload leaves the current list on screen with no message.
        subscriptions.add(model.refreshMessages().subscribe(new Subscriber<List<MessageEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<MessageEntity> data) {
                view.updateData(data);
            }
        }));
    }

    @Override
    public void loadMoreMessages() {
        subscriptions.add(model.loadMoreMessages().subscribe(new Subscriber<List<MessageEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
                // refreshComplete is called on both the error and the success branch so the
                // loading indicator stops either way.
                view.refreshComplete();
            }

            @Override
            public void onNext(List<MessageEntity> messageEntities) {
                view.appendData(messageEntities);
                view.refreshComplete();
            }
        }));
    }

    @Override
    public void markMessageRead(String id, long messageId) {
        // The dialog opens before the request; onError and onNext each dismiss it.
        view.showProgressDialog(R.string.smash_message_in_progress);
        subscriptions.add(model.markMessageRead(id, messageId).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
                view.dismissProgressDialog();
                view.showToast(R.string.smash_fail);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                view.dismissProgressDialog();
                if (aBoolean) {
                    // Reloading makes the list show the message's new read state.
                    refreshMessages();
                    view.showToast(R.string.smash_succeed);
                } else {
                    view.showToast(R.string.smash_fail);
                }

            }
        }));
    }

    @Override
    public void setFavorite(String id, final boolean favorite) {
        // favorite is final so the inner subscriber can read it: true selects the stick-top
        // strings, false the cancel-stick-top strings.
        subscriptions.add(model.setFavorite(id, favorite).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.showToast(favorite ? R.string.stick_top_fail : R.string.cancel_stick_top_fail);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    view.showToast(favorite ? R.string.stick_top_success : R.string.cancel_stick_top_success);
                    refreshMessages();
                } else {
                    view.showToast(favorite ? R.string.stick_top_fail : R.string.cancel_stick_top_fail);
                }
            }
        }));
    }


}
