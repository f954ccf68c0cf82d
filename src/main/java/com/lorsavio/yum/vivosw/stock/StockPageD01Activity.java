/*
 * Drives a stock summary screen with three bottom tabs: people, clients and client levels. On
 * create it loads the series list, then the people list, which it flattens into one client list
 * before running the first summary query. The three selection lists from the popups hold 1-based
 * row numbers as strings, and a lone "0" means everything. These lists and the bottom tab,
 * selectedTab, decide the query scope sent by querySumList and which client list a row's detail
 * tap passes to the next screen, along with the selected serials.
 */
package com.lorsavio.yum.vivosw.stock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.yum.R;
import com.lorsavio.yum.vivosw.stock.bean.ClientDtoListItemBean;
import com.lorsavio.yum.vivosw.stock.bean.PeopleItemBean;
import com.lorsavio.yum.vivosw.stock.bean.StockTypeItemBean;
import com.lorsavio.yum.vivosw.stock.bean.SumItemDetailBean;
import com.lorsavio.yum.vivosw.stock.bean.SumListBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StockPageD01Activity extends StockFormBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each detail tap clears the search box first, then builds the client list for the tapped
        // row from the current tab.
        stockAdapter.setItemDetailClickListener(new StockListAdapter.ItemDetailClickListener() {
            @Override
            public void onItemDetailClick(int position) {
                searchEdit.setText("");
                if(selectedTab==0){
                    // People tab: the row code is passed to filterClients and the result goes to
                    // the D02 form.
                    selectedClients = filterClients(sumData.getDetailList().get(position).getCode());
                    Intent intent = new Intent(StockPageD01Activity.this, StockFormD02Activity.class);
                    intent.putExtra("serialList",(Serializable) selectedSerials);
                    intent.putExtra("clientList",(Serializable) selectedClients);
                    StockPageD01Activity.this.startActivity(intent);
                }else if(selectedTab==1){
                    // Client tab: the row already names one client, so a single-entry client list
                    // is built from its name, code, level and the first employee id in its extra
                    // info.
                    SumItemDetailBean bean = sumData.getDetailList().get(position);
                    ClientDtoListItemBean client = new ClientDtoListItemBean();
                    client.setLevel(bean.getExtInfo().getLevel());
                    client.setEmpId(bean.getExtInfo().getEmpIds().get(0));
                    client.setClientName(bean.getName());
                    client.setClientCode(bean.getCode());
                    // The existing list is cleared in place rather than replaced, and created only
                    // when none exists yet.
                    if(selectedClients!=null){
                        selectedClients.clear();
                    }else {
                        selectedClients = new ArrayList<>();
                    }
                    selectedClients.add(client);

                    Intent intent = new Intent(StockPageD01Activity.this, StockFormD03Activity.class);
                    intent.putExtra("serialList",(Serializable) selectedSerials);
                    intent.putExtra("clientList",(Serializable) selectedClients);
                    StockPageD01Activity.this.startActivity(intent);
                }else if(selectedTab==2){
                    // Level tab: the row name is the level, so the selected clients are narrowed
                    // to those whose level equals it.
                    selectedClients = filterClientsByLevel(sumData.getDetailList().get(position).getName());
                    Intent intent = new Intent(StockPageD01Activity.this, StockFormD02Activity.class);
                    intent.putExtra("serialList",(Serializable) selectedSerials);
                    intent.putExtra("clientList",(Serializable) selectedClients);
                    StockPageD01Activity.this.startActivity(intent);
                }
            }
        });

        // Switching tabs resets the titles and column header and re-queries with the matching
        // scope type: people "1", clients "2", levels "3".
        bottomLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rbtn1:
                        selectedTab=0;
                        topBar.setTitle("人员");
                        searchEdit.setHint("搜人员");
                        firstColumnName.setText("人员");
                        stockAdapter.setColumnTitle("人员");
                        // Calls querySumList directly; this is the same request
                        // queryByScopeType("1") would send.
                        querySumList("1",null);
                        break;
                    case R.id.rbtn2:
                        selectedTab=1;
                        topBar.setTitle("客户");
                        searchEdit.setHint("搜客户");
                        firstColumnName.setText("客户");
                        stockAdapter.setColumnTitle("客户");
                        queryByScopeType("2");
                        break;
                    case R.id.rbtn3:
                        selectedTab=2;
                        topBar.setTitle("客户级别");
                        searchEdit.setHint("搜客户级别");
                        firstColumnName.setText("客户级别");
                        stockAdapter.setColumnTitle("客户级别");
                        queryByScopeType("3");
                        break;
                }
                stockAdapter.notifyDataSetChanged();
            }
        });

        // The screen opens on the people tab, so the titles are set here to match selectedTab's
        // starting value of 0.
        topBar.setTitle("人员");
        searchEdit.setHint("搜人员");
        bottomLayout.setVisibility(View.VISIBLE);
        peopleLayout.setVisibility(View.VISIBLE);
        firstColumnName.setText("人员");
        stockAdapter.setColumnTitle("人员");

        // Starts the load chain: series list, then people list, then the first summary query.
        loadSerialList();
    }

    /**
     * Builds the clients chosen in the client popup, then keeps only those at the given level.
     * Example: clientSelected ["2","3"] picks clientList entries 1 and 2; with name "A", any of
     * those whose level is not "A" is dropped.
     */
    private List<ClientDtoListItemBean> filterClientsByLevel(String name){
        List<ClientDtoListItemBean> clientDtoListItemBeans = new ArrayList<>();
        // a single "0" means all clients are selected
        if(clientSelected.size()==1&&clientSelected.get(0).equals("0")){
            for (ClientDtoListItemBean bean:clientList){
                clientDtoListItemBeans.add(bean);
            }
        }else {
            for(int i=0;i<clientSelected.size();i++){
                int index = Integer.parseInt(clientSelected.get(i));
                // Popup rows are 1-based because row 0 is the "all" entry, so one is subtracted.
                clientDtoListItemBeans.add(clientList.get(index-1));
            }
        }

        if(!TextUtils.isEmpty(name)){
            if(clientDtoListItemBeans.size()>0){
                // Walks backwards so that removing an item does not shift the items still to be
                // checked.
                for (int i = clientDtoListItemBeans.size()-1;i>=0;i--){
                    ClientDtoListItemBean bean = clientDtoListItemBeans.get(i);
                    if(!name.equals(bean.getLevel())){
                        clientDtoListItemBeans.remove(i);
                    }
                }
            }
        }
        return clientDtoListItemBeans;
    }

    private void queryByScopeType(String type){
        querySumList(type,null);
    }

    /**
     * The empId parameter is only handed to filterClients; the request's employee id always comes
     * from the activity's own empId field.
     */
    private void querySumList(String type,String empId){
        JSONObject jsonObject = new JSONObject();
        try{
            SumListBean bean = new SumListBean();
            bean.setEmpId(this.empId);
            bean.setQueryScopeType(type);
            bean.setSerialList(getSelectedSerialCodes());
            // Also overwrites selectedClients as a side effect, so a later detail tap on the
            // client tab reuses this list.
            selectedClients = filterClients(empId);
            bean.setClientQueryList(selectedClients);
            // The bean is serialized and parsed back to get a JSONObject; if that fails, the empty
            // object built above is sent instead.
            String json = JSON.toJSONString(bean);
            jsonObject = JSON.parseObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestSumList(jsonObject);
    }

    /**
     * Shows a progress indicator that the complete callback hides once the people request
     * finishes.
     */
    private void loadPeopleList(){
        showProgress();
        String url = "/jsbs-vmsg/stockUpDownLevel/queryBusRepList?empId="+this.empId;
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String data) {
                Log.d("queryBusRepList",data);
                if(data!=null){
                    peopleList = JSON.parseArray(data,PeopleItemBean.class);
                    if(peopleList!=null){
                        // clientList is rebuilt from scratch as every person's clients in people
                        // order, so client popup positions map onto this order.
                        clientList = new ArrayList<>();
                        for (int i=0;i<peopleList.size();i++){
                            PeopleItemBean bean = peopleList.get(i);
                            clientList.addAll(bean.getClientDtoList());
                        }
                    }
                }

                // Runs even when no data came back, so the people tab always gets a summary query
                // after loading.
                queryByScopeType("1");
            }
        });
        parser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
            }
        });
        NetWorkMgr.INSTANCE.execCloudInterfaceVivoSw(baseUrl,url,false, parser);
    }

    private void loadSerialList(){
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String data) {
                if(!TextUtils.isEmpty(data)){
                    serialList = JSON.parseArray(data,StockTypeItemBean.class);
                }
                Log.d("querySerialList",data);
                // The people list is requested only after the series response, whether or not it
                // carried data, because the summary request needs the selected serial codes.
                loadPeopleList();
            }
        });
        NetWorkMgr.INSTANCE.execCloudInterfaceVivoSw(baseUrl,"/jsbs-vmsg/stockUpDownLevel/querySerialList",false,parser);
    }

    @Override
    protected void onSearchTextChanged(String s){
        // While text is entered, the search and cancel buttons show. The top selector is made
        // invisible but keeps its space, and the bottom tabs are removed from the layout.
        if(s!=null&&!s.isEmpty()){
            searchButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            topSelectLayout.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.GONE);
        }else {
            searchButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            topSelectLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            // Clearing the search puts the full summary back into the adapter, replacing whatever
            // list was shown while searching.
            if(sumData!=null){
                stockAdapter.setListData(sumData);
                stockAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onPopupSubmit(int selectedTab) {
        // The adapter's selection is copied because the adapter keeps changing its own list in
        // place on each click.
        List<String> list = new ArrayList<>();
        for (String s:popAdapter.getSelectedPositions()){
            list.add(s);
        }
        // An empty selection, such as after the last item is toggled off, is stored as "0",
        // meaning all.
        if(list.size()==0){
            list.add("0");
        }
        // The parameter says which popup was submitted (0 people, 1 clients, 2 series), while
        // this.selectedTab is the bottom tab that picks the query scope.
        this.updateSelectionText(list,selectedTab);
        if(this.selectedTab==0){
            queryByScopeType("1");
        }else if(this.selectedTab==1) {
            queryByScopeType("2");
        }else if(this.selectedTab==2){
            queryByScopeType("3");
        }
    }

    /**
     * Bottom tab index: 0 people, 1 clients, 2 client levels. It decides both the query scope and
     * how a detail tap builds its client list.
     */
    int selectedTab=0;

    /**
     * Stores one popup's selection and shows it as "all" or as a comma-joined list of names.
     * Example: people ["1","3"] shows the names of peopleList entries 0 and 2 as "first,third".
     */
    public void updateSelectionText(List<String> selected,int mode) {
        switch (mode){
            case 0:
                peopleSelected = selected;
                if(selected.size()==1&&selected.get(0).equals("0")) {
                    peopleText.setText("所有人员");
                } else {
                    StringBuffer buffer = new StringBuffer();
                    for(int i=0;i<selected.size();i++) {
                        int index = Integer.parseInt(selected.get(i));
                        PeopleItemBean bean = peopleList.get(index-1);
                        buffer.append(bean.getName());
                        if(i!=selected.size()-1){
                            buffer.append(",");
                        }
                    }
                    peopleText.setText(buffer.toString());
                }
                //客户也要同步
                clientSelected.clear();
                clientSelected.add("0");
                clientText.setText("所有客户");
                clientList = new ArrayList<>();
                if(peopleSelected!=null){
                    if(peopleSelected.size()==1&&peopleSelected.get(0).equals("0")) {
                        for(int i=0;i<peopleList.size();i++) {
                            PeopleItemBean bean = peopleList.get(i);
                            clientList.addAll(bean.getClientDtoList());
                        }
                    } else {
                        for(int i=0;i<peopleSelected.size();i++) {
                            int index = Integer.parseInt(peopleSelected.get(i));
                            PeopleItemBean bean = peopleList.get(index-1);
                            clientList.addAll(bean.getClientDtoList());
                        }
                    }
                }
                break;
            case 1:
                clientSelected = selected;
                if(selected.size()==1&&selected.get(0).equals("0")) {
                    clientText.setText("所有客户");
                } else {
                    StringBuffer buffer = new StringBuffer();
                    for(int i=0;i<selected.size();i++) {
                        int index = Integer.parseInt(selected.get(i));
                        ClientDtoListItemBean bean = clientList.get(index-1);
                        buffer.append(bean.getClientName());
                        if(i!=selected.size()-1){
                            buffer.append(",");
                        }
                    }
                    clientText.setText(buffer.toString());
                }
                break;
            case 2:
                serialSelected = selected;
                if(selected.size()==1&&selected.get(0).equals("0")) {
                    typeText.setText("所有系列");
                } else {
                    StringBuffer buffer = new StringBuffer();
                    for(int i=0;i<selected.size();i++) {
                        int index = Integer.parseInt(selected.get(i));
                        StockTypeItemBean bean = serialList.get(index-1);
                        buffer.append(bean.getName());
                        if(i!=selected.size()-1){
                            buffer.append(",");
                        }
                    }
                    typeText.setText(buffer.toString());
                }
                break;
        }
        // The popup list is refreshed so its highlighted rows match the new selection.
        popAdapter.notifyDataSetChanged();
    }
}
