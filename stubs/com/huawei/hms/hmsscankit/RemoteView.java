// Stand-in for Huawei scan kit's RemoteView (the camera preview is a device): a plain dark preview; a camera frame
// handed to decodeFrame is decoded for the configured types and reported to the OnResultCallback, unless scanning is
// paused. Without continuous scanning, the same code is reported once until another one is found.
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class RemoteView extends FrameLayout {
    private final boolean continuouslyScan;
    private final int format;
    private final Rect boundingBox;
    private OnResultCallback callback;
    private boolean paused;
    private boolean lightOn;
    private String lastResult;

    private RemoteView(Context context, boolean continuouslyScan, int format, Rect boundingBox) {
        super(context);
        this.continuouslyScan = continuouslyScan;
        this.format = format;
        this.boundingBox = boundingBox;
        setBackgroundColor(0xFF000000);
    }

    public static class Builder {
        private Context context;
        private boolean continuouslyScan = true;
        private int format;
        private Rect boundingBox;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setContinuouslyScan(boolean continuouslyScan) {
            this.continuouslyScan = continuouslyScan;
            return this;
        }

        public Builder setBoundingBox(Rect boundingBox) {
            this.boundingBox = boundingBox;
            return this;
        }

        public Builder setFormat(int format, int... moreFormats) {
            this.format = format;
            for (int f : moreFormats) {
                this.format |= f;
            }
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context, continuouslyScan, format, boundingBox);
        }
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    /** Decodes one camera frame (the part inside the bounding box, when one is set); returns whether a result was reported. */
    public boolean decodeFrame(Bitmap frame) {
        if (paused || frame == null) {
            return false;
        }
        Bitmap area = frame;
        if (boundingBox != null && !boundingBox.isEmpty()) {
            Rect r = new Rect(boundingBox);
            if (r.intersect(0, 0, frame.getWidth(), frame.getHeight())) {
                area = Bitmap.createBitmap(frame, r.left, r.top, r.width(), r.height());
            }
        }
        HmsScan[] scans = ScanUtil.decodeWithBitmap(getContext(),
                area, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(format).create());
        if (scans.length == 0 || (!continuouslyScan && scans[0].getOriginalValue().equals(lastResult))) {
            return false;
        }
        lastResult = scans[0].getOriginalValue();
        if (callback != null) {
            callback.onResult(scans);
        }
        return true;
    }

    public void switchLight() {
        lightOn = !lightOn;
    }

    public void pauseContinuouslyScan() {
        paused = true;
    }

    public void resumeContinuouslyScan() {
        paused = false;
        lastResult = null;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public void onStop() {
    }

    public void onDestroy() {
        callback = null;
    }
}
