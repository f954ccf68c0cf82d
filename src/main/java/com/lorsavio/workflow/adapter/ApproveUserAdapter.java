/*
 * Feeds a BaseAdapter-backed widget a list of IMUser cells, which may end with an extra add cell.
 * getCount adds that slot only while fewer than maxCount users are held. getView fills user cells
 * with a name, a visible delete button and an avatar, and fills the extra cell with an add icon.
 * mode is fixed at construction and picks the arrow drawable for each newly inflated cell, and the
 * arrow is hidden on the last cell. setUsers only swaps the list reference, so the owner must call
 * notifyDataSetChanged to redraw.
 */
package com.lorsavio.workflow.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.workflow.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApproveUserAdapter extends BaseAdapter {
    private Context context;
    private List<IMUser> users;
    private int mode = 0;
    /**
     * This is the user count at which the add cell stops being offered. The constructor always
     * overrides it.
     */
    private int maxCount = 8;

    public ApproveUserAdapter(Context ctx, int m, int maxShowCount) {
        context = ctx;
        mode = m;
        maxCount = maxShowCount;
    }

    /**
     * Clears the image and writes the fallback name text before any load starts. It then tags the
     * view with the URL, or with the name when there is no URL, so a Glide result is drawn only if
     * the tag still matches.
     */
    private void bindAvatar(ImageView avatarView, String avatarUrl, TextView nameView, String name) {
        avatarView.setImageDrawable(null);


        // 设置默认名
        if (TextUtils.isEmpty(name)) {
            nameView.setText("#");
        } else {
            // The trimmed name is measured and cut, so trailing spaces do not count: "ABCDE "
            // shows "DE".
            String trimmedName = name.trim();
            int len = trimmedName.length();
            if (len > 2) {
                nameView.setText(trimmedName.substring(len - 2, len));
            } else {
                nameView.setText(name);
            }
        }

        if (!TextUtils.isEmpty(avatarUrl)) {
            avatarView.setTag(R.id.imageloader_uri, avatarUrl);
            RequestBuilder<Drawable> glideRequest = Glide.with(context).load(avatarUrl);
            glideRequest.apply(RequestOptions.bitmapTransform(new CircleCrop()));
            glideRequest.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull @NotNull Drawable resource, @Nullable @org.jetbrains.annotations.Nullable Transition<? super Drawable> transition) {
                    String view_uri = (String)avatarView.getTag(R.id.imageloader_uri);
                    // Drops the result when the view has since been rebound to another user or to
                    // the add cell.
                    if (TextUtils.equals(avatarUrl, view_uri)) {
                        avatarView.setImageDrawable(resource);
                    }
                }
            });
        } else {
            // Tagging with the name invalidates any load still pending for an older URL on this
            // view.
            avatarView.setTag(R.id.imageloader_uri, name);
        }

    }
    public void setUsers(List<IMUser> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        if (users == null) {
            return 1;
        } else {
            // For example, with maxCount 8, five users give six cells with the add cell last.
            // Eight or more users give exactly users.size() cells and no add cell. Null users give
            // one cell, the add cell.
            if (users.size() < maxCount) {
                return users.size() + 1;
            } else {
                return users.size();
            }
        }
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are inflated only when the widget has none to reuse, and the holder rides on the
        // view's tag. The arrow drawable is set only here, which works because mode never changes
        // after construction.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.approve_user_item_layout, null);
            holder.user_avatar = convertView.findViewById(R.id.user_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.default_name = convertView.findViewById(R.id.default_name);
            holder.right_arrow = convertView.findViewById(R.id.right_arrow);
            holder.deleteBtn = convertView.findViewById(R.id.deleteBtn);
            if (mode == 0) {
                holder.right_arrow.setImageResource(R.drawable.approve_user_right_arrow);
            } else {
                holder.right_arrow.setImageResource(R.drawable.approve_user_right_arrow_1);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any position past the end of users, or every position when users is null, is the add
        // cell.
        if (users != null && position < users.size()) {
            IMUser user = users.get(position);
            holder.name.setText(user.getName());
            holder.name.setTextColor(context.getResources().getColor(R.color.approve_user_name));
            holder.deleteBtn.setVisibility(View.VISIBLE);

            holder.default_name.setVisibility(View.VISIBLE);
            bindAvatar(holder.user_avatar, user.getIcon(), holder.default_name, user.getName());
        } else {
            holder.name.setText("添加");
            holder.name.setTextColor(context.getResources().getColor(R.color.approve_user_add));
            holder.deleteBtn.setVisibility(View.GONE);
            holder.default_name.setVisibility(View.GONE);

            // The "-1" tag makes any Glide load still pending on this view fail the URL check, so
            // it cannot replace the add icon.
            holder.user_avatar.setTag(R.id.imageloader_uri, "-1");
            holder.user_avatar.setImageResource(R.drawable.approve_user_gridview_add);
        }

        // The last cell by count is the add cell when one is present, otherwise the last user.
        if (position == getCount() - 1) {
            // 最后一个
            holder.right_arrow.setVisibility(View.GONE);
        } else {
            holder.right_arrow.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    class ViewHolder {
        ImageView user_avatar;
        TextView default_name;
        TextView name;
        ImageView right_arrow;
        ImageView deleteBtn;
    }

    public interface OnAdapterItemClickListener {
        void onClick(int index, int param);
    }
}
