/*
 * Holds the options for a radio-group row as two separate lists, names and ids, plus a selection
 * type, a UI type, a column count and a first-data flag. getRowType reports
 * RowType.MultiSelectView. Both lists are created lazily by addName and addId and grow
 * independently, so whether name i and id i describe the same option depends on the caller adding
 * them in the same order.
 */
package com.lorsavio.lib.form.rowinfo;

import com.lorsavio.lib.form.RowType;

import java.util.ArrayList;
import java.util.List;

public class RadioGroupViewRowInfo extends AbstractRowInfo{	
	private static final long serialVersionUID = 3917869318424718356L;
	/**
	 * Values used by both uiType and type, which start at TYPE_SINGLE; the setters accept any int.
	 */
	public static final int TYPE_SINGLE = 1;
	public static final int TYPE_MULTI = 2;
	private List<String> nameList;
	private List<String> idList;
	/**
	 * Starts false here, while the select-row infos default their own flag to true.
	 */
	private boolean showFirstData;
	private int uiType = TYPE_SINGLE;
	private int type = TYPE_SINGLE;
	private int columnCount = 3;

	@Override
	public RowType getRowType() {
		return RowType.MultiSelectView;
	}
	
	public void addName(String name){
		if(nameList == null){
			nameList = new ArrayList<String>();
		}
		nameList.add(name);
	}
	
	public void addId(String id){
		if(idList == null){
			idList = new ArrayList<String>();
		}
		idList.add(id);
	}

	public List<String> getNameList() {
		return nameList;
	}

	public void setNameList(List<String> nameList) {
		this.nameList = nameList;
	}

	public List<String> getIdList() {
		return idList;
	}

	public void setIdList(List<String> idList) {
		this.idList = idList;
	}

	public boolean isShowFirstData() {
		return showFirstData;
	}

	public void setShowFirstData(boolean showFirstData) {
		this.showFirstData = showFirstData;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUiType() {
		return uiType;
	}

	public void setUiType(int uiType) {
		this.uiType = uiType;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}
}
