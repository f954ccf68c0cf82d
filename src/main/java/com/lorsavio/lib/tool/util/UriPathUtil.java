/*
 * Returns whatever BitmapPathUtil.getPathFromUri gives for the same context and URI.
 */
package com.lorsavio.lib.tool.util;

import android.content.Context;
import android.net.Uri;

import com.lorsavio.yum.utils.BitmapPathUtil;

/**
 * Uri 转文件路径，见 BitmapPathUtil.getPathFromUri
 */
public class UriPathUtil {
    public static String getPath(Context context, Uri uri) {
        return BitmapPathUtil.getPathFromUri(context, uri);
    }
}
