/*
 * Lists people from attendance detail records. Each row shows a name, an org and post line, and a
 * round avatar with a short text fallback. onBindViewHolder reads one record per position and
 * passes the icon URL and the name to loadAvatarAndName. That method starts a circle-cropped Glide
 * load and tags the avatar view with a key, so a late result is shown only if the view still
 * belongs to that URL. The fallback label is set on every bind, whether or not an icon URL exists.
 */
package com.lorsavio.yum.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.attendance.AttendanceDetailItemResp;

import java.util.List;

import org.jetbrains.annotations.NotNull;

    public class LeavePersonDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private List<AttendanceDetailItemResp> items;



        /**
         * Fills headView and defaultNameView for one record. The image is cleared first, so a
         * reused row does not flash the previous person's picture while loading.
         */
        private void loadAvatarAndName(final ImageView headView, final String headUrl,
                                       TextView defaultNameView, String name) {
            headView.setImageDrawable(null);
            if (!TextUtils.isEmpty(headUrl)) {
                headView.setTag(R.id.imageloader_uri, headUrl);
                RequestBuilder<Drawable> requestBuilder =Glide.with(context).load(headUrl);
                requestBuilder.apply(RequestOptions.bitmapTransform(new CircleCrop()));
                requestBuilder.into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull @NotNull Drawable resource,
                                                @Nullable @org.jetbrains.annotations.Nullable Transition<? super Drawable> transition) {
                        // Compares against the tag read now, not at request time. If the row has
                        // since been rebound to another URL, the result is discarded.
                        String currentUrl = (String) headView.getTag(R.id.imageloader_uri);
                        if (TextUtils.equals(headUrl, currentUrl)) {
                            headView.setImageDrawable(resource);
                        }
                    }
                });

            } else {
                // With no URL, the tag becomes the name. This replaces any earlier URL, so a
                // pending load for a previous binding is dropped.
                headView.setTag(R.id.imageloader_uri, name);
            }

            //无头像时显示姓名的后两个字
            if (TextUtils.isEmpty(name)) {
                defaultNameView.setText("#");
            } else {
                int len = name.length();
                // Example: a four-character name "ABCD" gives "CD". Names of one or two characters
                // are shown whole.
                if (len > 2) {
                    defaultNameView.setText(name.substring(len - 2, len));
                } else {
                    defaultNameView.setText(name);
                }
            }
        }



        public LeavePersonDetailsAdapter(Context c, List<AttendanceDetailItemResp> list){
            this.context = c;
            this.items = list;

        }

        @Override
        public int getItemCount() {
            // The list must be non-null; there is one row per record, with no header or footer.
            return items.size();
        }


        public interface OnAdapterItemClickListener {

            public void onClick(int position, int type);

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

            final LeavePersonDetailsAdapter.NormalHolder nh = (LeavePersonDetailsAdapter.NormalHolder)holder;
            AttendanceDetailItemResp t = items.get(position);
            nh.name.setText(t.getName());
            // Joined as org + " | " + post. A null part appears as the text "null" through string
            // concatenation.
            nh.deptView.setText(t.getOrg() + " | " + t.getPostName());
            loadAvatarAndName(nh.user_avatar, t.getIcon(), nh.default_name, t.getName());

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_leave_details_list,parent,false);
            return new LeavePersonDetailsAdapter.NormalHolder(view);
        }


        /**
         * Holds the row's child views; the avatar is found under the header_img id.
         */
        public class NormalHolder extends RecyclerView.ViewHolder {

            View main_layout;

            ImageView user_avatar;

            TextView default_name;
            TextView name;
            TextView deptView;
            LinearLayout status_view;



            public NormalHolder(View root){
                super(root);
                main_layout = root.findViewById(R.id.main_layout);
                user_avatar = root.findViewById(R.id.header_img);
                default_name = root.findViewById(R.id.default_name);
                deptView = root.findViewById(R.id.deptView);
                name = root.findViewById(R.id.name);
                status_view = root.findViewById(R.id.status_view);

            }
        }


    }
