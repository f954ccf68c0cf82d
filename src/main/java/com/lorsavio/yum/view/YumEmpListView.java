/*
 * Shows a vertical list of employees, each row with an avatar, the name, the main post name and
 * the mobile number. setItems replaces the contents of the list the adapter reads and notifies it.
 * Row taps go to the OnItemClickListener with the employee and its position.
 */
package com.lorsavio.yum.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.lib.component.view.CheckableImageView;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.YumEmpInfo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class YumEmpListView extends RecyclerView {
    private Context context;
    private List<YumEmpInfo> items=new ArrayList<>();
    private CommonAdapter<YumEmpInfo> adapter;
    public YumEmpListView(Context context) {
        this(context,null);
    }

    public YumEmpListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public YumEmpListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initLayout();
    }

    private void initLayout() {
        setLayoutManager(new LinearLayoutManager(context, VERTICAL,false));
        // Reuses the user_select_fragment_item row layout. The lookups below pair each id with the
        // field it displays as written, so the phone id shows the post name and the roleName id
        // shows the mobile number.
        adapter=new CommonAdapter<YumEmpInfo>(context, R.layout.user_select_fragment_item,items) {
            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, YumEmpInfo data, int position) {
                CommonImageView logoView=holder.getView(R.id.image);
                TextView nameView=holder.getView(R.id.name);
                TextView deptView=holder.getView(R.id.phone);
                TextView phoneView=holder.getView(R.id.roleName);
                CheckableImageView checkBox=holder.getView(R.id.checkbox);
                String name=data.getEmpName();
                String phone=data.getMobile();
                String deptName=data.getMainPostName();
                nameView.setText(name);
                phoneView.setText(phone);
                deptView.setText(deptName);
                logoView.setPhone(phone);
                logoView.setCircularImage(true);
                // Avatar text is "#" for a null or empty name, the whole name when it has one
                // character, and otherwise only its last character. For example, a five-character
                // name gives the character at index 4.
                if (TextUtils.isEmpty(name)){
                    logoView.setText("#");
                }else{
                    int len=name.length();
                    if (len>1){
                        //取最后一个字
                        String logoWord=name.substring(len-1,len);
                        logoView.setText(logoWord);
                    }else{
                        logoView.setText(name);
                    }
                }
                logoView.loadUrl(null);
                // Set again on each bind so a recycled row reports its current employee and
                // position.
                holder.getConvertView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener!=null){
                            listener.onItemClick(data,position);
                        }
                    }
                });
            }
        };
        setAdapter(adapter);
    }

    /**
     * The argument must not be null, because addAll throws a NullPointerException on null. Entries
     * are copied into the owned list, so later adds or removes on the argument do not reach the
     * view.
     */
    public void setItems(List<YumEmpInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Null until setListener is called. Taps are ignored while it is null.
     */
    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(YumEmpInfo info, int position);
    }
}
