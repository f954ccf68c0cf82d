/*
 * Shows a birthday card built from an EmpCarePopDto that arrives as a Serializable intent extra.
 * Glide loads the background into the centre image with center-crop and rounded corners, and for
 * combine type 2 the title and body texts are filled in. When the background image type is 2 a
 * save button appears. On API 23+ it checks write-storage permission first and requests it with
 * code 111 if it is missing; onRequestPermissionsResult then repeats the save. saveCardImage
 * renders the card's root layout to a bitmap and writes it as a JPEG under the public Downloads
 * directory.
 */
package com.lorsavio.yum.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lorsavio.lib.im.entity.EmpCarePopDto;
import com.lorsavio.lib.tool.util.PermissionUtil;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.yum.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class BirthdayCardShowActivity extends Activity implements EasyPermissions.PermissionCallbacks {

    /**
     * 中间图片
     */
    private ImageView centerImageView;
    /**
     * 保存按钮
     */
    private ImageButton saveButton;
    /**
     * 返回按钮
     */
    private ImageButton deleteButton;

    /*
    中间图片的根布局，用于生成保存的图片
     */
    private View centerLayout;

    /**
     * Card data read from the launching intent in onCreate; when it is null, onCreate returns
     * before any listener, image or text is set.
     */
    private EmpCarePopDto empCarePopDto;

    /**
     * Title text; it is filled only when the combine type is 2, but it always gets the bold asset
     * typeface.
     */
    private TextView nameView;
    private TextView contentView;
    // 是否第一次初始化
    protected boolean firstResume = true;

    /**
     * Renders the view as it is currently laid out into a new ARGB_8888 bitmap of the same size.
     * The view must already have been measured, because a zero width or height makes
     * Bitmap.createBitmap throw IllegalArgumentException.
     */
    private Bitmap createBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill gives transparent pixels, such as those outside the rounded corners, a
        // white backdrop, since the JPEG written later keeps no alpha.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Snapshots centerLayout and writes it to disk. The file name is the current time to the
     * second, so a save at 09:05:07 gives a 14-digit name ending in 090507 plus ".JPEG". Two saves
     * within the same second share a name, and the second overwrites the first.
     */
    private void saveCardImage(){
        Bitmap bitmap = createBitmapFromView(this.centerLayout);
        /**
         * 保存图片
         */
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = sdf.format(new Date())+".JPEG";
        // The "birthdaycard" folder sits under the public Downloads directory; mkdir creates only
        // that last level.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + "birthdaycard";
        File file = new File(path);

        if (!file.exists()) {
            file.mkdir();
        }

        // If the folder could not be created, opening the stream throws FileNotFoundException, an
        // IOException, which the catch below turns into the failure toast.
        File myFile = new File(file,fileName);
        try {
            FileOutputStream fos = new FileOutputStream(myFile);
            boolean isSuccessful;
            try {
                // Quality 80 on the 0–100 JPEG scale. compress returns false when encoding fails,
                // and that flag picks the toast; the finally block closes the stream even if
                // compress or flush throws.
                isSuccessful = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            Uri uri = Uri.fromFile(myFile);

            // Asks the media scanner to index the new file so gallery apps list it; this is sent
            // whether or not compress succeeded.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri));

            if (isSuccessful){
                Toast.makeText(this, "图片已保存至相册", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            // Logged, and a failure toast is shown.
            e.printStackTrace();
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called by EasyPermissions when it dispatches a denial from onRequestPermissionsResult; the
     * handling is left to PermissionUtil.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        PermissionUtil.onPermissionsDenied(this,requestCode,perms);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_card_show_layout);
        centerImageView = this.findViewById(R.id.center_img);
        saveButton = findViewById(R.id.saveBtn);
        deleteButton = findViewById(R.id.deleteBtn);
        centerLayout = this.findViewById(R.id.center_layout);

        nameView = this.findViewById(R.id.name);
        contentView = this.findViewById(R.id.content);


        Intent intent = getIntent();
        empCarePopDto = (EmpCarePopDto) intent.getSerializableExtra("empCarePopDto");
        if(empCarePopDto == null ){
            return;
        }
        // Only background image type 2 offers saving; every other type hides the button.
        if(empCarePopDto.getBgImgType() == 2){
            saveButton.setVisibility(View.VISIBLE);
        }else{
            saveButton.setVisibility(View.GONE);
        }
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runtime permissions exist only from API 23 (M); below that the grant is given at
                // install time, so the save runs at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // This code must equal the 111 checked in onRequestPermissionsResult, or a
                    // grant will not trigger the deferred save.
                    int REQUEST_CODE_STORAGE = 111;
                    String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    //验证是否许可权限
                    boolean isGranted = true;
                    for (String permission : permissions) {
                        if (ContextCompat.checkSelfPermission(BirthdayCardShowActivity.this,permission) != PackageManager.PERMISSION_GRANTED) {
                            isGranted = false;
                        }
                    }
                    if(! isGranted){
                        ActivityCompat.requestPermissions(BirthdayCardShowActivity.this, permissions, REQUEST_CODE_STORAGE);
                    }else{
                        saveCardImage();
                    }
                } else {
                    saveCardImage();
                }
            }
        });
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(empCarePopDto.getBgImgUrl());
        // The crop fills the view first, and then the 28 px corner rounding is applied to the
        // cropped image.
        RequestOptions options = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(28));
        requestBuilder.apply(options);
        requestBuilder.into(this.centerImageView);

        if(empCarePopDto.getCombineType().shortValue() == 2){
            nameView.setText(empCarePopDto.getContentTitle());
            contentView.setText(empCarePopDto.getPopContent());
        }

        // Both typefaces are loaded from the app's assets on every onCreate that gets past the
        // null check.
        Typeface typeFaceTitle = Typeface.createFromAsset(getAssets(), "fonts/vivotype_bold.ttf");
        nameView.setTypeface(typeFaceTitle);

        Typeface typeFaceContent = Typeface.createFromAsset(getAssets(), "fonts/vivotype_regular.ttf");
        contentView.setTypeface(typeFaceContent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions dispatches to onPermissionsGranted or onPermissionsDenied. The check
        // that follows needs a non-empty grantResults, because the array is empty when the request
        // is interrupted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
        if(requestCode == 111 && grantResults.length > 0 && grantResults[0] ==  PackageManager.PERMISSION_GRANTED){
            saveCardImage();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 状态栏背景色
        if (firstResume) {
            // 仅仅执行一次setStatusBarColor
            StatusBarUtils.setStatusBarColor(this, R.color.text_white);
            firstResume = false;
        }
    }
    /**
     * Called by EasyPermissions on a grant; only PermissionUtil is notified, and the save itself
     * is started from onRequestPermissionsResult.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        PermissionUtil.onPermissionsGranted(requestCode,perms);
    }
}
