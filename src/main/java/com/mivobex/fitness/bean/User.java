/*
 * Keeps the current user's details. sid, key, mobile and phone are cached in fields and backed by
 * UserManager storage under the keys "SID", "KEY", "mobile" and "PHONE": a getter loads from
 * storage while its field is null, and each setter writes through. Login state depends only on sid
 * and key, so a pair with just one of them set counts as neither logged in nor logged out. The
 * constructor is package-private, so instances are created within this package.
 */
package com.mivobex.fitness.bean;

import android.text.TextUtils;

import java.util.Date;

public class User {

    private String sid;
    private String key;
    private String mobile;
    private String uid;
    private String phone;
    private String userName;  //用户名
    /**
     * 86,400,000 ms; the int product fits, since it is below 2^31.
     */
    private final long ONE_DAY_TIME = 1000 * 60 * 60 * 24; //一天的毫秒数
    private long memberPeriod; //会员结束时间
    private int type;
    private String typeName;
    private Float money;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Float getMoney() {
        return money;
    }

    public void setMoney(Float money) {
        this.money = money;
    }

    User() {

    }

    /**
     * While storage also returns null, every call reads storage again.
     */
    public String getMobile() {
        if (mobile == null) {
            mobile = UserManager.getInstance().get("mobile");
        }
        return mobile;
    }

    /**
     * The storage key is the lowercase "mobile", unlike the uppercase keys, and a later get must
     * use exactly this spelling.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
        UserManager.getInstance().set("mobile", mobile);
    }

    public String getSid() {
        if (sid == null) {
            sid = UserManager.getInstance().get("SID");
        }
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
        UserManager.getInstance().set("SID", sid);
    }

    public String getKey() {
        if (key == null) {
            key = UserManager.getInstance().get("KEY");
        }
        return key;
    }

    public void setKey(String key) {
        this.key = key;
        UserManager.getInstance().set("KEY", key);
    }

    public String getPhone() {
        if (phone == null) {
            phone = UserManager.getInstance().get("PHONE");
        }
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
        UserManager.getInstance().set("PHONE", phone);
    }

    /**
     * Needs both sid and key non-empty; TextUtils.isEmpty treats null and "" alike.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(getSid()) && !TextUtils.isEmpty(getKey());
    }

    public boolean isLogout() {
        return TextUtils.isEmpty(getSid()) && TextUtils.isEmpty(getKey());
    }

    /**
     * Only SID, KEY and PHONE are cleared; mobile, uid, userName, memberPeriod and the rest keep
     * their values, so getMobile still returns the old number.
     */
    public void logout() {
        UserManager.getInstance().remove("SID");
        UserManager.getInstance().remove("KEY");
        UserManager.getInstance().remove("PHONE");
        sid = null;
        key = null;
        phone = null;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getMemberPeriod() {
        return memberPeriod;
    }

    public void setMemberPeriod(long memberPeriod) {
        this.memberPeriod = memberPeriod;
    }

    //获取会员剩余天数
    public long getMemberLeftDays() {
        long now = new Date().getTime();
        // memberPeriod is read as epoch milliseconds, the same scale as Date.getTime.
        long leftTime = memberPeriod - now;
        if (leftTime > 0) {
            // Rounds up to whole days: 1 ms left gives (1 + 86,399,999) / 86,400,000 = 1, exactly
            // one day gives 1, and one day plus 1 ms gives 2.
            return (leftTime + ONE_DAY_TIME - 1) / ONE_DAY_TIME;
        } else {
            return 0;
        }
    }

}
