/*
 * Parcelable holder for a map, a list and one extra value, passed between components through a
 * Parcel. writeToParcel writes the map, the list and then the value, and the Creator reads them
 * back in that same order, so the two must change together. Reading resolves the classes of the
 * values with the Creator's own class loader.
 */
package com.lorsavio.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于传递参数的Parcelable数据类
 */
public class DataInfo implements Parcelable {

	private Map<String, ?> map = new HashMap<>();
	private List<?> list = new ArrayList<>();

	private ClassLoader objectClaLoader;
	private Object objectInfo;

	public static final Parcelable.Creator<DataInfo> CREATOR = new Parcelable.Creator<DataInfo>() {
		// 实现从Parcel容器中读取传递过来的数据值，填充给当前对象实例的对应属性
		@Override
		public DataInfo createFromParcel(Parcel in) {
			DataInfo data = new DataInfo();
			
			// Comes back as a HashMap whatever map type was written.
			data.map = in.readHashMap(this.getClass().getClassLoader());
			data.list=new ArrayList<>();
			// A fresh ArrayList is needed because readList appends into an existing list.
			in.readList(data.list, this.getClass().getClassLoader());
			
			data.objectInfo = in.readValue(this.getClass().getClassLoader());

			return data;
		}

		// 创建一个类型为T，长度为size的数组，仅一句话(return new T[size])即可
		@Override
		public DataInfo[] newArray(int size) {
			return new DataInfo[size];
		}

	};

	@Override
	public int describeContents() {
		// Zero means the contents carry no file descriptors.
		return 0;
	}

	// 实现将对象写到外部给定的容器中
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeMap(map);
		dest.writeList(list);
		
		dest.writeValue(objectInfo);
	}

	public List<?> getList() {
		return list;
	}

	public Map<String, ?> getMap() {
		return map;
	}

	public Object getObjectInfo() {
		return objectInfo;
	}

	public void setList(List<?> list) {
		this.list = list;
	}

	public void setMap(Map<String, ?> map) {
		this.map = map;
	}

	public void setObjectClassLoader(ClassLoader objectClaLoader) {
		this.objectClaLoader = objectClaLoader;
	}

	public void setObjectInfo(Object objectInfo) {
		this.objectInfo = objectInfo;
	}

}
