/*
 * Shows feedback records in a RecyclerView, followed by one footer row. getItemCount adds one slot
 * past the data, and getItemViewType marks that slot as type 1. onCreateViewHolder inflates a
 * footer for type 1 and a watermarked record row for anything else. onBindViewHolder fills record
 * rows only and sends up to three photo URLs through loadImage. loadImage tags each image view
 * with its URL, so a late Glide result appears only on a view still bound to that URL. Row taps go
 * to the listener set through setOnItemClickListener.
 */
package com.lorsavio.yum.adapter;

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
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.FeedBackItemBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FeedBackListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The backing list is read directly on every count and bind, so it must not be null. The
     * footer sits at index items.size().
     */
    private List<FeedBackItemBean> items;

    /**
     * Optional; while it is null, row taps do nothing.
     */
    private OnAdapterItemClickListener listener;

    public FeedBackListItemAdapter(Context c, List<FeedBackItemBean> list, int type){
        this.context = c;
        this.items = list;

    }

    /**
     * The old picture is cleared first, so a reused row never shows the previous record's image
     * while the new one loads.
     */
    private void loadImage(final CommonImageView imageView, final String url){
        imageView.setImageDrawable(null);
        imageView.setCircularImage(true);
        imageView.setCircularMode(2);
        if(!TextUtils.isEmpty(url)){
            // The URL tag is the key the Glide callback checks. It is written before the request
            // starts, so a callback from an older binding of this view finds a different tag.
            imageView.setTag(R.id.imageloader_uri,url);
            Glide.with(context).load(url)
                    .into(new SimpleTarget<Drawable>()
            {
                @Override
                public void onResourceReady(@NonNull @NotNull Drawable resource, @Nullable @org.jetbrains.annotations.Nullable Transition<? super Drawable> transition) {
                    //复用的view可能已绑定其他地址，只在地址一致时显示
                    String currentUrl = (String)imageView.getTag(R.id.imageloader_uri);
                    if (TextUtils.equals(url,currentUrl)){
                        imageView.setImageDrawable(resource);
                    }
                }
            });
        }else{
            // Overwrites any earlier URL tag, so an image still loading for a previous binding no
            // longer matches and is dropped.
            imageView.setTag(R.id.imageloader_uri,"1");
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the footer: 3 records give a count of 4, with the footer at
        // position 3.
        return items.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        //最后一项为底部视图
        if(position==items.size()){
            return 1;
        }
        // Record rows keep the default type 0, which onCreateViewHolder treats as a normal row.
        return super.getItemViewType(position);
    }

    public void setOnItemClickListener(OnAdapterItemClickListener l){
        this.listener = l;
    }

    public interface OnAdapterItemClickListener {

        public void onClick(int position, int type);

    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, final int position) {
        // The footer position has nothing to bind, so only positions below items.size() are
        // filled.
        if(position<items.size()){
            final NormalHolder nh = (NormalHolder)holder;
            final FeedBackItemBean item = items.get(position);

            nh.title.setText(item.getTypeName());
            nh.info_tv.setText(item.getContent());

            // When the deal result is "6" or the status is "1", the icon replaces the text label;
            // otherwise the label shows getDealResultName. Both branches set both views, so a
            // reused row does not keep the other state.
            if(TextUtils.equals(item.getDealResult(),"6")||TextUtils.equals(item.getStatus(),"1")){
                nh.status_tv.setVisibility(View.GONE);
                nh.status_img.setVisibility(View.VISIBLE);
            }else{
                nh.status_img.setVisibility(View.GONE);
                nh.status_tv.setVisibility(View.VISIBLE);
                nh.status_tv.setText(item.getDealResultName());
            }

            // Example: create time T with center C renders as "T ｜ C". With no center it renders T
            // followed by a single space.
            String acctgCenterName_s;
            if(TextUtils.isEmpty(item.getAcctgCenterName())){
                acctgCenterName_s = " ";
            }else{
                acctgCenterName_s = " ｜ "+item.getAcctgCenterName();
            }
            nh.time.setText(item.getCreateTime()+acctgCenterName_s);

            List<String> urllist = item.getUrllist();
            // A null or empty URL list hides the whole image row.
            if(urllist!=null&&urllist.size()>0){
                nh.img_layout.setVisibility(View.VISIBLE);
                int size = urllist.size();
                if(size==1){
                    nh.img1.setVisibility(View.VISIBLE);
                    nh.img2.setVisibility(View.GONE);
                    nh.img3.setVisibility(View.GONE);
                    loadImage(nh.img1,urllist.get(0));
                }else if(size==2){
                    nh.img1.setVisibility(View.VISIBLE);
                    nh.img2.setVisibility(View.VISIBLE);
                    nh.img3.setVisibility(View.GONE);
                    loadImage(nh.img1,urllist.get(0));
                    loadImage(nh.img2,urllist.get(1));
                }else{
                    nh.img1.setVisibility(View.VISIBLE);
                    nh.img2.setVisibility(View.VISIBLE);
                    nh.img3.setVisibility(View.VISIBLE);
                    loadImage(nh.img1,urllist.get(0));
                    loadImage(nh.img2,urllist.get(1));
                    loadImage(nh.img3,urllist.get(2));
                }

            }else{
                nh.img_layout.setVisibility(View.GONE);
            }


            // The listener receives the position captured at bind time and type 0.
            nh.main_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onClick(position,0);
                    }
                }
            });

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        if(viewType==1){
            View view = LayoutInflater.from(context).inflate(R.layout.approve_process_item_footview_layout,parent,false);
            return new FootViewHolder(view);
        }else{
            View view = LayoutInflater.from(context).inflate(R.layout.feedback_list_item_layout,parent,false);
            // The watermark is applied once per created row view, not on each bind.
            WatermarkUtil.applyPlainWatermark(context,view.findViewById(R.id.main_layout),0);
            return new NormalHolder(view);
        }
    }

    public class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View root){
            super(root);
        }
    }

    /**
     * Caches the record row's child views, so binding does not search the layout each time.
     */
    public class NormalHolder extends RecyclerView.ViewHolder {

        View main_layout;

        TextView title;

        TextView info_tv;

        TextView time;

        TextView status_tv;

        ImageView status_img;

        CommonImageView img1;

        CommonImageView img2;

        CommonImageView img3;

        View img_layout;

        public NormalHolder(View root){
            super(root);
            main_layout = root.findViewById(R.id.main_layout);
            title = root.findViewById(R.id.title);
            status_tv = root.findViewById(R.id.status_tv);
            time = root.findViewById(R.id.time);
            status_img = root.findViewById(R.id.status_img);
            info_tv = root.findViewById(R.id.info_tv);
            img1 = root.findViewById(R.id.img1);
            img2 = root.findViewById(R.id.img2);
            img3 = root.findViewById(R.id.img3);
            img_layout = root.findViewById(R.id.img_layout);
        }
    }


}
