package com.umeng.socialize.controller;

/** Stand-in for the share SDK's WeChat handler: the link and title of a WeChat share. */
public class UMWXHandler {
    public final String appId;
    public final String contentUrl;
    public String title;

    public UMWXHandler(String appId, String contentUrl) {
        this.appId = appId;
        this.contentUrl = contentUrl;
    }

    public void setWXTitle(String title) {
        this.title = title;
    }

    public void setCircleTitle(String title) {
        this.title = title;
    }
}
