// Stand-in for the Umeng social SDK: the sign-in platforms, named "qq", "weixin", "sina".
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
    /**
     * Only three platforms; the SDK's enum has many more.
     */
    QQ, WEIXIN, SINA;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.ROOT);
    }
}
