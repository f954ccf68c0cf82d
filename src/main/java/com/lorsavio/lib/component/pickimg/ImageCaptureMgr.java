/*
 * Shows a choice menu of album, camera and file, and runs the Runnable matching the tapped row.
 * Every public method ends in showMenu with parallel label and action arrays. Several are plain
 * aliases: showImagePicker, showCaptureMenu and showPickMenu equal showAlbumCameraMenu,
 * showCaptureChooser is the same with no dismiss listener, and showCapturePopup equals
 * showCameraMenu.
 */
package com.lorsavio.lib.component.pickimg;

import android.app.Activity;
import android.widget.PopupWindow;

import com.lorsavio.lib.component.view.ContextMenuView;

/**
 * 取图方式菜单：相册、拍照、文件。选中项执行对应动作，未选直接关闭时回调dismissListener
 */
public class ImageCaptureMgr {

    /**
     * These labels are the menu row texts.
     */
    public static final String MENU_ALBUM = "从相册选择";
    public static final String MENU_CAMERA = "拍照";
    public static final String MENU_FILE = "选择文件";

    /**
     * The label at each index goes with the action at the same index in actions.
     */
    private static void showMenu(Activity activity, String[] items, final Runnable[] actions, PopupWindow.OnDismissListener dismissListener) {
        // Finishing or null activities get no menu.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ContextMenuView menuView = new ContextMenuView(activity);
        menuView.setTitle(null);
        for (String item : items) {
            menuView.addMenuItem(item);
        }
        menuView.setItemClickListener(new ContextMenuView.OnMenuItemClickListener() {
            @Override
            public void action(int position, String text) {
                // A null action, or a position outside the array, makes the tap do nothing.
                if (position >= 0 && position < actions.length && actions[position] != null) {
                    actions[position].run();
                }
            }
        });
        // A null listener is passed on as is.
        menuView.setOnDismissListener(dismissListener);
        menuView.showFromActivity(activity);
    }

    public static void showImagePicker(Activity activity, Runnable album, Runnable camera, PopupWindow.OnDismissListener dismissListener) {
        showAlbumCameraMenu(activity, album, camera, dismissListener);
    }

    public static void showImageAndFilePicker(Activity activity, Runnable album, Runnable camera, Runnable file, PopupWindow.OnDismissListener dismissListener) {
        showAlbumCameraFileMenu(activity, album, camera, file, dismissListener);
    }

    public static void showAlbumCameraMenu(Activity activity, Runnable album, Runnable camera, PopupWindow.OnDismissListener dismissListener) {
        showMenu(activity, new String[]{MENU_ALBUM, MENU_CAMERA}, new Runnable[]{album, camera}, dismissListener);
    }

    public static void showCameraMenu(Activity activity, Runnable camera, PopupWindow.OnDismissListener dismissListener) {
        showMenu(activity, new String[]{MENU_CAMERA}, new Runnable[]{camera}, dismissListener);
    }

    public static void showAlbumCameraFileMenu(Activity activity, Runnable album, Runnable camera, Runnable file, PopupWindow.OnDismissListener dismissListener) {
        showMenu(activity, new String[]{MENU_ALBUM, MENU_CAMERA, MENU_FILE}, new Runnable[]{album, camera, file}, dismissListener);
    }

    public static void showCaptureChooser(Activity activity, Runnable album, Runnable camera) {
        showAlbumCameraMenu(activity, album, camera, null);
    }

    public static void showCaptureMenu(Activity activity, Runnable album, Runnable camera, PopupWindow.OnDismissListener dismissListener) {
        showAlbumCameraMenu(activity, album, camera, dismissListener);
    }

    public static void showCapturePopup(Activity activity, Runnable camera, PopupWindow.OnDismissListener dismissListener) {
        showCameraMenu(activity, camera, dismissListener);
    }

    public static void showPickMenu(Activity activity, Runnable album, Runnable camera, PopupWindow.OnDismissListener dismissListener) {
        showAlbumCameraMenu(activity, album, camera, dismissListener);
    }
}
