// Stand-in for zxing-library's scan screen (library not served): hosts a CaptureFragment and returns the decoded text to
// the caller as CodeUtils.RESULT_TYPE / RESULT_STRING.
package com.uuzuche.lib_zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

public class ScanCodeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        CaptureFragment fragment = new CaptureFragment();
        fragment.setAnalyzeCallback(new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                Intent data = new Intent();
                data.putExtra(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS);
                data.putExtra(CodeUtils.RESULT_STRING, result);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onAnalyzeFailed() {
                Intent data = new Intent();
                data.putExtra(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED);
                data.putExtra(CodeUtils.RESULT_STRING, "");
                setResult(RESULT_OK, data);
            }
        });
        getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
    }
}
