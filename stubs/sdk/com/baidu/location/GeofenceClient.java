package com.baidu.location;

import android.content.Context;

/** Stand-in for the location SDK's geofence client; the app only creates it. */
public class GeofenceClient {

    public GeofenceClient(Context context) {
    }
}
