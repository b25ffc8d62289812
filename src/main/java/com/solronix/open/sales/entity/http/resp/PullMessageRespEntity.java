package com.solronix.open.sales.entity.http.resp;

import java.util.List;

/**
 * Counts of waiting messages by type.
 */
public class PullMessageRespEntity {
    public List<PullMessageRespDataEntity> list;

    public List<PullMessageRespDataEntity> getList() {
        return list;
    }
}
