package com.umeng.socialize.bean;

/** Stand-in for the share SDK's entity: one share as it was made. */
public class SocializeEntity {
    public final SHARE_MEDIA platform;
    public final String text;
    public final String title;
    public final String url;
    public final String imageUrl;

    public SocializeEntity(SHARE_MEDIA platform, String text, String title, String url, String imageUrl) {
        this.platform = platform;
        this.text = text;
        this.title = title;
        this.url = url;
        this.imageUrl = imageUrl;
    }
}
