/*
 * Runs a camera screen that captures photos and returns their file paths to the caller. Intent
 * extras choose single-shot mode with a preview and retake, or multi-shot mode with a thumbnail
 * strip, plus a shot limit, watermarking and compression. A click goes through
 * CameraView.takePicture to the camera callback, which decodes the bytes and may reject a black
 * frame off the UI thread. It then rotates, mirrors, watermarks and saves a JPEG. capturedFiles is
 * shared by capture, the thumbnail adapter and the confirm, cancel and viewer-result handlers, and
 * cameraReady blocks new shots until the previous one is handled.
 */
package com.lorsavio.lib.component.activity;

import android.Manifest;
import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class CommonTakeImgActivity extends BaseActivity {
    private ImageView cameraHeadButton;
    private CameraView cameraView;
    private CommonAdapter imageAdapter;
    private TextView totalCountText;
    /**
     * Shot limit from EXTRA_MAXCOUNT; 0 or any negative value means no limit, since the capture
     * check only applies when it is above zero.
     */
    private int maxCount;
    private LinearLayout flashPanel;
    private ImageView singleImageView;
    private ImageView captureButton;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView flashText;
    private RecyclerView imageListView;
    private boolean isFrontFacing;
    private boolean openFrontOnStart;
    private String outputDir;
    private BitmapLruCacheMgr bitmapCache;
    /**
     * Index into both FLASH_MODES and FLASH_LABELS; it starts at 0, the first (off) entry, and is
     * cycled by toggleFlash.
     */
    private int flashIndex;
    /**
     * True while single-shot mode shows the taken photo instead of the live view; the cancel
     * button reads it to choose between retake and leaving.
     */
    private boolean isShowingPreview;
    /**
     * Device rotation rounded to 0, 90, 180 or 270 by the orientation listener; it is frozen while
     * the listener is disabled, so the angle at the shutter press is the one used to rotate the
     * photo.
     */
    private int lastOrientation;
    /**
     * Size bound from the image properties, passed as both width and height when decoding captured
     * bytes.
     */
    private int imageSide;
    private int imageQuality;
    /**
     * 1 means single shot with preview and retake; 2 also shows the shot counter; any value other
     * than 1 adds each photo to the thumbnail strip instead of previewing it.
     */
    private int cameraType = 1;
    private boolean hasFrontCamera;
    /**
     * When true, the next startCamera call clears the flag and starts the camera after a 100 ms
     * delay; opening the image viewer sets it again.
     */
    private boolean delayedStartPending = true;
    /**
     * Files saved in this session. The thumbnail adapter is built over this same list object, so
     * it is changed in place and never replaced.
     */
    private List<File> capturedFiles = new ArrayList<>();
    private IOrientationEventListener orientationListener;
    private boolean needWatermark = true;
    private String watermarkText;
    /**
     * True only between the camera opening and a capture starting, and again once that capture's
     * processing ends; capture clicks are ignored while it is false.
     */
    private boolean cameraReady = false;
    private boolean checkBlack = false;
    /**
     * Sensor orientations of the front and back cameras as reported by Camera.CameraInfo, filled
     * by detectCameras and used to rotate captures.
     */
    private int frontOrientation;
    private int backOrientation;
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Cleared while a permission request is in flight so that onResume calls made meanwhile do not
     * start a second request; the request's callback sets it again.
     */
    private boolean needPermissionCheck = true;
    private boolean noCompress = false;

    /**
     * Flash values passed to CameraView.setFlash, paired by index with the labels below (off, on,
     * auto).
     */
    private static final int[] FLASH_MODES = new int[]{0, 1, 3};
    private static final String[] FLASH_LABELS = new String[]{"关闭", "开启", "自动"};

    /**
     * Drops from capturedFiles every file whose path appears in paths, then refreshes the strip.
     * Each matched path is also removed from the given list, so if two entries share one path only
     * the first is dropped. Files are collected first and removed after the loop, because removing
     * from the list while the iterator walks it would throw a ConcurrentModificationException.
     */
    private void removeCapturedPaths(ArrayList<String> paths) {
        ArrayList<File> toRemove = new ArrayList<>();
        Iterator<File> iter = this.capturedFiles.iterator();
        while (iter.hasNext()) {
            File f = iter.next();
            if (f != null) {
                String path = f.getPath();
                if (paths.contains(path)) {
                    toRemove.add(f);
                    paths.remove(path);
                }
            }
        }

        this.capturedFiles.removeAll(toRemove);
        this.refreshImageList();
    }

    /**
     * The null check matters because detectCameras may call finishSelf, and so this method, before
     * onCreate has created the listener.
     */
    private void disableOrientationListener() {
        if (this.orientationListener != null) {
            this.orientationListener.disable();
        }
    }

    private void enableOrientationListener() {
        if (this.orientationListener != null) {
            this.orientationListener.enable();
        }
    }

    /**
     * Turns a decoded capture into a saved photo on the UI thread: rotate, mirror for the front
     * camera, watermark, save as a JPEG under outputDir with a generated name, record it and cache
     * the bitmap by path. Each failure re-enables the orientation listener and shows a numbered
     * save error (2 after rotation, 3 after saving); the caller resets cameraReady.
     */
    private void processCapturedBitmap(Bitmap bitmap) {
        Bitmap photo;
        logDebug("onPictureTaken frontOrientation:" + frontOrientation);
        logDebug("onPictureTaken backOrientation:" + backOrientation);
        logDebug("onPictureTaken lastOrientation:" + lastOrientation);

        // The front camera subtracts the device angle where the back camera adds it: a back sensor
        // at 90 with the device at 270 gives 360, a front sensor at 270 with the device at 90
        // gives 180.
        photo = ImageHelper.rotateBitmap(bitmap, isFrontFacing ? frontOrientation - lastOrientation : backOrientation + lastOrientation);
        if (isFrontFacing) {
            // Front captures are flipped horizontally after the rotation, not before.
            photo = ImageHelper.flipHorizontal(photo);
        }
        if (photo == null) {
            this.enableOrientationListener();
            CommonTools.showToastAndLog(this, "图片保存失败:2", "CommonTakeImgActivity");
            return;
        }
        if (this.needWatermark) {
            String textContent;
            // Without explicit text the watermark is built from the last known location; an empty
            // result skips the watermark rather than drawing blank text.
            if (TextUtils.isEmpty(this.watermarkText)) {
                textContent = ImageHelper.buildAddressWithLocation(null, LocateManager.INSTANCE.getLastLocation());
            } else {
                textContent = ImageHelper.buildAddressText(null, this.watermarkText);
            }

            if (!TextUtils.isEmpty(textContent)) {
                photo = ImageHelper.addTextWatermark(photo, textContent, Color.RED);
            }
        }
        String photoPath = this.outputDir + File.separator + StringUtil.generateId() + ".jpg";
        File photoFile = new File(photoPath);
        if (!ImageHelper.saveBitmapToFile(photo, photoFile, this.imageQuality)) {
            this.enableOrientationListener();
            CommonTools.showToastAndLog(this, "图片保存失败:3", "CommonTakeImgActivity");
            return;
        }

        this.capturedFiles.add(photoFile);
        // Caching under the file path lets the thumbnail adapter show this bitmap without decoding
        // the file again.
        this.bitmapCache.putBitmap(photoPath, photo);
        // In single-shot mode the listener stays disabled while the preview shows, so
        // lastOrientation keeps the shot's angle until a retake re-enables it; other modes resume
        // tracking at once and update the strip.
        if (this.cameraType == 1) {
            this.showPreview(photo);
        } else {
            this.enableOrientationListener();
            this.refreshImageList();
        }
    }

    /**
     * Keeps lastOrientation in step with the device angle while enabled.
     */
    private class IOrientationEventListener extends OrientationEventListener {
        private IOrientationEventListener(final Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(final int orientation) {
            // An unknown angle (device lying flat) keeps the last known angle.
            if (ORIENTATION_UNKNOWN == orientation)
                return;
            else {
                // round to the nearest multiple of 90 degrees
                int normalizedOrientation = (orientation + 45) / 90 * 90;
                // Example: 350 gives (350 + 45) / 90 * 90 = 360, which the modulo maps to 0; 100
                // gives 145 / 90 * 90 = 90.
                normalizedOrientation = normalizedOrientation % 360;
                if (CommonTakeImgActivity.this.lastOrientation != normalizedOrientation) {
                    CommonTakeImgActivity.this.lastOrientation = normalizedOrientation;
                }
            }
        }
    }

    /**
     * Sets up the shared bitmap cache and the output directory: the "output" extra if given, else
     * an output folder inside the app's external files directory image_common_tempdir, created if
     * missing. If that external directory is unavailable it shows a toast and cancels the
     * activity.
     */
    private void initStorage() {
        bitmapCache = BitmapLruCacheMgr.getInstance();
        //获取系统图片目录
        File sysImgDir = this.getExternalFilesDir("image_common_tempdir");
        //SD卡不能使用时，提示并返回
        if (sysImgDir == null) {
            CommonTools.showToast(this, "SD卡不可用，请检查SD卡！");
            cancelAndFinish();
            return;
        }
        //获取输出拍照目录
        outputDir = getIntent().getStringExtra("output");
        if (TextUtils.isEmpty(outputDir)) {
            outputDir = sysImgDir.getPath() + File.separator + "output";
        }
        File out = new File(outputDir);
        if (!out.exists()) {
            out.mkdirs();
        }
    }

    /**
     * Binds the views, applies the start-up facing and flash, and wires the buttons. It relies on
     * hasFrontCamera from detectCameras and on cameraType, openFrontOnStart and flashIndex being
     * set first.
     */
    private void initViews() {
        flashPanel = findViewById(R.id.panel_turnflash);
        flashText = findViewById(R.id.content_flash);
        cameraHeadButton = findViewById(R.id.btn_turnfacing);
        captureButton = findViewById(R.id.btn_capture);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_confirm);
        totalCountText = findViewById(R.id.content_totalcount);
        singleImageView = findViewById(R.id.image_single);
        cameraView = findViewById(R.id.camera);
        imageListView = findViewById(R.id.image_list);

        cameraView.setZoomByDistance(false);

        //设置默认打开
        if (this.openFrontOnStart && hasFrontCamera) {
            cameraView.setFacing(CameraView.FACING_FRONT);
            isFrontFacing = true;
        } else {
            isFrontFacing = false;
        }

        // Without a front camera the switch button is hidden, and a request to open the front
        // camera only produces a toast.
        if (!hasFrontCamera) {
            cameraHeadButton.setVisibility(View.GONE);
            if (this.openFrontOnStart) {
                CommonTools.showToast(this, "未找到前置摄像头，请尝试翻转手机摄像头为前置");
            }
        }

        // A failure here is only printed, so start-up continues with whatever flash the camera
        // already had.
        try {
            cameraView.setFlash(FLASH_MODES[flashIndex]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cameraView.addCallback(this.cameraCallback);

        if (this.cameraType == 2) {
            totalCountText.setVisibility(View.VISIBLE);
        }

        imageListView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        imageListView.setLayoutManager(linearLayoutManager);

        flashPanel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(final View v) {
                toggleFlash();
            }
        });

        cameraHeadButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(final View v) {
                toggleFacing();
            }
        });

        // A capture needs the camera ready both at the click and 300 ms later, since the camera
        // may close in between.
        captureButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(final View v) {
                if (!cameraReady) {
                    return;
                }
                captureButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (cameraReady) {
                            //超过指定张数，toast提示，不触发拍照
                            if (maxCount > 0 && capturedFiles.size() >= maxCount) {
                                CommonTools.showToast(CommonTakeImgActivity.this, "图片数量不能超过" + maxCount + "张");
                            } else {
                                // cameraReady is cleared and orientation tracking paused before
                                // takePicture, so further clicks are ignored and lastOrientation
                                // stays at the shutter angle until the callback finishes; if
                                // takePicture throws, readiness is restored so the user can try
                                // again.
                                cameraReady = false;
                                disableOrientationListener();
                                try {
                                    cameraView.takePicture();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogUtil.logException("CommonTakeImgActivity", "takePicture error:" + e.toString(), e);
                                    CommonTools.showToast(CommonTakeImgActivity.this, "拍照异常:" + e.toString());
                                    cameraReady = true;
                                }
                            }
                        }
                    }
                }, 300);
            }
        });

        cancelButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(final View v) {
                // In the preview, cancel means retake: showPreview(null) deletes the previewed
                // file and brings back the live view; otherwise every captured file is deleted and
                // the activity closes without a result.
                if (isShowingPreview) {
                    enableOrientationListener();
                    showPreview(null);
                } else {
                    cancelAndFinish();
                }
            }
        });

        confirmButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(final View v) {
                // Confirm returns the paths of all captured files in capture order under
                // RESULT_DATA with RESULT_OK; with none it only asks the user to take a photo.
                if (capturedFiles.isEmpty()) {
                    CommonTools.showToast(CommonTakeImgActivity.this, "请拍照！");
                } else {
                    Intent intent = new Intent();
                    ArrayList<String> list = new ArrayList<>();
                    for (File f : capturedFiles) {
                        list.add(f.getPath());
                    }
                    intent.putStringArrayListExtra("RESULT_DATA", list);
                    CommonTakeImgActivity.this.setResult(Activity.RESULT_OK, intent);
                    finishSelf();
                }
            }
        });
    }

    /**
     * Keeps cameraReady and orientation tracking in step with the camera's open and closed states,
     * and handles the JPEG bytes of each shot.
     */
    private CameraView.Callback cameraCallback = new CameraView.Callback() {
        @Override
        public void onCameraClosed(final CameraView cameraView) {
            cameraReady = false;
            disableOrientationListener();
        }

        @Override
        public void onCameraOpened(final CameraView cameraView) {
            cameraReady = true;
            cameraView.setVisibility(View.VISIBLE);
            enableOrientationListener();
        }

        // Decodes the bytes bounded by imageSide on both sides, using the unsampled decoder when
        // isNoCompress was requested. Every outcome, including a decode failure (save error 1) and
        // any exception, sets cameraReady back to true; with the black-frame check on, that
        // happens on the UI thread only after processing.
        @Override
        public void onPictureTaken(final CameraView cameraView1, final byte[] bytes) {
            //对data数据进行裁剪，指定数值
            Bitmap bitmap;
            try {
                if (noCompress) {
                    bitmap = ImageHelper.decodeBytesUnsampled(bytes, imageSide, imageSide);
                } else {
                    bitmap = ImageHelper.decodeSampledBytes(bytes, imageSide, imageSide);
                }

                if (bitmap == null) {
                    enableOrientationListener();
                    CommonTools.showToastAndLog(CommonTakeImgActivity.this, "图片保存失败:1", "CommonTakeImgActivity");
                    cameraReady = true;
                } else {
                    if (checkBlack) {
                        final Bitmap capturedBitmap = bitmap;
                        // The black-frame test runs on the AsyncTask thread pool, and its result
                        // is handled back on the UI thread because processCapturedBitmap touches
                        // views. A black frame is discarded with a toast asking for a retake, and
                        // nothing is saved.
                        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    final boolean isBlackImage = ImageHelper.isBlackImage(capturedBitmap);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (isBlackImage) {
                                                    enableOrientationListener();
                                                    showToast("图片不清晰，请重新拍照");
                                                } else {
                                                    processCapturedBitmap(capturedBitmap);
                                                }
                                                cameraReady = true;
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                                cameraReady = true;
                                            }
                                        }
                                    });
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    cameraReady = true;
                                }
                            }
                        });
                    } else {
                        processCapturedBitmap(bitmap);
                        cameraReady = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                cameraReady = true;
            }
        }
    };

    /**
     * Starts the camera. When delayedStartPending is set, the start is posted 100 ms later and the
     * flag cleared; later calls start at once. A start failure in either path shows a toast, logs
     * and finishes the activity.
     */
    private void startCamera() {
        if (this.delayedStartPending) {
            this.delayedStartPending = false;
            cameraView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        cameraView.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonTools.showToast(CommonTakeImgActivity.this, "相机开启失败，请重新拍照！");
                        LogUtil.logError("CommonTakeImgActivity", "mCameraView start error:" + e.toString());
                        finishSelf();
                    }
                }
            }, 100);
        } else {
            try {
                cameraView.start();
            } catch (Exception e) {
                e.printStackTrace();
                CommonTools.showToast(this, "相机开启失败，请重新拍照！");
                LogUtil.logError("CommonTakeImgActivity", "mCameraView start error:" + e.toString());
                finishSelf();
            }
        }
    }

    /**
     * Builds the thumbnail adapter on the first call, bound to the live capturedFiles list, and
     * only notifies it on later calls. Then it sets the counter to the file count and scrolls to
     * the newest thumbnail; with no files it skips scrolling, since position -1 is not valid.
     */
    private void refreshImageList() {
        if (this.imageAdapter == null) {
            //创建并设置Adapter
            this.imageAdapter = new CommonAdapter<File>(this, R.layout.adapter_camera_imagelist, capturedFiles) {
                @Override
                protected void convert(ViewHolder holder, File f, final int position) {
                    final ImageView comImageView = (ImageView) holder.getView(R.id.panel_imageview);
                    ImageView comView = (ImageView) holder.getView(R.id.panel_deleteicon);
                    comImageView.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(final View v) {
                            // Setting the flag makes the camera restart after the viewer closes go
                            // through the 100 ms delay.
                            delayedStartPending = true;
                            ZoomableImgShowActivity.startImageViewerForFiles(CommonTakeImgActivity.this, capturedFiles, position, true);
                        }
                    });

                    comView.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(final View v) {
                            removeImageAt(position);
                        }
                    });

                    // Thumbnails come from the cache by path; a miss decodes the whole file and
                    // caches it for next time.
                    String path = capturedFiles.get(position).getPath();
                    Bitmap bm = bitmapCache.getBitmap(path);
                    if (bm == null) {
                        bm = BitmapFactory.decodeFile(path);
                        bitmapCache.putBitmap(path, bm);
                    }
                    comImageView.setImageBitmap(bm);
                }
            };
            imageListView.setAdapter(imageAdapter);
        } else {
            imageAdapter.notifyDataSetChanged();
        }
        int count = capturedFiles.size();
        totalCountText.setText("已拍" + count + "张");
        if (count > 0) {
            imageListView.scrollToPosition(count - 1);
        }
    }

    /**
     * Flips between front and back; a switch to front on a device without one falls back to back.
     * Going to front forces flash to index 0 (off) and hides the flash panel; going back shows the
     * panel but leaves flashIndex as it is.
     */
    private void toggleFacing() {
        isFrontFacing = !isFrontFacing;
        if (isFrontFacing && !hasFrontCamera) {
            isFrontFacing = false;
        }
        if (isFrontFacing) {
            //切换前置摄像头时，默认切换到关闭闪光灯模式
            flashIndex = 0;
            flashPanel.setVisibility(View.GONE);
            flashText.setText(FLASH_LABELS[flashIndex]);
            try {
                cameraView.setFlash(FLASH_MODES[flashIndex]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            cameraView.setFacing(CameraView.FACING_FRONT);
        } else {
            flashPanel.setVisibility(View.VISIBLE);
            cameraView.setFacing(CameraView.FACING_BACK);
        }
    }

    private void toggleFlash() {
        // Cycles the index 0, 1, 2, 0; for example from auto at index 2, (2 + 1) % 3 = 0 returns
        // to off.
        flashIndex = (flashIndex + 1) % FLASH_MODES.length;
        flashText.setText(FLASH_LABELS[flashIndex]);
        try {
            cameraView.setFlash(FLASH_MODES[flashIndex]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches single-shot mode between the photo preview (non-null bitmap) and the live camera
     * view (null). A call that matches the current state does nothing.
     */
    private void showPreview(Bitmap bitmap) {
        boolean showPreview = bitmap != null;
        if (this.isShowingPreview == showPreview) {
            return;
        }
        this.isShowingPreview = showPreview;
        if (showPreview) {
            this.cancelButton.setText("重拍");
            flashPanel.setVisibility(View.GONE);
            cameraHeadButton.setVisibility(View.GONE);
            captureButton.setVisibility(View.GONE);
            singleImageView.setImageBitmap(bitmap);
            singleImageView.setVisibility(View.VISIBLE);
            cameraView.setVisibility(View.GONE);
        } else {
            // Leaving the preview deletes every captured file, which in single-shot mode is the
            // one being previewed, so a retake starts from an empty list.
            clearCapturedFiles();

            this.cancelButton.setText("取消");
            flashPanel.setVisibility(isFrontFacing ? View.GONE : View.VISIBLE);
            if (this.hasFrontCamera) {
                cameraHeadButton.setVisibility(View.VISIBLE);
            }
            captureButton.setVisibility(View.VISIBLE);
            singleImageView.setImageBitmap(null);
            singleImageView.setVisibility(View.GONE);
            cameraView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Deletes all captured files from disk before closing, and sets no result.
     */
    private void cancelAndFinish() {
        clearCapturedFiles();
        finishSelf();
    }

    /**
     * Reads each camera's facing and sensor orientation. If several cameras share a facing, the
     * last one seen sets that orientation, and every non-front camera counts as back. Any
     * exception shows a toast hinting at the camera permission and finishes the activity.
     */
    private void detectCameras() {
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int frontIndex = -1;
            for (int j = 0; j < Camera.getNumberOfCameras(); j++) {
                Camera.getCameraInfo(j, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    frontIndex = j;
                    this.frontOrientation = cameraInfo.orientation;
                    logDebug("cameraInfo.facing:CAMERA_FACING_FRONT");
                    logDebug("cameraInfo.orientation:" + frontOrientation);
                } else {
                    backOrientation = cameraInfo.orientation;
                    logDebug("cameraInfo.facing:CAMERA_FACING_BACK");
                    logDebug("cameraInfo.orientation:" + backOrientation);
                }
            }
            //判断是否存在前置摄像头
            if (frontIndex >= 0) {
                hasFrontCamera = true;
            } else {
                hasFrontCamera = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logException(simpleClassName, "请求拍照时异常:" + e.toString(), e);
            CommonTools.showToast(this, "请求拍照时异常，请检查是否允许相机权限！");
            finishSelf();
        }
    }

    /**
     * Deletes each file from disk, then empties the shared list in place so the adapter keeps the
     * same list object.
     */
    private void clearCapturedFiles() {
        for (File file : this.capturedFiles) {
            FileUtil.deleteFile(file);
        }
        this.capturedFiles.clear();
    }

    /**
     * Removes the entry at a bounds-checked index and refreshes the strip even when the index is
     * out of range; the file itself is not deleted here.
     */
    private void removeImageAt(int index) {
        try {
            if (index >= 0 && index < capturedFiles.size()) {
                capturedFiles.remove(index);
            }
            refreshImageList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finishSelf() {
        this.disableOrientationListener();
        super.finishSelf();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A request code 8888 result carries a RESULT_DATA path list whose entries are dropped
        // from capturedFiles; a result without data changes nothing.
        if (requestCode == 8888) {
            if (data != null) {
                ArrayList<String> paths = data.getStringArrayListExtra("RESULT_DATA");
                this.removeCapturedPaths(paths);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_takeimg_layout);
        cameraType = getIntent().getIntExtra("EXTRA_CAMERATYPE", 1);
        openFrontOnStart = getIntent().getBooleanExtra("EXTRA_ISOPENFRONT", false);
        maxCount = getIntent().getIntExtra("EXTRA_MAXCOUNT", 0);
        needWatermark = getIntent().getBooleanExtra("IS_NEED_WATER", true);
        noCompress = getIntent().getBooleanExtra("isNoCompress", false);
        watermarkText = getIntent().getStringExtra("EXTRA_WATERMARK_TEXT_LOCATE");

        JSONObject imageProperties = ImageHelper.getImageProperties();
        // getIntValue and getBooleanValue give 0 and false for absent keys, so missing properties
        // mean a zero size bound and no black-frame check.
        this.imageSide = imageProperties.getIntValue("image_side");
        this.imageQuality = imageProperties.getIntValue("image_quality");
        this.checkBlack = imageProperties.getBooleanValue("image_checkblack");

        detectCameras();
        initStorage();

        //重力感应监听
        orientationListener = new IOrientationEventListener(this);

        initViews();
    }

    @Override
    protected void onPause() {
        // The camera is stopped on every pause; onResume restarts it through the permission flow.
        cameraView.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only one permission request runs at a time. Its callback starts the camera when both
        // camera and storage permissions are held, otherwise it shows a toast and finishes; it
        // then re-arms the check, so each later resume, such as after the image viewer, asks again
        // and restarts the camera.
        if (this.needPermissionCheck) {
            this.needPermissionCheck = false;
            PermissionUtil.requestPermissions(this, this.permissions,
                    "拍照、存储权限被禁止后无法正常使用拍照功能,是否继续申请权限",
                    new Runnable() {
                        @Override
                        public void run() {
                            if (EasyPermissions.hasPermissions(CommonTakeImgActivity.this, permissions)) {
                                CommonTakeImgActivity.this.startCamera();
                            } else {
                                CommonTools.showToast(CommonTakeImgActivity.this, "缺少拍照、存储权限");
                                CommonTakeImgActivity.this.finishSelf();
                            }
                            CommonTakeImgActivity.this.needPermissionCheck = true;
                        }
                    });
        }
    }

    @Override
    public boolean isLifeCycleEnabled() {
        return false;
    }

    @Override
    public boolean isDurationRecorded() {
        return false;
    }
}
