/*
 * Binds notice list items and sends read receipts for them. getView inflates the item layout, and
 * convert fills it from a NotificationsInfo using the two display flags fixed at construction.
 * onItemClick sends a receipt before opening the notice URL in another screen. Both postReceipt
 * variants go through send, which builds one sfa_notice update row per guid setting read_status to
 * 1 and posts all rows in one request; the single-notice variant also marks the passed object read
 * locally.
 */
package com.lorsavio.lib.core.notify;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.lib.common.activity.BaseCommonActivity;
import com.lorsavio.lib.common.converter.NotifyConverter;
import com.lorsavio.lib.core.R;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.bean.NotificationsInfo;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;

/**
 * 公告（sfa_notice）列表项的显示，以及公告的已读回执
 */
public class NormalNotifyConverter implements NotifyConverter {
    private boolean showPreview; // 显示封面图
    private boolean showReadState; // 显示未读标记和置顶

    public NormalNotifyConverter(boolean showPreview, boolean showReadState) {
        this.showPreview = showPreview;
        this.showReadState = showReadState;
    }

    @Override
    public View getView(BaseCommonActivity context) {
        // With a null parent, the root layout_ attributes of the item layout are not applied to
        // the returned view.
        return LayoutInflater.from(context).inflate(R.layout.item_notice_normal, null);
    }

    @Override
    public void convert(BaseCommonActivity context, View view, NotificationsInfo info, int pos) {
        TextView titleView = view.findViewById(R.id.notice_title);
        TextView contentView = view.findViewById(R.id.notice_content);
        TextView typeView = view.findViewById(R.id.notice_type);
        TextView timeView = view.findViewById(R.id.notice_time);
        ImageView previewView = view.findViewById(R.id.notice_preview);
        View readView = view.findViewById(R.id.notice_is_read);
        View topView = view.findViewById(R.id.notice_top);

        titleView.setText(info.getTitle());
        contentView.setText(info.getContent());
        // The content and type lines collapse when empty, while the time line is always shown,
        // even with no text.
        contentView.setVisibility(TextUtils.isEmpty(info.getContent()) ? View.GONE : View.VISIBLE);
        typeView.setText(info.getNotice_type());
        typeView.setVisibility(TextUtils.isEmpty(info.getNotice_type()) ? View.GONE : View.VISIBLE);
        timeView.setText(info.getCreatetime());
        // Both branches set the preview visibility, so the result never depends on the view's
        // earlier state; Glide loads only when previews are enabled and a URL is present.
        if (showPreview && !TextUtils.isEmpty(info.getPreviewUrl())) {
            previewView.setVisibility(View.VISIBLE);
            Glide.with(context).load(info.getPreviewUrl()).into(previewView);
        } else {
            previewView.setVisibility(View.GONE);
        }
        // The unread dot uses INVISIBLE, so it keeps its space, while the pinned mark uses GONE
        // and collapses; with showReadState false both are hidden.
        readView.setVisibility(showReadState && !info.isIsread() ? View.VISIBLE : View.INVISIBLE);
        topView.setVisibility(showReadState && info.isSetTop() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(BaseCommonActivity context, NotificationsInfo info, int pos) {
        // A notice without a URL does nothing on click: no receipt is sent and no screen opens.
        if (TextUtils.isEmpty(info.getUrl())) return;
        postReceipt(info);
        context.startActivity(new android.content.Intent("android.intent.action.HtmlInfoActivity")
                .putExtra("url", info.getUrl())
                .putExtra("can_be_comment", info.getCanBeComment())
                .putExtra("guid", info.getGuid()));
    }

    /**
     * 打开公告时的已读回执，不提示结果
     */
    public static void postReceipt(NotificationsInfo info) {
        // The local flags change before the request and whatever its outcome, so a later convert
        // of this item hides the unread dot even if the request fails.
        info.setIsread(true);
        info.setRead_status(1);
        // The parser is built on the application context with no success callback, and showMessage
        // false keeps the result silent.
        send(new NetResultParser(AbstractBasicApplication.app), false, info.getGuid());
    }

    /**
     * 已读回执，guids以逗号分隔；成功后执行done
     */
    public static void postReceipt(Activity context, boolean showMessage, String guids, final Runnable done) {
        NetResultParser parser = new NetResultParser(context);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                // done may be null; it runs only from the success callback.
                if (done != null) done.run();
            }
        });
        send(parser, showMessage, guids);
    }

    private static void send(NetResultParser parser, boolean showMessage, String guids) {
        parser.setShowResultMessage(showMessage);
        JSONArray rows = new JSONArray();
        // Each comma-separated guid becomes its own row, e.g. "a,b" gives rows for a and b; guids
        // must not be null.
        for (String guid : guids.split(",")) {
            JSONObject values = new JSONObject();
            values.put("read_status", 1);
            JSONObject row = new JSONObject();
            row.put("tableName", "sfa_notice");
            row.put("guid", guid);
            row.put("tenantId", BaseApplication.getTenantId());
            row.put("empGuid", BaseApplication.getCurrentUserId());
            row.put("values", values);
            rows.add(row);
        }
        // All rows go out in one call to update_all, so a single parser handles the whole batch.
        NetWorkMgr.INSTANCE.execCloudInterface("data-service/persist/v1/update_all", rows, null, null, parser);
    }
}
