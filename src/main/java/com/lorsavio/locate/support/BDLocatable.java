/*
 * Drives the Baidu LocationClient behind the Locatable contract, in step with the AMap version.
 * init creates the client and registers one inner listener. startLocate asks for an address, GPS,
 * high accuracy, gcj02 coordinates and a Wifi cache timeout, then starts either a repeating or a
 * one-shot request; the locating flag guards against duplicate starts. The listener turns each
 * BDLocation into a LocationInfo built from string latitude, longitude and address. It tags the
 * info as type 2 and publishes it with fromCache false.
 */
package com.lorsavio.locate.support;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lorsavio.locate.bean.LocationInfo;

/**
 * Implements interface {@link Locatable} to support baidu technology.
 *
 */
public class BDLocatable implements Locatable {
    private LocationClient locationClient;
    private LocateCallback callback;
    /**
     * Set when a request starts; cleared by stopLocate and by each single-shot result in the
     * listener.
     */
    private boolean locating = false;
    /**
     * Created with the object so that the same instance is registered in init.
     */
    private MyLocationListener listener = new MyLocationListener();

    @Override
    public void init(Context context, LocateCallback callback) {
        this.callback = callback;
        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(listener);
    }

    @Override
    public void startLocate() {
        // A null callback is treated as single-shot mode.
        boolean locateContinuously = this.callback == null ? false : this.callback.isLocateContinuously();

        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02"); // 使用高德地图的坐标系
        // 5 * 60 * 1000 = 300000 ms, i.e. five minutes.
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        // A repeat call in continuous mode republishes the last location as cached and still
        // restarts the client with the same options.
        if (locateContinuously) {
            if (!this.locating) {
                LocateManager.INSTANCE.log("开启百度持续定位请求");
                this.locating = true;
            } else {
                LocateManager.INSTANCE.log("百度持续定位中，直接返回上次定位结果");
                LocationInfo info = this.callback == null ? null : this.callback.getLastLocation();
                if (info != null && this.callback != null) {
                    this.callback.notifyLocateResult(info, true);
                }
            }
            // 60000 ms between repeated fixes.
            option.setScanSpan(60000);
            locationClient.setLocOption(option);
            locationClient.start();

        } else {
            // A second single-shot call while one is in flight is dropped; the pending request
            // supplies the result.
            if (!this.locating) {
                LocateManager.INSTANCE.log("开启百度单次定位请求");
                this.locating = true;
                option.setOnceLocation(true);
                if (this.callback != null) {
                    this.callback.postCancelPlan();
                }
                locationClient.setLocOption(option);
                locationClient.start();
            } else {
                LocateManager.INSTANCE.log("百度单次定位中，定位结果将合并发布");
            }
        }
    }

    @Override
    public boolean isInitialized() {
        return locationClient != null;
    }

    /**
     * 定位结果监听
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            LocateManager.INSTANCE.log("BDLocatable onReceiveLocation:" + JSON.toJSONString(location));
            boolean continuously = (BDLocatable.this.callback == null) ? false : BDLocatable.this.callback.isLocateContinuously();
            // A single-shot result clears the flag and asks the callback to stop, so the next
            // startLocate sends a fresh request.
            if (!continuously) {
                BDLocatable.this.locating = false;
                if (BDLocatable.this.callback != null) {
                    BDLocatable.this.callback.stopLocate();
                }
            }
            // A null location is dropped without notification, but in single-shot mode the stop
            // above has already happened.
            if (BDLocatable.this.callback != null && location != null) {
                // 百度坐标已按gcj02返回，locatableType 2 表示百度；无地址时LocationInfo以经纬度文字作地址
                LocationInfo info = new LocationInfo(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), location.getAddrStr());
                info.setLocatableType(2);
                BDLocatable.this.callback.notifyLocateResult(info, false);
            }
        }
    }


    @Override
    public void stopLocate() {
        // Cleared even when init never ran; the client is stopped only if it exists.
        this.locating = false;
        if (locationClient != null) {
            locationClient.stop();
            LocateManager.INSTANCE.log("百度定位api关闭");
        }
    }
}
