package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the share SDK's service. A share calls onStart, is added to {@link #SHARES} and is
 * then reported as onComplete(platform, 200, entity) on the main thread. It shows nothing itself.
 */
public class UMSocialService {
    /** Every share made, oldest first; tests read (and clear) it. */
    public static final List<SocializeEntity> SHARES = new ArrayList<SocializeEntity>();

    public final String descriptor;
    private SocializeConfig config = new SocializeConfig();
    private String text;
    private UMImage image;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setConfig(SocializeConfig config) {
        this.config = config;
    }

    public void setShareContent(String text) {
        this.text = text;
    }

    public void setShareMedia(UMImage image) {
        this.image = image;
    }

    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        share(platform, listener);
    }

    public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        share(platform, listener);
    }

    private void share(final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        UMWXHandler handler = null;
        if (platform == SHARE_MEDIA.WEIXIN) {
            handler = config.wxHandler;
        } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            handler = config.circleHandler;
        }
        final SocializeEntity entity = new SocializeEntity(platform, text,
                handler == null ? null : handler.title, handler == null ? null : handler.contentUrl,
                image == null ? null : image.url);
        SHARES.add(entity);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Every share completes with 200 and reaches no platform, unlike the SDK, which
                // reports other codes when a share fails or is cancelled.
                listener.onComplete(platform, 200, entity);
            }
        });
    }
}
