/*
 * Shows the current address, and a marker on an AMap map when the map view could be created, each
 * time startLocate gets a result from LocateManager. The result is moved to the UI thread and
 * stored in location. From there it drives the address text, the map, the listener and every
 * getter. The host must forward its lifecycle calls (onCreate, onResume, onPause,
 * onSaveInstanceState, onDestroy) to this view for the map view. Tapping the map opens the
 * position in another map app while canClickMapJump allows it.
 */
package com.lorsavio.lib.component.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.lorsavio.lib.component.R;
import com.lorsavio.locate.bean.LocationInfo;
import com.lorsavio.locate.support.LocateManager;
import com.lorsavio.locate.support.LocationReceiver;

/**
 * 定位控件：地图上标出当前位置并显示地址，点"重新定位"再次定位
 */
public class LocateFrameView extends FrameLayout {

    public interface AfterLocateListener {
        void onLocated(LocationInfo locationInfo);
    }

    private MapView mapView;
    private TextView addressView;
    private AfterLocateListener mListener;
    /**
     * Last received result; it is null until the first locate finishes, and each string getter
     * returns "" while it is null.
     */
    private LocationInfo location;
    /**
     * Set when any result arrives, even an empty one; this is how isLocateFailed tells a failed
     * locate from one not yet done.
     */
    private boolean located;
    private boolean canClickMapJump = true;

    public LocateFrameView(Context context) {
        this(context, null);
    }

    public LocateFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.component_locate_frame_view, this, true);
        addressView = findViewById(R.id.locate_address);
        FrameLayout mapContainer = findViewById(R.id.locate_map_container);
        // Any Throwable, errors included, is caught while creating the map view, and every later
        // map call checks mapView for null.
        try {
            mapView = new MapView(context);
            mapContainer.addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } catch (Throwable e) {
            // 地图不可用时只显示地址
            mapView = null;
            mapContainer.setVisibility(GONE);
        }
        findViewById(R.id.locate_refresh).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLocate();
            }
        });
        mapContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openInMapApp();
            }
        });
    }

    private void openInMapApp() {
        // Does nothing until a non-empty result is stored, or while jumping is turned off.
        if (!canClickMapJump || location == null || isLocationEmpty()) {
            return;
        }
        // Builds a URI of the form geo:lat,lng?q=address with the address URL-encoded. A failure
        // to start an activity, such as no app handling the URI, is only logged.
        Uri uri = Uri.parse("geo:" + location.getLat() + "," + location.getLng() + "?q=" + Uri.encode(getmAddr()));
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setmListener(AfterLocateListener listener) {
        this.mListener = listener;
    }

    public void setCanClickMapJump(boolean canClickMapJump) {
        this.canClickMapJump = canClickMapJump;
    }

    public void startLocate() {
        addressView.setText("正在定位...");
        LocateManager.INSTANCE.startMainLocationClient(new LocationReceiver() {
            @Override
            public void onReceive(final LocationInfo info) {
                Runnable show = new Runnable() {
                    @Override
                    public void run() {
                        onLocated(info);
                    }
                };
                // The callback's thread is not assumed: the result is always applied on the UI
                // thread, through the Activity when there is one, otherwise through this view's
                // message queue.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).runOnUiThread(show);
                } else {
                    post(show);
                }
            }
        });
    }

    private void onLocated(LocationInfo info) {
        located = true;
        location = info;
        // Empty results still reach the listener below, so callers should check isLocationEmpty or
        // isLocateFailed.
        if (isLocationEmpty()) {
            addressView.setText("定位失败，请重新定位");
        } else {
            addressView.setText(getmAddr());
            if (mapView != null) {
                AMap map = mapView.getMap();
                LatLng latLng = new LatLng(info.getDoubleLat(), info.getDoubleLng());
                // Removes the previous marker so only the latest position is shown, centered at
                // zoom level 16.
                map.clear();
                map.addMarker(new MarkerOptions().position(latLng));
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                // Registered only after a non-empty result; openInMapApp still repeats its own
                // checks on each tap.
                map.setOnMapClickListener(new AMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng point) {
                        openInMapApp();
                    }
                });
            }
        }
        if (mListener != null) {
            mListener.onLocated(info);
        }
    }

    /**
     * 还没有定位结果
     */
    public boolean isNotLocated() {
        return !located;
    }

    /**
     * 已定位但没有得到位置
     */
    public boolean isLocateFailed() {
        return located && isLocationEmpty();
    }

    public boolean isLocationEmpty() {
        return location == null || location.isEmptyLocate();
    }

    public String getmAddr() {
        if (location == null) {
            return "";
        }
        String addr = location.getAddress();
        return TextUtils.isEmpty(addr) ? "" : addr;
    }

    public String getmLat() {
        // The raw string from the result; the map itself uses the double form.
        return location == null ? "" : location.getLat();
    }

    public String getmLng() {
        return location == null ? "" : location.getLng();
    }

    public String getProvince() {
        return location == null ? "" : location.getProvince();
    }

    public String getCity() {
        return location == null ? "" : location.getCity();
    }

    public String getDistrict() {
        return location == null ? "" : location.getDistrict();
    }

    /**
     * Each lifecycle method and its on-prefixed twin do the same thing, and each one is skipped
     * when the map view could not be created.
     */
    public void createMap(Bundle savedInstanceState) {
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        createMap(savedInstanceState);
    }

    public void resumeMap() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    public void onResume() {
        resumeMap();
    }

    public void pauseMap() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    public void onPause() {
        pauseMap();
    }

    public void saveMapState(Bundle outState) {
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        saveMapState(outState);
    }

    public void destroyMap() {
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    public void onDestroy() {
        destroyMap();
    }
}
