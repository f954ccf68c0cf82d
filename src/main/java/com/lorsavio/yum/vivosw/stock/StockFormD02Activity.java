/*
 * Client-level stock summary built on the base screen. It hides the bottom bar and the people
 * filter and labels everything for clients. It takes serials and clients from the intent, then
 * queries with scope "2" on start and after each popup submit. Tapping a row clears the search and
 * opens StockFormD03Activity with the currently selected serials and a single client built from
 * that row.
 */
package com.lorsavio.yum.vivosw.stock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.yum.vivosw.stock.bean.ClientDtoListItemBean;
import com.lorsavio.yum.vivosw.stock.bean.StockTypeItemBean;
import com.lorsavio.yum.vivosw.stock.bean.SumItemDetailBean;
import com.lorsavio.yum.vivosw.stock.bean.SumListBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StockFormD02Activity extends StockFormBaseActivity {

    /**
     * Builds the request from empId, the scope, the selected serial codes (which also refreshes
     * selectedSerials) and the selected clients, with no employee filter. The bean is serialised
     * and parsed back with fastjson to get a JSONObject. If that throws JSONException, the empty
     * object is sent. The request is made in either case.
     */
    private void queryData(String queryScopeType) {
        JSONObject jsonObject = new JSONObject();
        try {
            SumListBean sumListBean = new SumListBean();
            sumListBean.setEmpId(empId);
            sumListBean.setQueryScopeType(queryScopeType);
            List<String> serialCodes = getSelectedSerialCodes();

            sumListBean.setSerialList(serialCodes);
            List<ClientDtoListItemBean> filterdClients = filterClients(null);
            sumListBean.setClientQueryList(filterdClients);

            String jsonString = JSON.toJSONString(sumListBean);
            jsonObject = JSON.parseObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestSumList(jsonObject);
    }

    @Override
    protected void onSearchTextChanged(String searchStr) {
        if (searchStr == null || searchStr.isEmpty()) {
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
            topSelectLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPopupSubmit(int type) {
        List<String> selected = new ArrayList<>();
        for (String selectedStr : popAdapter.getSelectedPositions()) {
            selected.add(selectedStr);
        }
        if (selected.size() == 0) {
            selected.add("0");
        }
        applySelection(selected, type);
        queryData("2");
    }

    /**
     * Stores the new selection and rewrites the matching label. Type 1 sets clients and type 2
     * sets serials; other types only refresh the popup adapter. Example: clients ["1","3"] show
     * the names of clientList items 0 and 2 joined by a comma. A lone "0" shows the all label
     * instead.
     */
    public void applySelection(List<String> selectedPositions, int type) {
        switch (type) {
            case 1:
                clientSelected = selectedPositions;
                if (clientSelected.size() == 1
                        && clientSelected.get(0).equals("0")) {
                    clientText.setText("所有客户");
                } else {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < selectedPositions.size(); i++) {
                        int position = Integer.parseInt(selectedPositions.get(i));
                        ClientDtoListItemBean client = clientList.get(position - 1);
                        sb.append(client.getClientName());
                        if (i != selectedPositions.size() - 1) {
                            sb.append(",");
                        }
                    }
                    clientText.setText(sb.toString());
                }
                break;
            case 2:
                serialSelected = selectedPositions;
                if (serialSelected.size() == 1
                        && serialSelected.get(0).equals("0")) {
                    typeText.setText("所有系列");
                } else {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < selectedPositions.size(); i++) {
                        int position = Integer.parseInt(selectedPositions.get(i));
                        StockTypeItemBean serial = serialList.get(position - 1);
                        sb.append(serial.getName());
                        if (i != selectedPositions.size() - 1) {
                            sb.append(",");
                        }
                    }
                    typeText.setText(sb.toString());
                }
                break;
        }
        popAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bottomLayout.setVisibility(View.GONE);
        peopleLayout.setVisibility(View.GONE);
        topBar.setTitle("客户");
        searchEdit.setHint("搜客户");
        firstColumnName.setText("客户");
        stockAdapter.setColumnTitle("客户");

        // Unchecked casts of the lists sent by the caller; these must be set before the first
        // queryData below.
        serialList = (List<StockTypeItemBean>) getIntent().getSerializableExtra("serialList");
        clientList = (List<ClientDtoListItemBean>) getIntent().getSerializableExtra("clientList");

        stockAdapter.setItemDetailClickListener(new StockListAdapter.ItemDetailClickListener() {

            @Override
            public void onItemDetailClick(int position) {
                // Clearing the search first puts the full sumData back into the adapter through
                // onSearchTextChanged.
                searchEdit.setText("");
                SumItemDetailBean detailBean = sumData.getDetailList().get(position);

                ClientDtoListItemBean clientDtoListItemBean = new ClientDtoListItemBean();
                clientDtoListItemBean.setLevel(detailBean.getExtInfo().getLevel());
                // Uses the first employee id in the row's extInfo, so that list must be non-empty.
                clientDtoListItemBean.setEmpId(detailBean.getExtInfo().getEmpIds().get(0));
                clientDtoListItemBean.setClientName(detailBean.getName());
                clientDtoListItemBean.setClientCode(detailBean.getCode());
                // The list is cleared or created so it holds exactly the tapped client.
                if (selectedClients != null) {
                    selectedClients.clear();
                } else {
                    selectedClients = new ArrayList<ClientDtoListItemBean>();
                }
                selectedClients.add(clientDtoListItemBean);
                Intent intent = new Intent(StockFormD02Activity.this, StockFormD03Activity.class);
                // Forwards the beans set by the last getSelectedSerialCodes call, so the next
                // screen sees only the chosen serials.
                intent.putExtra("serialList", (Serializable) selectedSerials);
                intent.putExtra("clientList", (Serializable) selectedClients);
                startActivity(intent);
            }
        });

        // The first query runs only after the lists are loaded, because queryData reads them.
        queryData("2");
    }
}
