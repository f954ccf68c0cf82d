/*
 * Turns a local file into a URI that other apps can open: a content URI from the FileProvider
 * authority "<package>.fileprovider" on Android N and above, and a file URI below. It also sets
 * that URI on an intent and adds the matching grant flags.
 */
package com.lorsavio.lib.tool.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 通过 FileProvider（授权 包名.fileprovider）把文件交给其他应用
 */
public class FileProviderUtil {

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared in the manifest, and the file must
            // lie under one of its configured paths, or FileProvider throws
            // IllegalArgumentException.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * This overload always grants read access only.
     */
    public static void setIntentDataAndType(Context context, Intent intent, String type, File file) {
        setIntentDataAndType(context, intent, type, file, false);
    }

    public static void setIntentDataAndType(Context context, Intent intent, String type, File file, boolean writeAble) {
        intent.setDataAndType(getUriForFile(context, file), type);
        // Grant flags are added only on N and above, where the URI is a content URI; older
        // versions pass a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writeAble) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
    }
}
