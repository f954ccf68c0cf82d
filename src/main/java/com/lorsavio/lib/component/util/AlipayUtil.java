/*
 * Recognises Alipay scheme links (for example, ones met while loading a web page) and hands them
 * to the Alipay app through an ACTION_VIEW intent.
 */
package com.lorsavio.lib.component.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * 网页中的支付宝支付链接交给支付宝App打开
 */
public class AlipayUtil {

    public static boolean isAlipayUrl(String url) {
        if (url == null) {
            return false;
        }
        // The check ignores case, so "ALIPAYS:..." also matches.
        String lower = url.toLowerCase();
        return lower.startsWith("alipays:") || lower.startsWith("alipay:");
    }

    public static void openAlipay(Activity activity, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "未安装支付宝", Toast.LENGTH_SHORT).show();
        }
    }
}
