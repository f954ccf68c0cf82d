/*
 * Holds the settings for a table row. These include layout resource names for the header, items
 * and footer, a default height, a maximum shown row count, the initial rows as JSON objects, and
 * key rules applied at submission. The rules live in four collections: single-submit and
 * multi-submit key maps, a required key set and a default value map. Each is created on its first
 * put or add call and stays null until then or until a setter supplies one. Setters keep the given
 * collection itself, so later put and add calls write into it. A custom table UI hook from
 * TableRow can also be attached.
 */
package com.lorsavio.lib.form.rowinfo;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.form.RowType;
import com.lorsavio.lib.form.row.TableRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class TableRowInfo extends AbstractRowInfo{
	private static final long serialVersionUID = 1807163438556110219L;
	/**
	 * defaultHeight and maxShowCount start at 0, and enableDelete and showFooterView start false.
	 */
	private int defaultHeight;
	private int maxShowCount;
	private List<JSONObject> list;
	private String headerResName;
	private String itemResName;
	private boolean enableDelete;
	private boolean showFooterView;
	private String footerContent;
	private String footerResName;
	private Map<String, String> singleSubmitKeyMap;
	private Map<String, String> multiSubmitKeyMap;
	private HashSet<String> requiredKeySet;
	private Map<String, String> defaultValueMap;
	private TableRow.ICustomTableUI customTable;

	@Override
	public RowType getRowType() {
		return RowType.TableView;
	}

	public String getHeaderResName() {
		return headerResName;
	}

	public void setHeaderResName(String headerResName) {
		this.headerResName = headerResName;
	}

	public String getItemResName() {
		return itemResName;
	}

	public void setItemResName(String itemResName) {
		this.itemResName = itemResName;
	}

	public int getDefaultHeight() {
		return defaultHeight;
	}

	public void setDefaultHeight(int defaultHeight) {
		this.defaultHeight = defaultHeight;
	}

	public int getMaxShowCount() {
		return maxShowCount;
	}

	public void setMaxShowCount(int maxShowCount) {
		this.maxShowCount = maxShowCount;
	}

	public List<JSONObject> getList() {
		return list;
	}

	public void setList(List<JSONObject> list) {
		this.list = list;
	}
	
	/**
	 * Creates the row list on first use and appends the object itself, so later changes to that
	 * object show in the list.
	 */
	public void addData(JSONObject obj){
		if(this.list == null){
			this.list = new ArrayList<JSONObject>();
		}
		this.list.add(obj);
	}

	public boolean isEnableDelete() {
		return enableDelete;
	}

	public void setEnableDelete(boolean enableDelete) {
		this.enableDelete = enableDelete;
	}

	public boolean isShowFooterView() {
		return showFooterView;
	}

	public void setShowFooterView(boolean showFooterView) {
		this.showFooterView = showFooterView;
	}

	public String getFooterContent() {
		return footerContent;
	}

	public void setFooterContent(String footerContent) {
		this.footerContent = footerContent;
	}

	public String getFooterResName() {
		return footerResName;
	}

	public void setFooterResName(String footerResName) {
		this.footerResName = footerResName;
	}

	public Map<String, String> getSingleSubmitKeyMap() {
		return singleSubmitKeyMap;
	}

	public void setSingleSubmitKeyMap(Map<String, String> singleSubmitKeyMap) {
		this.singleSubmitKeyMap = singleSubmitKeyMap;
	}
	
	/**
	 * Stores the target key joined to its index by an underscore, so putSingleSubmitKey("price",
	 * "amount", 2) maps "price" to "amount_2". A repeated fromKey replaces its earlier target.
	 */
	public void putSingleSubmitKey(String fromKey, String toKey, int toIndex){
		if(singleSubmitKeyMap == null){
			singleSubmitKeyMap = new HashMap<String, String>();
		}
		singleSubmitKeyMap.put(fromKey, toKey + "_" + toIndex);
	}

	public Map<String, String> getMultiSubmitKeyMap() {
		return multiSubmitKeyMap;
	}

	public void setMultiSubmitKeyMap(Map<String, String> multiSubmitKeyMap) {
		this.multiSubmitKeyMap = multiSubmitKeyMap;
	}
	
	/**
	 * Unlike the single variant, stores the target key without an index; a repeated fromKey
	 * replaces its earlier target.
	 */
	public void putMultiSubmitKey(String fromKey, String toKey){
		if(multiSubmitKeyMap == null){
			multiSubmitKeyMap = new HashMap<String, String>();
		}
		multiSubmitKeyMap.put(fromKey, toKey);
	}

	public HashSet<String> getRequiredKeySet() {
		return requiredKeySet;
	}

	public void setRequiredKeySet(HashSet<String> requiredKeySet) {
		this.requiredKeySet = requiredKeySet;
	}
	
	/**
	 * Backed by a HashSet, so adding a key twice keeps one copy, and iteration order does not
	 * follow insertion order.
	 */
	public void addRequiredKey(String requiredKey){
		if(requiredKeySet == null){
			requiredKeySet = new HashSet<String>();
		}
		requiredKeySet.add(requiredKey);
	}

	public Map<String, String> getDefaultValueMap() {
		return defaultValueMap;
	}

	public void setDefaultValueMap(Map<String, String> defaultValueMap) {
		this.defaultValueMap = defaultValueMap;
	}
	
	/**
	 * A repeated key replaces its earlier default value.
	 */
	public void putDefaultValue(String key, String value){
		if(defaultValueMap == null){
			defaultValueMap = new HashMap<>();
		}
		defaultValueMap.put(key, value);
	}

	public TableRow.ICustomTableUI getCustomTable() {
		return customTable;
	}

	public void setCustomTable(TableRow.ICustomTableUI customTable) {
		this.customTable = customTable;
	}
}
