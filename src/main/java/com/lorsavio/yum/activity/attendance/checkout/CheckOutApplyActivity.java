/*
 * Collects and submits an attendance supplementary application: the user picks a date, one of the
 * parts returned for that date, a time, a reason and up to three pictures, and the form is then
 * posted. Picking a date asks the server for that date's parts, and onClick opens pickers that
 * write the chosen values into fields. At commit, uploadPicturesThenSubmit uploads any pictures
 * before submitApply, which reads dateText, timeText, partId, picPaths and the reason box. Intent
 * extras can prefill the date, part and time, and onCreate also fetches the user's direct superior
 * to show as approver.
 */
package com.lorsavio.yum.activity.attendance.checkout;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.view.BasePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.base.click.CompletionCallback;
import com.lorsavio.lib.component.activity.CommonTakeImgActivity;
import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.lib.component.pickimg.ImageCaptureMgr;
import com.lorsavio.lib.component.pickimg.PhotoWallActivity;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.util.ClockUtil;
import com.lorsavio.lib.tool.util.ImageHelper;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.net.util.NetPostMgr;
import com.lorsavio.utils.FileUtil;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.utils.StringUtil;
import com.lorsavio.workflow.adapter.ApprovePictrueSelectAdapter;
import com.lorsavio.lib.component.view.ExpandGridView;
import com.lorsavio.yum.R;
import com.lorsavio.yum.adapter.ScrollPickerAdapter2;
import com.lorsavio.yum.bean.PartByDateItemBean;
import com.lorsavio.yum.bean.QuerySuperiorResp;
import com.lorsavio.yum.bean.SupplementaryPartReq;
import com.lorsavio.yum.bean.attendance.SupplementaryApplyReq;
import com.lorsavio.yum.utils.PartByDateItemBinder;
import com.lorsavio.yum.view.ScrollPickerView;
import com.luck.picture.lib.tools.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Activity that is its own click listener; onClick dispatches on view id for the back, commit and
 * picture buttons and for both the layout and text box of each picker row.
 */
public class CheckOutApplyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Grid adapter built in onCreate over picPaths; every change to picPaths is followed by
     * notifyDataSetChanged on it.
     */
    private ApprovePictrueSelectAdapter picSelectAdapter;
    /**
     * Replaced by a new adapter each time showPartPicker runs; the dialog's confirm button reads
     * the current selection from it.
     */
    private ScrollPickerAdapter2 partPickerAdapter;
    private EditText partEdit, timeEdit, reasonEdit, dateEdit;
    /**
     * month is 1-based (Calendar.MONTH + 1), so code that builds a Calendar subtracts 1 again.
     * hour and minute keep 0 until the time picker first sets them.
     */
    private int year, month, day, hour, minute;
    /**
     * dateText is "yyyy-MM-dd" and timeText "HH:mm" when they come from the pickers; submitApply
     * sends both as they are.
     */
    private String dateText, timeText, classPartName;
    /**
     * Part id sent with the application; set from the intent, from the first loaded part, or from
     * the part picker.
     */
    private long partId;
    private File tempDir;
    /**
     * Part id passed in the intent; 0 means none. Picking a new date resets it to 0 so the first
     * loaded part is used.
     */
    private Long classesPartId = 0L;
    /**
     * Parts returned for the current date; null until the first query succeeds, and the part
     * picker only opens when it has items.
     */
    private List<PartByDateItemBean> partList;
    private View dateLayout, partLayout, timeLayout;
    private ExpandGridView picGrid;
    private ImageView avatarView;
    private TextView defaultNameView, approverNameView;
    /**
     * Absolute file paths of attached pictures, in the order they were added.
     */
    private List<String> picPaths = new ArrayList<>();
    private int maxPicCount = 3;

    /**
     * The argument is ignored; every failure shows the same toast.
     */
    private void showImageError(Uri imgUri){
        ToastUtils.s(this, "没有获取到图片信息");
    }

    /**
     * Null entries are skipped, and each Uri is stored as its path so that later code can rebuild
     * a File from it.
     */
    private void addPictures(Uri[] uris){
        for(Uri uri : uris){
            if(uri != null) {
                Log.d("notifyResults", uri.getPath());
                picPaths.add(uri.getPath());
            }
        }
        picSelectAdapter.notifyDataSetChanged();
    }

    /**
     * Turns the picked paths into file Uris; any missing file or failed decode aborts the whole
     * batch, so either all paths are added or none.
     */
    private void handlePickResult(int requestCode, Intent result){
        if(result == null){
            showImageError(null);
            return;
        }
        // Both the camera and gallery screens return their paths under the key "RESULT_DATA".
        List<String> paths = result.getStringArrayListExtra("RESULT_DATA");
        if(paths == null || paths.isEmpty()){
            showImageError(null);
            return;
        }
        Uri[] uris = new Uri[paths.size()];
        int i = 0;
        String name;
        File file = null;
        for(String path: paths){
            // 拍照的图片先压缩后存入临时目录
            if(requestCode == 1936){
                // Asks ImageHelper for a decode sampled against 720 by 720; a null bitmap stops
                // the batch.
                Bitmap bitmap = ImageHelper.decodeSampledFile(path, 720, 720);
                if(bitmap == null){
                    showImageError(null);
                    return;
                }
                // A unique id is used as the file name so repeated shots never overwrite each
                // other in tempDir.
                name = StringUtil.getUniqueId();
                path = tempDir.getPath() + File.separator + name + ".jpg";
                file = new File(path);
                ImageHelper.saveBitmapToFile(bitmap, file, 100);
            }
            else{
                file = new File(path);
            }
            // For camera shots this checks that the save produced a file; for gallery picks it
            // checks the returned path.
            if(!file.exists()){
                showImageError(null);
                return;
            }
            uris[i] = Uri.fromFile(file);
            i ++;
        }
        addPictures(uris);
    }

    /**
     * 根据日期查询对应的班段
     */
    private void loadPartsByDate(String date){
        // If building the request fails, json stays an empty object and the query is still sent.
        JSONObject json = new JSONObject();
        try {
            SupplementaryPartReq req = new SupplementaryPartReq();
            String m = "";
            String d = "";
            // Zero-pads month and day: month 3 and day 7 give "03" and "07", so dateText becomes
            // year + "-03-07".
            if(month < 10){
                m = "0" + month;
            }
            else{
                m = "" + month;
            }
            if( day < 10 ){
                d = "0" + day;
            }
            else{
                d = "" + day;
            }
            dateText = year + "-" + m + "-" + d;
            // An empty argument means the date picker chose the date, so the padded fields are
            // used; otherwise the caller's string is sent unchanged. Either way dateText is
            // rebuilt from the fields.
            if (date.isEmpty()) {
                req.setDate(dateText);
            } else {
                req.setDate(date);
            }
            json = JSON.parseObject(JSON.toJSONString(req));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetResultParser netResultParser = new NetResultParser(this);
        netResultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {


            }
        });
        netResultParser.setSuccessNewCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                // A null or empty list leaves partEdit empty, so the commit check on the part box
                // blocks submission.
                partList = JSON.parseArray(result, PartByDateItemBean.class);
                if(partList == null || partList.size() == 0){//查不到对应班段，不让选择班段
                    Toast.makeText(CheckOutApplyActivity.this, "该日期没有设置相应的班次", Toast.LENGTH_SHORT).show();
                }else{//显示数据
                    // A part name passed in the intent is shown in preference to the first part's
                    // name.
                    if(classPartName != null && !classPartName.equals("")){//传入了班段名称则直接显示
                        partEdit.setText(classPartName);
                    }else{
                        partEdit.setText(partList.get(0).getPartName());
                    }
                    // A non-zero classesPartId from the intent wins for the passed date; picking
                    // another date clears it. Only when it is 0 do both the shown name
                    // and partId come from the first part.
                    if (classesPartId == 0){//未传入班次id时，默认取第一个班段
                        partEdit.setText(partList.get(0).getPartName());
                        partId = partList.get(0).getClassesPartId();
                    }else{
                        partId = classesPartId;
                    }
                }
            }
        });

        netResultParser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String errorCode, String desc) {
                Toast.makeText(CheckOutApplyActivity.this, desc != null ? desc : errorCode, Toast.LENGTH_SHORT).show();
            }
        });
        netResultParser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {

            }
        });
        // The final true argument differs from loadApprover's call, which passes false.
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(documentCountUrl, "/jsbs-vmsg/attendance/loseApply/queryPartByDate", json, netResultParser, true);
    }

    // 获取直接上级
    private void loadApprover() {
        // Fetches the current employee's direct superior and fills the approver name and avatar.
        final NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
            }
        });
        parser.setSuccessNewCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                QuerySuperiorResp resp = JSON.parseObject(result, QuerySuperiorResp.class);
                if (resp != null) {
                    // A code of -1 means no superior exists; the dialog tells the user and nothing
                    // else on the approver row is filled.
                    if (resp.getCode() == -1) {
                        showNoApproverDialog();
                    } else {
                        final String username = resp.getName();
                        approverNameView.setText(username);
                        String url = resp.getIcon();
                        if (!TextUtils.isEmpty(url)) {
                            // The icon is loaded with the application context and cropped to a
                            // circle.
                            RequestBuilder<Drawable> avatarRequest = Glide.with(AbstractBasicApplication.app).load(url);
                            avatarRequest.apply(RequestOptions.bitmapTransform(new CircleCrop()));
                            avatarRequest.listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable @org.jetbrains.annotations.Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    avatarView.setBackground(getResources().getDrawable(R.drawable.default_usericon));
                                    defaultNameView.setVisibility(View.VISIBLE);
                                    if (TextUtils.isEmpty(username)) {
                                        defaultNameView.setText("#");
                                    } else {
                                        // The badge keeps only the last two characters: a name of
                                        // length 5 such as "abcde" gives substring(3, 5), "de";
                                        // shorter names are shown whole.
                                        int len = username.length();
                                        if (len > 2) {
                                            defaultNameView.setText(username.substring(len - 2, len));
                                        } else {
                                            defaultNameView.setText(username);
                                        }
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            });
                            avatarRequest.into(avatarView);
                            // Hides the text badge as the load starts; onLoadFailed shows it again
                            // if the image cannot be fetched.
                            defaultNameView.setVisibility(View.GONE);
                        } else {
                            // No icon URL: the same fallback as a failed load, default icon plus
                            // "#" or the last two characters of the name.
                            avatarView.setBackground(getResources().getDrawable(R.drawable.default_usericon));
                            defaultNameView.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(username)) {
                                defaultNameView.setText("#");
                            } else {
                                int len = username.length();
                                if (len > 2) {
                                    defaultNameView.setText(username.substring(len - 2, len));
                                } else {
                                    defaultNameView.setText(username);
                                }
                            }
                        }
                    }
                } else {
                    // A result that parses to null is treated as a failure.
                    Toast.makeText(CheckOutApplyActivity.this, "获取审批人失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
        parser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String errorCode, String desc) {
                Toast.makeText(CheckOutApplyActivity.this, desc != null ? desc : errorCode, Toast.LENGTH_SHORT).show();
            }
        });
        parser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });
        // The base URL comes from preferences and falls back to "" when the key is absent.
        String documentCountUrl = PrefUtils.getString(AbstractBasicApplication.app, "vivotrain_DocumentCount_url", "");
        // The employee id goes in the query string, so no JSON body is sent.
        String url = "/jsbs-vmsg/attendance/loseApply/querySuperior?empId=" + BaseApplication.getUserId_2();
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(documentCountUrl, url, null, parser, false);
    }

    /**
     * 调用相册
     */
    private void openPhotoWall(){
        Intent galleryIntent = new Intent(this, PhotoWallActivity.class);
        // Limits the gallery to the remaining slots: with 1 picture already attached, 3 - 1 = 2
        // more can be chosen.
        galleryIntent.putExtra(PhotoWallActivity.EXTRA_MAX_COUNT, maxPicCount - picPaths.size());
        // 1937 is the gallery request code that onActivityResult routes to handlePickResult.
        startActivityForResult(galleryIntent, 1937);
    }

    /**
     * 展示日期选择
     */
    private void showDatePicker(){
        com.bigkoo.pickerview.builder.TimePickerBuilder timePickerBuilder = new com.bigkoo.pickerview.builder.TimePickerBuilder(this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Stores the chosen date in the fields, shows it padded to two digits, then clears
                // the current part and passed-in part id and name before querying parts for the
                // new date.
                Calendar ca = Calendar.getInstance();
                ca.setTime(date);
                year = ca.get(Calendar.YEAR);
                month = ca.get(Calendar.MONTH) + 1;
                day = ca.get(Calendar.DAY_OF_MONTH);
                String m = "", d = "";
                if(month < 10){
                    m = "0" + month;
                }
                else{
                    m = "" + month;
                }
                if( day < 10 ){
                    d = "0" + day;
                }
                else{
                    d = "" + day;
                }
                dateText = year + "-" + m + "-" + d;
                dateEdit.setText(dateText);
                partEdit.setText("");
                classesPartId = 0L;
                classPartName = null;
                // The empty string makes loadPartsByDate use the dateText just built from the
                // fields.
                loadPartsByDate("");
            }
        });

        timePickerBuilder
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleText("选择日期")
                .isCyclic(true)
                .isDialog(false)
                .setTitleColor(0xFF242733)
                .setSubmitColor(0xFF375FFF)
                .setCancelColor(0xFF242733)
                .setBgColor(Color.WHITE)
                .setContentTextSize(15)
                .setLineSpacingMultiplier(48f)
                .setTitleBgColor(Color.WHITE);
        // Opens on the stored year, month and day, which onCreate sets to the current date.
        Calendar ca = Calendar.getInstance();
        ca.set(Calendar.YEAR, year);
        ca.set(Calendar.MONTH, month - 1);
        ca.set(Calendar.DAY_OF_MONTH, day);
        timePickerBuilder.setDate(ca);
        // Setting the year to its own value leaves toCa at now, so the range runs from one year
        // before now up to now.
        Calendar toCa = Calendar.getInstance();
        toCa.set(Calendar.YEAR, toCa.get(Calendar.YEAR));
        Calendar fromCa = Calendar.getInstance();
        fromCa.set(Calendar.YEAR, toCa.get(Calendar.YEAR) - 1);
        timePickerBuilder.setRangDate(fromCa, toCa);
        // The flags select year, month, day, hour, minute and second in that order; only the date
        // columns are shown.
        timePickerBuilder.setType(new boolean[]{true, true, true, false, false, false});
        BasePickerView pickerView = timePickerBuilder.build();
        pickerView.show();

        pickerView.setOnDismissListener(new com.bigkoo.pickerview.listener.OnDismissListener() {
            @Override
            public void onDismiss(Object o) {

            }
        });
    }

    /**
     * 显示班段选择
     */
    private void showPartPicker(List<PartByDateItemBean> partList){
        // Bottom sheet with a scrolling list of parts; confirm copies the selected part's id and
        // name into partId and partEdit.
        final Dialog dialog = new Dialog(CheckOutApplyActivity.this, R.style.ActionSheetDialogStyle);
        View contentView = LayoutInflater.from(CheckOutApplyActivity.this).inflate(R.layout.store_add_business_dialog, null);
        TextView tvTaskDialogCancel = contentView.findViewById(R.id.cancelBtn);
        TextView tvTaskDialogCommit = contentView.findViewById(R.id.commitBtn);
        ScrollPickerView scrollPickerView = contentView.findViewById(R.id.scroll_picker_view);
        TextView title = contentView.findViewById(R.id.title);

        scrollPickerView.setLayoutManager(new LinearLayoutManager(this));

        tvTaskDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvTaskDialogCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the selection from the adapter built below; no item is chosen here, so
                // whatever the adapter reports as selected is taken.
                PartByDateItemBean selectedPart = (PartByDateItemBean) partPickerAdapter.getSelectedItem();
                partId = selectedPart.getClassesPartId();
                partEdit.setText(selectedPart.getPartName());
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        // The content view only has layout params once setContentView has attached it, so the
        // full-screen width is set after that call.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.ActionSheetDialogStyle);
        dialog.show();

        // The adapter is attached after dialog.show(), with five rows visible and the first item
        // as the selected offset.
        partPickerAdapter = new ScrollPickerAdapter2.ScrollPickerAdapterBuilder<PartByDateItemBean>(CheckOutApplyActivity.this)
                .setDataList(partList)
                .selectedItemOffset(0)
                .visibleItemNumber(5)
                .setDivideLineColor("#E4E7F2")
                .setItemViewProvider(new PartByDateItemBinder())
                .setOnClickListener(new ScrollPickerAdapter2.OnClickListener(){

                    @Override
                    public void onSelectedItemClicked(View selectedView) {

                    }

                })
                .build();
        scrollPickerView.setAdapter(partPickerAdapter);
    }

    /**
     * 展示时间选择
     */
    private void showTimePicker(){
        com.bigkoo.pickerview.builder.TimePickerBuilder timePickerBuilder = new com.bigkoo.pickerview.builder.TimePickerBuilder(this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Pads to two digits: hour 9 and minute 5 give "09:05", stored in timeText and
                // shown in timeEdit.
                Calendar ca = Calendar.getInstance();
                ca.setTime(date);
                hour = ca.get(Calendar.HOUR_OF_DAY);
                minute = ca.get(Calendar.MINUTE);
                String h = "", m = "";
                if(hour < 10){
                    h = "0" + hour;
                }
                else{
                    h = "" + hour;
                }
                if( minute < 10 ){
                    m = "0" + minute;
                }
                else{
                    m = "" + minute;
                }
                timeText = h + ":" + m;
                timeEdit.setText(timeText);
            }
        });

        timePickerBuilder
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleText("选择时间")
                .isCyclic(true)
                .isDialog(false)
                .setTitleColor(0xFF242733)
                .setSubmitColor(0xFF375FFF)
                .setCancelColor(0xFF242733)
                .setBgColor(Color.WHITE)
                .setContentTextSize(15)
                .setLineSpacingMultiplier(48f)
                .setTitleBgColor(Color.WHITE);
        // Opens on the stored date and on hour and minute, which are 0 until a time has been
        // picked here.
        Calendar ca = Calendar.getInstance();
        ca.set(Calendar.YEAR, year);
        ca.set(Calendar.MONTH, month - 1);
        ca.set(Calendar.DAY_OF_MONTH, day);
        ca.set(Calendar.HOUR_OF_DAY, hour);
        ca.set(Calendar.MINUTE, minute);
        timePickerBuilder.setDate(ca);
        // Only the hour and minute columns are shown.
        timePickerBuilder.setType(new boolean[]{false, false, false, true, true, false});
        BasePickerView pickerView = timePickerBuilder.build();
        pickerView.show();

        pickerView.setOnDismissListener(new com.bigkoo.pickerview.listener.OnDismissListener() {
            @Override
            public void onDismiss(Object o) {

            }
        });
    }

    /**
     * 展示无审批人弹窗
     */
    private void showNoApproverDialog() {
        // Tells the user that no approver exists; the only button just dismisses, so the form can
        // still be submitted.
        final Dialog visitInfoFillDialog = new Dialog(CheckOutApplyActivity.this, R.style.ActionSheetDialogStyle);
        View customDialogContentView = LayoutInflater.from(CheckOutApplyActivity.this).inflate(R.layout.visit_info_tips_layout2, null);
        TextView infoTv = customDialogContentView.findViewById(R.id.info);
        infoTv.setText("当前审批人为空，请提交申请后联系人事处理。");
        customDialogContentView.findViewById(R.id.commit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visitInfoFillDialog.dismiss();
            }
        });
        visitInfoFillDialog.setContentView(customDialogContentView);
        ViewGroup.LayoutParams layoutParams = customDialogContentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        customDialogContentView.setLayoutParams(layoutParams);
        visitInfoFillDialog.getWindow().setGravity(Gravity.BOTTOM);
        visitInfoFillDialog.getWindow().setWindowAnimations(R.style.ActionSheetDialogStyle);
        visitInfoFillDialog.show();
    }

    /**
     * 提交时先上传图片
     */
    private void uploadPicturesThenSubmit(){
        // With pictures, a progress dialog is shown and submission waits for the upload; without
        // pictures the application is sent at once.
        if(picPaths.size() > 0) {
            showProgressDialog("");
            List<File> files = new ArrayList<>();
            File file;
            for (int i = 0; i < picPaths.size(); i++) {
                file = new File(picPaths.get(i));
                files.add(file);
            }
            NetPostMgr.NetWorkParam param = new NetPostMgr.NetWorkParam();
            param.setFileType(NetPostMgr.NetWorkParam.FILETYPE_FORM);
            param.setUrl(BaseApplication.getBaseUrl());
            param.setFiles(files);

            // Each upload gets a fresh unique action name.
            String actionName = StringUtil.getUniqueId();
            NetWorkMgr.INSTANCE.submitFile(actionName, param, new CompletionCallback() {
                @Override
                public void onCompleted() {
                    // The application is only submitted after the upload completes; on error the
                    // user gets a toast and nothing is submitted.
                    submitApply();
                    hideProgressDialog();
                }

                @Override
                public void onError() {
                    ToastUtils.s(CheckOutApplyActivity.this, "图片上传失败");
                    hideProgressDialog();
                }
            });
        }
        else{
            submitApply();
        }
    }

    /**
     * 提交申请
     */
    private void submitApply(){
        JSONObject json = new JSONObject();
        List<File> files = new ArrayList<>();
        List<String> fileNameList = new ArrayList<>();
        File file;
        // Each picture is referenced in the request by FileUtil.getFileUrl of its file name only,
        // not its local path.
        for(int i = 0; i < picPaths.size(); i++){
            file = new File(picPaths.get(i));
            files.add(file);
            fileNameList.add(FileUtil.getFileUrl(new File(picPaths.get(i)).getName()));
        }

        try {
            SupplementaryApplyReq req = new SupplementaryApplyReq();
            // The reason is trimmed, matching the commit check that rejects a reason made only of
            // spaces.
            req.setRemark(reasonEdit.getText().toString().trim());
            req.setDate(dateText);
            req.setEmpId(BaseApplication.getUserId_2());
            // partId is sent even when it is still 0, for example when no part was ever loaded.
            req.setPart(partId);
            req.setUrlList(fileNameList);
            req.setTime(timeText);

            json = JSON.parseObject(JSON.toJSONString(req));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetResultParser netResultParser = new NetResultParser(this);
        netResultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {


            }
        });
        netResultParser.setSuccessNewCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                // Success closes the form; failures only show a toast, so the user can retry with
                // the same input.
                Toast.makeText(CheckOutApplyActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        netResultParser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String errorCode, String desc) {
                Toast.makeText(CheckOutApplyActivity.this, desc != null ? desc : errorCode, Toast.LENGTH_SHORT).show();
            }
        });
        netResultParser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {

            }
        });
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(documentCountUrl, "/jsbs-vmsg/attendance/loseApply/supplementaryApply", json, netResultParser, true);
    }

    private void openCamera(){
        // The app-specific external directory holds the compressed camera shots made in
        // handlePickResult.
        tempDir = getExternalFilesDir("image_common_tempdir");;
        Intent intent = new Intent(this, CommonTakeImgActivity.class);
        intent.putExtra("output", tempDir.getPath());
        intent.putExtra("EXTRA_ISOPENFRONT", false);
        // One photo per camera session, with no watermark and the rear camera.
        intent.putExtra("EXTRA_MAXCOUNT", 1);
        intent.putExtra("EXTRA_CAMERATYPE", 1);
        intent.putExtra("IS_NEED_WATER", false);
        startActivityForResult(intent, 1936);
    }

    @Override
    protected  void onActivityResult(int requestCode, int resultCode, Intent result){
        // Cancelled or failed results, such as backing out of the camera, are ignored.
        if(resultCode != RESULT_OK){
            return;
        }
        switch(requestCode){
            case 1936:
            case 1937:
                handlePickResult(requestCode, result);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.backBtn:
                finish();
                break;
            case R.id.commit_btn:
                // Checks run in order date, part, time, reason; the first empty field shows its
                // toast and stops the commit.
                if (TextUtils.isEmpty(dateEdit.getText().toString())) {
                    ToastUtils.s(this, "请选择日期");
                    return;
                }
                if (TextUtils.isEmpty(partEdit.getText().toString())) {
                    ToastUtils.s(this, "请选择班段");
                    return;
                }
                if (TextUtils.isEmpty(timeEdit.getText().toString())) {
                    ToastUtils.s(this, "请选择时间");
                    return;
                }
                if (TextUtils.isEmpty(reasonEdit.getText().toString().trim())) {
                    ToastUtils.s(this, "请输入原因");
                    return;
                }
                uploadPicturesThenSubmit();
                break;
            case R.id.pictrue_select:
                // The limit of 3 here matches maxPicCount used by openPhotoWall.
                if (picPaths.size() >= 3) {
                    ToastUtils.s(this, "最多只能选择3张图片");
                    return;
                }

                // The menu's first action opens the gallery and the second the camera; dismissing
                // it does nothing.
                ImageCaptureMgr.showPickMenu(this, new Runnable() {
                    @Override
                    public void run() {
                        openPhotoWall();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        openCamera();
                    }
                }, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
                break;
            case R.id.apply_partname_layout:
            case R.id.apply_partname_tv:
                // Parts depend on the date, so the picker needs a date first; with no loaded parts
                // a tap does nothing.
                if (TextUtils.isEmpty(dateEdit.getText().toString())) {
                    ToastUtils.s(this, "请先选择日期");
                    return;
                }
                if (null != partList && partList.size() > 0) {
                    showPartPicker(partList);
                }
                break;
            case R.id.apply_time_layout:
            case R.id.apply_time_tv:
                showTimePicker();
                break;
            case R.id.checkout_date_layout:
            case R.id.checkout_date_tv:
                showDatePicker();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_apply_layout);

        // Both content layouts get the same plain watermark on a white background.
        WatermarkUtil.applyPlainWatermark(this, findViewById(R.id.main_layout), Color.WHITE);
        WatermarkUtil.applyPlainWatermark(this, findViewById(R.id.main_layout2), Color.WHITE);
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.commit_btn).setOnClickListener(this);
        findViewById(R.id.pictrue_select).setOnClickListener(this);
        dateEdit = findViewById(R.id.checkout_date_tv);
        partEdit = findViewById(R.id.apply_partname_tv);
        timeEdit = findViewById(R.id.apply_time_tv);
        reasonEdit = findViewById(R.id.apply_info_edit);
        // The reason is capped at 500 characters, with a further filter from StringUtil.
        reasonEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500), StringUtil.createInputFilter()});
        reasonEdit.setHintTextColor(Color.parseColor("#B1B7CC"));
        dateEdit.setHintTextColor(Color.parseColor("#B1B7CC"));
        partEdit.setHintTextColor(Color.parseColor("#B1B7CC"));
        timeEdit.setHintTextColor(Color.parseColor("#B1B7CC"));
        // The three picker boxes cannot take focus, so a tap reaches onClick and opens a picker
        // instead of the keyboard.
        dateEdit.setFocusable(false);
        dateEdit.setFocusableInTouchMode(false);
        dateEdit.setOnClickListener(this);
        partEdit.setFocusable(false);
        partEdit.setFocusableInTouchMode(false);
        partEdit.setOnClickListener(this);
        timeEdit.setFocusable(false);
        timeEdit.setFocusableInTouchMode(false);
        timeEdit.setOnClickListener(this);
        picGrid = findViewById(R.id.pictrue_list_view);
        dateLayout = findViewById(R.id.checkout_date_layout);
        partLayout = findViewById(R.id.apply_partname_layout);
        timeLayout = findViewById(R.id.apply_time_layout);
        dateLayout.setOnClickListener(this);
        partLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        avatarView = findViewById(R.id.user_avatar);
        defaultNameView = findViewById(R.id.default_name);
        approverNameView = findViewById(R.id.name);

        Intent intent = getIntent();
        String selectedtime = intent.getStringExtra("selectedTime");//传过来的日期，要先选定好，才能选择对应班段
        classesPartId = intent.getLongExtra("classesPartId",0L);  //传过来的班次ID，如果不为0，找到对应的班段
        classPartName = intent.getStringExtra("classPartName");   //传过来的班段名称
        String classTime = intent.getStringExtra("classTime");   //传过来的打卡时间
        // A passed part id is used at once, so partId is set even if the part query fails.
        if (classesPartId != 0){
            partId = classesPartId;
        }
        // loadPartsByDate rebuilds dateText from year, month and day, still 0 at this point, so
        // the assignment of the passed date must stay after that call.
        if (null != selectedtime) {
            loadPartsByDate(selectedtime);//如果日期不为空,加载对应的班段
            dateEdit.setText(selectedtime);//日期编辑框赋值
            dateText = selectedtime;
        }
        // A passed time is shown as is and sent without reformatting.
        if(classTime != null){//时间不为空
            timeEdit.setText(classTime);
            timeText = classTime;
        }
        picSelectAdapter = new ApprovePictrueSelectAdapter(this, picPaths);
        picSelectAdapter.setItemClickListener(new ApprovePictrueSelectAdapter.OnAdapterItemClickListener() {
            @Override
            public void onClick(int pos, int action) {
                // Removes the tapped position; a position outside the list removes nothing. The
                // action argument is not read.
                for(int i = picPaths.size()-1; i >= 0; i--){
                    if(pos == i){
                        picPaths.remove(i);
                        break;
                    }
                }
                picSelectAdapter.notifyDataSetChanged();
            }
        });
        picGrid.setAdapter(picSelectAdapter);

        // The pickers open on today's date from ClockUtil; this runs after the intent handling, so
        // the passed date string does not change these fields.
        long timestamp = ClockUtil.getCurrentTime();
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(timestamp);
        year = ca.get(Calendar.YEAR);
        month = ca.get(Calendar.MONTH) + 1;
        day = ca.get(Calendar.DAY_OF_MONTH);
        loadApprover();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status bar colour is applied on the first resume while enabled is true, then enabled
        // is cleared so later resumes skip it.
        if(enabled){
            StatusBarUtils.setStatusBarColor(this, R.color.bar_white);
            enabled = false;
        }
    }
}
