/*
 * Serializable red packet record. MainActivity receives one as an intent extra and shows its name.
 * Most fields, money included, are strings, while expireDate is a long.
 */
package com.mivobex.fitness.bean;

import java.io.Serializable;

/**
 * 红包（优惠券）
 */
public class RedPacket implements Serializable {
    private String id;
    private String name;
    //"1" 100元红包 "2" 9元红包
    private String type;
    private String money;
    private long expireDate;
    //"0" 未使用
    private String state;
    private String isPay;
    private String rule;
    private String useMeans;
    private String details;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getMoney() {
        return money;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public String getState() {
        return state;
    }

    public String getIsPay() {
        return isPay;
    }

    public String getRule() {
        return rule;
    }

    public String getUseMeans() {
        return useMeans;
    }

    public String getDetails() {
        return details;
    }
}
