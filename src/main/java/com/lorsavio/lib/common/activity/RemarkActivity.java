/*
 * Lets the user type a memo for a visit plan and submits it. onCreate binds a layout whose tap
 * closes the screen, an edit box using the shared input filter, and a submit button that is
 * enabled only while the text is non-empty. It also schedules the soft keyboard to show after 300
 * ms and reads planId from the Intent. submitMemo turns a VisitTimeMemo holding the trimmed text
 * and planId into a JSONObject and posts it to a path under a base URL from preferences. The
 * screen closes only when the success body is exactly "成功".
 */
package com.lorsavio.lib.common.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.common.R;
import com.lorsavio.lib.common.bean.VisitTimeMemo;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.utils.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

public class RemarkActivity  extends Activity {
    private RelativeLayout mainLayout;
    private EditText memoEdit;
    private Button submitButton;
    /**
     * Comes from the "planId" extra at the end of onCreate; if that extra is absent it is null and
     * is sent as a null plan guid.
     */
    private String planId;

    /**
     * The memo is serialized and parsed again to obtain a JSONObject. On a JSONException, data
     * stays the empty object and the request is still sent. Whitespace-only text enables the
     * button, so the trimmed memo can be empty.
     */
    private void submitMemo() {
        JSONObject data = new JSONObject();;
        try {
            VisitTimeMemo memo = new VisitTimeMemo();
            memo.setMemo(memoEdit.getText().toString().trim());
            memo.setVisitPlanGuid(planId);
            data = JSON.parseObject(JSON.toJSONString(memo));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String json) {
                // An empty body or any text other than "成功" leaves the screen open without a
                // message.
                Log.d("checkVisitTime", json);
                if (!TextUtils.isEmpty(json)) {
                    if (TextUtils.equals("成功", json)) {
                        Toast.makeText(RemarkActivity.this, "备注成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        });
        // An empty preference value leaves only the relative path as the URL.
        String baseUrl = PrefUtils.getString(this, "vivotrain_DocumentCount_url", "");
        String url = baseUrl + "/jsbs-vmsg/visitplanMemo/updateMemo";
        NetWorkMgr.INSTANCE.execCommonHeaderCloudInterfaceVivoSw(url, data, parser);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.initStatusBar(this);
        setContentView(R.layout.remark_pop_layout);

        mainLayout = findViewById(R.id.main_layout);
        // A tap on mainLayout closes the screen without submitting.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        memoEdit = findViewById(R.id.edit);
        // setFilters replaces any filters declared on the view, including a length limit set in
        // the layout.
        memoEdit.setFilters(new InputFilter[] {StringUtil.createInputFilter()});

        submitButton = findViewById(R.id.btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitMemo();
            }
        });
        // Starts disabled because the edit box is empty; afterTextChanged then tracks the raw
        // length, not the trimmed length.
        submitButton.setEnabled(false);

        memoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });
        // The task runs once, after 300 ms, on the Timer's own background thread, and
        // showSoftInput is called from that thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 自动弹出键盘
                InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.showSoftInput(memoEdit, 0);
            }
        }, 300);

        // Read last, after the listeners are set, and used only when submit is tapped.
        planId = getIntent().getStringExtra("planId");
    }

}
