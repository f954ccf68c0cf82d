/*
 * Feeds CityItemBean entries to an indexablerv IndexableAdapter, which splits the list into
 * index-title rows and content rows. For each kind, the library calls the matching create and bind
 * methods here. Title rows show the index title string, and content rows show the city name.
 */
package com.lorsavio.yum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.CityItemBean;

import me.yokeyword.indexablerv.IndexableAdapter;

public class CityContactAdapter extends IndexableAdapter<CityItemBean> {

    /**
     * Created once from the constructor's context and reused to inflate both row layouts.
     */
    private LayoutInflater mInflater;

    public CityContactAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Holders reaching this method are created by onCreateTitleViewHolder, so the cast to IndexVH
     * holds.
     */
    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((IndexVH) holder).tv.setText(indexTitle);
    }

    /**
     * Holders reaching this method are created by onCreateContentViewHolder, so the cast to
     * ContentVH holds.
     */
    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CityItemBean entity) {
        ((ContentVH) holder).tvName.setText(entity.getCityName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_contact, parent, false);
        return new ContentVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_index_contact, parent, false);
        return new IndexVH(view);
    }

    private class IndexVH extends RecyclerView.ViewHolder {
        TextView tv;

        public IndexVH(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_index);
        }
    }

    private class ContentVH extends  RecyclerView.ViewHolder{
        TextView tvName;

        public ContentVH(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
