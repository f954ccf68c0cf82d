/*
 * Shows a query result as a plain text list. The creator comes from the arguments, and refresh
 * builds a fresh QueryInfo and queries through NetQueryMgr. The success listener takes the rows
 * under the query key and passes them to setRows, which rebuilds the row and text lists that the
 * adapter is bound to. An empty view shows whenever no rows are present.
 */
package com.lorsavio.querymodule.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.net.query.NetQueryMgr;
import com.lorsavio.lib.net.querymodule.bean.QueryInfo;
import com.lorsavio.lib.net.querymodule.bean.QueryResultInfo;
import com.lorsavio.lib.net.querymodule.handle.NetQueryResultParser;
import com.lorsavio.lib.net.querymodule.handle.QuerySuccListener;
import com.lorsavio.querymodule.creator.BaseQueryCreator;
import com.lorsavio.yum.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询模块的数据列表：用creator的QueryInfo通过NetQueryMgr查询，每行显示creator给出的文字
 */
public class CommonQueryModuleDataListFragment extends Fragment {
    public static final String EXTRA_CREATOR = "EXTRA_QUERY_CREATOR";

    private BaseQueryCreator creator;
    private ListView listView;
    private View emptyView;
    /**
     * rows and texts stay index-aligned: texts.get(i) is the display text of rows.get(i).
     */
    private final List<JSONObject> rows = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static CommonQueryModuleDataListFragment newInstance(BaseQueryCreator creator) {
        CommonQueryModuleDataListFragment fragment = new CommonQueryModuleDataListFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_CREATOR, creator);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_querylist_fragment2, container, false);
        listView = view.findViewById(R.id.panel_listview);
        emptyView = view.findViewById(R.id.panel_emptyview);
        // The adapter holds the texts list itself, so setRows edits it in place and notifies
        // instead of building a new adapter.
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, texts);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        creator = getArguments() == null ? null : (BaseQueryCreator) getArguments().getSerializable(EXTRA_CREATOR);
        // Runs on every view creation, so a recreated view queries again.
        refresh();
        return view;
    }

    /** 重新查询并刷新列表 */
    public void refresh() {
        if (creator == null) {
            return;
        }
        // The listener reads the result under this same key, so query and lookup can't disagree.
        final QueryInfo queryInfo = creator.createQueryInfo();
        NetQueryResultParser parser = new NetQueryResultParser(getContext());
        parser.setQuerySuccListener(new QuerySuccListener() {
            @Override
            public void doWhenSucc(QueryResultInfo result) {
                List<JSONObject> list = result.fetchJsonListResult(queryInfo.getKey());
                setRows(list);
            }
        });
        NetQueryMgr.queryList(queryInfo, parser);
    }

    public void setRows(List<JSONObject> list) {
        // Clearing happens even for a null list, so the empty view shows; creator must already be
        // set, since each text comes from its getItemText.
        rows.clear();
        texts.clear();
        if (list != null) {
            for (JSONObject row : list) {
                rows.add(row);
                texts.add(creator.getItemText(row));
            }
        }
        // The adapter is still null before onCreateView; the lists are updated anyway.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public List<JSONObject> getRows() {
        // Returns the live list, which the next setRows clears.
        return rows;
    }

    public ListView getListView() {
        return listView;
    }
}
