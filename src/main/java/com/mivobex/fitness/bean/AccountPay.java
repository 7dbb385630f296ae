/*
 * Holds a payment result: whether the trade succeeded, the order number and the payment type. All
 * three are plain fields with accessors and no checks.
 */
package com.mivobex.fitness.bean;

public class AccountPay
{
    public boolean isTrade_state() {
        return trade_state;
    }

    public void setTrade_state(boolean trade_state) {
        this.trade_state = trade_state;
    }

    /**
     * Defaults to false until set.
     */
    private boolean trade_state;

    private String orderNumber;

    private String pay_type;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }
}
