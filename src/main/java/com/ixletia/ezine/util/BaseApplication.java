/*
 * Application start-up. After the base class has initialised, it makes sure the app's storage
 * folders exist. It then configures the global ImageLoader once, with an unbounded disc cache in
 * the CACHDIR folder under BASE_PATH.
 */
package com.ixletia.ezine.util;

import com.garratia.lib.activity.LibApplication;
import com.ixletia.ezine.bean.VersionBean;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * The application: sets up the app folders and the image loader, and holds the latest version
 * reply.
 */
public class BaseApplication extends LibApplication {

    /** The server's version reply; null until one arrives. */
    public VersionBean mVersionBean;

    @Override
    public void onCreate() {
        super.onCreate();
        // mkdirs creates missing parents and does nothing when a folder already exists.
        for (String path : new String[] { Constants.BASE_PATH, Constants.CACHE_PATH, Constants.UPLOAD_PATH }) {
            new File(path).mkdirs();
        }
        // Every DisplayImageOptions asks for cacheOnDisc, so the loader gets a disc cache.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .discCache(new UnlimitedDiscCache(new File(Constants.BASE_PATH, Constants.CACHDIR)))
                .build());
    }
}
