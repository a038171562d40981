/*
 * Static helpers that query Android system services for network state, this package's version, and
 * telephony or Wi-Fi identifiers. It also has pure helpers for Chinese region names, age in whole
 * years and list text. Both network checks share activeNetwork, and both region-name methods share
 * stripRegionSuffix with its ordered suffix table. Exceptions that the platform throws are turned
 * into fixed fallbacks: 0, "" or null.
 */
package com.garratia.lib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Device, network and text helpers.
 */
public final class ToolUtils {
    /** Longest first, so "广西壮族自治区" loses the whole suffix. */
    private static final String[] REGION_SUFFIXES = { "维吾尔自治区", "壮族自治区", "回族自治区", "特别行政区", "自治区", "省", "市" };

    private ToolUtils() {
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkAvailable(Context c) {
        NetworkInfo info = activeNetwork(c);
        // With no active network getActiveNetworkInfo gives null, and that reads as not available.
        return info != null && info.isConnected();
    }

    /**
     * True when the active network is Wi-Fi.
     */
    public static boolean isWifi(Context c) {
        NetworkInfo info = activeNetwork(c);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static int getVersionCode(Context c) {
        try {
            // Looks up this app's own package, with no flags. NameNotFoundException maps to 0.
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context c) {
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPhoneModel(Context c) {
        // The Context is not used; the model comes from the static Build.MODEL.
        return Build.MODEL;
    }

    /**
     * The device id, or null when it may not be read.
     */
    public static String getImei(Context c) {
        try {
            // Without the phone-state permission getDeviceId throws SecurityException, which
            // becomes null here; getImsi does the same for the subscriber id.
            return ((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * The subscriber id, or null when it may not be read.
     */
    public static String getImsi(Context c) {
        try {
            return ((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getMacAddress(Context c) {
        // The Wi-Fi service is fetched from the application context rather than from c itself.
        WifiManager wifi = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    /**
     * "广东省" gives "广东", "北京市" gives "北京"; null stays null.
     */
    public static String getProvince(String province) {
        return stripRegionSuffix(province);
    }

    /**
     * "深圳市" gives "深圳"; null stays null.
     */
    public static String getCityName(String city) {
        return stripRegionSuffix(city);
    }

    /**
     * Whole years from birthday to today.
     */
    public static int getAge(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        // Starts from the difference in calendar years only; the test below then takes one off if
        // this year's birthday is still ahead.
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int birthMonth = birth.get(Calendar.MONTH);
        // Example: a birth date in month 8 on day 15, and today in month 3 of a year 24 later.
        // That gives 24, and 3 < 8 takes it to 23. On month 8, day 15 the day test fails and 24
        // stays.
        if (nowMonth < birthMonth
                || (nowMonth == birthMonth && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     * The list's toString, "null" for null.
     */
    public static String arrayListToString(List<?> list) {
        return String.valueOf(list);
    }

    private static NetworkInfo activeNetwork(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // May be null when no network is active; both callers test for that.
        return cm.getActiveNetworkInfo();
    }

    /**
     * Returns name without the first suffix in REGION_SUFFIXES that it ends with. The suffixes are
     * tried in array order, which is why the longer ones come first. Example: "新疆维吾尔自治区" matches
     * "维吾尔自治区" and becomes "新疆", and "上海市" matches only "市" and becomes "上海".
     */
    private static String stripRegionSuffix(String name) {
        if (name == null) {
            return null;
        }
        for (String suffix : REGION_SUFFIXES) {
            // The length test keeps a name that is nothing but a suffix, such as "自治区" alone, from
            // becoming "". That name falls through unchanged.
            if (name.endsWith(suffix) && name.length() > suffix.length()) {
                return name.substring(0, name.length() - suffix.length());
            }
        }
        // No suffix matched, or the name equals a suffix; for example "北京" is returned as is.
        return name;
    }
}
