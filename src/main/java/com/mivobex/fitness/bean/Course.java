/*
 * Serializable course passed between screens as an intent extra. Its begin and end times are
 * milliseconds that Utils formats as dates, and isOrder drives the book or cancel button.
 */
package com.mivobex.fitness.bean;

import java.io.Serializable;

public class Course implements Serializable {
    private int id;
    private String name;
    private String logoImg;
    private String details;
    private long beginTime;
    private long endTime;
    //1 可预约
    private int status;
    //1 已预约
    private int isOrder;
    //"1" 已签到 "0" 未签到
    private String isSign;
    private String orderNumber;
    /**
     * The nested gym is serialized together with the course, so Gym has to stay Serializable too.
     */
    private Gym gym;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogoImg() {
        return logoImg;
    }

    public String getDetails() {
        return details;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getStatus() {
        return status;
    }

    public int getIsOrder() {
        return isOrder;
    }

    public String getIsSign() {
        return isSign;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public Gym getGym() {
        return gym;
    }
}
