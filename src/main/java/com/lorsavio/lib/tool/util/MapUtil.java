/*
 * Opens a location in the Amap app when its package is installed, and otherwise opens the Amap
 * marker web page. Both paths build a view intent from the same coordinates and name. If no
 * activity can handle the intent, the failure is only printed.
 */
package com.lorsavio.lib.tool.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 打开高德地图查看位置：已安装高德App时用App，否则用高德网页
 */
public class MapUtil {
    private static final String AMAP_PACKAGE = "com.autonavi.minimap";

    /**
     * The coordinate strings are used unchanged in the URI, so they must already be plain decimal
     * text.
     */
    public static void openMap(Activity activity, String lon, String lat, String address) {
        openAmap(activity, lon, lat, address);
    }

    public static void openAmap(Activity activity, double lon, double lat, String name) {
        // String.valueOf turns 116.397 into "116.397" before the string overload builds the URI.
        openAmap(activity, String.valueOf(lon), String.valueOf(lat), name);
    }

    public static void openAmap(Activity activity, String lon, String lat, String name) {
        if (activity == null) {
            return;
        }
        // The name is percent-encoded so spaces or '&' cannot break the query; a null name gives
        // an empty poiname.
        String poiName = name == null ? "" : Uri.encode(name);
        Intent intent;
        if (isInstalled(activity, AMAP_PACKAGE)) {
            // The app URI takes lat and lon as separate parameters, while the web URI below puts
            // them in one position value, longitude first.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://viewMap?sourceApplication="
                    + activity.getPackageName() + "&poiname=" + poiName + "&lat=" + lat + "&lon=" + lon + "&dev=0"));
            // Limiting the intent to the Amap package keeps another map app from taking the
            // app-scheme URI.
            intent.setPackage(AMAP_PACKAGE);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://uri.amap.com/marker?position="
                    + lon + "," + lat + "&name=" + poiName + "&coordinate=gaode"));
        }
        // A failed start, such as no browser being present, shows nothing to the user.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isInstalled(Activity activity, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a missing package, which is turned
            // into false.
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
