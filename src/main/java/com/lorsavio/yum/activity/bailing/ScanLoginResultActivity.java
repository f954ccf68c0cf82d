/*
 * Shows the result of a QR-code login scan and lets the signed-in user answer it. onCreate reads
 * the scanResult and qrcodeid extras and shows one of two layouts. The success layout has a commit
 * button and a cancel button. The error layout has only commit, which closes the screen. Commit on
 * success posts status "03" and cancel posts "04" through requestConfirmOrCancelLogin, which sends
 * the QR key id and the stored userCode. The scanSuccess flag is shared by onCreate, onClick and
 * the reply callback, so after the server asks for a rescan, commit finishes the screen instead of
 * resending.
 */
package com.lorsavio.yum.activity.bailing;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.ConfirmOrCanceLoginReq;
import com.lorsavio.yum.bean.ScanLoginQrcodeRsp;

public class ScanLoginResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * True while the screen is in the success state; commit sends a request only when it is true,
     * and the reply callback clears it when the server asks for a rescan.
     */
    private boolean scanSuccess;
    /**
     * QR key id from the launching intent, sent unchanged in every confirm or cancel request.
     */
    private String qrcodeId;

    private ImageView closeButton;
    private Button commitButton;
    private TextView cancelButton;
    private View scanSuccessLayout, scanErrorLayout;
    private TextView nameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_login_result_layout);

        closeButton = findViewById(R.id.close_btn);
        commitButton = findViewById(R.id.commitBtn);
        cancelButton = findViewById(R.id.cancelBtn);
        scanSuccessLayout = findViewById(R.id.scan_success_layout);
        scanErrorLayout = findViewById(R.id.scan_error_layout);
        nameText = findViewById(R.id.name);

        // Shows the stored user as name(code), e.g. userName X and userCode 7 give "X(7)"; a
        // missing value becomes an empty string, so a user with neither shows "()".
        nameText.setText(DbEditor.INSTANCE.getString("userName", "") + "(" + DbEditor.INSTANCE.getString("userCode", "") + ")");

        closeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // A missing scanResult extra defaults to false, so the screen opens in the error state.
        scanSuccess = getIntent().getBooleanExtra("scanResult", false);
        qrcodeId = getIntent().getStringExtra("qrcodeid");

        if (scanSuccess) {
            scanSuccessLayout.setVisibility(View.VISIBLE);
            scanErrorLayout.setVisibility(View.GONE);

            commitButton.setText(getResources().getString(R.string.scan_code_login));
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            scanSuccessLayout.setVisibility(View.GONE);
            scanErrorLayout.setVisibility(View.VISIBLE);

            commitButton.setText(getResources().getString(R.string.scan_code_again));
            cancelButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                finish();
                break;
            case R.id.commitBtn:
                // In the error state this button carries the scan-again text and only closes the
                // screen.
                if (scanSuccess) {
                    requestConfirmOrCancelLogin("03");
                } else {
                    finish();
                }
                break;
            case R.id.cancelBtn: // 取消登录
                // The cancel button is visible only in the success state, so this request is sent
                // only while a scan is pending.
                requestConfirmOrCancelLogin("04");
                break;
        }
    }

    /**
     * Builds a ConfirmOrCanceLoginReq, converts it to a fastjson JSONObject and posts it. For
     * status "03" the reply body is parsed and judged; for any other status the screen closes as
     * soon as the call succeeds.
     */
    private void requestConfirmOrCancelLogin(final String status) {
        JSONObject jsonObject = new JSONObject();
        try {
            ConfirmOrCanceLoginReq bean = new ConfirmOrCanceLoginReq();
            bean.setState(status);
            bean.setQrCodeKeyId(qrcodeId);
            bean.setEmpCode(DbEditor.INSTANCE.getString("userCode", ""));
            // Round-trips the bean through a JSON string to get a JSONObject; if that throws, the
            // empty object created above is sent instead.
            jsonObject = JSON.parseObject(JSON.toJSONString(bean));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetResultParser resultParser = new NetResultParser(this);
        resultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String content) {
                if (TextUtils.equals(status, "03")) {
                    if (content != null) {
                        ScanLoginQrcodeRsp responseBeanData = JSON.parseObject(content, ScanLoginQrcodeRsp.class);
                        // A bizType of "0" is the only reply that returns RESULT_OK to the caller
                        // and closes the screen.
                        if (responseBeanData != null && TextUtils.equals(responseBeanData.getBizType(), "0")) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            if (responseBeanData != null && TextUtils.equals(responseBeanData.getBizType(), "1090001")) {
                                // 切换到重新扫码状态
                                scanSuccessLayout.setVisibility(View.GONE);
                                scanErrorLayout.setVisibility(View.VISIBLE);
                                commitButton.setText(getResources().getString(R.string.scan_code_again));
                                cancelButton.setVisibility(View.GONE);
                                // Clearing the flag makes the next commit click finish the screen
                                // rather than send another request.
                                scanSuccess = false;
                            }
                            String bizTypeDesc = responseBeanData != null ? responseBeanData.getBizTypeDesc() : null;
                            // Prefers the server's description and falls back to the generic
                            // failure text when it is null or empty, including when the body
                            // parsed to null.
                            String message = TextUtils.isEmpty(bizTypeDesc) ? getResources().getString(R.string.scan_login_fail) : bizTypeDesc;
                            showCenteredToast(message);
                        }
                    } else {
                        showCenteredToast(getResources().getString(R.string.request_no_data));
                    }
                } else {
                    finish();
                }
                Log.d("confirmOrCancelLogin", "confirmOrCancelLogin=" + content);
            }
        });
        resultParser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String error, String msg) {
                // The msg text takes precedence; error is shown only when msg is null.
                showCenteredToast(msg != null ? msg : error);
            }
        });
        String url = documentCountUrl + "/auth/confirmOrCancelLogin";
        NetWorkMgr.INSTANCE.execCommonHeaderCloudInterfaceVivoSw(url, jsonObject, resultParser);
    }

    /**
     * Inflates the toast layout, hides its icon and centers it, so only the text appears in the
     * middle of the screen.
     */
    private void showCenteredToast(String info) {
        View toastRoot = LayoutInflater.from(this).inflate(R.layout.toast_image_layout, null);
        TextView textView = toastRoot.findViewById(R.id.tv_message);
        ImageView iconImage = toastRoot.findViewById(R.id.icon);
        iconImage.setVisibility(View.GONE);
        textView.setText(info);
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastRoot);
        toast.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // enabled is cleared after the first resume, so the white status bar colour is set once
        // per activity instance rather than on every return.
        if (enabled) {
            StatusBarUtils.setStatusBarColor(this, R.color.bar_white);
            enabled = false;
        }
    }
}
