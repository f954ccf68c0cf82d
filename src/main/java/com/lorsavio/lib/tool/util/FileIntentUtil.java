/*
 * Builds an ACTION_VIEW intent for a local file, with its MIME type guessed from the file
 * extension and its URI and read grant set through FileProviderUtil.
 */
package com.lorsavio.lib.tool.util;

import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 生成用其他应用打开文件的Intent
 */
public class FileIntentUtil {

    public static Intent createOpenIntent(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets the intent be started from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Passes false, so the receiving app gets read access only.
        FileProviderUtil.setIntentDataAndType(context, intent, getMimeType(file), file, false);
        return intent;
    }

    static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        }
        return type == null ? "*/*" : type;
    }
}
