/*
 * Read-only holder for an Alipay order response; there is no constructor or setter, so its fields
 * are filled from outside.
 */
package com.mivobex.fitness.bean;

public class AliPay {
    private String orderNumber;
    private String pay_type;
    //交给支付宝的订单串
    private String sign;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getSign() {
        return sign;
    }
}
