/*
 * Camera screen that opens the front camera, takes a picture, decodes it within the configured
 * size, and may reject dark frames. It then rotates and mirrors the image, stamps a location or
 * text watermark, and writes it as a JPEG into an output directory. onCreate reads intent extras
 * and the image config, and the camera is started from onResume once permissions are granted. The
 * cameraReady flag gates capture: it is cleared before takePicture, and each path through
 * onPictureTaken sets it back. Saved files collect in photoFiles; confirm returns their paths as
 * "RESULT_DATA", while retake and cancel delete them.
 */
package com.lorsavio.lib.component.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.cameraview.CameraView;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.component.R;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.cache.BitmapLruCacheMgr;
import com.lorsavio.lib.tool.util.ImageHelper;
import com.lorsavio.lib.tool.util.PermissionUtil;
import com.lorsavio.locate.support.LocateManager;
import com.lorsavio.utils.FileUtil;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.utils.StringUtil;

import pub.devrel.easypermissions.EasyPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommonVisitTakeImgActivity extends BaseActivity {

    private ImageView captureButton;
    private TextView cancelButton;
    private TextView confirmButton;
    private CameraView cameraView;
    private ImageView previewView;
    private BitmapLruCacheMgr bitmapCache;
    /**
     * JPEG quality handed to ImageHelper.saveBitmap for every saved photo.
     */
    private int imageQuality;
    /**
     * Used as both the width and the height bound when the captured bytes are decoded.
     */
    private int imageSide;
    private String outputDir;
    /**
     * Sensor orientations in degrees, read from Camera.CameraInfo; savePhoto combines them with
     * lastOrientation to rotate the picture.
     */
    private int frontOrientation;
    private int backOrientation;
    private String watermarkText;

    /**
     * 用于检测设备方向
     */
    private IOrientationEventListener orientationListener;
    /**
     * Lets only the first startCamera call be delayed; later calls, such as after onPause stopped
     * the camera, start it at once.
     */
    private boolean firstStart = true;
    /**
     * True only while the camera is open and no capture is being processed; the capture button
     * does nothing while it is false.
     */
    private boolean cameraReady = false;
    /**
     * Selects the front-camera branch in savePhoto, which uses frontOrientation and mirrors the
     * image, matching the FACING_FRONT set in initViews.
     */
    private boolean orientationFollowsFront = true;

    /**
     * 最多拍照数量,0表示无限制
     */
    private int maxCount = 1;
    /**
     * 是否需要动态申请权限
     */
    private boolean needPermissionCheck = true;
    /**
     * 已拍摄的照片
     */
    private List<File> photoFiles = new ArrayList<>();
    /**
     * Tracks whether the still preview or the live camera is shown, so setPreviewState can skip
     * calls that would not change the state.
     */
    private boolean showingPreview;
    private boolean needWatermark = true;
    /**
     * 检查照片是否合格
     */
    private boolean checkBlack = false;
    /**
     * 动态申请多个权限
     */
    private String[] permissions = {android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Replaced in onCreate by the "isNoCompress" extra, which defaults to false when absent.
     */
    private boolean noCompress = true;

    @Override
    public boolean isLifeCycleEnabled() {
        return false;
    }

    @Override
    public boolean isDurationRecorded() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_visit_takeimg_layout);
        needWatermark = getIntent().getBooleanExtra("IS_NEED_WATER", true);
        noCompress = getIntent().getBooleanExtra("isNoCompress", false);
        watermarkText = getIntent().getStringExtra("EXTRA_WATERMARK_TEXT_LOCATE");
        // Reads the image size, JPEG quality and dark-frame check flag from the shared image
        // config; fastjson's getIntValue and getBooleanValue give 0 and false for missing keys.
        JSONObject jo = ImageHelper.getImageConfig();
        imageSide = jo.getIntValue("image_side");
        imageQuality = jo.getIntValue("image_quality");
        checkBlack = jo.getBooleanValue("image_checkblack");

        // initCameraOrientation can finish the screen on failure, and initOutputDir also fetches
        // bitmapCache, which savePhoto and showFirstPhoto both rely on.
        initCameraOrientation();
        initOutputDir();
        orientationListener = new IOrientationEventListener(this);
        initViews();
    }

    /**
     * 启动相机，首次启动时延迟100ms
     */
    private void startCamera() {
        // The first start is posted 100 ms later on the camera view; any start failure shows a
        // toast and closes the screen.
        if (firstStart) {
            firstStart = false;
            cameraView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        cameraView.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonTools.showToast(CommonVisitTakeImgActivity.this,"相机开启失败，请重新拍照！");
                        LogUtil.info("CommonTakeImgActivity","mCameraView start error:" + e.toString());
                        finishSelf();
                    }
                }
            }, 100);
        } else {
            try {
                cameraView.start();
            } catch (Exception e) {
                e.printStackTrace();
                CommonTools.showToast(this,"相机开启失败，请重新拍照！");
                LogUtil.info("CommonTakeImgActivity","mCameraView start error:" + e.toString());
                finishSelf();
            }
        }
    }

    @Override
    protected void onPause() {
        // The camera is stopped on every pause, which fires onCameraClosed and clears cameraReady;
        // it is started again through the permission path in onResume.
        cameraView.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the request and set again only when the callback runs, so
        // onResume calls that arrive while a request is pending do not start a second one.
        if (needPermissionCheck) {
            needPermissionCheck = false;
            PermissionUtil.requestPermissions(this, permissions,
                    "拍照、存储权限被禁止后无法正常使用拍照功能,是否继续申请权限", new Runnable() {
                        @Override
                        public void run() {
                            if (EasyPermissions.hasPermissions(CommonVisitTakeImgActivity.this, permissions)) {
                                startCamera();
                            } else {
                                CommonTools.showToast(CommonVisitTakeImgActivity.this,"缺少拍照、存储权限");
                                finishSelf();
                            }

                            needPermissionCheck = true;
                        }
                    });
        }
    }

    /**
     * 显示第一张照片
     */
    private void showFirstPhoto() {
        // photoFiles must not be empty.
        String filePath = photoFiles.get(0).getPath();
        // The cache is keyed by file path, the same key savePhoto uses, so a photo taken in this
        // session is shown without decoding the file again.
        Bitmap bitmap = bitmapCache.get(filePath);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(filePath);
            bitmapCache.put(filePath, bitmap);
        }
        previewView.setImageBitmap(bitmap);
    }

    /**
     * 设置预览状态
     */
    private void setPreviewState(Bitmap bitmap) {
        // A non-null bitmap switches to the still preview with a retake button; null returns to
        // the live camera.
        boolean hasBitmap = bitmap != null;
        //避免不必要的调用
        if (showingPreview == hasBitmap) {
            return;
        }
        showingPreview = hasBitmap;

        if (hasBitmap) {
            cancelButton.setText("重拍");
            captureButton.setVisibility(View.GONE);
            cameraView.setVisibility(View.INVISIBLE);
            previewView.setImageBitmap(bitmap);
            previewView.setVisibility(View.VISIBLE);
        } else {
            // Returning to the camera deletes every photo taken so far, so a retake discards the
            // previous result instead of keeping it.
            deleteTempFiles();
            cancelButton.setText("取消");
            captureButton.setVisibility(View.VISIBLE);
            previewView.setImageBitmap(null);
            previewView.setVisibility(View.GONE);
            cameraView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 丢弃已拍摄的照片并关闭页面
     */
    private void discardAndFinish() {
        deleteTempFiles();
        finishSelf();
    }

    /**
     * Records the sensor orientation of each camera; every non-front camera writes
     * backOrientation, so with back cameras at 90 and then 270 degrees the value kept is 270. Any
     * failure shows a toast and closes the screen.
     */
    private void initCameraOrientation() {
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int cameraCount = Camera.getNumberOfCameras();
            for (int i = 0; i < cameraCount; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraInfo.facing) {
                    frontOrientation = cameraInfo.orientation;
                    logDebug("cameraInfo.facing:CAMERA_FACING_FRONT");
                    logDebug("cameraInfo.orientation:" + frontOrientation);
                } else {
                    backOrientation = cameraInfo.orientation;
                    logDebug("cameraInfo.facing:CAMERA_FACING_BACK");
                    logDebug("cameraInfo.orientation:" + backOrientation);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(simpleClassName, "请求拍照时异常:" + e.toString(), e);
            CommonTools.showToast(this, "请求拍照时异常，请检查是否允许相机权限！");
            finishSelf();
        }
    }

    private CameraView.Callback cameraCallback = new CameraView.Callback() {

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            // noCompress selects decodeBitmapNoCompress instead of decodeBitmap; both receive
            // imageSide as the width and height bound.
            try {
                Bitmap bitmap;
                if (noCompress) {
                    bitmap = ImageHelper.decodeBitmapNoCompress(data, imageSide, imageSide);
                } else {
                    bitmap = ImageHelper.decodeBitmap(data, imageSide, imageSide);
                }

                if (bitmap == null) {
                    // The orientation listener was disabled when the shutter was pressed, so it is
                    // re-enabled here before the next attempt.
                    enableOrientationListener();
                    CommonTools.showErrorToast(CommonVisitTakeImgActivity.this,"图片保存失败:1","CommonTakeImgActivity");
                    cameraReady = true;//必须，否则后面将不再拍照
                    return;
                }

                // The dark-frame check runs on AsyncTask's thread pool, and its result is handled
                // back on the UI thread, where savePhoto and the toast update views.
                if (checkBlack) {
                    final Bitmap capturedBitmap = bitmap;
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final boolean isBlackImage = ImageHelper.isBlackImage(capturedBitmap);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // A dark frame is dropped without being saved, and
                                            // orientation tracking resumes for the next shot.
                                            if (isBlackImage) {
                                                showToast("图片不清晰，请重新拍照");
                                                enableOrientationListener();
                                            } else {
                                                savePhoto(capturedBitmap);
                                            }

                                            cameraReady = true;//必须，否则后面将不再拍照
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            cameraReady = true;//必须，否则后面将不再拍照
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                cameraReady = true;//必须，否则后面将不再拍照
                            }
                        }
                    });
                } else {
                    savePhoto(bitmap);
                    cameraReady = true;//必须，否则后面将不再拍照
                }
            } catch (Exception e) {
                e.printStackTrace();
                cameraReady = true;//必须，否则后面将不再拍照
            }
        }

        @Override
        public void onCameraOpened(CameraView cameraView) {
            // Opening the camera makes capture possible and starts tracking device orientation for
            // the rotation in savePhoto.
            cameraReady = true;
            cameraView.setVisibility(View.VISIBLE);
            enableOrientationListener();
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            cameraReady = false;
            disableOrientationListener();
        }
    };

    private void disableOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    private void enableOrientationListener() {
        if (orientationListener != null) {
            orientationListener.enable();
        }
    }

    /**
     * Device orientation snapped to 0, 90, 180 or 270 degrees; it stops updating while the
     * listener is disabled, so savePhoto uses the value from when the shutter was pressed.
     */
    private int lastOrientation = 0;

    private class IOrientationEventListener extends OrientationEventListener {

        private IOrientationEventListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (ORIENTATION_UNKNOWN == orientation){
                return;
            }

            // Rounds to the nearest quarter turn: 130 gives 175/90 = 1, so 90; 320 gives 365/90 =
            // 4, so 360, which % 360 turns into 0.
            orientation = ((orientation + 45)/90*90) % 360;
            if(lastOrientation != orientation) {
                // 当屏幕方向有变化时
                lastOrientation = orientation;
            }
        }
    }

    private void savePhoto(Bitmap oldBitmap) {
        logDebug("onPictureTaken frontOrientation:" + frontOrientation);
        logDebug("onPictureTaken backOrientation:" + backOrientation);
        logDebug("onPictureTaken lastOrientation:" + lastOrientation);

        // Front branch rotates by frontOrientation - lastOrientation, back branch by
        // backOrientation + lastOrientation; for example, a front sensor at 270 with the device at
        // 90 gives 180 degrees, and the result is then mirrored.
        Bitmap bitmap = ImageHelper.rotateBitmap(oldBitmap, orientationFollowsFront ? frontOrientation -lastOrientation:backOrientation + lastOrientation);
        if (orientationFollowsFront) {
            bitmap = ImageHelper.mirrorBitmap(bitmap);
        }
        if (bitmap == null) {
            enableOrientationListener();
            CommonTools.showErrorToast(this,"图片保存失败:2","CommonTakeImgActivity");
            return;
        }

        // An empty or absent text extra falls back to a watermark built from LocateManager's last
        // location; if the resulting text is empty, no watermark is drawn, otherwise it is drawn
        // in red.
        if(needWatermark) {
            String textContent;
            if(TextUtils.isEmpty(watermarkText)) {
                textContent = ImageHelper.getLocationWatermark(null, LocateManager.INSTANCE.getLastLocation());
            }else {
                textContent = ImageHelper.getTextWatermark(null, watermarkText);
            }

            if(!TextUtils.isEmpty(textContent)) {
                bitmap = ImageHelper.addWatermark(bitmap, textContent, Color.RED);
            }
        }

        // A unique id names each file, so photos in the same outputDir do not overwrite each
        // other.
        String tempFileName = StringUtil.getUniqueId() + ".jpg";
        String filePath = outputDir + File.separator + tempFileName;
        File file = new File(filePath);
        boolean success = ImageHelper.saveBitmap(bitmap, file, imageQuality);
        // On a failed write the photo is not recorded and the screen stays on the live camera,
        // with orientation tracking resumed.
        if (!success) {
            enableOrientationListener();
            CommonTools.showErrorToast(this,"图片保存失败:3","CommonTakeImgActivity");
            return;
        }
        // A file is recorded only after it was written successfully. The bitmap is cached under
        // the same path so showFirstPhoto can reuse it without decoding again.
        photoFiles.add(file);
        bitmapCache.put(filePath, bitmap);
        setPreviewState(bitmap);
    }

    /**
     * Gets the shared bitmap cache and resolves outputDir: the "output" extra if it is non-empty,
     * otherwise an "output" folder under the app's external files directory, which is created if
     * missing.
     */
    private void initOutputDir() {
        bitmapCache = BitmapLruCacheMgr.getInstance();

        File file = getExternalFilesDir("image_common_tempdir");
        // getExternalFilesDir returns null when shared storage is unavailable, and without it
        // there is no fallback location, so the screen closes.
        if (file == null) {
            CommonTools.showToast(this, "SD卡不可用，请检查SD卡！");
            discardAndFinish();
            return;
        }

        outputDir = getIntent().getStringExtra("output");
        if (TextUtils.isEmpty(outputDir)) {
            outputDir = file.getPath() + File.separator + "output";
        }
        file = new File(outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 初始化所有view
     */
    private void initViews() {
        captureButton = findViewById(R.id.btn_capture);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_confirm);
        cameraView = findViewById(R.id.camera);
        previewView = findViewById(R.id.image_single);
        cameraView.setZoomByDistance(false);
        // The front camera is chosen to match orientationFollowsFront, which drives rotation and
        // mirroring in savePhoto.
        cameraView.setFacing(CameraView.FACING_FRONT);

        cameraView.addCallback(cameraCallback);

        captureButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // cameraReady is checked both before posting and again after the 300 ms delay,
                // because a capture or a camera close can change it in between.
                if (!cameraReady) {//目的：防止拍照过程中频繁点击
                    return;
                }

                captureButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!cameraReady) {//目的：防止拍照过程中频繁点击
                            return;
                        }

                        // A maxCount of 0 disables the limit; with the default of 1 and one photo
                        // already saved, the toast is shown and no picture is taken.
                        if (maxCount > 0 && photoFiles.size() >= maxCount) {
                            CommonTools.showToast(CommonVisitTakeImgActivity.this, "图片数量不能超过" + maxCount + "张");
                        } else {
                            //必须在拍照之前设置
                            cameraReady = false;
                            // Freezes lastOrientation at the moment of the shot so that the
                            // rotation in savePhoto matches how the device was held.
                            disableOrientationListener();

                            try {
                                cameraView.takePicture();
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.error("CommonTakeImgActivity", "takePicture error:" + e.toString(),e);
                                CommonTools.showToast(CommonVisitTakeImgActivity.this, "拍照异常:" + e.toString());
                                // takePicture threw, so no callback will reset the flag; it is
                                // restored here to allow another attempt.
                                cameraReady = true;
                            }
                        }
                    }
                }, 300);
            }
        });

        cancelButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // In preview this acts as retake: orientation tracking resumes and
                // setPreviewState(null) deletes the taken photos. On the live camera it deletes
                // them and closes the screen.
                if (showingPreview) {
                    enableOrientationListener();
                    setPreviewState(null);
                } else {
                    discardAndFinish();
                }
            }
        });

        confirmButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // With no photo taken, confirm only prompts; otherwise the file paths are returned
                // with RESULT_OK and the files are kept.
                if (photoFiles.isEmpty()) {
                    CommonTools.showToast(CommonVisitTakeImgActivity.this, "请拍照！");
                } else {
                    Intent data = new Intent();
                    ArrayList<String> paths = new ArrayList<>();
                    for (File file : photoFiles) {
                        paths.add(file.getPath());
                    }
                    data.putStringArrayListExtra("RESULT_DATA", paths);
                    setResult(RESULT_OK, data);
                    finishSelf();
                }
            }
        });
    }

    @Override
    public void finishSelf() {
        // Stops orientation tracking before the screen closes, on every finish path.
        disableOrientationListener();
        super.finishSelf();
    }

    /**
     * 删除所有临时图片
     */
    private void deleteTempFiles() {
        // Deletes each recorded file from disk and then empties the list, so nothing is returned
        // or shown afterwards.
        for (File file : photoFiles) {
            FileUtil.deleteFile(file);
        }
        photoFiles.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 8888 that carries data lists, under "RESULT_DATA", the paths
        // to drop from photoFiles.
        if (requestCode == 8888 && data != null) {
            ArrayList<String> deletedPaths = data.getStringArrayListExtra("RESULT_DATA");
            removeDeletedPhotos(deletedPaths);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 移除已删除的照片
     */
    private void removeDeletedPhotos(ArrayList<String> deletedPaths) {
        // Matches are collected first and removed after the loop, so photoFiles is not modified
        // while it is being iterated.
        List<File> toRemove = new ArrayList<>();
        for (File file : photoFiles) {
            if (file == null) continue;

            String path = file.getPath();
            if (deletedPaths.contains(path)) {
                toRemove.add(file);
                // Removing the matched path from the passed list lets it match only one entry,
                // even if photoFiles holds the same path twice.
                deletedPaths.remove(path);
            }
        }

        photoFiles.removeAll(toRemove);
        // If nothing remains, the screen returns to the live camera; otherwise the first remaining
        // photo is shown from the cache or from disk.
        if (photoFiles.isEmpty()) {
            setPreviewState(null);
        } else {
            showFirstPhoto();
        }
    }
}
