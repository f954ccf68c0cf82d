/*
 * Form for pushing a notice. The user picks regions through YumRegionSelectActivity (request 1036)
 * and positions through YumPositionSelectActivity (request 1037). Both selections live in static
 * state of those activities, and onActivityResult only mirrors the chosen names into the form. The
 * confirm button turns the selected entries whose iconSkin is "user" into comma-joined guid
 * strings, hands them to YumNoticeEmpSelectActivity.setSelection and opens that screen. The static
 * activityStack, shared with that screen, lets finishAll close both together.
 */
package com.lorsavio.yum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.FormSelectView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.workflow.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送通知
 */
public class YumNoticeSendActivity extends BaseActivity {

    /**
     * Passed along unchanged to the employee selector when confirm succeeds.
     */
    private String extraData;

    private FormSelectView regionView;
    private FormSelectView postView;
    /**
     * Static list of open screens in the send flow, shared with YumNoticeEmpSelectActivity. It is
     * null whenever it holds no entries.
     */
    private static List<BaseActivity> activityStack = null;

    /**
     * Creates the list on first use. There is no duplicate check, so registering twice keeps two
     * entries and one unregister removes only one of them.
     */
    public static void register(BaseActivity activity) {
        if (activityStack == null) {
            activityStack = new ArrayList<>();
        }
        activityStack.add(activity);
    }

    /**
     * Finishes every registered screen, then empties the list and drops it, so the next register
     * starts a new one.
     */
    public static void finishAll() {
        if (activityStack == null) return;
        for (BaseActivity act : activityStack) {//销毁栈中的所有的activity
            if (act != null) {
                act.finishSelf();
            }
        }
        activityStack.clear();
        activityStack = null;//置为空
    }

    /**
     * Clears the static choices in both selector activities, so a later send starts with nothing
     * selected.
     */
    private void exitSend() {
        YumNoticeSendActivity.unregister(this);
        YumRegionSelectActivity.clearSelectedRegions();
        YumPositionSelectActivity.clearSelection();
        this.finishSelf();
    }

    private void initViews() {
        TopBar tpbBar = findViewById(R.id.topBar);
        regionView = findViewById(com.lorsavio.yum.R.id.regionView);
        postView = findViewById(com.lorsavio.yum.R.id.postView);
        View confirmBtn = findViewById(com.vivojsft.vmail.R.id.confirmBtn);

        tpbBar.setTitle("推送公告");
        regionView.setLabel("区域");
        postView.setLabel("岗位");

        tpbBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void rightBtnClick() {

            }

            @Override
            public void leftBtnClick() {
                exitSend();
            }
        });
        regionView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(YumNoticeSendActivity.this, YumRegionSelectActivity.class);
                YumNoticeSendActivity.this.startActivityForResult(intent, 1036);
            }
        });
        postView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(YumNoticeSendActivity.this, YumPositionSelectActivity.class);
                // Scopes the position picker to the guids of selected "user" regions. For example,
                // A (user), B (another skin) and C (user) give "A,C".
                List<JSONObject> beans = YumRegionSelectActivity.getSelectedRegions();
                if (beans != null && !beans.isEmpty()) {
                    StringBuilder builder = new StringBuilder();
                    String guid;
                    for (JSONObject o : beans) {
                        guid = o.getString("guid");
                        if ("user".equals(o.getString("iconSkin"))) {
                            builder.append(guid).append(",");
                        }
                    }
                    if (builder.length() > 0) {
                        // Removes the trailing comma left by the join loop.
                        builder.deleteCharAt(builder.length() - 1);
                        YumPositionSelectActivity.setRegionId(builder.toString());
                    } else {
                        // With no "user" regions selected, the stored accounting centre id is used
                        // instead; its default is empty.
                        YumPositionSelectActivity.setRegionId(DbEditor.INSTANCE.getString("yum_accounting_centerid", ""));
                    }
                } else {
                    YumPositionSelectActivity.setRegionId(DbEditor.INSTANCE.getString("yum_accounting_centerid", ""));
                }
                YumNoticeSendActivity.this.startActivityForResult(intent, 1037);
            }
        });

        confirmBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Regions are required: without at least one "user" entry the user sees a toast
                // and nothing is opened.
                List<JSONObject> regions = YumRegionSelectActivity.getSelectedRegions();
                StringBuilder builder = new StringBuilder();
                String guid;
                if (regions != null && !regions.isEmpty()) {
                    for (JSONObject o : regions) {
                        guid = o.getString("guid");
                        if ("user".equals(o.getString("iconSkin"))) {
                            builder.append(guid).append(",");
                        }
                    }
                    if (builder.length() > 0) {
                        builder.deleteCharAt(builder.length() - 1);
                    }
                }
                if (builder.length() <= 0) {
                    YumNoticeSendActivity.this.showToast("请选择区域！");
                    return;
                }
                String regionIds = builder.toString();

                // Positions are gathered with the same "user" filter and are also required.
                List<JSONObject> posts = YumPositionSelectActivity.getSelectedItems();
                builder = new StringBuilder();
                if (posts != null && !posts.isEmpty()) {
                    for (JSONObject o : posts) {
                        guid = o.getString("guid");
                        if ("user".equals(o.getString("iconSkin"))) {
                            builder.append(guid).append(",");
                        }
                    }
                    if (builder.length() > 0) {
                        builder.deleteCharAt(builder.length() - 1);
                    }
                }
                if (builder.length() <= 0) {
                    YumNoticeSendActivity.this.showToast("请选择岗位！");
                    return;
                }
                // The selection is set before start() because the employee selector reads it when
                // it creates its fragment.
                YumNoticeEmpSelectActivity.setSelection(regionIds, builder.toString());
                YumNoticeEmpSelectActivity.start(YumNoticeSendActivity.this, extraData);
            }
        });
    }

    /**
     * Drops the list once it is empty, keeping the rule that an empty stack is null.
     */
    public static void unregister(BaseActivity activity) {
        if (activityStack != null) {
            activityStack.remove(activity);
            if (activityStack.isEmpty()) {
                activityStack = null;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new region choice clears the position choice and its text,
        // because positions depend on the regions. The region text lists every selected name, not
        // only "user" entries.
        if (requestCode == 1036&&resultCode==RESULT_OK) {
            postView.setContent(null);
            YumPositionSelectActivity.clearSelection();
            List<JSONObject> regions = YumRegionSelectActivity.getSelectedRegions();
            if (regions != null && !regions.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                for (JSONObject o : regions) {
                    builder.append(o.getString("name")).append(",");
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                regionView.setContent(builder.toString());
            } else {
                regionView.setContent(null);
            }
        } else if (requestCode == 1037&&resultCode==RESULT_OK) {
            // A position result shows every selected name. Results other than RESULT_OK leave both
            // fields' text as it was.
            List<JSONObject> posts = YumPositionSelectActivity.getSelectedItems();
            if (posts != null && !posts.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                for (JSONObject o : posts) {
                    builder.append(o.getString("name")).append(",");
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                postView.setContent(builder.toString());
            } else {
                postView.setContent(null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key leaves the form the same way as the top bar's left button.
        exitSend();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.lorsavio.yum.R.layout.yum_activity_noticesend);
        // Registered as soon as the layout is set, so finishAll can reach this form from the
        // employee selector.
        register(this);
        this.extraData = getIntent().getStringExtra("EXTRA_DATA");
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Also unregisters here so that exits by other paths, such as finishAll, leave no entry
        // behind.
        unregister(this);
        super.onDestroy();
    }
}
