/*
 * Shows comments for one category and business guid in a ListView backed by a shared list.
 * onCreate reads the category and guid from the intent, takes the tenant id from BaseApplication,
 * builds the views, then requests the list from the forum service; a success replaces the list's
 * contents. The top bar's right button opens CommentSubmitActivity, and results coming back are
 * merged into the same list in place, so no reload is needed: a new comment goes to the top and a
 * reply is appended to the comment at the position it carries.
 */
package com.lorsavio.lib.comment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.comment.R;
import com.lorsavio.lib.comment.adapter.CommentAdapter;
import com.lorsavio.lib.comment.bean.CommentInfo;
import com.lorsavio.lib.comment.bean.ReplyInfo;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.net.util.NetPostMgr;
import com.lorsavio.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条业务数据的评论列表：显示评论及回复，可发表评论、回复和关注
 */
public class CommentActivity extends BaseActivity {
    /**
     * The request codes tell the two kinds of result apart in onActivityResult; a new comment
     * comes back under the first and a reply under the second.
     */
    private static final int REQUESTCODE_COMMENT = 1502;
    private static final int REQUESTCODE_REPLY = 1503;

    private String category;
    private String bizGuid;
    private String tenantId;

    /**
     * Passed to the adapter; every change to it below is followed by notifyDataSetChanged.
     */
    private List<CommentInfo> comments = new ArrayList<>();
    private CommentAdapter adapter;

    /**
     * @param showAttention 是否显示关注按钮
     */
    public static void start(Activity act, String title, String category, String bizGuid, boolean showAttention) {
        Intent intent = new Intent(act, CommentActivity.class);
        intent.putExtra("EXTRA_TITLE", title);
        intent.putExtra("EXTRA_CATEGORY", category);
        intent.putExtra("EXTRA_BIZGUID", bizGuid);
        intent.putExtra("EXTRA_SHOWATTENTION", showAttention);
        act.startActivity(intent);
    }

    private void initViews() {
        TopBar topBar = findViewById(R.id.panel_top);
        ListView listView = findViewById(R.id.panel_listview);
        listView.setEmptyView(findViewById(R.id.panel_emptyview));
        topBar.setTitle(TextUtils.isEmpty(title) ? "评论" : title);
        topBar.setRightText("评论");
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                CommentActivity.this.finishSelf();
            }

            @Override
            public void rightBtnClick() {
                // The user id and name are taken from BaseApplication at the moment of the tap.
                CommentSubmitActivity.start(CommentActivity.this, "发表评论", "请输入评论内容！", category, bizGuid, tenantId,
                        BaseApplication.getUserId_2(), BaseApplication.getUserName(), REQUESTCODE_COMMENT);
            }
        });
        adapter = new CommentAdapter(this, comments, getIntent().getBooleanExtra("EXTRA_SHOWATTENTION", false));
        listView.setAdapter(adapter);
    }

    /**
     * 从服务器加载评论，最新的在前
     */
    private void loadComments() {
        showProgress("加载数据中...");
        JSONObject params = new JSONObject();
        params.put("tenant_id", tenantId);
        params.put("category", category);
        params.put("biz_guid", bizGuid);
        // The tenant, category and guid are turned into a query string appended to the service
        // path.
        String url = "forum-service/v1/forum/list" + StringUtil.toQueryString(params);

        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                // An empty response clears the list rather than leaving old items on screen.
                List<CommentInfo> list = TextUtils.isEmpty(result) ? null : JSON.parseArray(result, CommentInfo.class);
                comments.clear();
                if (list != null) {
                    comments.addAll(list);
                }
                adapter.notifyDataSetChanged();
            }
        });
        NetPostMgr.INSTANCE.execCloudInterface(url, true, false, parser);
    }

    public void onAttentionAdded(CommentInfo info) {
        // Only shows a toast; the list is not changed.
        CommonTools.showToast(this, "已关注");
    }

    public void onAttentionRemoved(CommentInfo info) {
        CommonTools.showToast(this, "已取消关注");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored for both request codes.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUESTCODE_COMMENT) {
            CommentInfo info = (CommentInfo) data.getSerializableExtra("EXTRA_DATA");
            if (info != null) {
                // Index 0 keeps the new comment on top.
                comments.add(0, info);
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUESTCODE_REPLY) {
            ReplyInfo reply = (ReplyInfo) data.getSerializableExtra("EXTRA_DATA");
            // -1 stands for a missing reply, so the range check below also rejects it; for
            // example, position 3 with only 2 comments is ignored.
            int pos = reply == null ? -1 : reply.getCommentPosition();
            if (pos >= 0 && pos < comments.size()) {
                CommentInfo comment = comments.get(pos);
                // Comments loaded with no replies may have a null list, so one is created before
                // adding.
                if (comment.getReplies() == null) {
                    comment.setReplies(new ArrayList<ReplyInfo>());
                }
                comment.getReplies().add(reply);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_list);
        category = getIntent().getStringExtra("EXTRA_CATEGORY");
        bizGuid = getIntent().getStringExtra("EXTRA_BIZGUID");
        // The tenant id comes from the application, not from the intent.
        tenantId = BaseApplication.getTenantId();
        initViews();
        loadComments();
    }
}
