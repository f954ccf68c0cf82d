/*
 * Shows a horizontal breadcrumb path of address book entries. The first entry is tinted one color
 * and the rest another, and every entry except the last is followed by a separator icon. pushItem
 * appends a level and scrolls to it, while tapping an earlier entry or calling goBack cuts the
 * path after that entry and reports the entry to the listener. setFirstData keeps a Default-level
 * root entry at index 0. All methods work on one list shared with the adapter and call
 * notifyDataSetChanged after changing it.
 */
package com.lorsavio.yum.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.YumAddressBookItemInfo;
import com.lorsavio.yum.bean.YumAddressBookLevel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class YumDeptTabView extends RecyclerView {
    private Context context;
    private List<YumAddressBookItemInfo> items=new ArrayList<>();
    private CommonAdapter<YumAddressBookItemInfo> adapter;
    private int firstItemColor,otherItemColor;
    public YumDeptTabView(Context context) {
        this(context,null);
    }

    public YumDeptTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public YumDeptTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initLayout();
    }

    /**
     * Drops every entry after position and reports the entry at position. For example, with 4
     * entries, position 1 clears indices 2 and 3, leaving 2 entries, and the listener gets entry
     * 1. The last position and any out-of-range value do nothing, so tapping the current tail
     * fires no callback.
     */
    private void popToPosition(int position){
        int itemCount=items.size();
        if (position<itemCount-1&&position>=0){
            items.subList(position+1,itemCount).clear();
            adapter.notifyDataSetChanged();
            if (listener!=null){
                YumAddressBookItemInfo item=items.get(position);
                listener.onItemClick(item, position);
            }
        }
    }
    private void initLayout(){
        setLayoutManager(new LinearLayoutManager(context,HORIZONTAL,false));

        // Both colors are resolved once here rather than on each bind.
        firstItemColor=getResources().getColor(R.color.text_blue);
        otherItemColor=getResources().getColor(R.color.text_black);

        adapter=new CommonAdapter<YumAddressBookItemInfo>(context,R.layout.yum_recycle_item_dept_tab,items) {
            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, YumAddressBookItemInfo info, int position) {
                TextView deptView=holder.getView(R.id.deptView);
                View iconView=holder.getView(R.id.iconView);
                deptView.setText(info.getName());
                if (position==0){
                    deptView.setTextColor(firstItemColor);
                }else{
                    deptView.setTextColor(otherItemColor);
                }
                // Hides the separator after the tail. Adding or removing entries changes which row
                // is last, so every change notifies the whole data set and this check runs again.
                if (position== items.size()-1){
                    iconView.setVisibility(GONE);
                }else{
                    iconView.setVisibility(VISIBLE);
                }
                holder.getConvertView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popToPosition(position);
                    }
                });

            }
        };
        setAdapter(adapter);
    }

    /**
     * Scrolls so the newly added, deepest level is in view.
     */
    public void pushItem(YumAddressBookItemInfo item){
        items.add(item);
        adapter.notifyDataSetChanged();
        scrollToPosition(items.size()-1);
    }

    /**
     * Pops to the second-to-last entry. For example, 3 entries give position 1, which leaves 2
     * entries and fires the listener. With 0 or 1 entries it returns false and nothing changes.
     */
    public boolean goBack(){
        int position=items.size()-1-1;
        if (position>=0){
            popToPosition(position);
            return true;
        }
        return false;
    }
    /**
     * 把第一个数据设为指定名称
     * @param name
     */
    public void setFirstData(String name){
        // If index 0 already has the Default level, it is renamed. Otherwise a new Default entry
        // is inserted ahead of the rest. Repeated calls therefore never stack more than one root.
        if (items.isEmpty()){
            YumAddressBookItemInfo info=new YumAddressBookItemInfo();
            info.setName(name);
            info.setLevel(YumAddressBookLevel.Default);
            items.add(info);
        }else {
            YumAddressBookItemInfo info=items.get(0);
            if (info.getLevel()==YumAddressBookLevel.Default){
                info.setName(name);
            }else{
                YumAddressBookItemInfo itemInfo=new YumAddressBookItemInfo();
                itemInfo.setName(name);
                itemInfo.setLevel(YumAddressBookLevel.Default);
                items.add(0,itemInfo);
            }
        }

        adapter.notifyDataSetChanged();
    }

    ///////////////////监听//////////////
    private OnItemClickListener listener;

    /**
     * With no listener set, taps still cut the path but report nothing.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(YumAddressBookItemInfo info, int position);
    }
}
