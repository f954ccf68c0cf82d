/*
 * Static lookups over two dictionary tables. One holds code and name entries grouped by catalog.
 * The other holds named CRM entries whose items column is a comma-separated list. Each helper runs
 * one query through DatabaseUtil and reshapes the rows into JSON objects, a name list, one name or
 * a name-to-code map. The instance fields are plain holders.
 */
package com.lorsavio.lib.tool.bean;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.tool.database.DatabaseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 系统字典表
 */
public class DictInfo {
	/**
	 * Only fetchList builds its SQL from this constant; the other methods write the table name
	 * literally.
	 */
	public static final String DICT_TABNAME = "get_ls_dms_dict";
	public static final String DICT_TABNAME_CRM = "get_crm_dict";

	/**字典的归类**/
	private String catalog;

	/**字典的编号，**/
	private String code;

	/**字典的名称**/
	private String name;

	public static List<JSONObject> fetchJsonList(String catalog){
		String sql = "select * from get_ls_dms_dict where catalog = ? order by name";
		return DatabaseUtil.queryJsonList(sql,new String[]{catalog});
	}

	/**
	 * Splits the items of the row named tag on commas, so "a,b" gives [a, b]. No row or null items
	 * gives an empty list.
	 */
	public static List<String> fetchCrmList(String tag){
		List<String> pagerList = new ArrayList<String>();
		String sql = "select items from get_crm_dict where name = ?";
		Map<String,String> map = DatabaseUtil.queryMap(sql,new String[]{tag});
		if(map != null) {
			String items = map.get("items");
			if(items != null){
				for(String item : items.split(",")) {
					pagerList.add(item);
				}
			}
		}
		return pagerList;
	}

	public static List<String> fetchList(String catalog){
		List<String> pagerList = new ArrayList<String>();
		for(Map<String,String> map : DatabaseUtil.queryMapList("select * from "+DICT_TABNAME+" where catalog = ? order by name",new String[]{
				catalog
		})){
			pagerList.add(map.get("name"));
		}
		return pagerList;
	}

	public static String fetchName(String catalog, String code) {
		String sql = "select * from get_ls_dms_dict where catalog = ? and code = ?";
		Map<String, String> map = DatabaseUtil.queryMap(sql,new String[]{catalog, code});
		// No matching row gives an empty string, but a row whose name is null returns null.
		if(map==null) {
			return "";
		}
		return map.get("name");
	}

	public static List<String> initList(String catalog,Map<String,String> nameAndCodeMap){
		List<String> pagerList = new ArrayList<String>();
		String sql = "select * from get_ls_dms_dict where catalog = ? order by name";
		for(Map<String,String> map : DatabaseUtil.queryMapList(sql,new String[]{catalog})){
			String code = map.get("code");
			String name = map.get("name");
			pagerList.add(name);
			if(nameAndCodeMap!=null) {
				// Rows with duplicate names leave the code of the last one read, while the list
				// keeps every name.
				nameAndCodeMap.put(name, code);
			}
		}
		return pagerList;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

}
