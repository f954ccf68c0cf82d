/*
 * Holds one push notification's title, info text, subtype, push date kept as a string, url and an
 * InputParas object, through plain getters and setters with no logic. Being Serializable, it can
 * be written with Java serialization as long as InputParas is serializable too.
 */
package com.lorsavio.lib.im.entity;

import com.lorsavio.lib.tool.bean.InputParas;

import java.io.Serializable;

public class PushContent implements Serializable{
	private String title;
	private String info;
	private String subType;
	private String pushDate;
	private String url;
	private InputParas inputParas;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getSubType() {
		return subType;
	}
	public void setSubType(String subType) {
		this.subType = subType;
	}
	public String getPushDate() {
		return pushDate;
	}
	public void setPushDate(String pushDate) {
		this.pushDate = pushDate;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public InputParas getInputParas() {
		return inputParas;
	}
	public void setInputParas(InputParas inputParas) {
		this.inputParas = inputParas;
	}

}
