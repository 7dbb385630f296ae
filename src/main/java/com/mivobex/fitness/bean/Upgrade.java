/*
 * Membership upgrade quote: a price kept as a string and a validity window given by begin and end
 * times as longs.
 */
package com.mivobex.fitness.bean;

/**
 * 升级会员报价
 */
public class Upgrade {
    private String price;
    private long beginTime;
    private long endTime;

    public String getPrice() {
        return price;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
