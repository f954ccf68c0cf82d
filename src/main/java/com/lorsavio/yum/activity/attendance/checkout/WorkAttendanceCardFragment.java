/*
 * Lists supplementary-card applications for the signed-in user and for any direct subordinates the
 * host has supplied. loadApplies sends one request with all employee ids for the first page of
 * pageSize rows. Its success callback refills items and shows or hides the empty-state view. It
 * runs from onResume while the tab is visible and from onHiddenChanged when the tab is shown, so
 * subordinates are included only if they arrived before that load.
 */
package com.lorsavio.yum.activity.attendance.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.adapter.CheckOutListAdapter;
import com.lorsavio.yum.bean.SupplementaryApplyItem;
import com.lorsavio.yum.bean.SupplementaryApplyResp;
import com.lorsavio.yum.bean.attendance.DirectSubordinateResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 补卡 tab of AttendanceManagerMainActivity: the supplementary-card applications of the user and of
 * the direct subordinates handed in, reloaded whenever the tab is shown, with a button that opens
 * CheckOutApplyActivity.
 */
public class WorkAttendanceCardFragment extends Fragment {
    /**
     * Cleared and refilled in place, never reassigned, because the adapter was built with this
     * same list object.
     */
    private final List<SupplementaryApplyItem> items = new ArrayList<>();
    private CheckOutListAdapter listAdapter;
    private View noDataLayout;
    /**
     * Only page 1 is requested, and its size comes from this value.
     */
    private int pageSize = 20;

    protected List<DirectSubordinateResponse> subordinates;

    /**
     * The host hands the list in when it creates this fragment, when it may still be null, and
     * again once it is loaded.
     */
    public void onSubordinatesLoaded(List<DirectSubordinateResponse> subordinates) {
        // Only stores the list. Its ids are used at the next loadApplies, and nothing reloads
        // here.
        this.subordinates = subordinates;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_work_attendance_card, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noDataLayout = view.findViewById(R.id.nodate_layout);
        RecyclerView listView = view.findViewById(R.id.list_view);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listAdapter = new CheckOutListAdapter(getActivity(), items);
        listView.setAdapter(listAdapter);
        view.findViewById(R.id.apply_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CheckOutApplyActivity.class));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs on the return from CheckOutApplyActivity, so a new application shows at once.
        if (!isHidden()) {
            loadApplies();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadApplies();
        }
    }

    private void loadApplies() {
        JSONArray empIds = new JSONArray();
        // The user's own id goes first, then each subordinate's. For example, a user with two
        // subordinates sends a three-element empId array.
        empIds.add(BaseApplication.getUserId_2());
        if (subordinates != null) {
            for (DirectSubordinateResponse s : subordinates) {
                empIds.add(s.getEmpId());
            }
        }
        JSONObject json = new JSONObject();
        json.put("empId", empIds);
        json.put("pageNum", 1);
        json.put("pageSize", pageSize);

        NetResultParser netResultParser = new NetResultParser(getActivity());
        // This callback does nothing. The list is updated in the callback set through
        // setSuccessNewCallback below.
        netResultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
            }
        });
        netResultParser.setSuccessNewCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                // The response can arrive after the view is destroyed. Without this check the
                // adapter and noDataLayout of a dead view would be updated.
                if (getView() == null) {
                    return;
                }
                items.clear();
                // A response that parses to null or has no rows leaves items empty, which shows
                // the no-data layout.
                SupplementaryApplyResp resp = JSON.parseObject(result, SupplementaryApplyResp.class);
                if (resp != null && resp.getRows() != null) {
                    items.addAll(resp.getRows());
                }
                listAdapter.notifyDataSetChanged();
                noDataLayout.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        netResultParser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String code, String msg) {
                // Uses the application context, so no attached activity is needed. The code is
                // shown when msg is null.
                Toast.makeText(AbstractBasicApplication.app, msg != null ? msg : code, Toast.LENGTH_SHORT).show();
            }
        });
        // The base URL is read from the app preferences on every load.
        String url = PrefUtils.getString(AbstractBasicApplication.app, "vivotrain_DocumentCount_url", "");
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(url, "/jsbs-vmsg/attendance/loseApply/querySupplementaryList", json, netResultParser, true);
    }
}
