/*
 * Shows a vertical, divider-separated list of address book entries, each row with a name and a
 * query button. The view owns one backing list that the adapter also reads, so setItems refills
 * that list in place and then notifies the adapter. Whether a row's query button appears depends
 * on the row's level and on four flags set through setQueryBtnVisibility. Row taps and query
 * button taps go to the single OnItemClickListener, if one is set, with the entry and its
 * position.
 */
package com.lorsavio.yum.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.YumAddressBookItemInfo;
import com.lorsavio.yum.bean.YumAddressBookLevel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class YumDeptListView extends RecyclerView {
    private Context context;
    /**
     * Shared by reference with the adapter created in initLayout. It is only cleared and refilled,
     * never reassigned, so the adapter keeps seeing the current entries.
     */
    private List<YumAddressBookItemInfo> items=new ArrayList<>();
    private CommonAdapter<YumAddressBookItemInfo> adapter;
    /**
     * All four flags start false, so no query button shows until setQueryBtnVisibility sets them.
     */
    private boolean showPerformanceCenterQueryBtn,showLowLevelQueryBtn,showMiddleLevelQueryBtn,showOtherQueryBtn;
    public YumDeptListView(Context context) {
        this(context,null);
    }

    public YumDeptListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public YumDeptListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initLayout();
    }

    /**
     * Called once from the constructor. The adapter must exist before setItems runs, because
     * setItems notifies it.
     */
    private void initLayout() {
        setLayoutManager(new LinearLayoutManager(context,VERTICAL,false));
        addItemDecoration(new DividerItemDecoration(context, VERTICAL));
        adapter=new CommonAdapter<YumAddressBookItemInfo>(context,R.layout.yum_recycle_item_dept,items) {
            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, YumAddressBookItemInfo data, int position) {
                TextView deptView=holder.getView(R.id.deptView);
                TextView queryBtn=holder.getView(com.vivojsft.vmail.R.id.queryBtn);
                // MiddleLevelEmp, LowLevelEmp and PerformanceCenter rows each use their own flag,
                // and every other level falls to the final branch. Each branch sets VISIBLE or
                // GONE explicitly, so a recycled row never keeps the previous row's button state.
                YumAddressBookLevel level=data.getLevel();
                deptView.setText(data.getName());
                if (level ==YumAddressBookLevel.MiddleLevelEmp){
                    if (showMiddleLevelQueryBtn){
                        queryBtn.setVisibility(VISIBLE);
                    }else{
                        queryBtn.setVisibility(GONE);
                    }
                }else if (level ==YumAddressBookLevel.LowLevelEmp){
                    if (showLowLevelQueryBtn){
                        queryBtn.setVisibility(VISIBLE);
                    }else{
                        queryBtn.setVisibility(GONE);
                    }
                }else if (level ==YumAddressBookLevel.PerformanceCenter){
                    if (showPerformanceCenterQueryBtn){
                        queryBtn.setVisibility(VISIBLE);
                    }else{
                        queryBtn.setVisibility(GONE);
                    }
                }else{
                    // other levels show the button unless they are an area
                    if (showOtherQueryBtn&&level!= YumAddressBookLevel.Area){
                        queryBtn.setVisibility(VISIBLE);
                    }else{
                        queryBtn.setVisibility(GONE);
                    }
                }
                // Both listeners are set again on every bind and replace the ones from the row's
                // previous data, so clicks report the entry and position bound now.
                queryBtn.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        if (listener!=null){
                            listener.onQueryBtnClick(data,position);
                        }
                    }
                });
                holder.getConvertView().setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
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
     * A null list just empties the view, since only the clear and notify steps run.
     */
    public void setItems(List<YumAddressBookItemInfo> items) {
        this.items.clear();
        if (items!=null){
            this.items.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Only stores the flags and does not notify the adapter, so rows already bound keep their
     * buttons until the next rebind. Calling this before setItems makes the first bind use the new
     * flags.
     */
    public void setQueryBtnVisibility(boolean showOtherQueryBtn,boolean showPerformanceCenterQueryBtn,boolean showMiddleLevelQueryBtn,boolean showLowLevelQueryBtn){
        this.showOtherQueryBtn=showOtherQueryBtn;
        this.showPerformanceCenterQueryBtn=showPerformanceCenterQueryBtn;
        this.showMiddleLevelQueryBtn=showMiddleLevelQueryBtn;
        this.showLowLevelQueryBtn=showLowLevelQueryBtn;
    }

    /**
     * Null by default. While it is null, both row taps and query button taps are ignored.
     */
    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(YumAddressBookItemInfo info, int position);
        void onQueryBtnClick(YumAddressBookItemInfo info, int position);
    }
}
