/*
 * Holds the settings for one expandable select row of a form. These are the row type it reports, a
 * dictionary table and code, a list of choices with an optional filter list, a title, a selection
 * listener and a map used at submit time. The list and map fields start as null and are created on
 * the first add or put call, so their getters return null until one of those calls or a setter
 * runs. Setters store the given collection itself, so later add and put calls write into the
 * caller's object.
 */
package com.lorsavio.lib.form.rowinfo;

import com.lorsavio.lib.form.RowType;
import com.lorsavio.lib.form.row.ExpandRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandSelectViewRowInfo extends AbstractRowInfo{
	
	/**
	 * Values meant for setDictType; the field starts at DICTTYPE_CRM and the setter checks
	 * nothing, so any int can be stored.
	 */
	public static final int DICTTYPE_CRM = 0;
	public static final int  DICTTYPE_OLD_NAME = 1;
	public static final int  DICTTYPE_OLD_CODE = 2;
	
	
	private static final long serialVersionUID = -6027281935418609316L;
	private String tableName;
	private String dictCode;
	private List<String> dataList;
	private List<String> filterList;
	private int dictType = DICTTYPE_CRM;
	private String title;
	private Map<String,String> submitTransMap;
	private ExpandRow.OnSelectedListner selectedListner;
	/**
	 * Starts true, so the first choice is flagged for showing unless setShowFirstData(false) is
	 * called.
	 */
	private boolean showFirstData = true;
	

	@Override
	public RowType getRowType() {
		return RowType.ExpandSelectView;
	}
	
	/**
	 * Appends in call order and keeps duplicates, since the backing list is an ArrayList.
	 */
	public void addData(String data){
		if(dataList == null){
			dataList = new ArrayList<String>();
		}
		dataList.add(data);
	}
	
	public void addFilterData(String data){
		if(filterList == null){
			filterList = new ArrayList<String>();
		}
		filterList.add(data);
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getDictCode() {
		return dictCode;
	}

	public void setDictCode(String dictCode) {
		this.dictCode = dictCode;
	}

	public List<String> getDataList() {
		return dataList;
	}

	public void setDataList(List<String> dataList) {
		this.dataList = dataList;
	}

	public int getDictType() {
		return dictType;
	}

	public void setDictType(int dictType) {
		this.dictType = dictType;
	}

	public List<String> getFilterList() {
		return filterList;
	}

	public void setFilterList(List<String> filterList) {
		this.filterList = filterList;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ExpandRow.OnSelectedListner getSelectedListner() {
		return selectedListner;
	}

	public void setSelectedListner(ExpandRow.OnSelectedListner selectedListner) {
		this.selectedListner = selectedListner;
	}

	public boolean isShowFirstData() {
		return showFirstData;
	}

	public void setShowFirstData(boolean showFirstData) {
		this.showFirstData = showFirstData;
	}

	public Map<String, String> getSubmitTransMap() {
		return submitTransMap;
	}

	public void setSubmitTransMap(Map<String, String> submitTransMap) {
		this.submitTransMap = submitTransMap;
	}
	
	/**
	 * Creates a HashMap on first use; putting an existing key again replaces its earlier value.
	 */
	public void putSubmitTransValue(String key, String value){
		if(submitTransMap == null){
			submitTransMap = new HashMap<String, String>();
		}
		submitTransMap.put(key, value);
	}
}
