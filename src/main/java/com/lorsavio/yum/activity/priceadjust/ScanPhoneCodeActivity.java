/*
 * Scans a barcode, either live through an embedded zxing CaptureFragment or from an image picked
 * in the gallery, and checks the decoded text against a server endpoint. Both paths feed
 * querySnInfo, which posts the text with the customer code and flow batch number taken from the
 * JSON "data" extra, then branches on the result code. Depending on that code, the screen returns
 * the text to its caller as the "code" extra with RESULT_OK, shows a popup or toast, or restarts
 * scanning. scanIntentBean and zxingFragment are shared state set up in onCreate, so querySnInfo
 * and the popup buttons rely on onCreate having run first.
 */
package com.lorsavio.yum.activity.priceadjust;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.RequestSnInfoBean;
import com.lorsavio.yum.bean.ScanCodeH5IntentBean;
import com.lorsavio.yum.bean.SnInfoResp;
import com.lorsavio.yum.utils.BitmapPathUtil;
import com.luck.picture.lib.tools.ToastUtils;
import com.uuzuche.lib_zxing.camera.CameraManager;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements View.OnClickListener so that onClick can serve the back and photo album buttons
 * registered in onCreate.
 */
public class ScanPhoneCodeActivity extends BaseActivity implements View.OnClickListener {
    private Button backButton;
    private Button photoAlbumButton;

    private CheckBox flashlightCheckBox;


    /**
     * Parsed from the "data" extra in onCreate and stays null when that extra is absent. Its list
     * is checked to tell whether a scanned code was already added.
     */
    private ScanCodeH5IntentBean scanIntentBean;


    /**
     * Created and attached to fl_zxing_container in onCreate. The popups and the "added" toast
     * call restartScan on it so the camera scans again after a result is handled.
     */
    com.uuzuche.lib_zxing.activity.CaptureFragment zxingFragment;
    /**
     * Receives decode results from the capture fragment. A non-empty text goes to querySnInfo,
     * while an empty text and a failed analysis both show the same find_no_imeid toast, and
     * neither restarts the scan here.
     */
    com.uuzuche.lib_zxing.activity.CodeUtils.AnalyzeCallback captureCallback = new com.uuzuche.lib_zxing.activity.CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {

            if(!TextUtils.isEmpty(result)) {
                querySnInfo(result);
            }else{
                Toast.makeText(ScanPhoneCodeActivity.this, getResources().getString(R.string.find_no_imeid), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onAnalyzeFailed() {
            Toast.makeText(ScanPhoneCodeActivity.this, getResources().getString(R.string.find_no_imeid), Toast.LENGTH_SHORT).show();
        }
    };



    /**
     * Builds the request from scanIntentBean and the scanned text, round-tripping the bean through
     * fastjson to get a JSONObject body. The call is asynchronous, so all outcome handling happens
     * in the success callback below.
     */
    private void querySnInfo(final String text){
        JSONObject json = new JSONObject();
        try {
            // Without the intent data there is no customer code or batch number, so nothing is
            // sent and no feedback is shown.
            if(scanIntentBean == null){
                return;
            }

            RequestSnInfoBean requestSnInfoBean = new RequestSnInfoBean();
            requestSnInfoBean.setCusCode(scanIntentBean.getCusCode());
            requestSnInfoBean.setSnnumber(text);
            requestSnInfoBean.setFlowBatchNo(scanIntentBean.getFlowBatchNo());
            // If serialising throws, json stays the empty object created above and the request
            // still goes out.
            json = JSON.parseObject(JSON.toJSONString(requestSnInfoBean));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                // A null result skips every branch, and only the log line runs.
                if (result != null) {
                    SnInfoResp resp = JSON.parseObject(result, SnInfoResp.class);

                    // For result code 0 the branch depends on whether the exact text is already in
                    // scanIntentBean's list: if it is, the added toast shows and scanning
                    // restarts; if not, showErrorPopup shows the returned invName, snnumber and
                    // meId.
                    if(resp.getResultCode() == 0){
                       if(scanIntentBean.getList().contains(text)){
                           showAddedToast(1, "");
                       }else{
                           showErrorPopup(resp, text);
                       }
                    }
                    else if(resp.getResultCode() ==64){
                        Intent intent = new Intent();
                        intent.putExtra("code", text);
                        ScanPhoneCodeActivity.this.setResult(Activity.RESULT_OK, intent);
                        finish();
                    }else if(resp.getResultCode() >62 && resp.getResultCode() <68){
                        showFailPopup(text, resp.getResultCode(), resp.getResultMsg());
                    }else{
                        ToastUtils.s(ScanPhoneCodeActivity.this,  resp.getResultMsg());
                    }


                }
                Log.d("getSnInfo", "getSnInfo="+result);
            }
        });
        // documentCountUrl comes from the base class, so this endpoint follows whatever base URL
        // it holds.
        String url = documentCountUrl + "/psa/api/vmsg/getSnInfo";


        NetWorkMgr.INSTANCE.execCommonHeaderCloudInterfaceVivoSw(url, json, parser);
    }

    /**
     * Request code 1001 ties the picker result to the matching branch in onActivityResult.
     */
    private void openAlbum() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the gallery picker is handled, so a cancelled pick skips
        // decoding. super is still called for every result.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            if (data != null) {

                Uri uri = data.getData();
                // The chosen Uri is resolved to a file path and decoded into a scaled bitmap
                // before zxing reads it. A non-empty decode then goes through the same querySnInfo
                // path as a live scan.
                String path = BitmapPathUtil.getPathFromUri(this, uri);
                Bitmap bitmap = BitmapPathUtil.decodeScaledBitmap(path);
                String result = com.uuzuche.lib_zxing.DecodeUtils.decode(bitmap);
                if(TextUtils.isEmpty(result)){
                    Toast.makeText(this,  getResources().getString(R.string.scan_fail), Toast.LENGTH_SHORT).show();
                }else{
                    querySnInfo(result);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shown for result code 0 when the text is not yet in the list. Cancel dismisses the popup and
     * restarts scanning, while commit returns scanText to the caller the same way as result code
     * 64.
     */
    private void showErrorPopup(final SnInfoResp resp, final String scanText){
        View view = LayoutInflater.from(this).inflate(R.layout.scan_phone_code_err_layout, null);
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView cancelBtn = view.findViewById(R.id.update_cancel);
        TextView commitBtn = view.findViewById(R.id.update_commit);

        TextView title = view.findViewById(R.id.title);
        TextView code1 = view.findViewById(R.id.code1);
        TextView code2 = view.findViewById(R.id.code2);
        LinearLayout layout1 = view.findViewById(R.id.layout1);
        LinearLayout layout2 = view.findViewById(R.id.layout2);


        title.setText(resp.getInvName());
        // An empty snnumber hides its row with INVISIBLE, which keeps its space, while an empty
        // meId below uses GONE and collapses its row.
        if(TextUtils.isEmpty(resp.getSnnumber())){
            layout1.setVisibility(View.INVISIBLE);
        }else{
            layout1.setVisibility(View.VISIBLE);
            code1.setText(getResources().getString(R.string.imeid_str) + resp.getSnnumber());
        }

        if(TextUtils.isEmpty(resp.getMeId())){
            layout2.setVisibility(View.GONE);
        }else{
            layout2.setVisibility(View.VISIBLE);
            code2.setText(getResources().getString(R.string.ime_a_str) + resp.getMeId());
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zxingFragment.restartScan();
                pop.dismiss();
            }
        });

        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();

                Intent intent = new Intent();
                intent.putExtra("code", scanText);
                ScanPhoneCodeActivity.this.setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        //设置弹出窗体的背景
        pop.setBackgroundDrawable(new BitmapDrawable());
        //设置弹出窗体可点击
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setClippingEnabled(false);
        pop.setBackgroundDrawable(null);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // The popup is full-screen (MATCH_PARENT both ways) and anchored on the decor view, so it
        // covers the scanner until a button dismisses it.
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Shows a custom-layout toast centred on screen. des is not read.
     */
    private void showAddedToast(int status, String des){
        View layout = LayoutInflater.from(this).inflate(R.layout.toast_image_layout, null);
        // 设置layout内容
        TextView tv_msg = layout.findViewById(R.id.tv_message);

        ImageView icon  = layout.findViewById(R.id.icon);

        // Only status 1 sets the icon and text, and it also calls zxingFragment.restartScan(). Any
        // other status shows the layout as inflated.
        if(status == 1){
            icon.setBackgroundResource(R.drawable.ic_biaoji_yibiaoji);
            tv_msg.setText(getResources().getString(R.string.imeid_add));
            zxingFragment.restartScan();
        }
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }


    /**
     * des arrives as the server's resultMsg and is replaced by a built message for codes 63 to 67;
     * for any other status it is shown as received.
     */
    private void showFailPopup(final String text, int status, String des){
        View view = LayoutInflater.from(this).inflate(R.layout.scan_phone_code_normal_layout, null);
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView cancelBtn = view.findViewById(R.id.update_cancel);
        TextView commitBtn = view.findViewById(R.id.update_commit);
        TextView title = view.findViewById(R.id.title);

        String prefix = getResources().getString(R.string.imeid_tips);

        // Each case builds prefix + scanned text + a code-specific suffix string, so the scanned
        // text always begins right after the prefix.
        switch (status){
            case 63:
                des = prefix + text + getResources().getString(R.string.imeid_tips_err1);
                break;
            case 64:
                des = prefix + text + getResources().getString(R.string.imeid_tips_err2);
                break;
            case 65:
                des = prefix + text + getResources().getString(R.string.imeid_tips_err3);
                break;
            case 66:
                des = prefix + text + getResources().getString(R.string.imeid_tips_err4);
                break;
            case 67:
                des = prefix + text + getResources().getString(R.string.imeid_tips_err5);
                break;
            default:
                break;

        }

        SpannableStringBuilder spanBuilder =
                new SpannableStringBuilder(des);
        // The blue span covers fixed offsets from 2 up to 4 + text.length(), exclusive; for a
        // 15-character text that is characters 2 to 18. The offsets do not depend on the prefix
        // length, so des must be at least 4 + text.length() characters long or setSpan throws.
        spanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue_new)),
                2, 4 + text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        title.setText(spanBuilder);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel here closes the whole screen without a result. Commit keeps it open after
                // calling zxingFragment.restartScan().
                pop.dismiss();
                ScanPhoneCodeActivity.this.finish();
            }
        });

        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zxingFragment.restartScan();
                pop.dismiss();
            }
        });

        //设置弹出窗体的背景
        pop.setBackgroundDrawable(new BitmapDrawable());
        //设置弹出窗体可点击
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setClippingEnabled(false);
        pop.setBackgroundDrawable(null);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }





    /**
     * Handles the two buttons registered in onCreate. The flashlight checkbox uses its own checked
     * listener instead.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.back) {
            finish();

        } else if (id == R.id.photo_album) {
            // On Android 6.0 (API 23) and later, opening the gallery first needs
            // WRITE_EXTERNAL_STORAGE. If it is missing, the request with code 222 is answered in
            // onRequestPermissionsResult, and below API 23 the album opens directly.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    //没有权限，申请权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);

                } else {
                    //权限已经有了，就不用申请了
                    openAlbum();
                }
            } else {

                openAlbum();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_phone_code_layout);

        backButton = findViewById(R.id.back);
        photoAlbumButton = findViewById(R.id.photo_album);
        flashlightCheckBox = findViewById(R.id.flashlight);

        backButton.setOnClickListener(this);
        photoAlbumButton.setOnClickListener(this);

        // The "data" extra is a JSON string, and without it scanIntentBean stays null.
        String data = getIntent().getStringExtra("data");
        if(data!=null){
            scanIntentBean = JSON.parseObject(data, ScanCodeH5IntentBean.class);
        }

        flashlightCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox state drives the torch directly: checked turns it on and unchecked
                // turns it off.
                if(isChecked){
                    CameraManager.get().openLight();
                }else{
                    CameraManager.get().offLight();
                }
            }
        });

        // CodeUtils.init runs before the CaptureFragment is created and attached.
        com.uuzuche.lib_zxing.activity.CodeUtils.init(this, true);

        zxingFragment = new com.uuzuche.lib_zxing.activity.CaptureFragment();
        zxingFragment.setAnalyzeCallback(captureCallback);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_zxing_container, zxingFragment);
        // commitAllowingStateLoss lets the transaction go through even if the activity state was
        // already saved, at the cost of that change being lost on restore.
        ft.commitAllowingStateLoss();

        // Camera permission is requested with code 111 after the fragment is attached. The album
        // path does not depend on it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(ScanPhoneCodeActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                //没有权限，申请权限
                ActivityCompat.requestPermissions(ScanPhoneCodeActivity.this, new String[]{Manifest.permission.CAMERA}, 111);

            }
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are also forwarded to EasyPermissions with this activity as the receiver.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        if (requestCode == 111) {
            int result = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
        } else if (requestCode == 222) {
            // A grant for code 222 completes the album click that triggered the request; a denial
            // leaves the gallery closed.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openAlbum();
            }
        }
    }
}
