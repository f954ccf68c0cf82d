/*
 * Declares what the networking layer needs from its host: identity values and common headers for
 * requests, base URLs, and hooks to store offline data, upload files, report errors, record
 * submissions and handle special error responses.
 */
package com.lorsavio.net.api;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.CompletionCallback;
import com.lorsavio.net.util.NetPostMgr;

public interface NetRequestHost {

    public String getToken();
    public String getTenantId();
    public String getDeptId();
    public String getUserId();
    public String getTag();
    /**
     * 获取通用的请求头内容
     */
    String getHeaderContent();

    JSONObject getCommonHeader();
    
	public void saveOfflineTextData( String code,NetPostMgr.NetWorkParam param);
	/**
	 * Of the two submitFile overloads, only this one takes a completion callback, marked non-null.
	 */
	public void submitFile(final String filePath,final NetPostMgr.NetWorkParam param, @NonNull CompletionCallback complete) ;
	public void submitFile(String filePath, NetPostMgr.NetWorkParam param);
	
	public void postError(String operation,String url,String method,String reqParam,String message);

	public void saveSubmitRecord(NetPostMgr.NetWorkParam param);

	public boolean parseSpecialErrorInfo(NetPostMgr.ResponseInfo responseInfo);

	String getBaseUrl();
	String getCloudBaseUrl();
}
