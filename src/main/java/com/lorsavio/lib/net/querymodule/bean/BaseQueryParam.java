/*
 * Keeps the fields shared by query parameters, while each subclass decides how code and op are
 * stored through the four abstract accessors. The fields are protected, so subclasses may read or
 * change them without the setters. As the class is Serializable, whatever Object is put in value
 * must itself be serializable for an instance to be written out.
 */
package com.lorsavio.lib.net.querymodule.bean;

import java.io.Serializable;

/**
 * 查询参数（QueryCnd、Parameter）的公共部分
 */
public abstract class BaseQueryParam implements Serializable {
	private static final long serialVersionUID = -3215477005914651240L;
	protected Object value;//参数值
	protected String type;//参数类型
	protected String receiveKey;//接收值的字段名
	protected String sharedKey;//取值的本地存储键，查询前由DbEditor中的值替换value

	public abstract String getCode();
	public abstract String getOp();
	public abstract void setCode(String code);
	public abstract void setOp(String op);

	public Object getValue() {
		return value;
	}
	public void setValue(Object value) {
		this.value = value;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getReceiveKey() {
		return receiveKey;
	}
	public void setReceiveKey(String receiveKey) {
		this.receiveKey = receiveKey;
	}
	public String getSharedKey() {
		return sharedKey;
	}
	public void setSharedKey(String sharedKey) {
		this.sharedKey = sharedKey;
	}
}
