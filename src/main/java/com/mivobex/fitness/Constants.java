/*
 * Shared app constants: the WeChat app id used when registering with the SDK, and request and
 * result codes paired for activity-result exchanges.
 */
package com.mivobex.fitness;

public class Constants {

    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

    public static final int RENEW_REQUEST = 30;
    public static final int RENEW_RESULTCODE = 46;

    public static final int MYCOUPONDETAIL_REQUEST = 62;
    public static final int MYCOUPONDETAIL_RESULTCODE = 78;

    public static final int MYCOUPONACTIVITY_REQUEST = 94;
    public static final int MYCOUPONACTIVITY_RESULTCODE = 110;
}
