/*
 * Holds a checkbox row's settings: a table name, an option array either built with addData or set
 * whole, and the option field names nameKey and idKey, which default to "name" and "id". It also
 * carries a model, a separator and a submit-by-id flag. The row type is fixed to
 * RowType.CheckboxView.
 */
package com.lorsavio.lib.form.rowinfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.form.RowType;

public class CheckBoxRowInfo extends AbstractRowInfo {
	protected String tableName;
	/**
	 * Null until addData or setDataSource is called. addData creates the array on first use and
	 * appends each object, keeping duplicates.
	 */
	private JSONArray dataSource;
	protected String nameKey="name";
	protected String idKey="id";
	protected String model;
	protected String separator;
	protected boolean submitById;
	
	
	public void addData(JSONObject jObject){
		if(dataSource==null){
			dataSource=new JSONArray();
		}
		dataSource.add(jObject);
	}
	@Override
	public RowType getRowType() {
		return RowType.CheckboxView;
	}
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public JSONArray getDataSource() {
		return dataSource;
	}
	public void setDataSource(JSONArray dataSource) {
		this.dataSource = dataSource;
	}
	public String getNameKey() {
		return nameKey;
	}
	public void setNameKey(String nameKey) {
		this.nameKey = nameKey;
	}
	public String getIdKey() {
		return idKey;
	}
	public void setIdKey(String idKey) {
		this.idKey = idKey;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getSeparator() {
		return separator;
	}
	public void setSeparator(String separator) {
		this.separator = separator;
	}
	public boolean isSubmitById() {
		return submitById;
	}
	public void setSubmitById(boolean submitById) {
		this.submitById = submitById;
	}
}
