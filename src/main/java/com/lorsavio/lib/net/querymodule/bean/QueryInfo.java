/*
 * Serializable description of one query request: identifying key, database, tenant, employee and
 * department ids, paging, and three lists of parameters, expression variables and conditions.
 * Items can be appended directly, where each list is created on its first add, or assembled with
 * the nested Builder, which starts with three empty lists and copies its fields into a new
 * QueryInfo in build.
 */
package com.lorsavio.lib.net.querymodule.bean;

import com.lorsavio.lib.net.bean.Pager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QueryInfo implements Serializable{
	private static final long serialVersionUID = -1801889968451780589L;
	private String key;//查询请求标识key
	private String dbName;//数据库名称
	private String empGuid;//员工id
	private String deptGuid;//部门id
	private String tenantId;//租户id
	private Pager pager;//分页信息
	private List<Parameter> parameters;//参数
	private List<Parameter> vars;//表达式参数
	private List<QueryCnd> conditions;//查询条件

	/**
	 * Lists stay null until the first add or set call, so getConditions, getParameters and getVars
	 * may return null on an instance made with the no-arg constructor.
	 */
	public void addCondition(QueryCnd cnd){
		if(conditions==null){
			conditions = new ArrayList<QueryCnd>();
		}
		conditions.add(cnd);
	}

	public void addParameter(Parameter param){
		if(parameters==null){
			parameters = new ArrayList<Parameter>();
		}
		parameters.add(param);
	}
	public void addVar(Parameter param){
		if(vars==null){
			vars = new ArrayList<Parameter>();
		}
		vars.add(param);
	}
	public List<QueryCnd> getConditions() {
		return conditions;
	}
	public String getDbName() {
		return dbName;
	}
	public String getDeptGuid() {
		return deptGuid;
	}
	public String getEmpGuid() {
		return empGuid;
	}
	public String getKey() {
		return key;
	}
	public Pager getPager() {
		return pager;
	}
	public List<Parameter> getParameters() {
		return parameters;
	}
	public String getTenantId() {
		return tenantId;
	}
	public List<Parameter> getVars() {
		return vars;
	}
	public void setConditions(List<QueryCnd> conditions) {
		this.conditions = conditions;
	}
	public void setDbName(String dbName) {
		this.dbName = dbName;
	}
	public void setDeptGuid(String deptGuid) {
		this.deptGuid = deptGuid;
	}
	public void setEmpGuid(String empGuid) {
		this.empGuid = empGuid;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public void setPager(Pager pager) {
		this.pager = pager;
	}
	public void setParameters(List<Parameter> parameters) {
		this.parameters = parameters;
	}
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
	public void setVars(List<Parameter> vars) {
		this.vars = vars;
	}

	/**
	 * Shorthand for addParameter(new Parameter(key, value)), with the same lazy list creation as
	 * the other add methods.
	 */
	public void addParameter(String key,Object value){
		if(parameters==null){
			parameters = new ArrayList<Parameter>();
		}
		parameters.add(new Parameter(key,value));
	}
	public void addVar(String key,Object value){
		if(vars==null){
			vars = new ArrayList<Parameter>();
		}
		vars.add(new Parameter(key,value));
	}

	/**
	 * Fluent builder; it has no fields for empGuid or deptGuid, so those stay null on every built
	 * QueryInfo and must be set on it afterwards.
	 */
	public static class Builder{
		private String key;//查询请求标识key
		private String dbName;//数据库名称
		private String tenantId;//租户id
		private Pager pager;//分页信息
		private List<Parameter> parameters;//参数
		private List<Parameter> vars;//表达式参数
		private List<QueryCnd> conditions;//查询条件

		public static Builder create(String key){
			return new Builder(key);
		}

		/**
		 * Lists are created up front, so a built object always has non-null lists, empty when
		 * nothing was added.
		 */
		public Builder(String key) {
			parameters = new ArrayList<>();
			vars = new ArrayList<>();
			conditions = new ArrayList<>();
			this.key = key;
		}
		public Builder addCondition(QueryCnd cnd){
			conditions.add(cnd);
			return this;
		}
		public Builder addParameter(Parameter param){
			parameters.add(param);
			return this;
		}
		public Builder addVar(Parameter param){
			vars.add(param);
			return this;
		}

		/**
		 * The builder's own list instances are handed over, not copied, so adding to the builder
		 * after build also changes the returned QueryInfo, and two build calls give two objects
		 * sharing the same lists.
		 */
		public QueryInfo build(){
			QueryInfo queryInfo = new QueryInfo();
			queryInfo.setDbName(dbName);
			queryInfo.setKey(key);
			queryInfo.setTenantId(tenantId);
			queryInfo.setPager(pager);
			queryInfo.setConditions(conditions);
			queryInfo.setParameters(parameters);
			queryInfo.setVars(vars);
			return queryInfo;
		}
		public Builder setDbName(String dbName) {
			this.dbName = dbName;
			return this;
		}
		public Builder setPager(Pager pager) {
			this.pager = pager;
			return this;
		}

		public Builder setTenantId(String tenantId) {
			this.tenantId = tenantId;
			return this;
		}

		public Builder addParameter(String key,Object value){
			parameters.add(new Parameter(key,value));
			return this;
		}
		public Builder addVar(String key,Object value){
			vars.add(new Parameter(key,value));
			return this;
		}

	}
}
