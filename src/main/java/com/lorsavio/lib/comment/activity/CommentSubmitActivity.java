/*
 * Screen for posting a comment that has text, optional photos and the current location. `start`
 * wraps the caller's identifiers in a `CommentInfo` and passes it with a title and hint as Intent
 * extras. `onCreate` reads the extras back, builds the views and starts locating. The confirm
 * button runs `submit`, which checks the text, fills the same `CommentInfo`, builds a query-string
 * URL and uploads the chosen image files with it. On success the finished `CommentInfo` goes back
 * to the caller as the activity result.
 */
package com.lorsavio.lib.comment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.comment.R;
import com.lorsavio.lib.comment.bean.CommentInfo;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.ImageOperateView;
import com.lorsavio.lib.component.view.LabelIconView;
import com.lorsavio.lib.component.view.LocateFrameView;
import com.lorsavio.lib.component.view.RemarkView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.StringUtil;

import java.io.File;
import java.util.List;

/**
 * 发表评论界面
 */
public class CommentSubmitActivity extends BaseActivity
{
    private TopBar topBar;
    private LabelIconView btnConfirm;
    private LocateFrameView locateView;
    private RemarkView remarkView;
    private ImageOperateView imageView;

    /**
     * Title and hint come from the launching Intent. The hint is shown in the remark box and is
     * also reused as the warning toast when the text is empty.
     */
    private String title2;
    private String hint;

    /**
     * Starts out holding only the caller's identifiers. `submit` fills in the content, time,
     * images, address and device, and on success the server-issued guid is added before it is
     * returned.
     */
    private CommentInfo commentInfo;

    /**
     * A null `requestCode` starts the screen without a result, so the new comment never reaches
     * the caller. With a code, the caller receives the `CommentInfo` in `onActivityResult`.
     */
    public static void start(Activity act, String title, String hint, String category, String bizGuid, String tenantId, String empGuid, String empName, Integer requestCode)
    {
        CommentInfo info = new CommentInfo();
        info.setCategory(category);
        info.setBizGuid(bizGuid);
        info.setTenantId(tenantId);
        info.setEmpGuid(empGuid);
        info.setEmpName(empName);

        Intent intent = new Intent(act, CommentSubmitActivity.class);
        intent.putExtra("EXTRA_TITLE", title);
        intent.putExtra("EXTRA_HINT", hint);
        // `CommentInfo` goes as a Serializable extra, because `onCreate` reads it with
        // `getSerializableExtra` and casts it back.
        intent.putExtra("EXTRA_DATA", info);

        if(requestCode != null)
        {
            act.startActivityForResult(intent, requestCode);
        }
        else
        {
            act.startActivity(intent);
        }
    }

    private void initViews()
    {
        topBar = findViewById(R.id.panel_top);
        btnConfirm = findViewById(R.id.btn_confirm);
        locateView = findViewById(R.id.panel_locate);
        remarkView= findViewById(R.id.panel_remarkview);
        imageView= findViewById(R.id.panel_imageview);

        imageView.setData(2);
        imageView.setCanSelectImg(true);
        imageView.setDrawWatermark(false);
        topBar.setTitle(title2);
        remarkView.setHint(hint);

        // Only the left button has behaviour; it closes the screen. The right-button handler is
        // left empty.
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                CommentSubmitActivity.this.finishSelf();
            }

            @Override
            public void rightBtnClick() {

            }
        });
        btnConfirm.setListener(new LabelIconView.OnLabelClickListener() {
            @Override
            public void onClick() {
                submit();
            }
        });
    }

    private void submit()
    {
        String content = remarkView.getContent();
        // The check happens before the progress dialog and before any field is changed, so empty
        // input sends nothing and leaves `commentInfo` untouched.
        if(TextUtils.isEmpty(content))
        {
            CommonTools.showToast(this, hint);
            return;
        }
        this.showProgress("提交数据中...");
        // The local time in milliseconds is stored only on the returned object; it is not one of
        // the request parameters.
        commentInfo.setData_time(System.currentTimeMillis());
        commentInfo.setContent(content);

        // The same file list is both joined into the "images" parameter and uploaded as files with
        // the request.
        List<File> fileList = imageView.getAllFileList1();
        String images = ImageOperateView.joinFileNames(fileList);
        commentInfo.setImages(images);

        JSONObject params = new JSONObject();
        params.put("tenant_id", commentInfo.getTenantId());
        params.put("category", commentInfo.getCategory());
        params.put("biz_guid", commentInfo.getBizGuid());
        params.put("emp_guid", commentInfo.getEmpGuid());
        params.put("emp_name", commentInfo.getEmpName());
        params.put("content", content);
        params.put("images", images);
        // When location failed, an empty address goes into both the request and the returned
        // object, so the two stay consistent.
        if(locateView.isLocateFailed())
        {
            params.put("address", "");
            commentInfo.setAddress("");
        }
        else
        {
            String addr = locateView.getmAddr();
            commentInfo.setAddress(addr);
            params.put("address", addr);
        }
        // These fields are always sent empty from this screen.
        params.put("type_str", "");
        params.put("to_user", "");
        params.put("detail", "");

        // Builds text such as "<phone type>,Android <system version>" from `BaseApplication`. It
        // is sent and also kept on the returned object.
        String phoneDesc = BaseApplication.getPhoneType()+",Android "+BaseApplication.getSystemType();
        params.put("phone_desc",phoneDesc);
        commentInfo.setPhone_desc(phoneDesc);

        // Every parameter, including the comment text, is encoded into the URL query string rather
        // than sent as a body.
        String url = "forum-service/v1/forum/add"+ StringUtil.toQueryString(params);

        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                // The success result string is taken as the new comment's guid before the object
                // is returned with `RESULT_OK`.
                commentInfo.setGuid(result);
                Intent intent = new Intent();
                intent.putExtra("EXTRA_DATA",commentInfo);
                CommentSubmitActivity.this.setResult(RESULT_OK,intent);
                CommentSubmitActivity.this.finishSelf();
            }
        });
        NetWorkMgr.INSTANCE.execCloudInterfaceWithFile(url, fileList, parser);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image view starts the photo picker or camera from this activity. Its results arrive
        // here, and forwarding them is how the chosen photos reach `imageView`.
        imageView.onPhotoResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.comment_submit);

        title2 = getIntent().getStringExtra("EXTRA_TITLE");
        hint = getIntent().getStringExtra("EXTRA_HINT");
        commentInfo = (CommentInfo)(getIntent().getSerializableExtra("EXTRA_DATA"));
        // Without the data extra, `submit` would have nothing to fill. The screen toasts and
        // closes, and the `return` stops `initViews` and locating from running.
        if(commentInfo == null)
        {
            CommonTools.showToast(this, "界面加载异常！");
            CommentSubmitActivity.this.finishSelf();
            return;
        }

        initViews();

        // Has to follow `initViews`, because `locateView` is only assigned there.
        locateView.startLocate();
    }
}
