/*
 * Lists sale-report records showing store, serial number, product, selling price, report time and
 * a status icon, and lets a failed record be reported again. Status -1 reveals the failure remark
 * and a report button. Tapping that button sends the record's serial number and the store code
 * from the YumStoreInfo given at construction to a check endpoint. A reply with a body starts
 * YumNewSaleSubmitActivity with the store info, a history flag and a SaleSubmitBean filled from
 * the record and the reply. Network failures are shown as a toast.
 */
package com.lorsavio.yum.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.activity.salesreport.YumNewSaleSubmitActivity;
import com.lorsavio.yum.bean.ReportCheckImei;
import com.lorsavio.yum.bean.ReportCheckImeiResp;
import com.lorsavio.yum.bean.ReportRecordsItem;
import com.lorsavio.yum.bean.SaleSubmitBean;
import com.lorsavio.yum.bean.YumStoreInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ReportHistoryItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private YumStoreInfo storeInfo;
    private List<ReportRecordsItem> records;

    public ReportHistoryItemAdapter(Context context, List<ReportRecordsItem> records, YumStoreInfo storeInfo) {
        this.context = context;
        this.records = records;
        this.storeInfo = storeInfo;
    }

    @Override
    public int getItemCount() {
        // records is read without a null check, so the constructor must receive a non-null list.
        return records.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerView.ViewHolder viewHolder = holder;
        NormalHolder normalHolder = (NormalHolder) viewHolder;
        ReportRecordsItem item = records.get(position);
        normalHolder.title.setText(item.getStoreName());
        normalHolder.code.setText("串码："+item.getSnnumber());
        normalHolder.type.setText("商品名称："+item.getProductName());
        // A null price shows the label with nothing after it, rather than the text "null".
        if (item.getSellingPrice() != null) {
            normalHolder.price.setText("实际售价："+ item.getSellingPrice());
        } else {
            normalHolder.price.setText("实际售价："+ "");
        }
        normalHolder.time.setText("上报时间："+item.getUpdateTime());
        // Both views are hidden first because holders are recycled. Otherwise a row bound after a
        // failed record would keep that record's reason text and button.
        normalHolder.fail_reason.setVisibility(View.GONE);
        normalHolder.report_btn.setVisibility(View.GONE);

        // -1 marks failed, 1 success and 0 in progress. Any other value sets no icon, so
        // status_img keeps whatever the recycled view showed last.
        int status = item.getStatus();
        if (status == -1) {
            normalHolder.fail_reason.setText("失败原因："+item.getRemark());
            normalHolder.fail_reason.setVisibility(View.VISIBLE);
            normalHolder.report_btn.setVisibility(View.VISIBLE);
            normalHolder.status_img.setImageResource(R.drawable.report_fail);
        } else if (status == 1) {
            normalHolder.status_img.setImageResource(R.drawable.report_success);
        } else if (status == 0) {
            normalHolder.status_img.setImageResource(R.drawable.report_doing);
        }
        normalHolder.report_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reportSN = item.getSnnumber();
                // The serial number, product name, price and store code are read when the button
                // is tapped, not when the row is bound.
                checkImei(reportSN,storeInfo.getCode(),item.getProductName(),item.getSellingPrice() + "");
            }
        });

    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View normalView = LayoutInflater.from(context).inflate(R.layout.report_history_list_item_layout, parent, false);
        View mainView = normalView.findViewById(R.id.main_layout);
        // Applied once when the view is created, so recycled rows keep the watermark without it
        // being redone on each bind.
        WatermarkUtil.applyPlainWatermark(context, mainView,  0);
        return new NormalHolder(normalView);
    }

    public class NormalHolder extends RecyclerView.ViewHolder {
        View main_layout;
        TextView title, code, type, price, fail_reason, time;
        ImageView status_img;
        TextView report_btn;

        public NormalHolder(View itemView) {
            super(itemView);
            main_layout = itemView.findViewById(R.id.main_layout);
            title = itemView.findViewById(R.id.title);
            code = itemView.findViewById(R.id.code);
            type = itemView.findViewById(R.id.type);
            price = itemView.findViewById(R.id.price);
            fail_reason = itemView.findViewById(R.id.fail_reason);
            time = itemView.findViewById(R.id.time);
            status_img = itemView.findViewById(R.id.status_img);
            report_btn = itemView.findViewById(R.id.report_btn);
        }
    }
    public void setItemClickListener(OnAdapterItemClickListener l) {
    }

    public interface OnAdapterItemClickListener {
        void onClick(int position, int i);
    }

    // Checks the serial number with the server and opens the sale submit screen for re-reporting
    private void checkImei(String imei, String store_code, String newPrdName, String price) {
        // The request body is built by serializing a ReportCheckImei bean and parsing it back into
        // a JSONObject. If that throws JSONException, the empty object created here is sent
        // instead.
        JSONObject json = new JSONObject();
        try {
            ReportCheckImei boby = new ReportCheckImei();
            boby.setImei(imei);
            boby.setStoreCode(store_code);
            json = JSON.parseObject(JSON.toJSONString(boby));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetResultParser parser = new NetResultParser(context);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {

            }
        });
        parser.setSuccessNewCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                // A null body only shows a toast. A non-null body must parse as
                // ReportCheckImeiResp, because its name is read without a null check.
                if (result != null) {

                    ReportCheckImeiResp resp = JSON.parseObject(result, ReportCheckImeiResp.class);

                    // The bean carries the checked serial number and the product name from the
                    // reply. The selling price is set to an empty string instead of the record's
                    // price.
                    SaleSubmitBean bean = new SaleSubmitBean();
                    bean.setImeis(imei);
                    bean.setSellingPrice("");
                    bean.setPrdName(resp.getName());

                    Intent intent = new Intent(context, YumNewSaleSubmitActivity.class);
                    // storeInfo and bean go into the Intent as extras, so both types must be
                    // Serializable or Parcelable for these putExtra calls to compile.
                    intent.putExtra("EXTRA_DATA", storeInfo);
                    intent.putExtra("isFromHistory", true);
                    intent.putExtra("saleSubmitBean", bean);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "串码添加失败", Toast.LENGTH_SHORT).show();
                }

            }
        });

        parser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String code, String msg) {
                // The server message is preferred, and the code is shown only when the message is
                // null.
                Toast.makeText(context, msg != null ? msg : code, Toast.LENGTH_SHORT).show();
            }
        });
        parser.setOnCompleteRunnable(new Runnable() {

            @Override
            public void run() {

            }
        });
        // The base url is read from preferences on every call, with an empty string when the key
        // is unset.
        final String url = PrefUtils.getString(AbstractBasicApplication.app, "vivotrain_DocumentCount_url", "");
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(url, "/jsbs-vmsg/report/checkImei", json, parser, true);
    }
}
