/*
 * Shows a document from the launching intent in a secure WebView and, when the intent's type is 2,
 * reports every 20 seconds that it is being read. onResume posts message 9 to pollHandler. Each
 * handled message posts the next one and sends a status update, and onPause removes the pending
 * one. A failed request or certain replies clear polling, so the chain stops at its next tick.
 */
package com.lorsavio.lib.component.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.R;
import com.lorsavio.lib.component.bean.DocumentStatusBean;
import com.lorsavio.net.util.OkHttpMgr;
import com.lorsavio.utils.PrefUtils;

import org.jetbrains.annotations.NotNull;

public class FileReadActivity2 extends Activity {
    private WebView webView;
    private TextView titleView;
    private LinearLayout backLayout;

    private String courseId;
    private String documentId;
    /**
     * Only the value 2 enables polling in onResume; a missing extra reads as 0.
     */
    private int  intentType;
    //轮询查看文件是否浏览
    private boolean polling = true;
    /**
     * The next message is posted before the request is sent, so ticks stay 20 s apart however long
     * the request takes. Example: updates go out at 0 s and 20 s; if the 20 s reply clears
     * polling, the message at 40 s does nothing and the chain ends.
     */
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull @NotNull Message msg) {
            super.handleMessage(msg);
            //轮询
            Log.d("onlineHandle", "onlineHandle");
            if(polling) {
                pollHandler.sendEmptyMessageDelayed(9, 20*1000);
                updateDocumentStatus();
            }
        }
    };
    /**
     * Sends the course id, the document id and the stored user code as JSON; the reply is used
     * only to decide whether polling continues.
     */
    private void updateDocumentStatus() {
        com.alibaba.fastjson.JSONObject jo = new com.alibaba.fastjson.JSONObject();
        jo.put("courseId", courseId);
        jo.put("documentId", documentId);
        jo.put("employeeCode", DbEditor.INSTANCE.getString("userCode",""));
        String trainCountUrl = PrefUtils.getString(FileReadActivity2.this, "vivotrain_DocumentCount_url", "") + "/jsbs-training/courseManageInfo/updateAppCourseDocumentStatus";
        OkHttpMgr.getInstance().postRequest(trainCountUrl, jo.toString(), null, new OkHttpMgr.ResultCallback() {
            @Override
            public void onFailure(Integer erroNo) {
                //轮询结束
                polling = false;
            }

            @Override
            public void onSuccess(String response) {
                // A null response leaves polling on, so the next tick retries.
                if(response != null) {
                    DocumentStatusBean bean = JSON.parseObject(response, DocumentStatusBean.class);
                    String data = bean.getData();
                    int code = bean.getCode();
                    if (data != null) {
                        // Data "0" or "2", or a code of 1, ends polling; any other reply keeps it
                        // running.
                        if (data.equals("0") || data.equals("2")) {
                            //轮询结束
                            polling = false;
                        }
                    }
                    if (code == 1) {
                        //轮询结束
                        polling = false;
                    }
                }
            }
        }, null, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated, FLAG_SECURE keeps the window's content out of
        // screenshots and screen recordings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_file_read);

        backLayout = this.findViewById(R.id.left_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = this.findViewById(R.id.title);
        webView = findViewById(R.id.wb);
        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(true);
        String data = getIntent().getStringExtra("url");
        courseId = getIntent().getStringExtra("courseId");
        documentId = getIntent().getStringExtra("documentId");
        intentType = getIntent().getIntExtra("intentType", 0);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        String title = getIntent().getStringExtra("title");
        if (title != null) {
            titleView.setText(title);
        }
        if (data != null) {
            if (data.endsWith("pdf")) {
                data = "file:///android_asset/index.html?" + data;
            } else {
                data = "http://view.officeapps.live.com/op/view.aspx?src=" + Uri.encode(data);
            }
            webView.loadUrl(data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the queued message is removed; polling stays true, so onResume can restart the
        // chain.
        if(pollHandler.hasMessages(9)) {
            pollHandler.removeMessages(9);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Removing any queued message before posting one for immediate delivery keeps at most one
        // message pending, so repeated resumes do not double the rate.
        if(polling && intentType == 2) {
            if(pollHandler.hasMessages(9)) {
                pollHandler.removeMessages(9);
            }
            pollHandler.sendEmptyMessage(9);
        }
    }

}
