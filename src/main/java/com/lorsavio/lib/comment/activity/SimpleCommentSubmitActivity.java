/*
 * Small panel for posting a text-only comment, a reply to a comment, or a reply to a reply. The
 * kind is carried by the `ReplyInfo` type: 3 means a new comment, 1 a reply to a comment, and any
 * other value a reply to a reply. `startComment` builds a type-3 `ReplyInfo` from raw identifiers,
 * while the adapters pass ready-made ones to `start`. `onCreate` caches the type. `submit` uses it
 * to choose the endpoint and extra parameters, then returns the updated `ReplyInfo` as the
 * activity result on success.
 */
package com.lorsavio.lib.comment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.comment.R;
import com.lorsavio.lib.comment.bean.ReplyInfo;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.StringUtil;

/**
 * 发表评论界面
 */
public class SimpleCommentSubmitActivity extends BaseActivity
{
    private TextView contentView;

    /**
     * Optional panel title; when it is empty the title view is left as the layout defines it.
     */
    private String title3;

    /**
     * Must not be null after `onCreate`. `submit` writes the content and device text into it and
     * returns this same object.
     */
    private ReplyInfo replyInfo;

    // 3：评论，1：回复评论，其他：回复回复
    private int replyType;

    /**
     * A null `requestCode` starts the screen without a result, so the caller never sees the posted
     * reply.
     */
    public static void start(Activity act,  String title,ReplyInfo replyInfo,Integer requestCode)
    {
        Intent intent = new Intent(act, SimpleCommentSubmitActivity.class);
        intent.putExtra("EXTRA_TITLE", title);
        intent.putExtra("EXTRA_DATA", replyInfo);

        if(requestCode != null)
        {
            act.startActivityForResult(intent, requestCode);
        }
        else
        {
            act.startActivity(intent);
        }
    }

    public static void startComment(Activity act, String title, String category, String bizGuid, String tenantId, String empGuid, String empName, Integer requestCode)
    {
        ReplyInfo info = new ReplyInfo();
        // Type 3 sends `submit` to the plain "add" endpoint, and on success the result becomes the
        // comment guid.
        info.setType(3);
        info.setCategory(category);
        info.setBizGuid(bizGuid);
        info.setTenantId(tenantId);
        info.setEmpGuid(empGuid);
        info.setEmpName(empName);

        start(act, title, info, requestCode);
    }

    private void initViews()
    {
        View root = findViewById(R.id.panel_layout);
        View panelContent = findViewById(R.id.panel_content_layout);
        TextView btnCancel = findViewById(R.id.btn_cancel);
        TextView panelTitle = findViewById(R.id.panel_title);
        TextView btnConfirm = findViewById(R.id.btn_confirm);
        contentView= findViewById(R.id.panel_content);

        if(!TextUtils.isEmpty(title3))
        {
            panelTitle.setText(title3);
            panelTitle.setVisibility(View.VISIBLE);
        }

        // A tap on the outer layout closes the panel. The content panel gets an empty listener,
        // which makes it clickable, so taps inside it are consumed rather than reaching the outer
        // layout.
        root.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                SimpleCommentSubmitActivity.this.finishSelf();
            }
        });
        panelContent.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

            }
        });

        btnCancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                SimpleCommentSubmitActivity.this.finishSelf();
            }
        });
        btnConfirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                submit();
            }
        });
    }

    private void submit()
    {
        // The text is trimmed first, so input made only of spaces counts as empty and nothing is
        // sent.
        String content = contentView.getText().toString().trim();
        if(TextUtils.isEmpty(content))
        {
            // The wording follows the type: "评论" for type 3 and "回复" for every other type.
            CommonTools.showToast(this, "请输入"+(replyType==3?"评论":"回复")+"内容！");
            return;
        }
        this.showProgress("提交数据中...");
        replyInfo.setContent(content);

        JSONObject params = new JSONObject();
        params.put("tenant_id", replyInfo.getTenantId());
        params.put("category", replyInfo.getCategory());
        params.put("biz_guid", replyInfo.getBizGuid());
        params.put("emp_guid", replyInfo.getEmpGuid());
        params.put("emp_name", replyInfo.getEmpName());
        params.put("content", content);
        // No location or extra fields are collected on this screen, so these are always sent
        // empty.
        params.put("address", "");
        params.put("type_str", "");
        params.put("to_user", "");
        params.put("detail", "");

        String phoneDesc = BaseApplication.getPhoneType()+",Android "+BaseApplication.getSystemType();
        params.put("phone_desc",phoneDesc);
        replyInfo.setPhoneDesc(phoneDesc);

        String url;
        // Endpoint by type, for example: 3 posts to forum/add. 1 adds `comment_guid` and posts to
        // forum/reply. Any other value, such as 2, adds `comment_guid`, `target_guid` and
        // `target_name` and posts to forum/reply_reply. Parameters added here come after the
        // shared ones in the query string.
        if(replyType == 3)
        {
            url = "forum-service/v1/forum/add"+ StringUtil.toQueryString(params);
        }
        else if(replyType == 1)
        {
            params.put("comment_guid", replyInfo.getCommentGuid());
            url = "forum-service/v1/forum/reply"+ StringUtil.toQueryString(params);
        }
        else
        {
            params.put("comment_guid", replyInfo.getCommentGuid());
            params.put("target_guid", replyInfo.getTargetGuid());
            params.put("target_name", replyInfo.getTargetName());
            url = "forum-service/v1/forum/reply_reply"+ StringUtil.toQueryString(params);
        }

        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                // Only a new comment takes the result as its guid. For replies the result is
                // ignored, and the object goes back with just its content and device text updated.
                if(replyType == 3)
                {
                    replyInfo.setCommentGuid(result);
                }
                Intent intent = new Intent();
                intent.putExtra("EXTRA_DATA",replyInfo);
                SimpleCommentSubmitActivity.this.setResult(RESULT_OK,intent);
                SimpleCommentSubmitActivity.this.finishSelf();
            }
        });
        // Unlike the full comment screen, no files are uploaded; the request carries only the URL
        // parameters.
        NetWorkMgr.INSTANCE.execCloudInterface(url, true, parser);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.comment_submit_simple);

        title3 = getIntent().getStringExtra("EXTRA_TITLE");
        replyInfo = (ReplyInfo)(getIntent().getSerializableExtra("EXTRA_DATA"));
        // Without a `ReplyInfo` the screen cannot build any request, so it toasts and closes
        // before any view is set up.
        if(replyInfo == null)
        {
            CommonTools.showToast(this, "界面加载异常！");
            SimpleCommentSubmitActivity.this.finishSelf();
            return;
        }
        // Cached once here; `submit` and its success callback both branch on this copy.
        replyType = replyInfo.getType();

        initViews();
    }
}
