/*
 * Shows one row per AttendanceDetailItemResp: the name, the org and post joined with " | ", an
 * avatar, and a horizontal strip holding one icon per attendance status entry. onCreateViewHolder
 * inflates the row and applies a watermark once per holder. onBindViewHolder fills the text, calls
 * loadAvatar and rebuilds the status strip from scratch, using setStatusIcon for each icon. Row
 * taps go to an optional OnAdapterItemClickListener along with the row position.
 */
package com.lorsavio.yum.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lorsavio.yum.bean.attendance.AttendanceDetailItemResp;
import com.lorsavio.yum.bean.attendance.AttendanceStatusDTO;
import com.lorsavio.yum.utils.DimenUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CheckOutDetailItemAdapter extends RecyclerView.Adapter {

    /**
     * Held as passed to the constructor; getItemCount reads its size directly, so it must not be
     * null.
     */
    private List<AttendanceDetailItemResp> items;
    private Context context;

    /**
     * Clears the old image and starts an asynchronous circle-cropped load when a URL is present.
     * It then always sets a fallback label of at most two characters taken from the user name.
     */
    private void loadAvatar(final ImageView headView, String avatarUrl, TextView default_name, String userName){

        // Clearing first keeps a recycled holder from showing the previous row's avatar while the
        // new load is pending or when there is no URL.
        headView.setImageDrawable(null);
        if(!TextUtils.isEmpty(avatarUrl)){
            headView.setTag(R.id.imageloader_uri,avatarUrl);
            RequestBuilder<Drawable> glide = Glide.with(context).load(avatarUrl);
            glide.apply(RequestOptions.bitmapTransform(new CircleCrop()));
            // This target is not bound to the view, so Glide does not cancel an earlier request
            // when the holder is rebound. The imageloader_uri tag check is what keeps a late
            // result off a reused row. For example, a row bound to URL A and then rebound to B
            // ignores A's result, because the tag now reads B.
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
            // With no URL, the tag is overwritten with the user name, so any still-running load
            // for an earlier URL fails the comparison and is dropped.
            headView.setTag(R.id.imageloader_uri,userName);
        }

        if(TextUtils.isEmpty(userName)){
            default_name.setText("#");
            return;
        }
        int len = userName.length();
        // Names longer than two characters keep their last two. For example, "abcde" (length 5)
        // gives substring(3,5) = "de", while "ab" is shown whole. Empty or null names have already
        // fallen back to "#".
        if(len>2){
            default_name.setText(userName.substring(len-2,len));
        }else{
            default_name.setText(userName);
        }
    }

    public CheckOutDetailItemAdapter(Context context, List<AttendanceDetailItemResp> items){

        this.context = context;
        this.items =items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, final int position) {

        NormalHolder normalHolder = (NormalHolder)holder;
        final AttendanceDetailItemResp normal = items.get(position);

        String name = normal.getName();
        normalHolder.name.setText(name);
        normalHolder.deptView.setText(normal.getOrg() + " | " + normal.getPostName() );
        loadAvatar(normalHolder.user_avatar, normal.getIcon(), normalHolder.default_name, name);
        List<AttendanceStatusDTO> statusList = normal.getList();
        // Holders are recycled, so the previous bind's icons are removed before this row's are
        // added; without this the strip would grow on every rebind.
        normalHolder.status_view.removeAllViews();
        if(statusList!=null){
            for(AttendanceStatusDTO dto:statusList){

                // Each status entry gets a fresh wrap-content ImageView with a 5 dp right margin
                // to space the icons.
                ImageView status = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                layoutParams.setMargins(0,0, DimenUtils.dpToPxInt(5),0);
                status.setLayoutParams(layoutParams);
                setStatusIcon(dto.getStatus(),status);

                normalHolder.status_view.addView(status);
            }

        }

        // position is the value captured at this bind, and the action argument from this adapter
        // is always 0.
        normalHolder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null){
                    itemClickListener.onClick(position,0);
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.checkout_detal_item_layout,parent,false);
        // The watermark is applied once per created holder rather than on every bind.
        WatermarkUtil.applyPlainWatermark(context,view.findViewById(R.id.water_view),0);
        return new NormalHolder(view);
    }

    public class NormalHolder extends RecyclerView.ViewHolder{

        ImageView user_avatar;
        TextView default_name;
        TextView name;
        TextView deptView ;
        LinearLayout status_view ;

        View main_layout;
        public NormalHolder(View itemView) {
            super(itemView);
            main_layout = itemView.findViewById(R.id.main_layout);
            user_avatar = itemView.findViewById(R.id.header_img);
            default_name = itemView.findViewById(R.id.default_name);
            deptView = itemView.findViewById(R.id.deptView);
            name = itemView.findViewById(R.id.name);
            status_view = itemView.findViewById(R.id.status_view);

        }
    }



    /**
     * Maps status codes 0 through 8 and 10 to their own drawables. Any other code, such as 9,
     * falls to default and leaves the new ImageView without an image, although it still takes its
     * margin in the strip.
     */
    private void setStatusIcon(int status,ImageView imageView){
        switch (status){
            case 0:
                imageView.setImageResource(R.drawable.attendance_log_zhengchang);
                break;
            case 1:
                imageView.setImageResource(R.drawable.attendance_log_chidao);
                break;
            case 2:
                imageView.setImageResource(R.drawable.attendance_log_queka);
                break;
            case 3:
                imageView.setImageResource(R.drawable.attendance_log_buka);
                break;
            case 4:
                imageView.setImageResource(R.drawable.attendance_log_qingjia);
                break;
            case 5:
                imageView.setImageResource(R.drawable.attendance_log_tiaoxiu);
                break;
            case 6:
                imageView.setImageResource(R.drawable.attendance_log_nianjia);
                break;
            case 7:
                imageView.setImageResource(R.drawable.attendance_log_zaotui);
                break;
            case 8:
                imageView.setImageResource(R.drawable.attendance_log_kuanggong);
                break;
            case 10:
                imageView.setImageResource(R.drawable.attendance_log_wuxiao3);
                break;
            default:
                break;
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
