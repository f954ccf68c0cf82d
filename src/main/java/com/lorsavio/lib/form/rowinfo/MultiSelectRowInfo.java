/*
 * Extends the select-row settings with its own list of name and id pairs held as PandBean objects,
 * and reports RowType.MultiSelect. Both addData overloads create the list on first use and append
 * in call order.
 */
package com.lorsavio.lib.form.rowinfo;

import com.lorsavio.lib.form.RowType;
import com.lorsavio.lib.form.bean.PandBean;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectRowInfo extends SelectViewRowInfo{
	private static final long serialVersionUID = -1283264605604872310L;
	private List<PandBean> dataList;

	@Override
	public RowType getRowType() {
		return RowType.MultiSelect;
	}
	
	/**
	 * Wraps the name and id in a new PandBean before appending it.
	 */
	public void addData(String name, String id) {
		if(dataList == null){
			dataList = new ArrayList<>();
		}
		dataList.add(new PandBean(name, id));
	}
	
	public void addData(PandBean data) {
		if(dataList == null){
			dataList = new ArrayList<>();
		}
		dataList.add(data);
	}

	public List<PandBean> getDataList() {
		return dataList;
	}

	public void setDataList(List<PandBean> dataList) {
		this.dataList = dataList;
	}
}
