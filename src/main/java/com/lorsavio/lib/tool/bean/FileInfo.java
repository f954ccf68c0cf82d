/*
 * Holds a file entry: a unique name plus either a local File or a local path, an int icon and an
 * optional server URL. Each constructor fills a different subset and leaves the rest null or zero,
 * and the setters can complete them later.
 */
package com.lorsavio.lib.tool.bean;

import java.io.File;
import java.io.Serializable;

public class FileInfo implements Serializable{

	private static final long serialVersionUID = -215461549103668552L;
	
	private String uniqueName;
	//一般是指下载到本地的路径
	private String path;
	private int icon;
	//一般是指服务器路径
	private String url;
	/**
	 * Set only by the File constructor or setFile; the path constructors leave it null.
	 */
	private File file;

	public FileInfo(String uniqueName,File file){
		this.uniqueName = uniqueName;
		this.file = file;
	}

	public FileInfo(String uniqueName, String path, int icon,String url) {
		this.uniqueName = uniqueName;
		this.path = path;
		this.icon = icon;
		this.url = url;
	}
	
	public FileInfo(String uniqueName, String path, int icon) {
		this.uniqueName = uniqueName;
		this.path = path;
		this.icon = icon;
	}
	public File getFile() {
		return file;
	}

	public int getIcon() {
		return icon;
	}

	public String getPath() {
		return path;
	}

	public String getUniqueName() {
		return uniqueName;
	}

	public String getUrl() {
		return url;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setUniqueName(String uniqueName) {
		this.uniqueName = uniqueName;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Leaves every field null or zero.
	 */
	public FileInfo(){}

}
