/*
 * Shared static state for the image picker: selectedPaths holds the chosen image paths and
 * callbacks holds activities that are closed together. resetSelection empties both without closing
 * anything, while releaseAll and removeCallback call finishSelf on the activities they drop. The
 * SD card check and the toast helper touch none of this state.
 */
package com.lorsavio.lib.component.pickimg;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.lorsavio.lib.tool.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来保存预览界面的选择结果
 *
 */
class ImageSelectionState {
    //已选择的图片路径
    public static ArrayList<String> selectedPaths = new ArrayList<String>();

    private static List<BaseActivity> callbacks=new ArrayList<BaseActivity>();

    public static void addCallback(BaseActivity activity) {
        callbacks.add(activity);
    }

    public static void resetSelection() {
        selectedPaths.clear();
        callbacks.clear();
    }

    public static void releaseAll() {
        selectedPaths.clear();
        // Each registered non-null activity is finished before the list is cleared, and an
        // activity added twice is finished twice.
        for(BaseActivity activity: callbacks) {
            if (activity!=null){
                activity.finishSelf();
            }
        }
        callbacks.clear();
    }

    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();

    }

    public static void removeCallback(BaseActivity activity) {
        callbacks.remove(activity);
        if (activity!=null){
            activity.finishSelf();
        }
    }
}
