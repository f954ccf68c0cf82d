package com.lorsavio.lib.tool.util;

import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * 文件打开，见 FileIntentUtil
 */
public class FileUtil {
    public static Intent openIntent(Context context, File file) {
        return FileIntentUtil.createOpenIntent(context, file);
    }
}
