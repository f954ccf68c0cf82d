/*
 * Builds map marker options at a given point, optionally with a custom icon.
 */
package com.lorsavio.lib.tool.map.overlay;

import android.content.Context;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

/**
 * 高德地图标记
 */
public class MarkerOptionsUtil {

    /**
     * @param icon 标记图标，为null时用地图默认图标
     */
    public static MarkerOptions createMarkerOptions(Context context, LatLng latLng, BitmapDescriptor icon) {
        MarkerOptions options = new MarkerOptions();
        options.position(latLng);
        // Anchors the icon's bottom centre on the point, so a pin's tip sits on the location.
        options.anchor(0.5f, 1.0f);
        if (icon != null) {
            options.icon(icon);
        }
        return options;
    }
}
