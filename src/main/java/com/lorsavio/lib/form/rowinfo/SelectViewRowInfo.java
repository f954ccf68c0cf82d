/*
 * Holds the settings for a select row that picks a record from a data source. These cover model
 * names, the keys under which the chosen name, id and parent id are received, a title, a search
 * hint, ordering, and paging and filtering flags. Query filters come in two lists, Parameter
 * objects and QueryCnd conditions. Both are created on the first add call and stay null until then
 * or until a setter supplies a list. Fields are protected so the multi and tree select infos
 * inherit them, and each of those overrides getRowType to report its own row type.
 */
package com.lorsavio.lib.form.rowinfo;

import com.lorsavio.lib.form.RowType;
import com.lorsavio.lib.net.querymodule.bean.Parameter;
import com.lorsavio.lib.net.querymodule.bean.QueryCnd;

import java.util.ArrayList;
import java.util.List;

public class SelectViewRowInfo extends AbstractRowInfo{
	private static final long serialVersionUID = 2095702175507306197L;
	
	protected String receiveNameKey;
	protected String receiveIdKey;
	protected String parentIdKey;
	protected String model;
	protected String cloudModel;
	protected String title;
	protected String condition;
	protected List<Parameter> parameters;
	protected List<QueryCnd> conditions;
	protected boolean getDetail;
	protected boolean usePage;
	protected boolean filterByNet;
	/**
	 * Unlike the other string fields, which start as null, these two start with non-null defaults.
	 */
	protected String idKey = "id";
	protected String nameKey = "name";
	protected String orderBy;
	/**
	 * Starts true, and subclasses inherit this default.
	 */
	protected boolean showFirstData = true;
	protected String tableName;
	protected String searchHint;

	@Override
	public RowType getRowType() {
		return RowType.SelectView;
	}
	
	/**
	 * Wraps the name and value in a new Parameter and appends it; a repeated name is added again
	 * rather than replacing the earlier entry.
	 */
	public void addParameter(String name, Object value){
		if(parameters == null){
			parameters = new ArrayList<Parameter>();
		}
		this.parameters.add(new Parameter(name, value));
	}
	
	public void addParameter(Parameter parameter){
		if(parameters == null){
			parameters = new ArrayList<Parameter>();
		}
		this.parameters.add(parameter);
	}
	
	/**
	 * Builds an equality condition: for example, addCondition("status", 1) appends a QueryCnd with
	 * op "=", code "status" and value 1. Any other operator needs the QueryCnd overload below.
	 */
	public void addCondition(String code, Object value){
		if(conditions == null){
			conditions = new ArrayList<QueryCnd>();
		}
		QueryCnd cnd = new QueryCnd();
		cnd.setOp("=");
		cnd.setCode(code);
		cnd.setValue(value);
		this.conditions.add(cnd);
	}
	
	/**
	 * Appends the given condition as is, so its operator is whatever the caller set; a null
	 * argument is appended too.
	 */
	public void addCondition(QueryCnd cnd){
		if(conditions == null){
			conditions = new ArrayList<QueryCnd>();
		}
		this.conditions.add(cnd);
	}

	public String getReceiveNameKey() {
		return receiveNameKey;
	}

	public void setReceiveNameKey(String receiveNameKey) {
		this.receiveNameKey = receiveNameKey;
	}

	public String getReceiveIdKey() {
		return receiveIdKey;
	}

	public void setReceiveIdKey(String receiveIdKey) {
		this.receiveIdKey = receiveIdKey;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}
	
	public String getCloudModel() {
		return cloudModel;
	}

	public void setCloudModel(String cloudModel) {
		this.cloudModel = cloudModel;
	}

	public boolean isGetDetail() {
		return getDetail;
	}

	public void setGetDetail(boolean getDetail) {
		this.getDetail = getDetail;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public List<Parameter> getParameters() {
		return parameters;
	}

	/**
	 * Stores the given list itself, so later addParameter calls append into the caller's list;
	 * passing null makes the next addParameter start a new list.
	 */
	public void setParameters(List<Parameter> parameters) {
		this.parameters = parameters;
	}

	public boolean isUsePage() {
		return usePage;
	}

	public void setUsePage(boolean usePage) {
		this.usePage = usePage;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getParentIdKey() {
		return parentIdKey;
	}

	public void setParentIdKey(String parentIdKey) {
		this.parentIdKey = parentIdKey;
	}

	public boolean isShowFirstData() {
		return showFirstData;
	}

	public void setShowFirstData(boolean showFirstData) {
		this.showFirstData = showFirstData;
	}

	public String getIdKey() {
		return idKey;
	}

	public void setIdKey(String idKey) {
		this.idKey = idKey;
	}

	public String getNameKey() {
		return nameKey;
	}

	public void setNameKey(String nameKey) {
		this.nameKey = nameKey;
	}

	public List<QueryCnd> getConditions() {
		return conditions;
	}

	public void setConditions(List<QueryCnd> conditions) {
		this.conditions = conditions;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public boolean isFilterByNet() {
		return filterByNet;
	}

	public void setFilterByNet(boolean filterByNet) {
		this.filterByNet = filterByNet;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getSearchHint() {
		return searchHint;
	}

	public void setSearchHint(String searchHint) {
		this.searchHint = searchHint;
	}
}
