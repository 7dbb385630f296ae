/*
 * WeChat payment parameters from the server: order number and pay type, plus the partner, prepay,
 * package, nonce, timestamp and sign values of a WeChat pay request. Every field is a string
 * exposed only through a getter.
 */
package com.mivobex.fitness.bean;

public class WeixinPay {
    private String orderNumber;
    private String pay_type;
    private String partnerid;
    private String prepayid;
    private String packageValue;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
