/*
 * Distinct marker objects that serve as event identifiers. Each is a separate new Object that
 * carries no data, so receivers must tell events apart by reference, for example with ==, and
 * toString gives no readable name.
 */
package com.mivobex.fitness.bean;

public class Event
{
    public static final Object CDB_CHANGED_EVENT = new Object();

    public static final Object LOGIN_EVENT = new Object();

    public static final Object LOGOUT_EVENT = new Object();

    public static final Object WEIXIN_PAY_SUCCESS_EVENT = new Object();

    public static final Object REFRESH_USER_INFO_EVENT = new Object();

    public static final Object REFRESH_ORDER_LIST_EVENT = new Object();

    public static final Object REFRESH_SHOUCHANG_LIST_EVENT = new Object();

    public static final Object RENEW_SUCESS = new Object();

    public static final Object REDPPAY_SUCCESS = new Object();

    public static final Object WEIXIN_CANCLE_PAY = new Object();

    public static final Object FIRST_ADD_TYPE = new Object();

    public static final Object Course_MyCoupon = new Object();

    public static final Object MyCoupon_Renew = new Object();

}
