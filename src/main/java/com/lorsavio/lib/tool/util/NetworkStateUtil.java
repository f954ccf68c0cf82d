/*
 * Describes the device's network for diagnosing location failures. getNetworkType reads the active
 * connection and gives "WIFI", a generation label for mobile data, the system type name for other
 * transports, or an empty string when there is no connection or a lookup fails. The two enabled
 * checks report whether the Wi-Fi and mobile-data switches are on, whether or not a network is
 * connected.
 */
package com.lorsavio.lib.tool.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 网络状态（定位失败诊断用）
 */
public class NetworkStateUtil {

    /**
     * @return WIFI、2G、3G、4G、5G、MOBILE；无网络时为空串
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager is handled like having no active network.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                // Other transports, such as Ethernet, return the system type name instead of one
                // of the fixed labels.
                return info.getTypeName();
            }
            // Mobile subtypes are grouped by generation; for example NETWORK_TYPE_HSPAP gives
            // "3G", and any subtype not listed gives "MOBILE".
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                default:
                    return "MOBILE";
            }
        } catch (Exception e) {
            // Any exception, such as a SecurityException when the network-state permission is
            // missing, gives the same empty result as being offline.
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isWifiEnabled(Context context) {
        // The application context is used for the Wi-Fi service.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }

    /**
     * 蜂窝数据开关
     */
    public static boolean isMobileDataEnabled(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // From Android O, TelephonyManager reports the data switch directly.
            if (tm != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                return tm.isDataEnabled();
            }
            // Older versions read the global "mobile_data" setting; a missing value defaults to 1
            // and counts as on.
            return Settings.Global.getInt(context.getContentResolver(), "mobile_data", 1) == 1;
        } catch (Exception e) {
            // A lookup failure reports data as off.
            return false;
        }
    }
}
