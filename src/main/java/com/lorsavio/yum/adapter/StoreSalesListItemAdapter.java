/*
 * Shows one card per shop bean in a RecyclerView: name, address, last-month sales, report status,
 * a brand badge and up to three optional tags. Taps on the whole card, the report button and the
 * modify button all go to one listener, with type codes 3, 1 and 2. The caller supplies the list
 * through setData and the reporting window through setDayThreshold. Both values are read only
 * while binding, so they take effect on rows bound after they are set. The report and modify
 * buttons appear only when canReport is true and the shop status is "1". In that case exactly one
 * of the two is shown, chosen by the report status.
 */
package com.lorsavio.yum.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.InchargeShopBean;

import java.util.Calendar;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class StoreSalesListItemAdapter extends RecyclerView.Adapter {

    /**
     * Looks each child view up once, when a row is inflated, so binding a recycled row only sets
     * values and never searches the view tree again.
     */
    public class NormalHolder extends RecyclerView.ViewHolder {
        TextView    storeName;
        TextView    status;
        TextView    store_addr;
        TextView    tips1;
        TextView    tips2;
        TextView    tips3;
        TextView    store_sales;
        LinearLayout main_layout;
        ImageView   out_store_type;
        TextView    store_report;
        TextView    store_modify;
        public NormalHolder(View view){
            super(view);
            storeName = view.findViewById(R.id.storeName);
            status = view.findViewById(R.id.status);
            store_addr = view.findViewById(R.id.store_addr);
            tips1 = view.findViewById(R.id.tips1);
            tips2 = view.findViewById(R.id.tips2);
            tips3 = view.findViewById(R.id.tips3);
            store_sales = view.findViewById(R.id.store_sales);
            main_layout = view.findViewById(R.id.main_layout);
            out_store_type = view.findViewById(R.id.out_store_type);
            store_report = view.findViewById(R.id.store_report);
            store_modify = view.findViewById(R.id.store_modify);
        }
    }
    private Context                     context;
    private List<InchargeShopBean>      beans;
    /**
     * Stays false until setDayThreshold is called, and is computed only at that call; binding
     * never re-checks the date, so the value holds even if the day changes while the list is open.
     */
    private boolean                     canReport;

    /**
     * Type codes passed by this adapter: 1 for the report button, 2 for the modify button, 3 for a
     * tap anywhere on the card.
     */
    public interface OnAdapterItemClickListener {
        void onClick(int index, int type);
    }

    private OnAdapterItemClickListener      listener;


    public StoreSalesListItemAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setData is ever
        // called.
        if(beans == null || beans.size() == 0){
            return 0;
        }
        return beans.size();
    }

    // Reporting is allowed only up to the given day of the month
    public void setDayThreshold(int threshold){
        // The current day of the month is compared with the threshold, inclusive. For example,
        // threshold 10 on day 8 or day 10 allows reporting, and day 11 does not; a threshold of 0
        // never allows it because days start at 1.
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.DAY_OF_MONTH);
        if(current <= threshold){
            canReport = true;
        }
        else{
            canReport = false;
        }
    }

    public void setData(List<InchargeShopBean> list){
        // Keeps the caller's list by reference and triggers no refresh itself; the change shows
        // only once rows are bound again.
        beans = list;
    }

    public void setOnItemClickListener(OnAdapterItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever creates NormalHolder.
        NormalHolder holder = (NormalHolder) viewHolder;
        InchargeShopBean bean = beans.get(i);
        holder.storeName.setText(bean.getShopName());
        // The two address parts are joined with no separator; string concatenation prints a null
        // part as "null".
        holder.store_addr.setText(bean.getShopAddress() + bean.getShopAddAddress());
        //销量
        if(TextUtils.equals(bean.getStatus(), "1")){
            holder.store_sales.setVisibility(View.VISIBLE);
            // The sales line is shown only for status "1", and the report block further down may
            // override this visibility.
            holder.store_sales.setText("上月销量：" + bean.getSalesQtyDesc());
        }
        else{
            holder.store_sales.setVisibility(View.GONE);
        }
        //状态
        if(TextUtils.equals(bean.getStatus(), "1")){
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(bean.getReportStatusDesc());
            // Report status "1" picks the store_report_1 colour; any other value, null included,
            // picks store_report_0.
            if(TextUtils.equals(bean.getReportStatus(), "1")){
                holder.status.setTextColor(context.getResources().getColor(R.color.store_report_1));
            }
            else{
                holder.status.setTextColor(context.getResources().getColor(R.color.store_report_0));
            }
        }
        else{
            holder.status.setVisibility(View.GONE);
        }
        // This block runs after the sales block, so for status "1" it overrides that block's
        // choice: reported rows show sales with a modify button, unreported rows hide sales and
        // show a report button. Outside the reporting window both buttons are hidden and sales
        // keep their earlier visibility.
        if(canReport){
            if(TextUtils.equals(bean.getStatus(), "1")){
                if(TextUtils.equals(bean.getReportStatus(), "1")){
                    holder.store_report.setVisibility(View.GONE);
                    holder.store_modify.setVisibility(View.VISIBLE);
                    holder.store_sales.setVisibility(View.VISIBLE);
                }
                else{
                    holder.store_report.setVisibility(View.VISIBLE);
                    holder.store_modify.setVisibility(View.GONE);
                    holder.store_sales.setVisibility(View.GONE);
                }
            }else{
                holder.store_report.setVisibility(View.GONE);
                holder.store_modify.setVisibility(View.GONE);
            }
        }else{
            holder.store_report.setVisibility(View.GONE);
            holder.store_modify.setVisibility(View.GONE);
        }

        // Brand codes are compared exactly and are case sensitive. An unknown or null code clears
        // the background, so a recycled row never keeps the previous shop's badge.
        String type = bean.getShopBrandType();
        if(TextUtils.equals(type, "VIVO")){
            holder.out_store_type.setBackgroundResource(R.drawable.store_item_vivo);
        }
        else if(TextUtils.equals(type, "OPPO")){
            holder.out_store_type.setBackgroundResource(R.drawable.store_item_oppo);
        }
        else if(TextUtils.equals(type, "XIAOMI")){
            holder.out_store_type.setBackgroundResource(R.drawable.store_item_xiaomi);
        }
        else if(TextUtils.equals(type, "HUAWEI")){
            holder.out_store_type.setBackgroundResource(R.drawable.store_item_huawei);
        }
        else if(TextUtils.equals(type, "HONOUR")){
            holder.out_store_type.setBackgroundResource(R.drawable.store_item_honor);
        }else{
            holder.out_store_type.setBackground(null);
        }

        // Each tag is hidden when its text is null or empty, and visibility is set in both
        // branches because a recycled row may carry the other state.
        if(TextUtils.isEmpty(bean.getStatusDesc())){
            holder.tips1.setVisibility(View.GONE);
        }
        else{
            holder.tips1.setText(bean.getStatusDesc());
            holder.tips1.setVisibility(View.VISIBLE);
        }

        if(TextUtils.isEmpty(bean.getCommercialCircleName())){
            holder.tips2.setVisibility(View.GONE);
        }
        else{
            holder.tips2.setText(bean.getCommercialCircleName());
            holder.tips2.setVisibility(View.VISIBLE);
        }

        if(TextUtils.isEmpty(bean.getShoppingMallName())){
            holder.tips3.setVisibility(View.GONE);
        }
        else{
            holder.tips3.setText(bean.getShoppingMallName());
            holder.tips3.setVisibility(View.VISIBLE);
        }

        // New listeners are attached on every bind, each capturing this binding's position i, and
        // every click is dropped while no listener is set.
        holder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClick(i, 3);
                }
            }
        });
        holder.store_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClick(i, 1);
                }
            }
        });
        holder.store_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClick(i, 2);
                }
            }
        });
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup viewGroup, int viewtype) {
        // Passing the parent with attachToRoot false applies the parent's layout params and leaves
        // adding the view to the RecyclerView.
        View v = LayoutInflater.from(context).inflate(R.layout.store_sales_item_layout, viewGroup, false);
        return new NormalHolder(v);
    }
}
