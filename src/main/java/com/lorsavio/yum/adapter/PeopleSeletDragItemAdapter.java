/*
 * Shows a list of IMUser entries, each row with name, code, mobile, department and role, plus a
 * round avatar or a short text placeholder. The list given to the constructor is held by
 * reference, so when a row's remove button deletes an entry, the caller's list changes too, and
 * getUsers returns that same list. After each removal every row is rebound and the registered
 * listener, if any, is called with fixed arguments (0, 0).
 */
package com.lorsavio.yum.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.yum.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PeopleSeletDragItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<IMUser> users;

    private OnAdapterItemClickListener itemClickListener;

    public PeopleSeletDragItemAdapter(Context context, List<IMUser> users) {
        this.context = context;
        this.users = users;
    }

    /**
     * Leaves users null, so getItemCount reports zero and onBindViewHolder is never reached with
     * this constructor alone.
     */
    public PeopleSeletDragItemAdapter(Context context) {
        this.context = context;
    }

    // Shows the last two characters of the name as a placeholder and loads the avatar image if present
    private void bindAvatar(ImageView img, String url, TextView textView, String name) {
        // A null or empty name shows "#". Longer names keep only their last two characters:
        // "Alexander" (length 9) gives substring(7, 9) = "er". Names of one or two characters are
        // shown whole.
        if (TextUtils.isEmpty(name)) {
            textView.setText("#");
        } else {
            int len = name.length();
            if (len > 2) {
                textView.setText(name.substring(len - 2,len));
            } else {
                textView.setText(name);
            }
        }
        // With no url, clearing the view cancels any Glide load and removes the image left from
        // the row this recycled view showed before.
        if (!TextUtils.isEmpty(url)) {
            RequestBuilder<Drawable> builder = Glide.with(context)
                    .load(url);
            builder.apply(RequestOptions.bitmapTransform(new CircleCrop()));
            builder.into(img);
        } else {
            Glide.with(context).clear(img);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which also keeps onBindViewHolder from reading it.
        if (users == null) return 0;
        return users.size();
    }

    public List<IMUser> getUsers() {
        return users;
    }

    public void setOnAdapterItemClickListener(OnAdapterItemClickListener l) {
        itemClickListener = l;
    }

    public interface OnAdapterItemClickListener {
        void onClick(int position, int type);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        NormalHolder normalHolder = (NormalHolder) holder;

        IMUser bean = users.get(position);

        normalHolder.name_tv.setText(bean.getName());
        normalHolder.codeView.setText(bean.getEmp_prop_guid());
        normalHolder.phone_tv.setText(bean.getMobile());
        normalHolder.dept_tv.setText(bean.getDeptName()+" | "+bean.getRole_name());
        // The tag stores the position at bind time, and the click handler reads it back from
        // there. The full rebind after a removal refreshes every tag to match the shorter list.
        normalHolder.rightIcon.setTag(position);
        bindAvatar(normalHolder.header_img,bean.getIcon(),normalHolder.default_name,bean.getName());

        normalHolder.rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                // Scans from the end and removes only the index equal to the tag, so at most one
                // entry goes. With three users and tag 1, i runs 2 then 1, and index 1 is removed,
                // leaving two.
                for (int i = users.size() - 1; i >= 0; i--) {
                    if (pos == i) {
                        users.remove(i);
                    }
                }
                // Rebinds all rows so the shown positions and the stored tags match the shortened
                // list.
                notifyDataSetChanged();
                if (itemClickListener!=null) {
                    // The listener gets (0, 0) whichever row was removed, so it learns the new
                    // contents only by reading the list, for example through getUsers.
                    itemClickListener.onClick(0,0);
                }
            }
        });
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View normalView = LayoutInflater.from(context).inflate(R.layout.people_select_drag_item_layout, parent, false);
        return new NormalHolder(normalView);
    }

    public class NormalHolder extends RecyclerView.ViewHolder {


        ImageView header_img;
        TextView name_tv,codeView,phone_tv,dept_tv;
        Button rightIcon;
        TextView default_name;

        public NormalHolder(View itemView) {
            super(itemView);
            header_img =  itemView.findViewById(R.id.header_img);
            name_tv = itemView.findViewById(R.id.name_tv);
            codeView = itemView.findViewById(com.lorsavio.lib.core.R.id.codeView);
            phone_tv = itemView.findViewById(R.id.phone_tv);
            dept_tv =  itemView.findViewById(R.id.dept_tv);
            rightIcon =  itemView.findViewById(R.id.rightIcon);
            default_name =  itemView.findViewById(R.id.default_name);
        }
    }
}
