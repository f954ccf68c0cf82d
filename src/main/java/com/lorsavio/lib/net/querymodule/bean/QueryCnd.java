/*
 * Query condition bean holding a field code, an operator and one or two values, with the inherited
 * value and type fields filled by the constructors.
 */
package com.lorsavio.lib.net.querymodule.bean;

public class QueryCnd extends BaseQueryParam {
	private static final long serialVersionUID = 7636600500067941061L;
	private String code;//参数名称
	private String op;//条件操作符
	private Object value2;//参数 value2 的值
	public static QueryCnd create(){
		return new QueryCnd();
	}
	/**
	 * Returns receiveKey when set, else code; for example a condition with code "age" and no
	 * receiveKey yields "age".
	 */
	public String fetchReceiveKey() {
		return this.receiveKey==null?code:this.receiveKey;
	}
	public String getCode() {
		return code;
	}
	public String getOp() {
		return op;
	}
	public Object getValue2() {
		return value2;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setOp(String op) {
		this.op = op;
	}
	public void setValue2(Object value2) {
		this.value2 = value2;
	}

	public QueryCnd() {
	}

	public QueryCnd(String code, String op, Object value) {
		this.code = code;
		this.op = op;
		this.value = value;
	}

	public QueryCnd(String code, String op, String type, Object value, Object value2) {

		this.code = code;
		this.op = op;
		this.type = type;
		this.value = value;
		this.value2 = value2;
	}
}
