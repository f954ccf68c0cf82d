/*
 * Shows one approval list, chosen by setType, fetched from the workflow service in pages of 10
 * into a ListView with pull-to-refresh and load-more. refresh resets paging and replaces the rows,
 * loadMore appends the next page, and refreshSilently re-requests everything loaded so far in one
 * call to update rows in place and drop ones the server no longer returns. onResume and
 * onHiddenChanged run a full refresh the first time the page is visible and a silent refresh after
 * that. The tasks list is shared by the network callback, the adapter and item clicks, and each
 * change made in the callback ends with notifyDataSetChanged.
 */
package com.lorsavio.workflow.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.net.config.NetConfig;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.util.ImageHelper;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessHandler;
import com.lorsavio.net.util.NetPostMgr;
import com.lorsavio.utils.DateParser;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.workflow.R;
import com.lorsavio.workflow.domain.TaskInfo;
import com.lorsavio.workflow.support.ApproveTaskHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ApproveListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private String cloudUrl;
    private String userGuid;
    private BaseActivity activity;
    private final List<TaskInfo> tasks = new ArrayList<>();
    /**
     * Cleared when a normal load gets fewer than 10 items or no parsable list; load-more checks it
     * before sending a request.
     */
    private boolean hasMore = true;
    /**
     * Next page for load-more, starting at 1; it only advances after a full page of 10 arrives.
     */
    private int pageIndex = 1;
    private MyAdapter adapter;
    /**
     * Last value from onHiddenChanged; onResume loads only while this is false.
     */
    private boolean hidden;
    private int type;
    /**
     * True until the first visible-time load, and selects refresh over refreshSilently.
     */
    private boolean firstLoad = true;

    /**
     * Status text colours resolved once in onActivityCreated and picked per row from the task
     * state.
     */
    private int defaultColor;
    private int revokedColor;
    private int doneColor;

    private void refresh(final Runnable finishAction) {
        pageIndex = 1;
        hasMore = true;
        loadTasks(true, false, finishAction);
    }

    /**
     * refresh makes the reply replace the rows, silent updates existing rows without touching
     * paging; finishAction is handed to the parser.
     */
    private void loadTasks(final boolean refresh, final boolean silent, final Runnable finishAction) {
        activity.showProgress("更新数据中...");
        NetResultParser parser = new NetResultParser(activity);
        parser.setSuccessHandler(new SuccessHandler() {
            @Override
            public void doWhenSucc(String result) {
                // An empty reply, or one with an empty "result", returns with the rows, hasMore
                // and pageIndex unchanged.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject wrapper = JSON.parseObject(result);
                String subString = wrapper.getString("result");
                if (TextUtils.isEmpty(subString)) {
                    return;
                }
                List<TaskInfo> listData = JSON.parseArray(subString, TaskInfo.class);
                if (listData == null) {
                    if (!silent) {
                        hasMore = false;
                    }
                    return;
                }
                if (!silent) {
                    // With pageIndex 1, a reply of 10 items sets pageIndex to 2 and keeps hasMore;
                    // a reply of 7 sets hasMore false and keeps pageIndex at 1.
                    if (listData.size() < 10) {
                        hasMore = false;
                    } else {
                        pageIndex++;
                    }
                }

                // Clearing only after a successful parse means a failed refresh keeps the old rows
                // on screen.
                if (refresh && !silent) {
                    tasks.clear();
                }

                // Fresh items are keyed by guid, or by businessId when guid is null; each existing
                // row is looked up with the same rule and either gets the new data through
                // copyData or is removed. Items the server returns that are not already in tasks
                // are not added here.
                if (silent) {
                    //刷新列表数据
                    HashMap<String, TaskInfo> listMap = new HashMap<>();
                    boolean useGuid = true;
                    for (TaskInfo info : listData) {
                        if (info.getGuid() != null) {
                            useGuid = true;
                        } else {
                            useGuid = false;
                        }
                        if (useGuid) {
                            listMap.put(info.getGuid(), info);
                        } else {
                            listMap.put(info.getBusinessId(), info);
                        }
                    }
                    Iterator<TaskInfo> iterator = tasks.iterator();
                    while (iterator.hasNext()) {
                        TaskInfo info = iterator.next();
                        String guid = null;
                        if (info.getGuid() != null) {
                            guid = info.getGuid();
                        } else {
                            guid = info.getBusinessId();
                        }
                        TaskInfo newInfo = listMap.get(guid);
                        if (newInfo != null) {
                            info.copyData(newInfo);
                        } else {
                            iterator.remove();
                        }
                    }
                } else {
                    tasks.addAll(listData);
                }
                adapter.notifyDataSetChanged();
            }
        });
        parser.setFinishAction(finishAction);
        String paramKey = "userId";
        String listType = null;
        // Type 0 filters by promoterId, the other types by userId; any other type returns before a
        // request is sent.
        if (type == 0) {
            listType = "my_apply_list";
            paramKey = "promoterId";
        } else if (type == 1) {
            listType = "todo_list";
        } else if (type == 2) {
            listType = "havedone_list";
        } else if (type == 3) {
            listType = "cc_to_me_list";
        } else {
            return;
        }
        String url = null;
        // A silent load asks page 1 with room for every loaded page plus one: after two full pages
        // pageIndex is 3, so pageSize is 10 * (3 + 1) = 40.
        if (silent) {
            url = "workflow-service2/wf/" + listType + "?pageSize=" + 10 * (pageIndex + 1) + "&pageIndex=" + 1 + "&" + paramKey + "=" + userGuid;
        } else {
            url = "workflow-service2/wf/" + listType + "?pageSize=" + 10 + "&pageIndex=" + pageIndex + "&" + paramKey + "=" + userGuid;
        }
        // cloudUrl and userGuid are filled in onActivityCreated, so loads must come after it.
        NetPostMgr.INSTANCE.execCloudInterface(cloudUrl, url, false, false, parser);
    }

    private void loadMore(final Runnable finishAction) {
        loadTasks(false, false, finishAction);
    }

    private void refreshSilently() {
        loadTasks(false, true, null);
    }

    public void setType(int type) {
        this.type = type;
    }

    private void initUI() {
        ListView listView = getView().findViewById(R.id.panel_listview);
        ImageView emptyView = getView().findViewById(R.id.panel_emptyview);
        listView.setEmptyView(emptyView);
        // The adapter is created here, and the success handler in loadTasks calls it, so no load
        // may finish before initUI has run.
        listView.setAdapter(adapter = new MyAdapter());
        listView.setOnItemClickListener(this);
        SmartRefreshLayout refreshLayout = getView().findViewById(R.id.refresh);
        // With auto load-more off, more rows are fetched only when the user pulls up.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                refresh(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                    }
                });
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // When nothing more is expected, the footer is closed at once and a toast is shown
                // without any request.
                if (hasMore) {
                    loadMore(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.finishLoadMore();
                        }
                    });
                } else {
                    refreshLayout.finishLoadMore();
                    CommonTools.showToast(activity, "无更多数据！");
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.cloudUrl = NetConfig.getCloudUrl();
        activity = (BaseActivity) getActivity();
        // Falls back to an empty string when no user id is stored.
        userGuid = DbEditor.INSTANCE.getString("userGuid", "");
        defaultColor = activity.getResources().getColor(R.color.text_orange_3);
        revokedColor = activity.getResources().getColor(R.color.text_red);
        doneColor = activity.getResources().getColor(R.color.text_green_3);
        initUI();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_approve_list, null);
    }

    /**
     * Same first-load or silent-refresh choice as onResume, run whenever the fragment is shown
     * again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            if (firstLoad) {
                firstLoad = false;
                refresh(null);
            } else {
                refreshSilently();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position indexes tasks directly, so it relies on the list showing tasks in the
        // same order.
        TaskInfo info = tasks.get(position);
        ApproveTaskHelper.openTask(activity, type, info, position);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hidden) {
            if (firstLoad) {
                firstLoad = false;
                refresh(null);
            } else {
                refreshSilently();
            }
        }
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tasks == null ? 0 : tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            ViewHolder vh;

            // The type-3 label and hidden end-time row are set only when a row is inflated, which
            // relies on type being the same for every row this adapter shows.
            if (convertView == null) {
                vh = new ViewHolder();
                v = LayoutInflater.from(activity).inflate(R.layout.list_item_approve_list, null);
                vh.imageView = v.findViewById(R.id.image);
                vh.tvName = v.findViewById(R.id.tv_name);
                vh.tvType = v.findViewById(R.id.tv_type);
                vh.tvStatus = v.findViewById(R.id.tv_status);
                vh.tvStartTimePre = v.findViewById(R.id.tv_start_time_pre);
                vh.tvStartTime = v.findViewById(R.id.tv_start_time);
                vh.tvEndTimeLayout = v.findViewById(R.id.tv_end_time_layout);
                vh.tvEndTime = v.findViewById(R.id.tv_end_time);
                vh.imageView.setCircularImage(true);
                vh.imageView.setDefaultImageResId(R.drawable.ic_user_head);
                if(type == 3){
                    vh.tvStartTimePre.setText("抄送时间：");
                    vh.tvEndTimeLayout.setVisibility(View.GONE);
                }
                v.setTag(vh);
            } else {
                v = convertView;
                vh = (ViewHolder) convertView.getTag();
            }
            TaskInfo task = tasks.get(position);
            String headUrl = ImageHelper.getImageUrl(task.getPromoterIcon());
            vh.imageView.loadUrl(headUrl);
            if(type == 0){
                // For the type-0 list the stored main post name is appended, e.g. "Name(Post)";
                // without one only the name is shown.
                String postName = DbEditor.INSTANCE.getString("yum_mainpost_name",null);
                if(TextUtils.isEmpty(postName)){
                    vh.tvName.setText(task.getPromoterName());
                }else{
                    vh.tvName.setText(task.getPromoterName()+"("+postName+")");
                }
            }else{
                vh.tvName.setText(task.getPromoterName());
            }
            vh.tvType.setText(task.getSubject());
            String status = task.getState();
            // "处理中" and "审批中" keep the default colour, as does any state not listed here.
            int statusColor = defaultColor;
            if ("已完成".equals(status)) {
                statusColor = doneColor;
            } else if ("处理中".equals(status) || "审批中".equals(status)) {
                statusColor = defaultColor;
            } else if ("已撤回".equals(status)) {
                statusColor = revokedColor;
            }
            vh.tvStatus.setText(status);
            vh.tvStatus.setTextColor(statusColor);

            String startTime = task.getCreateDate();
            // Dates are parsed from text to a long and formatted to seconds; a null date shows as
            // empty text.
            if (startTime != null) {
                startTime = DateUtil.format(DateParser.toLong(startTime), "yyyy-MM-dd HH:mm:ss");
            } else {
                startTime = "";
            }

            String endTime = task.getEndDate();
            if (endTime != null) {
                endTime = DateUtil.format(DateParser.toLong(endTime), "yyyy-MM-dd HH:mm:ss");
            } else {
                endTime = "";
            }
            vh.tvStartTime.setText(startTime);
            vh.tvEndTime.setText(endTime);
            return v;
        }

        private class ViewHolder {
            private CommonImageView imageView;
            private TextView tvName;
            private TextView tvType;
            private TextView tvStatus;
            private TextView tvStartTime;
            private TextView tvStartTimePre;
            private TextView tvEndTime;
            private View tvEndTimeLayout;
        }
    }
}
