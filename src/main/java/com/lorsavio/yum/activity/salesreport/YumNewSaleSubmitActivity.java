/*
 * Builds a list of device serial codes for one store, checks each code with a server, lets the
 * user enter an optional selling price per code, and submits the batch. Codes arrive three ways:
 * typed and sent to checkImei through the add button, replaced wholesale by a
 * ScanCodeHandleSaleMsg event from the scan screen, or passed as one bean in the intent when the
 * screen is opened from history. Every path writes into saleSubmitList, the same list object the
 * RecyclerView adapter renders. refreshList sorts that list by product name, and
 * updateCommitButton enables submit only while it is non-empty. loadSysConfig runs on each resume
 * to fetch the item limit and whether prices are required. Submitting sends the whole list, and
 * the ReportSuccessMsg it posts clears the list before the history screen opens.
 */
package com.lorsavio.yum.activity.salesreport;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.immersive.ImmersiveHelper;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.utils.StringUtil;
import com.lorsavio.yum.R;
import com.lorsavio.yum.activity.bailing.ScanCodeToSaleSubmitActivity;
import com.lorsavio.yum.bean.ReportCheckImei;
import com.lorsavio.yum.bean.ReportCheckImeiResp;
import com.lorsavio.yum.bean.ReportSuccessMsg;
import com.lorsavio.yum.bean.SaleSubmitBean;
import com.lorsavio.yum.bean.YumStoreInfo;
import com.lorsavio.yum.bean.visit.ScanCodeHandleSaleMsg;
import com.lorsavio.yum.utils.DecimalInputFilter;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YumNewSaleSubmitActivity extends BaseActivity {
    /**
     * Set from the "isFromHistory" extra; when true the screen starts with one pre-filled bean and
     * redraws the list once the config arrives.
     */
    private boolean fromHistory;
    /**
     * Upper bound on list size from the server config; -1 means not loaded yet, and the add check
     * then refuses every code because any size is >= -1.
     */
    private int maxCount = -1;
    private CommonAdapter<SaleSubmitBean> adapter;
    /**
     * The adapter holds this exact instance, so it must be changed in place (add, remove, clear,
     * addAll, sort) rather than replaced with a new list.
     */
    private List<SaleSubmitBean> saleSubmitList = new ArrayList<>();
    private TextView maxCountView;
    private Button addButton;
    private EditText searchEdit;
    private ImageButton clearButton;
    private LinearLayout noDataLayout;
    private ImageView scanIcon;
    private RecyclerView recyclerView;
    private Button commitButton;
    private TextView historyButton;
    private RelativeLayout bottomLayout;
    private YumStoreInfo storeInfo;
    private TextView storeNameView;
    /**
     * 1 makes a selling price mandatory on commit and shows the per-row marker; any other value,
     * including this default of 2 before the config loads, leaves prices optional.
     */
    private int reportRequired = 2;

    public YumNewSaleSubmitActivity() {
    }

    /**
     * Passes the store name and the whole store object on to the history list screen.
     */
    private void openReportHistory() {
        Intent intent = new Intent(this, ReportHistoryListActivity.class);
        intent.putExtra("storeName", this.storeInfo.getName());
        intent.putExtra("EXTRA_DATA", this.storeInfo);
        this.startActivity(intent);
    }

    /**
     * Posted to the UI thread because it is called from network callbacks as well as click
     * handlers.
     */
    final void refreshList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing before initViews has created the adapter, which is why initViews
                // sets the initial empty/non-empty visibility itself.
                if (YumNewSaleSubmitActivity.this.adapter != null) {
                    if (saleSubmitList.isEmpty()) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        List<SaleSubmitBean> list = YumNewSaleSubmitActivity.this.saleSubmitList;
                        // The sort works in place and returns the same list, so the reassignment
                        // keeps the adapter and the field pointing at one object.
                        list = YumNewSaleSubmitActivity.this.sortByPrdName(list);
                        YumNewSaleSubmitActivity.this.saleSubmitList = list;
                        noDataLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Fetches maxSize and reportRequired with an empty request body; the response's "data" member
     * is itself a JSON string and is parsed a second time.
     */
    private void loadSysConfig() {
        JSONObject bodyObj = new JSONObject();
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String value) {
                if (value != null) {
                    JSONObject root = JSON.parseObject(value);
                    String dataStr = root.getString("data");
                    JSONObject dataObj = JSON.parseObject(dataStr);
                    String text_maxSize = dataObj.getString("maxSize");
                    String reportRequired = dataObj.getString("reportRequired");

                    // A non-numeric value throws inside this block and is ignored. If maxSize
                    // fails, maxCount keeps its previous value; if only reportRequired fails, the
                    // new limit is already set but the list refresh and button update are skipped.
                    try {
                        maxCount = Integer.parseInt(text_maxSize);
                        maxCountView.setText("最多添加" + maxCount + "条设备串码");
                        YumNewSaleSubmitActivity.this.reportRequired = Integer.parseInt(reportRequired);
                        // Redraws a history-opened list so the price-required marker matches the
                        // newly loaded reportRequired.
                        if (fromHistory) {
                            refreshList();
                        }
                        updateCommitButton();
                    } catch (Exception e) {
                    }
                }

            }
        });
        parser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String code, String msg) {
                Toast.makeText(YumNewSaleSubmitActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
        // Runs after success and failure alike. The blocking dialog appears only while maxCount is
        // still -1, so a failed reload after an earlier success leaves the old limit in place and
        // shows no dialog.
        parser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {
                if (maxCount == -1) {
                    // Confirming this dialog closes the screen, because codes cannot be added
                    // without a known limit.
                    CommonTools.showConfirmDialog(YumNewSaleSubmitActivity.this, "提示", "未获取到可添加设备串码数量\n请稍后再试", "确定", false, new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, false, true, null);
                }

            }
        });
        String url = PrefUtils.getString(this, "vivotrain_DocumentCount_url", "");
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(url, "/jsbs-vmsg/report/querySysConfigInfo", bodyObj, parser);
    }

    /**
     * Caps the price field at 10 characters in total, including the decimal point and digits; for
     * example "1234567.89" (10) passes and "12345678.90" (11) fails.
     */
    public static boolean isLengthValid(String input) {
        return input.length() <= 10;
    }

    /**
     * Shows a centred, short toast built from the custom layout, with its icon hidden so only the
     * message text appears.
     */
    private void showToast4(String s) {
        View v = LayoutInflater.from(this).inflate(R.layout.toast_image_layout, (ViewGroup) null);
        TextView t = v.findViewById(R.id.tv_message);
        ImageView imageView = v.findViewById(R.id.icon);
        imageView.setVisibility(View.GONE);
        t.setText(s);
        Toast toast = new Toast(this);
        // 17 is Gravity.CENTER, and a duration of 0 is Toast.LENGTH_SHORT.
        toast.setGravity(17, 0, 0);
        toast.setDuration(0);
        toast.setView(v);
        toast.show();
    }

    /**
     * Orders rows by product name so items of one product sit next to each other, which lets the
     * row binder print the name only once per group.
     */
    private List<SaleSubmitBean> sortByPrdName(List<SaleSubmitBean> list) {
        Collections.sort(list, new Comparator<SaleSubmitBean>() {
            @Override
            public int compare(SaleSubmitBean o1, SaleSubmitBean o2) {
                if (!TextUtils.isEmpty(o1.getPrdName()) && !TextUtils.isEmpty(o2.getPrdName())) {
                    return o1.getPrdName().compareTo(o2.getPrdName());
                }
                // Reached when at least one name is empty. Boolean.compare puts false before true,
                // so named items come first and empty names sink to the end. Example: ("B", "")
                // gives compare(false, true) = -1, so "B" precedes the empty one; two empty names
                // compare as 0.
                return Boolean.compare(TextUtils.isEmpty(o1.getPrdName()), TextUtils.isEmpty(o2.getPrdName()));
            }
        });
        return list;
    }

    /**
     * The button is disabled while the request runs, and the completion handler restores it to
     * match the list whatever the outcome. The whole list is sent, prices included.
     */
    private void commitImeis() {
        commitButton.setClickable(false);
        commitButton.setEnabled(false);
        JSONObject bodyObj = new JSONObject();
        // Only the dealer id and code of the store are sent, not its name.
        String dealerid = storeInfo.getDealerId();
        String storeCode = storeInfo.getCode();
        bodyObj.put("dealerid", dealerid);
        bodyObj.put("employeeid", BaseApplication.getUserId_2());
        // fastjson serialises the beans directly, so each item's imeis, prdName and sellingPrice
        // go out as the bean stores them.
        bodyObj.put("list", saleSubmitList);
        bodyObj.put("region", DbEditor.INSTANCE.getString("yum_region_id", ""));
        bodyObj.put("storeCode", storeCode);
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String value) {
                Log.d("Succ", "batchReportImeiCode");
                // This activity subscribes to ReportSuccessMsg itself, so the post clears the
                // local list; other subscribers can react to it as well.
                EventBus.getDefault().post(new ReportSuccessMsg());
                openReportHistory();
            }
        });
        parser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String code, String msg) {
                if (msg == null) {
                    msg = code;
                }
                Toast.makeText(YumNewSaleSubmitActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
        parser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {
                // Clickable is restored here, while enabled is left to updateCommitButton, which
                // reads the list at completion time.
                commitButton.setClickable(true);
                updateCommitButton();
            }
        });
        String url = PrefUtils.getString(AbstractBasicApplication.app, "vivotrain_DocumentCount_url", "");
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(url, "/jsbs-vmsg/report/batchReportImeiCode", bodyObj, parser);
    }

    /**
     * Toggles both the enabled state and the background drawable so the button looks active only
     * when there is at least one item to submit.
     */
    final void updateCommitButton() {
        if (saleSubmitList != null && saleSubmitList.size() > 0) {
            commitButton.setEnabled(true);
            commitButton.setBackgroundResource(R.drawable.modify_password_btn_bg);
        } else {
            commitButton.setEnabled(false);
            commitButton.setBackgroundResource(R.drawable.modify_password_btn_gray_bg);
        }

    }

    /**
     * Asks the server whether this code is valid for the store, and adds it to the list only if
     * that check succeeds.
     */
    private void checkAndAddImei(final String code) {
        JSONObject json = new JSONObject();

        try {
            ReportCheckImei bean = new ReportCheckImei();
            bean.setImei(code);
            bean.setStoreCode(storeInfo.getCode());
            // Builds the request body by serialising a ReportCheckImei bean and parsing it back
            // into a JSONObject. If that throws, the empty object created above is sent instead.
            json = JSON.parseObject(JSON.toJSONString(bean));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetResultParser parser = new NetResultParser(this);
        // Left empty on purpose: the item is added in the callback registered through
        // setSuccessNewCallback below.
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String value) {
            }
        });
        parser.setSuccessNewCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String value) {
                if (value != null) {
                    showToast4("串码已添加");
                    // The response's name becomes the row's product name, and the price starts
                    // empty for the user to fill in.
                    ReportCheckImeiResp resp = JSON.parseObject(value, ReportCheckImeiResp.class);
                    SaleSubmitBean bean = new SaleSubmitBean();
                    bean.setImeis(code);
                    bean.setSellingPrice("");
                    bean.setPrdName(resp.getName());
                    saleSubmitList.add(bean);
                    // The button is updated before the posted refresh runs, so it reflects the new
                    // size straight away.
                    updateCommitButton();
                    refreshList();
                } else {
                    showToast4("串码添加失败");
                }

            }
        });
        parser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String code1, String msg) {
                if (msg == null) {
                    msg = code1;
                }

                Toast.makeText(YumNewSaleSubmitActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
        parser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(documentCountUrl, "/jsbs-vmsg/report/checkImei", json, parser, true);
    }

    private void hideKeyboard() {
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
        InputMethodManager manager = (InputMethodManager) getSystemService("input_method");
        manager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /**
     * Here searchEdit is the row's price field passed in, which shadows the activity's search box
     * of the same name.
     */
    private void showDeleteDialog(final int position, final EditText searchEdit) {
        View views = LayoutInflater.from(YumNewSaleSubmitActivity.this).inflate(R.layout.sale_submit_edit_dialog_layout, (ViewGroup) null);
        // -1 for both sizes is MATCH_PARENT, so the popup covers the whole window.
        final PopupWindow pop = new PopupWindow(views, -1, -1);
        TextView version_tv = views.findViewById(R.id.version_tv);
        TextView version_content = views.findViewById(R.id.version_content);
        TextView update_commit = views.findViewById(R.id.update_commit);
        TextView update_cancel = views.findViewById(R.id.update_cancel);
        TextView title = views.findViewById(R.id.title);
        version_tv.setVisibility(View.GONE);
        title.setText("您确定要删除该设备串码吗?");
        update_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });
        update_commit.setText("确定");
        update_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the price field first fires its watcher, which writes "" into the item
                // at this position; that item is removed on the next line.
                searchEdit.setText("");
                // position is the index captured when the row was bound; refreshList rebinds every
                // row afterwards, so later deletes use fresh indexes.
                saleSubmitList.remove(position);
                updateCommitButton();
                refreshList();
                pop.dismiss();
            }
        });
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setClippingEnabled(false);
        pop.setBackgroundDrawable((Drawable) null);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // 17 is Gravity.CENTER, which centres the popup on the decor view.
        pop.showAtLocation(this.getWindow().getDecorView(), 17, 0, 0);
    }

    private TextView titleView;
    private LinearLayout contentBar;
    private ImageButton backButton;
    private RelativeLayout topBar;
    private RelativeLayout searchLayout;

    /**
     * storeInfo must already be set, because its name is read immediately; onCreate reads the
     * intent before calling this method.
     */
    private void initViews() {
        RelativeLayout frameLayout = this.findViewById(R.id.frameLayout);
        topBar = this.findViewById(R.id.top_bar);
        backButton = this.findViewById(R.id.backBtn);
        titleView = this.findViewById(R.id.title);
        contentBar = this.findViewById(R.id.content_bar);
        searchLayout = this.findViewById(R.id.submit_search_layout);
        scanIcon = this.findViewById(R.id.scan_icon);
        addButton = this.findViewById(R.id.add_btn);
        searchEdit = this.findViewById(R.id.search_edit);
        maxCountView = this.findViewById(R.id.max_count_tv);
        clearButton = this.findViewById(R.id.codeClear);
        noDataLayout = this.findViewById(R.id.no_data_layout);
        recyclerView = this.findViewById(R.id.sale_submit_rv);
        bottomLayout = this.findViewById(R.id.bottom_layout);
        commitButton = this.findViewById(R.id.commit_btn);
        historyButton = this.findViewById(R.id.report_histroy_btn);
        storeNameView = this.findViewById(R.id.store_name);
        storeNameView.setText(this.storeInfo.getName());
        ImmersiveHelper.setup(this, frameLayout, -1);
        backButton.setOnClickListener(view -> {
            finish();
        });
        // Limits typed codes to 30 characters and also applies the project's own StringUtil
        // filter.
        this.searchEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30), StringUtil.getInputFilter()});
        // The clear button is shown only while the box has focus and holds text.
        this.searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    if (!TextUtils.isEmpty(YumNewSaleSubmitActivity.this.searchEdit.getText().toString())) {
                        YumNewSaleSubmitActivity.this.clearButton.setVisibility(View.VISIBLE);
                    } else {
                        YumNewSaleSubmitActivity.this.clearButton.setVisibility(View.GONE);
                    }
                } else {
                    YumNewSaleSubmitActivity.this.clearButton.setVisibility(View.GONE);
                }

            }
        });
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                YumNewSaleSubmitActivity.this.searchEdit.setText("");
                YumNewSaleSubmitActivity.this.searchEdit.requestFocus();
                YumNewSaleSubmitActivity.this.hideKeyboard();
            }
        });
        this.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    YumNewSaleSubmitActivity.this.clearButton.setVisibility(View.VISIBLE);
                } else {
                    YumNewSaleSubmitActivity.this.clearButton.setVisibility(View.GONE);
                }

            }
        });
        this.historyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                YumNewSaleSubmitActivity.this.openReportHistory();
            }
        });
        this.updateCommitButton();
        // Placeholder text without a number until loadSysConfig fills in the real limit.
        this.maxCountView.setText("最多添加 条设备串码");
        this.addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The code is trimmed before use, so duplicate matching below compares trimmed
                // text with trimmed text.
                String code = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    YumNewSaleSubmitActivity.this.showToast4("设备串码不能为空");
                    return;
                } else {
                    // Rejects the code when the limit is 0, is not loaded (-1), or is already
                    // reached. Example: with maxCount 5 and 5 items, 5 >= 5 shows the limit toast.
                    if (saleSubmitList == null || maxCount == 0 || saleSubmitList.size() >= maxCount) {
                        YumNewSaleSubmitActivity.this.showToast4("本次上传数量已达上限");
                        searchEdit.setText("");
                        hideKeyboard();
                        return;
                    }

                    boolean isRepeated = false;
                    Iterator iterator = saleSubmitList.iterator();

                    while (iterator.hasNext()) {
                        SaleSubmitBean bean = (SaleSubmitBean) iterator.next();
                        // Exact, case-sensitive match against codes already in the list; a
                        // duplicate only triggers a toast and makes no server call.
                        if (bean.getImeis().equals(code)) {
                            YumNewSaleSubmitActivity.this.showToast4("串码已添加");
                            isRepeated = true;
                            break;
                        }
                    }

                    if (!isRepeated) {
                        searchEdit.setText("");
                        clearButton.setVisibility(View.GONE);
                        checkAndAddImei(code);
                    }
                }

                // Both the duplicate path and the new-code path reach these lines; the empty and
                // over-limit paths have already returned.
                searchEdit.setText("");
                YumNewSaleSubmitActivity.this.hideKeyboard();
            }
        });
        // Mirrors refreshList here because refreshList does nothing before the adapter exists.
        if (this.saleSubmitList.isEmpty()) {
            this.noDataLayout.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        } else {
            this.noDataLayout.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
        }

        this.scanIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(YumNewSaleSubmitActivity.this, ScanCodeToSaleSubmitActivity.class);
                intent.putExtra("scanType", 1);
                // The scan screen gets the limit and the current list so it can continue from
                // them. Its result comes back through the ScanCodeHandleSaleMsg subscriber.
                intent.putExtra("listNum", YumNewSaleSubmitActivity.this.maxCount);
                intent.putExtra("storeCode", storeInfo.getCode());
                intent.putExtra("saleSubmitBeanList", (Serializable) saleSubmitList);
                YumNewSaleSubmitActivity.this.startActivity(intent);
            }
        });
        this.commitButton.setOnClickListener(new NoDoubleClickListener() {
            public void onNoDoubleClick(View view) {
                // When prices are required, the first item with an empty price blocks the whole
                // commit; otherwise the list is sent as it is.
                if (YumNewSaleSubmitActivity.this.reportRequired == 1 && saleSubmitList != null && saleSubmitList.size() > 0) {
                    Iterator iterator = saleSubmitList.iterator();

                    while (iterator.hasNext()) {
                        SaleSubmitBean bean = (SaleSubmitBean) iterator.next();
                        if (bean.getSellingPrice().equals("")) {
                            YumNewSaleSubmitActivity.this.showToast4("实际售价不可为空，请填写");
                            return;
                        }
                    }
                }

                YumNewSaleSubmitActivity.this.commitImeis();
            }
        });
        // Bound to the saleSubmitList instance itself, so in-place changes followed by
        // notifyDataSetChanged are all it needs.
        this.adapter = new CommonAdapter<SaleSubmitBean>(YumNewSaleSubmitActivity.this, R.layout.recycle_item_sale_submit, this.saleSubmitList) {
            @Override
            protected void convert(ViewHolder holder, final SaleSubmitBean saleSubmitBean, final int position) {
                // Non-recyclable rows keep each price EditText and its watcher with one position
                // instead of reusing them for other items while scrolling.
                holder.setIsRecyclable(false);
                TextView prdNamev = holder.getView(R.id.prd_name);
                TextView imeiTv = holder.getView(R.id.submit_code_tv);
                ImageView imageView = holder.getView(R.id.submit_edit_btn);
                TextView is_choose_tv = holder.getView(R.id.is_choose_tv);
                final EditText searchEdit = holder.getView(R.id.search_edit);
                TextView order_list_tv = holder.getView(R.id.order_list_tv);
                LinearLayout submit_delete_layout = holder.getView(R.id.submit_delete_layout);
                order_list_tv.setText(position + 1 + "、");
                imeiTv.setText(saleSubmitBean.getImeis());
                String prdName = saleSubmitBean.getPrdName();
                // The product name is shown on the first row and wherever it differs from the row
                // above. Example: names A, A, B show headers on rows 0 and 2 only; this relies on
                // the sort done in refreshList.
                if (position == 0) {
                    prdNamev.setVisibility(View.VISIBLE);
                } else {
                    SaleSubmitBean saleSubmitBean1 = saleSubmitList.get(position - 1);
                    if (TextUtils.equals(prdName, saleSubmitBean1.getPrdName())) {
                        prdNamev.setVisibility(View.GONE);
                    } else {
                        prdNamev.setVisibility(View.VISIBLE);
                    }
                }

                prdNamev.setText(prdName);
                if (reportRequired == 1) {
                    is_choose_tv.setVisibility(View.VISIBLE);
                } else {
                    is_choose_tv.setVisibility(View.GONE);
                }

                submit_delete_layout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        showDeleteDialog(position, searchEdit);
                    }
                });
                SpannableString ss = new SpannableString("请输入");
                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
                // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE; the 14 size is in dip because the second
                // argument is true.
                ss.setSpan(ass, 0, ss.length(), 33);
                searchEdit.setHint(new SpannedString(ss));
                searchEdit.setHintTextColor(getResources().getColor(R.color.store_add_hint));
                DecimalInputFilter filter = new DecimalInputFilter();
                // DecimalInputFilter is set to 2 decimal places, and it replaces any earlier
                // filters on this field.
                filter.setDecimalDigits(2);
                searchEdit.setFilters(new InputFilter[]{filter});
                // Restores the stored price before the watcher is attached, so this setText does
                // not trigger a write back.
                searchEdit.setText(saleSubmitBean.getSellingPrice());
                searchEdit.addTextChangedListener(new TextWatcher() {
                    private int selectionStart;
                    private int selectionEnd;

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        selectionStart = searchEdit.getSelectionStart();
                        selectionEnd = searchEdit.getSelectionEnd();
                        // If the text grows past 10 characters, the character just before the
                        // cursor is deleted. Example: typing an 11th character with the cursor at
                        // 11 deletes the range (10, 11). setText then re-enters this watcher with
                        // the shortened text.
                        if (!isLengthValid(searchEdit.getText().toString())) {
                            editable.delete(selectionStart - 1, selectionEnd);
                            searchEdit.setText(editable);
                            searchEdit.setSelection(searchEdit.getText().toString().length());
                        }

                        // Only the iteration where i equals position does anything; it saves the
                        // trimmed field text as that item's price.
                        for (int i = 0; i < saleSubmitList.size(); ++i) {
                            if (position == i) {
                                saleSubmitList.get(position).setSellingPrice(searchEdit.getText().toString().trim());
                            }
                        }

                    }
                });
            }
        };
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setAdapter(this.adapter);
        // Registered here and unregistered in onDestroy, so both subscriber methods receive events
        // only for this screen's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 32 is SOFT_INPUT_ADJUST_RESIZE, which resizes the layout to make room for the keyboard.
        this.getWindow().setSoftInputMode(32);
        this.setContentView(R.layout.activity_yum_new_sale_submit);
        Intent intent = this.getIntent();
        this.storeInfo = (YumStoreInfo) intent.getSerializableExtra("EXTRA_DATA");
        this.fromHistory = this.getIntent().getBooleanExtra("isFromHistory", false);
        this.initViews();
        // Runs after initViews so the adapter exists and refreshList takes effect; the bean comes
        // from the "saleSubmitBean" extra.
        if (this.fromHistory) {
            SaleSubmitBean bean = (SaleSubmitBean) this.getIntent().getSerializableExtra("saleSubmitBean");
            this.saleSubmitList.add(bean);
            this.refreshList();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Replaces the list with the scan screen's result, changing the existing list object in place
     * so the adapter keeps the same reference.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScanCodeHandleSaleMsg msg) {
        Log.d("onReceiveMsg", "" + msg.getSaleSubmitBeanList().size());
        this.saleSubmitList.clear();
        this.saleSubmitList.addAll(msg.getSaleSubmitBeanList());
        this.refreshList();
        this.updateCommitButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.enabled) {
            StatusBarUtils.setStatusBarColor(this, R.color.bar_white);
            this.enabled = false;
        }
        // Reloads the limit and price rule on every resume, including when returning from the scan
        // or history screens.
        this.loadSysConfig();
    }

    /**
     * Sent after a successful commit; it empties the list so the next batch starts fresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReportSuccessMsg msg) {
        this.saleSubmitList.clear();
        this.refreshList();
        this.updateCommitButton();
    }

    /**
     * Click handler that dismisses a dialog and then redraws the list and the commit button of the
     * activity it holds.
     */
    static class DialogDismissRefreshListener implements View.OnClickListener {
        final YumNewSaleSubmitActivity activity;
        final Dialog dialog;

        DialogDismissRefreshListener(final YumNewSaleSubmitActivity activity, final Dialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(final View view) {
            this.dialog.dismiss();
            this.activity.refreshList();
            this.activity.updateCommitButton();
        }
    }
}
