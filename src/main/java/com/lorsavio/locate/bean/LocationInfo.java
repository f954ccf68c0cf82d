/*
 * Holds one location fix, from the AMap SDK or from plain latitude/longitude text, as a
 * serializable value object. Coordinates are kept as strings and parsed on demand. Either
 * constructor fills the fields, derives a geohash, address text and the hasDetailAddr flag from
 * the coordinates' validity, and then logs the whole object through LocateManager as JSON.
 * Accessors then read it, with getLat, getLng and getGeohash normalising values on the way out,
 * and clone gives callers an independent copy.
 */
package com.lorsavio.locate.bean;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import ch.hsr.geohash.GeoHash;
import com.lorsavio.locate.support.AmapLocatable;
import com.lorsavio.locate.support.LocateManager;
import com.lorsavio.locate.util.LocationUtil;
import com.lorsavio.utils.DateParser;
import com.lorsavio.utils.JsonUtil;
import com.lorsavio.utils.StringUtil;

import java.io.Serializable;

public class LocationInfo implements Serializable, Cloneable {
    private static final String TAG = "LocationInfo";
    /**
     * Alternative value for the tag field; every new instance starts tagged TAG_MAIN.
     */
    public static final String TAG_DELAYED = "TAG_DELAYED";
    public static final String TAG_MAIN = "TAG_MAIN";
    /**
     * Fixed so that previously serialized instances still deserialize; changing it or field types
     * breaks reading them back.
     */
    private static final long serialVersionUID = 5530064069958369638L;
    private int accuracyLevel;
    private String address;
    private long checkTime;
    private String city;
    private String cityCode;
    private double direction;
    private String district;
    private int errorCode;
    private String errorCodeStr;
    private boolean hasDetailAddr;
    private String lat;
    private String lng;
    private String poi;
    private String province;
    private String street;
    private String time;
    private float speed = 0.0f;
    /**
     * Stays -1 unless the AMap constructor or setRadius supplies an accuracy.
     */
    private float radius = -1.0f;
    private String geohash;
    private String type;
    private int typeNum;
    private String tag = TAG_MAIN;
    private String locationDetail;
    /**
     * 0 for instances built without AMap data, 1 after the AMap constructor; isGpsLocate branches
     * on it.
     */
    private int locatableType = 0;
    private double sumMileage;//历史里程

    public LocationInfo() {
    }

    public LocationInfo(String lat, String lng, String address) {
        this(lat, lng, address, 12);
    }

    /**
     * The geohash length passes to the library unclamped here, unlike the AMap constructor, which
     * forces it into 1..12.
     */
    public LocationInfo(String lat, String lng, String address, int length) {
        this.lat = lat;
        this.lng = lng;
        this.address = address;
        // time is the same millisecond value as text, so fetchCheckTime and getTimeMills agree for
        // freshly built objects.
        checkTime = System.currentTimeMillis();
        time = String.valueOf(checkTime);
        if (LocationUtil.isValidLocationText(lat, lng)) {
            geohash = GeoHash.geoHashStringWithCharacterPrecision(DateParser.parseDouble(lat), DateParser.parseDouble(lng), length);
            // With valid coordinates but no address, the address is synthesized from the raw
            // lng/lat text and hasDetailAddr stays false.
            if (StringUtil.isEmpty(this.address)) {
                hasDetailAddr = false;
                this.address = "经度:" + lng + ",纬度:" + lat;
            } else {
                hasDetailAddr = true;
            }
        } else {
            // Invalid coordinates leave geohash null and replace any given address with a fixed
            // placeholder message.
            hasDetailAddr = false;
            this.address = "暂时无法获取地址,请刷新再试";
        }
        // Logged last so the JSON from toString reflects every field set above.
        String msg = "定位结果:" + this.toString();
        LocateManager.INSTANCE.log(msg);
    }

    public LocationInfo(AMapLocation aMapLocation, int length) {
        locatableType = 1;
        errorCode = aMapLocation.getErrorCode();
        locationDetail = aMapLocation.getLocationDetail();
        errorCodeStr = AmapLocatable.getErrorInfo(errorCode, locationDetail);
        double latitude = aMapLocation.getLatitude();
        double longitude = aMapLocation.getLongitude();
        lng = String.valueOf(longitude);
        lat = String.valueOf(latitude);
        typeNum = aMapLocation.getLocationType();
        type = AmapLocatable.getLocationTypeName(typeNum);
        accuracyLevel = AmapLocatable.getAccuracyLevel(typeNum);
        radius = aMapLocation.getAccuracy();
        speed = aMapLocation.getSpeed();
        city = aMapLocation.getCity();
        street = aMapLocation.getStreet();
        district = aMapLocation.getDistrict();
        province = aMapLocation.getProvince();
        checkTime = System.currentTimeMillis();
        time = String.valueOf(checkTime);
        address = aMapLocation.getAddress();
        cityCode = aMapLocation.getCityCode();
        // A failed fix zeroes the text coordinates; later validity checks run on this text, while
        // the geohash below still uses the raw doubles.
        if (errorCode != AMapLocation.LOCATION_SUCCESS) {
            lat = "0";
            lng = "0";
        }
        // The address is tested first, so a non-empty address is still required even when the
        // coordinates are valid; both failure branches set the same placeholder.
        if (StringUtil.isEmpty(address)) {
            hasDetailAddr = false;
            this.address = "暂时无法获取地址,请刷新再试";
        } else if (LocationUtil.isValidLocationText(lat, lng)) {
            // Lengths outside 1..12 fall back to 12, e.g. 0 or 20 both produce a 12-character
            // hash.
            if (length <= 0 || length > 12) {
                length = 12;
            }
            geohash = GeoHash.geoHashStringWithCharacterPrecision(latitude, longitude, length);
            hasDetailAddr = true;
        } else {
            hasDetailAddr = false;
            this.address = "暂时无法获取地址,请刷新再试";
        }
        String msg = "高德定位结果:" + this.toString();
        LocateManager.INSTANCE.log(msg);
    }

    /**
     * 优先返回checkTime，未设置时解析time
     */
    public long fetchCheckTime() {
        // A zero or negative checkTime, as on instances built with the no-arg constructor, means
        // "unset", so the text time is parsed instead.
        if (checkTime > 0) {
            return checkTime;
        }
        return DateParser.parseTime(time);
    }

    public int getAccuracyLevel() {
        return accuracyLevel;
    }

    public String getAddress() {
        return address;
    }

    public long getCheckTime() {
        return checkTime;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public double getDirection() {
        return direction;
    }

    public String getDistrict() {
        return district;
    }

    public double getDoubleLat() {
        return DateParser.parseDouble(lat);
    }

    public double getDoubleLng() {
        return DateParser.parseDouble(lng);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorCodeStr() {
        return errorCodeStr;
    }

    /**
     * Truncates the stored hash to a coarser cell; with a 12-character hash, length 5 returns its
     * first 5 characters, while 0, 13 or any length at or beyond the hash's own length returns it
     * whole.
     */
    public String getGeohash(int length) {
        if (geohash == null) {
            return null;
        }
        if (length > 0 && length <= 12) {
            if (length < geohash.length()) {
                return geohash.substring(0, length);
            }
        }
        return geohash;
    }

    public String getGeohash() {
        return geohash;
    }

    /**
     * Any value below 0.01, negatives included, and any text Double.parseDouble rejects, null
     * included, comes back as "0".
     */
    public String getLat() {
        try {
            double value = Double.parseDouble(lat);
            if (value < 0.01) {
                return "0";
            }
        } catch (Exception e) {
            return "0";
        }
        return lat;
    }

    /**
     * Same normalisation as getLat: values below 0.01 or unparsable text yield "0".
     */
    public String getLng() {
        try {
            double value = Double.parseDouble(lng);
            if (value < 0.01) {
                return "0";
            }
        } catch (Exception e) {
            return "0";
        }
        return lng;
    }

    public int getLocatableType() {
        return locatableType;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public String getPoi() {
        return poi;
    }

    public String getProvince() {
        return province;
    }

    public float getRadius() {
        return radius;
    }

    public float getSpeed() {
        return speed;
    }

    public String getStreet() {
        return street;
    }

    public double getSumMileage() {
        return sumMileage;
    }

    public String getTag() {
        return tag;
    }

    public String getTime() {
        return time;
    }

    /**
     * Unlike fetchCheckTime, always parses the text time and ignores checkTime.
     */
    public long getTimeMills() {
        return DateParser.parseTime(time);
    }

    public String getType() {
        return type;
    }

    public int getTypeNum() {
        return typeNum;
    }

    /**
     * Judged on the current lat, lng and address text, so setters or the placeholder address
     * written by the constructors affect the result.
     */
    public boolean isEmptyLocate() {
        return LocationUtil.isUnusableLocationText(lat, lng, address);
    }

    /**
     * Instances never filled from AMap are not treated as GPS fixes. For AMap data, the SDK's GPS
     * type constant decides. Any other locatable type compares typeNum with 61.
     */
    public boolean isGpsLocate() {
        if (locatableType == 0) {
            return false;
        }
        if (locatableType == 1) {
            return typeNum == AMapLocation.LOCATION_TYPE_GPS;
        }
        return typeNum == 61;
    }

    public boolean isHasDetailAddr() {
        return hasDetailAddr;
    }

    public void setAccuracyLevel(int accuracyLevel) {
        this.accuracyLevel = accuracyLevel;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setDirection(double direction) {
        this.direction = direction;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * Stored as String.valueOf text, so getDoubleLat reparses it and getLat applies its 0.01
     * floor.
     */
    public void setDoubleLat(double lat) {
        this.lat = String.valueOf(lat);
    }

    public void setDoubleLng(double lng) {
        this.lng = String.valueOf(lng);
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorCodeStr(String errorCodeStr) {
        this.errorCodeStr = errorCodeStr;
    }

    public void setGeohash(String geohash) {
        this.geohash = geohash;
    }

    public void setHasDetailAddr(boolean hasDetailAddr) {
        this.hasDetailAddr = hasDetailAddr;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLocatableType(int locatableType) {
        this.locatableType = locatableType;
    }

    public void setLocationDetail(String locationDetail) {
        this.locationDetail = locationDetail;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setSumMileage(double sumMileage) {
        this.sumMileage = sumMileage;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeNum(int typeNum) {
        this.typeNum = typeNum;
    }

    /**
     * Serializes the whole object through JsonUtil; the constructors use this for their log line.
     */
    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }

    @NonNull
    @Override
    public LocationInfo clone() {
        // Shallow copy; every field is a primitive or a String, so the copy shares no mutable
        // state with the original.
        try {
            return (LocationInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // On failure the stack trace is printed and a blank instance is returned, never null,
            // matching @NonNull.
            e.printStackTrace();
        }
        return new LocationInfo();
    }

    /**
     * Static twin of getGeohash(int) for a hash held elsewhere: null stays null, and lengths 1..12
     * shorter than the hash truncate it.
     */
    public static String getGeohash(String srcHash, int length) {
        if (srcHash == null) {
            return null;
        }
        if (length > 0 && length <= 12) {
            if (length < srcHash.length()) {
                return srcHash.substring(0, length);
            }
        }
        return srcHash;
    }
}
