/*
 * Drives the AMap location client behind the Locatable contract and reports results through a
 * LocateCallback. init must run first: it creates the client and registers this object as its
 * listener. startLocate then sets high-accuracy options and starts either a repeating request or a
 * one-shot request, with the locating flag blocking duplicate starts. Each fix arrives in
 * onLocationChanged. There it becomes a LocationInfo; if that info reports an empty locate, an
 * asynchronous reverse geocode fills in the address before the callback is notified. Static
 * helpers turn AMap error codes and location-type codes into Chinese text or into this library's
 * own accuracy codes.
 */
package com.lorsavio.locate.support;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.lorsavio.locate.bean.LocationInfo;

/**
 * Implements interface {@link Locatable} to support amap or gaode technology.
 *
 */
public class AmapLocatable implements Locatable, AMapLocationListener {
    /**
     * Every use of the callback except the geocode listener checks for null; a null callback means
     * single-shot mode and no notifications.
     */
    private LocateCallback callback;
    private AMapLocationClient locationClient;
    private Context context;
    /**
     * True while a request started by startLocate is active; it is cleared by stopLocate, and by
     * each single-shot result in onLocationChanged.
     */
    private boolean locating = false;

    /**
     * 逆地址编译
     *
     * @param point    定位的经纬度
     * @param currInfo 当前定位信息
     */
    private void reverseGeocode(LatLonPoint point, final LocationInfo currInfo) {
        // Only reached from onLocationChanged after it has checked that the callback is non-null,
        // which the listener below relies on.
        GeocodeSearch search = new GeocodeSearch(context);
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {


            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int code) {
                // A null result, or one with an empty address, notifies with the location as it
                // is, without an address.
                if (result != null) {
                    // If the lookup finds no usable text, currInfo keeps whatever address it
                    // already had.
                    String address = result.getRegeocodeAddress().getFormatAddress();
                    if (!TextUtils.isEmpty(address)) {
                        currInfo.setAddress(address);
                    }
                }
                // Notifies even when the lookup fails, so each empty-locate fix still produces
                // exactly one result, with fromCache false.
                AmapLocatable.this.callback.notifyLocateResult(currInfo, false);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                // Do nothing.
            }
        });
        // Searches within 500 metres of the point, with AMap's own coordinate type for the point.
        search.getFromLocationAsyn(new RegeocodeQuery(point, 500, GeocodeSearch.AMAP));
    }

    /**
     * 高德定位错误码描述
     */
    public static String describeErrorCode(int errCode, String errInfo) {
        // Maps the code to a Chinese message. errInfo is appended only for the location-service
        // failure and unknown-error cases, and any unlisted code gives a message that ends with
        // the code itself.
        String describeText;
        switch (errCode) {
            case AMapLocation.LOCATION_SUCCESS:
                describeText = "定位成功";
                break;
            case AMapLocation.ERROR_CODE_INVALID_PARAMETER:
                describeText = "一些重要参数为空，如context";
                break;
            case AMapLocation.ERROR_CODE_FAILURE_WIFI_INFO:
                describeText = "定位失败，由于仅扫描到单个wifi，且没有基站信息。";
                break;
            case AMapLocation.ERROR_CODE_FAILURE_LOCATION_PARAMETER:
                describeText = "获取到的请求参数为空，可能获取过程中出现异常。";
                break;
            case AMapLocation.ERROR_CODE_FAILURE_CONNECTION:
                describeText = "请求服务器过程中的异常，多为网络情况差，链路不通导致";
                break;
            case AMapLocation.ERROR_CODE_FAILURE_PARSER:
                describeText = "请求被恶意劫持，定位结果解析失败。";
                break;
            case AMapLocation.ERROR_CODE_FAILURE_LOCATION:
                describeText = "定位服务返回定位失败:" + errInfo;
                break;
            case AMapLocation.ERROR_CODE_FAILURE_AUTH:
                describeText = "KEY鉴权失败。";
                break;
            case AMapLocation.ERROR_CODE_UNKNOWN:
                describeText = "定位服务发生异常:" + errInfo;
                break;
            case AMapLocation.ERROR_CODE_FAILURE_INIT:
                describeText = "定位初始化时出现异常。";
                break;
            case AMapLocation.ERROR_CODE_SERVICE_FAIL:
                describeText = "定位客户端启动失败。";
                break;
            case AMapLocation.ERROR_CODE_FAILURE_CELL:
                describeText = "定位时的基站信息错误。";
                break;
            case AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION:
                describeText = "缺少定位权限。";
                break;
            case AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP:
                describeText = "定位失败，由于未获得WIFI列表和基站信息，且GPS当前不可用。";
                break;
            case AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES:
                describeText = "GPS定位失败，由于设备当前GPS状态差。";
                break;
            case AMapLocation.ERROR_CODE_FAILURE_SIMULATION_LOCATION:
                describeText = "定位结果被模拟导致定位失败。";
                break;
            case 16:
                describeText = "当前POI检索条件、行政区划检索条件下，无可用地理围栏。";
                break;
            case AMapLocation.ERROR_CODE_AIRPLANEMODE_WIFIOFF:
                describeText = "定位失败，由于手机WIFI功能被关闭同时设置为飞行模式。";
                break;
            case AMapLocation.ERROR_CODE_NOCGI_WIFIOFF:
                describeText = "定位失败，由于手机没插sim卡且WIFI功能被关闭。";
                break;
            case -1:
                describeText = "网络异常，定位请求超时";
                break;
            default:
                describeText = "未知的错误码:" + errCode;
        }
        return describeText;
    }

    @Override
    public void init(Context context, LocateCallback callback) {
        this.callback = callback;
        this.context = context;
        this.locationClient = new AMapLocationClient(context);
        locationClient.setLocationListener(this);
    }

    @Override
    public void startLocate() {
        // A null callback is treated as single-shot mode.
        boolean locateContinuously = this.callback == null ? false : this.callback.isLocateContinuously();

        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // In continuous mode a repeat call does not return early: it republishes the last known
        // location as a cached result (fromCache true) and then re-applies the options and
        // restarts the client anyway.
        if (locateContinuously) {
            if (!this.locating) {
                LocateManager.INSTANCE.log("开启高德持续定位请求");
                this.locating = true;
            } else {
                LocateManager.INSTANCE.log("高德持续定位中，直接返回上次定位结果");
                LocationInfo info = this.callback == null ? null : this.callback.getLastLocation();
                if (info != null && this.callback != null) {
                    this.callback.notifyLocateResult(info, true);
                }
            }
            // 60000 ms, so the client repeats its request every 60 seconds.
            option.setInterval(60000);
            locationClient.setLocationOption(option);
            locationClient.startLocation();


        } else {
            // In single-shot mode a second call while a request is in flight does nothing; the
            // request already running delivers the result.
            if (!this.locating) {
                LocateManager.INSTANCE.log("开启高德单次定位请求");
                this.locating = true;
                option.setOnceLocation(true);
                if (this.callback != null) {
                    // The callback gets a chance to post its cancel plan before the one-shot
                    // request is sent.
                    this.callback.postCancelPlan();
                }
                locationClient.setLocationOption(option);
                locationClient.startLocation();
            } else {
                LocateManager.INSTANCE.log("高德单次定位中，定位结果将合并发布");
            }
        }
    }

    @Override
    public boolean isInitialized() {
        // Reports only whether init has run; stopLocate also works before init because it checks
        // the client for null.
        return locationClient != null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        LocateManager.INSTANCE.log("AmapLocatable onLocationChanged:" + JSON.toJSONString(amapLocation));
        boolean continuously = (this.callback == null) ? false : this.callback.isLocateContinuously();
        // After a single-shot result the flag is cleared and the callback is asked to stop, so the
        // next startLocate sends a fresh request. Continuous mode keeps both running.
        if (!continuously) {
            this.locating = false;
            if (this.callback != null) {
                this.callback.stopLocate();
            }
        }
        if (this.callback != null) {
            LocationInfo info = new LocationInfo(amapLocation, 12);
            // An empty locate defers the notification to the asynchronous reverse geocode;
            // otherwise the info is published right away with fromCache false.
            if (info.isEmptyLocate()) {
                LatLonPoint llp = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                reverseGeocode(llp, info);
            } else {
                this.callback.notifyLocateResult(info, false);
            }
        }
    }

    @Override
    public void stopLocate() {
        // Cleared before the null check, so the flag resets even when init never ran.
        this.locating = false;
        if (locationClient != null) {
            locationClient.stopLocation();
            LocateManager.INSTANCE.log("高德定位api关闭");
        }
    }


    /**
     * Same result as describeErrorCode.
     */
    public static String getErrorInfo(int errCode, String errInfo) {
        return describeErrorCode(errCode, errInfo);
    }

    /**
     * Same result as getLocateTypeName.
     */
    public static String getLocationTypeName(int typeCode) {
        return getLocateTypeName(typeCode);
    }

    /**
     * 精度等级即本方定位类型码：1 GPS、3 Wifi、5 基站、7 缓存、9 离线，数值越小越精确，0 为失败
     */
    public static int getAccuracyLevel(int typeCodeOfAmap) {
        // Same mapping as getLocateTypeCode.
        return getLocateTypeCode(typeCodeOfAmap);
    }

    /**
     * 定位类型的字段名称
     *
     * @param typeCode 高德定位类型码
     * @return 定位类型的字段名称
     */
    public static String getLocateTypeName(int typeCode) {
        // Code 0 means failure. The same-request and fix-cache types both count as cache, and
        // every code not listed falls through to the base-station name.
        String locateName;
        switch (typeCode) {
            case 0:
                locateName = "定位失败";
                break;
            case AMapLocation.LOCATION_TYPE_GPS:
                locateName = "GPS" + "定位";
                break;
            case AMapLocation.LOCATION_TYPE_OFFLINE:
                locateName = "离线定位";
                break;
            case AMapLocation.LOCATION_TYPE_WIFI:
                locateName = "Wifi定位";
                break;
            case AMapLocation.LOCATION_TYPE_SAME_REQ:
            case AMapLocation.LOCATION_TYPE_FIX_CACHE:
                locateName = "缓存定位";
                break;
            default:
                locateName = "基站定位";
        }
        return locateName;
    }

    /**
     * 转换定位类型码
     *
     * @param typeCodeOfAmap 高德定位类型码
     * @return typeCodeMine
     */
    public static int getLocateTypeCode(int typeCodeOfAmap) {
        // Worked cases: a GPS type gives 1, Wifi 3, either cache type 7 and offline 9; 0 stays 0,
        // and any other code, such as a base-station fix, gives 5.
        int mineCode;
        switch (typeCodeOfAmap) {
            case 0:
                mineCode = 0;
                break;
            case AMapLocation.LOCATION_TYPE_GPS:
                mineCode = 1;
                break;
            case AMapLocation.LOCATION_TYPE_OFFLINE:
                mineCode = 9;
                break;
            case AMapLocation.LOCATION_TYPE_WIFI:
                mineCode = 3;
                break;
            case AMapLocation.LOCATION_TYPE_SAME_REQ:
            case AMapLocation.LOCATION_TYPE_FIX_CACHE:
                mineCode = 7;
                break;
            default:
                mineCode = 5;
        }
        return mineCode;
    }

}
