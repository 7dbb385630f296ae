// Stand-in for the Umeng social SDK: third-party sign-in; the user cancels unless a test signs a platform user in with authorizeAs.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

public class UMSocialService {
    private static String uid;
    private static Map<String, Object> info;

    // Test hook: later sign-ins report this platform uid and profile; null uid = cancelled again.
    public static void authorizeAs(String uid, Map<String, Object> info) {
        UMSocialService.uid = uid;
        UMSocialService.info = info;
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    /**
     * Callbacks fire before this returns; the SDK calls them after its sign-in screen closes.
     */
    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        if (uid == null) {
            listener.onCancel(platform);
        } else {
            Bundle value = new Bundle();
            value.putString("uid", uid);
            listener.onComplete(value, platform);
        }
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        listener.onStart();
        if (uid == null) {
            listener.onComplete(401, null);
        } else {
            listener.onComplete(200, info);
        }
    }
}
