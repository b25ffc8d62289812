package com.solronix.open.sales.contract;

import android.content.Intent;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.MessageEntity;

import java.util.List;

import rx.Observable;

/**
 * 消息 Contract
 */
public interface MessageContract {
    /**
     * getMessagePosition reports where the launching message stands in the loaded list;
     * getMessageType reports the type parseIntent read from the launching Intent.
     * markMessageRead passes a long time alongside the id.
     */
    interface Presenter extends IPresenter<View, Model> {

        /**
         * 从服务器拉取消息
         */
        void pullMessages();

        /**
         * 删除某条消息
         */
        void deleteMessage(String messageId);

        /**
         * 设置收藏
         */
        void setFavorite(String messageId, boolean isFavorite);

        /**
         * 加载更多消息
         */
        void loadMoreMessages();

        /**
         * 刷新消息列表
         */
        void refreshMessages();

        /**
         * 标为已读
         */
        void markMessageRead(String messageId, long time);

        /**
         * 解析跳转Extra
         * @param intent Intent
         */
        void parseIntent(Intent intent);

        /**
         * 获取跳转消息在列表中的位置
         */
        int getMessagePosition();

        /**
         * 获取消息类型
         */
        String getMessageType();
    }

    /**
     * updateData replaces the whole list, while appendData adds the messages from
     * loadMoreMessages.
     */
    interface View extends IView<Presenter> {
        /**
         * 更新数据
         */
        void updateData(List<MessageEntity> messages);

        /**
         * 追加数据
         */
        void appendData(List<MessageEntity> messages);

        /**
         * 刷新完成
         */
        void refreshComplete();

        /**
         * 显示消息长按弹框
         */
        void showLongClickDialog(MessageEntity messageEntity);

        /**
         * Opens the message's detail page at url under the given title.
         */
        void viewDetail(String title, String url);
    }

    /**
     * Every change operation emits a Boolean, while loads emit lists of MessageEntity.
     */
    interface Model extends IModel {
        /**
         * 删除某条消息
         */
        Observable<Boolean> deleteMessage(String messageId);

        /**
         * 刷新消息列表
         */
        Observable<List<MessageEntity>> refreshMessages();

        /**
         * 加载更多消息
         */
        Observable<List<MessageEntity>> loadMoreMessages();

        /**
         * 标为已读
         */
        Observable<Boolean> markMessageRead(String messageId, long time);

        /**
         * 加载标题
         */
        Observable<String> loadTitle();

        /**
         * 设置收藏
         */
        Observable<Boolean> setFavorite(String messageId, boolean isFavorite);

        /**
         * 解析跳转Extra
         * @param intent Intent
         */
        void parseIntent(Intent intent);

        /**
         * 获取跳转消息在列表中的位置
         * @return 消息位置
         */
        int getMessagePosition();

        /**
         * 获取消息类型
         */
        String getMessageType();

        /**
         * Emits all selected ids as one String array rather than one item per id.
         */
        Observable<String[]> loadSelectedIds();
    }

    /**
     * Intent Extra 的键
     */
    String EXTRA_MSG_TYPE = "extra_msg_type";
    String EXTRA_MSG_ID = "extra_msg_id";
}
