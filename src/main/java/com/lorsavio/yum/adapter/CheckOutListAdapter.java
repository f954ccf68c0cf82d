/*
 * Lists SupplementaryApplyItem records, each showing date, part name, time, remark and applicant,
 * with an approval-status badge and an avatar. One footer row follows the last item. getItemCount
 * adds one to the list size, and getItemViewType returns 1 for that extra position.
 * onCreateViewHolder uses the type to choose between the footer and item layouts, and
 * onBindViewHolder fills only item rows, dispatching taps to an optional listener.
 */
package com.lorsavio.yum.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.SupplementaryApplyItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CheckOutListAdapter extends RecyclerView.Adapter{

    /**
     * Must not be null, since getItemViewType and getItemCount read its size directly.
     */
    private List<SupplementaryApplyItem> items;
    private Context context;

    /**
     * Clears the image and loads a circle-cropped avatar that is applied only if the view's tag
     * still matches the requested URL when the image arrives. It also always sets a fallback label
     * from the user name.
     */
    private void loadAvatar(final ImageView headView, String avatarUrl, TextView default_name, String userName){

        headView.setImageDrawable(null);
        if(!TextUtils.isEmpty(avatarUrl)){
            headView.setTag(R.id.imageloader_uri,avatarUrl);
            RequestBuilder<Drawable> glide = Glide.with(context).load(avatarUrl);
            glide.apply(RequestOptions.bitmapTransform(new CircleCrop()));
            // The target is not tied to the view, so Glide does not cancel an earlier load when
            // the holder is reused. Comparing the stored tag against this call's URL drops results
            // meant for a row this holder no longer shows.
            glide.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull @NotNull Drawable resource, @Nullable @org.jetbrains.annotations.Nullable Transition<? super Drawable> transition) {
                    Object tags = headView.getTag(R.id.imageloader_uri);
                    if(tags!=null){
                        String currentTag = (String)tags;
                        if(TextUtils.equals(avatarUrl,currentTag)) {
                            headView.setImageDrawable(resource);
                        }
                    }
                }
            });

        }else{
            // Storing the name here replaces any earlier URL tag, so a pending load for that URL
            // no longer matches and is discarded.
            headView.setTag(R.id.imageloader_uri,userName);
        }

        if(TextUtils.isEmpty(userName)){
            default_name.setText("#");
            return;
        }
        // Shows at most the last two characters. For example, "abcde" has length 5, so
        // substring(3,5) gives "de"; names of one or two characters are shown whole, and empty
        // names have already become "#".
        int len = userName.length();
        if(len>2){
            default_name.setText(userName.substring(len-2,len));
        }else{
            default_name.setText(userName);
        }
    }

    public CheckOutListAdapter(Context context,List<SupplementaryApplyItem> items){

        this.context = context;
        this.items =items;
    }


    @Override
    public int getItemViewType(int position) {

        // The position one past the last item is the footer. For example, with 3 items, positions
        // 0 to 2 get the default type 0 and position 3 gets 1.
        if(position==items.size()){
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer row, so an empty list still shows exactly one row.
        return items.size()+1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        int viewType = getItemViewType(position);
        // Footer rows carry no data and are left unbound.
        if(viewType!=1) {
            NormalHolder normalHolder = (NormalHolder)holder;
            final SupplementaryApplyItem normal = items.get(position);
            normalHolder.handle_time.setText(normal.getCreateTime());
            normalHolder.checkout_date.setText("补卡日期："+normal.getDate());
            normalHolder.checkout_partname.setText("补卡班段："+normal.getPartName());
            normalHolder.checkout_time.setText("补卡时间："+normal.getTime());
            normalHolder.checkout_info.setText("缺卡原因："+normal.getRemark());
            normalHolder.name.setText(normal.getEmpName()+"申请");
            int status = normal.getApprovalResult();
            // The badge is set visible first because a recycled holder may have been hidden by an
            // earlier row whose status matched none of the cases.
            normalHolder.apply_status.setVisibility(View.VISIBLE);
            // Approval results 1 to 4 each choose a badge background, and any other value hides
            // the badge.
            if(status==1){
                normalHolder.apply_status.setBackgroundResource(R.drawable.approve_inprogress_icon); // 正在审批
            }else if(status==2){
                normalHolder.apply_status.setBackgroundResource(R.drawable.approve_completed_icon);  // 已完成
            }else if(status==3){
                normalHolder.apply_status.setBackgroundResource(R.drawable.approve_withdraw_icon);  // 已撤销
            }else if(status==4){
                normalHolder.apply_status.setBackgroundResource(R.drawable.approve_canceled_icon);  // 已取消
            }else{
                normalHolder.apply_status.setVisibility(View.GONE);
            }

            loadAvatar(normalHolder.user_avatar,normal.getIcon(),normalHolder.default_name,normal.getEmpName());
            // The click reports the position captured at this bind, with action always 0.
            normalHolder.main_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener!=null){
                        itemClickListener.onClick(position,0);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // Type 1 is the footer from getItemViewType. Every other type gets the item layout, with
        // the watermark applied to main_layout once per created holder.
        if(viewType==1) {
            @SuppressLint("ResourceType") View view = LayoutInflater.from(context).inflate(R.layout.approve_process_item_footview_layout, parent, false);
            return new FootViewHolder(view);
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.checkout_list_item_layout,parent,false);
        WatermarkUtil.applyPlainWatermark(context,view.findViewById(R.id.main_layout),0);
        return new NormalHolder(view);
    }

    public class NormalHolder extends RecyclerView.ViewHolder{

        ImageView user_avatar;
        TextView default_name;

        TextView title;
        TextView checkout_time;
        TextView checkout_info;
        TextView name;
        ImageView apply_status ;

        TextView handle_time ;
        TextView checkout_date;
        TextView checkout_partname;

        View main_layout;
        public NormalHolder(View itemView) {
            super(itemView);
            main_layout = itemView.findViewById(R.id.main_layout);
            user_avatar = itemView.findViewById(R.id.user_avatar);
            default_name = itemView.findViewById(R.id.default_name);
            title = itemView.findViewById(R.id.title);
            checkout_time = itemView.findViewById(R.id.checkout_time);
            checkout_info = itemView.findViewById(R.id.checkout_info);
            name = itemView.findViewById(R.id.name);
            apply_status = itemView.findViewById(R.id.apply_status);

            handle_time = itemView.findViewById(R.id.handle_time);
            checkout_date = itemView.findViewById(R.id.checkout_date);
            checkout_partname = itemView.findViewById(R.id.checkout_partname);

        }
    }

    public class FootViewHolder extends RecyclerView.ViewHolder{
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private OnAdapterItemClickListener itemClickListener;

    public interface OnAdapterItemClickListener{
        void onClick(int position, int action);
    }

    public void setOnItemClickListener(OnAdapterItemClickListener listener){
        this.itemClickListener =listener;
    }
}
