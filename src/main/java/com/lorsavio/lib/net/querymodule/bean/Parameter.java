/*
 * Query parameter bean holding a key and a value (value inherited from BaseQueryParam) plus a
 * second key and value; the code and op accessors required by the base type are stubs here,
 * returning null and ignoring writes.
 */
package com.lorsavio.lib.net.querymodule.bean;

public class Parameter extends BaseQueryParam{
	private static final long serialVersionUID = 4420393610952904629L;
	private String key;//参数名称
	private String key2; //参数值名称
	private Object value2;//参数值
	/**
	 * Falls back to key when no receiveKey has been set.
	 */
	public String fetchReceiveKey() {
		return this.receiveKey==null?key:this.receiveKey;
	}
	public String getKey() {
		return key;
	}

	public String getKey2() {
		return key2;
	}

	public Object getValue2() {
		return value2;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setKey2(String key2) {
		this.key2 = key2;
	}

	public void setValue2(Object value2) {
		this.value2 = value2;
	}

	public Parameter(){}
	
	public Parameter(String key,Object value){
		this.key = key;
		this.value = value;
	}

	@Override
	public String getCode() {
		return null;
	}

	@Override
	public String getOp() {
		return null;
	}

	@Override
	public void setCode(String code) {

	}

	@Override
	public void setOp(String op) {

	}
}
