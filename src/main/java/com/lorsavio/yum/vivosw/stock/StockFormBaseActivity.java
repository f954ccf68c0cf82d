/*
 * Base screen for stock summary tables that subclasses specialise. onCreate binds the views, seeds
 * each of the three filter selections with "0", reads empId from the intent and reads the request
 * base URL from preferences. Subclasses fill the lists and build a request with
 * getSelectedSerialCodes and filterClients, then call requestSumList. That method posts to the
 * sumListNew endpoint, keeps the parsed result in sumData and hands it to the list adapter. The
 * search button filters sumData's rows locally and re-totals them. Each filter layout opens a
 * popup whose submit calls the onPopupSubmit hook with type 0 for people, 1 for clients or 2 for
 * serials.
 */
package com.lorsavio.yum.vivosw.stock;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.view.MyProgressDialog;
import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.vivosw.stock.bean.ClientDtoListItemBean;
import com.lorsavio.yum.vivosw.stock.bean.PeopleItemBean;
import com.lorsavio.yum.vivosw.stock.bean.StockTypeItemBean;
import com.lorsavio.yum.vivosw.stock.bean.SumItemDetailBean;
import com.lorsavio.yum.vivosw.stock.bean.SumListDataBean;

import java.util.ArrayList;
import java.util.List;

public class StockFormBaseActivity extends Activity implements View.OnClickListener {

    protected List<PeopleItemBean> peopleList;
    protected List<ClientDtoListItemBean> clientList;
    protected List<StockTypeItemBean> serialList;
    /**
     * The serial beans behind the last getSelectedSerialCodes call; a subclass forwards them to
     * the next screen.
     */
    protected List<StockTypeItemBean> selectedSerials;
    /**
     * Built by a subclass's row click to hold the single client forwarded to the next screen.
     */
    protected List<ClientDtoListItemBean> selectedClients;

    protected EditText searchEdit;
    protected TextView searchButton;
    protected ImageView cancelButton;
    protected TopBar topBar;
    protected TextView peopleText;
    protected TextView clientText;
    protected TextView typeText;
    protected LinearLayout topSelectLayout;
    protected LinearLayout peopleLayout;
    protected LinearLayout clientLayout;
    protected LinearLayout typeLayout;
    protected LinearLayout normalHead;
    protected TextView firstColumnName;

    protected RadioGroup bottomLayout;
    protected RecyclerView dataList;
    protected StockListAdapter stockAdapter;

    /**
     * Each selection holds either the single entry "0" for everything, or 1-based positions as
     * strings into the matching list. Subclasses replace these lists in applySelection.
     */
    protected List<String> peopleSelected;
    protected List<String> clientSelected;
    protected List<String> serialSelected;
    protected StockPopItemAdapter popAdapter;
    protected PopupWindow popupWindow;

    protected MyProgressDialog progressDialog;

    /**
     * Does nothing before showProgress has created the dialog; any exception from dismiss is
     * printed and swallowed.
     */
    protected void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the codes of the chosen serials and, as a side effect, sets selectedSerials to the
     * matching beans. When serialList is null or empty it returns an empty list and leaves
     * selectedSerials unchanged. Example: serialSelected ["1","3"] yields the codes of serialList
     * items 0 and 2. Any entry other than a lone "0" must parse to a number from 1 to the list
     * size, or parse or get throws.
     */
    protected List<String> getSelectedSerialCodes() {
        List<String> result = new ArrayList<>();
        if (serialList != null && serialList.size() > 0) {
            if (serialSelected.size() == 1
                    && serialSelected.get(0).equals("0")) {
                for (StockTypeItemBean itemBean : serialList) {
                    result.add(itemBean.getCode());
                }
                // Assigns the same list object rather than building a new one.
                selectedSerials = serialList;
            } else {
                selectedSerials = new ArrayList<>();
                for (int i = 0; i < serialSelected.size(); i++) {
                    int position = Integer.parseInt(serialSelected.get(i));
                    StockTypeItemBean itemBean = serialList.get(position - 1);
                    result.add(itemBean.getCode());
                    selectedSerials.add(itemBean);
                }
            }
        }
        return result;
    }

    /**
     * Selects clients from clientSelected, then, when empId is non-empty, keeps only clients whose
     * getEmpId equals it. Example: clientSelected ["2"] with empId "E1" picks clientList item 1
     * and keeps it only if its empId is "E1". A null or empty empId skips the second step.
     */
    protected List<ClientDtoListItemBean> filterClients(String empId) {
        List<ClientDtoListItemBean> resultList = new ArrayList<>();

        // a single "0" means all clients; otherwise the entries are 1-based positions
        if (clientSelected.size() == 1
                && clientSelected.get(0).equals("0")) {
            for (ClientDtoListItemBean itemBean : clientList) {
                resultList.add(itemBean);
            }
        } else {
            ClientDtoListItemBean client;
            for (int i = 0; i < clientSelected.size(); i++) {
                int position = Integer.parseInt(clientSelected.get(i));
                client = clientList.get(position - 1);
                resultList.add(client);
            }
        }

        if (!TextUtils.isEmpty(empId) && resultList.size() > 0) {
            // Walks backwards so removing index i does not shift entries that are still to be
            // checked.
            for (int i = resultList.size() - 1; i >= 0; i--) {
                if (!empId.equals(resultList.get(i).getEmpId())) {
                    resultList.remove(i);
                }
            }
        }
        return resultList;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_btn:
                // Searches only after a result has loaded. Matching is a case-sensitive substring
                // test on the row name, so an empty key matches every row.
                if (sumData != null) {
                    String searchKey = searchEdit.getText().toString().trim();
                    //注意求和
                    int upCount = 0;
                    int stockCount = 0;
                    int orderedCount = 0;
                    int downCount = 0;
                    int canOrder = 0;
                    SumItemDetailBean detailBean;
                    List<SumItemDetailBean> searchDetailList = new ArrayList<>();
                    if (sumData.getDetailList() != null) {
                        for (int i = 0; i < sumData.getDetailList().size(); i++) {
                            if (sumData.getDetailList().get(i).getName().contains(searchKey)) {
                                detailBean = sumData.getDetailList().get(i);
                                upCount = upCount + detailBean.getUpLevelQty();
                                stockCount = stockCount + detailBean.getStockQty();
                                orderedCount = orderedCount + detailBean.getOrderedQty();
                                downCount = downCount + detailBean.getDownLevelQty();
                                canOrder = canOrder + detailBean.getCanOrderQty();
                                searchDetailList.add(detailBean);
                            }
                        }
                    }
                    // The new bean carries only the five totals and the matching rows. sumData
                    // itself stays untouched, so clearing the search can restore the full result.
                    SumListDataBean dataBean = new SumListDataBean();
                    dataBean.setCanOrderQty(canOrder);
                    dataBean.setDownLevelQty(downCount);
                    dataBean.setOrderedQty(orderedCount);
                    dataBean.setUpLevelQty(upCount);
                    dataBean.setStockQty(stockCount);

                    dataBean.setDetailList(searchDetailList);
                    stockAdapter.setListData(dataBean);
                    stockAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.cancelBtn:
                // Clearing the text fires afterTextChanged, which calls onSearchTextChanged with
                // an empty string.
                searchEdit.setText("");
                break;

            case R.id.allpeople_layout:
                // The popup opens only when the list has entries. The type code passed here comes
                // back to onPopupSubmit.
                if (peopleList != null && peopleList.size() > 0) {
                    showFilterPopup(peopleList, null, null, 0);
                }
                break;

            case R.id.allcustomer_layout:
                if (clientList != null && clientList.size() > 0) {
                    showFilterPopup(null, clientList, null, 1);
                }
                break;
            case R.id.alltype_layout:
                if (serialList != null && serialList.size() > 0) {
                    showFilterPopup(null, null, serialList, 2);
                }
                break;
        }

    }

    /**
     * Read from the "empId" intent extra in onCreate.
     */
    protected String empId;
    /**
     * Prefix for the summary request URL, read from preferences with "" as default.
     */
    protected String baseUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_form);

        searchEdit = findViewById(R.id.search_edit);
        searchButton = findViewById(R.id.search_btn);
        cancelButton = findViewById(R.id.cancelBtn);
        topBar = findViewById(R.id.panel_top);
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                StockFormBaseActivity.this.finish();
            }

            @Override
            public void rightBtnClick() {

            }
        });

        peopleText = findViewById(R.id.allpeople);
        clientText = findViewById(R.id.allcustomer);
        typeText = findViewById(R.id.alltype);
        topSelectLayout = findViewById(R.id.top_select_layout);
        peopleLayout = findViewById(R.id.allpeople_layout);
        clientLayout = findViewById(R.id.allcustomer_layout);
        typeLayout = findViewById(R.id.alltype_layout);
        firstColumnName = findViewById(R.id.first_column_name);
        normalHead = findViewById(R.id.normalHead);

        View mainLayout = findViewById(R.id.main_layout);
        WatermarkUtil.applyUserCodeWatermark(this, mainLayout, Color.WHITE);

        bottomLayout = findViewById(R.id.bottom_layout);
        normalHead = findViewById(R.id.normalHead);

        dataList = findViewById(R.id.data_listview);
        // Kept as a local so the scroll listener below can look up item views through it.
        LinearLayoutManager listHeaderLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        dataList.setLayoutManager(listHeaderLayoutManager);
        stockAdapter = new StockListAdapter(this);
        dataList.setAdapter(stockAdapter);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchStr = s.toString();
                onSearchTextChanged(searchStr);
            }
        });
        // Toggles the sticky header normalHead. headOffset is refreshed to the header's height
        // whenever the scroll state changes and is 0 before that. While the item at adapter
        // position 1 is laid out, the header shows once that item's top reaches headOffset and
        // hides otherwise. When that item is not laid out, the visibility is left as it was.
        dataList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                headOffset = normalHead.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View firstListView = listHeaderLayoutManager.findViewByPosition(1);
                if (firstListView != null) {
                    int topOffset = firstListView.getTop();
                    if (topOffset <= headOffset) {
                        normalHead.setVisibility(View.VISIBLE);
                    } else {
                        normalHead.setVisibility(View.GONE);
                    }
                }
            }
        });

        searchButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        peopleLayout.setOnClickListener(this);
        clientLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);

        empId = getIntent().getStringExtra("empId");
        // Each filter starts at "0", meaning every entry, until a popup submit replaces it.
        peopleSelected = new ArrayList<>();
        clientSelected = new ArrayList<>();
        serialSelected = new ArrayList<>();
        peopleSelected.add("0");
        clientSelected.add("0");
        serialSelected.add("0");

        baseUrl = PrefUtils.getString(this, "vivotrain_DocumentCount_url", "");

    }

    /**
     * Hook run on every edit of the search box; empty by default.
     */
    protected void onSearchTextChanged(String searchStr) {

    }

    /**
     * Last full result from the server. Search builds filtered beans without replacing it.
     */
    protected SumListDataBean sumData;


    /**
     * Hook run after the popup has been dismissed, with the popup's type; empty by default.
     */
    protected void onPopupSubmit(int type) {

    }


    int headOffset = 0;

    /**
     * Builds a new popup and adapter on every call, replacing the popupWindow and popAdapter
     * fields that onPopupSubmit later reads. Only the list matching the type is given to the
     * adapter, along with that filter's current selection.
     */
    protected void showFilterPopup(List<PeopleItemBean> peopleList, List<ClientDtoListItemBean> clientList, List<StockTypeItemBean> typeList, int type) {
        View rootView = LayoutInflater.from(this).inflate(R.layout.stock_pop_serial_layout, null, false);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        RecyclerView serialListView = rootView.findViewById(R.id.pop_data_list);
        Button cancelButton = rootView.findViewById(R.id.btnCancel);
        Button submitButton = rootView.findViewById(R.id.btnSubmit);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The popup is dismissed before the hook runs, so it is already closed when the
                // subclass re-queries.
                onPopupSubmit(type);
            }
        });
        popAdapter = new StockPopItemAdapter(this, type);
        if (type == 0) {
            popAdapter.setPeopleList(peopleList);
            popAdapter.setSelectedPositions(peopleSelected);

        } else if (type == 1) {
            popAdapter.setClientList(clientList);
            popAdapter.setSelectedPositions(clientSelected);
        } else if (type == 2) {
            popAdapter.setTypeList(typeList);
            popAdapter.setSelectedPositions(serialSelected);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        serialListView.setLayoutManager(layoutManager);
        serialListView.setAdapter(popAdapter);
        View mianLayout = LayoutInflater.from(this).inflate(R.layout.activity_stock_form, null);
        popupWindow.showAtLocation(mianLayout, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Creates the dialog once and reuses it afterwards. It cannot be cancelled by the user, and
     * show is skipped while it is already visible, so repeated calls do not stack. Exceptions are
     * printed and swallowed.
     */
    protected void showProgress() {
        try {
            if (progressDialog == null) {
                progressDialog = MyProgressDialog.createDialog(this, false);
            }
            if (progressDialog != null) {
                progressDialog.setCancelable(false);
                progressDialog.setMessage("正在加载中..");
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog and sends jsonObject to the summary endpoint. On success it
     * replaces sumData and refreshes the adapter. The complete runnable dismisses the dialog
     * afterwards.
     */
    protected void requestSumList(JSONObject jsonObject) {
        Log.d("toJSONString",jsonObject.toJSONString());
        showProgress();
        NetResultParser resultParser = new NetResultParser(this);
        resultParser.setSuccessCallback(new SuccessCallback() {

            @Override
            public void doWhenSucc(String netResult) {
                Log.d("TAGsumList", netResult);
                // An empty response only shows a toast, so the previous sumData and list stay in
                // place.
                if (TextUtils.isEmpty(netResult)) {
                    Toast.makeText(StockFormBaseActivity.this, "请求数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
                } else {
                    // If parsing yields null, the adapter keeps its old rows but sumData becomes
                    // null, so the search button then does nothing.
                    sumData = JSON.parseObject(netResult, SumListDataBean.class);
                    if (sumData != null) {
                        stockAdapter.setListData(sumData);
                        stockAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        resultParser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
            }
        });
        // With the default empty baseUrl, the request goes to the bare path.
        String url = baseUrl + "/jsbs-vmsg/stockUpDownLevel/sumListNew";
        NetWorkMgr.INSTANCE.execCommonHeaderCloudInterfaceVivoSw(url, jsonObject, resultParser);
    }
}
