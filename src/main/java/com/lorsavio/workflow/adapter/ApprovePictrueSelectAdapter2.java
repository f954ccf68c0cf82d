/*
 * Shows each picture source as a rounded, centre-cropped image using a third item layout, with no
 * delete control. getCount is the list size, and getItem and getItemId return null and 0, so
 * callers look items up by position in the list they passed in.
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

public class ApprovePictrueSelectAdapter2 extends BaseAdapter {
    private Context context;
    private List<String> pictures;


    public ApprovePictrueSelectAdapter2(Context context, List<String> pictures) {
        this.context = context;
        this.pictures = pictures;
    }


    @Override
    public int getCount() {
        // The list is read on every call, so the constructor must receive a list, even an empty
        // one, and not null.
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
            convertView = View.inflate(context, R.layout.approve_pictrue_item_layout3, null);
            holder.image = convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
        }
        // The holder is read again from the tag for new and reused views alike, so the load below
        // has a single path.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // A new load into the same ImageView replaces any request still running for it, so a
        // recycled view does not end up with the picture from its earlier position.
        Glide.with(context).load(pictures.get(position)).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(28))).into(holder.image);
        return convertView;
    }

    class ViewHolder {
        ImageView image;
    }

    public interface OnAdapterItemClickListener {
        public void onClick(int position, int type);
    }
}
