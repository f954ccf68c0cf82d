/*
 * Binds a list of direct subordinates to rows showing name, employee code, mobile, department with
 * role, and an avatar. Callers supply data through setData and trigger the refresh themselves. A
 * row tap reports the position and the person to the listener. Avatars load through Glide with a
 * circle crop, and a tag on the ImageView holding the requested URL stops a late image from
 * landing on a row rebound to someone else. A text fallback from the name is always set.
 */
package com.lorsavio.yum.adapter;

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
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.attendance.DirectSubordinateResponse;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AttendanceSelectPersonItemAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Null until setData is called, and getItemCount reads its size, so data must be set before
     * the RecyclerView asks for the item count.
     */
    private List<DirectSubordinateResponse> list;

    public AttendanceSelectPersonItemAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(AttendanceSelectPersonItemAdapter.OnAdapterItemClickListener listener) {
        this.listener = listener;
    }

    private AttendanceSelectPersonItemAdapter.OnAdapterItemClickListener listener;

    /**
     * Replaces the reference without notifying the adapter; the caller must trigger the refresh.
     */
    public void setData(List<DirectSubordinateResponse> list) {
        this.list = list;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, final int position) {
        DirectSubordinateResponse bean = list.get(position);
        NormalHolder normalHolder = (NormalHolder) holder;
        String name = bean.getName();
        normalHolder.nameView.setText(name);
        normalHolder.codeView.setText(bean.getEmpCode());
        normalHolder.mobileView.setText(bean.getMobile());
        // The two parts are joined as "dept | role", and string concatenation renders a null part
        // as the text null.
        normalHolder.positionView.setText(bean.getDeptName() + " | " + bean.getRoleName());
        bindAvatar(normalHolder.imageView, bean.getIcon(), normalHolder.default_name, name);
        // position is captured at bind time, and the person is read from list again when the click
        // happens.
        normalHolder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position, list.get(position));
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View headView = LayoutInflater.from(context).inflate(R.layout.attendance_select_person_item_layout, parent, false);
        return new NormalHolder(headView);
    }

    public class NormalHolder extends RecyclerView.ViewHolder {
        TextView tvHeader;
        ImageView imageView;
        TextView nameView;
        TextView codeView;
        TextView positionView;
        TextView mobileView;
        View main_layout;
        TextView default_name;

        public NormalHolder(View view) {
            super(view);
            tvHeader = view.findViewById(R.id.header);
            imageView = view.findViewById(R.id.user_avatar);
            default_name= view.findViewById(R.id.default_name);
            nameView = view.findViewById(R.id.name);
            // This id comes from the core library's resource class rather than this module's R.
            codeView = view.findViewById(com.lorsavio.lib.core.R.id.codeView);
            positionView = view.findViewById(R.id.deptView);
            mobileView = view.findViewById(R.id.roleName);
            main_layout = view.findViewById(R.id.main_layout);
        }
    }

    public interface OnAdapterItemClickListener {
        void onClick(int position, DirectSubordinateResponse person);
    }

    /**
     * Clears the old drawable first so a recycled row does not keep showing the previous person's
     * avatar while the new one loads.
     */
    private void bindAvatar(ImageView imageView, String imageUrl, TextView default_name, String name) {
        imageView.setImageDrawable(null);

        if (!TextUtils.isEmpty(imageUrl)) {
            // The URL is stored as a tag before the asynchronous load. onResourceReady applies the
            // image only if the tag still equals this URL, because the view may have been rebound
            // in the meantime.
            imageView.setTag(R.id.imageloader_uri, imageUrl);
            RequestBuilder<Drawable> rb = Glide.with(context).load(imageUrl);
            rb.apply(RequestOptions.bitmapTransform(new CircleCrop()));
            rb.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull @NotNull Drawable resource, @Nullable @org.jetbrains.annotations.Nullable Transition<? super Drawable> transition) {
                    String uri = (String) imageView.getTag(R.id.imageloader_uri);
                    if(TextUtils.equals(imageUrl, uri)) {
                        imageView.setImageDrawable(resource);
                    }
                }
            });
        }else{
            // Without a URL the tag is set to the name. This overwrites any earlier URL, so a
            // pending load for that URL is ignored when it finishes.
            imageView.setTag(R.id.imageloader_uri, name);
        }
        // The fallback text is the last two characters of the name, or the whole name when it has
        // two or fewer; "abcd" shows "cd", "ab" stays "ab", and a null or empty name shows "#".
        if(TextUtils.isEmpty(name)){
            default_name.setText("#");
        }else{
            int len = name.length();
            if(len>2){
                default_name.setText(name.substring(len-2,len));
            }else{
                default_name.setText(name);
            }
        }
    }
}
