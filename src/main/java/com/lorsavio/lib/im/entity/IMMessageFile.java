/*
 * Describes the file attached to a file message: name, size kept as text, download url, thumbnail
 * and thumbnailUrl, a type string and two flags. It has no column annotations, is Serializable,
 * and holds its values only through plain getters and setters.
 */
package com.lorsavio.lib.im.entity;

import java.io.Serializable;

/** 
 * 文件消息文件类
 *
 **/
public class IMMessageFile implements Serializable{
	private static final long serialVersionUID = 4490885727320666217L;
	
	/** 文件名**/
	private String name;
	
	/**文件大小**/
	private String size;
	
	/** 是否删除服务器文件**/
	private boolean linkDelete;
	
	/** 是否来源于本地**/
	private boolean fromLocal;
	
	/** 文件url**/
	private String url;
	
	/** 文件缩略图**/
	private String thumbnail;
	
	private String thumbnailUrl;
	
	/** 文件消息类型**/
	private String type;
	
	
	
	/**
	 * Turns a null file name into the literal text NULL and returns any other name unchanged, an
	 * empty one included.
	 */
	public static String getShowName(String fileName){
		if(fileName==null)
			return "NULL";
		return fileName;
	}
	

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public boolean isFromLocal() {
		return fromLocal;
	}

	public void setFromLocal(boolean fromLocal) {
		this.fromLocal = fromLocal;
	}

	public boolean isLinkDelete() {
		return linkDelete;
	}

	public void setLinkDelete(boolean linkDelete) {
		this.linkDelete = linkDelete;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
}
