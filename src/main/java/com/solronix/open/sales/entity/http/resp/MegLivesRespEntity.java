package com.solronix.open.sales.entity.http.resp;

/**
 * Face comparison answer (names as the face service sends them).
 */
public class MegLivesRespEntity {
    public String error_message;
    public ResultRef1Bean result_ref1;

    public String getError_message() {
        return error_message;
    }

    public ResultRef1Bean getResult_ref1() {
        return result_ref1;
    }

    public static class ResultRef1Bean {
        public float confidence;

        public float getConfidence() {
            return confidence;
        }
    }
}
