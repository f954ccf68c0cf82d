package com.lorsavio.lib.net.config;

public class NetConfig {

    public static String getApiUrl(){return  null;}

    public static String getUploadUrl(){return  null;}


    public static String getImageUrl() {return null;}

}
