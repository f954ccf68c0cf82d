/*
 * Shows the stock summary grouped by client. On creation it fetches the series list, then the
 * client list, then the summary, each request starting only from the previous one's success
 * callback. Search text, popup filter choices and row taps all read and write fields inherited
 * from StockFormBaseActivity, such as empId, clientList, serialList, selectedClients and sumData.
 * A tap on a client row opens StockFormD03Activity scoped to that one client and the currently
 * selected series.
 */
package com.lorsavio.yum.vivosw.stock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.yum.vivosw.stock.bean.ClientDtoListItemBean;
import com.lorsavio.yum.vivosw.stock.bean.StockTypeItemBean;
import com.lorsavio.yum.vivosw.stock.bean.SumItemDetailBean;
import com.lorsavio.yum.vivosw.stock.bean.SumListBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StockFormY01Activity extends StockFormBaseActivity {

    /**
     * Builds the summary request from the current employee, the selected series codes and the
     * clients that filterClients keeps for the given name filter, then hands it to requestSumList.
     * A null filter is what every caller in this class passes after a data load or a filter
     * change.
     */
    private void querySumList(String clientNameFilter) {
        JSONObject requestObj = new JSONObject();
        try
        {
            SumListBean requestBean = new SumListBean();
            requestBean.setEmpId(this.empId);
            requestBean.setQueryScopeType("2");
            requestBean.setSerialList(getSelectedSerialCodes());
            // The filtered clients are kept in selectedClients as well as sent, so later code sees
            // the same client scope that was last queried.
            selectedClients = filterClients(clientNameFilter);
            requestBean.setClientQueryList(selectedClients);
            // Serializing the bean and parsing it back turns it into a JSONObject for
            // requestSumList. If that throws JSONException, the empty object created above is
            // still sent.
            String requestStr = JSON.toJSONString(requestBean);
            requestObj = JSON.parseObject(requestStr);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        requestSumList(requestObj);
    }

    /**
     * Asks the server for the clients of the current employee. The body is a JSON array holding
     * just that id, for example ["E1"].
     */
    private void loadClientList()
    {
        List<String> empIds = new ArrayList();
        empIds.add(empId);
        String reqBodyStr = JSON.toJSONString(empIds);
        JSONArray reqBody = JSON.parseArray(reqBodyStr);
        NetResultParser netResultParser = new NetResultParser(this);
        netResultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                Log.d("queryClientList", result);
                if (!TextUtils.isEmpty(result)) {
                    // clientList must be filled before updateFilterLabel runs, because that method
                    // looks up client names in it by position.
                    clientList = JSON.parseArray(result, ClientDtoListItemBean.class);
                    // Client list loading is the last step of the start-up chain, so a first
                    // summary query is issued here with no name filter.
                    querySumList(null);
                }
            }

        });
        String url = baseUrl + "/jsbs-vmsg/stockUpDownLevel/queryClientList";
        NetWorkMgr.INSTANCE.execCommonHeaderCloudInterfaceVivoSw(url, reqBody, netResultParser);
    }

    /**
     * First step of the start-up chain. It fetches the series list, and only a non-empty reply
     * goes on to load clients, so an empty reply stops the chain before any summary is requested.
     */
    private void loadSerialList()
    {
        NetResultParser netResultParser = new NetResultParser(this);
        netResultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                if (!TextUtils.isEmpty(result)) {
                    serialList = JSON.parseArray(result, StockTypeItemBean.class);
                    loadClientList();
                }
                Log.d("querySerialList", result);
            }

        });
        String path = "/jsbs-vmsg/stockUpDownLevel/querySerialList";
        NetWorkMgr.INSTANCE.execCloudInterfaceVivoSw(baseUrl, path, false, netResultParser);
    }

    /**
     * An empty search box restores the full summary held in sumData and brings back the top
     * selector row. Any text shows the search and cancel buttons instead.
     */
    @Override
    protected void onSearchTextChanged(String text) {
        if (text == null || text.isEmpty()) {
            searchButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            topSelectLayout.setVisibility(View.VISIBLE);
            if (sumData != null) {
                stockAdapter.setListData(sumData);
                stockAdapter.notifyDataSetChanged();
            }
        } else {
            searchButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the selector row's space, so the layout below does
            // not shift while searching.
            topSelectLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the positions ticked in the popup, records them as the client or series selection, and
     * re-runs the summary query with no name filter.
     */
    @Override
    protected void onPopupSubmit(int filterType) {
        List<String> selectedIds = new ArrayList();
        List<String> selectedPositions = popAdapter.getSelectedPositions();
        for (String id : selectedPositions)
        {
            selectedIds.add(id);
        }
        // "0" stands for "everything" in updateFilterLabel, so submitting with nothing ticked
        // means no restriction.
        if (selectedIds.size() == 0) selectedIds.add("0");
        updateFilterLabel(selectedIds, filterType);
        querySumList(null);
    }

    /**
     * Stores the chosen positions as the client or series selection and builds the label from the
     * names at those positions. A lone "0" shows the fixed all-clients or all-series text.
     */
    public void updateFilterLabel(List<String> selectedItems, int filterType) {
        // 1 = client filter, 2 = serial filter
        switch (filterType) {
            case 1:
                clientSelected = selectedItems;
                if (selectedItems.size() == 1 && selectedItems.get(0).equals("0")) {
                    clientText.setText("所有客户");
                } else {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < selectedItems.size(); i++) {
                        // Positions are 1-based, so entry "3" reads clientList.get(2). For
                        // example, ["1","3"] gives the first and third client names joined as
                        // "A,C".
                        sb.append(clientList.get(Integer.parseInt(selectedItems.get(i)) - 1).getClientName());
                        if (i != selectedItems.size() - 1)
                            sb.append(",");
                    }
                    clientText.setText(sb.toString());
                }
                break;
            case 2:
                serialSelected = selectedItems;
                if (selectedItems.size() == 1 && selectedItems.get(0).equals("0")) {
                    typeText.setText("所有系列");
                } else {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < selectedItems.size(); i++) {
                        sb.append(serialList.get(Integer.parseInt(selectedItems.get(i)) - 1).getName());
                        if (i != selectedItems.size() - 1)
                            sb.append(",");
                    }
                    typeText.setText(sb.toString());
                }
                break;
        }
        popAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the layouts this client view does not use, labels the screen and first column for
     * clients, wires row taps, and then starts the data load chain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bottomLayout.setVisibility(View.GONE);
        peopleLayout.setVisibility(View.GONE);
        topBar.setTitle("客户");
        searchEdit.setHint("搜客户");
        stockAdapter.setColumnTitle("客户");
        stockAdapter.setItemDetailClickListener(new StockListAdapter.ItemDetailClickListener() {
            @Override
            public void onItemDetailClick(int position) {
                // The search box is cleared before leaving so the list is not still filtered on
                // return.
                searchEdit.setText("");

                // position is the detail index the adapter passes, which is its row position minus
                // the header, so it indexes sumData's detail list directly.
                SumItemDetailBean clientItem = sumData.getDetailList().get(position);
                ClientDtoListItemBean clientBean = new ClientDtoListItemBean();
                clientBean.setLevel(clientItem.getExtInfo().getLevel());
                // Only the first employee id of the row is carried over, so the row's extInfo must
                // hold at least one.
                clientBean.setEmpId(clientItem.getExtInfo().getEmpIds().get(0));
                clientBean.setClientName(clientItem.getName());
                clientBean.setClientCode(clientItem.getCode());

                // The selection is replaced, not added to, so the next screen is scoped to exactly
                // the tapped client.
                if (selectedClients != null) {
                    selectedClients.clear();
                } else {
                    selectedClients = new ArrayList<>();
                }
                selectedClients.add(clientBean);

                Class<?> cls = StockFormD03Activity.class;
                Intent intent = new Intent(StockFormY01Activity.this, cls);
                intent.putExtra("serialList", (Serializable) selectedSerials);
                intent.putExtra("clientList", (Serializable) selectedClients);
                startActivity(intent);

            }
        });
        // Must come after the adapter setup above, since its callbacks eventually fill the list
        // that adapter shows.
        loadSerialList();
    }
}
