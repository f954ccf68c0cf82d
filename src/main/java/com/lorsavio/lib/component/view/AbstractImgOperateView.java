/*
 * Drives an avatar-style image flow: a two-item menu starts either a photo picker or the camera,
 * and the host passes each result to handleActivityResult. The image can then go through the
 * system crop activity before it is decoded and passed to onBitmapReady. Request codes link the
 * steps: 0 for the picker, 1 for the camera and 3 for crop. imageFile is reassigned at each stage
 * to the file the next step reads. savePath must name a writable directory before any step creates
 * a file, and the context is cast to Activity throughout.
 */
package com.lorsavio.lib.component.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;

import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.component.R;
import com.lorsavio.lib.component.pickimg.PhotoWallActivity;
import com.lorsavio.lib.component.view.callback.BitmapCallback;
import com.lorsavio.lib.tool.util.ImageHelper;
import com.lorsavio.lib.tool.util.FileProviderUtil;
import com.lorsavio.utils.StringUtil;

import java.io.File;
import java.util.List;

public abstract class AbstractImgOperateView extends CommonImageView implements BitmapCallback {
    /**
     * Kept from the constructor; every launch and the menu anchor cast it to Activity, so the view
     * must be created with an Activity context.
     */
    protected Context context2;
    /**
     * Current working image: the camera target before capture, then the saved picker copy, then
     * the crop output file; handleCroppedImage reads whichever is current.
     */
    protected File imageFile;
    protected String savePath;
    /**
     * 选图或拍照后是否裁剪，以及操作选项（由子类通过initOperate设置）
     */
    protected boolean cropEnabled = true;
    /**
     * Stored for subclasses; nothing in this class reads it.
     */
    protected int operateOption;

    /**
     * Subclasses call this to choose whether a picked or captured image goes through startCrop or
     * straight to handleCroppedImage.
     */
    protected void initOperate(boolean cropEnabled, int operateOption) {
        this.cropEnabled = cropEnabled;
        this.operateOption = operateOption;
    }

    public File getFile() {
        return imageFile;
    }

    public void setSavePath(String path) {
        // A null path is ignored, so the previous directory stays in effect.
        if (path != null) {
            savePath = path;
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result from any request is dropped without touching imageFile.
        if (Activity.RESULT_CANCELED == resultCode) {
            return;
        }
        switch (requestCode) {
            case 0:
                if (data == null) {
                    return;
                }
                // The picker returns a list of paths; only the first is used.
                List<String> paths = data.getStringArrayListExtra("RESULT_DATA");
                if (paths != null && !paths.isEmpty()) {
                    String path = paths.get(0);
                    // The picked image is downscaled and saved again as a JPEG at quality 80 under
                    // savePath, so later steps work on a copy and not on the original file.
                    Bitmap bitmap = ImageHelper.decodeSampledFile(path, 720, 720);
                    imageFile = new File(savePath, StringUtil.getUniqueId() + ".jpg");
                    ImageHelper.saveBitmapToFile(bitmap, imageFile, 80);
                    if (imageFile.exists()) {
                        if (cropEnabled) startCrop(); else handleCroppedImage(false);
                    }
                }
                break;
            case 1:

                // The camera has already written to the imageFile created in showAvatarChooser, so
                // nothing is read from the intent here.
                if (cropEnabled) startCrop(); else handleCroppedImage(false);

                break;
            case 3:
                boolean bHandled = false;
                // If the crop activity wrote no output file, fall back to the small bitmap
                // returned under "data" (asked for by return-data) and save it at quality 95;
                // bHandled records this fallback for the error messages.
                if (imageFile == null || !imageFile.exists()) {
                    Bitmap bitmap = data != null ? (Bitmap) data.getParcelableExtra("data") : null;
                    if (bitmap != null) {
                        imageFile = new File(savePath, StringUtil.getUniqueId() + ".jpg");
                        ImageHelper.saveBitmapToFile(bitmap, imageFile, 95);
                    }
                    bHandled = true;
                }
                handleCroppedImage(bHandled);
                break;
        }
    }

    private void startCrop() {
        try {
            // 自带裁剪功能
            Intent intent = new Intent("com.android.camera.action.CROP");

            // Hands the current imageFile to the crop activity as its input; this must run before
            // imageFile is replaced below.
            FileProviderUtil.setIntentDataAndType(context2, intent, "image/*", imageFile, true);
            // crop为true是设置在开启的intent中设置显示的view可以剪切
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX,outputY 是剪切的图片的宽高
            intent.putExtra("outputX", 320);
            intent.putExtra("outputY", 320);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("return-data", true);

            // A new file becomes the crop destination, so the handler for code 3 checks this new
            // path and not the input.
            imageFile = new File(savePath, StringUtil.getUniqueId() + ".jpg");
            intent.putExtra("output", Uri.fromFile(imageFile));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            ((Activity) context2).startActivityForResult(intent, 3);
        } catch (Exception e) {
            // If the launch fails, the error is logged and an alert is shown; the flow stops and
            // onBitmapReady is not called.
            e.printStackTrace();
            CommonTools.showAlert(context2, "跳转裁剪功能失败" );
        }
    }

    private void handleCroppedImage(boolean bHandled) {
        try {
            // Decodes the final file and passes it to onBitmapReady; a missing file or a failed
            // decode only shows an alert with the path and whether the fallback bitmap was used.
            if (imageFile.exists()) {

                Bitmap map = ImageHelper.decodeSampledFile(imageFile.getPath(), 0, 0);
                if (map == null) {
                    String msg = "裁剪图片解析失败" + " useReturnData:" + bHandled + ", path: " + imageFile.getPath();
                    CommonTools.showAlert(context2, msg);
                } else {
                    onBitmapReady(map);
                }
            } else {
                String msg = "裁剪图片不存在" + " useReturnData:" + bHandled + ", path: " + imageFile.getPath();
                CommonTools.showAlert(context2, msg);
            }
        } catch (Exception e) {
            // Any exception, including one from a null imageFile, is logged and swallowed.
            e.printStackTrace();
        }
    }

    /**
     * Menu position 0 opens PhotoWallActivity for request 0. Position 1 creates the target file
     * first and starts the camera for request 1, so handleActivityResult finds the capture in
     * imageFile.
     */
    protected void showAvatarChooser() {
        ContextMenuView view = new ContextMenuView(context2);
        view.setTitle("设置头像");
        view.addMenuItem("选择本地图片");
        view.addMenuItem("拍照");
        view.setItemClickListener(new ContextMenuView.OnMenuItemClickListener() {
            @Override
            public void action(int position, String text) {
                if (position == 0) {
                    Intent intent = new Intent(context2, PhotoWallActivity.class);
                    ((Activity) context2).startActivityForResult(intent, 0);
                } else if (position == 1) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    imageFile = new File(savePath, StringUtil.getUniqueId() + ".jpg");
                    // FileProviderUtil supplies the URI the camera app writes to.
                    Uri fileUri = FileProviderUtil.getUriForFile(context2, imageFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    ((Activity) context2).startActivityForResult(intent, 1);
                }
            }
        });
        // The menu is anchored to the activity's main_layout, which the host layout must contain.
        view.showFromView(((Activity) context2).findViewById(R.id.main_layout));
    }

    public AbstractImgOperateView(Context context) {
        this(context, null);
    }

    public AbstractImgOperateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context2 = context;
    }
}
