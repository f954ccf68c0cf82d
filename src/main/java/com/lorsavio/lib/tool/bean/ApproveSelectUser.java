/*
 * Holds one user as shown in a picker list for approval: display name, id, head image, department
 * name and role name. It is a plain serializable bean with a no-arg constructor and getter and
 * setter pairs, and every field starts null.
 */
package com.lorsavio.lib.tool.bean;

import java.io.Serializable;

/**
 * 
 * @描述: 用于审批流程的选人列表.
 */
public class ApproveSelectUser implements Serializable{
	
	private String userName;
	private String userId;
	private String userHeadImg;
	private String deptName;
	private String role_name;
	
	public ApproveSelectUser(){
		
	}

	public String getDeptName(){
		return deptName;
	}
	
	public String getRole_name(){
		return role_name;
	}
	
	public String getUserHeadImg() {
		return userHeadImg;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
	
	public void setDeptName(String deptName){
		this.deptName = deptName;
	}
	
	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public void setUserHeadImg(String headImg) {
		this.userHeadImg = headImg;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
