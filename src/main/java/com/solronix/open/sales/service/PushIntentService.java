/*
 * Pulls server messages on an IntentService worker thread and stores them in the local database.
 * onHandleIntent validates the request and drops a repeat of the same non-"0" message id within
 * two seconds. pullAndDispatch then fetches per-type summaries, and for each listed type with a
 * positive count, fetchMessagesPage downloads pages, saving each and recursing from the last id
 * while the server reports more. A page can trigger a reminder, a finished type posts an
 * unread-count event, and the caller's tag gets a pull-complete event. Every stage checks
 * isDbReady first.
 */
package com.solronix.open.sales.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.solronix.open.sales.R;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.bus.BusEventPullMessageCompleteEntity;
import com.solronix.open.sales.entity.bus.BusEventUpdateUnreadCountEntity;
import com.solronix.open.sales.entity.http.MessageEntity;
import com.solronix.open.sales.entity.http.resp.GetMessageRespEntity;
import com.solronix.open.sales.entity.http.resp.PullMessageRespDataEntity;
import com.solronix.open.sales.entity.http.resp.PullMessageRespEntity;
import com.solronix.open.sales.model.HttpRepository;
import com.solronix.open.sales.utils.ReminderHelper;

import java.util.List;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class PushIntentService extends IntentService {

    /**
     * onHandleIntent acts only on ACTION_PULL; any other value is ignored.
     */
    public static final int ACTION_PULL = 1;
    public static final int ACTION_PUSH = 2;

    public static final String EXTRA_ACTION = "i_extra_action";
    public static final String EXTRA_MSG_ID = "i_extra_msg_id";
    public static final String EXTRA_MSG_TYPE = "i_extra_msg_type";
    public static final String EXTRA_NOTIFICATION = "i_extra_notification";
    public static final String EXTRA_FROM_TAG = "i_extra_from_tag";

    /**
     * Deduplication state for onHandleIntent. These are instance fields, so they last only as long
     * as this service instance; the initial "0" never counts as a repeat.
     */
    public String lastMsgId = "0";
    public long lastHandleTime;

    public PushIntentService() {
        super("Message-IntentService");
    }

    /**
     * Always builds a pull request. The caller still has to set the target class, as start and
     * startWithIntent do.
     */
    public static Intent buildIntent(String msgId, String msgType, String fromTag,
                                     boolean notification) {
        Intent pullIntent = new Intent();
        pullIntent.putExtra(EXTRA_MSG_ID, msgId);
        pullIntent.putExtra(EXTRA_MSG_TYPE, msgType);
        pullIntent.putExtra(EXTRA_FROM_TAG, fromTag);
        pullIntent.putExtra(EXTRA_NOTIFICATION, notification);
        pullIntent.putExtra(EXTRA_ACTION, ACTION_PULL);
        // The action stays null; the request kind travels in EXTRA_ACTION instead.
        pullIntent.setAction(null);
        return pullIntent;
    }

    /**
     * Sets only the class, unlike start, which also pins the package.
     */
    public static void startWithIntent(Context context, Intent intent) {
        intent.setClass(context, PushIntentService.class);
        context.startService(intent);
    }

    public static void start(Context context, String msgId, String msgType, String fromTag,
                             boolean notification) {
        Intent intent = buildIntent(msgId, msgType, fromTag, notification);
        intent.setClass(context, PushIntentService.class);
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    /**
     * Nothing is posted for an empty tag, so only callers that passed a tag get the completion
     * event.
     */
    private void postPullCompleteEvent(String fromTag) {
        if (!TextUtils.isEmpty(fromTag)) {
            RxBus.get().post(new BusEventPullMessageCompleteEntity(fromTag));
        }
    }

    /**
     * Fetches one page of a type starting after msgId, saves it, and calls itself with the page's
     * last id until the server reports no more.
     */
    private void fetchMessagesPage(final String msgId, final String msgType,
                                   final boolean notification) {
        if (!isDbReady()) {
            return;
        }

        // subscribeOn(immediate) subscribes on the calling thread, which is the service worker on
        // the first call.
        HttpRepository.getInstance().getMessages(msgId, msgType)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new Subscriber<GetMessageRespEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    // An error ends paging for this type without posting any event.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(GetMessageRespEntity getMessageRespEntity) {
                        if (getMessageRespEntity == null) {
                            return;
                        }
                        List<MessageEntity> list = getMessageRespEntity.getList();
                        if (list == null || list.size() < 1) {
                            return;
                        }

                        // Rechecked because the database state can change while the request runs.
                        if (!isDbReady()) {
                            return;
                        }

                        // The reminder uses the first message of the page and is shown only when
                        // the save returns true and the intent asked for notifications.
                        if (CommDbSource.requireInstance().saveMessages(list, false)) {
                            MessageEntity messageEntity = list.get(0);

                            if (notification) {
                                ReminderHelper.showReminder(
                                        getApplicationContext(),
                                        getString(R.string.app_name),
                                        messageEntity.getBody().getContent(),
                                        messageEntity.getMsgType(),
                                        messageEntity.getMsgId());
                            }
                        }

                        // A count above 0 means more pages. A page ending with id "57" leads to a
                        // request from "57"; when the count is 0, paging stops and the
                        // unread-count update is posted.
                        if (getMessageRespEntity.getCount() > 0) {
                            String msgId =
                                    getMessageRespEntity.getList().get(list.size() - 1)
                                            .getMsgId();
                            fetchMessagesPage(msgId, msgType, notification);
                        } else {
                            RxBus.get().post(new BusEventUpdateUnreadCountEntity());
                        }
                    }
                });
    }

    /**
     * Ready only when getInstance succeeds and a registration name is stored; an
     * IllegalArgumentException from getInstance counts as not ready.
     */
    private boolean isDbReady() {
        boolean isDbReady = false;
        CommDbSource db = null;
        try {
            db = CommDbSource.getInstance(getApplicationContext());
        } catch (IllegalArgumentException e) {
            // db source not available, treated as not ready
        }
        if (db != null) {
            String regName = db.getRegName();
            if (regName != null) {
                isDbReady = true;
            }
        }
        return isDbReady;
    }

    private void pullAndDispatch(final String msgType, final String msgId, final String fromTag,
                                 final boolean notification) {
        if (!isDbReady()) {
            return;
        }

        CommDbSource commDbSource = CommDbSource.requireInstance();
        // Without a current user no request is made, but the caller still gets its completion
        // event.
        if (commDbSource.getCurrentUser() == null) {
            postPullCompleteEvent(fromTag);
            return;
        }

        HttpRepository.getInstance().pullMessages(msgId, msgType)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new Subscriber<PullMessageRespEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        postPullCompleteEvent(fromTag);
                    }

                    @Override
                    public void onNext(PullMessageRespEntity pullMessageRespEntity) {
                        if (pullMessageRespEntity != null
                                && pullMessageRespEntity.getList() != null) {
                            List<PullMessageRespDataEntity> list =
                                    pullMessageRespEntity.getList();
                            for (PullMessageRespDataEntity messageItem : list) {
                                int hasCount;
                                try {
                                    // A missing or non-numeric count is treated as 0, so that type
                                    // is skipped.
                                    hasCount = Integer.valueOf(messageItem.getHasCount());
                                } catch (NumberFormatException e) {
                                    hasCount = 0;
                                }
                                // Only these six type codes are fetched; items of other types are
                                // ignored.
                                if (TextUtils.equals("200", messageItem.getType()) ||
                                        TextUtils.equals("600", messageItem.getType()) ||
                                        TextUtils.equals("300", messageItem.getType()) ||
                                        TextUtils.equals("400", messageItem.getType()) ||
                                        TextUtils.equals("500", messageItem.getType()) ||
                                        TextUtils.equals("700", messageItem.getType())) {
                                    if (hasCount > 0) {
                                        // fetch message.
                                        if (TextUtils.equals(messageItem.getType(), msgType)) {
                                            fetchMessagesPage(msgId, messageItem.getType(),
                                                    notification);
                                        } else {
                                            fetchMessagesPage("0", messageItem.getType(),
                                                    notification);
                                        }
                                    }
                                }
                            }
                        }
                        // Posted once the loop has started every fetch, and also from onError, so
                        // the tag's listener hears back whether the pull failed or succeeded.
                        postPullCompleteEvent(fromTag);
                    }
                });
    }

    @Override
    public void onHandleIntent(Intent intent) {

        if (intent != null) {
            // A missing action extra reads as -1 and is ignored.
            final int action = intent.getIntExtra(EXTRA_ACTION, -1);
            if (action == ACTION_PULL) {
                final String msgType = intent.getStringExtra(EXTRA_MSG_TYPE);
                // A request without a type is dropped without any completion event.
                if (TextUtils.isEmpty(msgType)) {
                    return;
                }
                String msgId = intent.getStringExtra(EXTRA_MSG_ID);
                if (TextUtils.isEmpty(msgId)) {
                    msgId = "0";
                }
                // Example: id "42" arriving again 1500 ms after the last handled "42" is dropped,
                // while "0" is never treated as a repeat.
                if (!"0".equals(msgId) && lastMsgId.equals(msgId) && System.currentTimeMillis()
                        - lastHandleTime < 2000) {
                    return;
                }
                lastHandleTime = System.currentTimeMillis();
                lastMsgId = msgId;

                final String fromTag = intent.getStringExtra(EXTRA_FROM_TAG);
                // Notifications are on unless the intent turns them off.
                final boolean notification =
                        intent.getBooleanExtra(EXTRA_NOTIFICATION, true);

                pullAndDispatch(msgType, msgId, fromTag, notification);

            }
        }
    }
}
