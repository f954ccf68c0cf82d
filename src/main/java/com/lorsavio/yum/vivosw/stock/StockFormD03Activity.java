/*
 * Serial-level stock summary built on the base screen. It hides the people and client filters and
 * labels everything for serials. It queries with scope "4" on start and after each serial popup
 * submit. The client list arrives from the intent and its selection stays "0", so every query
 * covers all clients passed in.
 */
package com.lorsavio.yum.vivosw.stock;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.yum.vivosw.stock.bean.ClientDtoListItemBean;
import com.lorsavio.yum.vivosw.stock.bean.StockTypeItemBean;
import com.lorsavio.yum.vivosw.stock.bean.SumListBean;

import java.util.ArrayList;
import java.util.List;

public class StockFormD03Activity extends StockFormBaseActivity {
    /**
     * Same request build as the client screen but sent with the given scope. Clients go unfiltered
     * and a JSONException leaves the empty object to be sent.
     */
    private void queryData(String queryScopeType){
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
        queryData("4");
    }


    /**
     * Only the serial filter can be opened here, so only type 2 is handled. Positions index into
     * the serialList received from the intent.
     */
    public void applySelection(List<String> selectedPositions, int type) {
        switch (type) {
            case 2:
                serialSelected = selectedPositions;
                if (serialSelected.size() == 1 && serialSelected.get(0).equals("0")) {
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
        clientLayout.setVisibility(View.GONE);
        topBar.setTitle("系列");
        searchEdit.setHint("搜系列");
        firstColumnName.setText("系列");
        stockAdapter.setColumnTitle("系列");

        // When opened from the client screen, these are the serials chosen there plus the one
        // tapped client.
        serialList = (List<StockTypeItemBean>) getIntent().getSerializableExtra("serialList");
        clientList = (List<ClientDtoListItemBean>) getIntent().getSerializableExtra("clientList");
        queryData("4");
    }

}
