/*
 * Attachment list for a form. It shows existing attachments (JSON objects whose display name is
 * read under nameKey) followed by newly picked local files. Each row has a delete button, and an
 * add button opens either PhotoWallActivity or a file explorer. The host activity must forward
 * onActivityResult to handleActivityResult, which merges the returned paths into the file list up
 * to maxCount and rebuilds the rows. Both lists count toward maxCount, and read-only mode hides
 * the add and delete controls.
 */
package com.lorsavio.lib.component.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.component.R;
import com.lorsavio.lib.component.activity.FileExplorerActivity;
import com.lorsavio.lib.component.pickimg.PhotoWallActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 附件列表：显示已有附件（idKey/nameKey取值）和新加的本地文件，可添加（图片或任意文件）和删除
 */
public class FormAttachmentView extends LinearLayout {

    /**
     * Key of an attachment's id (not read in the code here); the name shown for each row is read
     * with nameKey.
     */
    private String idKey = "guid";
    private String nameKey = "name";
    /**
     * The request code for the add screen; handleActivityResult acts only on results carrying this
     * code.
     */
    private int requestCode = 1;
    /**
     * Upper limit for existing attachments and new files combined.
     */
    private int maxCount = 9;
    private boolean onlySelectImg;
    private boolean readOnly;
    private Runnable onAddListener;

    private final List<JSONObject> attachments = new ArrayList<>();
    /**
     * Local files picked in this session.
     */
    private final List<File> files = new ArrayList<>();

    private LinearLayout listLayout;
    private TextView addView;

    public FormAttachmentView(Context context) {
        this(context, null);
    }

    public FormAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.component_form_attachment_view, this, true);
        listLayout = findViewById(R.id.attachment_list);
        addView = findViewById(R.id.attachment_add);
        addView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addAttachment();
            }
        });
    }

    public void setIdKey(String idKey) {
        this.idKey = idKey;
    }

    public void setNameKey(String nameKey) {
        this.nameKey = nameKey;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setOnlySelectImg(boolean onlySelectImg) {
        this.onlySelectImg = onlySelectImg;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        // Rebuilds the rows right away, so delete buttons and the add button reflect the new mode.
        refresh();
    }

    public void setOnAddListener(Runnable onAddListener) {
        this.onAddListener = onAddListener;
    }

    /**
     * The given list's items are copied into the internal list, so later changes to the caller's
     * list do not affect it.
     */
    public void setAttachmentData(List<JSONObject> data) {
        attachments.clear();
        if (data != null) {
            attachments.addAll(data);
        }
        refresh();
    }

    /**
     * 新加的本地文件（待上传）
     */
    public List<File> getFileList() {
        // Returns the live internal list, not a copy.
        return files;
    }

    /**
     * 全部附件的名称，逗号分隔
     */
    public String getFileNames() {
        // Existing names come first, then new file names; e.g. one attachment "a.doc" and one file
        // "b.jpg" give "a.doc,b.jpg".
        List<String> names = new ArrayList<>();
        for (JSONObject item : attachments) {
            names.add(item.getString(nameKey));
        }
        for (File file : files) {
            names.add(file.getName());
        }
        return TextUtils.join(",", names);
    }

    private int count() {
        return attachments.size() + files.size();
    }

    private void addAttachment() {
        // startActivityForResult needs an Activity, so the click does nothing when the view's
        // context is some other Context.
        if (readOnly || !(getContext() instanceof Activity)) {
            return;
        }
        // Remaining room, e.g. maxCount 9 with 7 items gives 2, which is passed on as the photo
        // picker's own limit.
        int left = maxCount - count();
        if (left <= 0) {
            Toast.makeText(getContext(), "最多只能添加" + maxCount + "个附件", Toast.LENGTH_SHORT).show();
            return;
        }
        Activity activity = (Activity) getContext();
        Intent intent;
        if (onlySelectImg) {
            intent = new Intent(activity, PhotoWallActivity.class);
            intent.putExtra(PhotoWallActivity.EXTRA_MAX_COUNT, left);
        } else {
            intent = new Intent(activity, FileExplorerActivity.class);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 处理添加附件页面的返回，返回是否是本控件的请求
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for other request codes so the caller can offer the result to another
        // view.
        if (requestCode != this.requestCode) {
            return false;
        }
        // A cancelled or empty result still counts as handled.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return true;
        }
        List<String> paths = new ArrayList<>();
        // Accepts both result shapes: the photo picker's path list and a single path under
        // "RESULT_SELECTFILEPATH".
        ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
        if (selected != null) {
            paths.addAll(selected);
        }
        String filePath = data.getStringExtra("RESULT_SELECTFILEPATH");
        if (!TextUtils.isEmpty(filePath)) {
            paths.add(filePath);
        }
        for (String path : paths) {
            // Adding stops at the limit; paths past it are dropped.
            if (count() >= maxCount) {
                break;
            }
            File file = new File(path);
            // File.equals compares paths, so picking the same file again is skipped, and so are
            // paths that no longer exist.
            if (file.exists() && !files.contains(file)) {
                files.add(file);
            }
        }
        refresh();
        // The add listener runs after every accepted result, even when no file was actually added.
        if (onAddListener != null) {
            onAddListener.run();
        }
        return true;
    }

    /**
     * Rows are always rebuilt from scratch. Each delete action removes its item and calls refresh
     * again, so the row list and the add button always match the data.
     */
    private void refresh() {
        listLayout.removeAllViews();
        for (final JSONObject item : attachments) {
            addRow(item.getString(nameKey), new Runnable() {
                @Override
                public void run() {
                    attachments.remove(item);
                    refresh();
                }
            });
        }
        for (final File file : files) {
            addRow(file.getName(), new Runnable() {
                @Override
                public void run() {
                    files.remove(file);
                    refresh();
                }
            });
        }
        // The add button is hidden in read-only mode or once the combined count reaches maxCount.
        addView.setVisibility(readOnly || count() >= maxCount ? GONE : VISIBLE);
    }

    /**
     * Delete buttons are hidden in read-only mode.
     */
    private void addRow(String name, final Runnable onDelete) {
        View row = LayoutInflater.from(getContext()).inflate(R.layout.component_form_attachment_item, listLayout, false);
        ((TextView) row.findViewById(R.id.attachment_name)).setText(name);
        View deleteView = row.findViewById(R.id.attachment_delete);
        deleteView.setVisibility(readOnly ? GONE : VISIBLE);
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDelete.run();
            }
        });
        listLayout.addView(row);
    }
}
