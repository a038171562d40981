package com.baidu.location;

/** Stand-in for the location SDK's fix. locType 161 is a good (network) fix, 62 a failed one; 61 (GPS) is never delivered. */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeCriteriaException = 62;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;

    /**
     * Only this package builds a fix, which then never changes; the SDK class has public setters.
     */
    BDLocation(int locType, double latitude, double longitude, String province, String city) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
