/*
 * Maps a row of the user table and also acts as a list item that can be marked selected. Static
 * lookups load a user by mobile or by guid. A second constructor builds a partial user from a map
 * of employee fields. Equality and hashing use only the mobile number, so users who share a number
 * count as one in sets and maps, whatever their other fields.
 */
package com.lorsavio.lib.tool.bean;

import androidx.annotation.NonNull;

import com.lorsavio.database.annotation.DatabaseField;
import com.lorsavio.database.annotation.DatabaseTable;
import com.lorsavio.lib.tool.controller.ListItem;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.utils.DateParser;

import java.io.Serializable;
import java.util.Map;

/**
 * 用户信息表，以手机号码为用户的唯一身份标识
 */
@DatabaseTable(tableName = IMUser.TABNAME)
public class IMUser implements Serializable,ListItem {
	
	private static final long serialVersionUID = -6762082087882591416L;
	
	/**
	 * The lookup queries below spell this table name out literally.
	 */
	public static final String TABNAME ="im_user";

	/**用户的guid**/
	@DatabaseField(columnName="guid")
	private String guid;

	/**用户的手机号**/
	@DatabaseField(columnName="mobile")
	private String mobile;

	/**用户所在部门的guid**/
	@DatabaseField(columnName="deptId")
	private String deptGuid;

	/**用户所在部门的名称**/
	@DatabaseField(columnName="deptname")
	private String deptName;
	
	/**用户的名字**/
	@DatabaseField(columnName="name")
	private String name;
	
	/**用户的头像地址**/
	@DatabaseField(columnName="icon")
	private String icon;
	@DatabaseField(columnName="header")
	private String header;
	@DatabaseField(columnName="station_level")
	private int station_level;
	
	/**用于拼音搜索**/
	@DatabaseField(columnName="full_pinyin")
	private String full_pinyin;
	
	
	/**访问记录时间**/
	private String visitTime;
	
	/**
	 * This field, the two selection flags and visitTime have no column annotation, unlike the
	 * mapped fields.
	 */
	private long sortTime;
	
	private boolean alwaysSelected;

	private boolean selected;

	@DatabaseField(columnName="distributor_guid")
	private String distributor_guid;

	@DatabaseField(columnName="role_name")
	private String role_name;
	@DatabaseField(columnName = "ls_store_guid")
	private String ls_store_guid;

	/**人员岗位guid**/
	@DatabaseField(columnName="emp_prop_guid")
	private String emp_prop_guid;
	/**人员岗位名**/
	@DatabaseField(columnName="emp_prop_name")
	private String emp_prop_name;
	/**有无拜访计划**/
	private int hadPlan;

	/**
	 * Looks up by mobile, the same field that equals compares.
	 */
	public static IMUser getUser(String mobile) {
		String sql = "select * from im_user where mobile=?";
		return DatabaseUtil.queryObject(IMUser.class, sql, new String[] { mobile });
	}

	public static IMUser getUserById(String guid) {
		String sql = "select * from im_user where guid=?";
		return DatabaseUtil.queryObject(IMUser.class, sql, new String[] { guid });
	}

	public IMUser(){
		
	}

	/**
	 * Fills only guid, name, mobile, role name and hadPlan, from the keys empId, empName, mobile,
	 * positionName and hadPlan. A null map leaves every field unset. hadPlan is converted from
	 * text by DateParser.parseInt.
	 */
	public IMUser(Map<String, String> empInfo) {
		if (empInfo == null) {
			return;
		}
		guid = empInfo.get("empId");
		name = empInfo.get("empName");
		mobile = empInfo.get("mobile");
		role_name = empInfo.get("positionName");
		hadPlan = DateParser.parseInt(empInfo.get("hadPlan"));
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (IMUser.class != obj.getClass()) {
			return false;
		}
		IMUser other = (IMUser) obj;
		if (this.mobile == null && other.mobile != null) {
			return false;
		}
		if (this.mobile == null || this.mobile.equals(other.mobile)) {
			return true;
		}
		return false;

	}

	public String getDeptGuid(){
		return deptGuid;
	}

	public String getDeptName(){
		return deptName;
	}

	public String getDistributor_guid() {
		return distributor_guid;
	}

	public String getEmp_prop_guid() {
		return emp_prop_guid;
	}

	public String getEmp_prop_name() {
		return emp_prop_name;
	}

	public String getFull_pinyin() {
		return full_pinyin;
	}

	public String getGuid() {
		return guid;
	}

	public int getHadPlan() {
		return hadPlan;
	}

	public String getHeader() {
		return header;
	}

	public String getIcon() {
		return icon;
	}
	
	public String getLs_store_guid() {
		return ls_store_guid;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public String getRole_name() {
		return role_name;
	}

	public long getSortTime(){
		return sortTime;
	}

	public int getStation_level() {
		return station_level;
	}

	/**
	 * Returns the same field as getIcon.
	 */
	public String getUserIcon() {
		return icon;
	}

	public String getVisitTime() {
		return visitTime;
	}

	@Override
	public int hashCode() {
		// Matches equals: the result is 31 + mobile.hashCode(), or 31 when mobile is null, so
		// equal users hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mobile == null) ? 0 : mobile.hashCode());
		return result;
	}

	public boolean isAlwaysSelected(){
		return alwaysSelected;
	}

	public boolean isSelected(){
		return selected;
	}

	public void setAlwaysSelected(boolean alwaysSelected){
		this.alwaysSelected = alwaysSelected;
	}

	public void setDeptGuid(String deptGuid){
		this.deptGuid=deptGuid;
	}

	public void setDeptName(String deptName){
		this.deptName = deptName;
	}

	public void setDistributor_guid(String distributor_guid) {
		this.distributor_guid = distributor_guid;
	}

	public void setEmp_prop_guid(String emp_prop_guid) {
		this.emp_prop_guid = emp_prop_guid;
	}

	public void setEmp_prop_name(String emp_prop_name) {
		this.emp_prop_name = emp_prop_name;
	}

	public void setFull_pinyin(String full_pinyin) {
		this.full_pinyin = full_pinyin;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setHadPlan(int hadPlan) {
		this.hadPlan = hadPlan;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	/**
	 * Returns this so that calls can be chained, as setMobile and setName also do.
	 */
	public IMUser setIcon(String icon) {
		this.icon = icon;
		return this;
	}

	public void setLs_store_guid(String ls_store_guid) {
		this.ls_store_guid = ls_store_guid;
	}

	public IMUser setMobile(String mobile) {
		this.mobile = mobile;
		return this;
	}

	public IMUser setName(String name) {
		this.name = name;
		return this;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public void setSelected(boolean selected){
		this.selected = selected;
	}

	/**
	 * Implements the ListItem method, so list code can set the time used for sorting.
	 */
	@Override
	public void setSortTime(long sortTime){
		this.sortTime = sortTime;
	}

	public void setStation_level(int station_level) {
		this.station_level = station_level;
	}

	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}

	@NonNull
	@Override
	public String toString() {
		// Shows only the name and department name, not the mobile that equality uses.
		return "name:" + name + " deptName:" + deptName;
	}

	/**
	 * Returns the fixed item type 1 for every user.
	 */
	public int getItemType() {
		return 1;
	}
}
