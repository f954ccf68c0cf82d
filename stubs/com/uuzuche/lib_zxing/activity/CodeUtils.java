// Stand-in for zxing-library's CodeUtils (library not served): the scan result keys and callback, and the scan settings.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.graphics.Bitmap;

public final class CodeUtils {
    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;

    static boolean vibrate;

    private CodeUtils() {
    }

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }

    /** Sets up scanning for the screen: whether a found code vibrates the device. */
    public static void init(Context context, boolean vibrateOnResult) {
        vibrate = vibrateOnResult;
    }
}
