package com.solronix.open.sales.entity.http.req;

/**
 * 用户行为上传请求: the body is the base fields with the recorded actions as a "data" list of
 * DataBean.
 */
public class UserActionsUploadReqEntity extends HttpBaseReqEntity {

    public static class DataBean {
        public String user;
        public String action;
        /**
         * epoch millis as text
         */
        public String time;

        public void setUser(String user) {
            this.user = user;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
