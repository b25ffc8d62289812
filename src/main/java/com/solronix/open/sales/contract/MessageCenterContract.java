/*
 * Declares the message-session list contract: the Presenter pulls, loads and pages sessions and
 * can pin or delete one by id through the Model. The Model's loadSessions emits only a Boolean, so
 * the sessions themselves are read through getSessions, which both the Presenter and the Model
 * declare.
 */
package com.solronix.open.sales.contract;

import android.os.Handler;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.MessageSessionEntity;

import java.util.List;

import rx.Observable;

public interface MessageCenterContract {
    interface Presenter extends IPresenter<View, Model> {
        /**
         * deleteSession and setTop return void here, while the Model versions return
         * Observable<Boolean>.
         */
        void deleteSession(String sessionId);

        void setTop(String sessionId, boolean top);

        /**
         * 从服务器拉取消息；notification 为 true 时为新消息弹出提醒
         */
        void pullMessages(boolean notification);

        /**
         * 加载更多消息
         */
        void loadMoreMessages();

        /**
         * 加载消息列表
         */
        void loadSessions();

        /**
         * 获取消息列表
         */
        List<MessageSessionEntity> getSessions();

        /**
         * 注册handler
         *
         * @param handler 反馈
         */
        void registerHandler(Handler handler);
    }

    interface View extends IView<Presenter> {
        /**
         * 显示消息操作弹框
         */
        void showMessageSessionActionDialog(MessageSessionEntity messageSession);
    }

    interface Model extends IModel {

        /**
         * Has no Presenter counterpart.
         */
        Observable<String> loadSessionTitle();

        Observable<Boolean> setTop(String session, boolean isSetTop);

        Observable<Boolean> deleteSession(String session);

        /**
         * 加载更多消息
         */
        Observable<Boolean> loadMoreMessages();

        /**
         * 加载消息会话列表
         */
        Observable<Boolean> loadSessions();

        /**
         * 获取消息会话列表
         */
        List<MessageSessionEntity> getSessions();
    }

    /**
     * 请求码约定
     */
    int REQUEST_DELETE_SESSION = 0x0101;
    /**
     * 0x0101 and 0x0102 equal HomeContract's REQUEST_SCAN_QR and REQUEST_LOGIN, so the codes alone
     * cannot tell these requests apart if they reach one onActivityResult.
     */
    int REQUEST_MARK_READ = 0x0102;
}
