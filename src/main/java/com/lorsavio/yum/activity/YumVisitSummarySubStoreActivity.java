/*
 * Edits the outlet part of a visit summary: monthly sales, a remark and photos. The draft is kept
 * in the static storeData and imageList, so reopening the screen shows the last saved values and
 * other screens can read them. onCreate copies these values into the views, and save writes the
 * views back only when a monthly sales figure is entered. Leaving through the back button does not
 * save the edits.
 */
package com.lorsavio.yum.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.FormAttachmentView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.yum.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 拜访总结-售点信息：月销量、售点情况和售点照片；保存后静态缓存，由拜访总结提交页读取（照片随提交上传）和清空
 */
public class YumVisitSummarySubStoreActivity extends BaseActivity {

    public static JSONObject storeData;
    /**
     * Starts as an empty list rather than null, and clear resets it to a new empty list, so
     * readers can loop over it without a null check.
     */
    public static List<File> imageList = new ArrayList<>();

    public static void clear() {
        storeData = null;
        imageList = new ArrayList<>();
    }

    /**
     * title为空时标题为“售点信息”；requestCode为空时不取结果
     */
    public static void gotoAction(Activity activity, String title, Integer requestCode) {
        Intent intent = new Intent(activity, YumVisitSummarySubStoreActivity.class);
        intent.putExtra("EXTRA_TITLE", TextUtils.isEmpty(title) ? "售点信息" : title);
        if (requestCode == null) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private EditText saleEdit;
    private EditText remarkEdit;
    private FormAttachmentView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yum_activity_visitsummary_sub_store);
        TopBar topBar = findViewById(R.id.topBar);
        topBar.setTitle(title);
        topBar.setRightText("保存");
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {
                save();
            }
        });
        saleEdit = findViewById(R.id.saleEdit);
        remarkEdit = findViewById(R.id.remarkEdit);
        imageView = findViewById(R.id.imageView);
        imageView.setOnlySelectImg(true);
        if (storeData != null) {
            saleEdit.setText(storeData.getString("saleNum"));
            remarkEdit.setText(storeData.getString("saleRemark"));
        }
        // Adds the previously saved photos to the attachment view's file list before the view is
        // set up.
        imageView.getFileList().addAll(imageList);
        imageView.setAttachmentData(null);
    }

    private void save() {
        String sale = saleEdit.getText().toString().trim();
        if (sale.isEmpty()) {
            showWarning("请填写月销量");
            return;
        }
        JSONObject data = new JSONObject();
        data.put("saleNum", sale);
        data.put("saleRemark", remarkEdit.getText().toString().trim());
        // Both statics are replaced only here, after the check, so a cancelled or empty edit
        // leaves the saved draft unchanged.
        storeData = data;
        // A new list is built from the view's files, so imageList is not the same list object that
        // getFileList returned.
        imageList = new ArrayList<>(imageView.getFileList());
        finishSelf();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Images picked from this screen come back here and are handed to the attachment view.
        imageView.handleActivityResult(requestCode, resultCode, data);
    }
}
