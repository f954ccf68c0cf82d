/*
 * Shows a searchable list of users for single or multiple selection; each user is a map with name,
 * mobile, role_name and icon. setItems fills both the full list and the displayed list, and the
 * search box rebuilds the displayed list by matching on name. In multi-select mode a tap toggles
 * the user's mobile in selectedMap and a checkbox mirrors it. In single-select mode the tap goes
 * to the OnItemClickListener. multiSelect and showRoleName are read when row views are inflated,
 * so they should be set before the list is shown.
 */
package com.lorsavio.lib.component.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.R;
import com.lorsavio.lib.component.view.CheckableImageView;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.tool.util.ImageHelper;
import com.lorsavio.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserSelectFragment extends Fragment {
    private ListView listView;
    /**
     * allItems holds every user and displayItems holds the filtered subset the adapter shows. Both
     * hold the same map objects, so flags written on an item show in both lists.
     */
    private List<Map<String, String>> allItems=new ArrayList<Map<String, String>>();
    private List<Map<String, String>> displayItems=new ArrayList<Map<String, String>>();
    /**
     * Maps mobile to name. Two users with the same mobile count as one selection.
     */
    private HashMap<String,String> selectedMap=new HashMap<String, String>();
    private boolean multiSelect;
    private String imageBaseUrl;
    private String tenantId;
    private MyAdapter adapter;
    private OnItemClickListener itemClickListener;
    private boolean showRoleName;

    public HashMap<String, String> getSelectedMap() {
        return selectedMap;
    }
    public boolean isSelectionEmpty(){
        return selectedMap.isEmpty();
    }
    /**
     * The lists are copied but the maps are shared with the caller. The adapter is refreshed only
     * once it exists.
     */
    public void setItems(List<Map<String,String>> items){
        displayItems.clear();
        allItems.clear();
        allItems.addAll(items);
        displayItems.addAll(items);
        if(adapter!=null) {
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Merges the given entries in, so a mobile already present takes the new name.
     */
    public void addSelected(HashMap<String,String> selectedMap){
        if(selectedMap==null) return;
        this.selectedMap.putAll(selectedMap);
    }
    public void setMultiSelect(boolean multiSelect){
        this.multiSelect=multiSelect;
    }
    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }
    public void setShowRoleName(boolean showRoleName) {
        this.showRoleName=showRoleName;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_select_fragment,null);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageBaseUrl=ImageHelper.getImageCacheBaseUrl();
        // Read with an empty default and used when building relative icon URLs.
        tenantId= DbEditor.INSTANCE.getString("tenantId","");
        SearchLayoutView searchLayoutView= getView().findViewById(R.id.search_layout);
        ImageView emptyView= getView().findViewById(R.id.panel_emptyview);
        listView= getView().findViewById(R.id.panel_listview);
        searchLayoutView.setVisibility(View.VISIBLE);
        searchLayoutView.setHint("名称检索");
        listView.setEmptyView(emptyView);

        searchLayoutView.setOnSearchListener(new SearchLayoutView.OnSearchListener() {
            @Override
            public void onSearch(String searchStr) {
                // Matching is a case-sensitive substring test, so the search "三" keeps a user
                // named "张三". An empty search restores every user, and users with no name never
                // match a non-empty search.
                displayItems.clear();
                if(TextUtils.isEmpty(searchStr)){
                    displayItems.addAll(allItems);
                }
                else{
                    for(Map<String,String> item:allItems){
                        String name=item.get("name");
                        if(!TextUtils.isEmpty(name) && name.contains(searchStr)){
                            displayItems.add(item);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes the filtered displayItems, not allItems.
                Map<String, String> item = displayItems.get(position);
                if (multiSelect) {
                    String name = item.get("name");
                    String mobile = item.get("mobile");
                    // The tap toggles selection. Tapping an unselected user adds mobile→name and
                    // sets "{selected}" to "true", and tapping again removes the entry and sets
                    // "false". The checkbox itself is drawn from selectedMap.
                    if (selectedMap.containsKey(mobile)) {
                        selectedMap.remove(mobile);
                        item.put("{selected}", "false");
                    } else {
                        selectedMap.put(mobile, name);
                        item.put("{selected}", "true");
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    if (itemClickListener != null) {
                        itemClickListener.click(item);
                    }
                }
            }
        });
        // The adapter is created last, so search and tap callbacks rely on onActivityCreated
        // having finished.
        adapter=new MyAdapter();
        listView.setAdapter(adapter);
    }
    public void setCurrentPosition(int position){
    }

    public interface OnItemClickListener{
        void click(Map<String,String> item);
    }
    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return displayItems.size();
        }

        @Override
        public Object getItem(int position) {
            return displayItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.user_select_fragment_item, null);
                viewHolder.tvName = convertView.findViewById(R.id.name);
                viewHolder.imageView = convertView.findViewById(R.id.image);
                viewHolder.tvPhone = convertView.findViewById(R.id.phone);
                viewHolder.tvRoleName = convertView.findViewById(R.id.roleName);
                viewHolder.checkView = convertView.findViewById(R.id.checkbox);
                // Visibility is set only when a row view is first inflated, and recycled views
                // keep it.
                if(multiSelect) {
                    viewHolder.checkView.setVisibility(View.VISIBLE);
                }
                if(showRoleName) {
                    viewHolder.tvRoleName.setVisibility(View.VISIBLE);
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Map<String, String> item = displayItems.get(position);
            String name = item.get("name");
            String mobile = item.get("mobile");
            String roleName = item.get("role_name");
            // The avatar is tied to the mobile number and shown as a circle.
            viewHolder.imageView.setPhone(mobile);
            viewHolder.imageView.setCircularImage(true);
            viewHolder.tvName.setText(name);
            viewHolder.tvPhone.setText(mobile);
            viewHolder.tvRoleName.setText(roleName);
            // The avatar text is the name's last character, so "王小明" shows "明". A one-character
            // name shows whole, and an empty name shows "#".
            if(TextUtils.isEmpty(name)){
                viewHolder.imageView.setText("#");
            }
            else{
                int len=name.length();
                if(len>1){
                    viewHolder.imageView.setText(name.substring(len-1,len));
                }
                else{
                    viewHolder.imageView.setText(name);
                }
            }
            // An empty icon loads "". Any other icon is a relative path expanded against
            // imageBaseUrl and tenantId, unless "{isIconPathFull}" is exactly "true", in which
            // case it is used as is.
            String iconPath=item.get("icon");
            if(StringUtil.isEmpty(iconPath)) {
                iconPath="";
            }
            else{
                String isIconPathFull=item.get("{isIconPathFull}");
                boolean isPathFullBl="true".equals(isIconPathFull)?true:false;
                if(!isPathFullBl) {
                    iconPath=ImageHelper.buildImageUrl(imageBaseUrl,iconPath,tenantId,false);
                }
            }
            viewHolder.imageView.loadUrl(iconPath);

            // The check state is set on every bind because recycled rows may carry another user's
            // state.
            if(multiSelect){
                if(selectedMap.containsKey(mobile)){
                    viewHolder.checkView.setChecked(true);
                }
                else{
                    viewHolder.checkView.setChecked(false);
                }
            }

            return convertView;
        }
        /**
         * 存放控件的ViewHolder
         */
        private class ViewHolder {
            private TextView tvName, tvPhone, tvRoleName;
            private CommonImageView imageView;
            private CheckableImageView checkView;
        }

    }
}
