/*
 * Pairs a list-item type code with a payload so that announcement items and message items can
 * share one list. Each typed getter checks the code before casting the payload.
 */
package com.solronix.open.sales.entity.view;

import com.solronix.open.sales.entity.http.AnnouncementEntity;
import com.solronix.open.sales.entity.http.MessageEntity;

public class AnnouncementsItemEntity<T> {
    public static final int TYPE_ANNOUNCEMENT_NORMAL = 1;
    public static final int TYPE_ANNOUNCEMENT_MESSAGE = 2;
    public int type;
    public T data;

    public AnnouncementsItemEntity(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public MessageEntity getMessageEntity() {
        // Only type is checked here. If data is not actually a MessageEntity, the cast throws
        // ClassCastException, and setType can change which getter succeeds.
        if (type != TYPE_ANNOUNCEMENT_MESSAGE) {
            throw new IllegalArgumentException("type is not TYPE_ANNOUNCEMENT_MESSAGE");
        }
        return (MessageEntity) data;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AnnouncementEntity getAnnouncementEntity() {
        if (type != TYPE_ANNOUNCEMENT_NORMAL) {
            throw new IllegalArgumentException("type is not TYPE_ANNOUNCEMENT_NORMAL");
        }
        return (AnnouncementEntity) data;
    }

    public int getType() {
        return type;
    }
}
