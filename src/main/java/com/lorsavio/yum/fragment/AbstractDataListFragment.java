/*
 * Base for list screens. onCreateView inflates the layout, then onActivityCreated caches the host
 * activity and runs initViews and then initData, in that order. initViews finds the top bar, date
 * panel, search box and list view. It shows the title bar and search box only when the subclass
 * returns non-empty text, and binds an adapter over displayData whose item drawing and search
 * callbacks go to the subclass's convertItem and filterData. allData keeps everything loaded,
 * while displayData is what the list shows.
 */
package com.lorsavio.yum.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorsavio.lib.component.view.DateTimeSelectionView;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.yum.R;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDataListFragment<T> extends Fragment {
    protected TopBar topBar;
    protected DateTimeSelectionView dateTimeView;
    protected SearchLayoutView searchLayout;
    private ListView listView;

    /**
     * The adapter is built on the displayData list object itself, so subclasses must change
     * displayData in place and then notify the adapter, not assign a new list.
     */
    protected CommonAdapter<T> adapter;

    protected List<T> allData = new ArrayList<>();

    protected List<T> displayData = new ArrayList<>();

    protected BaseActivity activity;

    abstract protected String getTitle();

    abstract protected String getSearchHint();

    abstract protected int getItemLayoutId();

    /**
     * A layout returned by an override must still contain panel_top, panel_date, panel_search and
     * listview, since initViews looks up all four.
     */
    protected int getLayoutId(){
        return R.layout.fragment_common_listview;
    }

    protected void initViews() {
        topBar = getView().findViewById(R.id.panel_top);
        dateTimeView = getView().findViewById(R.id.panel_date);
        searchLayout = getView().findViewById(R.id.panel_search);
        listView = getView().findViewById(R.id.listview);

        String title = getTitle();
        // With an empty title the top bar keeps whatever visibility the layout gives it; the
        // search box is handled the same way below.
        if (!TextUtils.isEmpty(title)) {
            topBar.setTitle(title);
            topBar.setLeftVisible(false);
            topBar.setVisibility(View.VISIBLE);
        }

        String searchHint = getSearchHint();
        if (!TextUtils.isEmpty(searchHint)) {
            searchLayout.setHint(searchHint);
            searchLayout.setVisibility(View.VISIBLE);
        }

        // activity must already be set here, which is why onActivityCreated assigns it before
        // calling initViews.
        adapter = new CommonAdapter<T>(activity, getItemLayoutId(), displayData) {
            @Override
            protected void convert(ViewHolder viewHolder, T t, int position) {
                AbstractDataListFragment.this.convertItem(viewHolder, t, position);
            }
        };
        listView.setAdapter(adapter);

        searchLayout.setOnSearchListener(new SearchLayoutView.OnSearchListener() {
            @Override
            public void onSearch(String content) {
                AbstractDataListFragment.this.filterData(content);
            }
        });
    }

    protected abstract void initData();

    protected abstract void convertItem(ViewHolder viewHolder, T t, int position);

    protected abstract void filterData(String content);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host activity to be a BaseActivity.
        activity = (BaseActivity) getActivity();
        initViews();
        // initData runs after initViews so the adapter and views exist before any data is loaded.
        initData();
    }
}
