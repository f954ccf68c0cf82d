// Stand-in for zxing-library's CaptureFragment (library not served; the camera preview is a device): a plain dark preview
// area; a camera frame handed to decodeFrame is decoded through zxing core and reported to the AnalyzeCallback. After a
// result, scanning waits until restartScan.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.uuzuche.lib_zxing.DecodeUtils;

public class CaptureFragment extends Fragment {
    private CodeUtils.AnalyzeCallback analyzeCallback;
    private boolean scanning = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout preview = new FrameLayout(inflater.getContext());
        preview.setBackgroundColor(0xFF000000);
        return preview;
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    /** Scans again after a result. */
    public void restartScan() {
        scanning = true;
    }

    /** Decodes one camera frame; returns whether a code was found. Frames are ignored between a result and restartScan. */
    public boolean decodeFrame(Bitmap frame) {
        if (!scanning) {
            return false;
        }
        String result = DecodeUtils.decode(frame);
        if (result == null) {
            if (analyzeCallback != null) {
                analyzeCallback.onAnalyzeFailed();
            }
            return false;
        }
        scanning = false;
        Context context = getContext();
        if (CodeUtils.vibrate && context != null) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200);
            }
        }
        if (analyzeCallback != null) {
            analyzeCallback.onAnalyzeSuccess(frame, result);
        }
        return true;
    }
}
