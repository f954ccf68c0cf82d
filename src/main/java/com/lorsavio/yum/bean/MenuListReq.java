/*
 * Carries a post_id string and an array of role identifiers. Because the accessors are getPost_id
 * and setPost_id, the bean property is named post_id.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class MenuListReq implements Serializable
{
	private String post_id;
	private String[] roleGuids;
	
	public String getPost_id()
	{
		return post_id;
	}
	public String[] getRoleGuids()
	{
		return roleGuids;
	}
	public void setPost_id(String post_id)
	{
		this.post_id = post_id;
	}
	/**
	 * Keeps the caller's array itself, so later changes to that array show through getRoleGuids.
	 */
	public void setRoleGuids(String[] roleGuids)
	{
		this.roleGuids = roleGuids;
	}
	
}
