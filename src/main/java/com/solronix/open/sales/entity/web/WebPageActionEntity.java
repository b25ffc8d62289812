package com.solronix.open.sales.entity.web;

/**
 * Action sent by a web page through the bridge: stepCode picks the action, data carries the
 * step's payload (its type is given by the TypeToken the page action is parsed with).
 */
public class WebPageActionEntity<T> {
    public String stepCode;
    /**
     * 页面标题
     */
    public String depiction;
    public String url;
    /**
     * 关闭时把url带回上一页
     */
    public boolean load;
    /**
     * 处理后关闭本页
     */
    public boolean destroyed;
    public String cityCode;
    public String cityName;
    public T data;

    public String getStepCode() {
        return stepCode;
    }

    public String getDepiction() {
        return depiction;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLoad() {
        return load;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public T getData() {
        return data;
    }
}
