/*
 * Shows one company's invoice details, received as a serialized InvoiceInfoBean under the extra
 * "invoiceData", with actions to save a card image, copy the details or close. Saving checks
 * WRITE_EXTERNAL_STORAGE on API 23 and above and requests it with code 111 if it is missing.
 * saveCardImage then runs either right away or from onRequestPermissionsResult once the permission
 * is granted. It renders cardLayout to a bitmap through captureView, writes a JPEG into a folder
 * under Downloads and asks the media scanner to index it.
 */
package com.lorsavio.lib.main.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.main.R;
import com.lorsavio.lib.main.data.InvoiceInfoBean;
import com.lorsavio.lib.tool.util.PermissionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class InvoiceInformationDetailActivity extends Activity implements EasyPermissions.PermissionCallbacks {

    private CommonImageView qrCodeImageView;
    private LinearLayout saveLayout;
    private TextView cancelButton;
    private TextView nameView;
    private TextView taxpayerIdView;
    private TextView addressView;
    private TextView phoneView;
    private TextView bankNameView;
    private TextView bankAccountView;
    private LinearLayout copyLayout;
    private RelativeLayout cardLayout;
    private InvoiceInfoBean invoiceInfo;
    private View mainLayout;
    private View bottomLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_detail_layout);
        nameView = findViewById(R.id.name);
        taxpayerIdView = findViewById(R.id.invoice_shuihao);
        addressView = findViewById(R.id.invoice_dizhi);
        phoneView = findViewById(R.id.invoice_dianhua);
        bankNameView = findViewById(R.id.invoice_kaihu);
        bankAccountView = findViewById(R.id.invoice_yinhang);
        qrCodeImageView = findViewById(R.id.invoice_img);
        saveLayout = findViewById(R.id.save_layout);
        cancelButton = findViewById(R.id.cancel);
        cardLayout = findViewById(R.id.card_layout);
        copyLayout = findViewById(R.id.copy_layout);
        mainLayout = findViewById(R.id.main_layout);
        bottomLayout = findViewById(R.id.bottom_layout);

        // When the extra is absent, invoiceInfo stays null: the text views keep their layout
        // content and no QR image is loaded.
        invoiceInfo = (InvoiceInfoBean) getIntent().getSerializableExtra("invoiceData");
        if (invoiceInfo != null) {
            nameView.setText(invoiceInfo.getCompanyName());
            taxpayerIdView.setText(invoiceInfo.getTaxpayerIdNo());
            addressView.setText(invoiceInfo.getCompanyActualAddr());
            phoneView.setText(invoiceInfo.getCompanyPhone());
            bankNameView.setText(invoiceInfo.getOpeningBankName());
            bankAccountView.setText(invoiceInfo.getOpeningBankAccountNo());
            // The QR image is loaded only when its URL is non-empty.
            if (!TextUtils.isEmpty(invoiceInfo.getInvoiceInfoQrcodeUrl())) {
                qrCodeImageView.loadUrl(invoiceInfo.getInvoiceInfoQrcodeUrl());
            }
        }

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //没有权限先申请权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //检查权限
                    // Request code 111 must match the check in onRequestPermissionsResult, which
                    // resumes the save after a grant.
                    if (ContextCompat.checkSelfPermission(InvoiceInformationDetailActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(InvoiceInformationDetailActivity.this,
                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                111);//自定义的code
                    } else {
                        saveCardImage();
                    }
                } else {
                    saveCardImage();
                }
            }
        });

        copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the company name on the first line, followed by five labelled lines
                // joined with "\n" (tax number, address, phone, bank, account).
                String text = invoiceInfo.getCompanyName() + "\n公司税号:" +
                        invoiceInfo.getTaxpayerIdNo() + "\n公司地址:" +
                        invoiceInfo.getCompanyActualAddr() + "\n公司电话:" +
                        invoiceInfo.getCompanyPhone() + "\n开户银行:" +
                        invoiceInfo.getOpeningBankName() + "\n银行账户:" +
                        invoiceInfo.getOpeningBankAccountNo();
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText(null, text));
                Toast.makeText(InvoiceInformationDetailActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Tapping the outer layout closes the screen, the same as the cancel button.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These listeners make cardLayout and bottomLayout clickable with no action of their own.
        cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    //将图片保存至相册
    private void saveCardImage() {
        Bitmap bitmap = captureView(cardLayout);
        // The pattern gives a 14-digit timestamp to the second, followed by ".JPEG". Two saves
        // within the same second share a name, and FileOutputStream overwrites the earlier file.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String photoName = sdf.format(new Date()) + ".JPEG";
        String BASE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + "vivosw";
        File file = new File(BASE_PATH);
        // mkdir creates only the last folder level and its result is not checked. If the folder is
        // missing, opening the stream throws an IOException, and the catch below shows the failure
        // toast.
        if (!file.exists()) {
            file.mkdir();
        }
        File fileImage = new File(file, photoName);
        try {
            FileOutputStream out = new FileOutputStream(fileImage);
            boolean result;
            // The inner finally closes the stream even when compress or flush throws; the
            // exception still reaches the outer catch.
            try {
                // Quality is 80 out of 100. A false result means the bitmap was not written, and
                // the failure toast follows.
                result = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
            } finally {
                out.close();
            }

            Uri uri = Uri.fromFile(fileImage);
            // The scan broadcast goes out whether or not compress succeeded, before the toast is
            // chosen.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (result) {
                Toast.makeText(this, "图片已保存至相册", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            }

        } catch (IOException e) {
            // On IOException the failure toast is shown and the stack trace is printed.
            e.printStackTrace();
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取View控件的图片
     */
    private Bitmap captureView(View view) {
        // The view must already be laid out: a width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // JPEG has no alpha channel, so the bitmap is filled with white first and transparent
        // parts of the card come out white.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

        // Retries the save only for code 111 when the first permission was granted. A denial does
        // nothing in this branch.
        if (requestCode == 111) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveCardImage();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        PermissionUtil.onPermissionsDenied(this, requestCode, perms);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        PermissionUtil.onPermissionsGranted(requestCode, perms);
    }
}
