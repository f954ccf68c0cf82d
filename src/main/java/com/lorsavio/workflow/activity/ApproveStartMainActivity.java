/*
 * Screen for composing and submitting a general approval request with a title, details, an ordered
 * list of approvers, optional copy recipients and up to five pictures. onCreate binds the views,
 * fills the form from an optional "editdata" extra, and wires the grids to the three shared lists
 * approverUsers, copyUsers and picturePaths. Picker screens are started with
 * startActivityForResult, and onActivityResult routes their answers by request code: 10001 for
 * approvers, 10002 for copy users, 1936 for the camera and 1937 for the photo wall. Each change to
 * a list is followed by notifyDataSetChanged so the grid redraws from it. submitApply reads the
 * lists and text fields, builds the wf_json and data_json objects, and posts them with the picture
 * files as one form request; on success it returns RESULT_OK with isSteps set to true.
 */
package com.lorsavio.workflow.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.activity.CommonTakeImgActivity;
import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.lib.component.pickimg.ImageCaptureMgr;
import com.lorsavio.lib.component.pickimg.PhotoWallActivity;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.lib.tool.util.ImageHelper;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.StringUtil;
import com.lorsavio.utils.FileUtil;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.workflow.R;
import com.lorsavio.workflow.adapter.ApprovePictrueSelectAdapter;
import com.lorsavio.workflow.adapter.ApproveUserAdapter;
import com.lorsavio.workflow.bean.ApproverUser;
import com.lorsavio.lib.component.view.ExpandGridView;
import com.luck.picture.lib.tools.ToastUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApproveStartMainActivity extends BaseActivity{

    private EditText titleEdt;
    private EditText detailsEdt;
    private ExpandGridView approverGrid;
    private ExpandGridView copyGrid;
    private ExpandGridView pictureGrid;
    private TextView approverTv;
    private TextView copyTv;

    /**
     * The order here is the approval order: joinApproverInfo serializes users in list order and
     * the label reads "N people approve in turn".
     */
    private List<IMUser> approverUsers = new ArrayList<>();
    private List<IMUser> copyUsers = new ArrayList<>();
    /**
     * Holds file-system paths taken from file URIs; the picture button refuses to open a picker
     * once five are held.
     */
    private List<String> picturePaths = new ArrayList<>();
    private ApproveUserAdapter approverAdapter;
    private ApproveUserAdapter copyAdapter;
    private ApprovePictrueSelectAdapter pictureAdapter;
    /**
     * Used to tell the photo wall how many more it may return; with 2 pictures already chosen it
     * receives 5 - 2 = 3.
     */
    private int maxPictureCount = 5;
    /**
     * Passed as "maxCount" to the contact picker and to both user adapters, so approvers and copy
     * users share this limit.
     */
    private int maxApproverCount = 10;
    /**
     * Assigned only in openCamera, before the camera starts; handlePickResult writes the scaled
     * camera shots here for request 1936.
     */
    private File tempImageDir;

    /**
     * Parameterized lookup in the local im_user table; a null result makes the edit-data prefill
     * build the IMUser from the ApproverUser fields.
     */
    private IMUser findUserByGuid(String guid) {
        return DatabaseUtil.queryForObject(IMUser.class, "select * from im_user where guid = ?", new String[]{guid});
    }

    /**
     * Shows a fixed toast saying no image information was obtained; each failure branch of
     * handlePickResult ends up here.
     */
    private void showPickImageError(Uri uri) {
        ToastUtils.s(this, "没有获取到图片信息");
    }
    /**
     * Null entries are skipped, and the adapter is refreshed once after the whole batch. Because
     * every URI comes from Uri.fromFile, getPath gives back the plain file path.
     */
    private void addPicturesFromUris(Uri[] uris) {
        for (Uri imageUri : uris) {
            if (imageUri == null) {
                continue;
            }
            Log.d("notifyResults", imageUri.getPath());
            picturePaths.add(imageUri.getPath());
        }
        pictureAdapter.notifyDataSetChanged();
    }
    /**
     * Reads the "RESULT_DATA" path list from the picker result. Any failing path aborts the whole
     * batch, because addPicturesFromUris runs only after the loop: with three paths where the
     * second is missing, one toast is shown and none of the three is added.
     */
    private void handlePickResult(int requestCode, Intent data) {
        if (data == null) {
            showPickImageError(null);
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra("RESULT_DATA");
        if (paths == null || paths.isEmpty()) {
            showPickImageError(null);
            return;
        }
        // Sized to the path count, so index stays in bounds when every path succeeds.
        Uri[] imageUris = new Uri[paths.size()];
        int index = 0;
        for (String originPath : paths) {
            File targetFile;
            // camera shots are scaled down and saved into the temp dir
            if (requestCode == 1936) {
                // A null bitmap means the file could not be decoded, so the batch stops here
                // before anything is written to the temp dir.
                Bitmap compressedBitmap = ImageHelper.decodeScaledBitmap(originPath, 720, 720);
                if (compressedBitmap == null) {
                    showPickImageError(null);
                    return;
                }
                // A unique name keeps a new shot from overwriting an earlier one in the same temp
                // directory.
                String cacheName = StringUtil.createUniqueName();
                String savePath = tempImageDir.getPath() + File.separator + cacheName + ".jpg";
                targetFile = new File(savePath);
                // Saved at quality 100, so the size cut comes from the 720 by 720 decode, not from
                // recompression.
                ImageHelper.saveBitmapToFile(compressedBitmap, targetFile, 100);
            } else {
                targetFile = new File(originPath);
            }
            // Applies to both branches: a written camera file or a photo-wall path that no longer
            // exists both fail the batch.
            if (!targetFile.exists()) {
                showPickImageError(null);
                return;
            }
            imageUris[index++] = Uri.fromFile(targetFile);
        }
        addPicturesFromUris(imageUris);

    }
    /**
     * Asks for only the remaining slots, so a full photo-wall result cannot push the list past
     * maxPictureCount.
     */
    private void openPhotoWall() {
        Intent intent = new Intent(this, PhotoWallActivity.class);
        intent.putExtra(PhotoWallActivity.EXTRA_MAX_COUNT, this.maxPictureCount - this.picturePaths.size());
        this.startActivityForResult(intent, 1937);
    }

    /**
     * Called only after the commit button has checked title, details and at least one approver.
     * The loading dialog is shown first, and the outcome is handled by the parser callbacks:
     * success closes the screen with a result, failure shows the server's info message.
     */
    private void submitApply() {
        showLoadingDialog("提交数据中...");
        JSONObject wfJson = new JSONObject();
        // With no copy users the "cc" key is left out entirely rather than sent as an empty
        // string.
        if(!copyUsers.isEmpty()) {
            String copyGuids = this.joinCopyGuids();
            wfJson.put("cc", copyGuids);
        }
        wfJson.put("bizKey", "03C1947B93444F6D9895C2A01D89A906");
        wfJson.put("empGuid", BaseApplication.getUserGuid());
        wfJson.put("empName", BaseApplication.getUserName());
        wfJson.put("type", "select");
        // Yields "guid|name" pairs joined by commas, e.g. "g1|Ann,g2|Bob" for two approvers in
        // that order.
        wfJson.put("steps", this.joinApproverInfo(this.approverUsers));
        wfJson.put("processChineseName", "通用申请");
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String s) {
                // The caller receives RESULT_OK with isSteps=true before this screen finishes.
                Intent intent = new Intent();
                intent.putExtra("isSteps", true);
                setResult(Activity.RESULT_OK, intent);
                showToast("提交成功");
                finishSelf();
            }
        });
        parser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String code, String info) {
                CommonTools.showMessage(ApproveStartMainActivity.this, info);
            }
        });
        List<File> files = new ArrayList<>();
        StringBuilder fields = new StringBuilder();

        // Builds the upload file list and the F4 name list in the same order, with a comma between
        // names but none after the last; two pictures give "name1,name2" after
        // FileUtil.formatFileName.
        for(int i = 0; i < picturePaths.size(); ++i) {
            File file = new File(picturePaths.get(i));
            files.add(file);
            String fileName = new File(picturePaths.get(i)).getName();
            fields.append(FileUtil.formatFileName(fileName));
            if (i != this.picturePaths.size() - 1) {
                fields.append(",");
            }

            Log.d("toJSONString 2", picturePaths.get(i));
        }
        JSONObject data = new JSONObject();
        // F1 carries the trimmed title, F2 the trimmed details and F4 the picture names that match
        // the uploaded files.
        data.put("F1", this.titleEdt.getText().toString().trim());
        data.put("F2", this.detailsEdt.getText().toString().trim());
        data.put("F4", fields.toString());
        JSONObject requestJson = new JSONObject();
        requestJson.put("tenant_id", BaseApplication.getTenantId());
        requestJson.put("form_guid", "90C3D5D00CD31D1EE050840A06394BC5");
        requestJson.put("user_guid", BaseApplication.getUserGuid());
        // Department guid comes from DbEditor storage and falls back to "" when it is absent.
        requestJson.put("dept_guid", DbEditor.INSTANCE.getString("deptGuid", ""));
        requestJson.put("data_json", data);
        requestJson.put("wf_json", wfJson);
        Log.d("toJSONString", requestJson.toJSONString());

        // The JSON and the picture files go out together through NetWorkMgr's form-body submit;
        // the parser set up above receives the response.
        NetWorkMgr.INSTANCE.submitByFormBody(null, "data-service/comm-form/insert-with-wf", requestJson, files, parser);
    }

    /**
     * Sets tempImageDir before the camera opens so the result handler has somewhere to save the
     * scaled shot. The extras ask for the back camera, a single shot and no watermark.
     */
    private void openCamera() {
        tempImageDir = this.getExternalFilesDir("image_common_tempdir");
        Intent intent = new Intent(this, CommonTakeImgActivity.class);
        intent.putExtra("output", tempImageDir.getPath());
        intent.putExtra("EXTRA_ISOPENFRONT", false);
        intent.putExtra("EXTRA_MAXCOUNT", 1);
        intent.putExtra("EXTRA_CAMERATYPE", 1);
        intent.putExtra("IS_NEED_WATER", false);
        this.startActivityForResult(intent, 1936);
    }

    /**
     * Builds a comma-separated list of copy-user guids. The empty check returns before
     * deleteCharAt, which would otherwise run on an empty builder; for users g1 and g2 the
     * trailing comma of "g1,g2," is removed to give "g1,g2".
     */
    public String joinCopyGuids() {
        if (copyUsers.isEmpty()) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            Iterator<IMUser> iterator = copyUsers.iterator();

            while(iterator.hasNext()) {
                IMUser user = iterator.next();
                builder.append(user.getGuid());
                builder.append(",");
            }

            builder.deleteCharAt(builder.length() - 1);
            return builder.toString();
        }
    }

    /**
     * Same joining scheme as joinCopyGuids, but each entry is "guid|name" and the list is passed
     * in; an empty list gives "".
     */
    public String joinApproverInfo(List<IMUser> users) {
        if (users.isEmpty()) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            Iterator<IMUser> iterator = users.iterator();

            while(iterator.hasNext()) {
                IMUser user = iterator.next();
                builder.append(user.getGuid() + "|" + user.getName());
                builder.append(",");
            }

            builder.deleteCharAt(builder.length() - 1);
            return builder.toString();
        }
    }

    /**
     * Results other than RESULT_OK are ignored, so cancelling a picker leaves the lists unchanged.
     * The contact picker receives the current list under "users", and its answer replaces the list
     * outright, so removals made inside the picker carry over.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10001) {
                approverUsers.clear();
                // The unchecked cast assumes the picker returns a List of IMUser under "users"; a
                // missing extra leaves the list empty.
                List<IMUser> users = (List<IMUser>)data.getSerializableExtra("users");
                if (users != null) {
                    approverUsers.addAll(users);
                }

                if (approverUsers.size() == 0) {
                    approverTv.setText("请选择审批人");
                } else {
                    approverTv.setText(approverUsers.size() + "人依次审批");
                }

                approverAdapter.notifyDataSetChanged();
            } else if (requestCode == 10002) {
                copyUsers.clear();
                List<IMUser> users = (List<IMUser>)data.getSerializableExtra("users");
                if (users != null) {
                    copyUsers.addAll(users);
                }

                if (copyUsers.size() == 0) {
                    copyTv.setText("请选择抄送人");
                } else {
                    copyTv.setText(copyUsers.size() + "人抄送");
                }

                copyAdapter.notifyDataSetChanged();
            } else if (requestCode == 1936 || requestCode == 1937) {
                handlePickResult(requestCode, data);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_start_main);
        WatermarkUtil.applyPlainWatermark(this, findViewById(R.id.main_layout), Color.WHITE);
        WatermarkUtil.applyPlainWatermark(this, findViewById(R.id.main_layout2), Color.WHITE);

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApproveStartMainActivity.this.finish();
            }
        });
        // Checks run in order (title, details, approver count) and only the first failing one
        // shows a toast; copy users and pictures are optional.
        findViewById(R.id.commit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(titleEdt.getText().toString().trim())) {
                    ToastUtils.s(ApproveStartMainActivity.this, "请输入申请内容");
                } else if (TextUtils.isEmpty(detailsEdt.getText().toString().trim())) {
                    ToastUtils.s(ApproveStartMainActivity.this, "请输入申请详情");
                } else if (approverUsers.size() == 0) {
                    ToastUtils.s(ApproveStartMainActivity.this, "请选择审批人");
                } else {
                    submitApply();
                }

            }
        });
        findViewById(R.id.pictrue_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The literal 5 matches maxPictureCount.
                if (picturePaths.size() >= 5) {
                    ToastUtils.s(ApproveStartMainActivity.this, "最多只能选择5张图片");
                } else {
                    // The first Runnable opens the photo wall and the second the camera; the
                    // dismiss listener does nothing.
                    ImageCaptureMgr.showCaptureMenu(ApproveStartMainActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            ApproveStartMainActivity.this.openPhotoWall();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            ApproveStartMainActivity.this.openCamera();
                        }
                    }, new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                }

            }
        });
        titleEdt = findViewById(R.id.apply_info_edt);
        titleEdt.setHintTextColor(Color.parseColor("#B1B7CC"));
        // The title is capped at 50 characters and the details at 200, each also passed through
        // StringUtil's text filter.
        titleEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50), StringUtil.createTextFilter()});
        detailsEdt = findViewById(R.id.approval_details_edt);
        detailsEdt.setHintTextColor(Color.parseColor("#B1B7CC"));
        detailsEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200), StringUtil.createTextFilter()});
        approverGrid = this.findViewById(R.id.approver_user_layout);
        copyGrid = this.findViewById(R.id.copy_user_layout);
        pictureGrid = this.findViewById(R.id.pictrue_list_view);
        approverTv = this.findViewById(R.id.user_select_tv);
        copyTv = this.findViewById(R.id.copy_user_tv);
        // Optional edit payload: a JSON object whose "data" holds title, content and the
        // "approvers"/"ccs" arrays of ApproverUser, used to prefill the form.
        String editData = this.getIntent().getStringExtra("editdata");
        if (!TextUtils.isEmpty(editData)) {
            JSONObject editJson = JSON.parseObject(editData);
            JSONObject dataJson = editJson.getJSONObject("data");
            if (dataJson != null) {
                String content = dataJson.getString("content");
                String title = dataJson.getString("title");
                if (!TextUtils.isEmpty(title)) {
                    titleEdt.setText(title);
                }

                if (!TextUtils.isEmpty(content)) {
                    detailsEdt.setText(content);
                }

                String usersJson = dataJson.getString("approvers");
                if (!TextUtils.isEmpty(usersJson)) {
                    List approverList = JSON.parseArray(usersJson, ApproverUser.class);

                    ApproverUser approver;
                    IMUser user;
                    // The add runs in the loop's update clause, so each parsed approver adds
                    // exactly one IMUser: the local im_user row if found, otherwise one built from
                    // the ApproverUser fields. This runs before the adapters are created, so
                    // setUsers later receives the prefilled list.
                    for(Iterator iterator = approverList.iterator(); iterator.hasNext(); approverUsers.add(user)) {
                        approver = (ApproverUser)iterator.next();
                        user = this.findUserByGuid(approver.getEmpGuid());
                        if (user == null) {
                            user = new IMUser();
                            user.setGuid(approver.getEmpGuid());
                            user.setIcon(approver.getIconUrl());
                            user.setName(approver.getEmpName());
                            user.setEmp_prop_guid(approver.getEmpCode());
                            user.setDeptName(approver.getRegion());
                            user.setMobile(approver.getPhone());
                        }
                    }
                }

                usersJson = dataJson.getString("ccs");
                if (!TextUtils.isEmpty(usersJson)) {
                    List copyList = JSON.parseArray(usersJson, ApproverUser.class);

                    ApproverUser copyUser;
                    IMUser user;
                    // Same prefill scheme as the approvers loop, applied to the "ccs" array.
                    for(Iterator iterator = copyList.iterator(); iterator.hasNext(); copyUsers.add(user)) {
                        copyUser = (ApproverUser)iterator.next();
                        user = this.findUserByGuid(copyUser.getEmpGuid());
                        if (user == null) {
                            user = new IMUser();
                            user.setGuid(copyUser.getEmpGuid());
                            user.setIcon(copyUser.getIconUrl());
                            user.setName(copyUser.getEmpName());
                            user.setEmp_prop_guid(copyUser.getEmpCode());
                            user.setDeptName(copyUser.getRegion());
                            user.setMobile(copyUser.getPhone());
                        }
                    }
                }
            }
        }

        approverGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position inside the list removes that user; any other position opens the
                // contact picker. The downward loop matches position only once, so exactly one
                // user is removed.
                if (approverUsers != null && position < approverUsers.size()) {
                    for(int i = approverUsers.size() - 1; i >= 0; --i) {
                        if (i == position) {
                            approverUsers.remove(position);
                            approverAdapter.setUsers(approverUsers);
                            approverAdapter.notifyDataSetChanged();
                        }
                    }

                    if (approverUsers.size() == 0) {
                        approverTv.setText("请选择审批人");
                    } else {
                        approverTv.setText(approverUsers.size() + "人依次审批");
                    }
                } else {
                    // Implicit action intent; EXTRA_TYPE 1 marks an approver pick and 2 a
                    // copy-user pick, with request codes 10001 and 10002 routing the results.
                    Intent intent = new Intent("yum_contacts_pickmain_new");
                    intent.putExtra("EXTRA_TYPE", 1);
                    intent.putExtra("maxCount", maxApproverCount);
                    intent.putExtra("users", (Serializable) approverUsers);
                    ApproveStartMainActivity.this.startActivityForResult(intent, 10001);
                }

            }
        });
        // Adapters are built after the prefill and receive the lists through setUsers; the second
        // argument is 0 for the approver grid and 1 for the copy grid.
        approverAdapter = new ApproveUserAdapter(this, 0, maxApproverCount);
        approverAdapter.setUsers(approverUsers);
        approverGrid.setAdapter(approverAdapter);
        copyAdapter = new ApproveUserAdapter(this, 1, maxApproverCount);
        copyAdapter.setUsers(copyUsers);
        copyGrid.setAdapter(copyAdapter);
        copyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (copyUsers != null && position < copyUsers.size()) {
                    for(int i = copyUsers.size() - 1; i >= 0; --i) {
                        if (i == position) {
                            copyUsers.remove(position);
                            copyAdapter.setUsers(copyUsers);
                            copyAdapter.notifyDataSetChanged();
                        }
                    }

                    if (copyUsers.size() == 0) {
                        copyTv.setText("请选择抄送人");
                    } else {
                        copyTv.setText(copyUsers.size() + "人抄送");
                    }
                } else {
                    Intent intent = new Intent("yum_contacts_pickmain_new");
                    intent.putExtra("EXTRA_TYPE", 2);
                    intent.putExtra("maxCount", maxApproverCount);
                    intent.putExtra("users", (Serializable) copyUsers);
                    ApproveStartMainActivity.this.startActivityForResult(intent, 10002);
                }

            }
        });
        pictureAdapter = new ApprovePictrueSelectAdapter(this, picturePaths);
        // Any click on a picture item removes the path at that position whatever the type
        // argument, then redraws the grid.
        pictureAdapter.setItemClickListener(new ApprovePictrueSelectAdapter.OnAdapterItemClickListener() {
            @Override
            public void onClick(int position, int type) {
                for(int i = picturePaths.size() - 1; i >= 0; --i) {
                    if (position == i) {
                        picturePaths.remove(i);
                        break;
                    }
                }

                pictureAdapter.notifyDataSetChanged();
            }
        });
        pictureGrid.setAdapter(pictureAdapter);
        // Sets the labels for any prefilled users, using the same wording as onActivityResult and
        // the removal handlers.
        if (approverUsers.size() == 0) {
            approverTv.setText("请选择审批人");
        } else {
            approverTv.setText(approverUsers.size() + "人依次审批");
        }

        if (copyUsers.size() == 0) {
            copyTv.setText("请选择抄送人");
        } else {
            copyTv.setText(copyUsers.size() + "人抄送");
        }

    }

    /**
     * The status bar color is applied on the first resume only; clearing enabled makes later
     * resumes skip it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (enabled) {
            StatusBarUtils.setStatusBarColor(this, com.lorsavio.base.R.color.bar_white);
            enabled = false;
        }

    }
}
