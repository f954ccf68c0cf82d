/*
 * Binds a list of menu items into a RecyclerView of search results, each row showing an icon
 * loaded through Glide and the item's name with the current keyword coloured. The caller passes
 * the list at construction and may set a keyword and a click listener afterwards. Both are read at
 * bind time, so a new keyword only shows on rows bound after it is set. A tap on a row goes to the
 * listener with the bound position and a type of 0.
 */
package com.lorsavio.workflow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.workflow.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApplyMenuSearchItemAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Only the reference is stored, so getItemCount and onBindViewHolder read the caller's list
     * and see its changes once the adapter is notified.
     */
    private List<MenuItem> menuItems;
    private OnAdapterItemClickListener itemClickListener;
    /**
     * A null or empty keyword turns highlighting off and shows the plain name.
     */
    private String keyword;


    public ApplyMenuSearchItemAdapter(Context context, List<MenuItem> menuItems) {
        this.context = context;
        this.menuItems = menuItems;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.apply_menu_search_item_layout,parent,false);
        return new NormalHolder(view);
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }


    public void setItemClickListener(OnAdapterItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setKeyword(String keyword){
        this.keyword=keyword;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        final NormalHolder normalHolder = (NormalHolder) holder;
        final MenuItem menuItem = menuItems.get(position);
        String icon = menuItem.getAndroidIcon();
        if(!TextUtils.isEmpty(icon)){
            Glide.with(context)
                    .asBitmap()
                    .load(icon)
                    .into(normalHolder.img);
        }else{
            // Clearing cancels any load still pending on a recycled row, and the null drawable
            // removes a picture left over from the item shown there before.
            Glide.with(context).clear(normalHolder.img);
            normalHolder.img.setImageDrawable(null);
        }
        String name = menuItem.getName();
        // Highlight the search keyword inside the menu name
        if(!TextUtils.isEmpty(keyword)){
            // Only the first match is coloured. For example, with the name "Leave request" and the
            // keyword "request", start is 6 and end is 13, so characters 6 to 12 get the span.
            int start = name.indexOf(keyword);
            int end = start+keyword.length();
            SpannableString spannableString = new SpannableString(name);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#375FFF")),start,end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            normalHolder.name.setText(spannableString);
        }else{
            normalHolder.name.setText(name);
        }


        // A new listener is set on each bind so that a recycled row reports the position it was
        // last bound to rather than an older one.
        normalHolder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=itemClickListener){
                    itemClickListener.onClick(position, 0);
                }
            }
        });
    }

    public class NormalHolder extends RecyclerView.ViewHolder {
        View main_layout;
        ImageView img;
        TextView name;

        public NormalHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            name = itemView.findViewById(R.id.name);
            main_layout = itemView.findViewById(R.id.main_layout);
        }
    }

    public interface OnAdapterItemClickListener {
        public void onClick(int position, int type);
    }
}
