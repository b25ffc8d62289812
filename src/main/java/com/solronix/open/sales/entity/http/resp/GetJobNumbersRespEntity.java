/*
 * Wraps the job number rows in infoList. getInfoList returns that list itself.
 */
package com.solronix.open.sales.entity.http.resp;

import java.util.List;

/**
 * The merchant's job numbers.
 */
public class GetJobNumbersRespEntity {
    public List<JobNumbersEntity> infoList;

    public List<JobNumbersEntity> getInfoList() {
        return infoList;
    }
}
