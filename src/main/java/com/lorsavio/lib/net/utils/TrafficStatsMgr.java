/*
 * Tracks this app's network traffic per day in the traffic_stats table. recordTraffic reads the
 * app's cumulative UID byte count. For today's optime row it adds the growth since last_traffic to
 * delta_traffic; if there is no row yet, it inserts the day's first one. getDeltaTraffic records
 * first and then sums delta_traffic over rows whose shutdowntime lies between the period start and
 * now. clearExpiredTraffic deletes older rows, but only on the day the period starts.
 */
package com.lorsavio.lib.net.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.text.TextUtils;

import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.lib.tool.util.ClockUtil;
import com.lorsavio.utils.DateParser;
import com.lorsavio.utils.DateUtil;

import java.util.List;
import java.util.Map;

public class TrafficStatsMgr
{
	/**
	 * 清除统计起始时间之前的流量记录
	 */
	public static void clearExpiredTraffic()
	{
		// The delete runs only when today equals the period start date; on any other day this
		// method does nothing.
		String optime = DateUtil.getToday();
		String startDate = DateUtil.getPeriodStart();
		if(optime.equals(startDate))
		{
			String sql = "delete from traffic_stats  where shutdowntime<?";
			long shutdowntime = DateUtil.toMillis(startDate);
			String[] args = {""+shutdowntime};
			DatabaseUtil.execSql(sql, args);
		}
	}
	
	/**
	 * 获取应用的流量时间段流量总和
	 */
	public static long getDeltaTraffic(Context context)
	{
		long deltaTraffic = 0;
		try
		{
			//保存流量
			recordTraffic(context, true);
			// Both bounds are exclusive, so a row stamped exactly at the period start is not
			// counted.
			String sql = "select sum(delta_traffic) delta_traffic from traffic_stats where shutdowntime>? and shutdowntime<? ";
			long starttime = DateUtil.toMillis(DateUtil.getPeriodStart());
			String[] args = {""+starttime, ""+ClockUtil.now()};
			Map<String, String> map = DatabaseUtil.queryMap(sql, args);
			// SUM over no rows gives an empty value, so an empty period, like a missing map,
			// returns 0.
			if(map != null && !TextUtils.isEmpty(map.get("delta_traffic")))
			{
				deltaTraffic = DateParser.toLong(map.get("delta_traffic"));
			}
		}
		catch (Exception e)
		{
			deltaTraffic = 0;
			e.printStackTrace();
		}
		return deltaTraffic;
	}
	
	/**
	 * 
	 * 获取本项目的流量
	 * 
	 * @param context
	 * @return
	 */
	private static long getUidTraffic(Context context)
	{
		// Scans installed packages for this app's package name, but only among those requesting
		// INTERNET, so an app without that permission gets 0. TrafficStats counts bytes since boot
		// and returns a negative value when per-UID stats are unsupported; the check below turns
		// that case into 0.
		long upload = 0;
		long download = 0;
		try
		{
			boolean isSupportCheckData = false;
			boolean isContainInternet = false;
			
			PackageManager pm = context.getPackageManager();
			PackageInfo pi;
			
			String packageName = context.getPackageName();
			
			List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS | PackageManager.GET_UNINSTALLED_PACKAGES);
			for (int i = 0; i < packages.size(); i++)
			{
				isContainInternet = false;
				pi = packages.get(i);
				String[] permissions = pi.requestedPermissions;
				if (permissions != null && permissions.length > 0)
				{
					for (String permission : permissions)
					{
						if (Manifest.permission.INTERNET.equals(permission))
						{
							isContainInternet = true;
							break;
						}
					}
					
					if (!isContainInternet)
					{
						continue;
					}
					if (pi.packageName.equals(packageName))
					{
						int uid = pi.applicationInfo.uid;
						download = TrafficStats.getUidRxBytes(uid);
						upload = TrafficStats.getUidTxBytes(uid);
						isSupportCheckData = true;
						break;
					}
				}
			}
			
			
			if(!isSupportCheckData){
				return 0;
			}
			
			if (download >= 0 && upload >= 0)
			{
				return download + upload;//总流量
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return 0;
	}
	
	/**
	 * 记录应用从上次到现在的流量
	 */
	public static void recordTraffic(Context context, boolean isRecord)
	{
		try
		{
			// currentTraffic is the app's total received plus sent bytes as returned by
			// getUidTraffic.
			long currentTraffic = getUidTraffic(context);
			
			String sql = "select * from traffic_stats where optime=? ";
			String[] selectionArgs = {DateUtil.getToday()};
			Map<String, String> map = DatabaseUtil.queryMap(sql, selectionArgs);
			if(map != null)
			{
				String updateSql = null;
				String last_traffic = map.get("last_traffic");
				String delta_traffic = map.get("delta_traffic");
				// A row with an empty last_traffic or delta_traffic is left unchanged.
				if(!TextUtils.isEmpty(last_traffic) && !TextUtils.isEmpty(delta_traffic))
				{
					long last = DateParser.toLong(last_traffic);
					long delta = DateParser.toLong(delta_traffic);
					// UID counters restart at reboot, so the current value can drop below
					// last_traffic. For example, last 5,000 and current 7,000 add 2,000 to delta,
					// while current 1,000 after a reboot adds 0.
					long diff = currentTraffic - last;
					if(diff < 0)
					{
						diff = 0;
					}
					//保存流量
					if(isRecord)
					{
						updateSql = "update traffic_stats set delta_traffic=?,last_traffic=?,shutdowntime=? where optime=?";
						Object args[] = {delta+diff, currentTraffic, ClockUtil.now(), DateUtil.getToday()};
						DatabaseUtil.execSql(updateSql, args);
					}
					else
					{
						//不记录当前流量时,将last_traffic置0
						updateSql = "update traffic_stats set delta_traffic=?,last_traffic=?,shutdowntime=? where optime=?";
						// With isRecord false the accumulated delta is kept but last_traffic is
						// stored as 0, so the next call counts the whole current counter as new
						// traffic.
						Object args[] = {(delta+diff), 0, ClockUtil.now(), DateUtil.getToday()};
						DatabaseUtil.execSql(updateSql, args);
					}
				}
			}
			else
			{
				//当天首次记录
				String insertSql = "insert into traffic_stats (last_traffic,delta_traffic,optime,shutdowntime) values(?,?,?,?)";
				// A new day's row takes the current counter as its baseline with delta 0, so
				// traffic before the day's first record is not added to that day.
				Object[] args = {currentTraffic, 0, DateUtil.getToday(), ClockUtil.now()};
				DatabaseUtil.execSql(insertSql, args);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
}
