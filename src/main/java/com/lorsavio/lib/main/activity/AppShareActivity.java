/*
 * Shows a share page for the app: onCreate finds the views, wires their click handlers and then
 * calls loadShareInfo, whose success callback parses the JSON reply into shareAppBean, fills
 * installGuideUrl and qrCodeUrl, and loads the QR image into mainImageView. The view and copy
 * buttons read installGuideUrl at click time, so until the reply arrives they see its initial
 * value. The share button only reveals bottomLayout and cancel hides it again. Saving renders
 * shareLayout to a white-backed JPEG under the public Downloads folder; on API 23 and above it
 * first needs WRITE_EXTERNAL_STORAGE, and a grant reported in onRequestPermissionsResult runs the
 * save then.
 */
package com.lorsavio.lib.main.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.lib.main.R;
import com.lorsavio.lib.main.data.MeShareAppBean;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.util.PermissionUtil;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.utils.StatusBarUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/*app分享页面*/

public class AppShareActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private ImageButton backButton, shareButton;
    private RelativeLayout bottomLayout;
    private TextView cancelView;//取消
    private LinearLayout saveLayout, shareLayout; //保存相册按钮布局，整个截图的布局
    private View lookView;
    private ImageView copyButton, mainImageView;
    /**
     * Lets onResume set the status bar colour only on the first resume, not on each return to the
     * page.
     */
    private boolean firstResume = true;
    private String installGuideUrl = ""; //安装说明地址
    private String qrCodeUrl; //二维码图片地址
    private MeShareAppBean shareAppBean; //后台获取的信息

    /*
     * 获取云端信息
     * */
    private void loadShareInfo() {
        // Base address of the cloud service read from preferences, with an empty default when the
        // key was never stored; it is the first argument of the request below.
        String prefix = PrefUtils.getString(this, "vivotrain_DocumentCount_url", "");
        NetResultParser parser = new NetResultParser(this);
        // Only a success callback is set here, so until one arrives the URL fields keep their
        // earlier values and no QR image is loaded.
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String response) {
                Log.d("queryAllList", response);
                // The whole reply is mapped onto MeShareAppBean; the two URLs are copied into
                // fields so the click handlers can read them later.
                shareAppBean = JSON.parseObject(response, MeShareAppBean.class);
                installGuideUrl = shareAppBean.getInstallGuideUrl();
                qrCodeUrl = shareAppBean.getQrCodeImgUrl();
                // Glide fetches the QR image asynchronously and ties the load to this activity's
                // lifecycle.
                Glide.with(AppShareActivity.this).load(qrCodeUrl).into(mainImageView);
            }
        });
        NetWorkMgr.INSTANCE.execCloudInterfaceVivoSw(prefix, "/jsbs-vmsg/sysConfig/getInstallMetaData", false, parser);
    }

    //把View绘制成白底图片
    private Bitmap captureView(View view) {
        // The view must already be laid out: before layout getWidth and getHeight return 0, and
        // createBitmap rejects a zero width or height.
        Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        // Painting white first fills every pixel the view leaves transparent, since the JPEG
        // written later stores no alpha channel.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return screenshot;
    }

    //保存截图到本地相册
    private void saveScreenshot() {
        //创建截屏文件
        Bitmap screenshot = captureView(shareLayout);
        // The name is the local time to the second, 14 digits plus the extension, so two saves in
        // the same second get the same name and the later one overwrites the earlier file.
        String localImg = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".JPEG";
        String root = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getPath()
                + File.separator + "demoapp";
        // The folder is created only when absent; mkdir makes just the last level, so this relies
        // on the Downloads directory already existing.
        File appDir = new File(root);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        File file = new File(appDir, localImg);
        try {
            FileOutputStream outputStream;
            outputStream = new FileOutputStream(file);

            boolean blCompress;
            try {
                // compress reports an encoding failure by returning false rather than throwing,
                // and that flag selects the toast below; 80 is the quality on the 0 to 100 JPEG
                // scale.
                blCompress = screenshot.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                outputStream.flush();
            } finally {
                // Closing in finally releases the stream even when compress or flush throws; the
                // exception still reaches the outer catch.
                outputStream.close();
            }
            Uri uri = Uri.fromFile(file);
            // Asks the media scanner to index the new file so gallery apps can list it; this is
            // sent even when compress returned false.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (blCompress) {
                Toast.makeText(AppShareActivity.this, "图片已保存至相册", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AppShareActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
            }

        } catch (IOException e) {
            // An IOException is printed, and a failure toast is shown.
            e.printStackTrace();
            Toast.makeText(AppShareActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_share_layout);
        WatermarkUtil.addWatermark(this, findViewById(R.id.main_layout), Color.WHITE);
        backButton = findViewById(R.id.backBtn);
        shareButton = findViewById(R.id.share_btn);
        bottomLayout = findViewById(R.id.bottom_layout);
        cancelView = findViewById(R.id.cancel);
        saveLayout = findViewById(R.id.save_layout);
        lookView = findViewById(R.id.intent_look);
        copyButton = findViewById(R.id.intent_copy);
        shareLayout = findViewById(R.id.share_layout);
        mainImageView = findViewById(R.id.main_img);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //点击分享
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        });

        //点击取消
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomLayout.setVisibility(View.GONE);
            }
        });

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //申请存储读写权限，用于读写应用文件
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Runtime permission checks exist only from API 23; below that the
                    // install-time grant is enough and the save runs at once.
                    if (ContextCompat.checkSelfPermission(AppShareActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // The request is asynchronous: the save then happens in
                        // onRequestPermissionsResult, which matches the same request code 111. A
                        // denial saves nothing and shows no message here.
                        ActivityCompat.requestPermissions(AppShareActivity.this, new String[]
                                        {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                111);
                    } else {
                        saveScreenshot();
                    }
                } else {
                    saveScreenshot();
                }

            }
        });

        //点击查看
        lookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // Uri.parse does not reject a malformed address; whether anything can open it is
                // decided by the resolveActivity check below.
                intent.setData(Uri.parse(installGuideUrl));
                // 验证是否有匹配的应用
                if (intent.resolveActivity(getPackageManager()) != null) {
                    intent.resolveActivity(getPackageManager());
                    // A chooser is shown each time, so the user picks the browser instead of a
                    // stored default being used.
                    startActivity(Intent.createChooser(intent, "请选择浏览器"));
                } else {

                    // 否则的话，提醒一下用户
                    Toast.makeText(AppShareActivity.this, "链接错误或无浏览器", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //点击复制
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty is true for null as well as empty text, so before a successful
                // reply the click does nothing and shows no toast.
                if (!TextUtils.isEmpty(installGuideUrl)) {
                    ClipboardManager cmbManager = (ClipboardManager) getSystemService(AppShareActivity.this.CLIPBOARD_SERVICE);// 获取系统剪贴板
                    cmbManager.setPrimaryClip(ClipData.newPlainText(null, installGuideUrl));// 把一个clip对象放入剪贴板
                    Toast.makeText(AppShareActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Called last, after every listener is set and mainImageView is assigned, because the
        // success callback writes into that view.
        loadShareInfo();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which reports it through onPermissionsGranted or
        // onPermissionsDenied below; the switch after it handles the request made by the save
        // button.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

        switch (requestCode) {
            case 111:
                // Only the first entry is checked because a single permission was requested; an
                // empty array, which Android gives when the request is interrupted, saves nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveScreenshot();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            StatusBarUtils.setStatusBarColorRes(this, com.lorsavio.base.R.color.bar_white);
            firstResume = false;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        // Both callbacks forward to PermissionUtil and run for any request code EasyPermissions
        // reports, including 111, which the switch above also handles.
        PermissionUtil.onPermissionsGranted(requestCode, list);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        PermissionUtil.onPermissionsDenied(this, requestCode, list);

    }
}
