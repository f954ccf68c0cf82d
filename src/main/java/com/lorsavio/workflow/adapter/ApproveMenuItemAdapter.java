/*
 * Feeds a list of menu items to an AdapterView, with each cell showing an icon loaded through
 * Glide and the item's name. Views are reused through a ViewHolder kept in the view's tag, so
 * findViewById runs only when a cell is first inflated. getItem and getItemId return null and 0,
 * so callers look items up by position in the list they passed in.
 */
package com.lorsavio.workflow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.workflow.R;

import java.util.List;

public class ApproveMenuItemAdapter extends BaseAdapter {
    private Context context;
    private List<MenuItem> items;

    public ApproveMenuItemAdapter(Context context, List<MenuItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty and gives 0 cells instead of throwing.
        return items == null ? 0 : items.size();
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
        MenuItem item = items.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // It is inflated with no parent, so the AdapterView supplies the layout params when it
            // attaches the cell.
            convertView = View.inflate(context, R.layout.approve_main_menu_item_layout, null);
            holder.menu_img = convertView.findViewById(R.id.menu_img);
            holder.menu_name = convertView.findViewById(R.id.menu_name);
            // The holder is stored in the view's tag so the reuse branch can get its child views
            // back without another lookup.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A reused view is bound again, and its old icon cleared when the item has none.
        String icon = item.getAndroidIcon();
        if (!TextUtils.isEmpty(icon)) {
            Glide.with(context)
                    .asBitmap()
                    .load(icon)
                    .into(holder.menu_img);
        } else {
            // Clearing also cancels any load still pending for the item this view showed before.
            Glide.with(context).clear(holder.menu_img);
        }
        holder.menu_name.setText(item.getName());
        return convertView;
    }

    class ViewHolder {
        ImageView menu_img;
        TextView menu_name;
    }

    public interface OnAdapterItemClickListener {
        public void onClick(int position, int type);
    }
}
