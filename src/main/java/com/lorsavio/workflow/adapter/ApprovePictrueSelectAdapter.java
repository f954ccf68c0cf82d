/*
 * Displays a list of picture sources as rounded, centre-cropped thumbnails, each with a delete
 * button. A tap on that button reports the position to a listener with type 0, and the adapter
 * itself does not change the list. Two flags, fixed at construction, choose a second item layout
 * and hide the delete button. This lets the same adapter show pictures with or without the delete
 * control.
 */
package com.lorsavio.workflow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lorsavio.workflow.R;

import java.util.List;

public class ApprovePictrueSelectAdapter extends BaseAdapter {
    private Context context;
    private List<String> pictures;

    /**
     * The two-argument constructor leaves both flags false, which gives the first layout with the
     * delete button shown.
     */
    private boolean hideDelete;
    private boolean alternateLayout;

    private OnAdapterItemClickListener itemClickListener;

    public ApprovePictrueSelectAdapter(Context context, List<String> pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    public ApprovePictrueSelectAdapter(Context context, List<String> pictures, boolean hideDelete, boolean alternateLayout){
        this.context = context;
        this.pictures = pictures;
        this.hideDelete = hideDelete;
        this.alternateLayout = alternateLayout;
    }

    public void setItemClickListener(OnAdapterItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            final ViewHolder holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.approve_pictrue_item_layout, null);
            // When alternateLayout is set, the second layout replaces the first. Both layouts must
            // define the ids image and deleteBtn, because both are looked up below.
            if(alternateLayout){
                convertView = View.inflate(context, R.layout.approve_pictrue_item_layout2, null);
            }
            holder.image = convertView.findViewById(R.id.image);
            holder.deleteBtn = convertView.findViewById(R.id.deleteBtn);
            convertView.setTag(holder);
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
        }
        // The holder is read from the tag for new and reused views alike, so the binding below
        // follows one path.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if(hideDelete){
            holder.deleteBtn.setVisibility(View.GONE);
        }else{
            holder.deleteBtn.setVisibility(View.VISIBLE);
        }
        // CenterCrop runs before RoundedCorners, so the corners are cut on the already cropped
        // bitmap, with a radius of 28 pixels.
        RequestOptions requestOptions = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(28));
        Glide.with(context).load(pictures.get(position)).apply(requestOptions).into(holder.image);

        // The listener is set again on each call so that a reused view's button reports the
        // position it now shows.
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    itemClickListener.onClick(position, 0);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        ImageView deleteBtn;
    }

    public interface OnAdapterItemClickListener {
        public void onClick(int position, int type);
    }
}
