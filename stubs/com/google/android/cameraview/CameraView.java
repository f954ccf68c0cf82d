// Stand-in for Google's CameraView (not served; the camera is a device): a preview area that opens and closes; a
// picture taken is the frame handed in with setPreviewFrame (or, without one, a dark frame of the view's size) as JPEG.
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private int facing = FACING_BACK;
    private int flash;
    private boolean zoomByDistance = true;
    private boolean opened;
    private Bitmap previewFrame;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    /**
     * The value is only stored, so every picture and preview is the same for either value.
     * CameraView switches between the front and back cameras.
     */
    public void setFacing(int facing) {
        this.facing = facing;
    }


    /**
     * The value is only stored and never reaches a picture, whereas CameraView applies the flash
     * mode to the camera.
     */
    public void setFlash(int flash) {
        this.flash = flash;
    }

    public void setZoomByDistance(boolean zoomByDistance) {
        this.zoomByDistance = zoomByDistance;
    }

    /** What the lens sees now: the next picture taken. */
    public void setPreviewFrame(Bitmap frame) {
        this.previewFrame = frame;
    }

    public void start() {
        if (opened) {
            return;
        }
        opened = true;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onCameraOpened(this);
        }
    }

    public void stop() {
        if (!opened) {
            return;
        }
        opened = false;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onCameraClosed(this);
        }
    }


    public void takePicture() {
        if (!opened) {
            return;
        }
        Bitmap frame = previewFrame;
        if (frame == null) {
            frame = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            draw(new Canvas(frame));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        final byte[] data = out.toByteArray();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : new ArrayList<>(callbacks)) {
                    callback.onPictureTaken(CameraView.this, data);
                }
            }
        });
    }
}
