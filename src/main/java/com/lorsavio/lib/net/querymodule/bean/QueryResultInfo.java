/*
 * Holds query results as raw JSON strings keyed by name and converts them on demand with fastjson
 * or JsonUtil. Each no-argument fetch method delegates to its keyed overload using uniqueKey, so
 * uniqueKey must be set before those are used. The parsing overloads catch any exception, print
 * its stack trace and return null, so callers cannot tell a parse failure from a null result.
 */
package com.lorsavio.lib.net.querymodule.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.utils.JsonUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryResultInfo {
	private String uniqueKey;
	/**
	 * Key to JSON text; putResult overwrites any earlier entry under the same key.
	 */
	private HashMap<String, String> resultMap = new HashMap<String, String>();
	
	public <T> List<T> fetchArrayResult(Class<T> clazz){
		return this.fetchArrayResult(uniqueKey,clazz);
	}
	
	public Collection<String> fetchCollection(){
		return this.resultMap.values();
	}
	public JSONArray fetchJsonArrayResult(){
		return this.fetchJsonArrayResult(uniqueKey);
	}
	
	public List<JSONObject> fetchJsonListResult(){
		return this.fetchJsonListResult(uniqueKey);
	}
	public JSONObject fetchJsonResult(){
		return this.fetchJsonResult(uniqueKey);
	}
	public List<Map<String, String>> fetchListMapResult(){
		return this.fetchListMapResult(uniqueKey);
	}
	public Map<String, String> fetchMapResult(){
		return this.fetchMapResult(uniqueKey);
	}
	
	
	public String fetchResult(){
		return this.fetchResult(uniqueKey);
	}
	/**
	 * Returns the live map, so changes made through it are seen by every fetch method.
	 */
	public HashMap<String, String> getResultMap() {
		return resultMap;
	}
	public String getUniqueKey() {
		return uniqueKey;
	}
	public void putResult(String key,String json){
		this.resultMap.put(key, json);
	}
	public void setResultMap(HashMap<String, String> resultMap) {
		this.resultMap = resultMap;
	}
	public void setUniqueKey(String uniqueKey) {
		this.uniqueKey = uniqueKey;
	}
	
	public <T> List<T> fetchArrayResult(String key,Class<T> clazz){
		try {
			String json = this.resultMap.get(key);
			return JSON.parseArray(json,clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public JSONArray fetchJsonArrayResult(String key){
		try {
			String json = this.resultMap.get(key);
			return JSON.parseArray(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public List<JSONObject> fetchJsonListResult(String key){
		try {
			String json = this.resultMap.get(key);
			return JsonUtil.parseJsonList(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public JSONObject fetchJsonResult(String key){
		try {
			String json = this.resultMap.get(key);
			return JSON.parseObject(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public List<Map<String, String>> fetchListMapResult(String key){
		try {
			String json = this.resultMap.get(key);
			return JsonUtil.parseListMap(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Unlike the other parsers, a missing key is checked here and returns null before JsonUtil is
	 * reached.
	 */
	public Map<String, String> fetchMapResult(String key){
		try {
			String json = this.resultMap.get(key);
			if(json==null) return null;
			return JsonUtil.parseMap(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Raw text without parsing, and no exception handling is needed since HashMap.get just returns
	 * null for an absent key.
	 */
	public String fetchResult(String key){
		return this.resultMap.get(key);
	}

	/**
	 * Overloaded on Class rather than String: fetchResult(SomeType.class) parses the uniqueKey
	 * entry, while fetchResult("k") returns the raw text under "k".
	 */
	public <T> T fetchResult(Class<T> clazz){
		return this.fetchResult(uniqueKey, clazz);
	}

	public <T> T fetchResult(String key,Class<T> clazz){
		try {
			return JSON.parseObject(this.resultMap.get(key),clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
