/*
 * Static helpers for geographic points: a spherical distance in metres between two
 * latitude/longitude pairs, checks that reject coordinates at or below 10 or an empty address, and
 * a test of a point against a geohash cell and its neighbours. Each String variant parses its
 * inputs with DateParser.parseDouble and delegates to the double variant, so both share the same
 * thresholds and results.
 */
package com.lorsavio.locate.util;

import android.text.TextUtils;

import com.amap.api.location.DPoint;
import ch.hsr.geohash.GeoHash;
import ch.hsr.geohash.WGS84Point;
import com.lorsavio.utils.DateParser;

public class LocationUtil {
	public LocationUtil(){}

    /*
    将两点换算为单位球面上的坐标，由两点弦长求球面距离(米)
    */
    private static double haversineDistance(DPoint p1, DPoint p2){
        // Radius that turns the central angle on the unit sphere into metres.
        double R = 6371000.7899272;

        // Multiplying by this factor (pi/180) converts degrees to radians; the unit-vector
        // components built below are cos(lat)cos(lon), cos(lat)sin(lon) and sin(lat).
        double sdlong = p1.getLongitude() * 0.01745329251994329, edlong = p2.getLongitude()*0.01745329251994329;
        double sdlat = p1.getLatitude() * 0.01745329251994329 , edlat = p2.getLatitude()*0.01745329251994329;
        double cdlong = Math.cos(sdlong);
        double sdlog = Math.sin(sdlong);
        double cdlat = Math.cos(sdlat);
        double sdlat1 = Math.sin(sdlat);
        double cedlong = Math.cos(edlong);
        double sedlog = Math.sin(edlong);
        double cedlat = Math.cos(edlat);
        double sedlat1 = Math.sin(edlat);
        double[] start_xyz = new double[3];
        double[] end_xyz = new double[3];
        start_xyz[0] = cdlong*cdlat;
        start_xyz[1] = sdlog*cdlat;
        start_xyz[2] = sdlat1;

        end_xyz[0] = cedlong*cedlat;
        end_xyz[1] = sedlog*cedlat;
        end_xyz[2] = sedlat1;

        double distance = 0.0;
        distance = Math.sqrt((start_xyz[0] - end_xyz[0]) * (start_xyz[0] - end_xyz[0])
                + (start_xyz[1] - end_xyz[1]) * (start_xyz[1] - end_xyz[1])
                + (start_xyz[2] - end_xyz[2]) * (start_xyz[2] - end_xyz[2]));
        // A chord of length c on the unit sphere spans a central angle of 2*asin(c/2); for two
        // antipodal points c is 2, asin(1) is pi/2, and the result is R*pi, half the
        // circumference.
        return R * Math.asin(distance / 2) * 2;
    }


    /*
    根据两个经纬度获取距离，任一坐标为0或计算出错时返回Integer.MAX_VALUE
    */
    public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
        // A zero in any coordinate counts as missing and yields Integer.MAX_VALUE as a sentinel
        // distance, as does any exception while building the points.
        if (0 == lat1 || 0 == lon1||0==lat2||0==lon2)return Integer.MAX_VALUE;
        try {
            DPoint dp1 = new DPoint(lat1, lon1);
            DPoint dp2 = new DPoint(lat2, lon2);
            return  haversineDistance(dp1,dp2);
        }catch(Exception e){
            e.printStackTrace();
            return Integer.MAX_VALUE;
        }


    }
    
    /**
     * 根据两个经纬度字符串求距离
     */
    public static double getDistanceFromStrings(String x1,String y1, String x2, String y2)
    {
    	// The first string of each pair becomes the latitude and the second the longitude,
    	// matching the parameter order of getDistance.
    	return getDistance(DateParser.parseDouble(x1),DateParser.parseDouble(y1),DateParser.parseDouble(x2),DateParser.parseDouble(y2));
    }
    
    /**
	 * 判断当前的地址信息是否不可用
	 * @param longitude   	经度值
	 * @param latitude  	纬度值
	 * @param address		定位返回的地址信息(可为null)
	 * @return 不可用返回true,否则返回false
	 */
	public static boolean isUnusableLocation(double longitude, double latitude,String address)
	{
		// Rejects a point when either coordinate is at most 10, so zero or unset values fail, or
		// when the address is empty or equals the fixed placeholder text.
		return longitude<=10||latitude<=10||TextUtils.isEmpty(address)||address.equals("暂时无法获取地址,请刷新再试");
		
	}
	
	public static boolean isUnusableLocationText(String longitude, String latitude,String address)
	{
		// Checks the address before parsing, so an empty address returns true whatever the
		// coordinates are.
		if(TextUtils.isEmpty(address))return true;
		return isUnusableLocation(DateParser.parseDouble(longitude), DateParser.parseDouble(latitude),address);
	}
	
	public static boolean isOutsideGeoHash(double longitude, double latitude, String geoHash)
	{
		try
		{
			// Counts how many of the nine cells, the given cell plus its adjacent cells, do not
			// contain the point; the method returns false only when all nine miss it, and true
			// when at least one holds it.
			int count=0;
			WGS84Point wgs84Point  = new WGS84Point(latitude,longitude);
			GeoHash geoHashObj = GeoHash.fromGeohashString(geoHash);
			if(!geoHashObj.contains(wgs84Point))
			{
				count+=1;
			}
			GeoHash[] adjacentList=geoHashObj.getAdjacent();
			for(GeoHash tgh:adjacentList)
			{
				if(!tgh.contains(wgs84Point))
				{
					count+=1;
				}
			}
			return count==9?false:true;
		}
		catch(Exception e)
		{
			// A geohash string that cannot be parsed, or any other exception, yields false.
			e.printStackTrace();
			return false;
		}
		
	}
	/**
	 * 统计给定GeoHash区域及其8个相邻区域中不包含该定位点的个数，9个区域都不包含时返回false，否则返回true
	 */
	public static boolean isOutsideGeoHashText(String longitude, String latitude,String geoHash)
	{
		return isOutsideGeoHash(DateParser.parseDouble(longitude), DateParser.parseDouble(latitude), geoHash);
	}

	public static boolean isValidLocationText(String longitude, String latitude)
	{
		// Uses the same threshold, strictly above 10 for both values, as isValidLocation.
		double x=DateParser.parseDouble(longitude);
		double y=DateParser.parseDouble(latitude);
		return x>10&&y>10;
	}
	
	public static boolean isValidLocation(double longitude, double latitude)
	{
		return longitude>10&&latitude>10;
	}
}
