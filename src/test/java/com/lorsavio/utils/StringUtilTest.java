package com.lorsavio.utils;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

public class StringUtilTest {

    /** Server paths are joined to configured base URLs with one slash; a base ending in a parameter is appended to as is. */
    @Test
    public void joinsUrlsWithOneSlash() {
        assertEquals("http://h/a/b", StringUtil.joinUrl("http://h/a/", "/b"));
        assertEquals("http://h/a/b", StringUtil.joinUrl("http://h/a", "b"));
        assertEquals("http://h/x?key=k.jpg", StringUtil.concat("http://h/x?key=", "k.jpg"));
        assertEquals("/b", StringUtil.joinUrl("", "/b"));
    }

    /** Comment and H5 requests append the parameters as an encoded query string. */
    @Test
    public void buildsEncodedQueryString() {
        JSONObject params = new JSONObject(true);
        params.put("a", "x y,中");
        params.put("b", 1);
        assertEquals("?a=x+y%2C%E4%B8%AD&b=1", StringUtil.toQueryString(params));
    }
}
