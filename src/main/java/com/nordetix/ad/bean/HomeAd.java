/*
 * Plain value holder for six settings of one ad entry. The constructor sets them all together, and
 * each one can be read and written through a getter and setter pair. No field is checked or
 * interpreted here.
 */
package com.nordetix.ad.bean;

public class HomeAd {

    private int timeout;

    private int adSource;

    private int adType;

    private String logTag;

    private int orderState;

    private int autoLoad;

    /**
     * Lists adSource before timeout, unlike the declaration and constructor order.
     */
    @Override
    public String toString() {
        return "HomeAd{" +
                "adSource=" + adSource +
                ", timeout=" + timeout +
                ", adType=" + adType +
                ", logTag='" + logTag + '\'' +
                ", orderState=" + orderState +
                ", autoLoad=" + autoLoad +
                '}';
    }

    /**
     * Arguments come in declaration order; a null logTag is accepted and prints as null in
     * toString.
     */
    public HomeAd(int timeout, int adSource, int adType, String logTag, int orderState, int autoLoad) {
        this.timeout = timeout;
        this.adSource = adSource;
        this.adType = adType;
        this.logTag = logTag;
        this.orderState = orderState;
        this.autoLoad = autoLoad;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getAdSource() {
        return adSource;
    }

    public void setAdSource(int adSource) {
        this.adSource = adSource;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getLogTag() {
        return logTag;
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public int getAutoLoad() {
        return autoLoad;
    }

    public void setAutoLoad(int autoLoad) {
        this.autoLoad = autoLoad;
    }
}
