package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the location SDK's client. start() delivers one fix to the registered listener on
 * the main thread, read at that moment from these system properties (set by a test or at start):
 * <ul>
 * <li>location.latitude, location.longitude: decimal degrees, e.g. "22.54", "114.06";</li>
 * <li>location.province, location.city: names as the app expects them, e.g. "广东省", "深圳市".</li>
 * </ul>
 * With latitude and longitude both set the fix has locType 161 (BDLocation.TypeNetWorkLocation)
 * and the province and city as set (null if unset); otherwise it is a failure fix, locType 62.
 * Nothing is delivered if stop() comes first.
 */
public class LocationClient {
    private BDLocationListener listener;
    private LocationClientOption option;
    private String ak;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setAK(String ak) {
        this.ak = ak;
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is only kept, so GPS, scan span and the other settings never change what start
     * delivers, unlike the SDK client, whose fixes follow them.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void stop() {
        started = false;
    }

    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onReceiveLocation(readFix());
                }
            }
        });
    }

    private static BDLocation readFix() {
        String lat = System.getProperty("location.latitude");
        String lng = System.getProperty("location.longitude");
        if (lat == null || lng == null) {
            return new BDLocation(BDLocation.TypeCriteriaException, 0, 0, null, null);
        }
        return new BDLocation(BDLocation.TypeNetWorkLocation, Double.parseDouble(lat), Double.parseDouble(lng),
                System.getProperty("location.province"), System.getProperty("location.city"));
    }
}
