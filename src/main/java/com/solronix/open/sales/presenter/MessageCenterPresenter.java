/*
 * Drives the message-center session list: it loads, deletes and pins sessions through a repository
 * created in attachView, and shows the outcomes as toasts. Reload and pull results reach the view
 * as Handler messages with what codes 257 and 258, not as view calls. This works only after
 * registerHandler has set a Handler; until then those signals are dropped. RxBus events for
 * received messages and unread-count changes trigger a reload, and tagged pull-complete events
 * send 258.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.MessageCenterContract;
import com.solronix.open.sales.entity.bus.BusEventMessageReceiveEntity;
import com.solronix.open.sales.entity.bus.BusEventPullMessageCompleteEntity;
import com.solronix.open.sales.entity.bus.BusEventUpdateUnreadCountEntity;
import com.solronix.open.sales.entity.http.MessageSessionEntity;
import com.solronix.open.sales.model.MessageCenterRepository;
import com.solronix.open.sales.service.PushIntentService;

import java.util.List;

import rx.Subscriber;

public class MessageCenterPresenter extends AbsPresenter<MessageCenterContract.View, MessageCenterContract.Model> implements MessageCenterContract.Presenter {
    /**
     * Set by registerHandler and checked for null before every send, so nothing is queued until
     * the view registers one.
     */
    public Handler handler;


    @Override
    public List<MessageSessionEntity> getSessions() {
        return model.getSessions();
    }

    @Override
    public void deleteSession(String sessionId) {
        // Errors are ignored here; only a false result shows the failure toast, and success
        // reloads the list.
        subscriptions.add(model.deleteSession(sessionId).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Boolean deleteSession) {
                if (deleteSession) {
                    view.showToast(R.string.delete_success);
                    loadSessions();
                } else {
                    view.showToast(R.string.delete_session_fail);
                }
            }
        }));
    }

    @Override
    public void registerHandler(Handler handler) {
        this.handler = handler;
    }


    @Override
    public void attachView(MessageCenterContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model = new MessageCenterRepository();
        model.attach(view.getAppContext());
        // Registration enables the three @Subscribe methods below; destroy unregisters.
        RxBus.get().register(MessageCenterPresenter.this);
    }


    @Override
    public void setTop(String sessionId, final boolean top) {
        subscriptions.add((model.setTop(sessionId, top).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // An error and a false result both give the same failure toast, picked by the
                // requested top state.
                if (top) {
                    view.showToast(R.string.stick_top_fail);
                } else {
                    view.showToast(R.string.cancel_stick_top_fail);
                }
            }

            @Override
            public void onNext(Boolean b) {
                if (b) {
                    if (top) {
                        view.showToast(R.string.stick_top_success);
                    } else {
                        view.showToast(R.string.cancel_stick_top_success);
                    }
                    // The list is reloaded only on success, so the view sees the pin change just
                    // after the toast.
                    loadSessions();
                } else {
                    if (top) {
                        view.showToast(R.string.stick_top_fail);
                    } else {
                        view.showToast(R.string.cancel_stick_top_fail);
                    }
                }
            }
        })));
    }

    @Override
    public void loadSessions() {
        subscriptions.add(model.loadSessions().subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Boolean b) {
                // A 257 message is sent for every emitted value, true or false; errors send
                // nothing.
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 257;
                    handler.sendMessage(message);
                }
            }
        }));
    }

    @Override
    public void destroy() {
        super.destroy();
        RxBus.get().unregister(MessageCenterPresenter.this);
    }

    @Override
    public void pullMessages(final boolean notification) {
        subscriptions.add(model.loadSessionTitle().subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // If the title lookup fails, "0" is passed in its place; the tag is passed too,
                // and onPullComplete reacts only to events carrying this same tag.
                PushIntentService.start(view.getAppContext(), "0", "0", tag, notification);
            }

            @Override
            public void onNext(String sessionTitle) {
                PushIntentService.start(view.getAppContext(), sessionTitle, "0", tag, notification);
            }
        }));
    }


    /**
     * 消息接收后更新会话列表
     *
     * @param event event
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onMessageReceive(BusEventMessageReceiveEntity event) {
        // Each received message triggers a full reload through loadSessions.
        loadSessions();
    }

    /**
     * 消息未读数量修改后更新会话列表
     *
     * @param event event
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onMessageSessionsUpdate(BusEventUpdateUnreadCountEntity event) {
        loadSessions();
    }

    /**
     * 单会话拉取完毕
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onPullComplete(BusEventPullMessageCompleteEntity event) {
        // Events with another tag are ignored, so pulls started by other presenters do not reach
        // this handler.
        if (event.getTag().equals(tag)) {
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 258;
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void loadMoreMessages() {
        subscriptions.add(model.loadMoreMessages().subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // 258 is sent on both error and success, so the handler gets the same signal
                // whether loading more finished or failed.
                handleError(e);
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 258;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onNext(Boolean b) {
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 258;
                    handler.sendMessage(message);
                }
            }
        }));
    }

}
