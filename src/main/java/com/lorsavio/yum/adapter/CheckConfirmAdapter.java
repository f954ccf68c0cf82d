/*
 * Renders a list of ReViewBean visit records as RecyclerView rows, each with the store name,
 * labelled visit type, planned and actual visit time, visitor, customer level and a status icon.
 * onCreateViewHolder inflates one row layout, and ViewHolder looks up its child views once.
 * onBindViewHolder then fills those views from the bean at each position. Tapping a row hands that
 * row's bean to the listener registered through setOnItemClickListener, if one is set.
 */
package com.lorsavio.yum.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.review.ReViewBean;

import java.util.ArrayList;
import java.util.List;

public class CheckConfirmAdapter extends RecyclerView.Adapter<CheckConfirmAdapter.ViewHolder> {

    /**
     * The constructor overwrites this with its argument, which may be null; getItemCount treats
     * null as an empty list.
     */
    private List<ReViewBean> items = new ArrayList<>();

    private Context context;

    public CheckConfirmAdapter(List<ReViewBean> items, Context context){
        this.items = items;
        this.context = context;
    }
    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never asked for a position in that
        // case.
        if(items==null){
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final  ReViewBean itemBean = items.get(position);
        holder.store_name_tv.setText(itemBean.getStoreName());
        holder.visit_type_tv.setText("计划类型："+itemBean.getVisitTypeStr());
        String plantime = itemBean.getVisitPlanTime();
        // The planned-time line is hidden when the bean has no plan time (null or empty).
        // Otherwise it is made visible again, which matters because a recycled holder may have
        // been hidden while showing an earlier row.
        if(TextUtils.isEmpty(plantime)){
            holder.visit_plantime_tv.setVisibility(View.GONE);
        }else{
            holder.visit_plantime_tv.setVisibility(View.VISIBLE);
            holder.visit_plantime_tv.setText("计划时间："+plantime);
        }
        holder.visit_time_tv.setText("拜访时间："+itemBean.getVisitTime());
        holder.visit_name_tv.setText("拜访人："+itemBean.getVisitorUserName());
        holder.visit_level_tv.setText("客户级别："+itemBean.getCustomerLevel());

        // Status codes 0, 1 and 2 each pick their own drawable for the status image.
        int status = itemBean.getStatus();
        if(status==1){
            holder.status_img.setImageDrawable(context.getResources().getDrawable(R.drawable.sw));
        }else if(status==2){
            holder.status_img.setImageDrawable(context.getResources().getDrawable(R.drawable.sd));
        }else if(status==0){
            holder.status_img.setImageDrawable(context.getResources().getDrawable(R.drawable.zd));
        }

        // The listener field is read when the row is tapped, not at bind time, so a listener set
        // after binding still receives clicks.
        holder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(itemClickListener!=null){
                    itemClickListener.onClick(itemBean);;
                }

            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visit_check_info_view, parent,false);
        return new ViewHolder(rootView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView store_name_tv;
        ImageView status_img;
        TextView visit_type_tv;
        TextView visit_plantime_tv;
        TextView visit_time_tv;
        TextView visit_name_tv;
        TextView visit_level_tv;
        View main_layout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            store_name_tv = itemView.findViewById(R.id.store_name_tv);
            status_img = itemView.findViewById(R.id.status_img);
            visit_type_tv = itemView.findViewById(R.id.visit_type_tv);
            visit_plantime_tv = itemView.findViewById(R.id.visit_plantime_tv);
            visit_time_tv = itemView.findViewById(R.id.visit_time_tv);
            visit_name_tv = itemView.findViewById(R.id.visit_name_tv);
            visit_level_tv = itemView.findViewById(R.id.visit_level_tv);
            main_layout = itemView.findViewById(R.id.main_layout);
        }
    }


    /**
     * Stays null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private  onItemClick itemClickListener;


    public interface  onItemClick{
        public void onClick(ReViewBean bean);
    }
    public void setOnItemClickListener(onItemClick listener){

        this.itemClickListener = listener;
    }
}
