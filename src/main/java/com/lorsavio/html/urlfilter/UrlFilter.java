/*
 * Reports whether a URL contains any string from the ValidBlockUrl resource array. The match is by
 * substring, and an empty array blocks nothing.
 */
package com.lorsavio.html.urlfilter;

import android.content.Context;

import com.lorsavio.html.R;

public class UrlFilter {

    public static boolean isBlockedUrl(Context context, String targetUrl) {
        String[] blockUrls = context.getResources().getStringArray(R.array.ValidBlockUrl);
        for (String blockUrl : blockUrls) {
            if (targetUrl.contains(blockUrl)) {
                return true;
            }
        }
        return false;
    }
}
