/*
 * Pairs an order number with a string flag named isSgin; neither is validated, and both stay null
 * until set.
 */
package com.mivobex.fitness.bean;

public class Sign {

    private String orderNumber;
    private String isSgin;

    public String getIsSgin() {
        return isSgin;
    }

    public void setIsSgin(String isSgin) {
        this.isSgin = isSgin;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
}
