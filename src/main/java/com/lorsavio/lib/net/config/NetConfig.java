/*
 * Supplies server base addresses. The API, image and cloud addresses all come from
 * BaseApplication.getCloudBaseUrl(), and only the upload address can be overridden through the
 * "prop_fileservice_url" preference.
 */
package com.lorsavio.lib.net.config;

import android.text.TextUtils;

import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.utils.PrefUtils;

public class NetConfig {

    public static String getApiUrl(){return  BaseApplication.getCloudBaseUrl();}

    public static String getUploadUrl(){
        // 文件服务地址，未配置时使用云平台地址
        String url = PrefUtils.getString(AbstractBasicApplication.app, "prop_fileservice_url", "");
        return TextUtils.isEmpty(url) ? BaseApplication.getCloudBaseUrl() : url;
    }


    public static String getImageUrl() {return BaseApplication.getCloudBaseUrl();}

    public static String getCloudUrl() {return BaseApplication.getCloudBaseUrl();}

}
