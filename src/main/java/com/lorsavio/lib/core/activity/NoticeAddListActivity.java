/*
 * Shows the notices the current employee has submitted, reloaded from the server on every resume,
 * with a client-side title search. allNotices holds the full server result, and noticeList is the
 * filtered subset the adapter displays. Each row is styled by its push status: pushed rows offer
 * only a view action, while other rows can be edited, deleted or pushed. The view/push actions act
 * only in BS mode. A delete marks the record as deleted on the server and removes it from both
 * lists locally.
 */
package com.lorsavio.lib.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.component.activity.NaviWebViewActivity;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.core.R;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.util.ConfigUtil;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.StringUtil;

import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知
 */
public class NoticeAddListActivity extends BaseActivity {
    /**
     * Resolved once in onCreate and applied per row in convert, according to push status.
     */
    private int pushedStatusColor;
    private int unpushedStatusColor;
    private CommonAdapter<JSONObject> adapter;
    /**
     * This exact list instance is handed to the adapter, so it must be changed in place with
     * clear/add/remove and never reassigned, or the list view stops updating.
     */
    private List<JSONObject> noticeList = new ArrayList<JSONObject>();
    /**
     * Unfiltered copy of the last server result; filtering and deletion rely on it so that a
     * search can be cleared without reloading.
     */
    private List<JSONObject> allNotices = new ArrayList<JSONObject>();
    private SearchLayoutView searchLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_querylist_layout2);


        pushedStatusColor = getResources().getColor(R.color.text_blue);
        unpushedStatusColor = getResources().getColor(R.color.text_red);

        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume makes the list reflect edits or pushes made on another screen
        // after returning here.
        loadNotices();
    }


    /**
     * Deletes by updating the record's data_is_deleted field to "1" in sfa_notice, keyed by its
     * guid, rather than by removing it. On success the same object is dropped from both lists so
     * the active filter stays consistent. On failure the whole list is reloaded from the server.
     */
    private void deleteNotice(final JSONObject noticeItem, final int position) {
        showProgress("数据提交中...");
        String guid = noticeItem.getString("guid");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("data_is_deleted", "1");


        NetResultParser parser = new NetResultParser(NoticeAddListActivity.this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                hideProgressWithMessage("删除成功");
                // 修改原始列表,过滤时候需要
                noticeList.remove(noticeItem);
                allNotices.remove(noticeItem);
                adapter.notifyDataSetChanged();
            }
        });

        parser.setFailDialogCallback(new FailCallback() {
            @Override
            public void doWhenFail(String code, String failmsg) {
                loadNotices();
            }
        });
        NetWorkMgr.INSTANCE.execCloudUpdate("sfa_notice", guid, jsonObject, parser);
    }

    /**
     * A null keyword restores all notices. Otherwise matching is a case-sensitive substring test
     * on title, and notices without a title are skipped. For example, "sale" matches "Q3 sales"
     * but not "Sales plan". An empty keyword matches every notice that has a title.
     */
    private void filterNotices(String keyword) {
        noticeList.clear();
        if (keyword == null) {
            noticeList.addAll(allNotices);
        } else {
            for (JSONObject jsonObject : allNotices) {
                String title = jsonObject.getString("title");
                if (title != null && title.contains(keyword)) {
                    noticeList.add(jsonObject);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces allNotices with the server result; a null parse leaves both lists empty. If the
     * search box is empty the full list is shown, otherwise the current search text is applied
     * again, so a reload does not discard the user's filter. The query event id depends on BS
     * mode.
     */
    private void loadNotices() {
        NetResultParser parser = new NetResultParser(NoticeAddListActivity.this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                allNotices.clear();
                List<JSONObject> jsList = JSON.parseArray(result, JSONObject.class);
                if (jsList != null) {
                    allNotices.addAll(jsList);
                }


                if (searchLayout.isContentEmpty()) {
                    noticeList.clear();
                    if (jsList != null) {
                        noticeList.addAll(jsList);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    filterNotices(searchLayout.getContent());
                }
            }
        });

        String eventId = ConfigUtil.isBsMode() ? "get_emp_submit_notice_bs" : "get_emp_submit_notice";
        NetWorkMgr.INSTANCE.queryData("mobi2", eventId, null, null, null, parser, null);
    }

    private void initViews() {
        TopBar topBar = findViewById(R.id.panel_top);
        ListView listView = findViewById(R.id.panel_listview);
        ImageView emptyView = findViewById(R.id.panel_emptyview);
        searchLayout = findViewById(R.id.panel_search);

        // title is an inherited field; it falls back to a default heading when nothing set it.
        if (title == null) {
            title = "公告管理";
        }

        topBar.setTitle(title);
        topBar.setRightText("新建");

        searchLayout.setHint("请输入公告标题");
        searchLayout.setVisibility(View.VISIBLE);

        listView.setEmptyView(emptyView);

        topBar.setTopBarClickListener(new ButtonClickListener() {

            @Override
            public void rightBtnClick() {
                // A null item opens the add screen with no existing notice.
                NoticeAddActivity.gotoNoticeAdd(NoticeAddListActivity.this, null, false);
            }

            @Override
            public void leftBtnClick() {
                finishSelf();
            }
        });

        searchLayout.setOnSearchListener(new SearchLayoutView.OnSearchListener() {
            @Override
            public void onSearch(String content) {
                filterNotices(content);
            }
        });

        // convert runs each time a row is bound. Recycled views therefore get fresh listeners that
        // capture the current item, status and guid instead of those of a previous row.
        adapter = new CommonAdapter<JSONObject>(NoticeAddListActivity.this, R.layout.notice_item_addlist, noticeList) {

            @Override
            protected void convert(ViewHolder viewHolder, final JSONObject item, final int position) {
                TextView textView;
                textView = (TextView) viewHolder.getView(R.id.titleView);
                TextView statusView = (TextView) viewHolder.getView(R.id.statusView);
                TextView timeView = (TextView) viewHolder.getView(R.id.timeView);

                TextView editButton = (TextView) viewHolder.getView(R.id.item_btn);
                TextView deleteButton = (TextView) viewHolder.getView(R.id.item_btn2);
                TextView viewOrPushButton = (TextView) viewHolder.getView(R.id.item_btn3);

                final String guid = item.getString("guid");
                final String title = item.getString("title");
                final String status = item.getString("push_status");
                final String createTime = item.getString("datatime");
                textView.setText(title);
                statusView.setText(status);
                timeView.setText("时间:" + createTime);
                // Only the exact status text is treated as pushed. Any other value, including
                // null, gets the unpushed colour with edit, delete and push buttons.
                if ("已推送".equals(status)) {
                    statusView.setTextColor(pushedStatusColor);
                    editButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    viewOrPushButton.setVisibility(View.VISIBLE);
                    viewOrPushButton.setText("查看");
                } else {
                    statusView.setTextColor(unpushedStatusColor);
                    editButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    viewOrPushButton.setVisibility(View.VISIBLE);
                    viewOrPushButton.setText("推送");
                }
                editButton.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        NoticeAddActivity.gotoNoticeAdd(NoticeAddListActivity.this, item, false);
                    }
                });

                deleteButton.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        // Deletion starts only after the user confirms in the dialog.
                        CommonTools.showConfirmDialog(NoticeAddListActivity.this, "确认删除公告?", null, new Runnable() {
                            @Override
                            public void run() {
                                deleteNotice(item, position);
                            }
                        });
                    }
                });

                viewOrPushButton.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        // Outside BS mode the view/push button does nothing when tapped.
                        if (ConfigUtil.isBsMode()) {
                            if ("已推送".equals(status)) {
                                // 查看公告
                                String PAGE_URL = "pssing-biz/feedback-html5/notice.html?notice_guid=";
                                // Joins the cloud base URL with the page path and the notice's
                                // guid.
                                String url = StringUtil.joinUrl(BaseApplication.getCloudBaseUrl(), PAGE_URL + guid);
                                NaviWebViewActivity.startWebPage(NoticeAddListActivity.this, url, "通知公告", false, true, false);
                            } else {
                                // 推送通知
                                Intent intent = new Intent("yum_notice_send");
                                intent.putExtra("EXTRA_DATA", item.getString("guid"));
                                startActivity(intent);
                            }
                        }
                    }
                });


                // 整个item点击跳转
                viewHolder.getConvertView().setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        NoticeAddActivity.gotoNoticeAdd(NoticeAddListActivity.this, item, true);
                    }
                });
            }
        };
        listView.setAdapter(adapter);
    }
}
