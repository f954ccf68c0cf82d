/*
 * Binds LoginInfoListItemBean rows to usage_item_layout views for PeoplecountActivity's
 * RecyclerView. setItems only stores the list reference, so the caller must call
 * notifyDataSetChanged afterwards, as the activity does. Column 0 shows hszxName and column 1
 * shows userCount. Columns 2 and 3 show the login and loginUserLs30 counts, each with its
 * percentage string.
 */
package com.lorsavio.yum.vivosw.usage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.yum.R;

import java.util.List;

public class PersonCountListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private List<LoginInfoListItemBean> items;

    /**
     * Looks up the six TextViews once per inflated row, so binding does not search the view tree
     * again.
     */
    class  Holder extends RecyclerView.ViewHolder {
        TextView column_0_name;
        TextView column_2_name;
        TextView column_3_name;
        TextView column_1_name;
        TextView column_2_name_pre;
        TextView column_3_name_pre;
        public Holder(View item) {
            super(item);
            column_0_name = item.findViewById(R.id.column_0_name);
            column_2_name = item.findViewById(R.id.column_2_name);
            column_3_name = item.findViewById(R.id.column_3_name);
            column_1_name = item.findViewById(R.id.column_1_name);
            column_2_name_pre = item.findViewById(R.id.column_2_name_pre);
            column_3_name_pre = item.findViewById(R.id.column_3_name_pre);
        }
    }
    public PersonCountListAdapter(Context context ){
        this.context = context;
    }


    public void setItems(List<LoginInfoListItemBean> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, so the RecyclerView shows no rows before data
        // arrives.
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (items != null && items.size() > 0) {
            LoginInfoListItemBean bean = items.get(i);
            // The cast holds because onCreateViewHolder always returns a Holder.
            Holder holder = (Holder) viewHolder;
            holder.column_0_name.setText(bean.getHszxName());
            // Counts are turned into text by string concatenation, since passing an int straight
            // to setText would be read as a resource id.
            holder.column_1_name.setText(""+bean.getUserCount());
            holder.column_2_name.setText(""+bean.getLoginUserCount());
            holder.column_3_name.setText(""+bean.getLoginUserLs30Count());
            holder.column_2_name_pre.setText(bean.getLoginUserPercent());
            holder.column_3_name_pre.setText(bean.getLoginUserLs30Percent());
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.usage_item_layout, viewGroup, false);
        return new Holder(v);
    }

    @Override
    public void onClick(View view) {

    }
}
