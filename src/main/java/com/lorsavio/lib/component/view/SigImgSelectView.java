/*
 * An image picker built on AbstractImgOperateView. A click, or a call to pickImage, asks for
 * camera and storage permissions and then opens the avatar chooser. The resulting bitmap is shown
 * and forwarded to a BitmapCallback. Files are saved under an im_head folder in app-specific
 * external storage, or in internal storage when that is unavailable.
 */
package com.lorsavio.lib.component.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.component.view.callback.BitmapCallback;
import com.lorsavio.lib.tool.util.PermissionUtil;

import java.io.File;

import pub.devrel.easypermissions.EasyPermissions;

public class SigImgSelectView extends AbstractImgOperateView {
    private Context context;
    private BitmapCallback listener;
    private boolean clickable = true;

    public SigImgSelectView(Context context) {
        this(context, null);
    }

    public SigImgSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        File file = context.getExternalFilesDir("im_head");
        // getExternalFilesDir returns null when external storage is unavailable, so the path falls
        // back to an im_head folder under the internal files directory.
        String savePath = file != null ? file.getPath() : context.getFilesDir().getPath() + File.separator + "im_head";
        setSavePath(savePath);
        setupListeners();
    }

    /**
     * Request Permissions
     */
    private void requestPermissions() {
        try {
            final String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // The cast requires the view to be created with an Activity context. Any exception,
            // including a failed cast, is caught and shown as a generic error toast.
            PermissionUtil.requestPermissions((Activity) context, perms, "权限拒绝后部分功能不能正常使用,是否继续申请?", new Runnable() {
                @Override
                public void run() {
                    // The runnable checks both permissions and opens the chooser only when both
                    // are granted. Otherwise it shows a toast.
                    if (EasyPermissions.hasPermissions(context, perms)) {
                        showAvatarChooser();
                    } else {
                        Toast.makeText(context, "权限拒绝后部分功能不能正常使用！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CommonTools.showToast(context, "系统异常");
        }
    }

    private void setupListeners() {
        initOperate(true, operateOption);
        setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // When disabled through setOnClickable, taps are ignored, but pickImage still
                // opens the chooser.
                if (clickable) {
                    requestPermissions();
                }
            }
        });
    }

    public void pickImage() {
        requestPermissions();
    }

    @Override
    public void onBitmapReady(Bitmap bmp) {
        // A null bitmap leaves the shown image in place but is still passed on to the listener.
        if (bmp != null) {
            setImageBitmap(bmp);
        }
        if (listener != null) {
            listener.onBitmapReady(bmp);
        }
    }

    /**
     * Drops the picked file and the shown image, so the view can be filled again.
     */
    public void reset() {
        imageFile = null;
        setMyImageBitmap(null);
    }

    public void setIconFile(File file) {
        // Only replaces the stored file. The shown image is not changed.
        imageFile = file;
    }

    public void setListener(BitmapCallback listener) {
        this.listener = listener;
    }

    public void setOnClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
