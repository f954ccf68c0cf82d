/*
 * Creates and migrates the local SQLite schema for store, visit, week-plan, alarm and stock data
 * through the DbCallback hooks. onCreate builds every table at its latest shape in one pass.
 * onUpgrade replays versioned steps so that a database at an older version reaches the same shape.
 * Each upgrade block is a separate if on oldVersion, checked in ascending threshold order, so
 * later ALTERs on yum_store_info rely on the earlier block that creates that table.
 */
package com.lorsavio.yum.database;

import android.database.sqlite.SQLiteDatabase;

import com.lorsavio.database.migration.DbCallback;
import com.lorsavio.utils.LogUtil;

public class YumDbCreator implements DbCallback
{
	@Override
	public void onCreate(SQLiteDatabase sqldb) {
		LogUtil.log("Database","YumDbCreator onCreate");
        sqldb.execSQL("CREATE TABLE yum_visititem_info(storeid text,code text,visitid text,endtime text)");
        // Already includes capital, sale_time, image, store_level and dealerId, which onUpgrade
        // adds one ALTER at a time; isVisitStore starts at 0 when an insert leaves it out.
        sqldb.execSQL("CREATE TABLE yum_store_info(guid text,name text,code text,agency_guid text,master text,contact text,lon text,lat text,address text,full_addr text,tenant_id text,data_time text,create_time text,open_time text,operating_state text,trading_area text,closing_date text,closing_cause text,store_area text,hav_store_img text,deposit_amount text,counter_quantity text,backboard_size text,prototype_quantity text,model_quantity text,dsm_guid text,ts_guid text,dsr_guid text,vminister_guid text,vts_guid text,vsm_guid text,vconsultant_guid text,isVisitStore integer default 0,capital text,sale_time text,image text,store_level text,dealerId text)");
        sqldb.execSQL("CREATE TABLE yum_week_plan_info(date text,data text)");
        sqldb.execSQL("CREATE TABLE yum_visit_errorlocate_info(date text,storeid text,lng text,lat text,addr text,type text,distance integer,reason text,time text,checked text)");
        sqldb.execSQL("CREATE TABLE yum_weekplan_alarm_info(requestcode integer primary key,weekofyear text,storeid text,storename text,alarmtime integer)");

        // The composite key allows one row per store_guid, visti_date and association triple; a
        // second insert with the same triple violates the key.
        sqldb.execSQL("CREATE TABLE visit_record(store_guid text,visti_date text,state integer,visit_timemills integer,association integer,primary key(store_guid,visti_date,association))");
        sqldb.execSQL("CREATE TABLE yum_customer_understock_info(customerId text,customerName text)");
        sqldb.execSQL("CREATE TABLE yum_unhandled_alarm_info(hour integer,date text,alerted integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqldb, int oldVersion, int newVersion) {
		LogUtil.log("Database","YumDbCreator onUpgrade");
		if(oldVersion < 25){
	        sqldb.execSQL("CREATE TABLE yum_visititem_info(storeid text,code text,visitid text,endtime text)");
		}
		if(oldVersion < 26){
            // Created without the five later columns; the blocks for 28, 29, 35, 44 and 49 add
            // them, so those blocks must stay after this one.
            sqldb.execSQL("CREATE TABLE yum_store_info(guid text,name text,code text,agency_guid text,master text,contact text,lon text,lat text,address text,full_addr text,tenant_id text,data_time text,create_time text,open_time text,operating_state text,trading_area text,closing_date text,closing_cause text,store_area text,hav_store_img text,deposit_amount text,counter_quantity text,backboard_size text,prototype_quantity text,model_quantity text,dsm_guid text,ts_guid text,dsr_guid text,vminister_guid text,vts_guid text,vsm_guid text,vconsultant_guid text,isVisitStore integer default 0)");
		}
		if(oldVersion < 28){
            sqldb.execSQL("alter table yum_store_info add capital text");
		}
		if(oldVersion < 29){
            sqldb.execSQL("alter table yum_store_info add sale_time text");
		}
		if(oldVersion < 30){
            sqldb.execSQL("CREATE TABLE yum_week_plan_info(date text,data text)");
		}
		if(oldVersion < 31){
            sqldb.execSQL("CREATE TABLE yum_visit_errorlocate_info(date text,storeid text,lng text,lat text,addr text,type text,distance integer,reason text,time text,checked text)");
		}
		if(oldVersion < 35){
			//门店数据添加一个门店照片字段
			sqldb.execSQL("alter table yum_store_info add image text");
		}
		if(oldVersion < 41){
			sqldb.execSQL("CREATE TABLE yum_weekplan_alarm_info(requestcode integer primary key,weekofyear text,storeid text,storename text,alarmtime integer)");
		}
		if(oldVersion < 44){
			sqldb.execSQL("alter table yum_store_info add store_level text");
		}
		if(oldVersion < 46){
			sqldb.execSQL("CREATE TABLE yum_customer_understock_info(customerId text,customerName text)");
		}
		if(oldVersion < 49){
			sqldb.execSQL("alter table yum_store_info add dealerId text");
		}
		if(oldVersion < 54){
			sqldb.execSQL("CREATE TABLE yum_unhandled_alarm_info(hour integer,date text,alerted integer)");
		}
		if(oldVersion < 66){
			// SQLite's ALTER TABLE cannot add a primary key, so the table is dropped and rebuilt
			// with the composite key, and any existing visit rows are lost.
			sqldb.execSQL("drop table visit_record");
			sqldb.execSQL("CREATE TABLE visit_record(store_guid text,visti_date text,state integer,visit_timemills integer,association integer,primary key(store_guid,visti_date,association))");
		}
	}

}
