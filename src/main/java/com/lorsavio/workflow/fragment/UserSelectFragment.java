/*
 * Shows a searchable list of IMUser entries and reports the tapped one to an OnItemClickListener.
 * setUsers copies the entries into allUsers and filteredUsers. A search rebuilds filteredUsers
 * from allUsers, and the adapter and the click handler both read filteredUsers, so list positions
 * always index that list. The UI is wired in onActivityCreated, after onCreateView has inflated
 * the layout, and users set before then appear once the adapter is attached.
 */
package com.lorsavio.workflow.fragment;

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

import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.lib.tool.util.ImageHelper;
import com.lorsavio.workflow.R;
import com.lorsavio.lib.component.view.SearchLayoutView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserSelectFragment extends Fragment{

    private ListView listView;
    private MyAdapter adapter;

    /**
     * Optional; a tap while no listener is set is ignored.
     */
    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void initUI(){

        // getView() is non-null here because initUI runs from onActivityCreated, after
        // onCreateView has returned the layout.
        SearchLayoutView searchLayoutView = getView().findViewById(R.id.search_layout);
        ImageView emptyView = getView().findViewById(R.id.panel_emptyview);
        listView = getView().findViewById(R.id.panel_listview);

        searchLayoutView.setVisibility(View.VISIBLE);
        searchLayoutView.setHint("名称检索");
        // emptyView is shown in place of the list whenever filteredUsers is empty.
        listView.setEmptyView(emptyView);

        searchLayoutView.setOnSearchListener(new SearchLayoutView.OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                // The filter is rebuilt from allUsers each time, so both narrowing and widening
                // work. An empty keyword restores every user. Otherwise a user is kept when its
                // name contains the keyword, case-sensitively, and users with an empty name are
                // dropped. Example: names "abc" and "xbz" with keyword "b" keep both, while "a"
                // keeps only "abc".
                filteredUsers.clear();
                if(TextUtils.isEmpty(keyword)){
                    filteredUsers.addAll(allUsers);
                }else {
                    for(Iterator<IMUser> loop = allUsers.iterator(); loop.hasNext();) {
                        IMUser info = loop.next();
                        String name = info.getName();
                        if(!TextUtils.isEmpty(name)){
                            if(name.contains(keyword)){
                                filteredUsers.add(info);
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes filteredUsers because the adapter is backed by that list.
                IMUser user = filteredUsers.get(position);
                if (itemClickListener != null){
                    itemClickListener.click(user);
                }
            }
        });
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_select, null);
    }

    private List<IMUser> allUsers = new ArrayList<>();
    private List<IMUser> filteredUsers = new ArrayList<>();

    /**
     * Replaces both lists and resets any filter; only the caller's elements are kept, not its
     * list. Before initUI the adapter is null, so no refresh is sent, and the data shows when the
     * adapter is first attached.
     */
    public void setUsers(List<IMUser> users){
        filteredUsers.clear();
        allUsers.clear();
        allUsers.addAll(users);
        filteredUsers.addAll(users);
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            if (filteredUsers != null){
                return filteredUsers.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return filteredUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are recycled. A new row is inflated, and its views cached in a ViewHolder tag,
            // only when no reusable view is passed in.
            if (view == null){
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_user_select, null);
                viewHolder.tvName = view.findViewById(R.id.name);
                viewHolder.tvPhone = view.findViewById(R.id.phone);
                viewHolder.imageView = view.findViewById(R.id.image);
                // The circular setting is applied once per inflated row, not on every bind.
                viewHolder.imageView.setCircularImage(true);
                view.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) view.getTag();
            }

            IMUser imUser = filteredUsers.get(position);
            String name = imUser.getName();
            String phone = imUser.getMobile();
            String url = ImageHelper.getImageUrl(imUser.getIcon());
            viewHolder.tvName.setText(name);
            viewHolder.tvPhone.setText(phone);
            viewHolder.imageView.setTextAndPhone(imUser.getName(), imUser.getMobile());
            viewHolder.imageView.loadUrl(url);
            return view;
        }

        private class ViewHolder{
            private TextView tvName;
            private TextView tvPhone;
            private CommonImageView imageView;

        }
    }

    /**
     * Callback for a tapped row; it receives the IMUser from the filtered list.
     */
    public interface OnItemClickListener{
        void click(IMUser user);
    }
}
