/*
 * Maps rows of the t_meun_config table to menu entries and offers static lookups by guid, action,
 * name and role through DatabaseUtil. Each lookup either tests whether a matching row exists or
 * loads the matching rows as MenuItem beans. The class also works as its own Comparator, ordering
 * entries by position. The children, unread and update-flag fields carry no @DatabaseField
 * annotation, so callers fill them in after loading.
 */
package com.lorsavio.lib.tool.bean;

import android.text.TextUtils;

import com.lorsavio.database.annotation.DatabaseField;
import com.lorsavio.database.annotation.DatabaseTable;
import com.lorsavio.lib.tool.database.DatabaseUtil;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

@DatabaseTable(tableName="t_meun_config")
public class MenuItem implements Comparator<Object>,Serializable{

	/**
	 * Loads the single row whose guid matches and returns its name. If queryBean yields null, the
	 * result is null rather than an exception.
	 */
	public static String fetchMenuName(String guid){
			MenuItem item =  DatabaseUtil.queryBean(MenuItem.class,"select * from t_meun_config where guid=?", new String[]{guid});
			return (item!=null ? item.getName() : null);
	}
	
	/**
	 * Returns true as soon as queryFirstRow returns a non-null row; the row's contents are not
	 * read.
	 */
	public static boolean hasMenu(String guid){
		return DatabaseUtil.queryFirstRow("select * from t_meun_config where guid=?", new String[]{guid}) != null;
	}
	
	public static boolean hasMenuByAction(String action){
		return DatabaseUtil.queryFirstRow("select * from t_meun_config where action=?", new String[]{action}) != null;
	}
	
	/**
	 * Wraps the argument in wildcards, so "scan" becomes the pattern "%scan%" and matches any
	 * action that contains it. Under SQL LIKE rules, % or _ inside the argument still act as
	 * wildcards.
	 */
	public static boolean hasMenuByActionLike(String action){
		return DatabaseUtil.queryFirstRow("select * from t_meun_config where action like ?", new String[]{"%" +action +"%"}) != null;
	}
	
	/**
	 * Both the name and the roleid must match on the same row.
	 */
	public static boolean hasMenuByNameAndRole(String name,String roleid){
		return DatabaseUtil.queryFirstRow("select * from t_meun_config where name=? and roleid=?", new String[]{name,roleid}) != null;
	}
	
	public static List<MenuItem> queryByRoleId(String roleid){
		List<MenuItem> menus = null;
		// TextUtils.isEmpty is true for both null and "", and either case returns every row
		// unfiltered instead of an empty result.
		if(TextUtils.isEmpty(roleid))
			menus = DatabaseUtil.queryAllBeans(MenuItem.class);
		else
			menus = DatabaseUtil.queryBeans(MenuItem.class,"select * from t_meun_config where roleid=?", new String[]{roleid});
		return menus;
	}

 	/**
	 * 菜单绑定的guid
	 */
	@DatabaseField(columnName = "guid")
	private Long guid;
	
	@DatabaseField(columnName  ="name")
 	private String name;
	
	@DatabaseField(columnName  ="androidIcon")
	private String androidIcon;
	
	@DatabaseField(columnName  ="ios2xIcon")
	private String ios2xIcon;
	
	@DatabaseField(columnName  ="count")
	private String count;
	
	@DatabaseField(columnName  ="action")
 	private String action;
	
	@DatabaseField(columnName  ="url")
 	private String url;
	
	@DatabaseField(columnName  ="params")
 	private String params;
	
	@DatabaseField(columnName  ="funcValue")
 	private String funcValue;
	
	@DatabaseField(columnName  ="position")
	private  int position;
	
	@DatabaseField(columnName  ="type")
	private int type;
	
	@DatabaseField(columnName  ="dataversioncodes")
	private String dataversioncodes;
	
	@DatabaseField(columnName  ="permissionGuid")
	private String permissionGuid;
	
	@DatabaseField(columnName  ="datainccodes")
	private String datainccodes;
	
	//是否完全下载
	@DatabaseField(columnName  ="isUpdatafinish")
	private int isUpdatafinish=1;
	
	@DatabaseField(columnName  ="formid")
	private String formid;
	
	@DatabaseField(columnName  ="parentId")
	private Long parentId;
	
	/**
	 * Has no column mapping, so this stays null after a database load until setChildren is called.
	 */
	private List<MenuItem> children; 
	
	private boolean showUnreadIcon;//显示未读标识
	
	private int unreadNum;//未读标识
	
	private boolean isneedup;//是否需要更新
	
	@Override
	public int compare(Object lhs, Object rhs) {
		MenuItem leftItem = (MenuItem)lhs;
		MenuItem rightItem = (MenuItem)rhs;
		 
		if(leftItem.getPosition()>rightItem.getPosition())
			return 1;
		else  if(leftItem.getPosition()==rightItem.getPosition())
			return 0;
		else 
			return -1;
		 
	}

	public Long getGuid() {
		return guid;
	}

	public void setGuid(Long guid) {
		this.guid = guid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAndroidIcon() {
		return androidIcon;
	}

	public void setAndroidIcon(String androidIcon) {
		this.androidIcon = androidIcon;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
	

	public  int getPosition() {
		return position;
	}

	public  void setPosition(int position) {
		this.position = position;
	}

	public String getDataversioncodes() {
		return dataversioncodes;
	}

	public void setDataversioncodes(String dataversioncodes) {
		this.dataversioncodes = dataversioncodes;
	}

	public String getPermissionGuid() {
		return permissionGuid;
	}

	public void setPermissionGuid(String permissionGuid) {
		this.permissionGuid = permissionGuid;
	}

	public String getIos2xIcon() {
		return ios2xIcon;
	}

	public void setIos2xIcon(String ios2xIcon) {
		this.ios2xIcon = ios2xIcon;
	}

	public List<MenuItem> getChildren() {
		return children;
	}

	public void setChildren(List<MenuItem> children) {
		this.children = children;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDatainccodes() {
		return datainccodes;
	}

	public void setDatainccodes(String datainccodes) {
		this.datainccodes = datainccodes;
	}

 
	public String getFuncValue() {
		return funcValue;
	}

	public void setFuncValue(String funcValue) {
		this.funcValue = funcValue;
	}

	public int getIsUpdatafinish() {
		return isUpdatafinish;
	}

	public void setIsUpdatafinish(int isUpdatafinish) {
		this.isUpdatafinish = isUpdatafinish;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getFormid() {
		return formid;
	}

	public void setFormid(String formid) {
		this.formid = formid;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isIsneedup() {
		return isneedup;
	}

	public void setIsneedup(boolean isneedup) {
		this.isneedup = isneedup;
	}

	public boolean isShowUnreadIcon() {
		return showUnreadIcon;
	}

	public void setShowUnreadIcon(boolean showUnreadIcon) {
		this.showUnreadIcon = showUnreadIcon;
	}

	public int getUnreadNum() {
		return unreadNum;
	}

	public void setUnreadNum(int unreadNum) {
		this.unreadNum = unreadNum;
	}

}
