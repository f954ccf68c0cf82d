/*
 * Fills a RecyclerView with one card per ApproveToDoRow, followed by a single footer row, so the
 * footer always sits at index rows.size(). getItemViewType marks that last index as type 1.
 * onCreateViewHolder then inflates the footer layout for type 1 and a watermarked card layout for
 * every other type. onBindViewHolder fills only positions below rows.size(): the subject, the
 * promoter, the formatted dates, a state icon, the promoter avatar and up to four task-user slots.
 * Every avatar goes through bindAvatar, which tags each ImageView with the URL it expects so that
 * a Glide result arriving for an older URL is dropped. Taps on a card reach the listener stored by
 * setOnItemClickListener.
 */
package com.lorsavio.workflow.adapter;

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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.workflow.R;
import com.lorsavio.workflow.bean.ApproveToDoRow;
import com.lorsavio.workflow.bean.TaskUserBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * This is a raw RecyclerView.Adapter, so onBindViewHolder casts the holder to NormalHolder itself.
 * The footer holder is never cast, because binding skips its position.
 */
public class ApproveProcessListItemAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The list is kept by reference, not copied. It must not be null, because getItemCount,
     * getItemViewType and onBindViewHolder call rows.size() without a check.
     */
    private List<ApproveToDoRow> rows;
    private OnAdapterItemClickListener itemClickListener;

    /**
     * index is the row's position in rows, and this adapter always passes 0 as param.
     */
    public interface OnAdapterItemClickListener {
        void onClick(int index, int param);
    }

    public ApproveProcessListItemAdapter(Context ctx, List<ApproveToDoRow> data) {
        context = ctx;
        rows = data;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer. With an empty list the adapter still shows one row: the
        // footer at position 0.
        return rows.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == rows.size()) {
            // 最后一个item应该加载Footer
            return 1;
        }
        // Card positions fall through to RecyclerView's default type 0, which is not 1, so
        // onCreateViewHolder inflates the card layout for them.
        return super.getItemViewType(position);
    }


    public void setOnItemClickListener(OnAdapterItemClickListener l) {
        itemClickListener = l;
    }


    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        // The footer position has nothing to bind and is skipped.
        if (position < rows.size()) {
            NormalHolder normalHolder = (NormalHolder)holder;
            ApproveToDoRow row = rows.get(position);
            normalHolder.title.setText(row.getSubject());
            normalHolder.name.setText(row.getPromoterName() +"提交");
            String startDate = "";
            Date sDate = row.getStartDate();
            if (sDate != null) {
                // A new SimpleDateFormat is built on each bind, using the device default locale
                // and a 24-hour clock. When the date is null, only the label text is shown.
                startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(sDate);
            }
            normalHolder.start_time.setText("发起时间: " + startDate);
            String endDate = "";
            Date eDate = row.getEndDate();
            if (eDate != null) {
                endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(eDate);
            }
            normalHolder.end_time.setText("结束时间: " + endDate);

            String handle_time = "";
            Date handDate = row.getCreateDate();
            if (handDate != null) {
                // Unlike the start and end dates, the create date drops the year.
                handle_time = new SimpleDateFormat("MM-dd HH:mm:ss").format(handDate);
            }
            normalHolder.handle_time.setText(handle_time);
            String state = row.getState();
            // Created and InProgress share the in-progress icon. Any other state, including null,
            // matches no branch and sets no background here.
            if (TextUtils.equals(state, "InProgress") || TextUtils.equals(state, "Created")) {
                normalHolder.apply_status.setBackgroundResource(R.drawable.approve_inprogress_icon);
            } else if (TextUtils.equals(state,"Completed")){
                normalHolder.apply_status.setBackgroundResource(R.drawable.approve_completed_icon);
            } else if (TextUtils.equals(state, "Canceled")) {
                normalHolder.apply_status.setBackgroundResource(R.drawable.approve_canceled_icon);
            } else if (TextUtils.equals(state, "Withdraw")) {
                normalHolder.apply_status.setBackgroundResource(R.drawable.approve_withdraw_icon);
            }

            //头像
            String icon = row.getPromoterIcon();
            String name = row.getPromoterName();
            // bindAvatar also writes a short fallback text, taken from the end of the name, into
            // default_name.
            bindAvatar(normalHolder.user_avatar, icon, normalHolder.default_name, name);
            List<TaskUserBean> taskUsers = row.getTaskUserList();
            // The number of task users chooses the slots. With 1 to 4 users, that many slots are
            // filled and the rest are hidden. With more than 4, three slots are filled and the
            // fourth becomes a counter. With a null or empty list, all four slots are hidden.
            // Every slot's visibility is set on each bind because holders are reused across rows.
            if (taskUsers != null && taskUsers.size() > 0) {
                int count = taskUsers.size();
                if (count == 1) {
                    normalHolder.task_user_layout1.setVisibility(View.VISIBLE);
                    normalHolder.task_user_layout2.setVisibility(View.GONE);
                    normalHolder.task_user_layout3.setVisibility(View.GONE);
                    normalHolder.task_user_layout4.setVisibility(View.GONE);

                    TaskUserBean user1 = taskUsers.get(0);
                    bindAvatar(normalHolder.task_user_avatar_1, user1.getIconUrl(), normalHolder.task_default_name_1, user1.getEmpName());
                } else if (count == 2) {
                    normalHolder.task_user_layout1.setVisibility(View.VISIBLE);
                    normalHolder.task_user_layout2.setVisibility(View.VISIBLE);
                    normalHolder.task_user_layout3.setVisibility(View.GONE);
                    normalHolder.task_user_layout4.setVisibility(View.GONE);

                    TaskUserBean user1 = taskUsers.get(0);
                    bindAvatar(normalHolder.task_user_avatar_1, user1.getIconUrl(), normalHolder.task_default_name_1, user1.getEmpName());
                    TaskUserBean user2 = taskUsers.get(1);
                    bindAvatar(normalHolder.task_user_avatar_2, user2.getIconUrl(), normalHolder.task_default_name_2, user2.getEmpName());
                } else if (count == 3) {
                    normalHolder.task_user_layout1.setVisibility(View.VISIBLE);
                    normalHolder.task_user_layout2.setVisibility(View.VISIBLE);
                    normalHolder.task_user_layout3.setVisibility(View.VISIBLE);
                    normalHolder.task_user_layout4.setVisibility(View.GONE);

                    TaskUserBean user1 = taskUsers.get(0);
                    bindAvatar(normalHolder.task_user_avatar_1, user1.getIconUrl(), normalHolder.task_default_name_1, user1.getEmpName());
                    TaskUserBean user2 = taskUsers.get(1);
                    bindAvatar(normalHolder.task_user_avatar_2, user2.getIconUrl(), normalHolder.task_default_name_2, user2.getEmpName());
                    TaskUserBean user3 = taskUsers.get(2);
                    bindAvatar(normalHolder.task_user_avatar_3, user3.getIconUrl(), normalHolder.task_default_name_3, user3.getEmpName());
                } else if (count == 4) {
                    normalHolder.task_user_layout1.setVisibility(View.VISIBLE);
                    normalHolder.task_user_layout2.setVisibility(View.VISIBLE);
                    normalHolder.task_user_layout3.setVisibility(View.VISIBLE);
                    normalHolder.task_user_layout4.setVisibility(View.VISIBLE);

                    TaskUserBean user1 = taskUsers.get(0);
                    bindAvatar(normalHolder.task_user_avatar_1, user1.getIconUrl(), normalHolder.task_default_name_1, user1.getEmpName());
                    TaskUserBean user2 = taskUsers.get(1);
                    bindAvatar(normalHolder.task_user_avatar_2, user2.getIconUrl(), normalHolder.task_default_name_2, user2.getEmpName());
                    TaskUserBean user3 = taskUsers.get(2);
                    bindAvatar(normalHolder.task_user_avatar_3, user3.getIconUrl(), normalHolder.task_default_name_3, user3.getEmpName());
                    TaskUserBean user4 = taskUsers.get(3);
                    bindAvatar(normalHolder.task_user_avatar_4, user4.getIconUrl(), normalHolder.task_default_name_4, user4.getEmpName());
                } else {
                    normalHolder.task_user_layout1.setVisibility(View.VISIBLE);
                    normalHolder.task_user_layout2.setVisibility(View.VISIBLE);
                    normalHolder.task_user_layout3.setVisibility(View.VISIBLE);
                    normalHolder.task_user_layout4.setVisibility(View.VISIBLE);

                    TaskUserBean user1 = taskUsers.get(0);
                    bindAvatar(normalHolder.task_user_avatar_1, user1.getIconUrl(), normalHolder.task_default_name_1, user1.getEmpName());
                    TaskUserBean user2 = taskUsers.get(1);
                    bindAvatar(normalHolder.task_user_avatar_2, user2.getIconUrl(), normalHolder.task_default_name_2, user2.getEmpName());
                    TaskUserBean user3 = taskUsers.get(2);
                    bindAvatar(normalHolder.task_user_avatar_3, user3.getIconUrl(), normalHolder.task_default_name_3, user3.getEmpName());
                    // 第四个用户头像显示“剩下的数量”
                    normalHolder.task_user_avatar_4.setImageDrawable(null);
                    // Clearing the tag makes any Glide load still pending for this view fail the
                    // URL check in bindAvatar, so no stale picture is drawn over the counter.
                    normalHolder.task_user_avatar_4.setTag(R.id.imageloader_uri, null);
                    // For example, 7 task users show the first three avatars and "+4" in the
                    // fourth slot.
                    normalHolder.task_default_name_4.setText("+" + (count - 3));
                }
            } else {
                normalHolder.task_user_layout1.setVisibility(View.GONE);
                normalHolder.task_user_layout2.setVisibility(View.GONE);
                normalHolder.task_user_layout3.setVisibility(View.GONE);
                normalHolder.task_user_layout4.setVisibility(View.GONE);
            }

            // A new listener is set on every bind, replacing the one left by the holder's previous
            // row. It reports the position captured at the time of this bind.
            normalHolder.main_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(position,  0);
                    }

                }
            });
        }
    }


    /**
     * Clears the image first, so a reused view shows no picture from its previous row while a load
     * is pending. With a URL, the view is tagged with that URL and Glide loads a circle-cropped
     * drawable into a SimpleTarget. The callback sets the image only if the tag still equals that
     * URL, which drops any result that arrives after the view was bound to another row. Without a
     * URL, the tag takes the name instead, so older pending loads also fail the check and the
     * image stays empty.
     */
    private void bindAvatar(ImageView avatarView, String avatarUrl,
                            TextView nameView, String name) {
        avatarView.setImageDrawable(null);
        if (!TextUtils.isEmpty(avatarUrl)) {
            avatarView.setTag(R.id.imageloader_uri, avatarUrl);
            RequestBuilder<Drawable> glideRequest = Glide.with(context).load(avatarUrl);
            glideRequest.apply(RequestOptions.bitmapTransform(new CircleCrop()));
            glideRequest.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull @NotNull Drawable resource, @Nullable @org.jetbrains.annotations.Nullable Transition<? super Drawable> transition) {
                    String view_uri = (String)avatarView.getTag(R.id.imageloader_uri);
                    if (TextUtils.equals(avatarUrl, view_uri)) {
                        avatarView.setImageDrawable(resource);
                    }
                }
            });

        } else {
            avatarView.setTag(R.id.imageloader_uri, name);
        }

        // 设置默认名
        if (TextUtils.isEmpty(name)) {
            // A null or empty name shows "#".
            nameView.setText("#");
        } else {
            // A name longer than two characters keeps only its last two, so "ABCDE" shows "DE".
            // Names of one or two characters are shown whole.
            int len = name.length();
            if (len > 2) {
                nameView.setText(name.substring(len - 2, len));
            } else {
                nameView.setText(name);
            }
        }
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {

        if (viewType == 1) {
            // Passing parent with attachToRoot false gives the footer correct layout params
            // without adding it to the RecyclerView, which attaches it itself.
            View footView = LayoutInflater.from(context).inflate(R.layout.approve_process_item_footview_layout, parent, false);
            return new FootViewHolder(footView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.approve_process_list_item_layout, parent, false);
            // The watermark is applied once per created holder, not on each bind, so reused cards
            // keep it.
            WatermarkUtil.applyPlainWatermark(context, itemView.findViewById(R.id.main_layout), 0);
            return new NormalHolder(itemView);
        }
    }

    /**
     * Looks up every child view once at creation, so binding only sets values. The
     * task_user_layout, task_user_avatar and task_default_name fields with the same number form
     * one of the four task-user slots.
     */
    public class NormalHolder extends RecyclerView.ViewHolder {

        View main_layout;
        ImageView user_avatar;
        TextView default_name;
        TextView title;
        TextView start_time;
        TextView end_time;
        TextView name;
        ImageView apply_status;
        TextView handle_time;

        View task_user_layout1;
        View task_user_layout2;
        View task_user_layout3;
        View task_user_layout4;
        ImageView task_user_avatar_1;
        ImageView task_user_avatar_2;
        ImageView task_user_avatar_3;
        ImageView task_user_avatar_4;
        TextView task_default_name_1;
        TextView task_default_name_2;
        TextView task_default_name_3;
        TextView task_default_name_4;


        public NormalHolder(View itemView) {
            super(itemView);
            main_layout = itemView.findViewById(R.id.main_layout);
            user_avatar = itemView.findViewById(R.id.user_avatar);
            default_name = itemView.findViewById(R.id.default_name);
            title = itemView.findViewById(R.id.title);
            start_time = itemView.findViewById(R.id.start_time);
            end_time = itemView.findViewById(R.id.end_time);
            name = (TextView) itemView.findViewById(R.id.name);
            apply_status = itemView.findViewById(R.id.apply_status);
            handle_time = (TextView) itemView.findViewById(R.id.handle_time);

            task_user_layout1 = itemView.findViewById(R.id.task_user_layout1);
            task_user_layout2 = itemView.findViewById(R.id.task_user_layout2);
            task_user_layout3 = itemView.findViewById(R.id.task_user_layout3);
            task_user_layout4 = itemView.findViewById(R.id.task_user_layout4);

            task_user_avatar_1= itemView.findViewById(R.id.task_user_avatar_1);
            task_user_avatar_2 = itemView.findViewById(R.id.task_user_avatar_2);
            task_user_avatar_3 = itemView.findViewById(R.id.task_user_avatar_3);
            task_user_avatar_4 = itemView.findViewById(R.id.task_user_avatar_4);

            task_default_name_1 = itemView.findViewById(R.id.task_default_name_1);
            task_default_name_2 = itemView.findViewById(R.id.task_default_name_2);
            task_default_name_3 = itemView.findViewById(R.id.task_default_name_3);
            task_default_name_4 = itemView.findViewById(R.id.task_default_name_4);
        }
    }


    /**
     * The footer has no fields and nothing is bound to it, so what it shows comes entirely from
     * its layout.
     */
    public class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }
}
