/*
 * Backs a list of stores in which the user taps rows to select or unselect them. The selection
 * lives in selectedStores, keyed by store guid. getView, the click listener it installs, and the
 * add and get methods all share that map, so stores passed to addSelectedStores show as selected
 * once their rows are drawn. A selected row shows its select view disabled; an unselected row
 * shows it enabled.
 */
package com.lorsavio.yum.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.view.StoreItemView;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.YumStoreInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class YumPlanSelectAdapter extends BaseAdapter {


    private Activity activity;

    private List<YumStoreInfo> storeList;
    private int listLimit;

    /**
     * Insertion order is kept, so getSelectedStores returns stores in the order they were first
     * selected. Putting an existing guid again replaces the entry without moving it.
     */
    private LinkedHashMap<String, YumStoreInfo> selectedStores = new LinkedHashMap<>();

    public YumPlanSelectAdapter(Activity activity, List<YumStoreInfo> storeList) {
        this.activity=activity;
        this.storeList = storeList;
        // Read once at construction, with 2000 as the default, and passed to every row's
        // setStoreInfo call.
        listLimit = DbEditor.INSTANCE.getInt("bf_list_limit",2000);
    }

    @Override
    public YumStoreInfo getItem(int position) {
        return storeList.get(position);
    }

    /**
     * Builds a new list on each call, so callers can change it without touching the selection. The
     * list is empty when nothing is selected.
     */
    public List<YumStoreInfo> getSelectedStores(){
        List<YumStoreInfo> stores = new ArrayList<>();
        if(selectedStores!=null&&selectedStores.size()>0){
            for (String guid:selectedStores.keySet()){
                stores.add(selectedStores.get(guid));
            }
        }
      return stores;
    }

    /**
     * Null or empty input is ignored.
     */
    public void addSelectedStores(List<YumStoreInfo>  stores){
        if(stores!=null&&stores.size()>0){
            for (YumStoreInfo info:stores){
                selectedStores.put(info.getGuid(),info);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return storeList == null ? 0 : storeList.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycled rows carry their ViewHolder in the view tag, so findViewById only runs when a
        // row is first inflated.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_outplan_store, null);
            holder.storeItemView = view.findViewById(R.id.panel_storeitem);
            holder.selectView = holder.storeItemView.findViewById(R.id.out_store_selected);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        YumStoreInfo item = storeList.get(position);
        holder.storeItemView.setStateViewVisbile(false);
        holder.storeItemView.setDistanceViewVisbile(false);
        holder.storeItemView.setStoreInfo(activity, item,listLimit,item.getState_check());
        holder.storeItemView.setSelectedViewVisible(true);
        // The enabled state is set in both branches because a recycled row may still show the
        // previous item's state.
        if(selectedStores.containsKey(item.getGuid())){
            holder.selectView.setEnabled(false);
        }else{
            holder.selectView.setEnabled(true);
        }


        // holder is reassigned above, so the anonymous listener captures this unchanging copy
        // instead. The listener is replaced on every bind, so it always toggles the item the row
        // now shows.
        ViewHolder holder1 = holder;
        holder.storeItemView.setListener(new StoreItemView.OnItemClickListener() {
            @Override
            public void onClick() {
                if(selectedStores.containsKey(item.getGuid())){
                    selectedStores.remove(item.getGuid());
                    holder1.selectView.setEnabled(true);
                }else{
                    selectedStores.put(item.getGuid(),item);
                    holder1.selectView.setEnabled(false);
                }
            }
        });

        return view;
    }

    class ViewHolder {
        TextView selectView;
        StoreItemView storeItemView;
    }

}
