package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.controller.UMWXHandler;

/** Stand-in for the share SDK's config: the flags and the WeChat friend and circle handlers. */
public class SocializeConfig {
    public boolean toast = true;
    public boolean shareLocation = true;
    public boolean shareComment = true;
    public UMWXHandler wxHandler;
    public UMWXHandler circleHandler;

    public void closeToast() {
        toast = false;
    }

    public void setDefaultShareLocation(boolean on) {
        shareLocation = on;
    }

    public void setDefaultShareComment(boolean on) {
        shareComment = on;
    }

    public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
        wxHandler = new UMWXHandler(appId, contentUrl);
        return wxHandler;
    }

    public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
        circleHandler = new UMWXHandler(appId, contentUrl);
        return circleHandler;
    }
}
