package com.solronix.open.sales.entity.http.resp;

import com.solronix.open.sales.entity.http.MessageEntity;

import java.util.List;

/**
 * A page of messages; count is how many are still waiting after this page.
 */
public class GetMessageRespEntity {
    public int count;
    public List<MessageEntity> list;

    public int getCount() {
        return count;
    }

    public List<MessageEntity> getList() {
        return list;
    }
}
