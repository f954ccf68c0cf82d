/*
 * Lists the feedback records for one institution entry and opens the submit screen to add or view
 * one. onCreate copies the InstitutionInfo from the intent into the view model unless it already
 * holds one, builds the list and top bar, subscribes to the view model's resultList and then asks
 * it to refresh. Each list the LiveData emits replaces the adapter contents. The right top-bar
 * button opens the submit screen in editable mode, and tapping a row copies that row's title and
 * content into the shared InstitutionInfo and opens it read-only.
 */
package com.lorsavio.yum.institution.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.mvvm.view.BaseStatusActivity;
import com.lorsavio.yum.R;
import com.lorsavio.yum.institution.model.InstitutionInfo;
import com.lorsavio.yum.institution.viewmodel.InstitutionFeedbackListViewModel;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InstitutionFeedbackListActivity extends BaseStatusActivity<InstitutionFeedbackListViewModel> {
    private CommonAdapter<JSONObject> adapter;

    /**
     * The entry is passed as a Serializable extra under "EXTRA_DATA", the same key onCreate reads
     * back.
     */
    public static void start(Context context, InstitutionInfo institution) {
        Intent intent = new Intent(context, InstitutionFeedbackListActivity.class);
        intent.putExtra("EXTRA_DATA", institution);
        context.startActivity(intent);
    }

    private void observeFeedbackList() {
        // The observer is tied to this activity's lifecycle and uses the adapter, so initViews
        // must have run first, as onCreate ensures.
        getViewModel().resultList.observe(this, new Observer<List<JSONObject>>() {
            @Override
            public void onChanged(List<JSONObject> feedbackList) {
                adapter.refreshData(feedbackList);
            }
        });
    }

    private void initViews() {
        final TopBar panelTop = findViewById(R.id.panel_top);
        final ListView lv = findViewById(R.id.panel_listview);
        SearchLayoutView panelSearch = findViewById(R.id.panel_search);
        View panelEmptyview = findViewById(R.id.panel_emptyview);

        panelTop.setTitle("反馈记录");
        panelTop.setRightText("反馈");
        panelSearch.setVisibility(View.GONE);
        // The empty view shows whenever the adapter holds zero rows.
        lv.setEmptyView(panelEmptyview);
        panelTop.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {
                // false opens the submit screen with an editable form for new feedback.
                InstitutionFeedbackSubmitActivity.start(InstitutionFeedbackListActivity.this, getViewModel().getInstitutionInfo(), false);
            }
        });

        adapter = new CommonAdapter<JSONObject>(this, R.layout.yum_item_institution_feedback_list) {
            @Override
            protected void convert(ViewHolder helper, final JSONObject item, int position) {
                TextView nameView = helper.getView(R.id.nameView);
                TextView resultView = helper.getView(com.vivojsft.vmail.R.id.resultView);
                TextView contentView = helper.getView(com.vivojsft.vmail.R.id.contentView);

                String title = item.getString("title");
                String result = item.getString("result");
                String reason = item.getString("reason");

                // Missing fields show as blank, except the reason, which falls back to "无".
                if (title == null)
                    title = "";
                if (result == null)
                    result = "";
                if (reason == null)
                    reason = "无";

                nameView.setText(title);
                resultView.setText("反馈结果: " + result);
                contentView.setText("原因: " + reason);

                // The listener is set on every bind because row views are reused; it replaces the
                // previous one, so a tap acts on the item now shown in that row.
                helper.getConvertView().setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // The view model's object is changed in place; the submit screen shows
                        // these title and content values only in its read-only mode.
                        InstitutionInfo info = getViewModel().getInstitutionInfo();
                        if (info != null) {
                            info.setTitle(item.getString("title"));
                            info.setContent(item.getString("content"));
                        }
                        // Opens the submit screen even when info is null, in which case its form
                        // fields stay blank.
                        InstitutionFeedbackSubmitActivity.start(InstitutionFeedbackListActivity.this, info, true);
                    }
                });
            }
        };

        lv.setAdapter(adapter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_querylist_layout2);

        // The view model outlives recreation, so the intent is read only while it is still empty.
        if (getViewModel().getInstitutionInfo() == null) {
            InstitutionInfo institution = (InstitutionInfo) getIntent().getSerializableExtra("EXTRA_DATA");
            getViewModel().setInstitutionInfo(institution);
        }

        initViews();
        observeFeedbackList();
        // Starts the first load; results reach the adapter through the observer.
        getViewModel().refresh(true);
    }

    @NotNull
    @Override
    public InstitutionFeedbackListViewModel createViewModel() {
        // Scoped to this activity, so the same instance comes back after recreation, which the
        // null check in onCreate relies on.
        return new ViewModelProvider(this).get(InstitutionFeedbackListViewModel.class);
    }
}
